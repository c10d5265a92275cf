/*
 * Keeps a list of daily reminder times and turns each into a one-shot exact alarm. The times live
 * in shared preferences as one pipe-joined string of "HH:mm" entries; add and remove edit that
 * list through save and then call reschedule, which registers an alarm for every stored time. Each
 * alarm's PendingIntent and each notification take ID_BASE plus minutes since midnight as their
 * code, so one minute of the day always maps to the same code, which lets remove cancel exactly
 * the alarm it set. show posts the notification, which opens the home screen.
 */
package com.elvitro.notepad.note;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elvitro.common.util.SPUtils;
import com.elvitro.notepad.HomeActivity;
import com.elvitro.notepad.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 每日写笔记提醒。
 * <p>提醒时刻以 {@code "HH:mm"} 字符串保存在 SP 中，并用 AlarmManager 注册闹钟。
 */
public final class NoteRemind {

	public static final String KEY = "note_remind_times";

	private static final String CHANNEL = "note_remind";

	/**
	 * Codes span ID_BASE to ID_BASE + 1439, e.g. 07:30 gives 71000 + 450 = 71450.
	 */
	private static final int ID_BASE = 71000;

	public static final String EXTRA_HM = "hm";

	private NoteRemind() {
	}

	public static List<String> times(Context context) {
		String raw = SPUtils.getString(context, KEY, "");
		List<String> result = new ArrayList<>();
		if (raw == null || raw.length() == 0) {
			return result;
		}
		// Entries not shaped like two digits, a colon and two digits are dropped; the shape check
		// does not bound the hour or the minute.
		String[] parts = raw.split("\\|");
		for (String part : parts) {
			if (part != null && part.matches("\\d{2}:\\d{2}")) {
				result.add(part);
			}
		}
		// Zero-padded "HH:mm" strings sort lexically in time order, so "08:05" comes before
		// "21:00".
		Collections.sort(result);
		return result;
	}

	/**
	 * 给定一个新的 "HH:mm"，追加到列表并重新注册闹钟。返回 null 即成功；否则返回错误信息。
	 */
	public static String add(Context context, int hour, int minute) {
		if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
			return "时间不正确";
		}
		List<String> current = times(context);
		// At most 20 reminders are kept; this limit is checked before the duplicate check.
		if (current.size() >= 20) {
			return "最多添加20个提醒";
		}
		String hm = String.format("%02d:%02d", hour, minute);
		if (current.contains(hm)) {
			return "这个时间已经添加过";
		}
		current.add(hm);
		save(context, current);
		reschedule(context);
		return null;
	}

	public static void remove(Context context, String hm) {
		List<String> current = times(context);
		current.remove(hm);
		save(context, current);
		if (hm != null && hm.contains(":")) {
			String[] parts = hm.split(":");
			// Cancels the removed time's alarm here, because reschedule only sets alarms for times
			// still in the list and would leave this one live.
			int id = ID_BASE + Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			if (am != null) {
				am.cancel(pending(context, id, hm));
			}
		}
		reschedule(context);
	}

	private static void save(Context context, List<String> times) {
		Collections.sort(times);
		// The LinkedHashSet drops duplicates while keeping the sorted order.
		Set<String> ordered = new LinkedHashSet<>(times);
		StringBuilder builder = new StringBuilder();
		for (String hm : ordered) {
			if (builder.length() > 0) {
				builder.append('|');
			}
			builder.append(hm);
		}
		SPUtils.putString(context, KEY, builder.toString());
	}

	public static void reschedule(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (am == null) {
			return;
		}
		for (String hm : times(context)) {
			String[] parts = hm.split(":");
			int hour = Integer.parseInt(parts[0]);
			int minute = Integer.parseInt(parts[1]);
			int id = ID_BASE + hour * 60 + minute;
			PendingIntent intent = pending(context, id, hm);
			long trigger = nextTrigger(hour, minute);
			// If the exact call throws, falls back to the inexact set so the reminder is still
			// registered.
			try {
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, trigger, intent);
			} catch (Exception e) {
				am.set(AlarmManager.RTC_WAKEUP, trigger, intent);
			}
		}
	}

	public static void show(Context context, String hm) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL, "笔记提醒", NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription("每天提醒记笔记");
			nm.createNotificationChannel(channel);
		}
		Intent open = new Intent(context, HomeActivity.class);
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(context, ID_BASE, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The notification id uses the same minute offset, so reminders at different minutes show
		// separately and a repeat at the same minute replaces the earlier one.
		int id = ID_BASE;
		if (hm != null && hm.contains(":")) {
			String[] parts = hm.split(":");
			id += Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
		} else {
			// 缺省按 08:00 计算通知 id
			id += 480;
		}
		nm.notify(id, new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(R.mipmap.icon_app_log)
				.setContentTitle(context.getString(R.string.AppName))
				.setContentText("该写笔记啦，打开爱笔记，记录当下！")
				.setAutoCancel(true)
				.setContentIntent(pi)
				.build());
	}

	/**
	 * Calls for the same minute reuse one request code; FLAG_UPDATE_CURRENT makes a repeat call
	 * update the extras of the existing PendingIntent rather than create a second one.
	 */
	private static PendingIntent pending(Context context, int id, String hm) {
		Intent intent = new Intent(context, NoteRemindReceiver.class);
		if (hm != null) {
			intent.putExtra(EXTRA_HM, hm);
		}
		return PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Builds today at hour:minute with seconds and millis zeroed; if that moment is now or past it
	 * moves one day on, e.g. at 09:30 a request for 08:00 fires tomorrow at 08:00, while one for
	 * 10:00 fires today.
	 */
	private static long nextTrigger(int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		return calendar.getTimeInMillis();
	}
}
