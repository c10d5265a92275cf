/*
 * Opens NoteDateDialog at a fixed time, turns its wheels with synthetic touch drags, checks the
 * preview text, then confirms. It asserts the date handed to the callback and that the dialog has
 * closed. drag turns an item count into a finger movement, so each wheel change goes through the
 * dialog's own touch handling.
 */
package com.elvitro.notepad.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvitro.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The note's date picked on NoteDateDialog's wheels. */
@RunWith(RobolectricTestRunner.class)
public class NoteDateDialogTest {

    /** Drags a wheel by whole items; a positive count moves on to later items. */
    public static void drag(NoteDateDialog dialog, int wheelId, int items) {
        View wheel = dialog.findViewById(wheelId);
        // The dialog's wheels use 18sp text with 2.4 line spacing.
        float item = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics()) * 2.4f;
        long now = SystemClock.uptimeMillis();
        // Moving the finger up brings later items into place, so a positive count lowers y. With
        // 18sp at a scale of 1, one item is 43.2 px, and three items end the drag at y = 300 -
        // 129.6 = 170.4.
        float y = 300 - items * item;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void pickedDateIsReturned() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<Date> picked = new ArrayList<>();
        // The callback's Date is collected in picked so it can be read after the click. Parsing
        // and formatting share one SimpleDateFormat, and so one time zone, which keeps the round
        // trip exact.
        NoteDateDialog dialog = new NoteDateDialog(activity, format.parse("2024-01-31 21:05:42").getTime(), picked::add);
        dialog.show();

        // February has 29 days in 2024, so the 31st becomes the 29th; 下午 09 becomes 上午 09.
        drag(dialog, R.id.wheel_month, 1);
        drag(dialog, R.id.wheel_minute, 3);
        drag(dialog, R.id.wheel_ampm, -1);
        assertEquals("2024/02/29 09:08", ((TextView) dialog.findViewById(R.id.tv_note_date_preview)).getText().toString());
        // 2023 has no February 29, so the day drops to the 28th. Three items past 09 on the hour
        // wheel give 00 in the morning. The 42 seconds of the start time come back as 00, as the
        // last date assertion shows.
        drag(dialog, R.id.wheel_year, -1);
        drag(dialog, R.id.wheel_hour, 3);
        dialog.findViewById(R.id.tv_note_date_ok).performClick();

        assertEquals("[2023-02-28 00:08:00]", "[" + format.format(picked.get(0)) + "]");
        assertFalse(dialog.isShowing());
    }
}
