package com.elvitro.notepad.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvitro.notepad.ShareActivity;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.notepad.NotepadActivity;

import org.litepal.LitePal;

/**
 * 打开 / 编辑笔记的统一入口：
 *
 * <pre>{@code
 *   // 编辑这篇笔记
 *   NoteOpen.editor(context, note);
 *   // 分享
 *   NoteOpen.share(context, NoteOpen.dbId(note));
 * }</pre>
 *
 * 也可以从一个 {@link Intent} 中取回对应的 NotepadBean：
 *
 * <pre>{@code
 *   NotepadBean note = NoteOpen.fromIntent(getIntent());
 * }</pre>
 */
public final class NoteOpen {

	public static final String EXTRA_NOTE_ID = "note_id";
	public static final String EXTRA_DATE = "date";

	private NoteOpen() {
	}

	/**
	 * 取 NotepadBean 的数据库 id；为 null 时返回 0。
	 */
	public static long dbId(NotepadBean note) {
		return note == null ? 0L : note.dbId();
	}

	/**
	 * 编辑一篇笔记。
	 */
	public static void editor(Context context, NotepadBean note) {
		Intent intent = new Intent(context, NotepadActivity.class);
		long id = dbId(note);
		// A null or unsaved note (id 0) gets no extra, so the editor receives no id at all rather
		// than 0.
		if (id > 0) {
			intent.putExtra(EXTRA_NOTE_ID, id);
		}
		startActivity(context, intent);
	}

	/**
	 * 分享一篇笔记。
	 *
	 * @param noteId 笔记的数据库 id；不大于 0 时不携带 id。
	 */
	public static void share(Context context, long noteId) {
		Intent intent = new Intent(context, ShareActivity.class);
		if (noteId > 0) {
			intent.putExtra(EXTRA_NOTE_ID, noteId);
		}
		startActivity(context, intent);
	}

	private static void startActivity(Context context, Intent intent) {
		// Starting an activity from a non-Activity context such as an Application needs NEW_TASK,
		// otherwise Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 从 Intent 中解析出目标 NotepadBean。
	 * <p>优先读取 long 型的 {@link #EXTRA_NOTE_ID}，其次读取 int 型的同名 extra，最后读取 {@code id}。
	 *
	 * @return 对应的 NotepadBean；未命中返回 {@code null}
	 */
	public static NotepadBean fromIntent(Intent intent) {
		if (intent == null) {
			return null;
		}
		long id = intent.getLongExtra(EXTRA_NOTE_ID, 0L);
		if (id <= 0) {
			// getLongExtra returns the default when the value was stored as an int, so the int
			// form is read separately.
			id = intent.hasExtra(EXTRA_NOTE_ID) ? intent.getIntExtra(EXTRA_NOTE_ID, 0) : 0;
		}
		if (id <= 0) {
			// The plain "id" key is read only as a long.
			id = intent.getLongExtra("id", 0L);
		}
		if (id > 0) {
			try {
				// Any exception from the lookup is treated as "not found" and yields null.
				return LitePal.find(NotepadBean.class, id);
			} catch (Exception ignored) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 读取 Intent 中携带的 {@code date}。
	 */
	public static String dateExtra(Intent intent) {
		if (intent == null) {
			return null;
		}
		String date = intent.getStringExtra(EXTRA_DATE);
		if (TextUtils.isEmpty(date)) {
			date = intent.getStringExtra("date");
		}
		return date;
	}
}
