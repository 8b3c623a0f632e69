/*
 * Robolectric tests for the helpers that open a store or browser link and read JSON assets. After
 * each call, the test reads the activity it started from the shadow application's queue.
 */
package com.bribeza.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bribeza.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class YoloExtTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the oldest started activity, or returns null when nothing was started. The blank-input
     * case depends on that null.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openMarketOrBrowserSendsMarketUrlsToThePlayStoreAndOthersToTheBrowser() {
        // A market: link goes to the Play Store package and keeps the URL unchanged as data.
        YoloExtKt.openMarketOrBrowser(app, "market://details?id=com.example.app");
        Intent market = next();
        assertEquals("com.android.vending", market.getPackage());
        assertEquals("market://details?id=com.example.app", market.getDataString());

        // An https link to the store's details page also goes to the store package.
        YoloExtKt.openMarketOrBrowser(app, "https://play.google.com/store/apps/details?id=x.y");
        assertEquals("com.android.vending", next().getPackage());

        // Any other link is sent as a plain view intent with no package, so whichever app handles
        // it can open it.
        YoloExtKt.openMarketOrBrowser(app, "https://example.org/page");
        Intent web = next();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertNull(web.getPackage());
        assertEquals("https://example.org/page", web.getDataString());

        // A link that is neither market nor web is still passed through as the intent's data.
        YoloExtKt.openMarketOrBrowser(app, "mailto:help@example.org");
        assertEquals("mailto:help@example.org", next().getDataString());

        // Input that is only whitespace starts nothing.
        YoloExtKt.openMarketOrBrowser(app, "  ");
        assertNull(next());
    }

    @Test
    public void goGooglePlayTakesAPackageName() {
        YoloExtKt.goGooglePlay(app, "com.example.app");
        assertEquals("market://details?id=com.example.app", next().getDataString());
    }

    @Test
    public void readAssetJsonGivesTheAssetWithoutLineBreaksAndEmptyWhenMissing() {
        // The asset comes back with its line breaks removed. A missing asset yields an empty
        // string rather than an error.
        String json = AssetJsonReaderKt.readAssetJson(app, "http_configs.json");
        assertEquals(-1, json.indexOf('\n'));
        assertEquals('{', json.charAt(0));
        assertEquals("", AssetJsonReaderKt.readAssetJson(app, "no_such_file.json"));
    }
}
