/*
 * Robolectric tests of daily reminders on NoteRemindActivity and in NoteRemindReceiver. Times are
 * added through the screen's time picker or through NoteRemind.add, and the screen lists them one
 * TextView per time. Each time sets an alarm, and the receiver posts a notification that opens
 * Home and sets the alarm again.
 */
package com.elvitro.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvitro.notepad.note.NoteRemind;
import com.elvitro.notepad.note.NoteRemindReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Daily reminders: added, listed and deleted on their screen; the alarm posts the notification. */
@RunWith(RobolectricTestRunner.class)
public class NoteRemindTest {
    /**
     * The shared application; alarms and notifications are read from its services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void pick(NoteRemindActivity screen, int hour, int minute) {
        screen.findViewById(R.id.btn_add_remind).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button sets the chosen time; duplicate and limit checks happen here.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String rows(NoteRemindActivity screen) {
        LinearLayout times = screen.findViewById(R.id.ll_times);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < times.getChildCount(); i++) {
            // Only TextView children are read, each followed by ';', so an empty list yields the
            // empty text plus ';'.
            if (times.getChildAt(i) instanceof TextView) text.append(((TextView) times.getChildAt(i)).getText()).append(';');
        }
        return text.toString();
    }

    @Test
    public void addListAndDeleteReminders() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NoteRemindActivity screen = Robolectric.buildActivity(NoteRemindActivity.class).setup().get();
        assertEquals(app.getString(R.string.remind_empty) + ";", rows(screen));

        pick(screen, 21, 30);
        pick(screen, 8, 5);
        // Rows are sorted by time whatever the order of adding, and each time has its own alarm.
        assertEquals("每天 08:05;每天 21:30;", rows(screen));
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        pick(screen, 8, 5);
        assertEquals("这个时间已经添加过", ShadowToast.getTextOfLatestToast());
        // Two times plus these 18 make 20, the limit, so the next pick is refused with a toast.
        for (int i = 0; i < 18; i++) NoteRemind.add(screen, 10, i);
        pick(screen, 23, 0);
        assertEquals("最多添加20个提醒", ShadowToast.getTextOfLatestToast());

        ((LinearLayout) screen.findViewById(R.id.ll_times)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(19, NoteRemind.times(screen).size());
        // 19 remain, and 10:00, the earliest left, is now first.
        assertEquals("10:00", NoteRemind.times(screen).get(0));
    }

    @Test
    public void theAlarmPostsANotificationThatOpensHome() {
        NoteRemind.add(app, 7, 45);
        new NoteRemindReceiver().onReceive(app, new Intent(app, NoteRemindReceiver.class).putExtra(NoteRemind.EXTRA_HM, "07:45"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The id is 71000 plus the minute of the day: 7 * 60 + 45 = 465 gives 71465.
        Notification notification = shadowOf(manager).getNotification(71000 + 7 * 60 + 45);
        assertEquals(app.getString(R.string.AppName), shadowOf(notification).getContentTitle());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        // the next day's alarm is set again
        assertEquals(1, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        // No notification was posted under the bare base id 71000.
        assertNull(shadowOf(manager).getNotification(71000));
    }
}
