/*
 * Singleton client for the backup server. ensureLogin reloads the token, userId and username from
 * shared preferences and reuses them when they belong to the same phone number; otherwise it logs
 * in, registers or retries the login, and stores the result. syncUploadJson and syncDownload need
 * that token and userId, sending them as a Bearer header and as a query parameter. Every request
 * runs through OkHttp execute and blocks the calling thread until the response arrives. Login
 * state lives in instance fields shared by everyone who calls getInstance.
 */
package com.elvitro.notepad.backup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elvitro.common.util.SPUtils;
import com.elvitro.notepad.TQApplication;
import com.lzy.okgo.OkGo;

import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 备份专用 HTTP 客户端。
 * <ul>
 *   <li>登录/注册：POST /api/auth/app/*</li>
 *   <li>上传：POST /api/app/backup/syncJson?userId=&amp;packageName=（Bearer token，JSON 包含 notepads 等表）</li>
 *   <li>下载：GET  /api/app/backup/sync?userId=&amp;packageName=（Bearer token）</li>
 * </ul>
 */
public class BackupHttp {

    private static final String TAG = "BackupHttp";

    /**
     * Endpoint paths starting with "/" are appended to this value directly, so the property value
     * should carry no trailing slash.
     */
    public static final String BACKUP_BASE_URL = System.getProperty("backup.api.url", "http://203.0.113.10");
    private static final String KEY_TOKEN = "backup_token";
    private static final String KEY_USER_ID = "backup_user_id";
    private static final String KEY_USERNAME = "backup_username";
    /**
     * ensureLogin uses this fixed password for every login and register call, with the phone
     * number as the username.
     */
    public static final String BACKUP_DEFAULT_PASSWORD = "123456";

    private static final MediaType JSON_MEDIA = MediaType.parse("application/json;charset=UTF-8");

    private static BackupHttp instance;

    /**
     * An empty string means not logged in; both sync methods check for it before sending anything.
     */
    private String token = "";
    private String userId = "";
    private String username = "";

    private final Gson gson = new Gson();

    /**
     * The lazy creation is synchronized, so concurrent first callers share one instance and its
     * login state.
     */
    public static synchronized BackupHttp getInstance() {
        if (instance == null) {
            instance = new BackupHttp();
        }
        return instance;
    }

    /** 从 SP 恢复 */
    public void init(Context context) {
        // nullToEmpty keeps later isEmpty and equals checks free of null.
        token = nullToEmpty(SPUtils.getString(context, KEY_TOKEN, ""));
        userId = nullToEmpty(SPUtils.getString(context, KEY_USER_ID, ""));
        username = nullToEmpty(SPUtils.getString(context, KEY_USERNAME, ""));
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Reuses OkGo's shared client so its configuration applies here too, and falls back to a
     * default client when OkGo has none.
     */
    private OkHttpClient client() {
        OkHttpClient c = OkGo.getInstance().getOkHttpClient();
        return c != null ? c : new OkHttpClient();
    }

    // ---------- 登录 ----------

    public static class AuthReq {
        public String username;
        public String password;

        public AuthReq(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    public static class BackupLoginResp {
        public String token;
        public String userId;
        public String username;
        public String type;
    }

    public static class ApiResultLogin {
        public Boolean success;
        public int code;
        public String msg;
        public BackupLoginResp data;
    }

    /**
     * Called only after login or register succeeded, so the preferences never hold fields from a
     * failed attempt.
     */
    private void persist(Context context) {
        SPUtils.putString(context, KEY_TOKEN, token);
        SPUtils.putString(context, KEY_USER_ID, userId);
        SPUtils.putString(context, KEY_USERNAME, username);
    }

    private void applyLogin(BackupLoginResp resp) {
        token = resp.token;
        userId = resp.userId;
        username = resp.username;
    }

    /**
     * 用手机号 + 固定密码登录；失败则注册，注册也失败时再次尝试登录。
     */
    public BackupLoginResp ensureLogin(Context context, String phoneNumber) throws Exception {
        // Rejects null, empty, or shorter than five characters, before any preference or network
        // access.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 5) {
            throw new Exception("手机号无效");
        }
        init(context);
        // The cached session counts only if token and userId are present and the stored username
        // is this phone number; a different phone forces a fresh login.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId) && phoneNumber.equals(username)) {
            BackupLoginResp cached = new BackupLoginResp();
            cached.token = token;
            cached.userId = userId;
            cached.username = username;
            return cached;
        }
        // Login comes first. Any failure, from the network or from a non-zero server code, leads
        // to register. If register fails too, login is tried once more, and the exception from
        // that last attempt reaches the caller.
        try {
            BackupLoginResp resp = login(phoneNumber, BACKUP_DEFAULT_PASSWORD);
            persist(context);
            return resp;
        } catch (Exception e) {
            Log.w(TAG, "login fail, try register: " + e.getMessage());
            try {
                BackupLoginResp resp = register(phoneNumber, BACKUP_DEFAULT_PASSWORD);
                persist(context);
                return resp;
            } catch (Exception e2) {
                Log.w(TAG, "register fail, retry login: " + e2.getMessage());
                BackupLoginResp resp = login(phoneNumber, BACKUP_DEFAULT_PASSWORD);
                persist(context);
                return resp;
            }
        }
    }

    private BackupLoginResp login(String phoneNumber, String password) throws Exception {
        String url = BACKUP_BASE_URL + "/api/auth/app/login";
        String body = postJson(url, gson.toJson(new AuthReq(phoneNumber, password)), null);
        return parseLoginBody(body);
    }

    private BackupLoginResp register(String phoneNumber, String password) throws Exception {
        String url = BACKUP_BASE_URL + "/api/auth/app/register";
        String body = postJson(url, gson.toJson(new AuthReq(phoneNumber, password)), null);
        return parseLoginBody(body);
    }

    private BackupLoginResp parseLoginBody(String body) throws Exception {
        if (TextUtils.isEmpty(body)) {
            throw new Exception("登录失败");
        }
        ApiResultLogin api = gson.fromJson(body, ApiResultLogin.class);
        // Success requires code 0 and data carrying a non-empty token. Otherwise the server's msg
        // is used when present, else the default text.
        if (api == null || api.code != 0 || api.data == null || TextUtils.isEmpty(api.data.token)) {
            throw new Exception((api != null && !TextUtils.isEmpty(api.msg)) ? api.msg : "登录失败");
        }
        // Only the in-memory fields change here; ensureLogin decides when to persist them.
        applyLogin(api.data);
        return api.data;
    }

    // ---------- 上传 / 下载 ----------

    public static class SyncUploadData {
        public String userId;
        public String backupId;
        public String filePath;
        public String fileMd5;
        public long fileSize;
        public String appVersion;
    }

    public static class ApiResultSync {
        public Boolean success;
        public int code;
        public String msg;
        public SyncUploadData data;
    }

    /** 上传完整 JSON */
    public SyncUploadData syncUploadJson(String json) throws Exception {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            throw new Exception("未登录备份服务器");
        }
        // The running app's package name is always used here, whereas syncDownload takes it as an
        // argument.
        String pkg = TQApplication.getContext().getPackageName();
        String url = BACKUP_BASE_URL + "/api/app/backup/syncJson"
                + "?userId=" + encode(userId) + "&packageName=" + encode(pkg);
        String body = postJson(url, json, "Bearer " + token);
        ApiResultSync api = gson.fromJson(body, ApiResultSync.class);
        // A code-0 reply is accepted even when data is null, and that null is returned to the
        // caller.
        if (api == null || api.code != 0) {
            throw new Exception(api != null && !TextUtils.isEmpty(api.msg) ? api.msg : "上传失败");
        }
        return api.data;
    }

    /** 下载备份 JSON 字符串 */
    public String syncDownload(String packageName) throws Exception {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            throw new Exception("未登录备份服务器");
        }
        String url = BACKUP_BASE_URL + "/api/app/backup/sync"
                + "?userId=" + encode(userId) + "&packageName=" + encode(packageName);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .addHeader("Authorization", "Bearer " + token)
                .build();
        Response response = client().newCall(request).execute();
        // Non-2xx replies and missing bodies are errors; the response is closed first so its
        // connection is released.
        if (response == null || !response.isSuccessful() || response.body() == null) {
            if (response != null) response.close();
            throw new Exception("下载失败");
        }
        String body = response.body().string();
        // The server may answer HTTP 200 with an error wrapper instead of backup JSON, so the body
        // is checked before it is returned.
        assertNotErrorResult(body);
        return body;
    }

    // ---------- 内部 ----------

    private String postJson(String url, String json, String authorization) throws Exception {
        Request.Builder b = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON_MEDIA, json))
                .addHeader("Content-Type", "application/json;charset=UTF-8");
        if (!TextUtils.isEmpty(authorization)) {
            b.addHeader("Authorization", authorization);
        }
        Response response = client().newCall(b.build()).execute();
        if (response == null || !response.isSuccessful() || response.body() == null) {
            if (response != null) response.close();
            throw new Exception("网络请求失败");
        }
        return response.body().string();
    }

    /**
     * A body that is not a JSON object, or whose text lacks either the "success" or the "code"
     * key, is let through untouched. Only otherwise is it parsed. Example:
     * {"success":false,"code":401,"msg":"x"} throws "x", while {"notepads":[]} passes.
     */
    private void assertNotErrorResult(String body) throws Exception {
        if (TextUtils.isEmpty(body)) {
            throw new Exception("下载数据为空");
        }
        String t = body.trim();
        if (!t.startsWith("{")) {
            return;
        }
        if (!t.contains("\"success\"") || !t.contains("\"code\"")) {
            return;
        }
        try {
            JsonObject obj = new JsonParser().parse(t).getAsJsonObject();
            if (obj.has("code") && obj.get("code").getAsInt() != 0) {
                String msg = obj.has("msg") ? obj.get("msg").getAsString() : "下载失败";
                throw new Exception(msg);
            }
        } catch (RuntimeException e) {
            // The exception thrown above is checked, so it is not caught here. This catch only
            // sees runtime errors from parsing or from the getAs calls, and swallows them unless
            // the message contains one of the listed words.
            if (e.getMessage() != null && (e.getMessage().contains("下载")
                    || e.getMessage().contains("失败") || e.getMessage().contains("空"))) {
                throw e;
            }
        }
    }

    /**
     * If encoding fails, the raw string is used.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
