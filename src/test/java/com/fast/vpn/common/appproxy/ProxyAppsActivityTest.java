/*
 * Installs two fake apps in Robolectric's package manager and drives ProxyAppsActivity. Clicking a
 * row toggles whether that app bypasses the VPN. Pressing back saves the selection, which AppProxy
 * reads back, and a reopened screen lists checked apps first. The second test connects the VPN
 * from the home screen, changes the selection, and hands the intent the proxy screen starts to
 * HomeActivity. It then checks the restart toast and the bypass settings of the current profile.
 */
package com.fast.vpn.common.appproxy;

import static com.fast.vpn.ScreensTestSupport.await;
import static com.fast.vpn.ScreensTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.vpn.ConnectManager;
import com.fast.vpn.HomeActivity;
import com.fast.vpn.ScreensTestSupport;
import com.fast.vpn.common.R;
import com.github.shadowsocks.bg.BaseService.State;
import com.github.shadowsocks.bg.VpnTunnel;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.preference.MMKVStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProxyAppsActivityTest {

    @Before
    public void installApps() {
        // Each test starts with an empty AppInfoRepository cache.
        AppInfoRepository.cachedApps = new ArrayList<>();
        // Beta is installed before Alpha, so the "Alpha- Beta-" order shows the screen sorts by
        // label rather than by install order.
        for (String name : new String[] {"Beta", "Alpha"}) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = "org.example." + name.toLowerCase();
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pi.packageName;
            // one label styled, as apps may give
            pi.applicationInfo.nonLocalizedLabel = name.equals("Beta") ? new SpannableString(name) : name;
            pi.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        }
    }

    /**
     * Waits for both apps to reach the adapter, then lays the list out at 1080x1920; RecyclerView
     * attaches no child views until it is laid out, so getChildCount would be 0 without this.
     */
    private static RecyclerView open(ProxyAppsActivity activity) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.rv_proxy_apps);
        await(() -> rv.getAdapter().getItemCount() == 2);
        return layout(rv);
    }

    /** Each row's name, + when checked (bypasses the VPN), - when not. */
    private static String rows(RecyclerView rv) {
        // For example "Alpha- Beta+ ": each name, then its sign and a space.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            sb.append(((TextView) v.findViewById(R.id.tv_proxy_app_name)).getText())
                    .append(((CheckBox) v.findViewById(R.id.cb_proxy_app)).isChecked() ? "+ " : "- ");
        }
        return sb.toString();
    }

    @Test
    public void aSelectionIsSavedAndReadBack() throws Exception {
        ProxyAppsActivity activity = Robolectric.buildActivity(ProxyAppsActivity.class).setup().get();
        RecyclerView rv = open(activity);
        assertEquals("Alpha- Beta- ", rows(rv));
        // Child 1 is Beta; clicking the whole row toggles its checkbox.
        rv.getChildAt(1).performClick();
        assertEquals("Alpha- Beta+ ", rows(rv));
        // Pressing back is what saves the selection; getSelectedPackageText returns the saved
        // package names.
        activity.onBackPressed();
        assertEquals("org.example.beta", AppProxy.getSelectedPackageText(activity));

        // opened again: the selected app comes first, checked; unselected it stays listed
        ProxyAppsActivity second = Robolectric.buildActivity(ProxyAppsActivity.class).setup().get();
        RecyclerView again = open(second);
        // Beta is now selected, so it moves to the top, checked.
        assertEquals("Beta+ Alpha- ", rows(again));
        // Unchecks Beta at index 0; after back saves an empty selection, a third screen lists both
        // apps unchecked in label order.
        again.getChildAt(0).performClick();
        second.onBackPressed();
        assertEquals("Alpha- Beta- ", rows(open(Robolectric.buildActivity(ProxyAppsActivity.class).setup().get())));
    }

    @Test
    public void aChangeWhileConnectedReloadsTheVpnWithTheBypassList() throws Exception {
        StubServer server = ScreensTestSupport.startServer();
        try {
            // setup() runs create, start and resume; clicking the connect button starts the
            // connection.
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            home.get().findViewById(com.fast.pro.smart.vpn.R.id.connect_btn_lottie_view).performClick();
            await(() -> MMKVStore.INSTANCE.getVpnState() == State.Connected);
            // Runs delayed main-thread work from the connect flow on the fake clock before the
            // next screen opens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));

            ProxyAppsActivity activity = Robolectric.buildActivity(ProxyAppsActivity.class).setup().get();
            // Nothing is selected yet, so child 0 is Alpha, which this click checks.
            open(activity).getChildAt(0).performClick();
            activity.onBackPressed();
            // On back, the proxy screen starts an intent; passing it to the still-running home
            // controller through newIntent lets home react to the changed list.
            home.newIntent(shadowOf(activity).getNextStartedActivity());
            assertEquals(home.get().getString(R.string.app_proxy_setting_changed_and_restart_vpn_txt),
                    ShadowToast.getTextOfLatestToast());
            Profile profile = ConnectManager.currentProfile;
            // Per-app mode with bypass set, listing Alpha, means Alpha goes around the VPN.
            assertTrue(profile.getProxyApps() && profile.getBypass());
            assertEquals("org.example.alpha", profile.getIndividual());
        } finally {
            // The test leaves the VPN connected, so it is stopped in finally along with the
            // server.
            VpnTunnel.INSTANCE.stop();
            server.stop();
        }
    }
}
