package com.elvitro.notepad.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.elvitro.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The swipe row of item_notepad. */
@RunWith(RobolectricTestRunner.class)
public class RvSlideLayoutTest {

    /** A left swipe: past the touch slop, then the given distance. */
    private static void swipe(View row, float distance) {
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 270, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 270 - distance, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_UP, 270 - distance, 20, 0));
    }

    @Test
    public void leftSwipeOpensTheMenuAndCloseMenuClosesIt() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        View row = LayoutInflater.from(controller.get()).inflate(R.layout.item_notepad, null);
        controller.get().setContentView(row);
        controller.start().resume().visible();
        RvSlideLayout slide = row.findViewById(R.id.slidlayout);
        boolean[] opened = {false};
        // the content is clickable, as NotepadAdapter makes it
        row.findViewById(R.id.ll_item).setOnClickListener(v -> opened[0] = true);
        int menuWidth = 3 * row.findViewById(R.id.fl_delete).getWidth();
        assertTrue(menuWidth > 0);

        // less than half the menu springs back
        swipe(row, menuWidth / 3f);
        assertFalse(slide.isOpen());

        swipe(row, 250);
        assertTrue(slide.isOpen());
        assertEquals(menuWidth, slide.getScrollX());
        assertFalse(opened[0]);

        slide.closeMenu();
        assertFalse(slide.isOpen());

        slide.setScroll(false);
        swipe(row, 250);
        assertFalse(slide.isOpen());
    }
}
