/*
 * Drives one launch of the app under Robolectric, with native graphics at a fixed phone screen
 * size. It starts the stub servers, opens the splash screen, accepts the privacy dialog, follows
 * each activity the app starts through next, and writes a numbered PNG of each screen through
 * shot. The order matters: the servers must be bound and their addresses published before any
 * client reads them, and next can only build a screen after the one before it has started it.
 */
package com.elvitro.notepad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elvitro.notepad.notepad.NotepadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The app's start, as its host does it (`mvn -q test -Dtest=StartApp`): the three stand-in servers
 * on this machine, the launcher screen, then each screen the app asks for, with a screenshot of
 * every screen it shows in target/screens/. The input: accept the privacy terms, write one note. The daily server starts from
 * stubs/server/articles.tsv.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Counts the screenshots taken so far; shot pre-increments it, so files are numbered in the
     * order taken, starting from 01.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        StubServers.start();
        StubServers.daily.load(Paths.get("stubs/server/articles.tsv"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        shot("splash-privacy", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.tv_confirm).performClick();
        // Advances the main looper's clock by three seconds so that anything the splash scheduled
        // within that time runs; next then expects the home screen to have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Activity home = next(splash);
        // Waits until the daily preview no longer shows the loading string, meaning the daily
        // server's answer has arrived and been bound, before the home screenshot is taken.
        StubServers.await(() -> !getText(home, R.id.tv_daily_preview).equals(home.getString(R.string.daily_loading)));
        shot("home", home.getWindow().getDecorView());

        home.findViewById(R.id.fl_add).performClick();
        NotepadActivity editor = (NotepadActivity) next(home);
        ((EditText) editor.findViewById(R.id.et_title)).setText("周末计划");
        ((EditText) editor.findViewById(R.id.richEditText)).setText("买菜，去公园散步，给家里打电话。");
        shot("editor", editor.getWindow().getDecorView());
        editor.findViewById(R.id.fl_save).performClick();
        // Runs the work the save posted, so the home screen shows the new note in the last shot.
        shadowOf(Looper.getMainLooper()).idle();
        shot("home-with-note", home.getWindow().getDecorView());
    }

    /** Starts the screen the app asked for, as the host would. */
    private Activity next(Activity from) {
        // Reads the intent the previous screen started; if it started none, this is null and the
        // next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen;
        try {
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Builds the activity with that same intent so its extras reach the new screen, then
        // drives it through its whole lifecycle to resumed.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String getText(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private void shot(String name, View view) throws Exception {
        // Idles first so pending layout and binding finish before drawing; the view must already
        // be measured, because createBitmap rejects a zero width or height.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file name is the counter in two digits plus the label, so a third shot named editor
        // becomes 03-editor.png; PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
