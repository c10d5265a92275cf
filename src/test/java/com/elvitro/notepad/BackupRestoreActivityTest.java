/*
 * Checks BackupRestoreActivity's two gates, then a full backup and restore against StubServers.
 * With no session a click starts LoginActivity, and when signed in without membership it starts
 * VipActivity. Only after makeMember and refresh does a click open a confirm dialog, whose
 * positive button runs the request and ends in a toast. Session and membership live in DlyUserApi
 * and StubServers, so the order start, init, clearSession, signIn, makeMember, refresh must hold.
 */
package com.elvitro.notepad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.userlibrary.DlyUserApi;
import com.elvitro.userlibrary.LoginActivity;
import com.elvitro.userlibrary.VipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The backup screen's gates, then a member's backup and restore through the backup stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreActivityTest {
    BackupRestoreActivity activity;

    /**
     * Returns the class name of the activity the click started. It throws NullPointerException if
     * the click started nothing, so it only suits gated clicks.
     */
    String click(int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The request ends off the main thread, so this waits for the expected toast text instead of
     * asserting at once.
     */
    void confirm(int button, String toast) {
        activity.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServers.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Saves a note whose content is its title plus a fixed suffix, which the restore check reads
     * back.
     */
    static void note(String title) {
        NotepadBean note = new NotepadBean();
        note.setTitle(title);
        note.setContent(title + "的正文");
        note.save();
    }

    @Test
    public void gatesThenAMembersBackupComesBack() {
        StubServers.start();
        DlyUserApi.init(RuntimeEnvironment.getApplication());
        DlyUserApi.clearSession();
        activity = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        // clearSession above makes this first click hit the login gate whatever an earlier test
        // left signed in.
        assertEquals(LoginActivity.class.getName(), click(R.id.btn_backup));

        StubServers.signIn("13700000040");
        assertEquals(VipActivity.class.getName(), click(R.id.btn_restore));

        StubServers.user.makeMember("13700000040");
        StubServers.refresh();
        note("周会");
        note("采购");
        confirm(R.id.btn_backup, "备份成功");

        // Local notes are wiped and a draft is added before restoring. Exactly two rows come back,
        // in their saved order, so restore replaces the table instead of merging into it.
        LitePal.deleteAll(NotepadBean.class);
        note("草稿");
        confirm(R.id.btn_restore, "恢复成功");
        assertEquals(2, LitePal.count(NotepadBean.class));
        assertEquals("周会", LitePal.findAll(NotepadBean.class).get(0).getTitle());
        assertEquals("采购的正文", LitePal.findAll(NotepadBean.class).get(1).getContent());
    }
}
