package net.ralrivel.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server replacement: one small program on the JDK's HTTP server that answers both apps.
 * Pinaster posts to /pinaster/api and wepass to /wepass/api, with the form parameter "method"
 * naming the call. Each app's methods live in classes named in {@link #AREAS}, each with
 * {@code public static void register(StubServer.App app)}; the state is in memory and starts
 * from the seed files under /server/APP/ on the class path. GET /reset starts both apps afresh.
 * Port: system property stub.server.port (default 8765), on the host of stub.server.host (this
 * machine by default). Every address it hands out is built from these two settings.
 */
public final class StubServer {

    /** The method classes of each app, loaded when present. */
    static final String[] AREAS = {
            "pinaster.StartMethods", "pinaster.AccountMethods", "pinaster.ExamMethods",
            "pinaster.LessonMethods", "pinaster.StudyMethods",
            "wepass.StartMethods", "wepass.AccountMethods", "wepass.ExamMethods", "wepass.LessonMethods",
            "wepass.LiveMethods", "wepass.MallMethods", "wepass.StudyMethods"};

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A failed call: answered as {"code":code,"msg":msg}. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public interface Handler {
        /** Returns the data of the answer (any object Gson can write, or a JsonElement). */
        Object handle(Call call) throws Exception;
    }

    /** One request: its form and query parameters, and the files of a multipart body by part name. */
    public static class Call {
        public final App app;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;

        Call(App app, Map<String, String> params, Map<String, byte[]> files) {
            this.app = app;
            this.params = params;
            this.files = files;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String orElse) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? orElse : value;
        }

        public int getInt(String name, int orElse) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return orElse;
            }
        }

        /** The value, or an ApiError(1, "NAME is required") when it is missing. */
        public String require(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(1, name + " is required");
            }
            return value;
        }
    }

    /** One app: its methods and its state, shared by all its method classes. */
    public static class App {
        public final String name;
        public final Map<String, Handler> methods = new ConcurrentHashMap<>();
        /**
         * Files served under /APP/media/NAME (video playlists and their segments, uploads, packages
         * made from the seeds), by NAME; a NAME not held here is served from the class path's
         * /server/APP/media/NAME (plain placeholder pictures, pages and files) when it is there.
         */
        public final Map<String, byte[]> media = new ConcurrentHashMap<>();
        /** The address under which media FILE is served: /APP/media/FILE on the host and port of the settings. */
        public String mediaUrl(String file) {
            return "http://" + host() + ":" + port() + "/" + name + "/media/" + file;
        }

        /** Serves the video NAME under /APP/media/: the playlist NAME.m3u8 of two 10 s segments. */
        public void video(String name) {
            media.put(name + ".m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + name + "_0.ts\n"
                    + "#EXTINF:10,\n" + name + "_1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < 2; i++) {
                byte[] segment = new byte[188 * 4];
                for (int packet = 0; packet < segment.length; packet += 188) {
                    segment[packet] = 0x47;
                    segment[packet + 1] = (byte) i;
                }
                media.put(name + "_" + i + ".ts", segment);
            }
        }

        /** State that method classes share, by a key of their own choosing. */
        public final Map<String, Object> state = new ConcurrentHashMap<>();

        App(String name) {
            this.name = name;
        }

        public void on(String method, Handler handler) {
            methods.put(method, handler);
        }

        /** The seed file /server/APP/FILE on the class path, parsed afresh. */
        public JsonElement seed(String file) {
            InputStream in = StubServer.class.getResourceAsStream("/server/" + name + "/" + file);
            if (in == null) {
                throw new IllegalStateException("no seed " + name + "/" + file);
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Shared state under key, made by factory the first time. */
        @SuppressWarnings("unchecked")
        public <T> T shared(String key, java.util.function.Supplier<T> factory) {
            return (T) state.computeIfAbsent(key, k -> factory.get());
        }
    }

    /** Page pageNo (from 1) of pageSize items. */
    public static JsonArray page(List<? extends JsonElement> items, int pageNo, int pageSize) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < Math.min(items.size(), pageNo * pageSize); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static HttpServer server;
    private static final Map<String, App> APPS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("server replacement on http://" + host() + ":" + port() + "/{pinaster,wepass}/api");
    }

    /** The state and methods of APP, for test code that must set what no screen of the app can. */
    public static App app(String name) {
        return APPS.get(name);
    }

    /** The host setting: the address of this machine that the apps reach the server by. */
    public static String host() {
        return System.getProperty("stub.server.host", "127.0.0.1");
    }

    public static int port() {
        return Integer.parseInt(System.getProperty("stub.server.port", "8765"));
    }

    /** Starts the server once per JVM; when the port is taken by an earlier start, resets it. */
    public static synchronized void ensureStarted() {
        if (server != null) {
            reset();
            return;
        }
        try {
            start();
        } catch (BindException e) {
            // Another class loader of this JVM (or an earlier run) holds the port: start it afresh.
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host() + ":" + port() + "/reset").openConnection();
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException io) {
                throw new IllegalStateException(io);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void start() throws IOException {
        HttpServer created = HttpServer.create(new InetSocketAddress(host(), port()), 0);
        reset();
        for (String app : new String[]{"pinaster", "wepass"}) {
            created.createContext("/" + app + "/api", exchange -> answer(app, exchange));
            created.createContext("/" + app + "/media/", exchange -> {
                String name = exchange.getRequestURI().getPath().substring(app.length() + 8);
                byte[] file = APPS.get(app).media.get(name);
                if (file == null) {
                    try (InputStream in = StubServer.class.getResourceAsStream("/server/" + app + "/media/" + name)) {
                        file = in == null ? null : in.readAllBytes();
                    }
                }
                String type = java.net.URLConnection.guessContentTypeFromName(name);
                if (type != null) {
                    exchange.getResponseHeaders().set("Content-Type", type);
                }
                exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                if (file != null) {
                    exchange.getResponseBody().write(file);
                }
                exchange.close();
            });
        }
        created.createContext("/reset", exchange -> {
            reset();
            send(exchange, "{\"code\":0}");
        });
        created.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        created.start();
        server = created;
    }

    /** Forgets all state and registers every app's methods afresh from the seeds. */
    public static synchronized void reset() {
        for (String name : new String[]{"pinaster", "wepass"}) {
            App app = new App(name);
            for (String area : AREAS) {
                if (!area.startsWith(name + ".")) {
                    continue;
                }
                try {
                    Class.forName("net.ralrivel.server." + area).getMethod("register", App.class).invoke(null, app);
                } catch (ClassNotFoundException absent) {
                    // an area without a method class registers nothing
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(area, e);
                }
            }
            APPS.put(name, app);
        }
    }

    private static void answer(String appName, HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (contentType == null || !contentType.startsWith("multipart/")) {
            parse(body.toString(StandardCharsets.UTF_8), params);
        } else {
            parts(body.toString(StandardCharsets.ISO_8859_1), contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0], params, files);
        }
        App app = APPS.get(appName);
        JsonObject answer = new JsonObject();
        String method = params.get("method");
        Handler handler = method == null ? null : app.methods.get(method);
        if (handler == null) {
            answer.addProperty("code", 404);
            answer.addProperty("msg", "unknown method " + method);
        } else {
            try {
                Object data = handler.handle(new Call(app, params, files));
                answer.addProperty("code", 0);
                answer.addProperty("msg", "success");
                answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            } catch (ApiError e) {
                answer.addProperty("code", e.code);
                answer.addProperty("msg", e.getMessage());
            } catch (Exception e) {
                answer.addProperty("code", 500);
                answer.addProperty("msg", String.valueOf(e));
            }
        }
        send(exchange, GSON.toJson(answer));
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The parts of a multipart body (read byte for byte as ISO-8859-1): files by name, text parts into params. */
    private static void parts(String body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (start < 0 || !name.find() || name.start() > start) {
                continue;
            }
            byte[] content = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, start).contains("filename=")) {
                files.put(name.group(1), content);
            } else {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
