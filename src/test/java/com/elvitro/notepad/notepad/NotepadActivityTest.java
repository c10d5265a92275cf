/*
 * Tests the note editor as launched from a plain host activity, either with a bare intent for a
 * new note or with the intent NoteOpen.editor starts for a saved one. Each open builds and resumes
 * a fresh NotepadActivity and then idles the main looper; click and menu also idle after each tap,
 * so dialogs, toasts and database writes are in place before the asserts. Results are read back
 * through row(), which also asserts that the table holds exactly one note.
 */
package com.elvitro.notepad.notepad;

import static com.elvitro.notepad.notepad.handle.CustomHtmlTest.styles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitro.common.util.DateUtil;
import com.elvitro.common.util.SPUtils;
import com.elvitro.notepad.R;
import com.elvitro.notepad.ShareActivity;
import com.elvitro.notepad.StubServers;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.DataBeanTest;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.note.NoteOpen;
import com.elvitro.notepad.notepad.view.RichEditText;
import com.elvitro.notepad.weight.NoteDateDialog;
import com.elvitro.notepad.weight.NoteDateDialogTest;
import com.elvitro.notepad.weight.PremDialog;
import com.elvitro.userlibrary.DlyUserApi;
import com.elvitro.userlibrary.VipActivity;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The note editor, opened as Home opens a new note and as NoteOpen.editor opens a saved one. */
@RunWith(RobolectricTestRunner.class)
public class NotepadActivityTest {
    /**
     * Started first, so new-note intents have a context and NoteOpen.editor has an activity to
     * start the editor from.
     */
    Activity host;
    /**
     * Replaced on every open; the helpers always act on the latest editor.
     */
    NotepadActivity activity;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any editor is built, as Home sets it before its list.
        DataBean.setAllNotes(host.getString(R.string.all_note));
    }

    NotepadActivity open(Intent intent) {
        activity = Robolectric.buildActivity(NotepadActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A new note, as Home's add button starts it. */
    NotepadActivity open() {
        return open(new Intent(host, NotepadActivity.class));
    }

    /** A saved note, with the intent NoteOpen.editor builds. */
    NotepadActivity open(NotepadBean note) {
        NoteOpen.editor(host, note);
        // NoteOpen.editor only starts an intent on the host; that intent is taken here and built,
        // so the editor gets exactly its extras.
        return open(shadowOf(host).getNextStartedActivity());
    }

    static NotepadBean note(String title, String body) {
        NotepadBean note = new NotepadBean();
        note.setTitle(title);
        note.setContent(body);
        note.setNotepadName("我的笔记");
        // Every note made here is in group 我的笔记 unless a test moves it.
        note.save();
        return note;
    }

    static NotepadBean row() {
        // Every check expects exactly one note, so any extra row, such as an empty note saved by
        // mistake, fails here.
        assertEquals(1, LitePal.count(NotepadBean.class));
        return LitePal.findAll(NotepadBean.class).get(0);
    }

    RichEditText editor() {
        return activity.findViewById(R.id.richEditText);
    }

    /** Types at the end, as the keyboard does. */
    void type(String title, String body) {
        if (title != null) ((EditText) activity.findViewById(R.id.et_title)).setText(title);
        // Appends to the editor's Editable, so the text lands at the end as typing does and passes
        // through the editor's text watchers.
        editor().getText().append(body);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Idles so work the click posted, such as a dialog or a finish, has happened before the
        // next step.
        ShadowLooper.idleMainLooper();
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newNoteIsSavedInTheCurrentGroup() {
        // The stored current group, which a new note takes as its own.
        SPUtils.putString(host, "NOTEPAD_TAG_NAME", "工作");
        open();
        // once the body has the focus, the title is wholly in view; the style panel shows its labels
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(editor().hasFocus());
        View title = activity.findViewById(R.id.et_title);
        Rect shown = new Rect();
        // A visible rectangle as tall as the view means no part of the title is clipped.
        assertTrue(title.getGlobalVisibleRect(shown) && shown.height() == title.getHeight());
        assertEquals("居左", ((TextView) activity.findViewById(R.id.tv_font_align)).getText().toString());
        assertEquals("列表", ((TextView) activity.findViewById(R.id.tv_font_list)).getText().toString());
        type("周会", "议程");
        click(R.id.fl_save);
        NotepadBean saved = row();
        assertEquals("周会", saved.getTitle());
        assertEquals("议程", saved.getContent());
        assertEquals("工作", saved.getNotepadName());
        // Both timestamps are filled at save, and the current date is today's date in FORMAT_YMD.
        assertTrue(saved.getCreateDate() > 0 && saved.getUpdateDate() > 0);
        assertEquals(DateUtil.getCurrentDate(DateUtil.FORMAT_YMD), saved.getCurrentDate());
        assertTrue(saved.getContentHtml().contains("议程"));
        // A save closes the editor.
        assertTrue(activity.isFinishing());

        // An empty new note is not saved, by the save button or the back arrow.
        open();
        click(R.id.fl_save);
        assertTrue(activity.isFinishing());
        open();
        click(R.id.action_back);
        assertTrue(activity.isFinishing());
        // Still one row: neither empty close added a note.
        assertEquals(1, LitePal.count(NotepadBean.class));
    }

    @Test
    public void existingNoteOpensToReadThenEditsAndSaves() {
        NotepadBean note = note("周会", "议程");
        open(note);
        assertEquals("议程", editor().getText().toString());
        // A saved note opens read-only: the editor takes no focus, the read bar shows, and save
        // stays hidden until iv_read_edit is tapped.
        assertFalse(editor().isFocusable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_read_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_save).getVisibility());

        click(R.id.iv_read_edit);
        type(null, "三项");
        click(R.id.fl_save);
        // The typed text is appended to the saved body, so 议程 plus 三项 gives 议程三项.
        assertEquals("议程三项", row().getContent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnAnExistingNote() {
        NotepadBean note = note("周会", "议程");
        // Unchanged: closes with nothing saved.
        open(note);
        click(R.id.iv_read_edit);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The update date is still 0, the value note() left, so nothing was written.
        assertEquals(0, row().getUpdateDate());

        // Changed: asks; exit without saving keeps the row, save writes it.
        int[] buttons = {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE};
        String[] titles = {"周会", "周报"};
        for (int i = 0; i < 2; i++) {
            open(note);
            click(R.id.iv_read_edit);
            type("周报", "");
            activity.onBackPressed();
            // Back on a changed note does not finish the editor; it waits on the dialog.
            assertFalse(activity.isFinishing());
            ((AlertDialog) dialog()).getButton(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(activity.isFinishing());
            assertEquals(titles[i], row().getTitle());
        }

        // A note id that is not found shows a toast and closes.
        open(new Intent(host, NotepadActivity.class).putExtra("note_id", 99L));
        assertEquals("笔记不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** Counts the rows when the list is told to refresh, as Home's subscriber re-queries. */
    public static class Refresh {
        /**
         * Stays -1 until an event arrives, so a missing post is told apart from a post made after
         * deletion, which counts 0.
         */
        public long rows = -1;

        @Subscribe
        public void onEvent(NotepadBean event) {
            // Counts at the moment the event is delivered, so 0 means the row was already deleted
            // when the list was told to refresh.
            rows = LitePal.count(NotepadBean.class);
        }
    }

    /** Opens the menu on an edited note and taps one entry. */
    void menu(int entry) {
        click(R.id.fl_menu);
        dialog().findViewById(entry).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deleteFromTheMenuOrByEmptyingIt() {
        Refresh refresh = new Refresh();
        // Registered on the default bus; the finally block unregisters it so the subscriber does
        // not carry over into other tests.
        EventBus.getDefault().register(refresh);
        try {
            open(note("周会", "议程"));
            click(R.id.iv_read_edit);
            menu(R.id.ll_delete);
            // The menu's delete asks first; confirm deletes the note and posts the refresh.
            dialog().findViewById(R.id.tv_confirm).performClick();
            assertEquals(0, refresh.rows);
            assertTrue(activity.isFinishing());

            // Emptied of title and body, back asks to delete it; the list refreshes without it.
            open(note("周会", "议程"));
            // Reset so the second check counts only this deletion's event.
            refresh.rows = -1;
            click(R.id.iv_read_edit);
            type("", "");
            // type appends, so clear() is what empties the body that type("", "") left untouched.
            editor().getText().clear();
            activity.onBackPressed();
            dialog().findViewById(R.id.tv_confirm).performClick();
            assertEquals(0, refresh.rows);
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(refresh);
        }
    }

    @Test
    public void pinMoveAndDate() throws Exception {
        DataBeanTest.group("工作");
        // Locale.US keeps the pattern's parsing independent of the machine's default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        NotepadBean note = new NotepadBean();
        note.setTitle("周会");
        note.setCreateDate(format.parse("2024-01-31 21:05").getTime());
        note.save();

        open(note);
        click(R.id.iv_read_edit);
        // Pin, move and date are all changed first and then written together by a single save.
        menu(R.id.ll_pinned);
        menu(R.id.ll_move);
        ((RecyclerView) dialog().findViewById(R.id.rv_list)).getChildAt(1).findViewById(R.id.ll_note).performClick();
        click(R.id.iv_note_clock);
        // 100 ms of looper time for the date dialog to appear before it is read as the latest
        // dialog.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        NoteDateDialog dates = (NoteDateDialog) dialog();
        // One step forward on the month wheel from January; day 31 has no match in February and is
        // clamped to 29, that leap February's last day, which tv_note_day then shows.
        NoteDateDialogTest.drag(dates, R.id.wheel_month, 1);
        dates.findViewById(R.id.tv_note_date_ok).performClick();
        assertEquals("29", ((TextView) activity.findViewById(R.id.tv_note_day)).getText().toString());
        click(R.id.fl_save);
        NotepadBean saved = row();
        assertTrue(saved.isPinned());
        assertEquals("工作", saved.getNotepadName());
        // The time of day is kept; only the date moved.
        assertEquals("2024-02-29 21:05", saved.getCreateDateText());
        assertEquals("2024-02-29", saved.getCurrentDate());

        // Pinned again from the menu, it is unpinned.
        open(note);
        click(R.id.iv_read_edit);
        menu(R.id.ll_pinned);
        click(R.id.fl_save);
        // Pin toggles, so pinning an already pinned note unpins it.
        assertFalse(row().isPinned());
    }

    @Test
    public void formattingIsSavedAndShownAgain() {
        open();
        type("样式", "abcdefg\nline2\nline3");
        RichEditText e = editor();
        e.setSelection(0, 1);
        activity.setBold(true);
        e.setSelection(1, 2);
        activity.setItalic(true);
        e.setSelection(2, 3);
        activity.setUnderline(true);
        e.setSelection(3, 4);
        activity.setStreak(true);
        e.setSelection(4, 5);
        activity.setShadow(true);
        e.setSelection(5, 6);
        activity.setFontSize(26);
        e.setSelection(6, 7);
        activity.setFontColor("#FFF64C4C");
        // A caret, not a range: alignment applies to the paragraph holding offset 9, which is
        // line2.
        e.setSelection(9);
        activity.setAlign(1);
        // Offset 15 lies inside line3, which becomes a numbered list item.
        e.setSelection(15);
        activity.setList(RichEditText.LIST_NUMBER);
        // styles gives one entry per character listing its spans: a has the default color and size
        // plus style 1, which is Typeface.BOLD, and g carries the chosen color.
        List<String> styled = styles(e.getText());
        assertEquals("a[colorff212121, size18, style1]", styled.get(0));
        assertEquals("g[colorfff64c4c, size18]", styled.get(6));
        assertTrue(styled.get(9).contains("alignALIGN_CENTER"));
        assertTrue(styled.get(15).contains("list2false"));
        click(R.id.fl_save);

        // Reopens the saved row, so the styles must survive conversion to the stored HTML and
        // back.
        open(row());
        List<String> shown = styles(editor().getText());
        // Only the offsets styled above are compared.
        for (int i : new int[]{0, 1, 2, 3, 4, 5, 6, 9, 15}) {
            assertEquals(styled.get(i), shown.get(i));
        }

        // Clear takes the styles off the selection and keeps the text.
        click(R.id.iv_read_edit);
        editor().setSelection(0, 7);
        activity.clearContent();
        // Clear leaves each of the seven letters with no span at all.
        assertEquals("[a[], b[], c[], d[], e[], f[], g[]]", styles(editor().getText()).subList(0, 7).toString());
        // The alignment at offset 9 lies outside the cleared range and is untouched.
        assertEquals(styled.get(9), styles(editor().getText()).get(9));
    }

    @Test
    public void undoAndRedo() {
        open();
        type(null, "ab");
        type(null, "cd");
        // Each append is one undo step, ab and then cd.
        click(R.id.iv_undo);
        assertEquals("ab", editor().getText().toString());
        click(R.id.iv_undo);
        assertEquals("", editor().getText().toString());
        // A third undo has nothing left to undo and changes nothing, so two redos bring back abcd.
        click(R.id.iv_undo);
        click(R.id.iv_redo);
        click(R.id.iv_redo);
        assertEquals("abcd", editor().getText().toString());
        // A new edit after an undo drops the redo steps.
        click(R.id.iv_undo);
        type(null, "x");
        click(R.id.iv_redo);
        // The undo left ab and typing x made abx; the new edit dropped the redo step, so redo
        // changes nothing.
        assertEquals("abx", editor().getText().toString());
    }

    @Test
    public void insertedImageIsCopiedIntoTheNote() throws Exception {
        open();
        // Without the permissions the screen explains and asks; the picker opens once granted.
        activity.insertImg();
        assertTrue(dialog() instanceof PremDialog && dialog().isShowing());
        String[] needed = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        // Granted on the shadow application; the result is then delivered by hand, as the system
        // would after the permission dialog.
        shadowOf(activity.getApplication()).grantPermissions(needed);
        // Drops intents started so far, so the next one read is the picker's.
        shadowOf(activity).clearNextStartedActivities();
        // PictureSelector ignores a pick within 600 ms of the clock's start, as a double tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Request code 200 with four grants; 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(200, needed, new int[]{0, 0, 0, 0});
        assertFalse(dialog().isShowing());
        assertEquals(PictureSelectorSupporterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A 40×20 JPEG written to the cache directory, whose path is handed over as the crop
        // result.
        File cut = new File(activity.getCacheDir(), "cut.jpg");
        try (FileOutputStream out = new FileOutputStream(cut)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setCutPath(cut.getPath());
        // Calls the picker's result listener directly with the one media entry, as a finished pick
        // would.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Arrays.asList(media)));
        File[] copied = new File(activity.getFilesDir(), "note_images").listFiles();
        assertEquals(1, copied.length);
        // The copy in files/note_images has the source's length, and the editor's first character
        // carries an image span that points at the copy, not at the cache file.
        assertEquals(cut.length(), copied[0].length());
        assertTrue(styles(editor().getText()).get(0).contains("img" + copied[0].getPath()));
        type("图", "");
        click(R.id.fl_save);
        // The saved HTML references the copied file.
        assertTrue(row().getContentHtml().contains(copied[0].getPath()));
    }

    @Test
    public void skinFromTheGridIsSavedAndMemberPapersAreGated() {
        // Before the user client first reads its address; the user as the app loads it: nobody.
        StubServers.start();
        // Initialised with nobody signed in, so member papers are gated.
        DlyUserApi.init(host);
        open(note("周会", "议程"));
        click(R.id.iv_read_edit);
        menu(R.id.ll_pifu);
        Dialog skins = dialog();
        RecyclerView papers = skins.findViewById(R.id.rv_paper);
        // Paper 1 is a member paper: a non-member gets the toast, and VipActivity is started.
        papers.getChildAt(1).performClick();
        assertEquals("该背景是会员样式", ShadowToast.getTextOfLatestToast());
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((RecyclerView) skins.findViewById(R.id.rv_bg)).getChildAt(3).performClick();
        skins.findViewById(R.id.btn_ok).performClick();
        click(R.id.fl_save);
        assertEquals(3, row().getBagId());
        assertEquals("", row().getBagImage());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareDrawsSavesAndHandsOnTheNote() throws Exception {
        open(note("周会", "议程"));
        click(R.id.iv_read_share);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("周会", ((TextView) share.findViewById(R.id.tv_title)).getText().toString());
        // The first gallery entry made, so the image written into it can be read.
        Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Bytes the screen writes to that URI are captured here so they can be decoded.
        shadowOf(share.getContentResolver()).registerOutputStream(image, written);
        share.findViewById(R.id.btn_share).performClick();
        Bitmap drawn = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
        // The bitmap is as wide as the shared layout, so the whole view was drawn.
        assertEquals(share.findViewById(R.id.ll_view).getWidth(), drawn.getWidth());

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the image URI as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The MediaStore insert that made the gallery entry records PNG and a title that begins
        // with the app name.
        ContentValues saved = shadowOf(share.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(saved.getAsString(MediaStore.Images.Media.TITLE).startsWith(share.getString(R.string.AppName)));
        share.findViewById(R.id.btn_ok).performClick();
        // OK saves the image to the album and shows the saved_album toast.
        assertEquals(share.getString(R.string.saved_album), ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.action_back).performClick();
        assertTrue(share.isFinishing());
    }
}
