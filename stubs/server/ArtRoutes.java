// Stand-in for the AI-art backend: text-to-image tasks (create, poll with progress advancing 50
// per poll until success), the task's PNG (size from the ratio, colour from the prompt, one stripe
// per word) and inspirations computed from a role's tag id. A blank prompt gives a failed task.
package server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

final class ArtRoutes {
    /** The JSON of a task (TaskRecord on the app side). */
    static final class Task {
        String taskId;
        String status;
        int progress;
        List<String> urls = new ArrayList<>();
        String prompt;
        String ratio;
        String inspirationId;
    }

    static void register(StubServer s) {
        Map<String, Task> tasks = new ConcurrentHashMap<>();
        AtomicInteger ids = new AtomicInteger();
        s.post("/aiart/txt2img", r -> {
            JsonObject body = r.body(JsonObject.class);
            Task t = new Task();
            t.prompt = body.has("prompt") && !body.get("prompt").isJsonNull() ? body.get("prompt").getAsString() : "";
            t.ratio = body.has("ratio") && !body.get("ratio").isJsonNull() ? body.get("ratio").getAsString() : "1*1";
            t.inspirationId = body.has("inspirationId") && !body.get("inspirationId").isJsonNull()
                    ? body.get("inspirationId").getAsString() : null;
            size(t.ratio);
            t.taskId = "task-" + ids.incrementAndGet();
            t.status = t.prompt.isBlank() ? "failed" : "pending";
            tasks.put(t.taskId, t);
            return t;
        });
        s.get("/aiart/task/*", r -> {
            Task t = tasks.get(r.rest());
            if (t == null) {
                throw new StubServer.HttpError(404, "no task " + r.rest());
            }
            synchronized (t) {
                if (t.status.equals("pending")) {
                    t.progress = Math.min(100, t.progress + 50);
                    if (t.progress == 100) {
                        t.status = "success";
                        t.urls.add(s.baseUrl() + "aiart/image/" + t.taskId + ".png");
                    }
                }
                return StubServer.GSON.toJsonTree(t);
            }
        });
        s.get("/aiart/image/*", r -> {
            Task t = tasks.get(r.rest().replace(".png", ""));
            if (t == null || !t.status.equals("success")) {
                throw new StubServer.HttpError(404, "no image " + r.rest());
            }
            return png(t);
        });
        s.get("/aiart/inspirations", r -> {
            String tag = r.param("tagId");
            if (tag == null || tag.isBlank()) {
                throw new StubServer.HttpError(400, "tagId missing");
            }
            List<Map<String, String>> list = new ArrayList<>();
            int count = 2 + Math.floorMod(tag.hashCode(), 3);
            for (int i = 1; i <= count; i++) {
                list.add(Map.of("insId", tag + "-" + i, "name", tag + " #" + i, "prompt", tag + ", variation " + i));
            }
            return list;
        });
    }

    /** "3*4" -> {300, 400}; anything else is a bad request. */
    private static int[] size(String ratio) {
        String[] parts = ratio.split("\\*");
        try {
            int w = Integer.parseInt(parts[0].trim());
            int h = Integer.parseInt(parts[1].trim());
            if (parts.length == 2 && w > 0 && h > 0 && w <= 32 && h <= 32) {
                return new int[] {w * 100, h * 100};
            }
        } catch (RuntimeException ignored) {
            // falls through to the error below
        }
        throw new StubServer.HttpError(400, "bad ratio " + ratio);
    }

    private static StubServer.Reply png(Task t) throws Exception {
        int[] wh = size(t.ratio);
        BufferedImage image = new BufferedImage(wh[0], wh[1], BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color base = new Color(t.prompt.hashCode() & 0xFFFFFF);
        g.setColor(base);
        g.fillRect(0, 0, wh[0], wh[1]);
        int words = t.prompt.trim().split("\\s+").length;
        g.setColor(base.darker());
        int stripe = wh[1] / (2 * words + 1);
        for (int i = 0; i < words; i++) {
            g.fillRect(0, (2 * i + 1) * stripe, wh[0], stripe);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StubServer.Reply(200, "image/png", out.toByteArray());
    }
}
