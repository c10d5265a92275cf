/*
 * Robolectric tests of launch and the app lock, driving SplashActivity, PasswordActivity and
 * PasswordSettingActivity through real clicks and touches. Locks are set on the settings screen by
 * typing a number twice, drawing a pattern twice or passing a shadowed fingerprint check, and each
 * result is read back from DataBean's config. launch() starts the splash with consent already
 * given and returns the intent it fires after its timer. That intent opens either the lock or
 * Home, and the lock tests feed it wrong then right input, expecting Home only after a match.
 * passwordType is 0 for the number, 1 for the pattern and 2 for the fingerprint in both the extras
 * and the config.
 */
package com.elvitro.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.elvitro.notepad.bean.ConfigBean;
import com.elvitro.notepad.bean.DataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/** The launch (SplashActivity): privacy consent, then Home or the app lock set from PasswordActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static Intent next(Activity activity) {
        // Consumes the intent, so a second call returns the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward and runs the tasks that fall due, so timers fire
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the keypad's digit keys. */
    static void type(Activity activity, String digits) {
        View keypad = activity.findViewById(R.id.num_password_View);
        // Each digit must have a key, or key() returns null and the click throws.
        for (char digit : digits.toCharArray()) key(keypad, String.valueOf(digit)).performClick();
    }

    static View key(View view, String label) {
        // Depth-first search; returns the first clickable TextView whose text equals the label, so
        // digit keys are told from non-clickable labels with the same text.
        if (view instanceof TextView && view.isClickable() && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws through the dots of the 3x3 grid, then waits for the grid to clear. */
    static void draw(Activity activity, int... dots) {
        View grid = activity.findViewById(R.id.patternLockerView);
        // The grid is treated as a centred square of 3x3 cells sized by the shorter side.
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot d is at column d % 3 and row d / 3: dot 7 is column 1, row 2, so its point is
            // the square's offset plus 1.5 and 2.5 cells.
            float x = (grid.getWidth() - 3 * cell) / 2 + (dots[i] % 3 + 0.5f) * cell;
            float y = (grid.getHeight() - 3 * cell) / 2 + (dots[i] / 3 + 0.5f) * cell;
            // One gesture: DOWN on the first dot, MOVE through the rest and UP on the last, all
            // stamped with the same time.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == dots.length - 1) grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Gives the grid time to clear, so the next draw starts on an empty grid.
        idle(1000);
    }

    static PasswordSettingActivity open(Intent intent) {
        return Robolectric.buildActivity(PasswordSettingActivity.class, intent).setup().get();
    }

    /** SplashActivity after the privacy terms were accepted once, up to the screen it opens. */
    static Intent launch() {
        // Marks consent as given, so the splash shows no privacy dialog.
        com.elvitro.common.util.SPUtils.putBoolean(RuntimeEnvironment.getApplication(), "one_show_weather", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 3000 ms covers the splash timer that firstRunAsksForConsentOnce measures.
        idle(3000);
        return next(splash);
    }

    @Test
    public void setNumberPatternAndFingerprintThenTurnTheLockOff() {
        StubServers.start();
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        Switch number = screen.findViewById(R.id.sw_num_password);
        Switch pattern = screen.findViewById(R.id.sw_graphic_password);
        Switch finger = screen.findViewById(R.id.sw_fingerprint_password);

        screen.findViewById(R.id.ll_num_password).performClick();
        PasswordSettingActivity setting = open(next(screen));
        // Typed twice: once to enter the number and once to confirm it.
        type(setting, "246810");
        type(setting, "246810");
        ConfigBean config = DataBean.getConfigModel();
        assertTrue(config.isInputPassword());
        assertEquals("246810", config.getNumPassword());
        assertTrue(number.isChecked());

        // switching type keeps the lock on
        screen.findViewById(R.id.ll_graphic_password).performClick();
        setting = open(next(screen));
        // The same path is drawn twice to set it; the number switch is then off, since only one
        // lock type is checked.
        draw(setting, 0, 3, 6, 7, 8);
        draw(setting, 0, 3, 6, 7, 8);
        config = DataBean.getConfigModel();
        assertEquals(1, config.getPasswordType());
        assertTrue(config.isInputPassword());
        assertTrue(pattern.isChecked() && !number.isChecked());

        // The shadow reports hardware and one enrolled finger, so the fingerprint entry can start
        // a check.
        ShadowFingerprintManager manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        manager.setIsHardwareDetected(true);
        manager.setDefaultFingerprints(1);
        screen.findViewById(R.id.ll_fingerprint_password).performClick();
        manager.authenticationSucceeds();
        // Runs the success callback posted to the main looper.
        idle(0);
        config = DataBean.getConfigModel();
        assertEquals(2, config.getPasswordType());
        assertTrue(config.isInputPassword());
        assertTrue(finger.isChecked() && !pattern.isChecked());

        // the user turns it off
        screen.findViewById(R.id.ll_fingerprint_password).performClick();
        assertFalse(DataBean.getConfigModel().isInputPassword());
        assertFalse(finger.isChecked());
    }

    @Test
    public void fingerprintSetOnItsScreenThenTheLockWaitsForAnEnrolledFinger() {
        StubServers.start();
        ShadowFingerprintManager manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        manager.setIsHardwareDetected(true);
        manager.setDefaultFingerprints(1);
        PasswordSettingActivity setting = open(new Intent(RuntimeEnvironment.getApplication(), PasswordSettingActivity.class)
                .putExtra("passwordType", 2));
        setting.findViewById(R.id.ll_fingerprint_password).performClick();
        manager.authenticationSucceeds();
        idle(0);
        ConfigBean config = DataBean.getConfigModel();
        assertEquals(2, config.getPasswordType());
        assertTrue(config.isInputPassword());

        // with no finger enrolled the lock stays on and shut
        manager.setDefaultFingerprints(0);
        PasswordSettingActivity lock = open(launch());
        // No finger is enrolled, so nothing is started and the lock setting is kept.
        assertNull(next(lock));
        assertTrue(DataBean.getConfigModel().isInputPassword());

        manager.setDefaultFingerprints(1);
        lock.findViewById(R.id.ll_fingerprint_password).performClick();
        manager.authenticationSucceeds();
        idle(0);
        // Once a finger is enrolled again and the check succeeds, the lock opens Home.
        assertEquals(HomeActivity.class.getName(), next(lock).getComponent().getClassName());
    }

    @Test
    public void firstRunAsksForConsentOnce() {
        StubServers.start();
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Refusing consent finishes the splash.
        privacy.findViewById(R.id.tv_cancel).performClick();
        assertTrue(first.isFinishing());

        // Consent was not given, so a new launch shows a new dialog.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(privacy, again);
        again.findViewById(R.id.tv_confirm).performClick();
        // no ad: Home opens when the fallback timer ends
        idle(2900);
        assertNull(next(second));
        idle(100);
        assertEquals(HomeActivity.class.getName(), next(second).getComponent().getClassName());
        assertTrue(second.isFinishing());

        Robolectric.buildActivity(SplashActivity.class).setup();
        // After consent no new dialog is shown, so the latest one is still the earlier dialog.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void launchAsksForTheNumberFirst() {
        StubServers.start();
        ConfigBean config = DataBean.getConfigModel();
        config.setInputPassword(1);
        config.setPasswordType(0);
        config.setNumPassword("135790");
        // Written straight to the stored row by id, so launch reads a number lock without the
        // settings screen.
        config.saveOrUpdate("id = ?", "" + config.getId());

        Intent intent = launch();
        assertEquals(PasswordSettingActivity.class.getName(), intent.getComponent().getClassName());
        PasswordSettingActivity lock = open(intent);
        // Differs only in its last digit, so it stays on the lock.
        type(lock, "135791");
        assertNull(next(lock));
        type(lock, "135790");
        assertEquals(HomeActivity.class.getName(), next(lock).getComponent().getClassName());
    }

    @Test
    public void launchAsksForThePatternFirst() {
        StubServers.start();
        PasswordSettingActivity setting = open(new Intent(RuntimeEnvironment.getApplication(), PasswordSettingActivity.class)
                .putExtra("passwordType", 1));
        draw(setting, 2, 4, 6, 7);
        draw(setting, 2, 4, 6, 7);
        assertTrue(DataBean.getConfigModel().isInputPassword());

        PasswordSettingActivity lock = open(launch());
        // Neither the first three dots of the path nor the same dots backwards plus one more opens
        // Home; only the exact path does.
        draw(lock, 2, 4, 6);
        draw(lock, 6, 4, 2, 1);
        assertNull(next(lock));
        draw(lock, 2, 4, 6, 7);
        assertEquals(HomeActivity.class.getName(), next(lock).getComponent().getClassName());
    }
}
