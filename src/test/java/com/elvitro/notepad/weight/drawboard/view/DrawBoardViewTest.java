/*
 * Tests DrawBoardView under native graphics, so drawing it into a Bitmap yields real pixels to
 * check. board() hosts a fresh board and lets it lay out, stroke() feeds it one finger gesture,
 * and render() captures what it draws. The tests cover the eraser, a shape mode, the text mode and
 * rebuilding a board from its JSON draw list.
 */
package com.elvitro.notepad.weight.drawboard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elvitro.notepad.bean.DrawBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The drawing board driven by touches, as MainActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawBoardViewTest {

    static DrawBoardView board() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawBoardView board = new DrawBoardView(activity);
        activity.setContentView(board);
        // Running the pending main-looper work lets layout give the board a size; without it
        // getWidth and getHeight are 0 and createBitmap in render would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return board;
    }

    /** One finger on the board: down at the first point, moves, up at the last. */
    public static void stroke(View board, float... xy) {
        // Coordinates come in x,y pairs: the first pair is DOWN, the last is UP, and any between
        // are MOVE. A single pair yields only a DOWN with no UP, so a full gesture needs at least
        // two pairs; the event time i rises with each pair.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            board.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xy[i], xy[i + 1], 0));
        }
    }

    static Bitmap render(DrawBoardView board) {
        // ARGB_8888 keeps an alpha channel, which the eraser check reads to see that a pixel was
        // cleared to transparent.
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void eraserClearsStrokesUnderIt() {
        DrawBoardView board = board();
        board.setPenRawSize(10);
        stroke(board, 10, 50, 190, 50);
        board.setEraserStrokeWidth(20);
        board.setDrawMode(9);
        // The horizontal line runs from x 10 to 190 at y 50 and is 10 px wide. The vertical eraser
        // pass at x 100 is 20 px wide, so it clears (100, 50) but leaves (30, 50) black, the pen
        // colour that applies when none is set.
        stroke(board, 100, 10, 100, 90);
        // The eraser pass is stored as its own entry after the line, keeping its mode and width
        // for later redraws.
        DrawBean eraser = board.getDrawList().get(1);
        assertEquals(9, eraser.getDrawMode());
        assertEquals(20f, eraser.getEraserStrokeWidth(), 0);
        Bitmap shown = render(board);
        assertEquals(0, Color.alpha(shown.getPixel(100, 50)));
        assertEquals(Color.BLACK, shown.getPixel(30, 50));
    }

    @Test
    public void shapeAndTextModes() {
        DrawBoardView board = board();
        board.setPenColor("#FFFF0000");
        board.setDrawMode(4);
        // Only the down point (60, 40) and the up point (10, 10) bound the shape. The assertions
        // find red on its left side at (10, 25) and its bottom at (35, 40), but nothing at the
        // centre (35, 25), so it is drawn as an outline.
        stroke(board, 60, 40, 35, 20, 10, 10);
        Bitmap shown = render(board);
        assertEquals(Color.RED, shown.getPixel(10, 25));
        assertEquals(Color.RED, shown.getPixel(35, 40));
        assertEquals(0, shown.getPixel(35, 25));

        board.setDrawMode(7);
        // A tap, with down and up at the same point, in mode 7 opens a text dialog. The typed
        // string is stored as the first element of that entry's pathList, and the entry lands at
        // index 1 after the shape.
        stroke(board, 20, 80, 20, 80);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("你好");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你好", board.getDrawList().get(1).getPathList().get(0));
        assertEquals(7, board.getDrawList().get(1).getDrawMode());
    }

    @Test
    public void drawListJsonRestoresTheBoard() {
        DrawBoardView board = board();
        // A colour with half alpha checks that restoring keeps transparency as well as the path,
        // since sameAs compares every pixel.
        board.setPenColor("#80336699");
        stroke(board, 10, 10, 40, 70, 90, 20);
        board.setDrawMode(5);
        stroke(board, 20, 20, 80, 60);
        String json = new Gson().toJson(board.getDrawList());

        // The fresh board is hosted the same way as the first, so both bitmaps have the same size,
        // which sameAs requires.
        DrawBoardView fresh = board();
        fresh.setPathData(json);
        assertEquals(2, fresh.getDrawList().size());
        assertEquals(5, fresh.getDrawList().get(1).getDrawMode());
        assertTrue(render(board).sameAs(render(fresh)));

        // Null empties the board rather than failing, and undo on an empty list leaves it empty.
        fresh.setPathData(null);
        assertTrue(fresh.getDrawList().isEmpty());
        fresh.undo();
        assertTrue(fresh.getDrawList().isEmpty());
    }
}
