/*
 * Rich text editing built on Android spans: character styles are spans over ranges, while
 * alignment and list use one SPAN_PARAGRAPH span per paragraph. The typing array holds the style
 * for the next input. onSelectionChanged refreshes it from the character before the cursor, the
 * setters change it and the selected range through format and apply, and the text watcher stamps
 * it onto inserted text. After each input, splitParagraphs keeps paragraph spans at one per
 * paragraph, and beforeTextChanged pins the ends of spans that end at an insertion point. A touch
 * on a check box toggles ListSpan.checked instead of moving the cursor.
 */
package com.elvitro.notepad.notepad.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.ParagraphStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.text.style.UpdateAppearance;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.elvitro.notepad.notepad.bean.FontStyle;
import com.elvitro.notepad.notepad.bean.RichImageSpan;
import com.elvitro.notepad.notepad.handle.RichEditImageGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 富文本编辑框。字符样式 (粗体、斜体、下划线、删除线、阴影、字号、颜色) 作用于选中的文字；没有选中时
 * 记为打字处的样式，之后输入的文字带上它。段落样式 (对齐、列表) 作用于选区所在的每一段。
 * 阅读模式下不能编辑，但仍可勾选待办框。
 */
public class RichEditText extends AppCompatEditText {

    /** 字符样式的种类 */
    public static final int BOLD = 0, ITALIC = 1, UNDERLINE = 2, STREAK = 3, SHADOW = 4, SIZE = 5, COLOR = 6;
    /** 列表种类 */
    public static final int LIST_NONE = 0, LIST_BULLET = 1, LIST_NUMBER = 2, LIST_CHECK = 3;

    /**
     * onSelect fires on every processed selection change; onFontStyleChang fires only when the
     * size-plus-colour key differs from the last one sent.
     */
    public interface OnSelectChangeListener {
        void onSelect(int start, int end);

        /** 光标处的字号或颜色变了 */
        void onFontStyleChang(FontStyle fontStyle);

        /** 待办框被勾选或取消 */
        void onCheckToggled();
    }

    /** 打字处的样式，下标是种类，null 为没有 */
    private Integer[] typing;
    /**
     * Paragraph spans whose end must be restored after the current change, mapped to that end. It
     * is filled in beforeTextChanged and cleared at the next one.
     */
    private Map<ParagraphStyle, Integer> kept;
    private OnSelectChangeListener listener;
    private boolean ignoreWatch;
    /**
     * True only during setText, so loaded text neither takes the typing style nor resets it.
     */
    private boolean settingText;
    /**
     * True between beforeTextChanged and afterTextChanged, so selection moves during an edit leave
     * typing as it was for the inserted text.
     */
    private boolean changing;
    /**
     * These start at -1 so the first real selection is never mistaken for a repeat.
     */
    private int lastSelStart = -1, lastSelEnd = -1;
    /**
     * Size followed by the colour string; for example, 16 and "#FF000000" give "16#FF000000". It
     * is compared so that onFontStyleChang is sent only on a change.
     */
    private String lastFontStyle;

    public RichEditText(Context context) {
        super(context);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // One slot per kind from BOLD to COLOR, which makes seven slots, all null at the start.
        typing = new Integer[COLOR + 1];
        kept = new HashMap<>();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                changing = true;
                // A paragraph style ending at a line break where text goes in would take in the
                // text of the next paragraph: its end is kept.
                kept.clear();
                // Only an insertion right after a line break is checked. For example, in "ab\ncd"
                // with an alignment span on [0, 3), inserting at 3 records that span with end 3,
                // so the new text stays with the second paragraph.
                if (start > 0 && s.charAt(start - 1) == '\n' && s instanceof Spanned) {
                    Spanned text = (Spanned) s;
                    for (ParagraphStyle span : text.getSpans(start, start, ParagraphStyle.class)) {
                        if (text.getSpanEnd(span) == start && text.getSpanStart(span) < start) {
                            kept.put(span, start);
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The recorded ends are restored even for setText and ignored changes; a span
                // removed during the change has start -1 and is skipped.
                for (Map.Entry<ParagraphStyle, Integer> entry : kept.entrySet()) {
                    int spanStart = getText().getSpanStart(entry.getKey());
                    if (spanStart >= 0) {
                        getText().setSpan(entry.getKey(), spanStart, entry.getValue(), Spanned.SPAN_PARAGRAPH);
                    }
                }
                if (ignoreWatch || settingText) {
                    return;
                }
                // Typed text takes the typing style, before later watchers read the text.
                for (int kind = 0; kind < typing.length && count > 0; kind++) {
                    apply(kind, typing[kind], start, start + count);
                }
                // This runs after every counted change, since a typed line break inside a
                // paragraph leaves its spans covering two paragraphs.
                splitParagraphs();
            }

            @Override
            public void afterTextChanged(Editable s) {
                changing = false;
            }
        });
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    /** 为 true 时文字的改动不当作输入 (不带打字处的样式) */
    public void setIgnoreWatch(boolean ignoreWatch) {
        this.ignoreWatch = ignoreWatch;
    }

    public void setReading(boolean reading) {
        // A view that is not focusable has no cursor and no keyboard, but onTouchEvent still
        // handles check box taps.
        setFocusable(!reading);
        setFocusableInTouchMode(!reading);
        setCursorVisible(!reading);
        if (reading) {
            clearFocus();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text set from outside, such as a loaded note or an undo step, is not typing.
        settingText = true;
        super.setText(text, type);
        settingText = false;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Called by the super constructor before init, and while text changes, when the typing
        // style must stay for the typed text.
        if (typing == null || changing || settingText || (selStart == lastSelStart && selEnd == lastSelEnd)) {
            return;
        }
        lastSelStart = selStart;
        lastSelEnd = selEnd;
        // An empty editor keeps the style chosen for the first words.
        if (length() > 0) {
            // Each kind takes the value of the character before selStart, so a cursor placed after
            // bold text continues in bold.
            for (int kind = 0; kind < typing.length; kind++) {
                typing[kind] = valueAt(kind, selStart);
            }
        }
        if (listener != null) {
            listener.onSelect(selStart, selEnd);
            FontStyle fontStyle = getFontStyle();
            String key = fontStyle.fontSize + fontStyle.fontColor;
            if (!key.equals(lastFontStyle)) {
                lastFontStyle = key;
                listener.onFontStyleChang(fontStyle);
            }
        }
    }

    public void setBold(boolean bold) {
        // On-off kinds store 1 for on and null for off, matching what valueOf reports for them.
        format(BOLD, bold ? 1 : null);
    }

    public void setItalic(boolean italic) {
        format(ITALIC, italic ? 1 : null);
    }

    public void setUnderline(boolean underline) {
        format(UNDERLINE, underline ? 1 : null);
    }

    public void setStreak(boolean streak) {
        format(STREAK, streak ? 1 : null);
    }

    public void setShadow(boolean shadow) {
        format(SHADOW, shadow ? 1 : null);
    }

    /** 字号，单位 sp */
    public void setFontSize(int size) {
        format(SIZE, size);
    }

    public void setFontColor(int color) {
        format(COLOR, color);
    }

    /** 选中文字或打字处是否带这一种字符样式 */
    public boolean hasStyle(int kind) {
        // This reads the typing array, not the text, so after a toggle it shows the toggled value
        // even if nothing was selected.
        return typing[kind] != null;
    }

    /** 光标处的字号与颜色；没有设过时是编辑框自己的 */
    private FontStyle getFontStyle() {
        FontStyle fontStyle = new FontStyle();
        // Without a size span, the editor's text size is converted from pixels to sp; for example,
        // 48 px at scaledDensity 3 gives 16.
        fontStyle.fontSize = typing[SIZE] != null ? typing[SIZE]
                : Math.round(getTextSize() / getResources().getDisplayMetrics().scaledDensity);
        // %08X prints the Integer as eight hex digits, including negative ARGB values; for
        // example, 0xFF000000 prints as "#FF000000".
        fontStyle.fontColor = String.format("#%08X", typing[COLOR] != null ? typing[COLOR] : getCurrentTextColor());
        return fontStyle;
    }

    /** 光标所在段的对齐 */
    public Layout.Alignment getAlign() {
        AlignmentSpan span = paragraphSpan(AlignmentSpan.class);
        // Only the first paragraph of the selection is read, and no span means normal alignment.
        return span == null ? Layout.Alignment.ALIGN_NORMAL : span.getAlignment();
    }

    /** 光标所在段的列表种类 */
    public int getListType() {
        ListSpan span = paragraphSpan(ListSpan.class);
        return span == null ? LIST_NONE : span.type;
    }

    public void setAlign(Layout.Alignment align) {
        Editable text = getText();
        for (int[] p : selectedParagraphs()) {
            // Normal alignment is stored as no span at all, so each paragraph is cleared first and
            // only other alignments get a new span.
            removeParagraphSpans(AlignmentSpan.class, p[0], p[1]);
            if (align != Layout.Alignment.ALIGN_NORMAL) {
                text.setSpan(new AlignmentSpan.Standard(align), p[0], p[1], Spanned.SPAN_PARAGRAPH);
            }
        }
    }

    /**
     * 选区的每一段都已是这种列表时去掉列表，否则都设成这种列表；LIST_NONE 去掉列表。
     */
    public void toggleList(int type) {
        Editable text = getText();
        // In the first pass, all stays true only if every selected paragraph already has this list
        // type. For example, bullet, bullet and none with LIST_BULLET gives false, so all three
        // become bullets; three bullets would lose them instead.
        boolean all = true;
        for (int[] p : selectedParagraphs()) {
            ListSpan span = spanOf(ListSpan.class, p[0], p[1]);
            all &= span != null && span.type == type;
        }
        for (int[] p : selectedParagraphs()) {
            removeParagraphSpans(ListSpan.class, p[0], p[1]);
            if (!all && type != LIST_NONE) {
                // New spans start unchecked, so setting a check list again clears its ticks.
                text.setSpan(new ListSpan(type, false), p[0], p[1], Spanned.SPAN_PARAGRAPH);
            }
        }
        // Forces a redraw of the markers in the leading margins.
        invalidate();
    }

    /** 清除格式：选中的文字，没有选中时整篇，去掉全部字符与段落样式；文字与图片留下。 */
    public void clearContent() {
        // With no selection both ends are -1, so start is clamped to 0 and end stays -1. An empty
        // or missing selection then falls through to cover the whole text.
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (start >= end) {
            start = 0;
            end = length();
        }
        // The typing style is cleared even when the text is empty; apply is called only for a
        // non-empty range.
        for (int kind = 0; kind < typing.length; kind++) {
            typing[kind] = null;
            if (start < end) {
                apply(kind, null, start, end);
            }
        }
        for (int[] p : paragraphs(start, end)) {
            removeParagraphSpans(AlignmentSpan.class, p[0], p[1]);
            removeParagraphSpans(ListSpan.class, p[0], p[1]);
        }
        invalidate();
    }

    /** 在光标处插入一张本地图片 (按编辑框宽度缩放)，图片后换行 */
    public void setImg(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Drawable drawable = new RichEditImageGetter(getContext(), this).getDrawable(path);
        // Only bitmap drawables can be wrapped in a RichImageSpan; any other result from the
        // getter inserts nothing.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        RichImageSpan span = new RichImageSpan(getContext(), bitmap, Uri.parse(path));
        span.getDrawable().setBounds(drawable.getBounds());
        // U+FFFC is the object replacement character that the image span draws over; the trailing
        // line break puts the following text on a new line.
        SpannableString image = new SpannableString("\uFFFC\n");
        image.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        // The replacement is an ordinary text change, so unless ignoreWatch is set, the watcher
        // gives both characters the typing style and runs splitParagraphs.
        getText().replace(start, end, image);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ListSpan box = checkBoxAt(event.getX(), event.getY());
        if (box == null) {
            return super.onTouchEvent(event);
        }
        // Every event over a box is consumed, so the cursor does not move; the box flips only on
        // ACTION_UP, once per tap.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            box.checked = !box.checked;
            invalidate();
            if (listener != null) {
                listener.onCheckToggled();
            }
        }
        return true;
    }

    /** 触点落在某段待办框上时给出该段的列表样式 */
    private ListSpan checkBoxAt(float x, float y) {
        Layout layout = getLayout();
        if (layout == null) {
            return null;
        }
        // Touch coordinates are moved into layout space by removing the padding and adding the
        // scroll.
        int line = layout.getLineForVertical((int) (y - getTotalPaddingTop() + getScrollY()));
        int offset = layout.getLineStart(line);
        float dx = x - getTotalPaddingLeft() + getScrollX();
        for (ListSpan span : getText().getSpans(offset, offset, ListSpan.class)) {
            // The span must start at this line's first character, so only the first line of a
            // wrapped item counts, and the touch must fall inside the leading margin.
            if (span.type == LIST_CHECK && getText().getSpanStart(span) == offset && dx < span.getLeadingMargin(true)) {
                return span;
            }
        }
        return null;
    }

    private void format(int kind, Integer value) {
        typing[kind] = value;
        // The selection ends may come in either order. Both are -1 when there is no selection,
        // which the start >= 0 test excludes.
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (start >= 0 && start < end) {
            apply(kind, value, start, end);
        }
    }

    /** 在 [start, end) 上设 (value 非 null) 或去掉一种字符样式，并与相邻的同值样式连成一个 */
    private void apply(int kind, Integer value, int start, int end) {
        Editable text = getText();
        // The first pass trims every span of this kind out of [start, end) and keeps the parts
        // outside. For example, bold on [0, 10) with value null on [3, 5) leaves bold on [0, 3)
        // and [5, 10).
        for (CharacterStyle span : text.getSpans(start, end, CharacterStyle.class)) {
            Integer old = valueOf(kind, span);
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if (old == null || spanEnd <= start || spanStart >= end) {
                continue;
            }
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(make(kind, old), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (spanEnd > end) {
                text.setSpan(make(kind, old), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (value == null) {
            return;
        }
        int from = start;
        int to = end;
        // The second pass merges with spans of the same value that overlap or touch, looking one
        // character past each end. For example, bold on [0, 3) and [5, 10) with bold applied to
        // [3, 5) becomes one span [0, 10). Sizes 16 and 20 never merge.
        for (CharacterStyle span : text.getSpans(Math.max(0, start - 1), Math.min(text.length(), end + 1), CharacterStyle.class)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if (value.equals(valueOf(kind, span)) && spanStart <= end && spanEnd >= start) {
                from = Math.min(from, spanStart);
                to = Math.max(to, spanEnd);
                text.removeSpan(span);
            }
        }
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing with typed text; typed text gets its
        // style from the watcher instead.
        text.setSpan(make(kind, value), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** 光标前一个字的样式值 */
    private Integer valueAt(int kind, int position) {
        Editable text = getText();
        // This uses the character before the position, or the first character at position 0, and a
        // position past the end gives null. When several spans of the kind cover that character,
        // the last one returned by getSpans wins.
        int at = position > 0 ? position - 1 : 0;
        if (at >= text.length()) {
            return null;
        }
        Integer value = null;
        for (CharacterStyle span : text.getSpans(at, at + 1, CharacterStyle.class)) {
            Integer v = valueOf(kind, span);
            if (v != null && text.getSpanStart(span) <= at && text.getSpanEnd(span) > at) {
                value = v;
            }
        }
        return value;
    }

    /** 该样式属于这一种时给出它的值 (开关类为 1)，否则 null */
    private Integer valueOf(int kind, Object span) {
        // Composing spans belong to the input method's composition, such as its underline, and
        // never count as styles.
        if ((getText().getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0) {
            return null;
        }
        switch (kind) {
            case BOLD:
            case ITALIC:
                // Only a plain BOLD or ITALIC StyleSpan matches; a BOLD_ITALIC span counts as
                // neither.
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == (kind == BOLD ? Typeface.BOLD : Typeface.ITALIC) ? 1 : null;
            case UNDERLINE:
                // This is an exact class test, so subclasses of UnderlineSpan are not read as
                // underline.
                return span.getClass() == UnderlineSpan.class ? 1 : null;
            case STREAK:
                return span instanceof StrikethroughSpan ? 1 : null;
            case SHADOW:
                return span instanceof ShadowSpan ? 1 : null;
            case SIZE:
                return span instanceof AbsoluteSizeSpan ? ((AbsoluteSizeSpan) span).getSize() : null;
            default:
                return span instanceof ForegroundColorSpan ? ((ForegroundColorSpan) span).getForegroundColor() : null;
        }
    }

    private static Object make(int kind, int value) {
        // value is used only for SIZE and COLOR.
        switch (kind) {
            case BOLD:
                return new StyleSpan(Typeface.BOLD);
            case ITALIC:
                return new StyleSpan(Typeface.ITALIC);
            case UNDERLINE:
                return new UnderlineSpan();
            case STREAK:
                return new StrikethroughSpan();
            case SHADOW:
                return new ShadowSpan();
            case SIZE:
                // The true flag makes the size density-independent rather than raw pixels.
                return new AbsoluteSizeSpan(value, true);
            default:
                return new ForegroundColorSpan(value);
        }
    }

    private List<int[]> selectedParagraphs() {
        // Both ends are clamped, so a missing selection still yields the paragraph at offset 0.
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        return paragraphs(start, Math.max(start, Math.max(getSelectionStart(), getSelectionEnd())));
    }

    /** [start, end] 所在各段 {start, end}，end 含段尾换行 */
    private List<int[]> paragraphs(int start, int end) {
        Editable text = getText();
        List<int[]> paragraphs = new ArrayList<>();
        // A paragraph starts one past the last line break before start, or at 0 when there is
        // none. For example, in "ab\ncd", start 1 and end 4 give {0, 3} and {3, 5}.
        int p = TextUtils.lastIndexOf(text, '\n', start - 1) + 1;
        // The do-while returns at least one paragraph even for an empty range. After a final line
        // break that paragraph is empty, like {3, 3} in "ab\n".
        do {
            int newline = TextUtils.indexOf(text, '\n', p);
            int pe = newline < 0 ? text.length() : newline + 1;
            paragraphs.add(new int[]{p, pe});
            p = pe;
        } while (p < end);
        return paragraphs;
    }

    private <T> T spanOf(Class<T> kind, int start, int end) {
        Editable text = getText();
        for (T span : text.getSpans(start, end, kind)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            // A span matches if it overlaps [start, end), or, for an empty range such as an empty
            // last paragraph, if it starts exactly there.
            if (spanStart < end && spanEnd > start || start == end && spanStart == start) {
                return span;
            }
        }
        return null;
    }

    private <T> T paragraphSpan(Class<T> kind) {
        int[] p = selectedParagraphs().get(0);
        return spanOf(kind, p[0], p[1]);
    }

    private void removeParagraphSpans(Class<?> kind, int start, int end) {
        Object span;
        // Looks again after each removal until no span of the kind remains.
        while ((span = spanOf(kind, start, end)) != null) {
            getText().removeSpan(span);
        }
    }

    /**
     * 对齐与列表每段一个：跨了几段的 (如段中换行后) 拆成每段一个，同一段多出的去掉。
     */
    private void splitParagraphs() {
        Editable text = getText();
        Set<String> seen = new HashSet<>();
        for (ParagraphStyle span : text.getSpans(0, text.length(), ParagraphStyle.class)) {
            if (!(span instanceof AlignmentSpan.Standard) && !(span instanceof ListSpan)) {
                continue;
            }
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The key is the class name plus the start of the paragraph holding the span's start;
            // a second span of the same class there is removed.
            int paragraph = TextUtils.lastIndexOf(text, '\n', start - 1) + 1;
            if (!seen.add(span.getClass().getName() + paragraph)) {
                text.removeSpan(span);
                continue;
            }
            int newline = TextUtils.indexOf(text, '\n', start);
            // Spans with no line break, or whose only break is their last character, already cover
            // a single paragraph.
            if (newline < 0 || newline + 1 >= end) {
                continue;
            }
            text.removeSpan(span);
            // The original span keeps the first paragraph, and each later paragraph gets a copy.
            // For example, a list span on [0, 6) of "ab\ncd\n" becomes [0, 3) plus a copy on [3,
            // 6).
            text.setSpan(span, start, newline + 1, Spanned.SPAN_PARAGRAPH);
            for (int p = newline + 1; p < end; ) {
                int next = TextUtils.indexOf(text, '\n', p);
                int pe = next < 0 || next + 1 > end ? end : next + 1;
                // Copies of list spans start unchecked.
                Object copy = span instanceof ListSpan ? new ListSpan(((ListSpan) span).type, false)
                        : new AlignmentSpan.Standard(((AlignmentSpan) span).getAlignment());
                text.setSpan(copy, p, pe, Spanned.SPAN_PARAGRAPH);
                // Marks the copied paragraphs as taken, so a span of the same class met later in
                // the loop for one of them is removed.
                seen.add(span.getClass().getName() + p);
                p = pe;
            }
        }
    }

    /** 文字阴影 */
    public static class ShadowSpan extends CharacterStyle implements UpdateAppearance {
        @Override
        public void updateDrawState(TextPaint paint) {
            // Blur radius of 4 px, offset 2 px right and 2 px down, in half-transparent black.
            paint.setShadowLayer(4f, 2f, 2f, 0x80000000);
        }
    }

    /** 一段列表：圆点、编号或待办框 (checked 为已勾选)，画在段首的缩进里 */
    public static class ListSpan implements LeadingMarginSpan {
        public final int type;
        public boolean checked;
        /**
         * 28 dp at the system display density, used for every line of the paragraph since
         * getLeadingMargin ignores first.
         */
        private final int margin = (int) (28 * Resources.getSystem().getDisplayMetrics().density);

        public ListSpan(int type, boolean checked) {
            this.type = type;
            this.checked = checked;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            return margin;
        }

        @Override
        public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom,
                                      CharSequence text, int start, int end, boolean first, Layout layout) {
            // Called for every line, but the marker is drawn only on the line where this span
            // starts.
            if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(this) != start) {
                return;
            }
            Paint.Style style = paint.getStyle();
            // The marker is 70% of the text size; in right-to-left text it is placed inside the
            // margin to the left of x.
            float size = paint.getTextSize() * 0.7f;
            float left = dir > 0 ? x + size * 0.2f : x - margin + size * 0.2f;
            if (type == LIST_NUMBER) {
                canvas.drawText(number((Spanned) text) + ".", left, baseline, paint);
            } else if (type == LIST_CHECK) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(left, baseline - size, left + size, baseline, paint);
                if (checked) {
                    canvas.drawLine(left + size * 0.2f, baseline - size * 0.5f, left + size * 0.45f, baseline - size * 0.2f, paint);
                    canvas.drawLine(left + size * 0.45f, baseline - size * 0.2f, left + size * 0.85f, baseline - size * 0.8f, paint);
                }
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(left + size / 2f, baseline - size / 2f, size / 5f, paint);
            }
            // The paint is shared with text drawing, so its style is restored.
            paint.setStyle(style);
        }

        /** 编号：连续的编号段里排第几 */
        private int number(Spanned text) {
            int n = 1;
            int position = text.getSpanStart(this);
            boolean found = true;
            // Walks back over LIST_NUMBER spans that end exactly where the current one starts. For
            // example, numbered [0, 3), [3, 6) and [6, 9) give 3 for the last one; a bullet
            // paragraph in between restarts the count at 1.
            while (found && position > 0) {
                found = false;
                for (ListSpan span : text.getSpans(position - 1, position, ListSpan.class)) {
                    if (span.type == LIST_NUMBER && text.getSpanEnd(span) == position && text.getSpanStart(span) < position) {
                        n++;
                        position = text.getSpanStart(span);
                        found = true;
                        break;
                    }
                }
            }
            return n;
        }
    }
}
