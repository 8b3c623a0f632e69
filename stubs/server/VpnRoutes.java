// Stand-in for the backend's VPN server list: the nodes are echo servers this process opens on
// 127.0.0.1 (one ServerSocket each); GET /server/list lists the live nodes, grouped by country.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The first time register runs, opens one loopback ServerSocket per entry of the fixed node table,
 * each accepting on a daemon thread and echoing every byte back to the client. The server list
 * gives each node whose socket is still open as a profile with its port and a random password.
 * Profiles are grouped by country, with a "_vip" suffix on the group id for VIP nodes, and groups
 * are ordered by their heaviest node, descending.
 */
final class VpnRoutes {
    /** The nodes: country, weight (0..99), VIP only. */
    private static final Object[][] NODES = {
            {"US", 60, false}, {"US", 40, false}, {"JP", 50, false}, {"DE", 30, false}, {"SG", 70, true}};
    private static final List<Node> live = new ArrayList<>();

    private static final class Node {
        final String iso;
        final int weight;
        final boolean vip;
        final ServerSocket socket;
        final String password;

        Node(String iso, int weight, boolean vip) throws IOException {
            this.iso = iso;
            this.weight = weight;
            this.vip = vip;
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            byte[] b = new byte[12];
            new SecureRandom().nextBytes(b);
            password = java.util.Base64.getEncoder().encodeToString(b);
            daemon(this::accept);
        }

        private void accept() {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    daemon(() -> echo(client));
                } catch (IOException e) {
                    return;
                }
            }
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-vpn-node");
        t.setDaemon(true);
        t.start();
    }

    private static void echo(Socket client) {
        try (Socket c = client; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    static synchronized void register(StubServer s) {
        if (live.isEmpty()) {
            for (Object[] n : NODES) {
                try {
                    live.add(new Node((String) n[0], (Integer) n[1], (Boolean) n[2]));
                } catch (IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
        }
        s.get("/server/list", request -> serverList());
    }

    /** Upper-case isoCodes of the countries the server list gives. */
    static synchronized java.util.Set<String> servedIsoCodes() {
        java.util.Set<String> isos = new java.util.TreeSet<>();
        for (Node n : live) {
            if (!n.socket.isClosed()) {
                isos.add(n.iso);
            }
        }
        return isos;
    }

    /** {"serverGroups":[{groupId, isoCode, serverItemType 1, servers:[profile...]}]}, heaviest group first. */
    private static synchronized Map<String, Object> serverList() {
        Map<String, List<Map<String, Object>>> byIso = new LinkedHashMap<>();
        Map<String, Integer> groupWeight = new LinkedHashMap<>();
        int index = 0;
        for (Node n : live) {
            index++;
            if (n.socket.isClosed()) {
                continue;
            }
            String groupId = n.iso.toLowerCase() + (n.vip ? "_vip" : "");
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("name", n.iso + " " + index);
            p.put("host", "127.0.0.1");
            p.put("remotePort", n.socket.getLocalPort());
            p.put("password", n.password);
            p.put("method", "chacha20-ietf-poly1305");
            p.put("isoCode", n.iso);
            p.put("groupId", groupId);
            p.put("isVip", n.vip);
            p.put("weight", n.weight);
            byIso.computeIfAbsent(groupId, k -> new ArrayList<>()).add(p);
            groupWeight.merge(groupId, n.weight, Math::max);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byIso.entrySet()) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("groupId", e.getKey());
            g.put("isoCode", e.getValue().get(0).get("isoCode"));
            g.put("serverItemType", 1);
            g.put("servers", e.getValue());
            groups.add(g);
        }
        groups.sort((a, b) -> groupWeight.get((String) b.get("groupId")) - groupWeight.get((String) a.get("groupId")));
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("serverGroups", groups);
        return response;
    }
}
