package com.elvitro.notepad.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.elvitro.notepad.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The calendar of activity_calendar: its month grid drawn by FullMonthView / FullWeekView. */
@RunWith(RobolectricTestRunner.class)
public class FullMonthViewTest {
    private Activity activity;
    private CalendarView calendarView;
    private int year, month;

    @Before
    public void setUp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        activity.setContentView(R.layout.activity_calendar);
        controller.start().resume().visible();
        calendarView = activity.findViewById(R.id.calendarView);
        year = calendarView.getCurYear();
        month = calendarView.getCurMonth();
        // marked as CalendarActivity marks a day with two notes
        Map<String, Calendar> map = new HashMap<>();
        for (int day : new int[]{5, 12}) {
            Calendar c = new Calendar();
            c.setYear(year);
            c.setMonth(month);
            c.setDay(day);
            c.setScheme("2:0.0:#FF9800:#333333");
            c.addScheme(0xFF40DB25, "2:0.0:#FF9800:#333333");
            map.put(c.toString(), c);
        }
        calendarView.setSchemeDate(map);
    }

    private <T extends View> T child(Class<T> type) {
        for (int i = 0; i < calendarView.getChildCount(); i++) {
            if (type.isInstance(calendarView.getChildAt(i))) return type.cast(calendarView.getChildAt(i));
        }
        throw new AssertionError(type + " not made from the layout");
    }

    private static void touch(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void tapOnADayReportsThatDayWithItsMarks() {
        FullMonthView monthView = child(FullMonthView.class);
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int index = first.get(java.util.Calendar.DAY_OF_WEEK) - 1 + 11;
        int rows = (first.get(java.util.Calendar.DAY_OF_WEEK) - 1 + first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7;
        float w = monthView.getWidth() / 7f, h = monthView.getHeight() / (float) rows;
        assertTrue(w > 0 && h > 0);
        List<Calendar> selected = new ArrayList<>();
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                assertTrue(isClick);
                selected.add(calendar);
            }
        });

        touch(monthView, (index % 7 + 0.5f) * w, (index / 7 + 0.5f) * h, (index % 7 + 0.5f) * w, (index / 7 + 0.5f) * h);

        assertEquals(1, selected.size());
        assertEquals(year * 10000 + month * 100 + 12, Integer.parseInt(selected.get(0).toString()));
        assertEquals("2:0.0:#FF9800:#333333", selected.get(0).getScheme());
    }

    @Test
    public void markedDaysDrawTheirNoteCountInMonthAndWeek() {
        String count = "2" + activity.getString(R.string.indivual) + activity.getString(R.string.notes);
        List<String> month = drawnTexts(child(FullMonthView.class));
        assertEquals(2, month.stream().filter(count::equals).count());
        assertTrue(month.contains("12"));

        // an upward swipe shows the selected day's week, drawn by FullWeekView
        calendarView.scrollToCalendar(year, this.month, 12);
        FullMonthView monthView = child(FullMonthView.class);
        touch(monthView, 100, 200, 100, 20);
        FullWeekView weekView = child(FullWeekView.class);
        assertEquals(View.VISIBLE, weekView.getVisibility());
        assertEquals(1, drawnTexts(weekView).stream().filter(count::equals).count());
    }
}
