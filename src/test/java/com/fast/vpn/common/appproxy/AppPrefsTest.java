/*
 * Writes a value straight into the named SharedPreferences file, then reads it through AppPrefs
 * opened on the same name, expecting the stored value and null for an absent key.
 */
package com.fast.vpn.common.appproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    @Test
    public void readsTheNamedPrefsFileAndGivesNullWhenAbsent() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the value is stored before AppPrefs reads it.
        context.getSharedPreferences("go_free_vpn_android", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        AppPrefs prefs = new AppPrefs(context, "go_free_vpn_android");
        assertEquals("v", prefs.getValue("k"));
        assertNull(prefs.getValue("missing"));
    }
}
