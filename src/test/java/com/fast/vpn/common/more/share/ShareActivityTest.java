/*
 * Registers a fake messaging app that resolves a text/plain ACTION_SEND, then opens ShareActivity
 * and checks the channels it lists. Copy link must put the store link, tagged with utm_source for
 * that channel, on the clipboard and show a toast. Clicking the app's row must start an intent
 * whose EXTRA_INTENT carries the send intent for that app's package, with its own tag.
 */
package com.fast.vpn.common.more.share;

import static com.fast.vpn.ScreensTestSupport.await;
import static com.fast.vpn.ScreensTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.vpn.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Test
    public void channelsFromTheArraysShareTheStoreLinkTaggedWithTheChannel() throws Exception {
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.name = "com.whatsapp.ContactPicker";
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.applicationInfo = new ApplicationInfo();
        whatsApp.activityInfo.applicationInfo.packageName = "com.whatsapp";
        whatsApp.nonLocalizedLabel = "WhatsApp";
        whatsApp.icon = android.R.drawable.ic_menu_send;
        // The package manager returns this entry for a query matching a text/plain send, which is
        // how the app shows as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsApp);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_share_targets);
        // The list fills asynchronously, so the test waits for at least one item before laying it
        // out.
        await(() -> rv.getAdapter().getItemCount() > 0);
        layout(rv);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            labels.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_share_target_label)).getText().toString());
        }
        // copy, SMS and more have their own icon; of WhatsApp/Telegram/LINE/mail only an installed one shows
        assertEquals("[Copy link, WhatsApp, SMS, More]", labels.toString());

        // Row 0 is Copy link.
        rv.getChildAt(0).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The tag is URL-encoded: "=" becomes %3D and the space in "Copy link" becomes %20, giving
        // utm_source%3DCopy%20link.
        assertEquals("I use Fast VPN to get online safely. Get it here: https://play.google.com/store/apps/details"
                        + "?id=com.fast.pro.smart.vpn&referrer=utm_source%3DCopy%20link",
                cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());

        // Row 1 is the installed messaging app, per the list order asserted above.
        rv.getChildAt(1).performClick();
        // The started intent wraps the real send intent in EXTRA_INTENT, so that is where the
        // package and text are read from.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        // This channel's label has no space, so its tag ends with the plain label.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("utm_source%3DWhatsApp"));
    }
}
