/*
 * Exercises NotepadAdapter on a bare RecyclerView inside a plain activity, with two notes in group
 * 我的笔记 and an extra group 学习 saved first. setUp wires a callback that records every long press and
 * selection into calls. swipe replays a short touch gesture through the RecyclerView, and the
 * row's RvSlideLayout decides whether its menu stays open. Results are read back from LitePal
 * through stored, so each check sees what the adapter wrote to the database and not only what the
 * row shows.
 */
package com.elvitro.notepad.adapter;

import static com.elvitro.notepad.bean.DataBeanTest.group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitro.notepad.R;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.notepad.NotepadActivity;
import com.elvitro.notepad.weight.RvSlideLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Note rows as Home lists them: open, swipe menu (pin, delete, move), long press to multi-select. */
@RunWith(RobolectricTestRunner.class)
public class NotepadAdapterTest {
    private Activity activity;
    private RecyclerView rv;
    private NotepadAdapter adapter;
    /**
     * Records callbacks in order as long<pos> or sel<pos>:<num>:<selected>; the multi-select test
     * compares them as one string.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // A second group, so the move dialog lists a group to move into; the test taps the
        // dialog's second row and expects 学习.
        group("学习");
        for (String title : new String[]{"第一篇", "第二篇"}) {
            NotepadBean n = new NotepadBean();
            n.setTitle(title);
            n.setNotepadName("我的笔记");
            n.save();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as HomeActivity sets it before its list
        DataBean.setAllNotes(activity.getString(R.string.all_note));
        rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new NotepadAdapter();
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        adapter.setNewData(LitePal.findAll(NotepadBean.class));
        adapter.setOnCallBackLinstenter(new NotepadAdapter.OnCallBackLinstenter() {
            @Override
            public void onLongClick(int pos, int num) {
                calls.add("long" + pos);
                // Switches the adapter to multi-select as Home does, so later taps select rows
                // instead of opening them.
                adapter.setMoreSel(true);
            }

            @Override
            public void onSel(int pos, int num) {
                // Home counts the selected rows here
                calls.add("sel" + pos + ":" + num + ":" + adapter.getItem(pos).isSelected());
            }
        });
        // Lets the RecyclerView lay out its rows; row() and swipe read children that exist only
        // after this.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int pos, int id) {
        return rv.getChildAt(pos).findViewById(id);
    }

    /** A left swipe on a row, past the touch slop and on to x; true when its menu is then open. */
    private boolean swipe(int pos, float x) {
        // the layout a change asks for first, as a frame would: it rebinds the rows
        rv.layout(0, 0, rv.getWidth(), rv.getHeight());
        View row = rv.getChildAt(pos);
        // Touches 5 px above the row's bottom so the whole gesture lands inside row pos and not on
        // its neighbour.
        float y = row.getTop() + row.getHeight() - 5;
        // Down at 300, a move to 270 to pass the touch slop, then x twice, for the last move and
        // the up. Ending at 230 travels 70 px in all; ending at 20 travels 280 px.
        float[] xs = {300, 270, x, x};
        for (int i = 0; i < 4; i++) {
            // Event 0 is DOWN, event 3 is UP and the middle two are MOVE, with event times 5 ms
            // apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            rv.dispatchTouchEvent(MotionEvent.obtain(0, i * 5, action, xs[i], y, 0));
        }
        idle();
        // Read after idle, so whatever the gesture posted has run before the open state is
        // checked.
        return ((RvSlideLayout) row(pos, R.id.slidlayout)).isOpen();
    }

    private NotepadBean stored(int pos) {
        // Re-reads the row from LitePal by the adapter item's id, so assertions see what was
        // stored rather than the in-memory item.
        return LitePal.find(NotepadBean.class, adapter.getItem(pos).getId());
    }

    @Test
    public void aTappedRowOpensItsNote() {
        row(1, R.id.ll_item).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotepadActivity.class.getName(), started.getComponent().getClassName());
        // The intent carries the note's id under note_id.
        assertEquals(adapter.getItem(1).getId(), started.getLongExtra("note_id", 0));
    }

    @Test
    public void theSwipeMenuPinsDeletesAndMoves() {
        // less than half the menu's width springs back
        assertFalse(swipe(0, 230));
        // a tap on an open row only closes its menu
        assertTrue(swipe(0, 20));
        row(0, R.id.ll_item).performClick();
        assertFalse(((RvSlideLayout) row(0, R.id.slidlayout)).isOpen());
        // Null means the tap started no editor.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // opening another row closes the first
        assertTrue(swipe(0, 20));
        assertTrue(swipe(1, 20));
        assertFalse(((RvSlideLayout) row(0, R.id.slidlayout)).isOpen());

        // Pin toggles: the first tap stores 1 and closes the menu, and the second tap stores 0.
        row(1, R.id.fl_pinned).performClick();
        assertFalse(((RvSlideLayout) row(1, R.id.slidlayout)).isOpen());
        assertEquals(1, stored(1).getPinned());
        row(1, R.id.fl_pinned).performClick();
        assertEquals(0, stored(1).getPinned());

        row(0, R.id.fl_move).performClick();
        idle();
        RecyclerView groups = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        // The dialog's second row is group 学习; tapping it moves note 0 into that group.
        groups.getChildAt(1).findViewById(R.id.ll_note).performClick();
        assertEquals("学习", stored(0).getNotepadName());

        // delete asks first: cancel keeps the note, confirm deletes it
        long id = adapter.getItem(0).getId();
        row(0, R.id.fl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(2, LitePal.count(NotepadBean.class));
        row(0, R.id.fl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertNull(LitePal.find(NotepadBean.class, id));
    }

    @Test
    public void longPressEntersMultiSelectAndOnSelSeesTheNewState() {
        // performLongClick returns true only when a long-click listener handled the press.
        assertTrue(row(0, R.id.ll_item).performLongClick());
        idle();
        // The checkbox is visible once the idle has let the rows rebind in multi-select.
        assertEquals(View.VISIBLE, row(0, R.id.cb_all_sel).getVisibility());

        // in multi-select a tap ticks the row instead of opening it
        row(1, R.id.ll_item).performClick();
        // Idles between the two taps so the first selection is in place before the second tap
        // toggles it back.
        idle();
        row(1, R.id.ll_item).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // onSel sees the state after each toggle: the first tap selects row 1 with a count of 1,
        // and the second deselects it with 0.
        assertEquals("[long0, sel1:1:true, sel1:0:false]", calls.toString());
        // and the rows do not slide open
        assertFalse(swipe(1, 20));
    }
}
