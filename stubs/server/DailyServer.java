/*
 * Stand-in for the daily article service that DailyApi (com.elvitro.notepad.daily) talks to: pages
 * of articles newest first, a random article, likes per signed-in user and submissions. Articles
 * are kept in memory; main() starts from stubs/server/articles.tsv when it is there (one article a
 * line: date, type, author, title, content with "\n" for a line break, split by tabs).
 * A Bearer token counts when it carries UserServer's signature (user id, "-", nonce, ".", then
 * HMAC-SHA256 of the part before the dot with the shared key), so both stand-ins agree on who is
 * signed in without sharing memory; a token without it is answered 401.
 *
 * Run: javac -d target/stub-servers stubs/server/*.java && java -cp target/stub-servers stubs.server.DailyServer <port> [articles.tsv]   (the app then runs with -Ddaily.api.url=http://127.0.0.1:<port>)
 */
package stubs.server;

import static stubs.server.StubHttp.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class DailyServer {

    final HttpServer http;
    public final List<Map<String, Object>> articles = new ArrayList<>();
    /** User ids that liked each article, by article id. */
    final Map<Object, Set<String>> likes = new HashMap<>();
    final Random random = new Random();

    public DailyServer(int port) throws IOException {
        http = serve(port, this::handle);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized Map<String, Object> add(String date, String type, String author, String title, String content) {
        Map<String, Object> article = obj("id", articles.size() + 1, "title", title, "author", author, "type", type,
                "content", content, "articleDate", date, "likeCount", 0);
        articles.add(article);
        likes.put(article.get("id"), new HashSet<>());
        return article;
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String body = body(ex);
            String path = ex.getRequestURI().getRawPath();
            if (!signed(ex, body)) return;
            String token = token(ex);
            String userId = token == null ? null : userOf(token);
            if (token != null && userId == null || path.equals("/api/daily/like") && userId == null) {
                send(ex, 401, json(obj("code", 401, "msg", "请先登录")));
                return;
            }
            send(ex, 200, route(path, input(ex, body), userId));
        } catch (Exception e) {
            send(ex, 400, fail("请求格式错误"));
        }
    }

    String route(String path, Map<String, String> in, String userId) {
        List<Map<String, Object>> newest = new ArrayList<>(articles);
        newest.sort(Comparator.comparing((Map<String, Object> a) -> (String) a.get("articleDate"))
                .thenComparing(a -> (Integer) a.get("id")).reversed());
        switch (path) {
            case "/api/daily/page": {
                int page = Math.max(1, Integer.parseInt(in.getOrDefault("page", "1")));
                int size = Math.min(20, Math.max(1, Integer.parseInt(in.getOrDefault("size", "20"))));
                List<Object> list = new ArrayList<>();
                for (int i = (page - 1) * size; i < Math.min(newest.size(), page * size); i++) {
                    list.add(shown(newest.get(i), userId));
                }
                return ok(obj("list", list, "total", newest.size()));
            }
            case "/api/daily/random":
                if (articles.isEmpty()) return fail("暂无文章");
                return ok(obj("article", shown(articles.get(random.nextInt(articles.size())), userId)));
            case "/api/daily/like":
                for (Map<String, Object> article : articles) {
                    if (String.valueOf(article.get("id")).equals(in.get("id"))) {
                        if (likes.get(article.get("id")).add(userId)) {
                            article.put("likeCount", (Integer) article.get("likeCount") + 1);
                        }
                        return ok(obj("article", shown(article, userId)));
                    }
                }
                return fail("文章不存在");
            case "/api/daily/submit":
                for (String key : new String[]{"title", "author", "type", "content"}) {
                    if (in.get(key) == null || in.get(key).trim().isEmpty()) return fail("请填写完整的标题、作者、类型和内容");
                }
                add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), in.get("type"), in.get("author"),
                        in.get("title"), in.get("content"));
                return ok(null);
            default:
                return fail("接口不存在");
        }
    }

    Map<String, Object> shown(Map<String, Object> article, String userId) {
        Map<String, Object> copy = new LinkedHashMap<>(article);
        copy.put("liked", likes.get(article.get("id")).contains(userId));
        return copy;
    }

    /** The user id a UserServer token was signed for, or null. */
    static String userOf(String token) {
        int dot = token.lastIndexOf('.');
        if (dot < 0 || !hmac(token.substring(0, dot)).equals(token.substring(dot + 1))) return null;
        return token.substring(0, dot).split("-")[0];
    }

    /** Adds the articles of a data file (date, type, author, title, text; tab-separated), if it is there. */
    public void load(Path file) throws IOException {
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                if (f.length == 5) add(f[0], f[1], f[2], f[3], f[4].replace("\\n", "\n"));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        DailyServer server = new DailyServer(Integer.parseInt(args[0]));
        server.load(Path.of(args.length > 1 ? args[1] : "stubs/server/articles.tsv"));
        System.out.println("daily article server on http://127.0.0.1:" + server.port() + ", " + server.articles.size() + " articles");
    }
}
