/*
 * Round-trips one row from each of the four tables (tag, note, drawing and config) through
 * LocalBackupService: upload, change the local data, restore, and compare payloadJson snapshots.
 * Ids are stripped from each snapshot, so differing row ids do not count and the comparison covers
 * field values only.
 */
package com.elvitro.notepad.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.elvitro.notepad.StubServers;
import com.elvitro.notepad.bean.ConfigBean;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.DrawingBean;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.bean.NotepadTagBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The four tables through the backup stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class LocalBackupServiceTest {

    @Test
    public void uploadedTablesComeBackOnRestore() throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        NotepadTagBean tag = new NotepadTagBean();
        tag.setTitle("工作");
        tag.setTagColor("#FF8800");
        tag.save();
        NotepadBean note = new NotepadBean();
        note.setTitle("周会");
        note.setContent("讨论预算\n确定排期");
        note.setNotepadName("工作");
        note.setPinned(1);
        note.setBold(true);
        note.setCreateDate(1_700_000_000_000L);
        note.save();
        DrawingBean drawing = new DrawingBean();
        drawing.setPath("[{\"x\":1,\"y\":2}]");
        drawing.setIsCurrent(1);
        drawing.save();
        // Taken from getConfigModel rather than built with new, so the single config row is the
        // one edited.
        ConfigBean config = DataBean.getConfigModel();
        config.setNumPassword("123456");
        config.save();
        LocalBackupService service = LocalBackupService.getInstance();
        service.uploadToCloud(app, "13900000002");
        // The regex removes every "id":<digits>, pair, so {"id":3,"title":…} becomes {"title":…}.
        String uploaded = service.payloadJson("13900000002").replaceAll("\"id\":\\d+,", "");
        note.delete();
        tag.setTitle("生活");
        tag.save();
        config.setNumPassword("000000");
        config.save();
        // Proves the three edits changed the payload, so the equality after the restore is owed to
        // the restore itself.
        assertNotEquals(uploaded, service.payloadJson("13900000002").replaceAll("\"id\":\\d+,", ""));

        service.restoreFromCloud(app, "13900000002");
        assertEquals(uploaded, service.payloadJson("13900000002").replaceAll("\"id\":\\d+,", ""));
    }
}
