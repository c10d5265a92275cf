/*
 * Robolectric test of RatePrompt's count of the app coming to the front, read from the
 * "rateOpenCount" preference. coldStart() resets RatePrompt's statics and its registered
 * callbacks, then reruns the application's onCreate, so the count starts as in a new process. The
 * activities are then moved through their lifecycles in the order Android uses, pausing the old
 * screen, setting up the new one and only then stopping the old, so screen changes never leave the
 * app without a started activity. Only full pause and stop then restart and resume cycles of Home
 * count, and the prompt appears at the tenth.
 */
package com.elvitro.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.elvitro.common.util.SPUtils;
import com.elvitro.notepad.note.RatePrompt;
import com.elvitro.notepad.notepad.NotepadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The rate prompt counts the app's comings to the front, not its screen changes, and shows on Home at the tenth. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    /** A new process: RatePrompt's statics (which earlier tests' applications have set) as new, then TQApplication.onCreate. */
    static void coldStart() {
        Application app = RuntimeEnvironment.getApplication();
        // Callbacks whose class name starts with RatePrompt's, nested ones included, are removed
        // so onCreate does not register them twice.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        callbacks.removeIf(callback -> callback.getClass().getName().startsWith(RatePrompt.class.getName()));
        for (String flag : new String[]{"installed", "pending", "asking"}) ReflectionHelpers.setStaticField(RatePrompt.class, flag, false);
        ReflectionHelpers.setStaticField(RatePrompt.class, "started", 0);
        app.onCreate();
    }

    @Test
    public void screenChangesDoNotCountAndTheTenthOpeningAsks() {
        StubServers.start();
        coldStart();
        SPUtils.putBoolean(RuntimeEnvironment.getApplication(), "one_show_weather", false);
        // Consent is marked as given, so the splash goes on to Home after its 3000 ms timer.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        LaunchTest.idle(3000);
        splash.pause();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, LaunchTest.next(splash.get())).setup();
        // The splash is stopped only after Home is set up, so this hand-over is not counted.
        splash.stop().destroy();
        for (int trip = 0; trip < 3; trip++) {
            home.get().findViewById(R.id.fl_add).performClick();
            Intent add = LaunchTest.next(home.get());
            home.pause();
            // Home is paused before the editor starts and stopped after, and it resumes before the
            // editor stops, so no moment has zero started activities.
            ActivityController<NotepadActivity> editor = Robolectric.buildActivity(NotepadActivity.class, add).setup();
            home.stop();
            editor.pause();
            home.restart().resume();
            editor.stop().destroy();
        }
        // Three trips to the editor leave the count at 1, the first opening.
        assertEquals(1, SPUtils.getInt(home.get(), "rateOpenCount", 0));

        for (int opening = 2; opening <= 10; opening++) {
            home.pause().stop();
            // No dialog may show while Home is in the background, through opening 9.
            ShadowLooper.idleMainLooper();
            assertNull(ShadowDialog.getLatestDialog());
            home.restart().resume();
            ShadowLooper.idleMainLooper();
        }
        // After the tenth resume the prompt is showing on Home.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SPUtils.getBoolean(home.get(), "rateDone", false));
        // The positive button records "rateDone" and opens the store page for the package.
        assertEquals("market://details?id=com.elvitro.notepad",
                shadowOf(home.get()).getNextStartedActivity().getDataString());
    }
}
