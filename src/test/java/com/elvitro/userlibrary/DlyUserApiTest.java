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
    public void smsLoginRefreshAndLogout() {
        Answer wrong = new Answer();
        DlyUserApi.loginSms(app, "13700000002", "12ab", wrong);
        assertEquals("error: 验证码错误", wrong.get());
        assertFalse(DlyUserApi.hasToken());

        StubServers.signIn("13700000002");
        DlyUserApi.init(app);
        assertTrue(DlyUserApi.hasToken());
        assertEquals("13700000002", DlyUserApi.getUser().phone);
        assertFalse(DlyUserApi.getUser().userId.isEmpty());

        DlyUserApi.setNeedRestore(true);
        boolean[] done = {false};
        DlyUserApi.refresh(app, () -> done[0] = true);
        StubServers.await(() -> done[0]);
        assertFalse(DlyUserApi.getUser().needRestore);
        assertEquals("13700000002", DlyUserApi.getUser().phone);
        assertFalse(DlyUserApi.isMember());

        Answer logout = new Answer();
        DlyUserApi.logout(app, logout);
        assertEquals("ok", logout.get());
        assertFalse(DlyUserApi.hasToken());
        assertEquals("", DlyUserApi.getUser().userId);
    }

    @Test
    public void savedBackupComesBackAndIsOfferedOnTheNextLogin() throws Exception {
        StubServers.signIn("13700000003");
        String data = "{\"notepads\":[{\"title\":\"周会 \\\"记录\\\"\",\"content\":\"第一行\\n第二行\"}]}";
        DlyUserApi.backupSave("13700000003", app.getPackageName(), data);
        assertEquals(data, DlyUserApi.backupGet("13700000003", app.getPackageName()));
        assertFalse(DlyUserApi.getUser().needRestore);

        StubServers.signIn("13700000003");
        assertTrue(DlyUserApi.getUser().needRestore);
        assertEquals(data, DlyUserApi.backupGet("13700000003", app.getPackageName()));
        boolean[] done = {false};
        DlyUserApi.refresh(app, () -> done[0] = true);
        StubServers.await(() -> done[0]);
        assertFalse(DlyUserApi.getUser().needRestore);
    }
}
