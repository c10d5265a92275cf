/*
 * Checks that a rich editor body written by CustomHtml.toHtml and parsed back with Html.fromHtml
 * keeps its text and every per-character style. setUp gives each test a fresh activity holding a
 * RichEditText. read() parses HTML with the editor's image getter and tag handler. styles()
 * flattens spans into one comparable string per character, so two Spanned values can be compared
 * with a single assertEquals. The second test covers characters that HTML would alter, empty
 * input, and images whose file does not exist.
 */
package com.elvitro.notepad.notepad.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.elvitro.notepad.notepad.view.RichEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** A note body saved by CustomHtml.toHtml reads back, as the editor and share screen read it, into the same styles. */
@RunWith(RobolectricTestRunner.class)
public class CustomHtmlTest {
    private Activity activity;
    private RichEditText editor;

    @Before
    public void setUp() {
        // setup() runs the activity through its lifecycle, so the editor created below is attached
        // to a resumed activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new RichEditText(activity);
        activity.setContentView(editor);
    }

    private Spanned read(String html) {
        // The tag name must match the custom tag that toHtml writes (notepadFont, as asserted in
        // RichEditTextTest); otherwise list and check markup would not be turned back into spans.
        return (Spanned) Html.fromHtml(html, new RichEditImageGetter(activity, editor), new RichEditTagHandler("notepadFont"));
    }

    /** For each character, the editor styles that cover it. */
    public static List<String> styles(Spanned text) {
        // Holds one entry per character: the character followed by its sorted labels, for example
        // "l[size22, style1]".
        List<String> chars = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            TreeSet<String> set = new TreeSet<>();
            // getSpans can return spans that only touch the range, so the next line keeps a span
            // only when start <= i < end; zero-length spans are dropped as well.
            for (Object span : text.getSpans(i, i + 1, Object.class)) {
                if (text.getSpanStart(span) > i || text.getSpanEnd(span) <= i) continue;
                // UnderlineSpan is matched by exact class, so subclasses are not counted as
                // underline. Span types not listed map to null and are ignored. Colours become hex
                // with alpha, so 0xE5FF0000 gives "colore5ff0000", and a list span gives type plus
                // checked, such as "list2false".
                String d = span instanceof StyleSpan ? "style" + ((StyleSpan) span).getStyle()
                        : span.getClass() == UnderlineSpan.class ? "u"
                        : span instanceof StrikethroughSpan ? "s"
                        : span instanceof AbsoluteSizeSpan ? "size" + ((AbsoluteSizeSpan) span).getSize()
                        : span instanceof ForegroundColorSpan ? "color" + Integer.toHexString(((ForegroundColorSpan) span).getForegroundColor())
                        : span instanceof RichEditText.ShadowSpan ? "shadow"
                        : span instanceof AlignmentSpan ? "align" + ((AlignmentSpan) span).getAlignment()
                        : span instanceof RichEditText.ListSpan ? "list" + ((RichEditText.ListSpan) span).type + ((RichEditText.ListSpan) span).checked
                        : span instanceof ImageSpan ? "img" + ((ImageSpan) span).getSource() : null;
                // The TreeSet sorts the labels, so the order in which spans were attached never
                // affects the comparison.
                if (d != null) set.add(d);
            }
            chars.add(text.charAt(i) + set.toString());
        }
        return chars;
    }

    @Test
    public void bodyRoundTripsThroughHtml() throws Exception {
        // A real 40x20 PNG is written so the image getter has a file to load by path.
        File image = new File(activity.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Measuring and laying out at 200 px wide gives the editor a content width, which the
        // image width is checked against below.
        editor.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        editor.layout(0, 0, 200, 400);
        // Offsets: "Hello" is 0-4, "bold" 6-9, "world" 11-15, "centered line" 17-29, "buy milk"
        // 31-38, and the final newline is at 39.
        editor.setText("Hello bold world\ncentered line\nbuy milk\n");
        editor.setSelection(0, 5);
        editor.setItalic(true);
        editor.setFontSize(22);
        // The alpha byte E5 is below FF, so the colour round trip must keep alpha as well as RGB.
        editor.setFontColor(0xE5FF0000);
        editor.setSelection(6, 10);
        editor.setBold(true);
        editor.setSelection(11, 16);
        editor.setUnderline(true);
        editor.setStreak(true);
        editor.setShadow(true);
        // A bare cursor at 20 falls inside "centered line", so the alignment applies to that
        // paragraph; 33 does the same for the "buy milk" check item.
        editor.setSelection(20);
        editor.setAlign(Layout.Alignment.ALIGN_CENTER);
        editor.setSelection(33);
        editor.toggleList(RichEditText.LIST_CHECK);
        editor.setSelection(editor.length());
        editor.setImg(image.getAbsolutePath());

        String html = CustomHtml.toHtml(editor.getText(), 1);
        Spanned back = read(html);
        // The image placeholder character is part of the text, so this also checks that the image
        // comes back at the end.
        assertEquals(editor.getText().toString(), back.toString());
        assertEquals(styles(editor.getText()), styles(back));
        ImageSpan picture = back.getSpans(0, back.length(), ImageSpan.class)[0];
        // The drawable is sized to the editor's inner width, 200 minus the total left and right
        // padding, not to the bitmap's 40 px.
        assertEquals(200 - editor.getTotalPaddingLeft() - editor.getTotalPaddingRight(), picture.getDrawable().getBounds().width());
        // Loaded into an editor, the body saves to the same HTML.
        editor.setText(back);
        assertEquals(html, CustomHtml.toHtml(editor.getText(), 1));
    }

    @Test
    public void textHtmlWouldChangeAndMissingImagesSurvive() {
        // The leading space, the double space, the <, & and quote characters and the blank line
        // all need escaping or whitespace handling in HTML.
        editor.setText(" a  <b> & \"c\"\n\nend");
        Spanned back = read(CustomHtml.toHtml(editor.getText(), 1));
        // Spaces may come back as non-breaking spaces, so they are normalised before comparing;
        // every other character must match exactly.
        assertEquals(" a  <b> & \"c\"\n\nend", back.toString().replace('\u00A0', ' '));

        // An empty body saves as an empty string, with no wrapper markup.
        assertEquals("", CustomHtml.toHtml(read(""), 1));
        // An image whose file is gone keeps its path when the note is saved again.
        Spanned missing = read("<html><body>x<img src=\"/gone/image_1.jpg\"></body></html>");
        // The src path is written back unchanged even though no drawable could be loaded for it.
        assertTrue(CustomHtml.toHtml(missing, 1).contains("<img src=\"/gone/image_1.jpg\">"));
    }
}
