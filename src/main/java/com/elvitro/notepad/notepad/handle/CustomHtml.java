/*
 * Serialises a Spanned body to HTML one line at a time. toHtml splits on '\n', and
 * paragraphAttributes reads the alignment and list spans that cover each line's first character.
 * withinParagraph cuts the line into runs where the set of character styles stays constant and
 * wraps each run in its tags, while escape encodes the run's text. Tags follow a fixed order, so a
 * given Spanned always yields the same HTML. The attribute names written here (size, color,
 * shadow, align, list, checked) are the ones RichEditTagHandler reads back, so the two must change
 * together.
 */
package com.elvitro.notepad.notepad.handle;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.elvitro.notepad.notepad.view.RichEditText;

/**
 * 把编辑框的样式写成 HTML，Html.fromHtml 配合 RichEditImageGetter 与 RichEditTagHandler("notepadFont")
 * 能读回同样的样式。每段以 &lt;br&gt; 结尾；粗体、斜体、下划线、删除线与图片用普通标签，字号、颜色 (带透明度)、
 * 阴影以及段落的对齐、列表写在自定义标签 &lt;notepadFont&gt; 的属性里。没有块级标签，所以 Html 的各种模式
 * 都不会多出空行。整篇包在 &lt;html&gt;&lt;body&gt; 里：以未知标签开头时 Html 的解析器会把它当根元素，
 * RichEditTagHandler 就拿不到它的属性。
 */
public class CustomHtml {

    /**
     * Custom tag name; it must match the tag given to RichEditTagHandler when the HTML is read
     * back.
     */
    private static final String TAG = "notepadFont";

    /**
     * @param option 与 Html.toHtml 同义；这里总是一行一段 (TO_HTML_PARAGRAPH_LINES_INDIVIDUAL)。
     */
    public static String toHtml(Spanned text, int option) {
        int length = text.length();
        // Empty input gives an empty string, not an empty html/body shell.
        if (length == 0) {
            return "";
        }
        StringBuilder out = new StringBuilder("<html><body>");
        // Each pass handles one line and then jumps past its '\n': "ab\ncd" writes "ab<br>" then
        // "cd". A trailing newline ("ab\n") ends the loop after its <br>, with no empty last
        // paragraph.
        for (int start = 0; start < length; ) {
            int newline = TextUtils.indexOf(text, '\n', start);
            int end = newline < 0 ? length : newline;
            // Paragraph styles are taken only from the line's first character.
            String attributes = paragraphAttributes(text, start);
            if (attributes.length() > 0) {
                out.append('<').append(TAG).append(attributes).append('>');
            }
            withinParagraph(out, text, start, end);
            // The line break stays inside the paragraph tag, so the paragraph style read back
            // ends at a paragraph boundary.
            if (newline >= 0) {
                out.append("<br>");
            }
            if (attributes.length() > 0) {
                out.append("</").append(TAG).append('>');
            }
            start = end + 1;
        }
        return out.append("</body></html>").toString();
    }

    private static String paragraphAttributes(Spanned text, int start) {
        String align = "";
        String list = "";
        for (Object span : text.getSpans(start, start, Object.class)) {
            // getSpans(start, start) also returns spans that merely end at start or are empty, so
            // only spans that cover the character at start are kept.
            if (text.getSpanStart(span) > start || text.getSpanEnd(span) <= start) {
                continue;
            }
            // ALIGN_NORMAL writes nothing, so the default alignment needs no attribute. When
            // several spans of one kind cover the start, the last one seen wins.
            if (span instanceof AlignmentSpan) {
                Layout.Alignment alignment = ((AlignmentSpan) span).getAlignment();
                if (alignment == Layout.Alignment.ALIGN_CENTER) {
                    align = " align=\"center\"";
                } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                    align = " align=\"opposite\"";
                }
            } else if (span instanceof RichEditText.ListSpan) {
                RichEditText.ListSpan listSpan = (RichEditText.ListSpan) span;
                list = " list=\"" + listSpan.type + "\"" + (listSpan.checked ? " checked=\"1\"" : "");
            }
        }
        return align + list;
    }

    private static void withinParagraph(StringBuilder out, Spanned text, int start, int end) {
        for (int i = start; i < end; ) {
            // Next offset where any character style begins or ends, so every span stays constant
            // across [i, next).
            int next = text.nextSpanTransition(i, end, CharacterStyle.class);
            // Tags in a fixed order, so a body saved again gives the same HTML.
            String[] tags = new String[4];
            String size = "", color = "", shadow = "", image = null;
            for (CharacterStyle span : text.getSpans(i, next, CharacterStyle.class)) {
                // Composing spans belong to the input method's in-progress text and empty spans
                // cover nothing, so neither is saved.
                if ((text.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0 || text.getSpanStart(span) == text.getSpanEnd(span)) {
                    continue;
                }
                if (span instanceof StyleSpan) {
                    // A single StyleSpan with BOLD_ITALIC fills both slots.
                    int style = ((StyleSpan) span).getStyle();
                    if ((style & Typeface.BOLD) != 0) tags[0] = "b";
                    if ((style & Typeface.ITALIC) != 0) tags[1] = "i";
                } else if (span.getClass() == UnderlineSpan.class) {
                    tags[2] = "u";
                } else if (span instanceof StrikethroughSpan) {
                    tags[3] = "strike";
                } else if (span instanceof AbsoluteSizeSpan) {
                    AbsoluteSizeSpan sizeSpan = (AbsoluteSizeSpan) span;
                    // Pixel sizes are converted back to dips with the system density, so 48px at
                    // density 3 becomes size="16", matching the dip spans the reader creates.
                    int dip = sizeSpan.getDip() ? sizeSpan.getSize()
                            : Math.round(sizeSpan.getSize() / Resources.getSystem().getDisplayMetrics().density);
                    size = " size=\"" + dip + "\"";
                } else if (span instanceof ForegroundColorSpan) {
                    // Eight hex digits keep the alpha, so opaque red is written "#FFFF0000".
                    color = String.format(" color=\"#%08X\"", ((ForegroundColorSpan) span).getForegroundColor());
                } else if (span instanceof RichEditText.ShadowSpan) {
                    shadow = " shadow=\"1\"";
                } else if (span instanceof ImageSpan) {
                    image = ((ImageSpan) span).getSource();
                }
            }
            StringBuilder open = new StringBuilder();
            StringBuilder close = new StringBuilder();
            String font = size + color + shadow;
            if (font.length() > 0) {
                // The font tag opens outermost and b, i, u and strike nest inside it. Inserting
                // each closer at the front closes them in reverse: <notepadFont
                // size="16"><b><u>x</u></b></notepadFont>.
                open.append('<').append(TAG).append(font).append('>');
                close.append("</").append(TAG).append('>');
            }
            for (String tag : tags) {
                if (tag != null) {
                    open.append('<').append(tag).append('>');
                    close.insert(0, "</" + tag + ">");
                }
            }
            out.append(open);
            // An image run replaces its text with the img tag. The source gets entity escaping
            // only, because -1 turns off the space rule.
            if (image != null) {
                out.append("<img src=\"").append(escape(image, 0, image.length(), -1)).append("\">");
            } else {
                // Passing the paragraph start lets escape tell a line's leading space apart from a
                // space inside the line.
                out.append(escape(text, i, next, start));
            }
            out.append(close);
            i = next;
        }
    }

    /**
     * Html 读入时会合并空白，所以段首的空格与连续空格中后面的写成 &amp;nbsp;。
     */
    private static String escape(CharSequence text, int start, int end, int paragraphStart) {
        StringBuilder out = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c == '"') {
                out.append("&quot;");
            } else if (c == ' ' && paragraphStart >= 0 && (i == paragraphStart || text.charAt(i - 1) == ' ')) {
                out.append("&nbsp;");
            } else if (c != '\uFFFC') {
                out.append(c);
            }
        }
        return out.toString();
    }
}
