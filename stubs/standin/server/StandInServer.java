// Stand-in for the app's three remote servers, which can't be had on this machine: the sign-in host
// (POST /oauth/token), the inventory API (GET /360/ads) and the
// views/upload API (media objects, internal and external views, the user and its logo, exported
// view files), and the hosted legal and FAQ pages. One JDK HttpServer on 127.0.0.1 that keeps its
// state in memory and uploaded files in a temp directory. Ads are seeded from ads.json next to it.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    public static final int DEFAULT_PORT = 8089;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** How long the exterior "stabilizing" step takes; system property standin.processingMillis. */
    private static final long PROCESSING_MS = Long.getLong("standin.processingMillis", 4000L);
    private static HttpServer running;

    // ---- state ----
    private final Map<String, JsonObject> ads = new LinkedHashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<Integer, MediaObject> media = new LinkedHashMap<>();
    private final Map<Integer, View> views = new TreeMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);
    private final JsonObject user;
    private final Path dir;
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(StandInServer::daemon);

    static final class MediaObject {
        int id; String name, contentType, provider; Path file; String base;
        boolean isImage() { return contentType.startsWith("image/"); }
        boolean isVideo() { return contentType.startsWith("video/"); }
    }

    static final class View {
        int id, mediaId, frames; boolean external; Boolean free; String adId, state, key, createdAt, updatedAt, base;
        String exportFile, thumbFile, thumbUrl; // file names under the files directory, null until made
    }

    private StandInServer() throws IOException {
        dir = Files.createTempDirectory("standin-server");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            File[] files = dir.toFile().listFiles();
            for (File f : files == null ? new File[0] : files) f.delete();
            dir.toFile().delete();
        }));
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/server/ads.json")) {
            if (in == null) throw new IOException("class-path resource /standin/server/ads.json missing");
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (!ad.has("token")) ad.addProperty("token", randomToken(8));
                ads.put(ad.get("adId").getAsString(), ad);
            }
            user = seed.has("user") ? seed.getAsJsonObject("user") : new JsonObject();
        }
    }

    // ---- start ----
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        create(port).start();
        System.out.println("Stand-in server listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts the server in this process on 127.0.0.1:port unless something already listens there. */
    public static synchronized int ensureRunning(int port) {
        if (running != null && running.getAddress().getPort() == port) return port;
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 300);
            return port;
        } catch (IOException notListening) { /* start one */ }
        try {
            HttpServer server = create(port);
            // The dispatcher thread inherits the daemon flag of the thread that calls start().
            Thread starter = daemon(server::start);
            starter.start();
            starter.join();
            running = server;
            return port;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start stand-in server on port " + port, e);
        }
    }

    private static HttpServer create(int port) throws IOException {
        StandInServer state = new StandInServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(StandInServer::daemon));
        server.createContext("/", state::handle);
        return server;
    }

    private static Thread daemon(Runnable r) { Thread t = new Thread(r, "standin-server"); t.setDaemon(true); return t; }

    // ---- routing ----
    private static final Pattern ID_PATH = Pattern.compile("^(/api/internal_views|/api/v2/external_views|/api/media)/(\\d+)$");

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            // From the raw request target, so that a doubled slash ("//api/...") is not taken as a host.
            String target = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", "");
            int qi = target.indexOf('?');
            String path = (qi < 0 ? target : target.substring(0, qi)).replaceAll("/{2,}", "/");
            Map<String, String> q = query(qi < 0 ? null : target.substring(qi + 1));
            String base = "http://" + Optional.ofNullable(ex.getRequestHeaders().getFirst("Host"))
                    .orElse("127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
            if (path.equals("/oauth/token") && method.equals("POST")) { token(ex); return; }
            if (path.startsWith("/files/") && method.equals("GET")) { file(ex, path.substring(7)); return; }
            if (path.startsWith("/placeholder/") && method.equals("GET")) { placeholder(ex, path.substring(13)); return; }
            if (path.startsWith("/pages/") && method.equals("GET")) { page(ex, path.substring(7)); return; }
            if (!authorized(ex)) { json(ex, 401, error(401, "missing or unknown bearer token")); return; }
            Matcher m = ID_PATH.matcher(path);
            synchronized (this) {
                if (path.equals("/360/ads") && method.equals("GET")) inventory(ex, q, base);
                else if (path.equals("/api/internal_views") && method.equals("GET")) listViews(ex, false, q.get("adId"), base);
                else if (path.equals("/api/v2/external_views") && method.equals("GET")) listViews(ex, true, q.get("adId"), base);
                else if (path.equals("/api/internal_views") && method.equals("POST")) createView(ex, false, base);
                else if (path.equals("/api/v2/external_views") && method.equals("POST")) createView(ex, true, base);
                else if (path.equals("/api/media_objects") && method.equals("POST")) upload(ex, false, base);
                else if (path.equals("/api/v2/media_objects") && method.equals("POST")) upload(ex, true, base);
                else if (path.equals("/api/users/me") && method.equals("GET")) json(ex, 200, userJson());
                else if (path.equals("/api/users/me") && method.equals("PUT")) putUser(ex);
                else if (m.matches()) byId(ex, method, m.group(1), Integer.parseInt(m.group(2)), base);
                else json(ex, 404, error(404, "no route for " + method + " " + path));
            }
        } catch (BadRequest e) {
            json(ex, e.status, error(e.status, e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        BadRequest(int status, String message) { super(message); this.status = status; }
    }

    // ---- A: sign-in ----
    private void token(HttpExchange ex) throws IOException {
        // Any non-empty code gets a token here; the code is never checked against one that was
        // issued, unlike an OAuth 2.0 authorization server, which must reject an unknown or reused
        // code.
        Map<String, String> form = query(new String(body(ex), StandardCharsets.UTF_8));
        String code = form.get("code");
        if (code == null || code.isEmpty()) { json(ex, 400, Map.of("error", "invalid_request", "error_description", "code is required")); return; }
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (this) {
            String token = randomToken(32);
            tokens.add(token);
            out.put("access_token", token);
            out.put("token_type", "Bearer");
            // The expiry is only reported: no token is ever removed from the set, so each one
            // stays accepted until this process ends.
            out.put("expires_in", 86400);
            out.put("scope", "ads views user");
        }
        json(ex, 200, out);
    }

    private synchronized boolean authorized(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7)) return false;
        return tokens.contains(h.substring(7).trim());
    }

    // ---- B: inventory ----
    private void inventory(HttpExchange ex, Map<String, String> q, String base) throws IOException {
        int pageNumber = intParam(q, "pageNumber", 1), pageSize = intParam(q, "pageSize", 300);
        if (pageNumber < 1 || pageSize < 1 || pageSize > 1000) throw new BadRequest(400, "pageNumber >= 1 and 1 <= pageSize <= 1000");
        String sortField = q.getOrDefault("sortField", "title").toLowerCase(Locale.ROOT);
        String order = q.getOrDefault("sortOrder", "asc").toLowerCase(Locale.ROOT);
        Comparator<JsonObject> cmp;
        if (sortField.equals("title")) cmp = Comparator.comparing(a -> str(a, "title").toLowerCase(Locale.ROOT));
        else if (sortField.equals("creationdate")) cmp = Comparator.comparing(a -> str(a, "creationDate"));
        else throw new BadRequest(400, "sortField must be title or creationdate");
        if (order.startsWith("desc")) cmp = cmp.reversed();
        else if (!order.startsWith("asc")) throw new BadRequest(400, "sortOrder must be asc or desc");
        cmp = cmp.thenComparing(a -> str(a, "adId"));

        String[] terms = q.getOrDefault("filter", "").trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject ad : ads.values()) {
            String text = String.join(" ", str(ad, "title"), str(ad, "internalNumber"), str(ad, "adId"),
                    str(ad, "price"), str(ad, "mileage"), str(ad, "firstRegistration")).toLowerCase(Locale.ROOT);
            if (Arrays.stream(terms).allMatch(text::contains)) hits.add(ad);
        }
        hits.sort(cmp);
        List<JsonObject> page = new ArrayList<>();
        for (int i = (pageNumber - 1) * pageSize; i < Math.min(hits.size(), pageNumber * pageSize); i++) {
            JsonObject ad = hits.get(i).deepCopy();
            if (ad.has("image")) ad.addProperty("image", absolute(base, ad.get("image").getAsString()));
            page.add(ad);
        }
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("pageNumber", pageNumber);
        meta.put("pageSize", pageSize);
        meta.put("totalResults", hits.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("metaData", meta);
        out.put("ads", page);
        json(ex, 200, out);
    }

    // ---- C: media objects ----
    private void upload(HttpExchange ex, boolean v2, String base) throws IOException {
        Map<String, Part> parts = multipart(ex);
        Part file = parts.get(v2 ? "file" : "binaryContent");
        if (file == null || file.filename == null) throw new BadRequest(400, "file part '" + (v2 ? "file" : "binaryContent") + "' missing");
        String provider = v2 ? "video" : Optional.ofNullable(parts.get("providerName")).map(Part::text).orElse("");
        String type = file.contentType != null && !file.contentType.endsWith("/*") ? file.contentType
                : v2 || provider.toLowerCase(Locale.ROOT).contains("video") ? "video/mp4" : "image/jpeg";
        if (!type.startsWith("image/") && !type.startsWith("video/")) throw new BadRequest(415, "only images and videos are taken, not " + type);
        String name = safeName(file.filename);
        json(ex, 201, mediaJson(store(file.data, name, type, provider, base)));
    }

    private MediaObject store(byte[] data, String name, String type, String provider, String base) throws IOException {
        MediaObject m = new MediaObject();
        m.id = ids.incrementAndGet();
        m.name = name; m.contentType = type; m.provider = provider; m.base = base;
        m.file = dir.resolve("media-" + m.id + "-" + name);
        Files.write(m.file, data);
        media.put(m.id, m);
        return m;
    }

    private Map<String, Object> mediaJson(MediaObject m) {
        String url = m.base + "files/" + m.file.getFileName();
        Map<String, Object> urls = new LinkedHashMap<>();
        urls.put("reference", url);
        if (m.isImage()) urls.put("interior_view_1080", url);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("context", "/api/contexts/MediaObject");
        out.put("id", String.valueOf(m.id));
        out.put("type", "MediaObject");
        out.put("idM", "/api/media/" + m.id);
        out.put("name", m.name);
        out.put("contentType", m.contentType);
        out.put("providerName", m.provider);
        out.put("publicUrls", urls);
        return out;
    }

    // ---- C: views ----
    private void createView(HttpExchange ex, boolean external, String base) throws IOException {
        JsonObject req = jsonBody(ex);
        String adId = str(req, "adId");
        if (adId.isEmpty()) throw new BadRequest(400, "adId is required");
        if (!ads.containsKey(adId)) throw new BadRequest(404, "no ad " + adId);
        String iri = str(req, "sourceMedia");
        MediaObject m = mediaByIri(iri);
        if (external ? !m.isVideo() : !m.isImage()) throw new BadRequest(400, "media " + m.id + " is " + m.contentType + ", not " + (external ? "a video" : "an image"));
        View v = new View();
        v.id = ids.incrementAndGet();
        v.external = external; v.adId = adId; v.mediaId = m.id; v.base = base;
        v.createdAt = v.updatedAt = now();
        JsonObject meta = req.has("meta") && req.get("meta").isJsonObject() ? req.getAsJsonObject("meta") : new JsonObject();
        v.key = str(meta, "key");
        v.frames = meta.has("frames") ? meta.get("frames").getAsInt() : 0;
        if (external) {
            v.free = Boolean.parseBoolean(str(req, "useFreeImageCollection"));
            if (isMp4(m.file)) { v.state = "STABILIZING"; worker.schedule(() -> stabilize(v), PROCESSING_MS, TimeUnit.MILLISECONDS); }
            else v.state = "ERROR";
        } else {
            v.state = "LIVE";
            v.thumbFile = thumbnail(m, v.id);
            v.thumbUrl = base + "files/" + v.thumbFile;
            v.exportFile = m.file.getFileName().toString();
        }
        views.put(v.id, v);
        Map<String, Object> out = viewJson(v, false);
        out.put("context", external ? "/api/contexts/ExternalView" : "/api/contexts/InternalView");
        out.put("id", String.valueOf(v.id));
        out.put("imageCollection", external ? "/api/image_collections/" + v.id : null);
        out.put("mobileDeUser", userJson());
        json(ex, 201, out);
    }

    private void listViews(HttpExchange ex, boolean external, String adId, String base) throws IOException {
        List<Object> members = new ArrayList<>();
        for (View v : views.values())
            if (v.external == external && (adId == null || adId.equals(v.adId))) members.add(viewJson(v, true));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("context", external ? "/api/contexts/ExternalView" : "/api/contexts/InternalView");
        out.put("id", external ? "/api/v2/external_views" : "/api/internal_views");
        out.put("type", "hydra:Collection");
        out.put("member", members);
        out.put("totalItems", members.size());
        json(ex, 200, out);
    }

    /** The fields the app reads from a view; member=true gives the list form (numeric id, objects). */
    private Map<String, Object> viewJson(View v, boolean member) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", v.id);
        out.put("type", v.external ? "ExternalView" : "InternalView");
        out.put("adId", v.adId);
        out.put("state", v.state);
        if (v.external) out.put("useFreeImageCollection", v.free);
        MediaObject m = media.get(v.mediaId);
        if (member && m != null) out.put("imageMedia", mediaJson(m));
        out.put("createdAt", v.createdAt);
        out.put("updatedAt", v.updatedAt);
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("key", v.key.isEmpty() ? null : v.key);
        meta.put("frames", v.external ? v.frames : null);
        out.put("meta", meta);
        if (v.exportFile != null) out.put("exportFileMediaUrl", v.base + "files/" + v.exportFile);
        out.put("thumbnailMediaUrl", v.thumbUrl);
        if (member && v.external && v.exportFile != null) {
            List<Object> gallery = new ArrayList<>();
            for (int i = 0; i < frameCount(v); i++)
                gallery.add(Map.of("id", String.valueOf(i + 1), "type", "Image", "position", i,
                        "publicUrls", Map.of("exterior_view_720", frameUrl(v, i))));
            out.put("imageCollection", Map.of("id", String.valueOf(v.id), "type", "ImageCollection", "gallery", gallery));
        }
        return out;
    }

    /**
     * The exterior processing: writes the exported view file (the frame gallery the player and the
     * list read) and moves the state on: STABILIZING -> STABILIZED, and with the background-free
     * option on -> FREE one step later. Frames are plain placeholders: no video decoder here.
     */
    private void stabilize(View v) {
        synchronized (this) {
            if (views.get(v.id) != v) return; // deleted meanwhile
            if (v.exportFile == null) {
                List<Object> gallery = new ArrayList<>();
                for (int i = 0; i < frameCount(v); i++)
                    gallery.add(Map.of("position", i, "media", Map.of("id", v.id * 1000 + i,
                            "publicUrls", Map.of("exterior_view_720", frameUrl(v, i)))));
                v.updatedAt = now();
                Map<String, Object> export = new LinkedHashMap<>();
                export.put("id", v.id);
                export.put("imageCollection", Map.of("id", v.id, "galleryHasMedias", gallery));
                export.put("createdAt", v.createdAt);
                export.put("updatedAt", v.updatedAt);
                export.put("meta", Map.of("key", v.key, "frames", frameCount(v)));
                export.put("thumbnailMediaUrl", frameUrl(v, 0));
                try {
                    Path f = dir.resolve("external-view-" + v.id + ".json");
                    Files.write(f, GSON.toJson(export).getBytes(StandardCharsets.UTF_8));
                    v.exportFile = f.getFileName().toString();
                } catch (IOException e) {
                    v.state = "ERROR";
                    return;
                }
                v.thumbUrl = frameUrl(v, 0);
                v.state = "STABILIZED";
                if (Boolean.TRUE.equals(v.free)) worker.schedule(() -> stabilize(v), PROCESSING_MS, TimeUnit.MILLISECONDS);
            } else if (Boolean.TRUE.equals(v.free)) {
                v.state = "FREE";
                v.updatedAt = now();
            }
        }
    }

    private int frameCount(View v) { return v.frames > 0 ? v.frames : 30; }
    private String frameUrl(View v, int i) { return v.base + "placeholder/frame.png?view=" + v.id + "&position=" + i; }

    /** A scaled JPEG copy of an uploaded image; the original when it cannot be decoded. */
    private String thumbnail(MediaObject m, int viewId) throws IOException {
        BufferedImage src = ImageIO.read(m.file.toFile());
        if (src == null) return m.file.getFileName().toString();
        int w = Math.min(512, src.getWidth()), h = Math.max(1, src.getHeight() * w / src.getWidth());
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        Path f = dir.resolve("thumb-" + viewId + ".jpg");
        ImageIO.write(dst, "jpg", f.toFile());
        return f.getFileName().toString();
    }

    private void byId(HttpExchange ex, String method, String kind, int id, String base) throws IOException {
        if (kind.equals("/api/media")) {
            MediaObject m = media.get(id);
            if (m == null) throw new BadRequest(404, "no media " + id);
            if (method.equals("GET")) { json(ex, 200, mediaJson(m)); return; }
            if (!method.equals("DELETE")) throw new BadRequest(405, method + " not allowed");
            for (View v : views.values()) if (v.mediaId == id) throw new BadRequest(409, "media " + id + " belongs to view " + v.id);
            media.remove(id);
            Files.deleteIfExists(m.file);
            if (user.has("logo") && String.valueOf(id).equals(str(user.getAsJsonObject("logo"), "id"))) user.remove("logo");
            send(ex, 204, null, null);
            return;
        }
        boolean external = kind.equals("/api/v2/external_views");
        View v = views.get(id);
        if (v == null || v.external != external) throw new BadRequest(404, "no view " + id);
        if (method.equals("GET")) { json(ex, 200, viewJson(v, true)); return; }
        if (!method.equals("DELETE")) throw new BadRequest(405, method + " not allowed");
        views.remove(id);
        MediaObject m = media.remove(v.mediaId);
        if (m != null) Files.deleteIfExists(m.file);
        if (v.thumbFile != null) Files.deleteIfExists(dir.resolve(v.thumbFile));
        if (v.exportFile != null) Files.deleteIfExists(dir.resolve(v.exportFile));
        send(ex, 204, null, null);
    }

    // ---- C: user ----
    private Map<String, Object> userJson() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("context", "/api/contexts/User");
        out.put("id", user.has("id") ? user.get("id").getAsInt() : 1);
        out.put("type", "User");
        out.put("username", str(user, "username"));
        out.put("freeImage", user.has("freeImage") && user.get("freeImage").getAsBoolean());
        if (user.has("logo")) out.put("logo", GSON.fromJson(user.get("logo"), Map.class));
        return out;
    }

    private void putUser(HttpExchange ex) throws IOException {
        JsonObject req = jsonBody(ex);
        if (req.has("freeImage") && !req.get("freeImage").isJsonNull()) user.addProperty("freeImage", req.get("freeImage").getAsBoolean());
        if (req.has("logo")) {
            if (req.get("logo").isJsonNull()) user.remove("logo");
            else {
                MediaObject m = mediaByIri(req.get("logo").getAsString());
                if (!m.isImage()) throw new BadRequest(400, "a logo must be an image");
                user.add("logo", GSON.toJsonTree(mediaJson(m)));
            }
        }
        json(ex, 200, userJson());
    }

    // ---- files, placeholders, pages ----
    private void file(HttpExchange ex, String name) throws IOException {
        Path f = dir.resolve(safeName(URLDecoder.decode(name, StandardCharsets.UTF_8)));
        if (!Files.isRegularFile(f)) { json(ex, 404, error(404, "no file " + name)); return; }
        String type = name.endsWith(".json") ? "application/json" : null;
        synchronized (this) {
            for (MediaObject m : media.values()) if (m.file.equals(f)) type = m.contentType;
        }
        if (type == null) type = Optional.ofNullable(Files.probeContentType(f)).orElse("application/octet-stream");
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static final Map<String, Color> SHAPES = Map.of("ad.png", new Color(0x3F51B5), "frame.png", new Color(0x2E7D32));

    /** A plain placeholder picture: one solid shape, a rectangle for ads and a circle for frames. */
    private void placeholder(HttpExchange ex, String name) throws IOException {
        Color c = SHAPES.get(name);
        if (c == null) { json(ex, 404, error(404, "no placeholder " + name)); return; }
        BufferedImage img = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 360);
        g.setColor(c);
        if (name.equals("ad.png")) g.fillRect(80, 60, 480, 240); else g.fillOval(200, 60, 240, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static final Map<String, String[]> PAGES = Map.of(
            "imprint", new String[]{"Imprint", "Publisher of this app: the stand-in server on this machine."},
            "agb", new String[]{"Terms and conditions", "These terms apply to the use of this app."},
            "privacy", new String[]{"Privacy", "This app stores your ads and recordings on this device and uploads them only when you ask."},
            "faq", new String[]{"FAQ", "How do I record a car? Open an ad, take the interior photo and record the exterior video."});

    private void page(HttpExchange ex, String name) throws IOException {
        String[] p = PAGES.get(name.replaceAll("\\.html?$", ""));
        if (p == null) { send(ex, 404, "text/html; charset=utf-8", "<h1>Not found</h1>".getBytes(StandardCharsets.UTF_8)); return; }
        html(ex, p[0], "<p>" + esc(p[1]) + "</p>");
    }

    // ---- HTTP helpers ----
    private static void html(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (body == null || body.length == 0) { ex.sendResponseHeaders(status, -1); return; }
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, Object> error(int status, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", status);
        out.put("message", message);
        return out;
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) { return in.readAllBytes(); }
    }

    private static JsonObject jsonBody(HttpExchange ex) throws IOException {
        try {
            JsonElement e = JsonParser.parseString(new String(body(ex), StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) { /* below */ }
        throw new BadRequest(400, "body must be a JSON object");
    }

    /** Parses a query or form string; a value that is not valid percent-encoding is taken as it is. */
    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
        return out;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static final class Part {
        String name, filename, contentType; byte[] data;
        String text() { return new String(data, StandardCharsets.UTF_8).trim(); }
    }

    private static Map<String, Part> multipart(HttpExchange ex) throws IOException {
        String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!ct.toLowerCase(Locale.ROOT).startsWith("multipart/") || !bm.find()) throw new BadRequest(415, "multipart/form-data expected");
        byte[] body = body(ex), delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) throw new BadRequest(400, "malformed multipart body");
            Part p = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    Matcher n = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(line);
                    Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(line);
                    if (n.find()) p.name = n.group(1);
                    if (f.find()) p.filename = f.group(1);
                } else if (lower.startsWith("content-type:")) p.contentType = line.substring(13).trim().toLowerCase(Locale.ROOT);
            }
            p.data = Arrays.copyOfRange(body, headEnd + 4, next);
            if (p.name != null) parts.put(p.name, p);
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- small helpers ----
    private MediaObject mediaByIri(String iri) {
        Matcher m = Pattern.compile("(\\d+)$").matcher(iri == null ? "" : iri);
        MediaObject found = m.find() ? media.get(Integer.parseInt(m.group(1))) : null;
        if (found == null) throw new BadRequest(400, "unknown media '" + iri + "' (expected /api/media/<id>)");
        return found;
    }

    /** An MP4/QuickTime file has an "ftyp" box at offset 4. */
    private static boolean isMp4(Path f) {
        try (InputStream in = Files.newInputStream(f)) {
            byte[] head = in.readNBytes(8);
            return head.length == 8 && new String(head, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp");
        } catch (IOException e) {
            return false;
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        try { return q.containsKey(key) ? Integer.parseInt(q.get(key).trim()) : def; }
        catch (NumberFormatException e) { throw new BadRequest(400, key + " must be a number"); }
    }

    private static String absolute(String base, String url) {
        return url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? url : base + url.replaceFirst("^/+", "");
    }

    private static String safeName(String name) {
        String n = name.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        return n.isEmpty() || n.startsWith(".") ? "file" + n : n;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String now() { return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(); }

    private static String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
