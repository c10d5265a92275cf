/*
 * Lists the stored reminder times as tappable rows, with NoteRemind holding the list. The user can
 * add a time through a 24-hour time picker and delete one after confirming. Adding first goes
 * through askNotificationThenPick, which on Android 13 and later may request the notification
 * permission and defer the picker to onRequestPermissionsResult. After each successful add or
 * remove, bindTimes rebuilds the whole list from NoteRemind.times rather than patching the
 * existing rows.
 */
package com.elvitro.notepad;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elvitro.common.activity.BaseActivity;
import com.elvitro.common.util.TitleBarUtil;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.notepad.note.NoteRemind;

import java.util.Calendar;
import java.util.List;

/**
 * 记事提醒设置页：管理提醒时段，申请通知权限。
 */
public class NoteRemindActivity extends BaseActivity {

    /**
     * This is the container that bindTimes empties and refills. It is assigned in onCreate before
     * the first bindTimes call.
     */
    private LinearLayout timesLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_remind);
        TitleBarUtil.setStatusBar(this, R.color.white, true);
        timesLayout = findViewById(R.id.ll_times);
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_add_remind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askNotificationThenPick();
            }
        });
        bindTimes();
    }

    private void bindTimes() {
        // Clearing first keeps a rebuild after an add or delete from stacking a second copy of the
        // rows.
        timesLayout.removeAllViews();
        final List<String> list = NoteRemind.times(NoteRemindActivity.this);
        // With no times, a single placeholder text is shown and no rows or dividers are added.
        if (list.isEmpty()) {
            TextView empty = new TextView(NoteRemindActivity.this);
            empty.setText(R.string.remind_empty);
            empty.setTextColor(getResources().getColor(R.color.c666666));
            empty.setPadding(48, 48, 48, 48);
            timesLayout.addView(empty);
            return;
        }
        // Each time yields a row followed by a 16-pixel spacer view. The padding and spacer height
        // are raw pixels, not density-scaled.
        for (final String time : list) {
            TextView row = new TextView(NoteRemindActivity.this);
            row.setText(getString(R.string.remind_time_row, time));
            row.setTextColor(getResources().getColor(R.color.c333333));
            row.setTextSize(16);
            row.setPadding(48, 36, 48, 36);
            row.setBackgroundColor(Color.WHITE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(NoteRemindActivity.this)
                            .setMessage(R.string.delete_remind)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int w) {
                                    // The row's own time string, captured as a final loop
                                    // variable, is what gets removed. The list is then rebuilt
                                    // from storage.
                                    NoteRemind.remove(NoteRemindActivity.this, time);
                                    bindTimes();
                                }
                            }).show();
                }
            });
            timesLayout.addView(row);
            View divider = new View(NoteRemindActivity.this);
            divider.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 16));
            timesLayout.addView(divider);
        }
    }

    private void askNotificationThenPick() {
        // Android 13+ 未授权时申请 POST_NOTIFICATIONS，回调后再选时间。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            // The picker is not shown here. It opens from onRequestPermissionsResult once the
            // system dialog returns with this same request code.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, 71);
            return;
        }
        pickTime();
    }

    private void pickTime() {
        Calendar now = Calendar.getInstance();
        // The picker starts at the current hour and minute, in 24-hour mode per the last
        // constructor argument.
        new TimePickerDialog(NoteRemindActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // NoteRemind.add returns null on success or a message to show. When it returns a
                // message, the list is left as it was and only the toast appears.
                String err = NoteRemind.add(NoteRemindActivity.this, hourOfDay, minute);
                if (err != null) {
                    ToastUtil.showSystemToast(NoteRemindActivity.this, err);
                    return;
                }
                bindTimes();
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant result is not read, so the picker opens whether the user allowed or denied
        // notifications.
        if (requestCode == 71) {
            // 权限回调后直接继续选时间。
            pickTime();
        }
    }
}
