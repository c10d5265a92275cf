/*
 * Drives the drawing board, MainActivity, and HistoryActivity through user taps, with native
 * graphics so saved PNGs hold real pixels. Strokes go through DrawBoardViewTest's stroke helper.
 * Results are read back from the board's draw list, from DataBean's config and drawing rows, and
 * from files on external storage. Every board is started through start, so closeBoards can destroy
 * whatever is still open, and leave destroys one early to test that a reopened board restores its
 * state.
 */
package com.elvitro.notepad;

import static com.elvitro.notepad.weight.drawboard.view.DrawBoardViewTest.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitro.colorpickerdialog.dialogs.ColorPickerDialog;
import com.elvitro.common.activity.SettingActivity;
import com.elvitro.notepad.bean.ConfigBean;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.DrawBean;
import com.elvitro.notepad.bean.DrawingBean;
import com.elvitro.notepad.util.FileUtil;
import com.google.gson.Gson;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/** The drawing board (MainActivity, started directly) and its history screen, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingBoardTest {
    /**
     * Boards still alive. leave removes entries, and closeBoards destroys the remainder after each
     * test.
     */
    private final List<ActivityController<MainActivity>> open = new ArrayList<>();

    ActivityController<MainActivity> start() {
        // setup runs create, start and resume. The idle that follows lets work posted during them
        // finish before the test touches the board.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        open.add(controller);
        idle();
        return controller;
    }

    void leave(ActivityController<MainActivity> controller) {
        // Removed before destroying, so closeBoards never destroys the same controller twice.
        open.remove(controller);
        controller.pause().stop().destroy();
    }

    /** Boards left open would stay EventBus subscribers in later tests. */
    @After
    public void closeBoards() {
        for (ActivityController<MainActivity> controller : open) {
            controller.pause().stop().destroy();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The most recent entry; throws if the list is empty.
     */
    static DrawBean last(MainActivity board) {
        List<DrawBean> list = board.drawBoardView.getDrawList();
        return list.get(list.size() - 1);
    }

    static void confirm() {
        // Clicks the app's own dialog confirm view, tv_confirm, which is not an AlertDialog
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        idle();
    }

    static int shownRes(android.graphics.drawable.Drawable drawable) {
        // The resource id a drawable was created from, so backgrounds and icons can be compared
        // with R ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static void grantFiles() {
        // File access is granted through READ_MEDIA_IMAGES; the save and history paths check it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @Test
    public void drawUndoRedoClearEraserAndShapes() {
        MainActivity a = start().get();
        stroke(a.drawBoardView, 10, 10, 50, 10, 90, 10);
        stroke(a.drawBoardView, 10, 50, 90, 50);
        // Mode 1 is what a plain pen stroke records.
        assertEquals(1, a.drawBoardView.getDrawList().get(0).getDrawMode());
        // card1 undoes and card2 redoes. The second redo finds nothing left and the count stays at
        // two.
        a.card1.performClick();
        assertEquals(1, a.drawBoardView.getDrawList().size());
        a.card2.performClick();
        a.card2.performClick();
        assertEquals(2, a.drawBoardView.getDrawList().size());
        // a new stroke after an undo drops what could be redone
        a.card1.performClick();
        stroke(a.drawBoardView, 10, 90, 90, 90);
        a.card2.performClick();
        // Redo after the new stroke did nothing: the list holds the first stroke and the new one
        // at y 90, and the undone stroke is gone.
        assertEquals(2, a.drawBoardView.getDrawList().size());
        assertEquals(90f, last(a).getDownY(), 0);
        // Clearing asks first, so the list is untouched until confirm. The redo afterwards leaves
        // it empty, which shows a clear cannot be redone.
        a.card5.performClick();
        assertEquals(2, a.drawBoardView.getDrawList().size());
        confirm();
        a.card2.performClick();
        assertTrue(a.drawBoardView.getDrawList().isEmpty());

        a.card4.performClick();
        stroke(a.drawBoardView, 10, 10, 90, 10);
        // With card4 selected, strokes record mode 9 and an eraser width of 10 when no size has
        // been set.
        assertEquals(9, last(a).getDrawMode());
        assertEquals(10f, last(a).getEraserStrokeWidth(), 0);

        // the first tap on the shape tool selects it, the next opens the popup
        a.card3.performClick();
        // A null popup after the first tap shows it is created only on the second.
        assertNull(a.popup);
        a.card3.performClick();
        assertTrue(a.popup.isShowing());
        a.popup.getContentView().findViewById(R.id.ivRect).performClick();
        assertFalse(a.popup.isShowing());
        // Choosing the rectangle closes the popup and swaps the tool icon; strokes then record
        // mode 4.
        assertEquals(R.drawable.btn_menu_rect, shownRes(a.ivMode.getDrawable()));
        stroke(a.drawBoardView, 10, 10, 90, 60);
        assertEquals(4, last(a).getDrawMode());
        // after the eraser, the shape tool brings back the chosen shape
        a.card4.performClick();
        a.card3.performClick();
        stroke(a.drawBoardView, 10, 10, 90, 60);
        assertEquals(4, last(a).getDrawMode());

        // while zooming, touches do not draw
        a.llScale.performClick();
        stroke(a.drawBoardView, 10, 10, 90, 60);
        // The three strokes since the clear remain: one eraser and two rectangles. The zoom stroke
        // adds none.
        assertEquals(3, a.drawBoardView.getDrawList().size());
    }

    @Test
    public void penColourAndSizesAreAppliedAndKept() {
        ActivityController<MainActivity> controller = start();
        MainActivity a = controller.get();
        a.paintColor.performClick();
        idle();
        // The colour dialog is a fragment found by its title tag. Its child 1 is the alpha SeekBar
        // and child 2 the swatch row, and alpha 0x80 appears as the leading 80 of the stored
        // colour.
        ViewGroup picker = (ViewGroup) ((ColorPickerDialog) a.getSupportFragmentManager().findFragmentByTag("画笔颜色")).getView();
        ((SeekBar) picker.getChildAt(1)).setProgress(0x80);
        ((ViewGroup) picker.getChildAt(2)).getChildAt(5).performClick();
        assertEquals("#802196F3", DataBean.getConfigModel().getPaintColor());

        a.paintSize.performClick();
        idle();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        DiscreteSeekBar pen = sizes.findViewById(R.id.discreteSeekBar);
        // The pen size starts at 6; new sizes are stored only when the positive button is pressed.
        assertEquals(6, pen.getProgress());
        pen.setProgress(20);
        ((DiscreteSeekBar) sizes.findViewById(R.id.eraserSeekBar)).setProgress(30);
        sizes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConfigBean config = DataBean.getConfigModel();
        assertEquals(20, config.getPaintSize());
        assertEquals(30, config.getEraserStrokeWidth());

        // Colour and width are copied into each stroke when drawn, so this stroke carries the new
        // values.
        stroke(a.drawBoardView, 10, 50, 190, 50);
        assertEquals("#802196F3", last(a).getPaintColor());
        assertEquals(20f, last(a).getLineStrokeWidth(), 0);
        a.card4.performClick();
        stroke(a.drawBoardView, 10, 10, 90, 10);
        assertEquals(30f, last(a).getEraserStrokeWidth(), 0);

        // a reopened board draws with the kept colour and size
        leave(controller);
        MainActivity again = start().get();
        stroke(again.drawBoardView, 10, 50, 190, 50);
        assertEquals("#802196F3", last(again).getPaintColor());
        assertEquals(20f, last(again).getLineStrokeWidth(), 0);
    }

    @Test
    public void backgroundIsShownAndSaved() {
        MainActivity a = start().get();
        // A board with no stored choice shows a white background.
        assertEquals(R.color.white, shownRes(a.ivBag.getBackground()));
        a.card0.performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RecyclerView) sheet.findViewById(R.id.rv_list)).getChildAt(3).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(R.mipmap.bag3, shownRes(a.ivBag.getBackground()));
        assertEquals(3, DataBean.getConfigModel().getBagImgId());
    }

    @Test
    public void saveWritesPngAndHistoryRowOnlyWithStrokes() throws Exception {
        grantFiles();
        MainActivity a = start().get();
        a.save.performClick();
        // With no strokes, confirming the save only shows a toast; no row is written.
        confirm();
        assertEquals("当前没绘制路径，请绘制路径后保存", ShadowToast.getTextOfLatestToast());
        assertTrue(DataBean.queryDrawingBean(0).isEmpty());

        stroke(a.drawBoardView, 10, 50, 190, 50);
        // a file where the folder goes: nothing is written, and the toast says so
        File folder = new File(Environment.getExternalStorageDirectory(), "简易画板");
        assertTrue(folder.createNewFile());
        a.save.performClick();
        confirm();
        // The failure is reported after the worker thread, hence the wait. The stray file is
        // deleted so the next save can create the folder.
        StubServers.await(() -> "保存失败，请检查文件读写权限是否打开".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(DataBean.queryDrawingBean(0).isEmpty());
        assertTrue(folder.delete());

        a.save.performClick();
        confirm();
        // the PNG is written on a worker thread, the row back on the main thread
        StubServers.await(() -> !DataBean.queryDrawingBean(0).isEmpty());
        DrawingBean row = DataBean.queryDrawingBean(0).get(0);
        // The PNG name comes from the row's timestamp, and the row keeps both that path and the
        // draw list as Gson JSON for reopening.
        File png = new File(Environment.getExternalStorageDirectory(), "简易画板/Image-" + row.getTimestamp() + ".png");
        assertEquals(png.getPath(), row.getFilePath());
        assertEquals(new Gson().toJson(a.drawBoardView.getDrawList()), row.getPath());
        assertEquals("已保存到：" + png.getPath(), ShadowToast.getTextOfLatestToast());
        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(png));
        // The image is as wide as zoomLayout. Pixel (100, 50) lies on the stroke from (10, 50) to
        // (190, 50) in the pen colour 0xFF333333, and (100, 90) is untouched white background.
        assertEquals(a.zoomLayout.getWidth(), image.getWidth());
        assertEquals(0xFF333333, image.getPixel(100, 50));
        assertEquals(Color.WHITE, image.getPixel(100, 90));
    }

    /**
     * Writes a 4×4 PNG through FileUtil.SaveImage and a matching row, as a past save would,
     * without going through the board.
     */
    static DrawingBean saved(long timestamp, int bag, String json) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        DrawingBean drawing = new DrawingBean();
        drawing.setTimestamp(timestamp);
        drawing.setBagImgId(bag);
        drawing.setPath(json);
        drawing.setFilePath(FileUtil.SaveImage(RuntimeEnvironment.getApplication(), bitmap, "/sdcard/简易画板", "Image-" + timestamp + ".png"));
        drawing.save();
        return drawing;
    }

    @Test
    public void historyListsSharesDeletesAndOpensIntoTheBoard() {
        ActivityController<MainActivity> controller = start();
        MainActivity a = controller.get();
        // without file access the history asks for it first
        a.bag.performClick();
        // Without file access the history button starts the system permission request instead of
        // HistoryActivity.
        assertTrue(shadowOf(a).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        grantFiles();

        stroke(a.drawBoardView, 10, 50, 190, 50);
        String json = new Gson().toJson(a.drawBoardView.getDrawList());
        // The board is cleared so that opening the history entry later proves the strokes come
        // from that row's JSON.
        a.card5.performClick();
        confirm();
        saved(1000, 0, "[]");
        saved(2000, 5, json);
        // The 3000 row's PNG is deleted before the history opens.
        assertTrue(new File(saved(3000, 1, "[]").getFilePath()).delete());

        a.bag.performClick();
        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        idle();
        // newest first; the row whose PNG is gone is dropped
        assertEquals(2000, h.historyAdapter.getData().get(0).getTimestamp());
        assertEquals(1000, h.historyAdapter.getData().get(1).getTimestamp());
        assertEquals(2, DataBean.queryDrawingBean(0).size());

        h.rvList.getChildAt(0).performClick();
        h.historyDialog.findViewById(R.id.tv_share).performClick();
        // Share wraps an ACTION_SEND, carrying the image as EXTRA_STREAM, in a chooser.
        Intent chooser = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));

        // a PNG removed while the list is shown cannot be opened
        assertTrue(new File(h.historyAdapter.getData().get(1).getFilePath()).delete());
        h.rvList.getChildAt(1).performClick();
        h.historyDialog.findViewById(R.id.tv_open).performClick();
        assertEquals("当前图片不存在，检查是否被删除", ShadowToast.getTextOfLatestToast());
        assertFalse(h.isFinishing());
        h.rvList.getChildAt(1).performClick();
        // Deleting after confirm removes the row from both the adapter and the database.
        h.historyDialog.findViewById(R.id.tv_delete).performClick();
        confirm();
        assertEquals(1, h.historyAdapter.getData().size());
        assertEquals(1, DataBean.queryDrawingBean(0).size());

        h.rvList.getChildAt(0).performClick();
        h.historyDialog.findViewById(R.id.tv_open).performClick();
        // Opening finishes the history, and the still-open board a takes on that row's strokes and
        // its background 5.
        assertTrue(h.isFinishing());
        assertEquals(json, new Gson().toJson(a.drawBoardView.getDrawList()));
        assertEquals(R.mipmap.bag5, shownRes(a.ivBag.getBackground()));

        // leaving and reopening keeps the opened drawing and its background
        leave(controller);
        MainActivity again = start().get();
        assertEquals(json, new Gson().toJson(again.drawBoardView.getDrawList()));
        assertEquals(R.mipmap.bag5, shownRes(again.ivBag.getBackground()));
    }

    @Test
    public void leavingAndReopeningRestoresStrokes() {
        ActivityController<MainActivity> controller = start();
        MainActivity a = controller.get();
        stroke(a.drawBoardView, 10, 10, 50, 10, 90, 10);
        a.card4.performClick();
        stroke(a.drawBoardView, 50, 0, 50, 20);
        String json = new Gson().toJson(a.drawBoardView.getDrawList());
        // Leaving stores the board's current drawing, including the eraser stroke, as the single
        // row queried with 1, apart from the saved history queried with 0.
        leave(controller);

        MainActivity again = start().get();
        assertEquals(json, new Gson().toJson(again.drawBoardView.getDrawList()));
        assertEquals(1, DataBean.queryDrawingBean(1).size());
    }

    @Test
    public void settingsButtonOpensSettings() {
        MainActivity a = start().get();
        a.setting.performClick();
        // The settings button starts SettingActivity of the common module.
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
