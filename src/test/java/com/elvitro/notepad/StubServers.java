/*
 * Shares the three stub servers across test classes in one JVM and gives tests synchronous ways to
 * reach the asynchronous clients. start binds the servers once and publishes their addresses as
 * system properties, and await spins the main looper until a condition holds. signIn, refresh and
 * Answer all build on await, so a test can call a client, wait for its callback and then read the
 * result.
 */
package com.elvitro.notepad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvitro.notepad.daily.DailyApi;
import com.elvitro.notepad.daily.DailyArticle;
import com.elvitro.userlibrary.DlyUserApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackupServer;
import stubs.server.DailyServer;
import stubs.server.UserServer;

/**
 * The three stand-in servers, started once on free local ports before the clients first read
 * their addresses, and helpers to wait for the answers the clients post to the main looper.
 */
public final class StubServers {
    /**
     * Static so that every test class in the run sees the same servers; the fields stay null until
     * start has run.
     */
    public static UserServer user;
    public static DailyServer daily;
    public static BackupServer backup;

    public static synchronized void start() {
        // Only the first call binds; later calls return at once, so any test may call start
        // unconditionally, and synchronized keeps two callers from binding twice.
        if (user != null) return;
        try {
            // Port 0 lets the system pick a free port, which port() reads back for the address
            // properties below.
            user = new UserServer(0);
            daily = new DailyServer(0);
            backup = new BackupServer(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("user.api.url", "http://127.0.0.1:" + user.port());
        System.setProperty("daily.api.url", "http://127.0.0.1:" + daily.port());
        System.setProperty("backup.api.url", "http://127.0.0.1:" + backup.port());
    }

    /** Runs the main looper until done holds (10 s at most). */
    public static void await(BooleanSupplier done) {
        // The condition is checked before each round, so one that already holds returns without
        // idling; each round idles the looper and then sleeps 10 ms so network threads can post
        // their results.
        for (int i = 0; !done.getAsBoolean(); i++) {
            // 1001 rounds with a 10 ms sleep each give roughly the 10 s bound; the time spent
            // idling adds to it.
            if (i > 1000) throw new AssertionError("no answer in time");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in by SMS through DlyUserApi, as LoginActivity does. */
    public static void signIn(String phone) {
        DlyUserApi.init(RuntimeEnvironment.getApplication());
        Answer answer = new Answer();
        DlyUserApi.loginSms(RuntimeEnvironment.getApplication(), phone, "123456", answer);
        // get waits for a callback; an onError turns into an "error: …" string, so this assert
        // fails and shows the server's message.
        assertEquals("ok", answer.get());
    }

    /** Reloads the signed-in user from the user server, as the screens do, and waits for it. */
    public static void refresh() {
        // An array so the lambda can set it; await keeps idling the main looper until the callback
        // flips it.
        boolean[] done = {false};
        DlyUserApi.refresh(RuntimeEnvironment.getApplication(), () -> done[0] = true);
        await(() -> done[0]);
    }

    /** One client answer: the value handed to onSuccess ("ok" when none), or "error: " + message. */
    public static class Answer implements DailyApi.PageCallback, DailyApi.ArticleCallback, DailyApi.DoneCallback,
            DlyUserApi.SimpleCallback, DlyUserApi.JsonCallback, DlyUserApi.ArrayCallback {
        /**
         * Null until a callback fires, and get waits on exactly that, so one Answer serves one
         * call: a second call would return the first result at once.
         */
        public Object value;
        /**
         * Set only by the page callback; every other callback leaves it at 0.
         */
        public int total;

        @Override public void onSuccess(List<DailyArticle> list, int total) { this.total = total; value = list; }
        @Override public void onSuccess(DailyArticle article) { value = article; }
        @Override public void onSuccess() { value = "ok"; }
        @Override public void onSuccess(JSONObject data) { value = data; }
        @Override public void onSuccess(JSONArray data) { value = data; }
        @Override public void onError(String message) { value = "error: " + message; }

        @SuppressWarnings("unchecked")
        public <T> T get() {
            await(() -> value != null);
            // An unchecked cast to whatever the caller assigns; a mismatch, such as an error
            // string read as a list, fails with ClassCastException at the caller.
            return (T) value;
        }
    }
}
