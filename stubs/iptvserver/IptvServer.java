/*
 * Stand-in for the IPTV provider's server (an "Xtream Codes"-style panel). It serves the account's
 * catalogue from the data files beside it (stubs/iptvserver/data), for the tests and the start
 * command. Plain JDK only: the data files are served as text and read with a few regular
 * expressions that fit those flat JSON files, not a general JSON parser.
 */
package iptvserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class IptvServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String DENIED = "{\"user_info\":{\"auth\":0}}";
    /** A flat JSON object (the data files hold no nested objects and no braces inside strings). */
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    private static final List<String> FILES = List.of("account.json", "live_categories.json",
            "live_streams.json", "vod_categories.json", "vod_streams.json", "series_episodes.json",
            "xmltv.xml");

    private final Map<String, byte[]> files = new HashMap<>();
    private final String username;
    private final String password;
    /** Movie stream_id and episode id -> container_extension; live stream_ids with tv_archive 1. */
    private final Map<String, String> movies = new HashMap<>();
    private final Map<String, String> episodes = new HashMap<>();
    private final Set<String> archiveChannels = new HashSet<>();
    private final HttpServer server;
    private final ExecutorService executor;

    public IptvServer(File dataDir, int port) throws IOException {
        for (String name : FILES) {
            files.put(name, Files.readAllBytes(new File(dataDir, name).toPath()));
        }
        String account = text("account.json");
        username = field(account, "username");
        password = field(account, "password");
        for (String o : objects("vod_streams.json")) {
            movies.put(field(o, "stream_id"), field(o, "container_extension"));
        }
        for (String o : objects("series_episodes.json")) {
            episodes.put(field(o, "id"), field(o, "container_extension"));
        }
        for (String o : objects("live_streams.json")) {
            if ("1".equals(field(o, "tv_archive"))) {
                archiveChannels.add(field(o, "stream_id"));
            }
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/iptvserver/data");
        IptvServer server = new IptvServer(dataDir, port);
        server.start();
        System.out.println("IPTV server on http://127.0.0.1:" + server.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.equals("/player_api.php") || path.equals("/xmltv.php")) {
                Map<String, String> q = query(ex);
                if (!authorised(q.get("username"), q.get("password"))) {
                    send(ex, 401, JSON, DENIED);
                } else if (path.equals("/xmltv.php")) {
                    send(ex, 200, "application/xml; charset=utf-8", files.get("xmltv.xml"));
                } else {
                    api(ex, q.getOrDefault("action", ""));
                }
            } else {
                media(ex, path.split("/", -1));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", "Server error: " + e);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String action) throws IOException {
        String file = switch (action) {
            case "get_live_categories" -> "live_categories.json";
            case "get_vod_categories" -> "vod_categories.json";
            case "get_live_streams" -> "live_streams.json";
            case "get_vod_streams" -> "vod_streams.json";
            default -> null;
        };
        if (file == null) {
            send(ex, 400, JSON, "{\"error\":\"unknown action\"}");
        } else {
            send(ex, 200, JSON, files.get(file));
        }
    }

    /** Serves /movie/U/P/id.ext, /series/U/P/id.ext and /timeshift/U/P/a/b/id.ext. */
    private void media(HttpExchange ex, String[] raw) throws IOException {
        String[] segments = new String[raw.length];
        for (int i = 0; i < raw.length; i++) {
            segments[i] = URLDecoder.decode(raw[i].replace("+", "%2B"), UTF_8); // '+' is literal in a path
        }
        String kind = segments.length > 1 ? segments[1] : "";
        int parts = switch (kind) {
            case "movie", "series" -> 5;
            case "timeshift" -> 7;
            default -> 0;
        };
        if (parts == 0 || segments.length != parts) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        if (!authorised(segments[2], segments[3])) {
            send(ex, 401, JSON, DENIED);
            return;
        }
        String name = segments[parts - 1];
        int dot = Math.max(name.lastIndexOf('.'), 0);
        String id = name.substring(0, dot);
        String ext = dot > 0 ? name.substring(dot + 1) : "";
        boolean found = !ext.isEmpty() && switch (kind) {
            case "movie" -> ext.equals(movies.get(id));
            case "series" -> ext.equals(episodes.get(id));
            default -> archiveChannels.contains(id) && !segments[4].isEmpty() && !segments[5].isEmpty();
        };
        if (!found) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        // Unlike a real IPTV server, which streams the video, any media path that is found gets
        // 4096 bytes of repeated text naming the kind and the id, whatever content type the
        // extension gives.
        byte[] body = (kind + " " + id + "\n").repeat(4096).getBytes(UTF_8);
        send(ex, 200, contentType(ext), Arrays.copyOf(body, 4096));
    }

    private static String contentType(String ext) {
        return switch (ext) {
            case "mp4" -> "video/mp4";
            case "mkv" -> "video/x-matroska";
            case "ts" -> "video/mp2t";
            case "m3u8" -> "application/vnd.apple.mpegurl";
            default -> "application/octet-stream";
        };
    }

    private boolean authorised(String user, String pass) {
        return username.equals(user) && password.equals(pass);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.putIfAbsent(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, int code, String type, String body)
            throws IOException {
        send(ex, code, type, body.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String text(String name) {
        return new String(files.get(name), UTF_8);
    }

    private List<String> objects(String name) {
        return OBJECT.matcher(text(name)).results().map(MatchResult::group).toList();
    }

    /** The value of a key in a flat JSON object, as text (quotes removed), or null when absent. */
    private static String field(String object, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key)
                + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))").matcher(object);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2);
    }
}
