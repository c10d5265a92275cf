/*
 * Tests DailyApi against the daily article server, with a user signed in by SMS in setUp and
 * Answer used to wait for each callback. page and like are one-call helpers. The first test
 * submits two articles and checks paging, a random draw and likes; the second checks that a server
 * error message reaches onError and that an invalid token clears the session.
 */
package com.elvitro.notepad.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elvitro.notepad.StubServers;
import com.elvitro.notepad.StubServers.Answer;
import com.elvitro.userlibrary.DlyUserApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** DailyApi against the daily article stand-in, signed in through the user stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DailyApiTest {
    Activity activity;

    @Before
    public void setUp() {
        StubServers.start();
        // Only created, not resumed; the calls below take it as their context.
        activity = Robolectric.buildActivity(Activity.class).get();
        StubServers.signIn("13700000001");
    }

    Answer page() {
        Answer answer = new Answer();
        DailyApi.page(activity, 1, 20, answer);
        // Waits here so callers can read total as well as the list.
        answer.get();
        return answer;
    }

    Object like(int id) {
        Answer answer = new Answer();
        DailyApi.like(activity, id, answer);
        return answer.get();
    }

    @Test
    public void submittedArticlesArePagedNewestFirstDrawnAndLiked() {
        // Other tests may already have submitted articles to the shared server, so counts are
        // taken relative to this one.
        int before = page().total;
        for (String title : new String[]{"第一篇", "第二篇"}) {
            Answer submit = new Answer();
            DailyApi.submit(activity, title, "小舟", "散文", title + "的正文", submit);
            assertEquals("ok", submit.get());
        }
        Answer page = page();
        List<DailyArticle> list = page.get();
        assertEquals(before + 2, page.total);
        // Newest first: the second submission heads the page, and both share one article date.
        assertEquals("第二篇", list.get(0).title);
        assertEquals("第一篇", list.get(1).title);
        assertEquals(list.get(0).articleDate, list.get(1).articleDate);

        // Cleared so that assertSame below proves random is what set it.
        DailyApi.homeArticle = null;
        Answer random = new Answer();
        DailyApi.random(activity, false, random);
        DailyArticle drawn = random.get();
        assertTrue(drawn.id > 0);
        assertSame(drawn, DailyApi.homeArticle);

        DailyArticle liked = (DailyArticle) like(list.get(0).id);
        // The reply carries the new count, one above what the page showed, with liked set to true.
        assertEquals(list.get(0).likeCount + 1, liked.likeCount);
        assertTrue(liked.liked);
    }

    @Test
    public void serverErrorsReachOnErrorAndA401ClearsTheSession() {
        // No article has the id 999999; the server's message reaches onError and follows the
        // "error: " prefix.
        assertEquals("error: 文章不存在", like(999999));

        SharedPreferences prefs = activity.getSharedPreferences("dly_network", Context.MODE_PRIVATE);
        // Appending 0 spoils the stored token; init then loads it from the same prefs, so the next
        // call sends it.
        prefs.edit().putString("token", DlyUserApi.token() + "0").commit();
        DlyUserApi.init(activity);
        assertEquals("error: 登录已失效", like(1));
        assertFalse(DlyUserApi.hasToken());
        // The 401 leaves no token and an empty phone on the user.
        assertEquals("", DlyUserApi.getUser().phone);
    }
}
