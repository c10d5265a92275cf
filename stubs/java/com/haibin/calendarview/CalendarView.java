/*
 * Stand-in for com.haibin.calendarview.CalendarView (huanghaibin's CalendarView 3.x), which no
 * registry serves: the grid of one month, drawn by the MonthView subclass the layout names in
 * app:month_view, and the selected day's week, drawn by the WeekView subclass of app:week_view
 * (both class names, shown one at a time). It keeps a selected day within a range of dates, turns
 * months, marks days given to setSchemeDate and reports the selected day to its listener.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {
    private final MonthView mMonthView;
    private final WeekView mWeekView;
    private final Calendar mToday;
    Calendar mSelected;
    private int mShownYear, mShownMonth;
    private int mMinKey = 19000101, mMaxKey = 21001231;
    private Map<String, Calendar> mSchemeDates = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private OnYearChangeListener mYearListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMonthView = (MonthView) createView(context, attrs, "month_view");
        mWeekView = (WeekView) createView(context, attrs, "week_view");
        mWeekView.setVisibility(GONE);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mWeekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        java.util.Calendar now = java.util.Calendar.getInstance();
        mToday = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        mSelected = mToday;
        show(mToday);
    }

    /** Makes the view named by the layout attribute (a class name with a (Context) constructor). */
    private BaseView createView(Context context, AttributeSet attrs, String attr) {
        String name = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (attr.equals(attrs.getAttributeName(i))) name = attrs.getAttributeValue(i);
        }
        try {
            BaseView view = (BaseView) Class.forName(name).getConstructor(Context.class).newInstance(context);
            view.mDelegate = this;
            return view;
        } catch (Exception e) {
            // Without app:month_view or app:week_view this stub throws, whereas the library falls
            // back to its own default month and week views.
            throw new IllegalStateException("CalendarView needs app:" + attr + " naming its view class", e);
        }
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private Calendar item(java.util.Calendar c) {
        Calendar calendar = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
        calendar.currentMonth = calendar.getYear() == mShownYear && calendar.getMonth() == mShownMonth;
        calendar.currentDay = calendar.equals(mToday);
        calendar.copySchemes(mSchemeDates.get(calendar.toString()));
        return calendar;
    }

    /** Shows the month of the selected day, or only its week when the week row is shown. */
    private void show(Calendar selected) {
        int oldYear = mShownYear;
        mShownYear = selected.getYear();
        mShownMonth = selected.getMonth();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mShownYear, mShownMonth - 1, 1);
        int cells = c.get(java.util.Calendar.DAY_OF_WEEK) - 1 + c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        // The grid always starts on Sunday. The library's app:week_start_with attribute, which can
        // choose Monday or Saturday, is not read here.
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> month = new ArrayList<>();
        for (int i = 0; i < (cells + 6) / 7 * 7; i++, c.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            month.add(item(c));
        }
        c.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> week = new ArrayList<>();
        for (int i = 0; i < 7; i++, c.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            week.add(item(c));
        }
        mMonthView.setItems(month);
        mWeekView.setItems(week);
        if (oldYear != 0 && oldYear != mShownYear && mYearListener != null) {
            mYearListener.onYearChange(mShownYear);
        }
    }

    boolean isInRange(Calendar calendar) {
        return calendar.key() >= mMinKey && calendar.key() <= mMaxKey;
    }

    /** Selects a day (turning to its month) and reports it, or reports it out of range. */
    void select(Calendar calendar, boolean isClick) {
        if (!isInRange(calendar)) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(calendar);
            return;
        }
        show(calendar);
        for (Calendar item : mMonthView.mItems) {
            if (item.equals(calendar)) mSelected = item;
        }
        if (mSelectListener != null) mSelectListener.onCalendarSelect(mSelected, isClick);
    }

    void showWeek(boolean week) {
        mMonthView.setVisibility(week ? GONE : VISIBLE);
        mWeekView.setVisibility(week ? VISIBLE : GONE);
    }

    /** Turns the shown month by the given number of months and selects its first day, or today in today's month. */
    private void turnMonth(int months) {
        int index = mShownYear * 12 + mShownMonth - 1 + months;
        int year = index / 12, month = index % 12 + 1;
        select(year == mToday.getYear() && month == mToday.getMonth() ? mToday : day(year, month, 1), false);
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        mMinKey = minYear * 10000 + minYearMonth * 100 + minYearDay;
        mMaxKey = maxYear * 10000 + maxYearMonth * 100 + maxYearDay;
        invalidateViews();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearListener = listener;
    }

    /** Today's year. */
    public int getCurYear() {
        return mToday.getYear();
    }

    /** Today's month, 1 to 12. */
    public int getCurMonth() {
        return mToday.getMonth();
    }

    /** Today's day of the month. */
    public int getCurDay() {
        return mToday.getDay();
    }

    /**
     * smoothScroll is ignored here and in scrollToNext, so the month changes at once. The library
     * instead turns its month ViewPager, animating the turn when smoothScroll is true.
     */
    public void scrollToPre(boolean smoothScroll) {
        turnMonth(-1);
    }

    public void scrollToNext(boolean smoothScroll) {
        turnMonth(1);
    }

    public void scrollToCurrent() {
        select(mToday, false);
    }

    public void scrollToCalendar(int year, int month, int day) {
        select(day(year, month, day), false);
    }

    /** Replaces the marked days: keys are Calendar.toString() ("yyyyMMdd"), values carry the marks. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDates = schemeDates == null ? new HashMap<>() : schemeDates;
        for (BaseView view : new BaseView[]{mMonthView, mWeekView}) {
            for (Calendar item : view.mItems) {
                item.copySchemes(mSchemeDates.get(item.toString()));
            }
        }
        invalidateViews();
    }

    private void invalidateViews() {
        mMonthView.invalidate();
        mWeekView.invalidate();
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }
}
