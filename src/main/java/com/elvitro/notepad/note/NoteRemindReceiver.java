/*
 * Handles the reminder alarm broadcast by delegating to NoteRemind, first for the notification and
 * then for the next alarm.
 */
package com.elvitro.notepad.note;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 每日提醒的闹钟到点：发出通知，再排好下一次（每个闹钟只响一次）。
 */
public class NoteRemindReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The HM extra comes from the firing alarm's Intent; getStringExtra returns null when it
		// is absent.
		NoteRemind.show(context, intent.getStringExtra(NoteRemind.EXTRA_HM));
		NoteRemind.reschedule(context);
	}
}
