/*
 * Tests DataBean's static queries and sort order over LitePal rows, and provides note and group,
 * the factories other test classes import to seed rows. DataBean.SORT is global state that
 * sortFollowsSortSetting changes, so resetSort puts it back to 0 after every test and later tests
 * run on the default order.
 */
package com.elvitro.notepad.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The data layer the app reads through DataBean, on the LitePal tables. */
@RunWith(RobolectricTestRunner.class)
public class DataBeanTest {

    /** A saved note; the other test classes make theirs here too. */
    public static NotepadBean note(String group, String title, String content, int pinned, long created, long updated) {
        NotepadBean n = new NotepadBean();
        n.setNotepadName(group);
        n.setTitle(title);
        n.setContent(content);
        n.setPinned(pinned);
        n.setCreateDate(created);
        n.setUpdateDate(updated);
        // Fails the calling test at once if LitePal refuses the row, rather than later inside a
        // query.
        assertTrue(n.save());
        return n;
    }

    public static NotepadTagBean group(String title) {
        NotepadTagBean tag = new NotepadTagBean();
        tag.setTitle(title);
        // Every group gets the same color; the tests match groups by title only.
        tag.setTagColor("#9BC9FD");
        tag.save();
        return tag;
    }

    @After
    public void resetSort() {
        DataBean.SORT = 0;
    }

    @Test
    public void notesAreFoundByGroupPinAndWord() {
        // Sets the all-groups name; queries given 全部笔记 then cover every note.
        DataBean.setAllNotes("全部笔记");
        note("工作", "周会记录", "讨论预算", 1, 1, 1);
        note("工作", "采购", "买打印纸", 0, 2, 2);
        note("生活", "菜单", "预算内的晚饭", 0, 3, 3);

        // Group 工作 holds one pinned and one unpinned note: pinned 1 finds 周会记录, and pinned 0 finds
        // 采购.
        assertEquals(1, DataBean.queryPinnedNotepadBean("工作", 1).size());
        assertEquals("采购", DataBean.queryPinnedNotepadBean("工作", 0).get(0).getTitle());
        // With the all-notes name, pinned 0 matches both unpinned notes across the two groups.
        assertEquals(2, DataBean.queryPinnedNotepadBean("全部笔记", 0).size());
        assertEquals(2, DataBean.queryNumNotepadBean("工作"));
        assertEquals(3, DataBean.queryNumNotepadBean("全部笔记"));
        assertEquals(0, DataBean.queryNumNotepadBean("学习"));
        // Both arguments carry the same word; 预算 appears in two bodies, and 菜单 appears in one
        // title only.
        assertEquals(2, DataBean.findNotepadSearch("预算", "预算").size());
        assertEquals("菜单", DataBean.findNotepadSearch("菜单", "菜单").get(0).getTitle());
        assertTrue(DataBean.findNotepadSearch("旅行", "旅行").isEmpty());
    }

    @Test
    public void groupNamesAndConfigRow() {
        group("工作");
        assertEquals(1, DataBean.queryNotepadTagBean("工作"));
        assertEquals(0, DataBean.queryNotepadTagBean("生活"));

        ConfigBean first = DataBean.getConfigModel();
        // The first call creates the row with paint size 6 and color #333333; a later call returns
        // that same row, as the count of 1 shows.
        assertEquals(6, first.getPaintSize());
        assertEquals("#333333", first.getPaintColor());
        first.setPaintSize(12);
        first.saveOrUpdate("id = ?", "" + first.getId());
        assertEquals(12, DataBean.getConfigModel().getPaintSize());
        assertEquals(1, LitePal.count(ConfigBean.class));
    }

    @Test
    public void sortFollowsSortSetting() {
        NotepadBean a = new NotepadBean();
        a.setCreateDate(1_600_000_000L);        // seconds, as a picked date is kept
        a.setUpdateDate(1_500_000_000_000L);
        NotepadBean b = new NotepadBean();
        b.setCreateDate(1_550_000_000_000L);
        b.setUpdateDate(1_700_000_000_000L);
        List<NotepadBean> list = new ArrayList<>(Arrays.asList(a, b));
        // first[sort] is the note expected at the head of the list for SORT = sort; b has the
        // later update date, and a's create date is in seconds.
        NotepadBean[] first = {b, a, a, b};
        for (int sort = 0; sort < 4; sort++) {
            DataBean.SORT = sort;
            // Re-sorts the same list each round; the natural order reads the static SORT set just
            // above.
            Collections.sort(list);
            assertEquals("sort " + sort, first[sort], list.get(0));
        }
    }

    @Test
    public void saveOrUpdateAndDelete() {
        NotepadBean n = note("工作", "旧标题", "正文", 0, 1, 1);
        NotepadBean edit = new NotepadBean();
        edit.setTitle("新标题");
        edit.setNotepadName("工作");
        // Updates the existing row by id instead of inserting a new one, so the count stays 1.
        edit.saveOrUpdate("id = ?", "" + n.getId());
        assertEquals(1, LitePal.count(NotepadBean.class));
        assertEquals("新标题", LitePal.find(NotepadBean.class, n.getId()).getTitle());

        n.delete();
        assertNull(LitePal.find(NotepadBean.class, edit.getId()));
    }
}
