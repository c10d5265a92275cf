/*
 * Exercises CalendarActivity over notes saved in the current month: per-day counts drawn on the
 * grid, the list for a tapped day, moving a note to another date, and month navigation. The
 * calendar's drawing is reached through a Canvas subclass whose drawText records count labels. Its
 * touch handling is reached by dispatching raw MotionEvents at cell centres worked out from the
 * view width and a 60dp row height. setUp fills year, month, w and h, and every helper depends on
 * them.
 */
package com.elvitro.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitro.notepad.adapter.NotepadAdapter;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.notepad.NotepadActivity;
import com.elvitro.notepad.weight.FullMonthView;
import com.elvitro.notepad.weight.FullWeekView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/** The calendar screen, started as Home starts it, over notes of this month. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    private CalendarActivity activity;
    /**
     * month is 1-based, as the screen shows it; Calendar calls below take month - 1.
     */
    private int year, month;
    /** Month cells: a seventh of the width wide and 60dp high. */
    private float w, h;

    private String date(int y, int m, int d) {
        return String.format("%d-%02d-%02d", y, m, d);
    }

    /**
     * Saves a note on a day of the current month. hour fixes createDate, so notes on one day have
     * a known order, and pinned marks the note that must sort first.
     */
    private void note(String title, int day, int pinned, int hour) {
        NotepadBean n = new NotepadBean();
        n.setTitle(title);
        n.setPinned(pinned);
        n.setCurrentDate(date(year, month, day));
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, hour, 0);
        n.setCreateDate(c.getTimeInMillis());
        n.save();
    }

    @Before
    public void setUp() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        // Day 12 gets two notes and day 5 one, giving the labels 2 and 1 expected in the first
        // test.
        note("早会", 12, 0, 8);
        note("置顶的晚会", 12, 1, 20);
        note("五号", 5, 0, 9);
        DataBean.setAllNotes("全部笔记");
        activity = Robolectric.buildActivity(CalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class)).setup().get();
        // w is taken after setup so the month view has been laid out. A width of 0 would send
        // every x / w to infinity and break the cell math.
        w = monthView().getWidth() / 7f;
        h = 60 * activity.getResources().getDisplayMetrics().density;
    }

    private FullMonthView monthView() {
        ViewGroup calendar = activity.findViewById(R.id.calendarView);
        return (FullMonthView) calendar.getChildAt(0);
    }

    /** Cell index of a day of the shown month: Sunday first, the 1st after its weekday. */
    private int cell(int day) {
        // clear() drops the current time and fields, so set() yields midnight on the 1st and
        // DAY_OF_WEEK depends only on the date.
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so empty leading cells equal that value minus 1. If the 1st
        // is a Wednesday (4), day 12 is 4 - 1 + 12 - 1 = 14, which is row 2, column 0, the second
        // Sunday.
        return first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
    }

    /** A finger down and up on the month grid. */
    private void touch(float x0, float y0, float x1, float y1) {
        // A DOWN and an UP with no MOVE between them. Equal points make a tap on one cell, and
        // different points make the drag used for the swipe below.
        monthView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        monthView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x1, y1, 0));
        // Idling runs what the view posted to the main looper, so selection results are visible
        // when the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapDay(int day) {
        // Centre of the day's cell. For cell 14 with w = 100 and h = 150, x = (14 % 7 + 0.5) * 100
        // = 50 and y = (14 / 7 + 0.5) * 150 = 375.
        float x = (cell(day) % 7 + 0.5f) * w, y = (cell(day) / 7 + 0.5f) * h;
        touch(x, y, x, y);
    }

    /** The note counts a month or week view draws, by cell. */
    private Map<Integer, String> counts(View view) {
        Map<Integer, String> counts = new TreeMap<>();
        // A 1×1 bitmap is enough because no pixels are read. drawText is intercepted and each
        // count label is mapped back to a cell index from its own x and y, which assumes each
        // label is drawn inside its cell.
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.endsWith("篇笔记")) counts.put((int) (x / w) + 7 * (int) (y / h), text);
            }
        });
        return counts;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private NotepadAdapter list() {
        return (NotepadAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** Sets the shown picker's visible columns (year, month, day, ...) and confirms. */
    private void pick(int... values) {
        // Walks the picker dialog by child position. The content view's first child holds a header
        // at index 0, whose third child is the confirm button, and the NumberPickers at index 1.
        // Any layout change breaks these indexes.
        ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup pickers = (ViewGroup) dialog.getChildAt(1);
        // Values are used only for visible columns, so pick(y, m) fills a year-month picker and
        // pick(y, m, d) a date picker.
        for (int i = 0, v = 0; i < pickers.getChildCount(); i++) {
            if (pickers.getChildAt(i).getVisibility() == View.VISIBLE) {
                ((NumberPicker) pickers.getChildAt(i)).setValue(values[v++]);
            }
        }
        ((ViewGroup) dialog.getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void daysWithNotesCarryTheirCountAndATapListsTheDayPinnedFirst() {
        Map<Integer, String> expected = new TreeMap<>();
        expected.put(cell(5), "1篇笔记");
        expected.put(cell(12), "2篇笔记");
        // Comparing whole TreeMaps also fails if a label is drawn on any other cell.
        assertEquals(expected, counts(monthView()));

        tapDay(12);
        assertEquals("置顶的晚会", list().getData().get(0).getTitle());
        assertEquals("早会", list().getData().get(1).getTitle());
        // The summary line counts the selected day's notes, and tv_date shows that day in the same
        // yyyy-MM-dd form as currentDate.
        assertEquals("笔记: 2篇", text(R.id.tv_expenditure));
        assertEquals(date(year, month, 12), text(R.id.tv_date));

        tapDay(13);
        // Day 13 has no notes, so the list empties and the date row is hidden.
        assertEquals(0, list().getData().size());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_date).getVisibility());

        // back on the 12th, an upward swipe shows its week, drawn by FullWeekView with the count
        tapDay(12);
        // A drag from y 200 up to y 20 switches to the week view. Its labels are expected in the
        // first row, so the key is the column alone, cell(12) % 7.
        touch(100, 200, 100, 20);
        FullWeekView week = (FullWeekView) ((ViewGroup) activity.findViewById(R.id.calendarView)).getChildAt(1);
        assertEquals(View.VISIBLE, week.getVisibility());
        assertEquals(Collections.singletonMap(cell(12) % 7, "2篇笔记"), counts(week));
    }

    @Test
    public void addOpensTheEditorOnTheSelectedDay() {
        tapDay(5);
        // The editor gets the selected day through the "date" extra, not today's date.
        activity.findViewById(R.id.iv_add).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotepadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(date(year, month, 5), started.getStringExtra("date"));
    }

    @Test
    public void changingANoteDateMovesItToThatDay() {
        tapDay(12);
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        // in the calendar the row's pin button is the date button: it never toggles the pin
        rv.getChildAt(0).findViewById(R.id.fl_pinned).performClick();
        // Picks the same year and month with day 20. Both currentDate and createDate move, the pin
        // stays 1, and the note leaves the list of the still-selected 12th.
        pick(year, month, 20);

        NotepadBean moved = LitePal.where("title = ?", "置顶的晚会").find(NotepadBean.class).get(0);
        assertEquals(date(year, month, 20), moved.getCurrentDate());
        assertTrue(moved.getCreateDateText().startsWith(date(year, month, 20) + " "));
        assertEquals(1, moved.getPinned());
        assertEquals(1, list().getData().size());
        assertEquals("早会", list().getData().get(0).getTitle());
        tapDay(20);
        assertEquals("置顶的晚会", list().getData().get(0).getTitle());
    }

    @Test
    public void monthButtonsAPickedMonthAndTodayMoveTheCalendar() {
        // month % 12 + 1 wraps December to January, and only then does the year advance.
        int nextYear = month == 12 ? year + 1 : year, next = month % 12 + 1;
        NotepadBean n = new NotepadBean();
        n.setTitle("下月一号");
        n.setCurrentDate(date(nextYear, next, 1));
        n.save();

        activity.findViewById(R.id.iv_month_next).performClick();
        assertEquals(nextYear + "年" + next + "月", text(R.id.action_title));
        // After the month changes, the list holds the note saved on that month's 1st.
        assertEquals("下月一号", list().getData().get(0).getTitle());

        activity.findViewById(R.id.iv_month_pre).performClick();
        activity.findViewById(R.id.iv_month_pre).performClick();
        // Two presses back from the next month land on the previous one. (month + 10) % 12 + 1
        // maps 1 to 12, with the year minus one, and maps 5 to 4.
        int prevYear = month == 1 ? year - 1 : year, prev = (month + 10) % 12 + 1;
        assertEquals(prevYear + "年" + prev + "月", text(R.id.action_title));

        NotepadBean march = new NotepadBean();
        march.setTitle("三月一号");
        march.setCurrentDate("2020-03-01");
        march.save();
        activity.findViewById(R.id.ll_action_title).performClick();
        // Only year and month columns are visible in the title's picker, so two values fill it.
        // The list then shows the note dated on that month's 1st.
        pick(2020, 3);
        assertEquals("2020年3月", text(R.id.action_title));
        assertEquals("三月一号", list().getData().get(0).getTitle());

        // fl_current returns to the month built from the device clock in setUp.
        activity.findViewById(R.id.fl_current).performClick();
        assertEquals(year + "年" + month + "月", text(R.id.action_title));
    }
}
