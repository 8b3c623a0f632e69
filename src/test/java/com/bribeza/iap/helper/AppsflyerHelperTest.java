/*
 * Calls observeTransactions twice on the AppsflyerHelper singleton and counts the "PurchaseClient"
 * log entries. Exactly one entry shows that the second call starts nothing new.
 */
package com.bribeza.iap.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsflyerHelperTest {
    @Test
    public void observesTransactionsOnlyOnce() {
        AppsflyerHelper.INSTANCE.observeTransactions(RuntimeEnvironment.getApplication());
        AppsflyerHelper.INSTANCE.observeTransactions(RuntimeEnvironment.getApplication());
        assertEquals(1, ShadowLog.getLogsForTag("PurchaseClient").size());
    }
}
