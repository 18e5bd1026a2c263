/*
 * Stand-in for the content platform's HTTP services (a host program that can't be had here): a small HTTP
 * server on 127.0.0.1 that answers the app's five endpoints from the catalog in stubs/data, computing each
 * answer from the request, and serves the catalog's images.
 */
package stubs.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class ContentPlatformServer {
    /** The folder of the catalog and its images. */
    public static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));

    private static ContentPlatformServer running;

    private final HttpServer server;
    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode catalog;
    /** The path and query of each request, in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Ids whose item details are answered with this status instead (a broken or missing entry). */
    public final Map<String, Integer> failingIds = new ConcurrentHashMap<>();
    /** Milliseconds to wait before answering the item details of these ids. */
    public final Map<String, Long> slowIds = new ConcurrentHashMap<>();
    /** Entries served in the client config's service section over the catalog's (a test's own settings). */
    public final Map<String, String> serviceConfig = new ConcurrentHashMap<>();

    private ContentPlatformServer() throws IOException {
        catalog = mapper.readTree(new File(DATA, "catalog.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server once (per Robolectric sandbox) and points the app's platform host at it (the knob that
     * ConfigModule reads); the client config it serves points the other endpoints at it too.
     */
    public static synchronized ContentPlatformServer start() {
        if (running == null) {
            try {
                running = new ContentPlatformServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Each Robolectric sandbox has its own server: point the app at this one.
        System.setProperty("videoads.platformHost", running.url());
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public JsonNode catalog() {
        return catalog;
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        requests.add(exchange.getRequestURI().toString());
        try {
            if (path.equals("/va/adResources")) {
                answer(exchange, 200, adResources(query));
            } else if (path.equals("/va/itemDetails")) {
                itemDetails(exchange, first(query, "asin"), query);
            } else if (path.startsWith("/discovery/lists/")) {
                list(exchange, path.substring("/discovery/lists/".length()), query);
            } else if (path.equals("/discovery/config")) {
                answer(exchange, 200, config(query));
            } else if (path.equals("/mb/reference/v2")) {
                reference(exchange, query);
            } else if (path.startsWith("/images/")) {
                image(exchange, path.substring("/images/".length()));
            } else if (path.startsWith("/media/") && path.endsWith("/master.m3u8")) {
                hlsManifest(exchange, path.substring("/media/".length(), path.length() - "/master.m3u8".length()));
            } else if (path.equals("/ads/vast")) {
                adManifest(exchange, first(query, "contentId"));
            } else if (path.startsWith("/assets/")) {
                file(exchange, new File(new File(DATA, "assets"), path.substring("/assets/".length())),
                        "application/javascript");
            } else {
                answer(exchange, 404, error("No such endpoint: " + path));
            }
        } catch (RuntimeException e) {
            answer(exchange, 500, error(e.toString()));
        }
    }

    private ObjectNode adResources(final Map<String, List<String>> query) {
        final ArrayNode resources = JsonNodeFactory.instance.arrayNode();
        for (final String contentId : all(query, "contentId")) {
            final JsonNode video = video(contentId);
            if (video == null || !video.path("ads").asBoolean()) {
                resources.addNull();
            } else {
                resources.addObject()
                        .put("contentId", contentId)
                        .put("adsRequestUrl", url() + "/ads/vast?contentId=" + contentId
                                + "&siteSection=" + first(query, "siteSection"));
            }
        }
        final ObjectNode answer = JsonNodeFactory.instance.objectNode();
        answer.set("adResources", resources);
        return answer;
    }

    private void itemDetails(final HttpExchange exchange, final String asin,
                             final Map<String, List<String>> query) throws IOException {
        final JsonNode video = video(asin);
        if (slowIds.containsKey(asin)) {
            sleep(slowIds.get(asin));
        }
        if (video == null || failingIds.containsKey(asin)) {
            answer(exchange, video == null ? 404 : failingIds.get(asin), error("No item " + asin));
            return;
        }
        final List<String> sections = new ArrayList<>();
        for (final String section : all(query, "sections")) {
            for (final String name : section.split(",")) {
                sections.add(name);
            }
        }
        final ObjectNode item = JsonNodeFactory.instance.objectNode().put("id", asin);
        if (sections.contains("productData")) {
            final ObjectNode productData = item.putObject("productData")
                    .put("title", video.path("title").asText())
                    .put("runtime", video.path("runtime").asInt())
                    .put("productGroupId", video.path("productGroupId").asText())
                    .put("vendorName", video.path("vendor").asText());
            productData.putArray("images").addObject()
                    .put("type", "main")
                    .put("imageUrl", url() + "/images/" + video.path("image").asText());
            productData.set("contributors", video.path("contributors"));
        }
        if (sections.contains("mediaInfoSet")) {
            final ArrayNode mediaInfoList = item.putObject("mediaInfoSection").putArray("mediaInfoList");
            for (final JsonNode stream : video.path("streams")) {
                mediaInfoList.addObject()
                        .put("mimeType", stream.path("mimeType").asText())
                        .put("streamingUrl", url() + stream.path("path").asText());
            }
        }
        if (sections.contains("externalMetricsReporters")) {
            final ObjectNode reporters = item.putObject("externalMetricsReportersSection")
                    .put("version", 1).putObject("reporters");
            reporters.putObject("comscoreReporter").put("contentId", asin).put("vendor", video.path("vendor").asText());
            reporters.putObject("aolLoggerReporter").put("contentId", asin);
        }
        final ObjectNode answer = JsonNodeFactory.instance.objectNode();
        answer.putArray("items").add(item);
        answer(exchange, 200, answer);
    }

    private void list(final HttpExchange exchange, final String strategyId,
                      final Map<String, List<String>> query) throws IOException {
        final JsonNode title = catalog.path("lists").get(strategyId);
        final JsonNode current = video(first(query, "contentId"));
        if (title == null || current == null) {
            answer(exchange, 404, error("No list " + strategyId + " for " + first(query, "contentId")));
            return;
        }
        final int maxCount = Integer.parseInt(first(query, "maxCount"));
        final List<JsonNode> videos = new ArrayList<>();
        catalog.path("videos").forEach(videos::add);
        final int position = videos.indexOf(current);
        final List<JsonNode> candidates = new ArrayList<>();
        for (int i = 1; i < videos.size(); i++) {
            final JsonNode video = videos.get((position + i) % videos.size());
            final boolean belongs;
            if (strategyId.equals("channelVideos")) {
                belongs = video.path("vendor").equals(current.path("vendor"));
            } else if (strategyId.equals("relatedVideos")) {
                belongs = sharesTag(video, current);
            } else {
                belongs = position + i < videos.size();
            }
            if (belongs && candidates.size() < maxCount) {
                candidates.add(video);
            }
        }
        final ObjectNode answer = JsonNodeFactory.instance.objectNode();
        final ObjectNode list = answer.putObject("list").put("id", strategyId).put("title", title.asText());
        final ArrayNode array = list.putArray("candidates");
        for (final JsonNode video : candidates) {
            final ObjectNode metadata = array.addObject()
                    .put("id", video.path("id").asText())
                    .put("refTag", strategyId + "_" + candidates.indexOf(video))
                    .putObject("metadata")
                    .put("title", video.path("title").asText())
                    .put("runtime", video.path("runtime").asInt());
            metadata.putObject("image").put("imageUrl", url() + "/images/" + video.path("image").asText());
        }
        answer(exchange, 200, answer);
    }

    private ObjectNode config(final Map<String, List<String>> query) {
        final ObjectNode bundle = JsonNodeFactory.instance.objectNode();
        for (final String section : all(query, "section")) {
            if (catalog.path("config").has(section)) {
                final ObjectNode entries = catalog.path("config").get(section).deepCopy();
                if (section.equals("service")) {
                    entries.put("mediaBrowse.refEndpoint", url() + "/mb/reference/v2");
                    entries.put("webView.jsAssetUrls", url() + "/assets/player.js");
                    serviceConfig.forEach(entries::put);
                }
                bundle.set(section, entries);
            }
        }
        final ObjectNode answer = JsonNodeFactory.instance.objectNode();
        answer.put("version", 1).set("configBundle", bundle);
        return answer;
    }

    private void reference(final HttpExchange exchange, final Map<String, List<String>> query) throws IOException {
        final String token = exchange.getRequestHeaders().getFirst("x-amz-access-token");
        final JsonNode video = video(first(query, "providerId"));
        if (token == null || token.isEmpty()) {
            answer(exchange, 401, error("Sign-in required"));
        } else if (video == null) {
            answer(exchange, 404, error("No reference for " + first(query, "providerId")));
        } else {
            answer(exchange, 200, JsonNodeFactory.instance.objectNode()
                    .put("responseRef", first(query, "provider") + ":" + video.path("id").asText()));
        }
    }

    /** The HLS master playlist of a catalog video: one variant, its stream under the same path. */
    private void hlsManifest(final HttpExchange exchange, final String id) throws IOException {
        final JsonNode video = video(id);
        if (video == null) {
            answer(exchange, 404, error("No media " + id));
            return;
        }
        text(exchange, "application/x-mpegURL", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=900000,RESOLUTION=1280x720\n"
                + url() + "/media/" + id + "/video.mp4\n");
    }

    /** The ad break's manifest (VAST) for a video with ads: one linear ad before the content. */
    private void adManifest(final HttpExchange exchange, final String id) throws IOException {
        final JsonNode video = video(id);
        if (video == null || !video.path("ads").asBoolean()) {
            text(exchange, "application/xml", "<VAST version=\"3.0\"/>");
            return;
        }
        text(exchange, "application/xml", "<VAST version=\"3.0\"><Ad id=\"ad-" + id + "\"><InLine>"
                + "<AdTitle>Ad before " + video.path("title").asText() + "</AdTitle><Creatives><Creative><Linear>"
                + "<Duration>00:00:15</Duration></Linear></Creative></Creatives></InLine></Ad></VAST>");
    }

    private static void text(final HttpExchange exchange, final String contentType, final String text)
            throws IOException {
        final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    /**
     * Serves an image as the image service would: "name._SR300,200_.png" is the image scaled to fit
     * 300 by 200; other instructions are ignored.
     */
    private void image(final HttpExchange exchange, final String name) throws IOException {
        final File image = new File(new File(DATA, "images"), name.replaceAll("\\._[^/]*_\\.", "."));
        final Matcher rectangle = Pattern.compile("\\._SR(\\d+),(\\d+)_\\.").matcher(name);
        if (!image.isFile() || !rectangle.find()) {
            file(exchange, image, "image/png");
            return;
        }
        final BufferedImage original = ImageIO.read(image);
        final double scale = Math.min(Double.parseDouble(rectangle.group(1)) / original.getWidth(),
                Double.parseDouble(rectangle.group(2)) / original.getHeight());
        final BufferedImage scaled = new BufferedImage((int) Math.round(original.getWidth() * scale),
                (int) Math.round(original.getHeight() * scale), BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics = scaled.createGraphics();
        graphics.drawImage(original, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
        graphics.dispose();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", bytes);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream body = exchange.getResponseBody()) {
            bytes.writeTo(body);
        }
    }

    private void file(final HttpExchange exchange, final File file, final String contentType) throws IOException {
        if (!file.isFile()) {
            answer(exchange, 404, error("No file " + file.getName()));
            return;
        }
        final byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    private JsonNode video(final String id) {
        for (final JsonNode video : catalog.path("videos")) {
            if (video.path("id").asText().equals(id)) {
                return video;
            }
        }
        return null;
    }

    private static boolean sharesTag(final JsonNode a, final JsonNode b) {
        for (final JsonNode tag : a.path("tags")) {
            for (final JsonNode other : b.path("tags")) {
                if (tag.equals(other)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ObjectNode error(final String message) {
        return JsonNodeFactory.instance.objectNode().put("message", message);
    }

    private void answer(final HttpExchange exchange, final int status, final JsonNode body) throws IOException {
        final byte[] bytes = mapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sleep(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String first(final Map<String, List<String>> query, final String name) {
        final List<String> values = all(query, name);
        return values.isEmpty() ? null : values.get(0);
    }

    private static List<String> all(final Map<String, List<String>> query, final String name) {
        final List<String> values = query.get(name);
        return values == null ? new ArrayList<String>() : values;
    }

    private static Map<String, List<String>> parseQuery(final String rawQuery) {
        final Map<String, List<String>> query = new HashMap<>();
        if (rawQuery != null) {
            for (final String pair : rawQuery.split("&")) {
                final int equals = pair.indexOf('=');
                final String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
                final String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }
        return query;
    }
}
