/*
 * Stand-in for OkGo 3 (com.lzy.okgo), the HTTP helper the app sets up at start: it holds the shared
 * OkHttpClient (the served OkHttp 3.12) that BackupHttp sends its requests through. The
 * Application given to init, the global cache mode and the retry count serve OkGo's own requests,
 * which the app never makes, so they are taken and not kept. Only the members the app calls.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private OkHttpClient okHttpClient = new OkHttpClient();

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        return this;
    }
}
