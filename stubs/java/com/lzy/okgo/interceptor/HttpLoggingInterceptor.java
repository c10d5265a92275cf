/*
 * Stand-in for OkGo 3's logging interceptor (com.lzy.okgo.interceptor.HttpLoggingInterceptor), an
 * OkHttp interceptor that logs each call at the print level set. The app sets NONE, the one level
 * kept here, at which nothing is logged: each call goes on as it is.
 */
package com.lzy.okgo.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE }

    public HttpLoggingInterceptor(String tag) {
    }

    public void setPrintLevel(Level level) {
    }

    /** The log level of the lines written, which NONE never writes. */
    public void setColorLevel(java.util.logging.Level level) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
