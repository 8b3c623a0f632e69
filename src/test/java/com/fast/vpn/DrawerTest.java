/*
 * Opens HomeActivity and walks its drawer list row by row, checking each row's title and the
 * screen its click starts. `click` presses a row and takes the next started intent from
 * Robolectric's record. Several of those intents are then used to build the target activity and
 * inspect its content. The list is laid out first because getChildAt only returns views that
 * exist.
 */
package com.fast.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.pro.smart.vpn.R;
import com.fast.vpn.common.appproxy.ProxyAppsActivity;
import com.fast.vpn.common.more.AboutActivity;
import com.fast.vpn.common.more.faq.FAQActivity;
import com.fast.vpn.common.more.feedback.FeedbackActivity;
import com.fast.vpn.common.more.share.ShareActivity;
import com.fast.vpn.common.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void eachDrawerItemOpensItsScreenWithItsContent() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = home.findViewById(R.id.rl_drawer_list);
        ScreensTestSupport.layout(rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i)).getText().toString());
        }
        // Seven rows in this order; the positions clicked below depend on it.
        assertEquals("[App Proxy, Feedback, Rate Us, Share, FAQ, About, Privacy Policy]", titles.toString());

        assertEquals(ProxyAppsActivity.class.getName(), click(home, rv, 0).getComponent().getClassName());

        Intent feedback = click(home, rv, 1);
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        // The feedback screen's content view has a WebView as its first child, and that WebView
        // loads the form address.
        WebView web = (WebView) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://docs.google.com/forms/d/e/FEEDBACK_FORM_ID/viewform?usp=sf_link",
                shadowOf(web).getLastLoadedUrl());

        Intent rate = click(home, rv, 2);
        // Rate Us opens no screen of the app; it sends a VIEW intent with a Play market URI for
        // the app's package.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.fast.pro.smart.vpn", rate.getDataString());

        assertEquals(ShareActivity.class.getName(), click(home, rv, 3).getComponent().getClassName());

        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, click(home, rv, 4)).setup().get();
        ViewGroup faqs = faq.findViewById(R.id.ll_faq_list);
        // The FAQ screen lists eight entries, and the fifth answer holds the contact line.
        assertEquals(8, faqs.getChildCount());
        assertEquals("Write to us at support@mail.example.",
                ((TextView) faqs.getChildAt(4).findViewById(R.id.tv_faq_answer)).getText().toString());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, click(home, rv, 5)).setup().get();
        assertEquals("Fast VPN version 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());

        WebViewActivity privacy = Robolectric.buildActivity(WebViewActivity.class, click(home, rv, 6)).setup().get();
        // Only the end of the privacy URL is checked.
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.wv_web)).getLastLoadedUrl().endsWith("privacy-policy.html"));
    }

    /**
     * Each call takes one intent off the queue of started activities. Rows are therefore clicked
     * one at a time, and each result is read before the next click.
     */
    private static Intent click(HomeActivity home, RecyclerView rv, int row) {
        rv.getChildAt(row).performClick();
        return shadowOf(home).getNextStartedActivity();
    }
}
