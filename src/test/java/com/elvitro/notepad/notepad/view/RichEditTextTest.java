/*
 * Exercises RichEditText formatting in three ways: on a selected range, at the bare cursor for
 * text typed next, and per paragraph for lists, including ticking a check box in reading mode.
 * Each test sets plain text, moves the selection, calls the editor's setters and reads single
 * characters through the shared styles() helper from CustomHtmlTest. The listener installed in
 * setUp appends every callback to heard in order, so tests can assert which events fired and in
 * what sequence.
 */
package com.elvitro.notepad.notepad.view;

import static com.elvitro.notepad.notepad.handle.CustomHtmlTest.styles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elvitro.notepad.notepad.bean.FontStyle;
import com.elvitro.notepad.notepad.handle.CustomHtml;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Formatting in the note editor: on the selection, at the typing position, per paragraph. */
@RunWith(RobolectricTestRunner.class)
public class RichEditTextTest {
    private RichEditText editor;
    /**
     * Callback log in arrival order; a test clears it before the steps whose events it checks.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new RichEditText(activity);
        activity.setContentView(editor);
        editor.setOnSelectChangeListener(new RichEditText.OnSelectChangeListener() {
            @Override
            public void onSelect(int start, int end) {
                heard.add("select " + start + "-" + end);
            }

            @Override
            public void onFontStyleChang(FontStyle fontStyle) {
                // Size and colour are concatenated with no separator, for example "style 18"
                // followed by the colour int, so the test only checks the prefix.
                heard.add("style " + fontStyle.fontSize + fontStyle.fontColor);
            }

            @Override
            public void onCheckToggled() {
                heard.add("check");
            }
        });
    }

    private String at(int index) {
        // Builds the labels for the whole text and returns the one entry at index.
        return styles(editor.getText()).get(index);
    }

    @Test
    public void selectionFormattingAndClear() {
        // Offsets: h0 e1 l2 l3 o4 space5 w6 o7 r8 l9 d10.
        editor.setText("hello world");
        editor.setSelection(0, 11);
        editor.setBold(true);
        editor.setFontSize(22);
        // The range 3-8 covers "lo wo". Index 2 and index 8 lie outside it and keep bold with size
        // 22.
        editor.setSelection(3, 8);
        editor.setBold(false);
        editor.setFontSize(30);
        editor.setFontColor(0xFF007AFF);
        assertEquals("l[size22, style1]", at(2));
        // Only size30 appears, so a new size replaces the old one instead of stacking a second
        // size span.
        assertEquals("o[colorff007aff, size30]", at(4));
        assertEquals("r[size22, style1]", at(8));

        // With no selection, clear takes the styles off the whole body.
        editor.setSelection(5);
        editor.clearContent();
        // Every character has an empty label set, including the ones outside the cursor position.
        assertEquals("[h[], e[], l[], l[], o[],  [], w[], o[], r[], l[], d[]]", styles(editor.getText()).toString());
    }

    @Test
    public void typingTakesTheStyleAtTheCursor() {
        editor.setText("ab");
        editor.setSelection(2);
        // With no selection, bold and colour are only pending at offset 2; no existing character
        // changes, which the check on "a" confirms.
        editor.setBold(true);
        editor.setFontColor(0xFFF64C4C);
        editor.getText().insert(2, "cd");
        // The inserted "c" picks up both pending styles because it was typed at the cursor where
        // they were set.
        assertEquals("c[colorfff64c4c, style1]", at(2));
        assertEquals("a[]", at(0));

        // Moving into plain text reports the selection and the cursor's size and colour.
        heard.clear();
        editor.setSelection(1);
        assertFalse(editor.hasStyle(RichEditText.BOLD));
        // The selection event comes first, then the style event; 18 is the size reported for
        // unstyled text.
        assertEquals("select 1-1", heard.get(0));
        assertTrue(heard.get(1).startsWith("style 18"));
        editor.getText().insert(1, "x");
        // The bold set earlier at offset 2 does not carry over to a new cursor position.
        assertEquals("x[]", at(1));
    }

    @Test
    public void listsFollowParagraphs() {
        // Offsets: o0 n1 e2 \n3 t4 w5 o6 \n7, and "three" starts at 8.
        editor.setText("one\ntwo\nthree");
        editor.setSelection(1, 5);
        // The range 1-5 touches the "one" and "two" paragraphs, so both become numbered items
        // (type 2); "three" stays plain.
        editor.toggleList(RichEditText.LIST_NUMBER);
        assertEquals("o[list2false]", at(0));
        assertEquals("t[list2false]", at(4));
        assertEquals("t[]", at(8));
        assertEquals(RichEditText.LIST_NUMBER, editor.getListType());

        // A line break inside an item makes two items; text after an item's line break is not in it.
        editor.getText().insert(1, "\n");
        // After the insert the text is "o\nne\ntwo\nthree", so "ne" at 2 is a new paragraph that
        // is still an item.
        assertEquals("n[list2false]", at(2));
        editor.getText().insert(9, "new\n");
        // Offset 9 is the start of the unlisted "three" paragraph, so the inserted "new" is plain.
        assertEquals("n[]", at(9));

        editor.setSelection(0, 8);
        // The selection 0-8 covers all three items, and toggling the same type removes the list
        // from them.
        editor.toggleList(RichEditText.LIST_NUMBER);
        // The first character is skipped, so only the empty label set is compared.
        assertEquals("[]", at(5).substring(1));
        assertEquals(RichEditText.LIST_NONE, editor.getListType());
    }

    @Test
    public void checkBoxTickedWhileReading() {
        editor.setText("milk\nbread");
        editor.setSelection(6);
        // Cursor 6 lies in "bread", so only that line becomes a check item.
        editor.toggleList(RichEditText.LIST_CHECK);
        editor.setReading(true);
        editor.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        editor.layout(0, 0, 300, 300);
        float y = editor.getTotalPaddingTop() + editor.getLayout().getLineTop(1) + 2;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap near the start of the line. The
        // "check" callback shows that the tap reached the box.
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, editor.getTotalPaddingLeft() + 2, y, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, editor.getTotalPaddingLeft() + 2, y, 0));

        assertEquals("check", heard.get(heard.size() - 1));
        // The saved HTML shows the checked state, so the tap changed the span and not just the
        // drawing.
        assertTrue(CustomHtml.toHtml(editor.getText(), 1).contains("<notepadFont list=\"3\" checked=\"1\">bread</notepadFont>"));
        assertFalse(editor.isFocusable());
    }
}
