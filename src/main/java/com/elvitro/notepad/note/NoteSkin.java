/*
 * Holds a fixed table of paper skins and sets a view's background either from a skin id or, when
 * no skin matches, from DataBean.sortBagArray by ordinal. find is a linear search over the table,
 * and apply tries it first, so a known id always wins over the ordinal.
 */
package com.elvitro.notepad.note;

import android.view.View;

import com.elvitro.notepad.R;
import com.elvitro.notepad.bean.DataBean;

/**
 * 笔记的纸张皮肤：id、中文名、是否 VIP 以及背景 drawable。
 */
public final class NoteSkin {

	/**
	 * One entry per skin; the fields are final, so an entry cannot change after the table is
	 * built.
	 */
	public static class Paper {
		public final String id;
		public final String name;
		public final boolean vip;
		public final int resId;

		public Paper(String id, String name, boolean vip, int resId) {
			this.id = id;
			this.name = name;
			this.vip = vip;
			this.resId = resId;
		}
	}

	public static final Paper[] PAPERS = {
			new Paper("sky", "蓝色的天气", false, R.drawable.note_bg_sky),
			new Paper("food", "饮食", true, R.drawable.note_bg_food),
			new Paper("ash", "草木灰", true, R.drawable.note_bg_ash),
			new Paper("lead", "铅刻", false, R.drawable.note_bg_lead),
			new Paper("soft", "柔纸", false, R.drawable.note_bg_soft),
			new Paper("wood", "木纸", false, R.drawable.note_bg_wood),
			new Paper("tea", "梅干茶", true, R.drawable.note_bg_tea),
			new Paper("white", "白练", false, R.drawable.note_bg_white),
			new Paper("rice", "灰米", true, R.drawable.note_bg_rice),
			new Paper("mulberry", "桑木", false, R.drawable.note_bg_mulberry),
			new Paper("silver", "胡涂", true, R.drawable.note_bg_silver),
			new Paper("life", "向往的生活", false, R.drawable.note_bg_life)
	};

	private NoteSkin() {
	}

	/**
	 * Returns null for a null, empty or unknown id; the first entry with a matching id wins.
	 */
	public static Paper find(String id) {
		if (id == null || id.length() == 0) {
			return null;
		}
		for (Paper p : PAPERS) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * 给笔记背景布局设置对应皮肤。
	 * <p>当 {@code paperId} 命中皮肤时使用皮肤 drawable；否则回退到 {@code ordinal} 索引对应的
	 * {@link DataBean#sortBagArray} 背景。
	 */
	public static void apply(View target, int ordinal, String paperId) {
		if (target == null) {
			return;
		}
		Paper paper = find(paperId);
		if (paper != null) {
			target.setBackgroundResource(paper.resId);
			return;
		}
		// Ordinals that are negative or past the end fall back to the first background, e.g. an
		// ordinal equal to the array length uses index 0.
		int index = ordinal < 0 || ordinal >= DataBean.sortBagArray.length ? 0 : ordinal;
		target.setBackgroundResource(DataBean.sortBagArray[index]);
	}
}
