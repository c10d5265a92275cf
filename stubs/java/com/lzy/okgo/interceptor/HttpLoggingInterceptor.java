/*
 * Stand-in for OkGo 3's logging interceptor (com.lzy.okgo.interceptor.HttpLoggingInterceptor), an
 * OkHttp interceptor that logs each call under a tag: nothing at NONE, the request and response
 * lines at BASIC, the headers too at HEADERS, and the bodies too at BODY.
 */
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) return chain.proceed(request);
        StringBuilder log = new StringBuilder("--> " + request.method() + " " + request.url());
        if (level != Level.BASIC) log.append('\n').append(request.headers());
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            log.append(buffer.readUtf8());
        }
        logger.log(colorLevel, log.toString());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        log = new StringBuilder("<-- " + response.code() + " " + response.request().url()
                + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        if (level != Level.BASIC) log.append('\n').append(response.headers());
        if (level == Level.BODY) log.append(response.peekBody(Long.MAX_VALUE).string());
        logger.log(colorLevel, log.toString());
        return response;
    }
}
