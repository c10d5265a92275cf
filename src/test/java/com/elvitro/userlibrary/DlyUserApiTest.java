/*
 * Runs DlyUserApi through a session: a refused SMS login, sign-in, a refresh from the server, a
 * backup save and read, and logout. setUp starts the servers and then initialises and clears the
 * session, so each test begins without a token. Answer collects an asynchronous result for get()
 * to read.
 */
package com.elvitro.userlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvitro.notepad.StubServers;
import com.elvitro.notepad.StubServers.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DlyUserApi's session and backup calls against the user stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DlyUserApiTest {
    Application app;

    @Before
    public void setUp() {
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        DlyUserApi.init(app);
        DlyUserApi.clearSession();
    }

    @Test
    public void smsLoginRefreshBackupAndLogout() throws Exception {
        Answer wrong = new Answer();
        // A wrong code produces an error answer and stores no token.
        DlyUserApi.loginSms(app, "13700000002", "12ab", wrong);
        assertEquals("error: 验证码错误", wrong.get());
        assertFalse(DlyUserApi.hasToken());

        StubServers.signIn("13700000002");
        // init runs again after the server-side sign-in, and only then does hasToken report the
        // new session.
        DlyUserApi.init(app);
        assertTrue(DlyUserApi.hasToken());
        assertEquals("13700000002", DlyUserApi.getUser().phone);
        assertFalse(DlyUserApi.getUser().userId.isEmpty());

        DlyUserApi.setNeedRestore(true);
        // The refresh replaces the locally set needRestore with the server's value while keeping
        // the phone.
        StubServers.refresh();
        assertFalse(DlyUserApi.getUser().needRestore);
        assertEquals("13700000002", DlyUserApi.getUser().phone);
        assertFalse(DlyUserApi.isMember());

        // Escaped quotes, a newline and non-ASCII text check that the backup round trip preserves
        // escaping in both directions.
        String data = "{\"notepads\":[{\"title\":\"周会 \\\"记录\\\"\",\"content\":\"第一行\\n第二行\"}]}";
        DlyUserApi.backupSave("13700000002", app.getPackageName(), data);
        assertEquals(data, DlyUserApi.backupGet("13700000002", app.getPackageName()));

        Answer logout = new Answer();
        DlyUserApi.logout(app, logout);
        assertEquals("ok", logout.get());
        assertFalse(DlyUserApi.hasToken());
        // After logout, userId is an empty string, not null.
        assertEquals("", DlyUserApi.getUser().userId);
    }
}
