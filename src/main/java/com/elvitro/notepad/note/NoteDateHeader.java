/*
 * Formats a note's creation timestamp into Chinese date text. bind fills the day, month, year,
 * time and weekday views of one header, monthBanner builds a month divider label, and monthKey
 * gives a comparable year-month string. Each public method first passes the stamp through
 * toMillis, so stamps in seconds and in milliseconds are handled alike, and non-positive stamps
 * count as having no date.
 */
package com.elvitro.notepad.note;

import android.view.View;
import android.widget.TextView;

import com.elvitro.notepad.R;

import java.util.Calendar;

/**
 * 笔记日期头：
 * <ul>
 *   <li>{@link #bind(View, long)} — 填充日期视图（日 / 月份 / 年 / 时间 / 周）。</li>
 *   <li>{@link #monthBanner(long)} — 「◆  二零一五年十一月  ◆」样式的月份分割文案。</li>
 * </ul>
 */
public final class NoteDateHeader {

	/**
	 * Indexed directly by Calendar.MONTH, which runs 0 to 11, so January sits at index 0.
	 */
	private static final String[] MONTHS = {
			"一月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "十一月", "十二月"};

	/**
	 * Starts on Sunday to match Calendar.DAY_OF_WEEK, where SUNDAY is 1; bind subtracts 1 to get
	 * the index.
	 */
	private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/**
	 * Index i holds the numeral for digit i; chineseYear looks digits up here.
	 */
	private static final String DIGITS = "零一二三四五六七八九";

	private NoteDateHeader() {
	}

	public static void bind(View view, long creationDate) {
		if (view == null) {
			return;
		}
		// When the stamp is not positive the calendar keeps the current time, so the header shows
		// now instead of an epoch date.
		Calendar calendar = Calendar.getInstance();
		long millis = toMillis(creationDate);
		if (millis > 0) {
			calendar.setTimeInMillis(millis);
		}
		setText(view, R.id.tv_note_day, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
		setText(view, R.id.tv_note_month, MONTHS[calendar.get(Calendar.MONTH)]);
		setText(view, R.id.tv_note_year, chineseYear(calendar.get(Calendar.YEAR)));
		setText(view, R.id.tv_note_time, String.format("%02d:%02d",
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
		// Shifts 1..7 to 0..6; the guard below falls back to index 0 if the value ever lands
		// outside the array.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week < 0 || week >= WEEKS.length) {
			week = 0;
		}
		setText(view, R.id.tv_note_week, WEEKS[week]);
	}

	/**
	 * Ids missing from the layout are skipped, so a header lacking some of these views still
	 * binds.
	 */
	private static void setText(View view, int id, String text) {
		TextView textView = view.findViewById(id);
		if (textView != null) {
			textView.setText(text);
		}
	}

	/**
	 * 月份为维度的分割文案，如「◆  二零一五年十一月  ◆」。
	 */
	public static String monthBanner(long creationDate) {
		// Non-positive stamps give an empty banner.
		long millis = toMillis(creationDate);
		if (millis <= 0) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		return "◆  " + chineseYear(year) + "年" + MONTHS[month] + "  ◆";
	}

	/**
	 * 用于判断"是否进入新的月份"——返回一个稳定 key："年-月"（月份从 0 起），月份变更时 != 上一个。
	 */
	public static String monthKey(long creationDate) {
		// The month part is 0-based, so a November stamp gives a key ending in "-10"; every
		// undated note shares the empty key.
		long millis = toMillis(creationDate);
		if (millis <= 0) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH);
	}

	/**
	 * Converts digit by digit, not as a number: each decimal digit maps to its numeral, a zero
	 * digit yields the zero numeral in place, and any non-digit such as a minus sign is skipped.
	 */
	private static String chineseYear(int year) {
		String year_str = String.valueOf(year);
		StringBuilder chinese = new StringBuilder();
		for (int i = 0; i < year_str.length(); i++) {
			int digit = year_str.charAt(i) - '0';
			if (digit >= 0 && digit <= 9) {
				chinese.append(DIGITS.charAt(digit));
			}
		}
		return chinese.toString();
	}

	/**
	 * 时间戳可能是秒也可能是毫秒，在这里统一归一成 ms 处理。
	 */
	public static long toMillis(long date) {
		// Positive values below 10^10 are read as seconds and scaled by 1000, e.g. 86_400 becomes
		// 86_400_000; larger and non-positive values pass through unchanged.
		if (date > 0 && date < 10_000_000_000L) {
			return date * 1000L;
		}
		return date;
	}
}
