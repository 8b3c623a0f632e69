/*
 * Hosts RequestLocationDialog in a plain FragmentActivity against the stub server. The test loads
 * the location list, types a filter that leaves only Iceland, and clicks that row. The click must
 * send one request, counted by RegionRoutes.wantCount for "IS", and swap the dialog for a result
 * dialog titled with the region. The result dialog must keep that title after the activity is
 * recreated.
 */
package com.fast.vpn.regions.newlocation;

import static com.fast.vpn.ScreensTestSupport.await;
import static com.fast.vpn.ScreensTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.vpn.ScreensTestSupport;
import com.fast.pro.smart.vpn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.RegionRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RequestLocationDialogTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = ScreensTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void typingFiltersAndAPickIsSentAndConfirmed() throws Exception {
        // A bare FragmentActivity tests the dialog without any of the app's own screens.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        RequestLocationDialog.showDialog(activity.getSupportFragmentManager());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(RequestLocationDialog.TAG_FRAGMENT);
        RecyclerView list = dialog.getView().findViewById(R.id.request_new_location_list);
        await(() -> list.getAdapter().getItemCount() > 0);
        // The full count is kept, so the next await can wait for the filter to shrink the list.
        int all = list.getAdapter().getItemCount();

        ((EditText) dialog.getView().findViewById(R.id.search_region_et)).setText(" icel");
        await(() -> list.getAdapter().getItemCount() < all);
        assertEquals(1, list.getAdapter().getItemCount());
        // Each row is itself a TextView; layout() attaches it so getChildAt finds it.
        TextView row = (TextView) layout(list).getChildAt(0);
        assertEquals("Iceland", row.getText().toString());

        // The count is read first, so the await checks for exactly one more request.
        int before = RegionRoutes.wantCount("IS");
        row.performClick();
        // The request completes in the background, so the test waits for the server's count to
        // rise.
        await(() -> RegionRoutes.wantCount("IS") == before + 1);
        // Running pending main-thread work lets the dismissal and the result dialog's transaction
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(RequestLocationDialog.TAG_FRAGMENT));
        DialogFragment result = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RequestLocationResultDialog.TAG_FRAGMENT);
        assertEquals("Iceland", ((TextView) result.getView().findViewById(R.id.tv_get_time_sec_title)).getText().toString());

        // the screen turns: the confirmation comes back with the region
        controller.recreate();
        // After recreate, controller.get() is a new activity, so the fragment is looked up again
        // from its manager.
        result = (DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(RequestLocationResultDialog.TAG_FRAGMENT);
        assertEquals("Iceland", ((TextView) result.getView().findViewById(R.id.tv_get_time_sec_title)).getText().toString());
    }
}
