// Stand-in for the chat backend: the role table, the suggestion config built from it, role
// pictures, and the chat stream (one JSON object per line; the reply is computed from the role and
// the question).
package server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

/**
 * Serves a fixed three-role table as the role list, a per-gender suggestion config and generated
 * role pictures, and answers chat as newline-delimited JSON. The chat reply is not generated but
 * built from the question: its words reversed, prefixed with the role's name, type and word count,
 * then sent as one token event per word. Role pictures are solid squares whose colour and 64 to
 * 127 pixel side come from the role id's hash, so the same id gives the same image. A gender-0
 * role is counted under both "man" and "girl" in the config.
 */
final class ChatRoutes {
    /** id, name, type, gender (1 man, 2 girl, 0 both), AI-art tag, style (null: no AI art), QAs. */
    private static final String[][] ROLES = {
        {"luna", "Luna", "Astronomer", "2", "space", "dreamy", "What is a star?", "How far is the moon?", "Why is the sky dark at night?"},
        {"max", "Max", "Chef", "1", "food", "photo", "What should I cook tonight?", "How do I boil an egg?"},
        {"sam", "Sam", "Poet", "0", "poem", null, "Write me a short poem", "What rhymes with night?"},
    };
    private static final AtomicInteger TURNS = new AtomicInteger();

    static void register(StubServer s) {
        s.get("/chat/roles", r -> roles(s));
        s.get("/chat/config", r -> config());
        s.get("/img/role/*", r -> picture(r.rest()));
        s.post("/chat/stream", r -> stream(r));
    }

    private static String[] role(String id) {
        for (String[] role : ROLES) {
            if (role[0].equals(id)) {
                return role;
            }
        }
        return null;
    }

    private static List<Object> roles(StubServer s) {
        List<Object> list = new ArrayList<>();
        for (String[] role : ROLES) {
            Map<String, Object> item = new LinkedHashMap<>();
            String picture = s.baseUrl() + "img/role/" + role[0] + ".png";
            item.put("roleId", role[0]);
            item.put("roleName", role[1]);
            item.put("roleType", role[2]);
            item.put("gender", Integer.parseInt(role[3]));
            item.put("roleAvatars", Collections.singletonList(picture));
            item.put("roleIcon", picture);
            List<Object> qas = new ArrayList<>();
            for (String q : Arrays.copyOfRange(role, 6, role.length)) {
                qas.add(Map.of("question", q, "apiQuestion", q));
            }
            item.put("qas", qas);
            Map<String, Object> sd = new LinkedHashMap<>();
            sd.put("tagId", role[4]);
            if (role[5] != null) {
                sd.put("styleId", role[5]);
            }
            item.put("sd", sd);
            list.add(item);
        }
        return list;
    }

    /** Per gender: "one" = each role's first question, "two" = the rest. */
    private static Map<String, Object> config() {
        Map<String, Object> config = new LinkedHashMap<>();
        for (String gender : new String[] {"man", "girl"}) {
            List<String> one = new ArrayList<>();
            List<String> two = new ArrayList<>();
            for (String[] role : ROLES) {
                if (role[3].equals("0") || role[3].equals(gender.equals("man") ? "1" : "2")) {
                    one.add(role[6]);
                    two.addAll(Arrays.asList(role).subList(7, role.length));
                }
            }
            config.put(gender, Map.of("one", one, "two", two));
        }
        return config;
    }

    /** A PNG whose colour and size come from the role id. */
    private static StubServer.Reply picture(String name) throws Exception {
        String id = name.replace(".png", "");
        if (role(id) == null) {
            throw new StubServer.HttpError(404, "no role " + id);
        }
        int size = 64 + Math.abs(id.hashCode() % 64);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(id.hashCode() & 0xffffff));
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StubServer.Reply(200, "image/png", out.toByteArray());
    }

    /** turn_start, the user_message echo, one token per word of the reply, turn_end. */
    private static Object stream(StubServer.Request r) throws Exception {
        JsonObject params = r.body(JsonObject.class);
        String question = params.has("question") ? params.get("question").getAsString() : "";
        String roleId = params.has("roleId") ? params.get("roleId").getAsString() : "";
        String conversationId = params.has("conversationId") ? params.get("conversationId").getAsString() : "";
        if (question.isBlank()) {
            throw new StubServer.HttpError(400, "blank question");
        }
        String[] role = role(roleId);
        if (role == null) {
            throw new StubServer.HttpError(404, "unknown role " + roleId);
        }
        List<String> words = new ArrayList<>(Arrays.asList(question.trim().split("\\s+")));
        Collections.reverse(words);
        String reply = role[1] + " (" + role[2] + ") heard " + words.size() + " words: " + String.join(" ", words);
        int turn = TURNS.incrementAndGet();
        r.exchange().getResponseHeaders().set("Content-Type", "application/x-ndjson; charset=utf-8");
        r.exchange().sendResponseHeaders(200, 0);
        try (OutputStream out = r.exchange().getResponseBody()) {
            line(out, Map.of("event", "turn_start", "id", "turn-" + turn, "conversationId", conversationId));
            line(out, Map.of("event", "message", "id", "user_message", "content", ""));
            String[] tokens = reply.split(" ");
            for (int i = 0; i < tokens.length; i++) {
                line(out, Map.of("event", "token", "id", "ans-" + turn, "delta", tokens[i] + (i < tokens.length - 1 ? " " : "")));
            }
            line(out, Map.of("event", "turn_end", "id", "ans-" + turn, "conversationId", conversationId, "content", reply));
        }
        return StubServer.Request.HANDLED;
    }

    private static void line(OutputStream out, Map<String, String> packet) throws Exception {
        Map<String, String> ordered = new LinkedHashMap<>();
        for (String key : new String[] {"event", "id", "conversationId", "delta", "content"}) {
            if (packet.containsKey(key)) {
                ordered.put(key, packet.get(key));
            }
        }
        out.write((StubServer.json(ordered) + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
