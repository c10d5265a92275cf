/*
 * Keeps one process-wide session, a bearer token plus a cached DlyUser profile, in static fields
 * mirrored to SharedPreferences, and wraps a JSON HTTP API for SMS codes, login, logout, account
 * cancellation, membership checks, payment and backups. Most public calls start a new thread, run
 * request or requestArray, and post the data or an error message back to the main looper;
 * backupSave and backupGet instead block the calling thread. Every request carries a timestamp and
 * an HMAC-SHA256 signature, and only a response with status below 400 and a JSON code of 0 yields
 * its data field. Run init first, because save does nothing while no application context is
 * stored.
 */
package com.elvitro.userlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户与网络库，请求结果取服务端返回的 {@code data} 字段。
 */
public final class DlyUserApi {

    /**
     * Read once, when the class loads, from the system property "user.api.url"; setting the
     * property later has no effect.
     */
    public static final String BASE_URL = System.getProperty("user.api.url", "http://userapi.example");

    /**
     * init and save must use the same file and keys: the token is stored as plain text and the
     * profile as DlyUser.toJson output.
     */
    private static final String PREF = "dly_network";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";
    /**
     * Key used by hmac to sign every request; the server must hold the same value or the X-Sign
     * check will not match.
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * Every callback is delivered on the main thread through this handler. The only exceptions are
     * the no-token shortcuts in logout and cancelAccount, which run on the caller's thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Set only by init and null until then; save skips the write while it is null.
     */
    private static Context appContext;
    /**
     * Written by worker threads and read by the main thread, so it is volatile; an empty string
     * means there is no session.
     */
    private static volatile String token = "";
    private static volatile DlyUser user = new DlyUser();

    private DlyUserApi() {
    }

    /**
     * A null context is ignored. A missing or unparsable stored profile gives a blank DlyUser.
     * Calling init again reloads both values and replaces the in-memory state.
     */
    public static void init(Context context) {
        if (context == null) return;
        appContext = context.getApplicationContext();
        SharedPreferences pref = appContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        token = pref.getString(KEY_TOKEN, "");
        user = DlyUser.from(pref.getString(KEY_USER, ""));
    }

    /**
     * Never returns null. It hands back the live shared instance, so writes to its fields change
     * the session but are not persisted until something calls save.
     */
    public static DlyUser getUser() {
        DlyUser current = user;
        return current == null ? new DlyUser() : current;
    }

    /** 标记是否需要引导用户恢复关键数据。 */
    public static void setNeedRestore(boolean need) {
        // Changes the shared profile in place, then persists the whole session, token included.
        if (user == null) user = new DlyUser();
        user.needRestore = need;
        save();
    }

    public static boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }

    /** 仅清理凭证与本地用户缓存；不会执行账号注销。 */
    public static void clearSession() {
        token = "";
        user = new DlyUser();
        save();
    }

    /**
     * The server's data is discarded; the callback only learns whether the call succeeded.
     */
    public static void sendSms(Context context, final String phone, final SimpleCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("phone", String.valueOf(phone));
        requestAsync(context, "POST", "/api/sms/sendCode", "", body.toString(), new JsonCallback() {
            @Override public void onSuccess(JSONObject data) {
                callback.onSuccess();
            }

            @Override public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * context must be non-null, because getPackageName is called before login runs. There is no
     * fallback phone for this login type.
     */
    public static void loginWx(final Context context, String wxCode, final SimpleCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("loginType", "wx");
        body.addProperty("wxCode", wxCode == null ? "" : wxCode);
        body.addProperty("packageName", context.getPackageName());
        login(context, body.toString(), null, callback);
    }

    public static void loginSms(final Context context, String phone, String code,
                                final SimpleCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("loginType", "sms");
        body.addProperty("phone", phone == null ? "" : phone);
        body.addProperty("code", code == null ? "" : code);
        body.addProperty("packageName", context.getPackageName());
        // The typed phone becomes the fallback, so a profile returned without a phone still keeps
        // the number the user entered.
        login(context, body.toString(), phone, callback);
    }

    /**
     * Runs in a fixed order: applyLogin stores the token and profile from the login response, an
     * empty token counts as failure, the fallback phone is filled in, and then /api/user/info is
     * fetched. A failure of that last fetch is ignored, so the profile from the login response
     * stays in place.
     */
    private static void login(final Context context, final String body, final String fallbackPhone,
                              final SimpleCallback callback) {
        if (appContext == null && context != null) init(context);
        new Thread(new Runnable() {
            @Override public void run() {
                String error = "登录失败";
                try {
                    applyLogin(request("POST", "/api/login", "", body));
                    // A response without a token leaves token as "", so this throws the default
                    // login-failure text, which the catch block passes on unchanged.
                    if (TextUtils.isEmpty(token)) throw new Exception(error);
                    if (!TextUtils.isEmpty(fallbackPhone) && TextUtils.isEmpty(user.phone)) {
                        user.phone = fallbackPhone;
                        save();
                    }
                    try {
                        // This call must come after applyLogin, because request sends an
                        // Authorization header only when token is non-empty.
                        user = DlyUser.from(request("GET", "/api/user/info", "", ""));
                        if (!TextUtils.isEmpty(fallbackPhone) && TextUtils.isEmpty(user.phone)) user.phone = fallbackPhone;
                        save();
                    } catch (Exception ignored) {
                    }
                    MAIN.post(new Runnable() {
                        @Override public void run() {
                            callback.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    // AuthException has no message, so a 401 during login is reported with the
                    // default login-failure text.
                    final String message = e.getMessage() == null ? error : e.getMessage();
                    MAIN.post(new Runnable() {
                        @Override public void run() {
                            callback.onError(message);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Takes the profile from a nested "user" object when there is one, otherwise from data itself.
     * For example, {"token":"t","userId":"7","user":{"nickName":"a"}} yields userId "7" through
     * the top-level fallback. When data is null, token becomes "" and the profile is blank.
     */
    private static void applyLogin(JSONObject data) {
        token = DlyUser.text(data, "token");
        JSONObject info = data == null ? null : data.optJSONObject("user");
        user = DlyUser.from(info == null ? data : info);
        if (user != null && TextUtils.isEmpty(user.userId) && info != null) {
            user.userId = DlyUser.text(data, "userId", "objectId");
        }
        save();
    }

    /**
     * Without a token, the session is cleared and success is reported at once, on the caller's
     * thread. Otherwise the session is cleared whether the server call succeeds or fails; only the
     * callback differs.
     */
    public static void logout(Context context, final SimpleCallback callback) {
        if (!hasToken()) {
            clearSession();
            callback.onSuccess();
            return;
        }
        requestAsync(context, "POST", "/api/user/logout", "", "{}", new JsonCallback() {
            @Override public void onSuccess(JSONObject data) {
                clearSession();
                callback.onSuccess();
            }

            @Override public void onError(String message) {
                clearSession();
                callback.onError(message);
            }
        });
    }

    /**
     * Returns true only when the member flag is set and the expiry parses to a time that is not
     * yet past. Replacing the space with 'T' lets both "yyyy-MM-dd HH:mm:ss" and the 'T' form
     * parse. The time is read in the device's default time zone, and an unparsable value gives
     * false.
     */
    public static boolean isMember() {
        DlyUser info = getUser();
        if (!info.isMember || TextUtils.isEmpty(info.memberExpireTime)) return false;
        try {
            String value = info.memberExpireTime.replace(' ', 'T');
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(value);
            return date != null && date.getTime() >= System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNoAd() {
        return getUser().noAd;
    }

    public static void payMethods(Context context, String packageName, JsonCallback callback) {
        requestAsync(context, "GET", "/api/pay/methods", "packageName=" + packageName, "", callback);
    }

    /**
     * The package name always comes from context, so context must be non-null.
     */
    public static void createOrder(Context context, long packageId, String payType, JsonCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("packageName", context.getPackageName());
        body.addProperty("packageId", packageId);
        body.addProperty("payType", String.valueOf(payType));
        requestAsync(context, "POST", "/api/pay/createOrder", "", body.toString(), callback);
    }

    /**
     * Without a token, success is reported without touching the session. Unlike logout, a server
     * failure keeps the session.
     */
    public static void cancelAccount(Context context, final SimpleCallback callback) {
        if (!hasToken()) {
            callback.onSuccess();
            return;
        }
        requestAsync(context, "POST", "/api/user/cancel", "", "{}", new JsonCallback() {
            @Override public void onSuccess(JSONObject data) {
                clearSession();
                callback.onSuccess();
            }

            @Override public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * Blocks the caller and throws on any failure. On Android the main thread may not do network
     * I/O, so call it from a worker thread. The phone is omitted from the body when it is empty.
     */
    public static void backupSave(String phone, String packageName, String backupData) throws Exception {
        JSONObject body = new JSONObject();
        if (!TextUtils.isEmpty(phone)) body.put("phone", phone);
        body.put("packageName", packageName);
        body.put("backupData", backupData);
        request("POST", "/api/backup/save", "", body.toString());
    }

    /**
     * When a phone is given it comes first in the query, as phone=...&packageName=.... A missing
     * or null backupData gives "". A non-string value, such as a nested object, is returned as its
     * JSON text.
     */
    public static String backupGet(String phone, String packageName) throws Exception {
        String query = "packageName=" + URLEncoder.encode(packageName, "UTF-8");
        if (!TextUtils.isEmpty(phone)) query = "phone=" + URLEncoder.encode(phone, "UTF-8") + "&" + query;
        JSONObject data = request("GET", "/api/backup/get", query, "");
        if (data == null || !data.has("backupData") || data.isNull("backupData")) return "";
        Object value = data.opt("backupData");
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    public static void payStatus(Context context, String orderNo, JsonCallback callback) {
        requestAsync(context, "GET", "/api/pay/status", "orderNo=" + orderNo, "", callback);
    }

    /**
     * Starts one new thread per call, with no pooling or cancellation. A 401 here reaches the
     * callback as "请求失败" and does not clear the token; only refresh clears it.
     */
    private static void requestAsync(Context context, final String method, final String path,
                                     final String query, final String body, final JsonCallback callback) {
        if (appContext == null && context != null) init(context);
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    final JSONObject data = request(method, path, query, body);
                    MAIN.post(new Runnable() {
                        @Override public void run() {
                            callback.onSuccess(data);
                        }
                    });
                } catch (final Exception e) {
                    final String message = e.getMessage() == null ? "请求失败" : e.getMessage();
                    MAIN.post(new Runnable() {
                        @Override public void run() {
                            callback.onError(message);
                        }
                    });
                }
            }
        }).start();
    }
    /** 套餐列表的 data 本身是数组，不能复用仅解析对象的 requestAsync。 */
    public static void packageList(Context context, final String packageName, final ArrayCallback callback) {
        // Follows the same thread and main-looper pattern as requestAsync, including the lazy
        // init.
        if (appContext == null && context != null) init(context);
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    final JSONArray data = requestArray("GET", "/api/pay/packageList",
                            "packageName=" + packageName, "");
                    MAIN.post(new Runnable() {
                        @Override public void run() {
                            callback.onSuccess(data);
                        }
                    });
                } catch (final Exception e) {
                    final String message = e.getMessage() == null ? "请求失败" : e.getMessage();
                    MAIN.post(new Runnable() {
                        @Override public void run() {
                            callback.onError(message);
                        }
                    });
                }
            }
        }).start();
    }

    /** 刷新全部用户字段后回调，回调在主线程执行。 */
    public static void refresh(Context context, final Runnable done) {
        // done is always posted to the main thread: at once when there is no token, otherwise
        // after the fetch. A 401 clears the session; any other failure keeps the cached profile.
        if (appContext == null && context != null) init(context);
        if (TextUtils.isEmpty(token)) {
            post(done);
            return;
        }
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    user = DlyUser.from(request("GET", "/api/user/info", "", ""));
                    save();
                } catch (AuthException e) {
                    token = "";
                    user = new DlyUser();
                    save();
                } catch (Exception ignored) {
                }
                post(done);
            }
        }).start();
    }

    /**
     * Accepts a null runnable, which then does nothing.
     */
    private static void post(final Runnable done) {
        MAIN.post(new Runnable() {
            @Override public void run() {
                if (done != null) done.run();
            }
        });
    }

    /**
     * Writes the token and the profile in a single edit; apply commits to memory now and writes to
     * disk in the background.
     */
    private static void save() {
        if (appContext == null) return;
        appContext.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
                .putString(KEY_TOKEN, token == null ? "" : token)
                .putString(KEY_USER, user == null ? "" : user.toJson())
                .apply();
    }

    /**
     * The signed text joins timestamp, method, path, query (as it appears in the URL, without "?")
     * and body with newlines. For example, GET /api/user/info with no query or body signs
     * "<millis>\nGET\n/api/user/info\n\n". A missing JSON "code" is read as 0 and counts as
     * success, and a missing data field gives an empty object, so callers never receive null.
     */
    private static JSONObject request(String method, String path, String query, String body) throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String canonical = timestamp + "\n" + method + "\n" + path + "\n" + query + "\n" + body;
        String raw = BASE_URL + path;
        if (!TextUtils.isEmpty(query)) raw += "?" + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(raw).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("X-Timestamp", timestamp);
        conn.setRequestProperty("X-Sign", hmac(canonical));
        if (!TextUtils.isEmpty(token)) conn.setRequestProperty("Authorization", "Bearer " + token);
        // Only POST writes a body; a GET body is still part of the signature, so callers pass "".
        if ("POST".equals(method)) {
            conn.setDoOutput(true);
            byte[] data = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            OutputStream stream = conn.getOutputStream();
            stream.write(data);
            stream.close();
        }
        int code = conn.getResponseCode();
        // getErrorStream may return null; read turns that into "", and the generic error below
        // then falls back to the default text.
        String text = read(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
        // Checked before the general 400-and-above case so that refresh can tell a rejected token
        // apart from other failures.
        if (code == 401) throw new AuthException();
        if (code >= 400) throw new Exception(text == null || text.length() == 0 ? "请求失败" : text);
        JSONObject root = new JSONObject(text);
        if (root.optInt("code") != 0) throw new Exception(root.optString("msg", "请求失败"));
        JSONObject data = root.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    /** 与 request() 的区别：data 为数组，不带 Authorization，也不写请求体。 */
    private static JSONArray requestArray(String method, String path, String query, String body) throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String canonical = timestamp + "\n" + method + "\n" + path + "\n" + query + "\n" + body;
        String raw = BASE_URL + path;
        if (!TextUtils.isEmpty(query)) raw += "?" + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(raw).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("X-Timestamp", timestamp);
        conn.setRequestProperty("X-Sign", hmac(canonical));
        int code = conn.getResponseCode();
        String text = read(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
        // Any error status, 401 included, becomes the same generic exception, and the response
        // body is discarded.
        if (code >= 400) throw new Exception("请求失败");
        JSONObject root = new JSONObject(text);
        if (root.optInt("code") != 0) throw new Exception(root.optString("msg", "请求失败"));
        JSONArray data = root.optJSONArray("data");
        return data == null ? new JSONArray() : data;
    }

    /**
     * readLine drops line breaks, so a body spread over several lines is joined without them; this
     * is harmless for JSON.
     */
    private static String read(InputStream stream) throws Exception {
        if (stream == null) return "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) builder.append(line);
        } finally {
            reader.close();
        }
        return builder.toString();
    }

    /**
     * Produces lowercase hex, 64 characters for SHA-256. Masking with 0xff makes each byte 0 to
     * 255, so each becomes exactly two digits, for example -1 → "ff".
     */
    private static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] bytes = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) builder.append(String.format("%02x", b & 0xff));
        return builder.toString();
    }

    /**
     * Thrown only for HTTP 401 in request. It carries no message, so callers that show
     * e.getMessage() fall back to their default text.
     */
    private static final class AuthException extends Exception {
    }

    public interface SimpleCallback {
        void onSuccess();

        void onError(String message);
    }

    public interface JsonCallback {
        void onSuccess(JSONObject data);

        void onError(String message);
    }
    public interface ArrayCallback {
        void onSuccess(JSONArray data);

        void onError(String message);
    }
    /**
     * A mutable profile whose string fields are never null when built by from, because text
     * returns "" for anything missing.
     */
    public static final class DlyUser {
        public String userId = "";
        public String nickName = "";
        public String phone = "";
        public boolean isMember;
        public String memberExpireTime = "";
        public boolean noAd;
        public String loginTime = "";
        /** 是否需要引导用户恢复关键数据。 */
        public boolean needRestore;

        /**
         * Empty or malformed JSON gives a blank profile rather than an exception.
         */
        static DlyUser from(String json) {
            if (TextUtils.isEmpty(json)) return new DlyUser();
            try {
                return from(new JSONObject(json));
            } catch (Exception e) {
                return new DlyUser();
            }
        }

        /** 参数名完整保留服务端字段，空值与缺失字段均降级为空字符串或 false。 */
        static DlyUser from(JSONObject object) {
            // For fields with fallback keys, the first key with a non-blank value wins. For
            // example, {"userId":"","objectId":"a1"} gives userId "a1", because the blank value is
            // skipped.
            DlyUser info = new DlyUser();
            if (object == null) return info;
            info.userId = text(object, "userId", "objectId");
            info.nickName = text(object, "nickName");
            info.phone = text(object, "phone", "mobilePhoneNumber");
            info.isMember = asBool(object, "isMember", "isPlaySuccess");
            info.memberExpireTime = text(object, "memberExpireTime", "payOrderDate");
            info.noAd = asBool(object, "noAd");
            info.loginTime = text(object, "loginTime");
            info.needRestore = asBool(object, "needRestore");
            return info;
        }

        /**
         * Skips keys that are missing, JSON null, blank after trimming, or the text "null" in any
         * case. Non-string values are converted, so 42 becomes "42".
         */
        static String text(JSONObject object, String... keys) {
            for (String key : keys) {
                if (object == null || !object.has(key) || object.isNull(key)) continue;
                Object value = object.opt(key);
                if (value == null) continue;
                String text = String.valueOf(value).trim();
                if (text.length() != 0 && !"null".equalsIgnoreCase(text)) return text;
            }
            return "";
        }

        /**
         * Writes only the primary key names, so from() reads its own output back to the same
         * values. The "" returned on failure becomes a blank profile when it is next loaded.
         */
        String toJson() {
            try {
                JSONObject object = new JSONObject();
                object.put("userId", userId);
                object.put("nickName", nickName);
                object.put("phone", phone);
                object.put("isMember", isMember);
                object.put("memberExpireTime", memberExpireTime);
                object.put("noAd", noAd);
                object.put("loginTime", loginTime);
                object.put("needRestore", needRestore);
                return object.toString();
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Unlike text, the first key that is present decides, even when its value is false or
         * null. For example, {"isMember":false,"isPlaySuccess":1} gives false. Numbers count as
         * true only when intValue() is 1, so 1.9 gives true and 2 gives false. JSON null becomes
         * "null" and so gives false.
         */
        private static boolean asBool(JSONObject object, String... keys) {
            for (String key : keys) {
                if (!object.has(key)) continue;
                Object value = object.opt(key);
                if (value instanceof Boolean) return (Boolean) value;
                if (value instanceof Number) return ((Number) value).intValue() == 1;
                String text = String.valueOf(value);
                return "1".equals(text) || "true".equalsIgnoreCase(text);
            }
            return false;
        }
    }

    /**
     * Returns the current bearer token, never null; "" means there is no session.
     */
    public static String token() {
        return token == null ? "" : token;
    }
}
