// Stand-in news server: serves, on 127.0.0.1, the paths the apps call on the outside news APIs
// (sports feed, news detail, article API) from a JSON data file given at start.
package newsserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;

public final class NewsServer {
    private static final class Category { int id; String name; }
    private static final class Article { String id; int typeId; String title; String content; long createTime; String coverImg; }
    private static final class Data { List<Category> categories; List<Article> articles; }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter CTIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.of("Asia/Shanghai"));
    private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Data data;

    private NewsServer(HttpServer server, Data data) { this.server = server; this.data = data; }

    public static NewsServer start(Path dataFile, int port) throws IOException {
        Data data;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            // The data file is read once here, so later edits to it are not served until restart,
            // unlike the live APIs whose content changes.
            data = GSON.fromJson(r, Data.class);
        }
        NewsServer ns = new NewsServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), data);
        ns.server.createContext("/", ns::handle);
        ns.server.setExecutor(ns.executor);
        ns.server.start();
        return ns;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); executor.shutdown(); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            boolean get = "GET".equals(ex.getRequestMethod()), post = "POST".equals(ex.getRequestMethod());
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            // Any API key in the query is ignored here, while the real sports feed refuses
            // requests that lack a valid key.
            if (get && path.equals("/tiyu/index")) {
                int num = toInt(q.get("num"), 10), page = toInt(q.get("page"), 1);
                List<Object> list = new ArrayList<>();
                for (Article a : slice(data.articles, (long) (page - 1) * num, num))
                    list.add(map("title", a.title, "ctime", CTIME.format(Instant.ofEpochMilli(a.createTime)),
                            "picUrl", a.coverImg, "url", url() + "/news/" + a.id + ".html"));
                send(ex, 200, JSON, map("code", 200, "msg", "success", "newslist", list));
            } else if (get && path.equals("/dong-tai/toutiao-new")) {
                Article a = find(q.get("msgid"));
                if (a == null) send(ex, 404, JSON, map("code", 404, "msg", "not found"));
                else send(ex, 200, JSON, map("code", 200, "data", map("data", map("msgTitle", a.title,
                        "cTime", String.valueOf(a.createTime / 1000), "msgContent", a.content))));
            } else if (get && path.equals("/content/article/type/list")) {
                send(ex, 200, JSON, map("code", "100", "data", data.categories));
            } else if (post && path.equals("/content/article/find/list")) {
                int pageNo, pageSize;
                String typeId;
                try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                    JsonObject body = JsonParser.parseReader(in).getAsJsonObject();
                    pageNo = Integer.parseInt(str(body, "pageNo", "0").trim());
                    pageSize = Integer.parseInt(str(body, "pageSize", "10").trim());
                    typeId = str(body, "typeId", "").trim();
                } catch (RuntimeException e) {
                    send(ex, 400, JSON, map("code", "400", "msg", "bad request"));
                    return;
                }
                List<Article> matching = new ArrayList<>();
                for (Article a : data.articles) if (typeId.isEmpty() || typeId.equals("" + a.typeId)) matching.add(a);
                List<Object> list = new ArrayList<>();
                for (Article a : slice(matching, (long) pageNo * pageSize, pageSize))
                    list.add(map("id", a.id, "title", a.title, "createTime", a.createTime, "coverImg", a.coverImg));
                send(ex, 200, JSON, map("code", "100", "data", list));
            } else if (get && path.startsWith("/content/article/info/")) {
                Article a = find(path.substring("/content/article/info/".length()));
                send(ex, 200, JSON, a == null ? map("code", "404", "data", null) : map("code", "100",
                        "data", map("title", a.title, "content", url() + "/article/" + a.id + ".html")));
            } else if (get && (path.startsWith("/article/") || path.startsWith("/news/")) && path.endsWith(".html")) {
                Article a = find(path.substring(path.indexOf('/', 1) + 1, path.length() - 5));
                if (a == null) send(ex, 404, HTML, "Not Found");
                else send(ex, 200, HTML, "<html><head><meta charset=\"utf-8\"><title>" + a.title
                        + "</title></head><body><h1>" + a.title + "</h1>" + a.content + "</body></html>");
            } else send(ex, 404, JSON, map("code", 404, "msg", "not found"));
        } finally {
            ex.close();
        }
    }

    private Article find(String id) {
        for (Article a : data.articles) if (a.id.equals(id)) return a;
        return null;
    }

    private static List<Article> slice(List<Article> all, long from, int count) {
        if (from < 0 || count <= 0 || from >= all.size()) return new ArrayList<>();
        return all.subList((int) from, (int) Math.min(all.size(), from + count));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    private static int toInt(String s, int def) {
        try { int v = Integer.parseInt(s.trim()); return v > 0 ? v : def; } catch (RuntimeException e) { return def; }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) try {
                m.put(part.substring(0, i), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException ignored) { /* skip malformed pair */ }
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8099).url());
    }
}
