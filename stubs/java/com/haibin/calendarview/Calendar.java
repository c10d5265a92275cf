/*
 * Stand-in for com.haibin.calendarview.Calendar (huanghaibin's CalendarView 3.x), which no
 * registry serves: one day of the calendar with its marks (schemes). Its string form "yyyyMMdd"
 * is the key of CalendarView.setSchemeDate. No lunar calendar: getLunar() is an empty text.
 */
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

public class Calendar {
    private int year;
    private int month;
    private int day;
    boolean currentMonth;
    boolean currentDay;
    private String scheme;
    private int schemeColor;
    private List<Scheme> schemes;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1 to 12. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public List<Scheme> getSchemes() {
        return schemes;
    }

    public void addScheme(int color, String text) {
        if (schemes == null) schemes = new ArrayList<>();
        schemes.add(new Scheme(color, text));
    }

    /** Takes over the marks of another day (null clears them). */
    void copySchemes(Calendar from) {
        scheme = from == null ? null : from.scheme;
        schemeColor = from == null ? 0 : from.schemeColor;
        schemes = from == null ? null : from.schemes;
    }

    boolean hasScheme() {
        return (scheme != null && !scheme.isEmpty()) || (schemes != null && !schemes.isEmpty());
    }

    public String getLunar() {
        return "";
    }

    /** True when the day belongs to the month the view shows. */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    /** True for today. */
    public boolean isCurrentDay() {
        return currentDay;
    }

    int key() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).key() == key();
    }

    @Override
    public int hashCode() {
        return key();
    }

    /** "yyyyMMdd" */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }

    /** One mark of a day: a text in a colour. */
    public static class Scheme {
        private final int shcemeColor;
        private final String scheme;

        public Scheme(int shcemeColor, String scheme) {
            this.shcemeColor = shcemeColor;
            this.scheme = scheme;
        }

        public int getShcemeColor() {
            return shcemeColor;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
