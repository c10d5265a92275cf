/*
 * Checks ZoomLayout around a DrawBoardView child. While zoom is allowed, a one-finger drag moves
 * the child and a two-finger pinch scales it, and the board records nothing. Once zoom is off,
 * touches reach the board in its own transformed coordinates. ev builds multi-pointer events whose
 * pointer ids match their indices.
 */
package com.elvitro.notepad.weight.zoomlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import com.elvitro.notepad.weight.drawboard.view.DrawBoardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomLayoutTest {

    /** An event with one pointer per x,y pair. */
    static MotionEvent ev(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, meta and button state 0, x and y precision 1, and
        // device, edge flags, source and flags 0.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void zoomAllowedPansAndPinchesElseTouchesDraw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomLayout zoom = new ZoomLayout(activity);
        DrawBoardView board = new DrawBoardView(activity);
        zoom.addView(board);
        activity.setContentView(zoom);
        shadowOf(Looper.getMainLooper()).idle();

        zoom.setAllowZoom(true);
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10, 10));
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 40, 30));
        // Shifting 1 into the pointer-index bits marks pointer 1 as the finger going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | second, 60, 30, 260, 30));
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 40, 30, 280, 30));
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, -80, 30, 400, 30));
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | second, -80, 30, 400, 30));
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, -80, 30));
        assertTrue(board.getDrawList().isEmpty());
        // dragged by 30, then pinched from a span of 240 to 480 around x = 160
        assertEquals(2f, board.getScaleX(), 0.01f);
        // Scaling about the focus point keeps the content under it fixed: t' = f - (f - t) * s.
        // For x this gives 160 - 130 * 2 = -100, and for y 30 - 10 * 2 = 10.
        assertEquals(160 - (160 - 30) * 2, board.getTranslationX(), 0.5f);
        assertEquals(30 - (30 - 20) * 2, board.getTranslationY(), 0.5f);

        zoom.setAllowZoom(false);
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100));
        zoom.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 120, 100));
        // The board's downX then works out to (100 - (-100)) / 2 = 100.
        assertEquals(1, board.getDrawList().size());
        // the board gets the touch in its own, zoomed coordinates
        assertEquals((100 - board.getTranslationX()) / 2, board.getDrawList().get(0).getDownX(), 0.5f);
    }
}
