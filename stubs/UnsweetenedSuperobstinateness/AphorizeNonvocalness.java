// Stand-in for the native proxy's latency test: times a plain TCP connect to the server.
package UnsweetenedSuperobstinateness;

import android.content.Context;

import com.github.shadowsocks.database.Profile;

import java.net.InetSocketAddress;
import java.net.Socket;

public class AphorizeNonvocalness {
    /** Milliseconds to connect, or -1 when the server cannot be reached within 3 s. */
    public static long CursorinessSemideterministic(Context context, Profile profile) {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(profile.getHost(), profile.getRemotePort()), 3000);
            return Math.max(0, (System.nanoTime() - start) / 1_000_000);
        } catch (Exception e) {
            return -1;
        }
    }
}
