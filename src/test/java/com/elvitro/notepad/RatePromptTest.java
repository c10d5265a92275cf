package com.elvitro.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.elvitro.common.util.SPUtils;
import com.elvitro.notepad.note.RatePrompt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The rate prompt shows on Home at the tenth time the app comes to the front. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    @Test
    public void askedOnTheTenthOpening() throws Exception {
        StubServers.start();
        // RatePrompt keeps its state in statics, which earlier tests' applications have set.
        java.lang.reflect.Field installed = RatePrompt.class.getDeclaredField("installed");
        installed.setAccessible(true);
        installed.setBoolean(null, false);
        java.lang.reflect.Field started = RatePrompt.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setInt(null, 0);

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        for (int opening = 2; opening <= 10; opening++) {
            home.pause().stop();
            ShadowLooper.idleMainLooper();
            assertNull(ShadowDialog.getLatestDialog());
            home.restart().resume();
            ShadowLooper.idleMainLooper();
        }
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SPUtils.getBoolean(home.get(), "rateDone", false));
        assertEquals("market://details?id=com.elvitro.notepad",
                shadowOf(home.get()).getNextStartedActivity().getDataString());
    }
}
