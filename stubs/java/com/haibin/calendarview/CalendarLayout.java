/*
 * Stand-in for com.haibin.calendarview.CalendarLayout (huanghaibin's CalendarView 3.x): a plain
 * vertical container for the calendar and the content under it.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * In this stub this is only a vertical LinearLayout, whereas the library's CalendarLayout also
 * collapses the month to a single week row when the content below it is dragged.
 */
public class CalendarLayout extends LinearLayout {
    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
