/*
 * Runs the app end to end under Robolectric against a local stub server and saves what the home
 * screen shows. ScreensTestSupport.startServer points the app's HTTP host at the server and waits
 * for the server list. HomeActivity is then driven through its lifecycle, and its visible texts
 * are printed once on open and again after the VPN connects. Finally the window is drawn into a
 * 360x640 bitmap and written as a PNG. The VPN service and the server are stopped in a finally
 * block, so they stop even when an await assertion fails.
 */
package com.fast.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fast.vpn.common.cloud.ServerConfigLoader;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.preference.MMKVStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StubServer;

/**
 * The start command (README "Start"): starts the local server, lets Robolectric start FastApplication,
 * opens HomeActivity as a user would, prints what the home screen shows when it opens and after its
 * auto-connect, and saves a PNG screenshot (-Dhome.screenshot=path, default target/home-screen.png).
 * Not a test: run it with -Dtest=HomeStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HomeStart {

    @Test
    public void start() throws Exception {
        StubServer server = ScreensTestSupport.startServer();
        try {
            System.out.println("stub server on " + server.baseUrl());
            // startServer has already waited for the config load, so this count reflects the list
            // the app will use.
            System.out.println("server groups: " + ServerConfigLoader.getServerResponse().serverGroups.size());

            // postCreate(null) and resume() bring the activity to the state a user sees; get()
            // returns the instance.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().start().postCreate(null).resume().get();
            print("on open", home);
            // The home screen connects by itself 3 s after it opens; no ad is ever ready, so the
            // "optimizing" progress runs out before the connected screen shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Polls up to 1000 times with 10 ms sleeps, about 10 s of real time, idling the main
            // looper between polls; fails if the state never reaches Connected.
            ScreensTestSupport.await(() -> MMKVStore.INSTANCE.getVpnState() == BaseService.State.Connected);
            // idleFor advances Robolectric's fake clock, so main-thread tasks delayed by up to 45
            // s run at once without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
            print("after the auto-connect", home);

            View root = home.getWindow().getDecorView();
            // 360 by 640 px matches the w360dp-h640dp-mdpi qualifier, since at mdpi 1 dp is 1 px.
            int w = 360;
            int h = 640;
            // Measuring and laying out at exactly this size fixes where each view sits before
            // drawing into a bitmap of the same size.
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The home.screenshot property overrides the path; the relative default resolves
            // against the working directory.
            File png = new File(System.getProperty("home.screenshot", "target/home-screen.png"));
            // Taking the absolute file first gives a bare name such as "x.png" a parent directory;
            // new File("x.png").getParentFile() is null.
            png.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            Core.INSTANCE.stopService();
            server.stop();
        }
    }

    /**
     * Prints a header with the stored VPN state, then walks the views from the drawer layout down.
     */
    private static void print(String when, HomeActivity home) {
        System.out.println("=== Home screen " + when + " (VPN " + MMKVStore.INSTANCE.getVpnState() + ") ===");
        printTexts(home.findViewById(R.id.dl_drawer_main), home);
    }

    /**
     * Returns on any view that is not VISIBLE, whether INVISIBLE or GONE, before recursing, so the
     * children of a hidden parent never print. Empty texts and tv_drawer_uid are skipped, and a
     * view with no id prints as "(text)".
     */
    private static void printTexts(View v, HomeActivity home) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getId() != R.id.tv_drawer_uid) {
            String name = v.getId() == View.NO_ID ? "(text)" : home.getResources().getResourceEntryName(v.getId());
            System.out.println("  " + name + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i), home);
            }
        }
    }
}
