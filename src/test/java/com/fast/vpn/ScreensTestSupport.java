package com.fast.vpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bribeza.networklibrary.http.HttpHost;
import com.fast.vpn.common.cloud.ServerConfigLoader;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Waits on background work (idling the main looper), starts the stub server, lays out a list off screen. */
public final class ScreensTestSupport {
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The stub server on a free port, the app pointed at it and its server list loaded. */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        HttpHost.setHostUrl(server.baseUrl());
        boolean[] loaded = {false};
        ServerConfigLoader.refreshServerConfig(RuntimeEnvironment.getApplication(), true, r -> loaded[0] = true);
        await(() -> loaded[0]);
        return server;
    }

    public static <T extends ViewGroup> T layout(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
