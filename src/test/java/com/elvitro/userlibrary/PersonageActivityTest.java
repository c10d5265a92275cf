/*
 * Tests the profile screen of a signed-in user: its labels, logout, and account cancellation
 * through SignOutActivity. Each test signs in the same phone first. Logout and cancellation finish
 * asynchronously, so the test waits on login state or on the activity finishing.
 */
package com.elvitro.userlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elvitro.notepad.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile screen, logout and account cancellation against the user stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonageActivityTest {

    @Before
    public void setUp() {
        StubServers.start();
        StubServers.signIn("13700000030");
    }

    /** Created, not resumed: the refresh from the server that onResume starts would race the logout. */
    static PersonageActivity open() {
        return Robolectric.buildActivity(PersonageActivity.class).create().get();
    }

    @Test
    public void showsTheUserAndLogsOut() {
        PersonageActivity activity = open();
        // The name label shows the userId, and the type label shows the non-member text.
        assertEquals(DlyUserApi.getUser().userId, ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("普通用户", ((TextView) activity.findViewById(R.id.tv_user_type)).getText().toString());

        activity.findViewById(R.id.ll_out_login).performClick();
        // The screen closes at once on the click, while the logout itself completes later, hence
        // the await.
        assertTrue(activity.isFinishing());
        StubServers.await(() -> !UserManager.getInstance().isLogin());
        assertEquals("", DlyUserApi.getUser().phone);
    }

    @Test
    public void signOutActivityCancelsTheAccount() {
        String userId = DlyUserApi.getUser().userId;
        PersonageActivity activity = open();
        activity.findViewById(R.id.ll_sign_out).performClick();
        // The cancel row only starts SignOutActivity; the test builds it from that very intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignOutActivity.class.getName(), started.getComponent().getClassName());

        SignOutActivity signOut = Robolectric.buildActivity(SignOutActivity.class, started).setup().get();
        // Confirming closes SignOutActivity and, once the server answers, the profile screen too.
        signOut.findViewById(R.id.tv_confirm).performClick();
        assertTrue(signOut.isFinishing());
        StubServers.await(activity::isFinishing);
        assertFalse(UserManager.getInstance().isLogin());

        StubServers.signIn("13700000030");
        // Signing in the same phone again yields a new userId, showing the account was cancelled
        // rather than just logged out.
        assertNotEquals(userId, DlyUserApi.getUser().userId);
    }
}
