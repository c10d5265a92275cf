/*
 * Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectListener (Android-PickerView 4.x):
 * called with the picked time when the picker is confirmed.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
