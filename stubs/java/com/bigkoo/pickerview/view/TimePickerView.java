/*
 * Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView 4.x): a dialog with a
 * platform NumberPicker for each visible column (year 1900-2100, month, day, hours, minutes,
 * seconds; the days follow the month's length), a cancel and a confirm button. Confirm reports the
 * picked time; columns that are not shown keep the start time's values.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Dialog dialog;

    public TimePickerView(Context context, boolean[] type, Calendar date, int cancelColor, int submitColor,
                          OnTimeSelectListener selectListener, OnTimeSelectChangeListener changeListener) {
        Calendar start = date == null ? Calendar.getInstance() : date;
        // The picker always opens in a Dialog here, while the library by default attaches it to
        // the bottom of the activity's window and uses a dialog only when asked to.
        dialog = new Dialog(context);
        LinearLayout columns = new LinearLayout(context);
        for (int i = 0; i < 6; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setMinValue(RANGES[i][0]);
            pickers[i].setMaxValue(RANGES[i][1]);
            pickers[i].setValue(start.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            pickers[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                Date time = getTime();
                if (changeListener != null) changeListener.onTimeSelectChanged(time);
            });
            columns.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        fitDays();
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(context, "取消", cancelColor, v -> dialog.dismiss()));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(button(context, "确定", submitColor, v -> {
            dialog.dismiss();
            // shown without an anchor view, so none is handed on
            if (selectListener != null) selectListener.onTimeSelect(getTime(), null);
        }));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(columns);
        dialog.setContentView(root);
    }

    private static TextView button(Context context, String text, int color, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(listener);
        return button;
    }

    /** Keeps the day column within the picked month's days (the day shown is cut to the last one). */
    private void fitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
        pickers[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Date getTime() {
        fitDays();
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(pickers[0].getValue(), pickers[1].getValue() - 1, pickers[2].getValue(),
                pickers[3].getValue(), pickers[4].getValue(), pickers[5].getValue());
        return time.getTime();
    }

    public void show() {
        dialog.show();
    }
}
