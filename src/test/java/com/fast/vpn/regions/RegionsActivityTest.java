/*
 * Before each test the stub server is started, and after it the VPN tunnel and the server are
 * stopped. The test reads the region rows, marking VIP groups with "*". Picking a VIP group starts
 * VipActivity and keeps the list open. Picking Japan saves it as the last selection, finishes the
 * list and starts home with a launch-source extra. A HomeActivity built from that intent then
 * connects to the JP server and shows its name.
 */
package com.fast.vpn.regions;

import static com.fast.vpn.ScreensTestSupport.await;
import static com.fast.vpn.ScreensTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.pro.smart.vpn.R;
import com.fast.vpn.HomeActivity;
import com.fast.vpn.ScreensTestSupport;
import com.fast.vpn.common.cloud.ServerSupplement;
import com.fast.vpn.vip.VipActivity;
import com.github.shadowsocks.bg.BaseService.State;
import com.github.shadowsocks.bg.VpnTunnel;
import com.github.shadowsocks.preference.MMKVStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegionsActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = ScreensTestSupport.startServer();
    }

    @After
    public void stop() {
        // The test ends with the VPN connected, so the tunnel is stopped before the server goes
        // away.
        VpnTunnel.INSTANCE.stop();
        server.stop();
    }

    @Test
    public void pickAGroupAndHomeConnectsToItButAVipGroupAsksUnpaidUsersToPay() throws Exception {
        RegionsActivity regions = Robolectric.buildActivity(RegionsActivity.class).setup().get();
        RecyclerView rv = regions.findViewById(R.id.rv_regions);
        await(() -> rv.getAdapter().getItemCount() > 1);
        layout(rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // "*" is appended when the VIP icon is visible, giving entries such as "Singapore*".
            rows.add(((TextView) row.findViewById(R.id.tv_region_name)).getText()
                    + (row.findViewById(R.id.iv_region_vip).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        assertEquals("Smart Connect", rows.get(0));
        // containsAll ignores order and any extra groups; on failure the rows are the message.
        assertTrue(rows.toString(), rows.containsAll(List.of("United States", "Japan", "Germany", "Singapore*")));

        // List and child indexes match, since both come from the same loop over attached children.
        rv.getChildAt(rows.indexOf("Singapore*")).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(regions).getNextStartedActivity().getComponent().getClassName());
        // The VIP pick leaves the regions screen open.
        assertTrue(!regions.isFinishing());

        rv.getChildAt(rows.indexOf("Japan")).performClick();
        assertEquals("JP", ServerSupplement.getLastSelectServer().isoCode);
        assertTrue(regions.isFinishing());
        Intent home = shadowOf(regions).getNextStartedActivity();
        // The default of -1 makes a missing extra fail the check.
        assertEquals(6003, home.getIntExtra("home_activity_launch_src", -1));

        // Home is built from the exact intent the regions screen started.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        await(() -> MMKVStore.INSTANCE.getVpnState() == State.Connected);
        // The connection is made to the JP server that was picked, not to another one.
        assertEquals("JP", MMKVStore.INSTANCE.getBestServer().getIsoCode());
        assertEquals("Japan", ((TextView) activity.findViewById(R.id.tv_current_regions_name)).getText().toString());
    }
}
