/*
 * Stand-in for the store backend, which cannot be had here: a small HTTPS server on the JDK's
 * HttpsServer and Gson that answers the app's API (model/backendService/ApiInterface.java) and serves the
 * APK, icon and banner files, computing every answer from data/catalogue.json and what the app
 * sent. Feedback, device tokens, sessions and the view/download counters live in memory while it
 * runs.
 *
 * Run: java -cp <classes>:gson.jar storeserver.StoreServer [dataDir [workDir [port]]]
 * (or -Dstore.dataDir, -Dstore.workDir, -Dstore.port; defaults stubs/server/data,
 * target/store-server, 443). It listens on 127.0.0.1 only, makes workDir/keystore.p12 (a
 * self-signed certificate for the hosts the app names) and workDir/truststore.p12 with keytool
 * when they are missing, and exits 0 with "store server already running" when the port is taken.
 */
package storeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StoreServer {

    /** Every https host the app's code names; the certificate lists them all. */
    static final String[] HOSTS = {"backend.example", "catalog-host.example", "cdn-proxy.example",
            "downloads.example", "icons.catalog.example", "proxy-files.shop.example",
            "proxy-mobile-app.shop.example", "proxy-store.example", "proxy.catalog-host.example",
            "shop.example", "localhost"};
    static final String PASSWORD = "changeit";
    static final String API = "/api/v1/";
    static final String FILES = "/apps/app/";
    /** The folders under /apps/app/ that hold files the app downloads. */
    static final Set<String> FILE_DIRS = new HashSet<>(Arrays.asList(
            "apk", "findorra/apk", "images/appicons", "images/banner"));

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final File filesDir;
    private final JsonArray categories;
    private final JsonObject lastVer;
    private final List<JsonObject> apps = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    /** Session id (cookie "sid") to the CSRF token handed out with it. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Registered push tokens. */
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private long nextFeedbackId, nextDeviceId = 1;

    /** An answer other than 200, sent as {"message": ...}. */
    static class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    StoreServer(File dataDir) throws IOException {
        JsonObject catalogue;
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dataDir, "catalogue.json")), StandardCharsets.UTF_8)) {
            catalogue = gson.fromJson(in, JsonObject.class);
        }
        filesDir = new File(dataDir, "files");
        categories = catalogue.getAsJsonArray("categories");
        lastVer = catalogue.getAsJsonObject("lastVer");
        for (JsonElement e : catalogue.getAsJsonArray("applications")) apps.add(e.getAsJsonObject());
        for (JsonElement e : catalogue.getAsJsonArray("feedbacks")) {
            feedbacks.add(e.getAsJsonObject());
            nextFeedbackId = Math.max(nextFeedbackId, e.getAsJsonObject().get("id").getAsLong());
        }
        nextFeedbackId++;
    }

    static PrintStream requests;

    public static void main(String[] args) throws Exception {
        String dataDir = args.length > 0 ? args[0] : System.getProperty("store.dataDir", "stubs/server/data");
        String workDir = args.length > 1 ? args[1] : System.getProperty("store.workDir", "target/store-server");
        int port = Integer.parseInt(args.length > 2 ? args[2] : System.getProperty("store.port", "443"));

        StoreServer store = new StoreServer(new File(dataDir));
        SSLContext ssl = sslContext(new File(workDir));
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        } catch (BindException e) {
            if (e.getMessage() == null || !e.getMessage().contains("in use")) throw e;
            System.out.println("store server already running");
            return;
        }
        requests = new PrintStream(new FileOutputStream(new File(workDir, "requests.log")), true, "UTF-8");
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", store::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("store server listening on " + port);
    }

    /** Loads workDir/keystore.p12, making it and workDir/truststore.p12 with keytool first if missing. */
    static SSLContext sslContext(File workDir) throws Exception {
        File keystore = new File(workDir, "keystore.p12");
        File truststore = new File(workDir, "truststore.p12");
        workDir.mkdirs();
        if (!keystore.exists()) {
            truststore.delete();
            StringBuilder san = new StringBuilder("SAN=");
            for (String host : HOSTS) san.append("dns:").append(host).append(',');
            san.append("ip:127.0.0.1");
            keytool("-genkeypair", "-alias", "store", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=backend.example, O=store server stand-in", "-ext", san.toString(),
                    "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        }
        if (!truststore.exists()) {
            File cert = new File(workDir, "store.crt");
            keytool("-exportcert", "-rfc", "-alias", "store", "-keystore", keystore.getPath(), "-storepass", PASSWORD,
                    "-file", cert.getPath());
            // Certificates stored unencrypted and without a MAC: a JVM reads the truststore whether or
            // not it is given -Djavax.net.ssl.trustStorePassword.
            keytool("-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
                    "-importcert", "-noprompt", "-alias", "store", "-file", cert.getPath(), "-storetype", "PKCS12",
                    "-keystore", truststore.getPath(), "-storepass", PASSWORD);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] out = readAll(p.getInputStream());
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith(FILES)) {
                serveFile(ex, path.substring(FILES.length()));
            } else {
                JsonObject body;
                synchronized (this) {
                    body = api(ex, path, query(ex.getRequestURI().getRawQuery()));
                }
                send(ex, 200, body);
            }
        } catch (HttpError e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", e.getMessage());
            send(ex, e.code, error);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Internal server error: " + e);
            send(ex, 500, error);
        } finally {
            ex.close();
        }
    }

    /** Logs the request to workDir/requests.log before its answer goes out, so a client that has it can read the line. */
    static void log(HttpExchange ex, int code) {
        requests.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
    }

    JsonObject api(HttpExchange ex, String path, Map<String, String> q) throws HttpError, IOException {
        String method = ex.getRequestMethod();
        if (path.equals("/csrfToken")) {
            requireGet(method);
            return csrfToken(ex);
        }
        if (!path.startsWith(API)) throw new HttpError(404, "Not found: " + path);
        String endpoint = path.substring(API.length());
        if (endpoint.equals("app/get-app-with-package-name-list")) {
            if (!method.equals("POST")) throw new HttpError(405, "Use POST");
            return appsWithPackageNames(ex);
        }
        requireGet(method);
        switch (endpoint) {
            case "app/get-all-apps":
                return page(apps, q);
            case "app/get-all-top-apps": {
                List<JsonObject> top = new ArrayList<>();
                for (JsonObject app : apps) if (flag(app, "topApp")) top.add(app);
                return page(top, q);
            }
            case "app/get-apps-by-category": {
                long categoryId = number(q, "categoryId", null);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject app : apps) if (categoryOf(app) == categoryId) list.add(app);
                return page(list, q);
            }
            case "app/search":
                return page(search(q.get("query")), q);
            case "app/get-by-package-name": {
                String packageName = q.get("packageName");
                if (packageName == null || packageName.isEmpty()) throw new HttpError(400, "packageName is required");
                for (JsonObject app : apps)
                    if (packageName.equals(app.get("packageName").getAsString())) return details(app);
                throw new HttpError(404, "No application with package name " + packageName);
            }
            case "app/get-by-id": {
                long id = number(q, "id", null);
                JsonObject app = appById(id);
                if (app == null) throw new HttpError(404, "No application with id " + id);
                return details(app);
            }
            case "app/get-banners": {
                JsonArray banners = new JsonArray();
                for (JsonObject app : apps) if (flag(app, "appBannerStatus")) banners.add(app);
                JsonObject result = new JsonObject();
                result.add("applications", banners);
                return result;
            }
            case "get-all-categories": {
                JsonObject result = new JsonObject();
                result.add("categories", categories);
                return result;
            }
            case "get-last-version":
                return lastVersion();
            case "feedback/get-feedback-by-app-id":
                return feedbacks(q);
            case "feedback/add-feedback":
                return addFeedback(q);
            case "user-device/add-user-device":
                return addUserDevice(q);
            default:
                throw new HttpError(404, "Not found: " + path);
        }
    }

    static void requireGet(String method) throws HttpError {
        if (!method.equals("GET")) throw new HttpError(405, "Use GET");
    }

    /** A new session: the cookie "sid" and the CSRF token that goes with it. */
    JsonObject csrfToken(HttpExchange ex) {
        String sid = randomToken(16);
        String token = randomToken(24);
        sessions.put(sid, token);
        ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/; HttpOnly");
        JsonObject result = new JsonObject();
        result.addProperty("_csrf", token);
        return result;
    }

    /** The catalogue's apps whose package names are in the posted list; needs the session's CSRF token. */
    JsonObject appsWithPackageNames(HttpExchange ex) throws HttpError, IOException {
        String sid = null;
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("sid")) sid = pair[1];
            }
        }
        String token = ex.getRequestHeaders().getFirst("X-CSRF-Token");
        if (sid == null || token == null || !token.equals(sessions.get(sid)))
            throw new HttpError(403, "Invalid CSRF token or session");
        Set<String> names = new HashSet<>();
        try {
            JsonObject body = gson.fromJson(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
            for (JsonElement name : gson.fromJson(body.get("packageNameList").getAsString(), JsonArray.class))
                names.add(name.getAsString());
        } catch (RuntimeException e) {
            throw new HttpError(400, "Body must be {\"packageNameList\": \"[...]\"}");
        }
        JsonArray list = new JsonArray();
        for (JsonObject app : apps) if (names.contains(app.get("packageName").getAsString())) list.add(app);
        JsonObject meta = new JsonObject();
        meta.addProperty("currentPage", 1);
        meta.addProperty("total", list.size());
        JsonObject result = new JsonObject();
        result.add("applications", list);
        result.add("meta", meta);
        return result;
    }

    /** Apps whose name, package name, tags or description contain the query, ignoring case. */
    List<JsonObject> search(String query) {
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject app : apps) {
            for (String key : new String[]{"appName", "packageName", "tags", "appDescription"}) {
                if (app.has(key) && app.get(key).getAsString().toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(app);
                    break;
                }
            }
        }
        return found;
    }

    /** One page of the list (page counts from 1) with meta {currentPage, total}. */
    JsonObject page(List<JsonObject> list, Map<String, String> q) throws HttpError {
        long page = number(q, "page", 1L), limit = number(q, "limit", 20L);
        if (page < 1 || limit < 1) throw new HttpError(400, "page and limit must be at least 1");
        JsonArray items = new JsonArray();
        for (long i = (page - 1) * limit; i < list.size() && i < page * limit; i++) items.add(list.get((int) i));
        JsonObject meta = new JsonObject();
        meta.addProperty("currentPage", page);
        meta.addProperty("total", list.size());
        JsonObject result = new JsonObject();
        result.add("applications", items);
        result.add("meta", meta);
        return result;
    }

    /** The app with the others of its category; counts a view. */
    JsonObject details(JsonObject app) {
        app.addProperty("view", app.get("view").getAsLong() + 1);
        JsonArray one = new JsonArray();
        one.add(app);
        JsonArray similar = new JsonArray();
        for (JsonObject other : apps)
            if (other != app && categoryOf(other) == categoryOf(app)) similar.add(other);
        JsonObject result = new JsonObject();
        result.add("applications", one);
        result.add("similarApplications", similar);
        return result;
    }

    JsonObject lastVersion() {
        long views = 0, downloads = 0;
        for (JsonObject app : apps) {
            views += app.get("view").getAsLong();
            downloads += app.get("download").getAsLong();
        }
        JsonObject result = new JsonObject();
        result.addProperty("title", "Last version");
        result.add("lastVer", lastVer);
        result.addProperty("totalView", views);
        result.addProperty("totalDownload", downloads);
        return result;
    }

    /** The app's feedback, newest first, paged. */
    JsonObject feedbacks(Map<String, String> q) throws HttpError {
        long appId = number(q, "id", null);
        if (appById(appId) == null) throw new HttpError(404, "No application with id " + appId);
        long page = number(q, "page", 1L), limit = number(q, "limit", 20L);
        if (page < 1 || limit < 1) throw new HttpError(400, "page and limit must be at least 1");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject feedback : feedbacks) if (feedback.get("appId").getAsLong() == appId) list.add(feedback);
        list.sort((a, b) -> Long.compare(b.get("createdAt").getAsLong(), a.get("createdAt").getAsLong()));
        JsonArray items = new JsonArray();
        for (long i = (page - 1) * limit; i < list.size() && i < page * limit; i++) items.add(list.get((int) i));
        long lastPage = Math.max(1, (list.size() + limit - 1) / limit);
        JsonObject meta = new JsonObject();
        meta.addProperty("currentPage", page);
        meta.addProperty("perPage", limit);
        meta.addProperty("total", list.size());
        meta.addProperty("lastPage", lastPage);
        String base = API + "feedback/get-feedback-by-app-id?id=" + appId + "&limit=" + limit + "&page=";
        JsonObject links = new JsonObject();
        links.addProperty("first", base + 1);
        links.addProperty("last", base + lastPage);
        if (page > 1) links.addProperty("prev", base + (page - 1));
        if (page < lastPage) links.addProperty("next", base + (page + 1));
        JsonObject result = new JsonObject();
        result.addProperty("title", "Feedback");
        result.add("appFeedbacks", items);
        result.add("links", links);
        result.add("meta", meta);
        return result;
    }

    JsonObject addFeedback(Map<String, String> q) throws HttpError {
        String comment = q.get("comment");
        if (comment == null || comment.trim().isEmpty()) throw new HttpError(400, "comment is required");
        if (!q.containsKey("appId") || appById(number(q, "appId", null)) == null)
            throw new HttpError(400, "Unknown application: " + q.get("appId"));
        long now = System.currentTimeMillis();
        JsonObject feedback = new JsonObject();
        feedback.addProperty("id", nextFeedbackId++);
        feedback.addProperty("appId", number(q, "appId", null));
        if (q.containsKey("apkId")) feedback.addProperty("apkId", number(q, "apkId", null));
        if (q.containsKey("userId")) feedback.addProperty("userId", number(q, "userId", null));
        feedback.addProperty("comment", comment);
        feedback.addProperty("admin", "true".equals(q.get("isAdmin")));
        feedback.addProperty("createdAt", now);
        feedback.addProperty("updatedAt", now);
        feedbacks.add(feedback);
        JsonObject result = new JsonObject();
        result.addProperty("title", "Feedback");
        result.add("appFeedback", feedback);
        result.addProperty("message", "Feedback added");
        return result;
    }

    /** Registers token, dropping oldToken when it is given. */
    JsonObject addUserDevice(Map<String, String> q) throws HttpError {
        String token = q.get("token");
        if (token == null || token.isEmpty()) throw new HttpError(400, "token is required");
        String oldToken = q.get("oldToken");
        boolean replaced = oldToken != null && devices.remove(oldToken) != null;
        long now = System.currentTimeMillis();
        JsonObject device = devices.get(token);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", nextDeviceId++);
            device.addProperty("token", token);
            device.addProperty("createdAt", now);
            devices.put(token, device);
        }
        if (q.containsKey("type")) device.addProperty("type", q.get("type"));
        device.addProperty("updatedAt", now);
        JsonObject result = new JsonObject();
        result.add("userDevice", device);
        result.addProperty("message", replaced ? "Token replaced" : "Token registered");
        return result;
    }

    /**
     * Sends a file under files/apps/app/; a name may also be given lower-cased and without its
     * extension, as UpdateApp asks for APKs. An APK counts a download.
     */
    void serveFile(HttpExchange ex, String relative) throws IOException, HttpError {
        requireGet(ex.getRequestMethod());
        int slash = relative.lastIndexOf('/');
        String dir = slash < 0 ? "" : relative.substring(0, slash);
        String name = relative.substring(slash + 1);
        if (!FILE_DIRS.contains(dir) || name.isEmpty() || name.contains("\\")) throw new HttpError(404, "Not found: " + relative);
        File folder = new File(filesDir, "apps/app/" + dir);
        File file = null;
        String[] names = folder.list();
        if (names != null) {
            Arrays.sort(names);
            for (String candidate : names) {
                int dot = candidate.lastIndexOf('.');
                String bare = dot < 0 ? candidate : candidate.substring(0, dot);
                if (candidate.equals(name) || (file == null && (candidate.equalsIgnoreCase(name)
                        || bare.toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT)))))
                    file = new File(folder, candidate);
            }
        }
        if (file == null || !file.isFile()) throw new HttpError(404, "Not found: " + relative);
        synchronized (this) {
            countDownload(dir, file.getName());
        }
        String type = file.getName().endsWith(".png") ? "image/png"
                : file.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        byte[] data = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", type);
        log(ex, 200);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    void countDownload(String dir, String fileName) {
        if (dir.equals("findorra/apk") && fileName.equals(lastVer.get("apkUrl").getAsString())) {
            lastVer.addProperty("download", lastVer.get("download").getAsLong() + 1);
        } else if (dir.equals("apk")) {
            for (JsonObject app : apps) {
                for (JsonElement e : app.getAsJsonArray("apks")) {
                    JsonObject apk = e.getAsJsonObject();
                    if (fileName.equals(apk.get("apkUrl").getAsString())) {
                        apk.addProperty("download", apk.get("download").getAsLong() + 1);
                        app.addProperty("download", app.get("download").getAsLong() + 1);
                    }
                }
            }
        }
    }

    JsonObject appById(long id) {
        for (JsonObject app : apps) if (app.get("id").getAsLong() == id) return app;
        return null;
    }

    static long categoryOf(JsonObject app) {
        return app.getAsJsonObject("appCategoryLookupId").get("id").getAsLong();
    }

    static boolean flag(JsonObject app, String key) {
        return app.has(key) && app.get(key).getAsBoolean();
    }

    /** A whole-number query parameter; 400 when it is missing without a default or not a number. */
    static long number(Map<String, String> q, String key, Long fallback) throws HttpError {
        String value = q.get(key);
        if (value == null || value.isEmpty()) {
            if (fallback == null) throw new HttpError(400, key + " is required");
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, key + " must be a number");
        }
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            String[] pair = part.split("=", 2);
            q.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        return q;
    }

    void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] data;
        synchronized (this) {
            data = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        log(ex, code);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
