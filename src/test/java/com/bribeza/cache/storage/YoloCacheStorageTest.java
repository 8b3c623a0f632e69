/*
 * Checks YoloCacheStorage: defaults for missing keys, a round trip for each primitive type and for
 * JSON-stored objects, widening an int to a long on read, and removal by storing null. The object
 * written under the auth key is read back through AuthUserStore, which shows both use the same
 * storage.
 */
package com.bribeza.cache.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bribeza.base.app.BaseApplication;
import com.bribeza.networklibrary.common.model.AuthUser;
import com.bribeza.networklibrary.common.util.AuthUserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class YoloCacheStorageTest {

    @Test
    public void eachTypeRoundTripsAndAMissingKeyGivesItsDefault() {
        // Nothing is stored yet, so each read returns the default passed in.
        assertTrue(YoloCacheStorage.getBoolean("b", true));
        assertEquals(7, YoloCacheStorage.getInt("i", 7));
        assertEquals(8L, YoloCacheStorage.getLong("l", 8L));
        assertEquals(1.5f, YoloCacheStorage.getFloat("f", 1.5f), 0f);
        assertEquals("d", YoloCacheStorage.getString("s", "d"));
        assertNull(YoloCacheStorage.getObject("o", null, AuthUser.class));

        YoloCacheStorage.put("b", false);
        YoloCacheStorage.put("i", 3);
        // This value is beyond Int range, so reading it back proves the long was stored without
        // narrowing.
        YoloCacheStorage.put("l", 1_700_000_000_000L);
        YoloCacheStorage.put("f", 2.25f);
        YoloCacheStorage.put("s", "text");
        AuthUser user = new AuthUser();
        user.setUid("u-42");
        // The key is the one AuthUserStore reads, which the final assertion relies on.
        YoloCacheStorage.putObject("sp_key_auth_user", user, true);

        assertFalse(YoloCacheStorage.getBoolean("b", true));
        assertEquals(3, YoloCacheStorage.getInt("i", 0));
        assertEquals(1_700_000_000_000L, YoloCacheStorage.getLong("l", 0L));
        assertEquals(2.25f, YoloCacheStorage.getFloat("f", 0f), 0f);
        assertEquals("text", YoloCacheStorage.getString("s", null));
        assertEquals("u-42", YoloCacheStorage.getObject("sp_key_auth_user", null, AuthUser.class).getUid());
        // the store AuthUserStore reads
        assertEquals("u-42", AuthUserStore.Companion.authUser().getUid());
    }

    @Test
    public void anIntReadsAsLongAndNullRemoves() {
        YoloCacheStorage.put("count", 5);
        // A value stored as an int can be read back as a long.
        assertEquals(5L, YoloCacheStorage.getLong("count", 0L));
        // Storing null removes the key instead of keeping a null entry, so the next getInt falls
        // back to its default.
        YoloCacheStorage.put("count", null);
        assertFalse(YoloCacheStorage.contains("count"));
        assertEquals(-1, YoloCacheStorage.getInt("count", -1));
    }
}
