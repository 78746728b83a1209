/*
 * Serves readings and Twitter OAuth and status endpoints from one local HTTP server.
 */
package stubserver;

import com.sun.net.httpserver.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.*;

import javax.imageio.ImageIO;

/**
 * Stand-in for the readings server and Twitter's OAuth and status API, which can't be had here.
 * GET /CHAPTER: the readings of yesterday, today and tomorrow, picked by date from stubs/CHAPTER.txt,
 * with the deep link, the Facebook canvas URL and the image /img/CHAPTER/TAB.
 */
public class StubServer {
    private static final List<String> TABS = Arrays.asList("yesterday", "today", "tomorrow");

    /** The statuses posted, with " +media" where an image came with one. */
    public final List<String> statuses = new CopyOnWriteArrayList<>();
    private final Map<String, String> callbacks = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1);
    private final String base;
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        base = "http://localhost:" + port;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new StubServer(8089);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] seg = path.substring(1).split("/");
        long id = ids.getAndIncrement();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.equals("/oauth/request_token")) {
                // Issues tokens without checking any consumer key or OAuth signature, both of
                // which Twitter verifies.
                callbacks.put("rt" + id, form(body).get("oauth_callback"));
                send(ex, 200, "oauth_token=rt" + id + "&oauth_token_secret=rs" + id);
            } else if (path.equals("/oauth/authenticate")) {
                // Signs in at once: back to the app's callback with a verifier.
                String token = form(ex.getRequestURI().getRawQuery()).get("oauth_token");
                ex.getResponseHeaders().set("Location", Objects.requireNonNull(callbacks.get(token))
                        + "?oauth_token=" + token + "&oauth_verifier=v" + id);
                send(ex, 302, "");
            } else if (path.equals("/oauth/access_token")) {
                // Grants an access token without checking the request token or the verifier, which
                // Twitter requires.
                send(ex, 200, "oauth_token=at" + id + "&oauth_token_secret=as" + id);
            } else if (path.startsWith("/1.1/statuses/update")) {
                Matcher part = Pattern.compile("name=\"status\".*?\r\n\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(body);
                String text = part.find() ? part.group(1) : form(body).get("status");
                statuses.add(text + (body.contains("name=\"media") ? " +media" : ""));
                // Answers with only an id and the text, where Twitter returns a full tweet object.
                send(ex, 200, "{\"id\":" + id + ",\"text\":" + quote(text) + "}");
            } else if (seg.length == 1) {
                String json = "";
                for (String tab : TABS) {
                    String link = "/" + seg[0] + "/" + tab;
                    json += "," + quote(tab) + ":{\"text\":" + quote(text(seg[0], tab))
                            + ",\"deep_link\":" + quote(base + link) + ",\"facebook_canvas_url\":" + quote(base + "/fb" + link)
                            + ",\"image_url\":" + quote(base + "/img" + link) + "}";
                }
                send(ex, 200, "{" + json.substring(1) + "}");
            } else {
                BufferedImage image = new BufferedImage(800, 100, BufferedImage.TYPE_INT_RGB);
                image.createGraphics().drawString(text(seg[1], seg[2]), 10, 50);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(ex, 200, png.toByteArray());
            }
        } catch (Exception e) {
            send(ex, 404, e.toString());
        }
    }

    private static String text(String chapter, String tab) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs", chapter + ".txt"));
        if (!TABS.contains(tab)) throw new IOException("no tab " + tab);
        return lines.get((int) Math.floorMod(LocalDate.now().toEpochDay() + TABS.indexOf(tab), (long) lines.size()));
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : String.valueOf(text).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) map.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
