/*
 * Checks the search screen end to end: three notes are saved before the activity is built, then a
 * word is typed into the input and the main looper is run so the screen's reaction reaches the
 * list. The tests read the adapter's data, the result count line, the empty view and the intent a
 * tapped row starts. Every assertion rests on setUp's three notes: two of them contain 预算, and
 * none contains 旅行.
 */
package com.elvitro.notepad;

import static com.elvitro.notepad.bean.DataBeanTest.note;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitro.notepad.adapter.NotepadAdapter;
import com.elvitro.notepad.notepad.NotepadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Search: typed words find notes by title or body. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;
    /**
     * Kept so the tap test can check that the started intent carries the id of the first saved
     * note, the one in group 工作.
     */
    private long budgetId;

    @Before
    public void setUp() {
        budgetId = note("工作", "预算表", "第一季度", 0, 0, 0).getId();
        note("生活", "菜单", "预算内的晚饭", 0, 0, 0);
        note("生活", "采购", "买打印纸", 0, 0, 0);
        // Built only after the three notes exist, so the screen never runs against an empty table.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private void type(String word) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(word);
        // setText alone leaves any work the screen posts still pending; idling the main looper
        // runs it before the assertions read the list.
        ShadowLooper.idleMainLooper();
    }

    private NotepadAdapter list() {
        return (NotepadAdapter) ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter();
    }

    @Test
    public void aWordListsTheNotesHoldingItInTitleOrBody() {
        type("预算");
        // Two matches: 预算 is in the first note's title and in the second note's body, and the
        // third note holds it in neither.
        assertEquals(2, list().getData().size());
        TextView result = activity.findViewById(R.id.tv_search_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("共找到2笔记", result.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_empty).getVisibility());
        // each row names its group
        RecyclerView rv = activity.findViewById(R.id.rv_list);
        // Row 0 is the budget note, whose group is 工作; the tap below checks the same row's id.
        assertEquals("工作", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_tagNam)).getText().toString());

        // a tapped row opens the editor on that note
        rv.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotepadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(budgetId, started.getLongExtra("note_id", 0));
    }

    @Test
    public void aWordNoNoteHoldsShowsTheEmptyViewAndNoWordShowsNothing() {
        type("旅行");
        assertEquals(0, list().getData().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_search_result).getVisibility());

        // An empty word clears the list and hides both the empty view and the count line, unlike a
        // word that matches nothing, which shows the empty view.
        type("");
        assertEquals(0, list().getData().size());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_search_result).getVisibility());
    }
}
