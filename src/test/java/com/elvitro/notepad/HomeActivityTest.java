/*
 * Robolectric tests of the home screen, each building HomeActivity over notes and groups seeded
 * through DataBeanTest and reading the adapter, the views and the stored preferences. The stub
 * servers are started before each test, so the daily card is filled from them. The first test
 * reopens the screen after seeding, because the list is read when the activity is set up. Rows of
 * the drawer, the sort popup, the group dialog and the note list are reached through row(), which
 * forces a layout first. started() takes the next started intent off the shadow, so each check
 * sees only the screen opened by the click just before it.
 */
package com.elvitro.notepad;

import static com.elvitro.notepad.bean.DataBeanTest.group;
import static com.elvitro.notepad.bean.DataBeanTest.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitro.common.activity.SettingActivity;
import com.elvitro.common.util.SPUtils;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.bean.NotepadTagBean;
import com.elvitro.notepad.daily.DailyApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Home: the note list, the drawer, the sort menu and multi-select. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Set by open() and read by every helper, so open() must run before titles(), text() or
     * started().
     */
    HomeActivity home;

    @Before
    public void servers() {
        StubServers.start();
    }

    HomeActivity open() {
        // setup() runs the activity through create, start and resume, so the list and the drawer
        // counts are loaded before this returns.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return home;
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's data rather than the laid-out rows, so it holds every item,
        // including those that would be off screen.
        for (NotepadBean note : home.notepadAdapter.getData()) titles.add(note.getTitle());
        return titles;
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Lays a list out on a large screen, so that each row is a child to tap. */
    static View row(RecyclerView list, int position) {
        // Width is exactly 1080 px, and height is at most 4000 px so the list measures its own
        // content height; every row used in these tests is then laid out and getChildAt can return
        // it. Without this the list may have no children and the method returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(position);
    }

    String started() {
        // Each call consumes one started intent; it throws if the last click started nothing.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listShowsTheGroupsNotesPinnedFirstWithDateAndDailyCard() {
        // the daily server is shared with other tests: its articles are put back at the end
        List<Map<String, Object>> articles = new ArrayList<>(StubServers.daily.articles);
        // Emptied so that the first open shows the no-article text.
        StubServers.daily.articles.clear();
        try {
            listsAndCard();
        } finally {
            // Runs even when an assertion fails, so later tests find the articles they started
            // with.
            StubServers.daily.articles.clear();
            StubServers.daily.articles.addAll(articles);
        }
    }

    void listsAndCard() {
        open();
        // The preview is filled from the stub server, so this waits for it instead of asserting at
        // once.
        StubServers.await(() -> text(R.id.tv_daily_preview).equals(home.getString(R.string.no_daily_article)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_empty).getVisibility());
        // The day of the month is zero-padded to two digits, so the 7th reads "07".
        String day = String.format("%02d", java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
        assertEquals(day, text(R.id.tv_home_day));

        // The fourth argument 1 marks 置顶; the other notes are ordered by the fifth argument.
        StubServers.daily.add("2030-01-01", "散文", "作者", "今天", "第一行\n第二行");
        note("我的笔记", "旧", null, 0, 1_000, 1_000);
        note("我的笔记", "置顶", null, 1, 2_000, 2_000);
        note("我的笔记", "新", null, 0, 3_000, 3_000);
        note("工作", "别组", null, 0, 4_000, 4_000);
        open();
        // The pinned note comes first and the others follow with the larger time first; 别组 is in
        // 工作, not in the group shown, so it is left out.
        assertEquals("[置顶, 新, 旧]", titles().toString());
        assertEquals(View.GONE, home.findViewById(R.id.ll_empty).getVisibility());
        // Waits until the fetched article is set and the card shows its preview.
        StubServers.await(() -> DailyApi.homeArticle != null && text(R.id.tv_daily_preview).equals(DailyApi.homeArticle.preview()));
    }

    @Test
    public void drawerCountsSwitchesGroupsAndOpensEachScreen() {
        group("工作");
        group("空组");
        note("我的笔记", "一", null, 0, 1, 1);
        note("我的笔记", "二", null, 0, 2, 2);
        note("工作", "三", null, 0, 3, 3);
        open();
        // Per the seeding, the counters read 3 for all notes, 2 for 我的笔记 and 1 for the rest.
        assertEquals("3", text(R.id.tv_all_count));
        assertEquals("2", text(R.id.tv_my_count));
        assertEquals("1", text(R.id.tv_group_count));

        home.findViewById(R.id.ll_all_note).performClick();
        assertEquals(3, titles().size());
        RecyclerView tags = home.findViewById(R.id.rv_tag_list);
        // Row 0 of the group list is 工作, so only 三 is left; the choice is stored in the
        // preferences and shown as the book name.
        row(tags, 0).findViewById(R.id.ll_note).performClick();
        assertEquals("[三]", titles().toString());
        assertEquals("工作", SPUtils.getString(home, "NOTEPAD_TAG_NAME", ""));
        assertEquals("工作", text(R.id.tv_book));

        // add, rename and delete groups
        home.findViewById(R.id.ll_group).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_input)).setText("学习");
        add.findViewById(R.id.btn_ok).performClick();
        // After the add there are three group rows.
        assertEquals(3, LitePal.count(NotepadTagBean.class));

        row(tags, 0).findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_input)).setText("项目");
        rename.findViewById(R.id.btn_ok).performClick();
        // Lets the rename's posted work run before the title and the list are read.
        ShadowLooper.idleMainLooper();
        assertEquals("项目", text(R.id.tv_book));
        // The note still shows under the renamed group, so its notes follow the new name.
        assertEquals("[三]", titles().toString());

        row(tags, 0).findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        // 项目 still holds 三, so deleting it is refused with a toast and no confirm dialog.
        assertEquals(home.getString(R.string.group_has_notes), ShadowToast.getTextOfLatestToast());
        // Row 1 is the empty group 空组; its delete asks for confirmation and then removes the row.
        row(tags, 1).findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(0, LitePal.where("title = ?", "空组").count(NotepadTagBean.class));

        int[] entries = {R.id.ll_calendar, R.id.ll_remind, R.id.ll_secret, R.id.ll_backup, R.id.ll_me};
        Class<?>[] screens = {CalendarActivity.class, NoteRemindActivity.class, PasswordActivity.class,
                BackupRestoreActivity.class, SettingActivity.class};
        // entries[i] and screens[i] are matched by index, so both arrays must keep the same order.
        for (int i = 0; i < entries.length; i++) {
            home.navView.getHeaderView(0).findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
        // The toolbar calendar icon opens the same screen as the drawer entry.
        home.ivCalendar.performClick();
        assertEquals(CalendarActivity.class.getName(), started());
    }

    @Test
    public void sortMenuReordersAndIsKept() {
        // The two times run opposite ways (甲 has the smallest fifth argument and the largest
        // sixth), so ascending on one equals descending on the other.
        note("我的笔记", "甲", null, 0, 1_000, 9_000);
        note("我的笔记", "乙", null, 0, 2_000, 8_000);
        note("我的笔记", "丙", null, 0, 3_000, 7_000);
        open();
        // With no stored choice, the list reads largest fifth argument first.
        assertEquals("[丙, 乙, 甲]", titles().toString());
        String[] expected = {"[甲, 乙, 丙]", "[丙, 乙, 甲]", "[丙, 乙, 甲]", "[甲, 乙, 丙]"};
        for (int sort = 0; sort < 4; sort++) {
            home.ivMenu.performClick();
            // The popup's menu rows are indexed 0 to 3, and picking one closes the popup.
            row(home.popup.getContentView().findViewById(R.id.rv_menu_list), sort).performClick();
            assertFalse(home.popup.isShowing());
            assertEquals("sort " + sort, expected[sort], titles().toString());
        }
        // The last choice, 3, is stored under "SORT"; 1 is only the default passed to the read.
        assertEquals(3, SPUtils.getInt(RuntimeEnvironment.getApplication(), "SORT", 1));
        open();
        // The new activity reads the stored choice, so it keeps sort 3's order.
        assertEquals("[甲, 乙, 丙]", titles().toString());
    }

    @Test
    public void multiSelectSelectsAllDeletesAndMoves() {
        group("工作");
        note("我的笔记", "一", null, 0, 1, 1);
        note("我的笔记", "二", null, 0, 2, 2);
        note("我的笔记", "三", null, 0, 3, 3);
        open();
        home.ivMenu.performClick();
        // The popup's "more" entry turns on multi-select and shows its bottom bar.
        home.popup.getContentView().findViewById(R.id.ll_more).performClick();
        assertEquals(View.VISIBLE, home.llMoreSel.getVisibility());
        // With nothing selected, delete and move show only a toast and change nothing.
        home.llDelete.performClick();
        assertEquals(home.getString(R.string.selected_deleted_notes), ShadowToast.getTextOfLatestToast());
        home.llMove.performClick();
        assertEquals(home.getString(R.string.selected_move_notes), ShadowToast.getTextOfLatestToast());

        // The select-all button toggles: the first click selects every note, the second clears
        // them all.
        home.llAllSel.performClick();
        for (NotepadBean note : home.notepadAdapter.getData()) assertTrue(note.isSelected());
        home.llAllSel.performClick();
        for (NotepadBean note : home.notepadAdapter.getData()) assertFalse(note.isSelected());

        RecyclerView list = home.rvHomeList;
        // Row 0 is 三, the note with the largest times.
        row(list, 0).findViewById(R.id.cb_all_sel).performClick();
        home.llMove.performClick();
        RecyclerView groups = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        // Row 1 of the group dialog is 工作; the move is checked both in the list and in that group.
        row(groups, 1).findViewById(R.id.ll_note).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[二, 一]", titles().toString());
        assertEquals("三", firstTitleIn("工作"));

        home.ivMenu.performClick();
        home.popup.getContentView().findViewById(R.id.ll_more).performClick();
        row(list, 1).findViewById(R.id.cb_all_sel).performClick();
        home.llDelete.performClick();
        // Delete asks for confirmation; the looper is then idled so the list refreshes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[二]", titles().toString());
        // Two notes are left, 二 here and 三 in 工作, and multi-select has ended.
        assertEquals(2, LitePal.count(NotepadBean.class));
        assertEquals(View.GONE, home.llMoreSel.getVisibility());
    }

    static String firstTitleIn(String group) {
        // Throws if the group holds no notes.
        return com.elvitro.notepad.bean.DataBean.queryTagNotepadBean(group).get(0).getTitle();
    }
}
