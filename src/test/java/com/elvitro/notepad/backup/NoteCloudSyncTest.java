/*
 * Tests NoteCloudSync against the user server's per-phone backup store in four cases: a pending
 * restore, a non-member, a member, and a member whose stored backup cannot be parsed. sync wraps
 * the callback in a blocking call. Each case signs in first, so DlyUserApi.getUser() holds that
 * phone's flags.
 */
package com.elvitro.notepad.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvitro.notepad.StubServers;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.userlibrary.DlyUserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NoteCloudSync against the user stand-in's backup store. */
@RunWith(RobolectricTestRunner.class)
public class NoteCloudSyncTest {

    static boolean sync() {
        // Null until onDone fires, so await can tell no answer apart from false; the value is true
        // in the restore case only.
        Boolean[] restored = {null};
        NoteCloudSync.sync(new NoteCloudSync.ResultCallback() {
            @Override public void onRestoreBegin() {}
            @Override public void onDone(boolean done) { restored[0] = done; }
        });
        StubServers.await(() -> restored[0] != null);
        return restored[0];
    }

    static void note(String title) {
        NotepadBean note = new NotepadBean();
        note.setTitle(title);
        note.save();
    }

    @Test
    public void restoresWhenAskedAndUploadsOnlyForMembers() throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        StubServers.signIn("13700000050");
        note("旧手机上的笔记");
        // Stores this phone's notes as its cloud backup, then empties the local tables so that
        // only a restore can bring the note back.
        DlyUserApi.backupSave("13700000050", pkg, LocalBackupService.getInstance().payloadJson("13700000050"));
        LocalBackupService.getInstance().clearAllTables();

        // The second sign-in reloads the user, which now has needRestore set.
        StubServers.signIn("13700000050");
        assertTrue(DlyUserApi.getUser().needRestore);
        assertTrue(sync());
        assertEquals("旧手机上的笔记", LitePal.findAll(NotepadBean.class).get(0).getTitle());
        assertFalse(DlyUserApi.getUser().needRestore);

        StubServers.signIn("13700000051");
        assertFalse(sync());
        // A non-member gets false and nothing is uploaded, so its backup stays empty.
        assertEquals("", DlyUserApi.backupGet("13700000051", pkg));

        StubServers.signIn("13700000052");
        StubServers.user.makeMember("13700000052");
        // Reloads the user so the client sees the membership just granted on the server.
        StubServers.refresh();
        assertFalse(sync());
        // A member's sync uploads the local tables, which still hold the restored note.
        assertTrue(DlyUserApi.backupGet("13700000052", pkg).contains("旧手机上的笔记"));

        // an unreadable cloud backup is kept for the next try, not replaced by this phone's notes
        String cut = "{\"notepads\":[{\"title\":\"半";
        StubServers.signIn("13700000051");
        StubServers.user.makeMember("13700000051");
        DlyUserApi.backupSave("13700000051", pkg, cut);
        // Signs in after saving the cut backup so needRestore is set; sync cannot parse the
        // backup, returns false, and leaves both the backup and the flag in place.
        StubServers.signIn("13700000051");
        assertFalse(sync());
        assertEquals(cut, DlyUserApi.backupGet("13700000051", pkg));
        assertTrue(DlyUserApi.getUser().needRestore);
    }
}
