/*
 * Covers connecting and disconnecting from HomeActivity against the stub server that
 * ScreensTestSupport starts. setUp waits until the server config holds at least one server group,
 * because the home screen shows those groups and connects to them. Tests open the activity through
 * an ActivityController, press its views and follow the VPN state kept in MMKVStore, moving the
 * main looper's clock for the timed steps. tearDown stops the VPN service and waits for the state
 * to settle before destroying the activity and stopping the server.
 */
package com.fast.vpn;

import static com.fast.vpn.ScreensTestSupport.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fast.vpn.common.cloud.ServerConfigLoader;
import com.fast.vpn.common.cloud.ServerSupplement;
import com.fast.vpn.common.regions.server.bean.ServerGroup;
import com.fast.vpn.vpn.ConnectedSummaryActivity;
import com.github.shadowsocks.bg.BaseService.State;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.preference.MMKVStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StubServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
        await(() -> !ServerConfigLoader.getServerResponse().serverGroups.isEmpty());
    }

    @After
    public void tearDown() throws InterruptedException {
        Core.INSTANCE.stopService();
        // Waits until the VPN can no longer be stopped and is not Stopping, so no stop is still
        // running when the activity and server go away.
        await(() -> !MMKVStore.INSTANCE.getVpnState().getCanStop() && MMKVStore.INSTANCE.getVpnState() != State.Stopping);
        if (controller != null) {
            // The controller is null if a test never reached open.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Created, started and resumed; not attached to a window, so the first-open hand pulse moves no clock. */
    private void open() {
        // postCreate runs between start and resume, as it does in a real launch.
        controller = Robolectric.buildActivity(HomeActivity.class).create().start().postCreate(null).resume();
        home = controller.get();
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits for Connected and lets the "checking ad" progress run out (no ad is ever ready). */
    private void awaitConnectedUi() throws InterruptedException {
        await(() -> MMKVStore.INSTANCE.getVpnState() == State.Connected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
    }

    private void connectByTap() throws InterruptedException {
        view(R.id.connect_btn_lottie_view).performClick();
        awaitConnectedUi();
    }

    @Test
    public void openShowsTheStoredServerGroup() {
        for (ServerGroup g : ServerConfigLoader.getServerResponse().serverGroups) {
            if ("JP".equals(g.isoCode)) {
                // Stores the Japan group as the selected one before the screen opens, so open
                // reads it from the local cache.
                ServerSupplement.setSelectServerGroupToLocalCache(g);
            }
        }
        open();
        assertEquals("Japan", text(R.id.tv_current_regions_name));
        assertEquals("Japan", text(R.id.tv_switch_servers));
        // Only the region labels change; the screen stays idle with the connect button shown.
        assertEquals(View.VISIBLE, view(R.id.connect_btn_lottie_view).getVisibility());
    }

    @Test
    public void startConnectsByItselfAfterThreeSeconds() throws InterruptedException {
        open();
        // With no stored group, the screen shows Smart Connect.
        assertEquals("Smart Connect", text(R.id.tv_current_regions_name));
        // Three seconds of main-looper time after open are enough for the auto-connect to start.
        // The state is Connecting, not yet Connected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(State.Connecting, MMKVStore.INSTANCE.getVpnState());
        awaitConnectedUi();
        assertEquals(View.VISIBLE, view(R.id.ll_stop_connect_container).getVisibility());
    }

    @Test
    public void tapConnectsAndShowsTheConnectedScreen() throws InterruptedException {
        open();
        view(R.id.connect_btn_lottie_view).performClick();
        // A tap moves the state to Connecting at once, before any looper time passes.
        assertEquals(State.Connecting, MMKVStore.INSTANCE.getVpnState());
        assertEquals(View.VISIBLE, view(R.id.tv_connecting).getVisibility());
        assertEquals("Connecting…", text(R.id.tv_connecting));
        awaitConnectedUi();
        assertEquals(View.VISIBLE, view(R.id.ll_stop_connect_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_time).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_connecting).getVisibility());
        assertEquals("Connected", text(R.id.main_connect_lottie_view));
        assertEquals("64 B/s", text(R.id.upload_speed));
        assertEquals("64 B/s", text(R.id.download_speed));
    }

    @Test
    public void secondTapDisconnects() throws InterruptedException {
        open();
        connectByTap();
        // Once connected, the stop container is the disconnect control.
        view(R.id.ll_stop_connect_container).performClick();
        assertEquals("Disconnecting…", text(R.id.tv_connecting));
        // Eleven seconds of looper time let the disconnect steps run before the state is awaited
        // as Stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        await(() -> MMKVStore.INSTANCE.getVpnState() == State.Stopped);
        assertEquals(View.GONE, view(R.id.ll_stop_connect_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.connect_btn_lottie_view).getVisibility());
        assertEquals("Not connected", text(R.id.main_connect_lottie_view));
    }

    @Test
    public void aVpnStoppedDuringTheAdWaitStaysDisconnected() throws InterruptedException {
        open();
        view(R.id.connect_btn_lottie_view).performClick();
        await(() -> MMKVStore.INSTANCE.getVpnState() == State.Connected);
        // The VPN is stopped from outside the screen while the screen is still in its ad wait
        // after Connected.
        Core.INSTANCE.stopService();
        await(() -> MMKVStore.INSTANCE.getVpnState() == State.Stopped);
        // Letting the ad wait run out afterwards must not bring back the connected UI.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals("Not connected", text(R.id.main_connect_lottie_view));
        assertEquals(View.GONE, view(R.id.ll_stop_connect_container).getVisibility());
        // Drains every started intent and checks that none of them opens ConnectedSummaryActivity.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(home, ConnectedSummaryActivity.class), next.getComponent());
        }
    }

    @Test
    public void tapWhileConnectingOnlyWarns() {
        open();
        view(R.id.connect_btn_lottie_view).performClick();
        // A second tap, on the region name, while Connecting only shows a toast and leaves the
        // state alone.
        view(R.id.tv_current_regions_name).performClick();
        assertEquals("VPN is connecting, please wait.", ShadowToast.getTextOfLatestToast());
        assertEquals(State.Connecting, MMKVStore.INSTANCE.getVpnState());
    }

    @Test
    public void tapWhileOfflineWarnsAndStaysIdle() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        view(R.id.connect_btn_lottie_view).performClick();
        assertEquals("Network unavailable, please check your network.", ShadowToast.getTextOfLatestToast());
        // The tap is refused before any connect starts, so the state stays Idle.
        assertEquals(State.Idle, MMKVStore.INSTANCE.getVpnState());
    }

    @Test
    public void fixNetworkWhileConnectedReloadsOntoTheSmartGroup() throws InterruptedException {
        for (ServerGroup g : ServerConfigLoader.getServerResponse().serverGroups) {
            if ("JP".equals(g.isoCode)) {
                ServerSupplement.setSelectServerGroupToLocalCache(g);
            }
        }
        open();
        connectByTap();
        // The connection uses the Japan group chosen before open.
        assertEquals("JP", MMKVStore.INSTANCE.getBestServer().getIsoCode());
        // Fix network drops the chosen group and reconnects on the smart group. The label becomes
        // Smart Connect, the last selected server has type 2, and the new best server is not
        // Japan.
        view(R.id.layout_fix_network).performClick();
        assertEquals("Smart Connect", text(R.id.tv_current_regions_name));
        assertEquals(2, ServerSupplement.getLastSelectServer().serverItemType);
        awaitConnectedUi();
        assertNotEquals("JP", MMKVStore.INSTANCE.getBestServer().getIsoCode());
        assertEquals(View.VISIBLE, view(R.id.ll_stop_connect_container).getVisibility());
    }

    @Test
    public void backGoesToTheLauncherAndKeepsHome() {
        open();
        // Back starts the launcher's home screen instead of finishing the activity.
        home.onBackPressed();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(!home.isFinishing());
    }
}
