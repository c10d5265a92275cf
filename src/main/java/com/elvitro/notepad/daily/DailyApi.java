/*
 * Client for a daily-article web service: page, random, like and submit each build a request and
 * pass it to request, which runs requestSync on a new thread and delivers the data or an error
 * text on the activity's UI thread. requestSync signs every call with an HMAC-SHA256 of timestamp,
 * method, route, query and body, and turns HTTP errors and non-zero code fields into exceptions.
 * Articles from page and random are merged into the shared catalog by id, and random may also set
 * homeArticle.
 */
package com.elvitro.notepad.daily;

import android.app.Activity;

import com.elvitro.userlibrary.DlyUserApi;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DailyApi {

    /**
     * 每日一文服务根地址。
     */
    public static final String BASE_URL = System.getProperty("daily.api.url", "https://notes-api.example");

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * remember locks on this list while merging, so other code touching it should hold the same
     * lock.
     */
    public static final List<DailyArticle> catalog = new ArrayList<>();
    /**
     * Written by random when updateHome is true or nothing is set yet; that happens inside the
     * callback on the UI thread.
     */
    public static DailyArticle homeArticle;

    public interface PageCallback { void onSuccess(List<DailyArticle> list, int total); void onError(String error); }
    public interface ArticleCallback { void onSuccess(DailyArticle article); void onError(String error); }
    public interface DoneCallback { void onSuccess(); void onError(String error); }

    private DailyApi() {}

    /**
     * page below 1 becomes 1; size is capped at 20 and any size below 1 also becomes 20, so size
     * 50 sends 20 and size 0 sends 20.
     */
    public static void page(final Activity activity, int page, int size, final PageCallback callback) {
        if (page < 1) page = 1;
        String query = "page=" + page + "&size=" + (size >= 1 ? Math.min(size, 20) : 20);
        request(activity, "GET", "/api/daily/page", query, "", new RawCallback() {
            @Override public void onSuccess(JSONObject data) {
                List<DailyArticle> list = new ArrayList<>();
                JSONArray array = data == null ? null : data.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        DailyArticle item = DailyArticle.from(array.optJSONObject(i));
                        // Items without a positive id are left out of both the list and catalog;
                        // total still comes from the server's total field, or 0 when data is null.
                        if (item.id > 0) {
                            list.add(item);
                            remember(item);
                        }
                    }
                }
                callback.onSuccess(list, data == null ? 0 : data.optInt("total"));
            }
            @Override public void onError(String error) { callback.onError(error); }
        });
    }

    /**
     * The callback always gets an article, a blank one with id 0 when data has none, but only a
     * positive id updates homeArticle and catalog.
     */
    public static void random(final Activity activity, final boolean updateHome, final ArticleCallback callback) {
        request(activity, "GET", "/api/daily/random", "", "", new RawCallback() {
            @Override public void onSuccess(JSONObject data) {
                DailyArticle article = DailyArticle.from(data == null ? null : data.optJSONObject("article"));
                if (article.id > 0) {
                    if (updateHome || homeArticle == null) homeArticle = article;
                    remember(article);
                }
                callback.onSuccess(article);
            }
            @Override public void onError(String error) { callback.onError(error); }
        });
    }

    /**
     * The body is built by concatenation, e.g. id 7 sends {"id":7}; the returned article is passed
     * on without being stored in catalog or homeArticle.
     */
    public static void like(final Activity activity, int id, final ArticleCallback callback) {
        request(activity, "POST", "/api/daily/like", "", "{\"id\":" + id + "}", new RawCallback() {
            @Override public void onSuccess(JSONObject data) {
                callback.onSuccess(DailyArticle.from(data == null ? null : data.optJSONObject("article")));
            }
            @Override public void onError(String error) { callback.onError(error); }
        });
    }

    /**
     * JSONObject escapes quotes and newlines in the fields; if building the body fails, a generic
     * error is reported and nothing is sent.
     */
    public static void submit(final Activity activity, String title, String author, String type, String content, final DoneCallback callback) {
        try {
            JSONObject body = new JSONObject();
            body.put("title", title);
            body.put("author", author);
            body.put("type", type);
            body.put("content", content);
            request(activity, "POST", "/api/daily/submit", "", body.toString(), new RawCallback() {
                @Override public void onSuccess(JSONObject data) { callback.onSuccess(); }
                @Override public void onError(String error) { callback.onError(error); }
            });
        } catch (Exception e) {
            callback.onError("请求失败");
        }
    }

    /**
     * Replaces an article with the same id in place and returns false, or appends it and returns
     * true; null or non-positive ids return false untouched.
     */
    public static boolean remember(DailyArticle article) {
        if (article == null || article.id <= 0) return false;
        synchronized (catalog) {
            for (int i = 0; i < catalog.size(); i++) {
                if (catalog.get(i).id == article.id) {
                    catalog.set(i, article);
                    return false;
                }
            }
            catalog.add(article);
            return true;
        }
    }

    private interface RawCallback {
        void onSuccess(JSONObject data);
        void onError(String error);
    }

    /**
     * Each call starts its own thread, and both outcomes are posted back through
     * activity.runOnUiThread; an exception without a message becomes the generic error text.
     */
    private static void request(final Activity activity, final String method, final String route,
                                final String query, final String body, final RawCallback callback) {
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    final JSONObject data = requestSync(method, route, query, body);
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() { callback.onSuccess(data); }
                    });
                } catch (final Exception e) {
                    final String error = e.getMessage() == null ? "请求失败" : e.getMessage();
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() { callback.onError(error); }
                    });
                }
            }
        }).start();
    }

    private static JSONObject requestSync(String method, String route, String query, String body) throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // For a first page the signed lines are the timestamp, GET, /api/daily/page,
        // page=1&size=20 and an empty body; the query is signed without the leading ?.
        String message = timestamp + "\n" + method + "\n" + route + "\n" + query + "\n" + body;
        String url = BASE_URL + route;
        if (query != null && query.length() > 0) url += "?" + query;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("X-Timestamp", timestamp);
        connection.setRequestProperty("X-Sign", hmac(message));
        String token = DlyUserApi.token();
        if (token.length() > 0) connection.setRequestProperty("Authorization", "Bearer " + token);
        // Only POST writes a body; for GET the body still enters the signature, as an empty
        // string.
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
        }
        int code = connection.getResponseCode();
        // Status 400 or above is read from the error stream, so the server's error text can be
        // shown.
        String text = read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
        // A 401 clears the user session through DlyUserApi before failing with a login-expired
        // message.
        if (code == 401) {
            DlyUserApi.clearSession();
            throw new Exception("登录已失效");
        }
        if (code >= 400) throw new Exception(readableError(text));
        JSONObject json = new JSONObject(text);
        // A success status can still fail: the JSON code field must be 0, and a missing field also
        // reads as 0; otherwise msg or a generic text is thrown.
        if (json.optInt("code") != 0) {
            String msg = json.optString("msg", "");
            throw new Exception(msg.length() == 0 ? "请求失败" : msg);
        }
        // Returns the data object, or null when absent; the callers treat null as empty.
        return json.optJSONObject("data");
    }

    /**
     * Keeps only short messages: a JSON body gives msg, or else message, when 1 to 40 characters;
     * plain text is returned trimmed when 40 characters or fewer; anything else, including
     * unparsable JSON, becomes the generic text.
     */
    private static String readableError(String text) {
        if (text == null || text.length() == 0) return "请求失败";
        String body = text.trim();
        if (body.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                String msg = json.optString("msg", json.optString("message", ""));
                if (msg.length() > 0 && msg.length() <= 40) return msg;
            } catch (Exception ignore) {}
            return "请求失败";
        }
        if (body.length() > 40) return "请求失败";
        return body;
    }

    /**
     * Lines are joined without their line breaks; a null stream yields an empty string.
     */
    private static String read(InputStream stream) throws Exception {
        if (stream == null) return "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) builder.append(line);
        reader.close();
        return builder.toString();
    }

    /**
     * Lowercase hex of HMAC-SHA256 over the UTF-8 message, two digits per byte, so always 64
     * characters; & 0xff stops negative bytes from sign-extending.
     */
    private static String hmac(String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] bytes = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte value : bytes) builder.append(String.format("%02x", value & 0xff));
        return builder.toString();
    }
}
