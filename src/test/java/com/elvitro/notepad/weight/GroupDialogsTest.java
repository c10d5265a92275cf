/*
 * Drives AddNotepadTagDialog through Robolectric. submit() shows the dialog, types a name,
 * optionally taps a colour swatch, confirms, and reports whether the dialog closed. Results are
 * read from the LitePal database through group() and DataBean queries, and from shared preferences
 * through SPUtils.
 */
package com.elvitro.notepad.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitro.common.util.SPUtils;
import com.elvitro.notepad.R;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.bean.NotepadTagBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Groups created and renamed through AddNotepadTagDialog. */
@RunWith(RobolectricTestRunner.class)
public class GroupDialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataBean.setAllNotes(activity.getString(R.string.all_note));
    }

    /** Types a name (and taps a swatch unless -1) in a shown dialog and confirms; true when it closed. */
    private boolean submit(AddNotepadTagDialog dialog, String name, int swatch) {
        dialog.showDialog();
        // Lets work the dialog posted to the main looper run before its views are looked up.
        ShadowLooper.idleMainLooper();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(name);
        if (swatch >= 0) {
            ((RecyclerView) dialog.findViewById(R.id.rv_list)).getChildAt(swatch).performClick();
        }
        dialog.findViewById(R.id.btn_ok).performClick();
        // A dialog that is still showing means the input was refused.
        return !dialog.isShowing();
    }

    private NotepadTagBean group(String title) {
        List<NotepadTagBean> found = LitePal.where("title = ?", title).find(NotepadTagBean.class);
        // Returns the first group with that title, or null when none is stored.
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void createGroup() {
        // A one-element array gives the lambda a counter it can increment, since captured locals
        // must be effectively final.
        int[] called = {0};
        // A null group means creating a new one; swatch 2 must store the colour at index 2, and
        // the callback must fire exactly once.
        assertEquals(true, submit(new AddNotepadTagDialog(activity, null, (a, b) -> called[0]++), "工作", 2));
        assertEquals(DataBean.notepadBagColor[2], group("工作").getTagColor());
        assertEquals(1, called[0]);

        // Empty, reserved and taken names are refused and the dialog stays.
        String[][] refused = {{"", "input_group_name"}, {"全部笔记", "group_name_exist"},
                {"我的笔记", "group_name_exist"}, {"工作", "group_name_exist"}};
        for (String[] r : refused) {
            assertFalse(r[0], submit(new AddNotepadTagDialog(activity), r[0], -1));
            // The string name is resolved to its resource id at run time, so the table can hold
            // plain names.
            int text = activity.getResources().getIdentifier(r[1], "string", activity.getPackageName());
            assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
        }
        // Only the first group was saved; none of the refused attempts added a row.
        assertEquals(1, LitePal.count(NotepadTagBean.class));
    }

    @Test
    public void renameGroupTakesItsNotes() {
        NotepadTagBean work = new NotepadTagBean();
        work.setTitle("工作");
        work.setTagColor(DataBean.notepadBagColor[3]);
        work.save();
        // Two notes are in the group being renamed and one is in another group that must stay
        // untouched.
        for (String group : new String[]{"工作", "工作", "生活"}) {
            NotepadBean note = new NotepadBean();
            note.setNotepadName(group);
            note.save();
        }
        // Stores the renamed group as the current selection, so the rename must also update this
        // preference.
        SPUtils.putString(activity, "NOTEPAD_TAG_NAME", "工作");

        // Passing an existing group renames it, and with swatch -1 its colour must stay at index
        // 3.
        assertEquals(true, submit(new AddNotepadTagDialog(activity, work, (a, b) -> { }), "学习", -1));
        assertNull(group("工作"));
        assertEquals(DataBean.notepadBagColor[3], group("学习").getTagColor());
        // Both notes from the old group now belong to the new name.
        assertEquals(2, DataBean.queryTagNotepadBean("学习").size());
        assertEquals(1, DataBean.queryTagNotepadBean("生活").size());
        assertEquals("学习", SPUtils.getString(activity, "NOTEPAD_TAG_NAME", ""));
    }
}
