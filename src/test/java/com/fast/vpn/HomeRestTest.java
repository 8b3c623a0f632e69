/*
 * Exercises HomeActivity against the stub server, with answers shaped by the static CloudRoutes
 * fields. Choreographer frames are paused, and the local `await` advances the main looper together
 * with real time. Timed work on the screen therefore moves only as far as each wait lets it. Tests
 * open the screen with or without a launch-source extra and read started intents, toasts, dialogs,
 * notifications and the VPN state in MMKVStore. tearDown stops the tunnel, destroys the activity,
 * ends the time grant and restores the static values, because those live on across tests.
 */
package com.fast.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bribeza.cache.storage.YoloCacheStorage;
import com.fast.vpn.common.cloud.CloudManager;
import com.fast.vpn.common.cloud.ServerConfigLoader;
import com.fast.vpn.common.cloud.ServerSupplement;
import com.fast.vpn.common.regions.server.bean.ServerGroup;
import com.fast.vpn.common.webview.WebViewActivity;
import com.fast.vpn.regions.RegionsActivity;
import com.fast.vpn.vip.VipActivity;
import com.fast.vpn.vip.VpnTimeStatusManager;
import com.fast.vpn.vpn.ConnectedSummaryActivity;
import com.fast.vpn.vpn.DisconnectSummaryActivity;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.bg.BaseService.State;
import com.github.shadowsocks.bg.VpnTunnel;
import com.github.shadowsocks.preference.MMKVStore;
import com.github.shadowsocks.utils.Action;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.CloudRoutes;
import server.StubServer;

/** Home screen jobs beyond connect and disconnect: free time, summaries, limit, update, privacy, review, launch sources. */
@RunWith(RobolectricTestRunner.class)
public class HomeRestTest {
    private StubServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // frames do not move the clock: the first-open hand pulse would otherwise run it to the auto-connect
        ShadowChoreographer.setPaused(true);
        server = ScreensTestSupport.startServer();
        await(() -> !ServerConfigLoader.getServerResponse().serverGroups.isEmpty());
    }

    @After
    public void tearDown() {
        VpnTunnel.INSTANCE.stop();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        VpnTimeStatusManager.getInstance().tryDisconnecting();
        // Static flags and stub answers go back to their defaults: no region limit, no newer
        // version, 30 * 60 = 1800 seconds of normal time and no limited countries.
        HomeActivity.isRegionLimit = false;
        CloudRoutes.latestVersionCode = 0;
        CloudRoutes.vpnTimeNormalSec = 30 * 60;
        CloudRoutes.LIMITED_COUNTRIES.clear();
        server.stop();
    }

    /** Lets real time pass for the server and the tunnel threads, and as much on the main looper's clock. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about five seconds on each clock, before the final
        // assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    private void open(Intent intent) {
        // setup() runs the whole launch lifecycle through resume.
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = controller.get();
    }

    private void open() {
        open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void connectByTap() throws InterruptedException {
        home.findViewById(R.id.connect_btn_lottie_view).performClick();
        await(() -> MMKVStore.INSTANCE.getVpnState() == State.Connected);
        // no ad is ever ready: the "checking ad" progress runs out (about 20 s)
        for (int i = 0; i < 450; i++) {
            // Each of the 450 steps moves the looper 100 ms, 45 seconds in all, and runs whatever
            // falls due in that step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private Class<?> nextStarted() {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        // Asserts that something was started. An intent without a component, such as an implicit
        // one, gives null instead of a class.
        return next.getComponent() == null ? null : shadowOf(next).getIntentClass();
    }

    private void newIntent(Intent intent) {
        controller.newIntent(intent);
        // Idling runs the work posted by onNewIntent before the test checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent src(int launchSrc) {
        // The screen branches on this integer extra; the tests below use the codes 3001, 1001,
        // 1002, 1003, 3002, 6002 and 6003.
        return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("home_activity_launch_src", launchSrc);
    }

    @Test
    public void connectGrantsAnHourThatCountsDownAndEndsTheVpn() throws InterruptedException {
        open();
        connectByTap();
        // Connecting opens the connected summary.
        assertEquals(ConnectedSummaryActivity.class, nextStarted());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_time).getVisibility());
        // The grant is one hour, so right after connecting the clock reads 59 and some seconds.
        assertTrue(text(R.id.tv_time), text(R.id.tv_time).matches("59:\\d\\d"));
        // Moving the system clock by the full hour and idling brings the countdown to 00:00. The
        // VPN then stops and the disconnected summary opens.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(60));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00", text(R.id.tv_time));
        await(() -> MMKVStore.INSTANCE.getVpnState() == State.Stopped);
        assertEquals(DisconnectSummaryActivity.class, nextStarted());
    }

    @Test
    public void getTimeButtonAddsTheCloudGrant() throws InterruptedException {
        // The stub grants 600 seconds, and that value is awaited in the cloud config before the
        // screen opens so the button can read it.
        CloudRoutes.vpnTimeNormalSec = 600;
        CloudManager.getInstance().requestCloudConfig();
        await(() -> CloudManager.getInstance().getCloudConfigResponse().getVpnTimeNormalSec() == 600);
        open();
        connectByTap();
        TextView getTime = home.findViewById(R.id.tv_get_normal_time);
        // 600 s / 60 = 10, shown on the button as "+10 min".
        assertEquals("+10 min", getTime.getText().toString());
        getTime.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10 minutes added", ShadowToast.getTextOfLatestToast());
        // The remaining 59:xx plus ten minutes gives 1:09:xx.
        assertTrue(text(R.id.tv_time), text(R.id.tv_time).matches("1:09:\\d\\d"));
    }

    @Test
    public void limitedRegionShowsTheDialogAndStopsTheVpn() throws InterruptedException {
        // The device's own country is listed as limited, and the VPN is connected through Core
        // before the screen opens. Home thus finds a running VPN in a limited region.
        CloudRoutes.LIMITED_COUNTRIES.add(Locale.getDefault().getCountry());
        Core.INSTANCE.connectVpnService(ServerConfigLoader.getServerResponse().serverGroups.get(0).servers.get(0));
        await(() -> MMKVStore.INSTANCE.getVpnState() == State.Connected);
        open();
        // The screen adds the limit dialog under this tag, and the VPN then reaches Stopped.
        await(() -> home.getSupportFragmentManager().findFragmentByTag("RegionsLimitDialogFragment") != null);
        await(() -> MMKVStore.INSTANCE.getVpnState() == State.Stopped);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sorry, this service is not available in your region.",
                ((TextView) dialog.findViewById(R.id.tv_regions_limit_msg)).getText().toString());
    }

    @Test
    public void whitelistedRegionIsKeptAndNotAskedAgain() throws InterruptedException {
        open();
        // When the country is not limited, the screen stores the whitelist flag and adds no limit
        // dialog.
        await(() -> YoloCacheStorage.getBoolean("sp_key_app_white_list_user", false));
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag("RegionsLimitDialogFragment"));
    }

    @Test
    public void newerVersionShowsTheUpdatePopupThatOpensPlay() throws InterruptedException {
        CloudRoutes.latestVersionCode = 1700;
        CloudManager.getInstance().requestCloudConfig();
        // The stub reports version 1700, and that value is awaited in the cloud config before open
        // so the popup shows at launch.
        await(() -> CloudManager.getInstance().getCloudConfigResponse().getUpgradeConfig().getVersionCode() == 1700);
        open();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Version 1700 is available", ((TextView) popup.findViewById(R.id.tv_update_title)).getText().toString());
        popup.findViewById(R.id.tv_update_btn).performClick();
        // The Play intent is read from the application's record of started activities.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.fast.pro.smart.vpn", play.getDataString());
        // Pressing the button also dismisses the popup.
        assertTrue(!popup.isShowing());
    }

    @Test
    public void firstOpenShowsThePrivacyLineThatOpensThePolicy() {
        open();
        TextView privacy = home.findViewById(R.id.tv_privacy);
        assertEquals(View.VISIBLE, privacy.getVisibility());
        assertEquals("By Using this app, you agree the Privacy Policy.", privacy.getText().toString());
        ClickableSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class);
        // Clicks the first clickable span, the Privacy Policy link, which starts WebViewActivity
        // with the title and URL checked below.
        links[0].onClick(privacy);
        Intent web = shadowOf(home).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("Privacy Policy", ((TextView) page.findViewById(R.id.tv_web_title)).getText().toString());
        assertEquals("https://vpnapp.example/static/app/privacy-policy.html",
                shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
    }

    @Test
    public void userConnectRunsTheInAppReview() throws InterruptedException {
        open();
        connectByTap();
        // The review result shows only in the "Report" log, so the test waits for a line starting
        // with "in_app_review result=".
        await(() -> ShadowLog.getLogsForTag("Report").stream().anyMatch(l -> l.msg.startsWith("in_app_review result=")));
    }

    @Test
    public void launchSourcesOpenTheirScreens() {
        // 3001 opens the disconnected summary, 1001 the regions screen and 1002 the VIP screen.
        // The later codes arrive through onNewIntent on the same activity.
        open(src(3001));
        assertEquals(DisconnectSummaryActivity.class, nextStarted());
        newIntent(src(1001));
        assertEquals(RegionsActivity.class, nextStarted());
        newIntent(src(1002));
        assertEquals(VipActivity.class, nextStarted());
    }

    @Test
    public void launchSourcesActOnTheVpnAndTheTime() throws InterruptedException {
        // 3002 reports a changed app proxy setting, and 1003 adds 30 minutes, so more than 29 are
        // left. 6002 switches to Smart Connect and connects.
        open(src(3002));
        assertEquals("App proxy settings changed.", ShadowToast.getTextOfLatestToast());
        newIntent(src(1003));
        assertEquals("30 minutes added", ShadowToast.getTextOfLatestToast());
        assertTrue(VpnTimeStatusManager.getInstance().getRemainingRestMillis() > 29 * 60 * 1000L);
        newIntent(src(6002));
        assertEquals("Smart Connect", text(R.id.tv_current_regions_name));
        await(() -> MMKVStore.INSTANCE.getVpnState() == State.Connected);
    }

    @Test
    public void notificationTapConnectsWhenIdle() throws InterruptedException {
        open();
        // The VPN notification's click action, sent to an idle screen, starts a connection.
        newIntent(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).setAction(Action.INSTANCE.getCLICK_VPN_NOTIFICATION()));
        await(() -> MMKVStore.INSTANCE.getVpnState() == State.Connected);
    }

    @Test
    public void vpnNotificationShowsTheStateAndItsTapAddsTime() throws Exception {
        open();
        connectByTap();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The first posted notification carries the state and the best server's name, which is two
        // capital letters, a space and digits.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertEquals("Connected: " + MMKVStore.INSTANCE.getBestServer().getName(), text);
        assertTrue(text, text.matches("Connected: [A-Z]{2} \\d+"));
        // Sending the notification's content intent starts an activity, and feeding that intent
        // back as a new intent adds 30 minutes.
        notification.contentIntent.send();
        newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("30 minutes added", ShadowToast.getTextOfLatestToast());
        Core.INSTANCE.stopService();
        await(() -> MMKVStore.INSTANCE.getVpnState() == State.Stopped);
        // Stopping the VPN removes its notification.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void returnFromRegionsShowsTheChosenGroupAndConnects() throws InterruptedException {
        open();
        // The Japan group is stored after open. Code 6003 makes the screen read it again, show it
        // and connect to a Japan server.
        for (ServerGroup g : ServerConfigLoader.getServerResponse().serverGroups) {
            if ("JP".equals(g.isoCode)) {
                ServerSupplement.setSelectServerGroupToLocalCache(g);
            }
        }
        newIntent(src(6003));
        assertEquals("Japan", text(R.id.tv_current_regions_name));
        assertEquals("JP", MMKVStore.INSTANCE.getBestServer().getIsoCode());
        await(() -> MMKVStore.INSTANCE.getVpnState() == State.Connected);
    }
}
