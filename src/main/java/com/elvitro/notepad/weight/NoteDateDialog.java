/*
 * Bottom-sheet dialog for picking a date and a time on two groups of wheels, switched by two tabs.
 * Each choice is kept as an index into a string list (years, months, days, AM/PM, 12-hour hours,
 * minutes). Wheel listeners update those indexes, rebuild the day list when the year or month
 * changes, and refresh the preview text. The binding flag is raised while adapters and positions
 * are set, so selection callbacks fired during that time are ignored. On confirm the indexes
 * become a Date with seconds zeroed, which goes to the listener before the dialog closes.
 */
package com.elvitro.notepad.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.elvitro.notepad.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间选择器弹窗：【年/月/日】+【点:分 上午/下午】。
 * YYYY/MM/DD 与 HH:MM 放在两个 tab。
 * 预览区实时显示 YYYY/MM/DD HH:MM。
 */
public class NoteDateDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(Date date);
    }

    /**
     * May be null, in which case confirm only dismisses the dialog.
     */
    private final OnConfirmListener listener;

    private TextView tvTabDate, tvTabTime;
    private TextView tvPreview;
    private WheelView wheelYear, wheelMonth, wheelDay;
    private WheelView wheelAmpm, wheelHour, wheelMinute;
    private LinearLayout llDateWheels, llTimeWheels;

    private final List<String> years = new ArrayList<>();
    private final List<String> months = new ArrayList<>();
    private final List<String> days = new ArrayList<>();
    private final List<String> hours = new ArrayList<>();
    private final List<String> minutes = new ArrayList<>();
    private final List<String> ampm = new ArrayList<>();

    /**
     * Zero-based positions in the lists above: monthIndex 0 is January, hourIndex 0 is hour "01",
     * dayIndex 0 is the 1st.
     */
    private int yearIndex;
    private int monthIndex;
    private int dayIndex;
    private int ampmIndex;
    private int hourIndex;
    private int minuteIndex;

    /**
     * True while wheels are being re-bound or repositioned in code; every listener returns early
     * while it is set, so only user scrolling changes the indexes.
     */
    private boolean binding;

    /** 0 = YYYY/MM/DD tab，1 = HH:MM tab */
    private int tab;

    /**
     * An initialMillis of zero or less opens the dialog at the current time.
     */
    public NoteDateDialog(Context context, long initialMillis,
            OnConfirmListener listener) {
        super(context, R.style.bottom_sheet_dialog);
        this.listener = listener;
        init(initialMillis);
    }

    private void init(long initialMillis) {
        Window window = getWindow();
        // The content view must be set before any findViewById below, or every lookup returns
        // null.
        setContentView(R.layout.dialog_note_date);
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Full-screen height lets the transparent root cover the screen, so a tap anywhere
            // outside the card reaches the root's dismiss listener.
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.gravity = Gravity.BOTTOM;
            window.setAttributes(attrs);
            window.setDimAmount(0.45f);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        View root = findViewById(R.id.fl_note_date_root);
        View card = findViewById(R.id.ll_note_date_card);
        if (root != null) {
            root.setOnClickListener(v -> dismiss());
        }
        if (card != null) {
            // 拦截卡片上的点击，避免触发外层关闭
            card.setOnClickListener(v -> {
            });
        }

        tvTabDate = (TextView) findViewById(R.id.tv_tab_date);
        tvTabTime = (TextView) findViewById(R.id.tv_tab_time);
        tvPreview = (TextView) findViewById(R.id.tv_note_date_preview);
        llDateWheels = (LinearLayout) findViewById(R.id.ll_date_wheels);
        llTimeWheels = (LinearLayout) findViewById(R.id.ll_time_wheels);

        wheelYear = (WheelView) findViewById(R.id.wheel_year);
        wheelMonth = (WheelView) findViewById(R.id.wheel_month);
        wheelDay = (WheelView) findViewById(R.id.wheel_day);
        wheelAmpm = (WheelView) findViewById(R.id.wheel_ampm);
        wheelHour = (WheelView) findViewById(R.id.wheel_hour);
        wheelMinute = (WheelView) findViewById(R.id.wheel_minute);

        Calendar cal = Calendar.getInstance();
        if (initialMillis > 0) {
            cal.setTimeInMillis(initialMillis);
        }
        int nowYear = cal.get(Calendar.YEAR);
        int nowMonth = cal.get(Calendar.MONTH);
        int nowDay = cal.get(Calendar.DAY_OF_MONTH);
        int nowHour24 = cal.get(Calendar.HOUR_OF_DAY);
        int nowMinute = cal.get(Calendar.MINUTE);

        years.clear();
        // Builds 21 years centred on the initial year, so index 10 is that year; for 2024 the list
        // runs 2014 to 2034.
        for (int y = nowYear - 10; y <= nowYear + 10; y++) {
            years.add(String.valueOf(y));
        }
        yearIndex = 10;

        months.clear();
        for (int m = 1; m <= 12; m++) months.add(pad(m));
        // Calendar.MONTH is already zero-based, so it is used directly as the list index.
        monthIndex = nowMonth;

        // fillDays takes a one-based month, hence the +1.
        fillDays(nowYear, nowMonth + 1, nowDay);

        ampm.clear();
        ampm.add("上午");
        ampm.add("下午");
        ampmIndex = nowHour24 >= 12 ? 1 : 0;

        // Converts 24-hour to 12-hour: hour 0 becomes 12 AM (hourIndex 11, ampmIndex 0), and hour
        // 13 becomes 1 PM (hourIndex 0, ampmIndex 1).
        int hour12 = nowHour24 % 12;
        if (hour12 == 0) hour12 = 12;
        hours.clear();
        for (int h = 1; h <= 12; h++) hours.add(pad(h));
        hourIndex = hour12 - 1;

        minutes.clear();
        for (int m = 0; m < 60; m++) minutes.add(pad(m));
        minuteIndex = nowMinute;

        // The year wheel is not cyclic, because its list is a bounded range and wrapping would
        // jump between its ends.
        styleWheel(wheelYear, false);
        styleWheel(wheelMonth, true);
        styleWheel(wheelDay, true);
        styleWheel(wheelAmpm, true);
        styleWheel(wheelHour, true);
        styleWheel(wheelMinute, true);
        bindWheels();
        paintTab();
        paintPreview();

        tvTabDate.setOnClickListener(v -> {
            tab = 0;
            paintTab();
        });
        tvTabTime.setOnClickListener(v -> {
            tab = 1;
            paintTab();
        });
        findViewById(R.id.tv_note_date_now).setOnClickListener(v -> useNow());
        findViewById(R.id.tv_note_date_ok).setOnClickListener(v -> {
            if (NoteDateDialog.this.listener != null) {
                NoteDateDialog.this.listener.onConfirm(resultDate());
            }
            dismiss();
        });
    }

    private void styleWheel(WheelView wv, boolean cyclic) {
        // A wheel missing from the layout is skipped rather than failing.
        if (wv == null) return;
        wv.setCyclic(cyclic);
        wv.setItemsVisibleCount(5);
        wv.setAlphaGradient(true);
        wv.setTextSize(18f);
        wv.setLineSpacingMultiplier(2.4f);
        wv.setTextColorCenter(Color.parseColor("#0A59F7"));
        wv.setTextColorOut(Color.parseColor("#999999"));
        wv.setDividerColor(Color.parseColor("#E5E5E5"));
        wv.setDividerType(WheelView.DividerType.FILL);
        wv.setGravity(Gravity.CENTER);
    }

    private void bindWheels() {
        binding = true;
        // Year and month listeners both rebuild the days, because the length of a month depends on
        // both (February in a leap year).
        bindWheel(wheelYear, years, yearIndex, i -> {
            if (binding) return;
            yearIndex = i;
            refillDays();
            paintPreview();
        });
        bindWheel(wheelMonth, months, monthIndex, i -> {
            if (binding) return;
            monthIndex = i;
            refillDays();
            paintPreview();
        });
        bindWheel(wheelDay, days, dayIndex, i -> {
            if (binding) return;
            dayIndex = i;
            paintPreview();
        });
        bindWheel(wheelAmpm, ampm, ampmIndex, i -> {
            if (binding) return;
            ampmIndex = i;
            paintPreview();
        });
        bindWheel(wheelHour, hours, hourIndex, i -> {
            if (binding) return;
            hourIndex = i;
            paintPreview();
        });
        bindWheel(wheelMinute, minutes, minuteIndex, i -> {
            if (binding) return;
            minuteIndex = i;
            paintPreview();
        });
        binding = false;
    }

    private void bindWheel(WheelView wv, List<String> items, int currentIndex,
            OnItemSelectedListener listener) {
        if (wv == null) return;
        wv.setAdapter(new ArrayWheelAdapter<>(items));
        // Clamps the index into the list; with a 28-day list, index 30 becomes 27, and an empty
        // list gives 0.
        wv.setCurrentItem(Math.max(0, Math.min(currentIndex, items.size() - 1)));
        wv.setOnItemSelectedListener(listener);
    }

    /**
     * Recomputes the day list for the selected year and month while keeping the chosen day where
     * possible. The day wheel is then re-bound with a new adapter, because the list length may
     * have changed. For example, 31 January moved to February 2023 gives 28 days and dayIndex 27.
     */
    private void refillDays() {
        int y = currentYear();
        int m = currentMonth();
        int d = currentDay();
        fillDays(y, m, d);
        binding = true;
        bindWheel(wheelDay, days, dayIndex, i -> {
            if (binding) return;
            dayIndex = i;
            paintPreview();
        });
        binding = false;
    }

    private void fillDays(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        // Day 1 is set so that the month length is measured for the chosen month, not for a date
        // that the current day of month would push into the next month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int len = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int targetDay = Math.min(day, len);
        // Guards against a day below 1, so dayIndex never goes negative.
        if (targetDay < 1) targetDay = 1;
        days.clear();
        for (int d = 1; d <= len; d++) days.add(pad(d));
        dayIndex = targetDay - 1;
    }

    private void useNow() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // If the current year is not in the list (the dialog was opened far from today), the list
        // is rebuilt around this year. The year wheel then gets a new adapter, since the list was
        // changed in place.
        int yIdx = years.indexOf(String.valueOf(year));
        if (yIdx < 0) {
            years.clear();
            for (int y = year - 10; y <= year + 10; y++) years.add(String.valueOf(y));
            yIdx = 10;
            bindWheel(wheelYear, years, yIdx, index -> {
                if (binding) return;
                yearIndex = index;
                refillDays();
                paintPreview();
            });
        }
        yearIndex = yIdx;
        monthIndex = cal.get(Calendar.MONTH);
        // Recomputes the days for today's month, which also sets dayIndex.
        fillDays(year, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        ampmIndex = cal.get(Calendar.HOUR_OF_DAY) >= 12 ? 1 : 0;
        int hour12 = cal.get(Calendar.HOUR_OF_DAY) % 12;
        hourIndex = (hour12 == 0 ? 12 : hour12) - 1;
        minuteIndex = cal.get(Calendar.MINUTE);
        // Moves all wheels to the new indexes with the listeners muted. The preview is then
        // painted once at the end.
        binding = true;
        if (wheelYear != null) wheelYear.setCurrentItem(yearIndex);
        if (wheelMonth != null) wheelMonth.setCurrentItem(monthIndex);
        // The day wheel is re-bound rather than only repositioned, because the length of the day
        // list may differ from the previous month's.
        bindWheel(wheelDay, days, dayIndex, i -> {
            if (binding) return;
            dayIndex = i;
            paintPreview();
        });
        if (wheelAmpm != null) wheelAmpm.setCurrentItem(ampmIndex);
        if (wheelHour != null) wheelHour.setCurrentItem(hourIndex);
        if (wheelMinute != null) wheelMinute.setCurrentItem(minuteIndex);
        binding = false;
        paintPreview();
    }

    private void paintTab() {
        boolean first = tab == 0;
        tvTabDate.setTextColor(Color.parseColor(first ? "#333333" : "#999999"));
        tvTabDate.setTypeface(null, first ? Typeface.BOLD : Typeface.NORMAL);
        tvTabTime.setTextColor(Color.parseColor(first ? "#999999" : "#333333"));
        tvTabTime.setTypeface(null, first ? Typeface.NORMAL : Typeface.BOLD);
        // INVISIBLE, not GONE, so the hidden group keeps its layout space.
        llDateWheels.setVisibility(first ? View.VISIBLE : View.INVISIBLE);
        llTimeWheels.setVisibility(first ? View.INVISIBLE : View.VISIBLE);
    }

    private void paintPreview() {
        if (tvPreview != null) {
            tvPreview.setText(showText());
        }
    }

    /** 预览文案：YYYY/MM/DD HH:MM */
    private String showText() {
        // For years 2014–2034 with yearIndex 10, monthIndex 2, dayIndex 4, PM, hourIndex 2 and
        // minuteIndex 7, this gives "2024/03/05 15:07".
        return currentYear() + "/" + pad(currentMonth()) + "/" + pad(currentDay()) + " "
                + pad(hour24()) + ":" + pad(minuteIndex);
    }

    private Date resultDate() {
        // Starts from the current instant and overwrites every field down to milliseconds, so
        // nothing from the present moment leaks into the result.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, currentYear());
        cal.set(Calendar.MONTH, currentMonth() - 1);
        cal.set(Calendar.DAY_OF_MONTH, currentDay());
        cal.set(Calendar.HOUR_OF_DAY, hour24());
        cal.set(Calendar.MINUTE, Math.max(0, minuteIndex));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    private int hour24() {
        // hourIndex 11 means "12", and (11 + 1) % 12 = 0, so 12 AM maps to 0 and 12 PM to 12.
        // hourIndex 2 with PM gives 3 + 12 = 15.
        int hour12 = (hourIndex + 1) % 12;
        return ampmIndex == 1 ? hour12 + 12 : hour12;
    }

    private int currentYear() {
        // An index out of range, or an entry that cannot be parsed, falls back to the current
        // year.
        if (yearIndex >= 0 && yearIndex < years.size()) {
            try {
                return Integer.parseInt(years.get(yearIndex));
            } catch (Exception ignored) {
            }
        }
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    private int currentMonth() {
        return monthIndex + 1;
    }

    private int currentDay() {
        return dayIndex + 1;
    }

    private String pad(int value) {
        // Zero-pads to two digits, so 7 becomes "07" and 12 stays "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
