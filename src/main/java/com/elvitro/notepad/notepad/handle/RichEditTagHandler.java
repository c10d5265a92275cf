/*
 * Rebuilds spans for the custom tag during Html.fromHtml. On the first tag from a new XMLReader,
 * it inserts an XMLFilterImpl in front of Html's ContentHandler, and the filter copies the custom
 * tag's attributes into a field just before Html reports that tag here. Each opening tag pushes
 * the current output length and those attributes onto a stack. The matching close pops them and
 * applies spans over the text written in between, which lets a paragraph tag enclose character
 * tags, as CustomHtml writes them.
 */
package com.elvitro.notepad.notepad.handle;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;

import com.elvitro.notepad.notepad.view.RichEditText;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

import java.util.ArrayDeque;

/**
 * 读回 CustomHtml 写下的自定义标签：字号、颜色、阴影是字符样式，对齐、列表是段落样式。
 * Html 不把标签的属性交给 TagHandler，所以解析一开始 (第一个交来的标签 html) 就给 XMLReader 的
 * ContentHandler 包上一层，记下自定义标签的属性。
 */
public class RichEditTagHandler implements Html.TagHandler {

    /**
     * Tag name, compared case-insensitively with both the SAX local name and Html's tag name.
     */
    private final String tag;
    /** 未闭合的自定义标签：{起点, 属性} */
    private final ArrayDeque<Object[]> open = new ArrayDeque<>();
    /**
     * Reader the filter was installed on; a different reader means a new parse, so the filter is
     * installed again.
     */
    private XMLReader watched;
    /**
     * Attributes of the most recent custom start tag, held until the matching handleTag call takes
     * them.
     */
    private Attributes attributes;

    public RichEditTagHandler(String tag) {
        this.tag = tag;
    }

    @Override
    public void handleTag(boolean opening, String name, Editable output, XMLReader reader) {
        // Html passes its own XMLReader with every tag, so comparing readers catches the first
        // call of each parse.
        if (reader != watched) {
            watched = reader;
            // 把事件原样交给 Html 的 ContentHandler，只多记下自定义标签的属性
            XMLFilterImpl watcher = new XMLFilterImpl() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
                    if (tag.equalsIgnoreCase(localName)) {
                        // Copied because the SAX parser may reuse its Attributes object once
                        // startElement returns.
                        attributes = new AttributesImpl(atts);
                    }
                    // Forwarding every event keeps Html's own handling unchanged.
                    super.startElement(uri, localName, qName, atts);
                }
            };
            watcher.setContentHandler(reader.getContentHandler());
            reader.setContentHandler(watcher);
        }
        if (!tag.equalsIgnoreCase(name)) {
            return;
        }
        if (opening) {
            // The filter records attributes before Html calls back, so the attributes here belong
            // to this tag; when there are none, an empty set is used.
            open.push(new Object[]{output.length(), attributes == null ? new AttributesImpl() : attributes});
            // Cleared so a later tag cannot pick up stale attributes.
            attributes = null;
            return;
        }
        // A closing tag with nothing open is ignored.
        if (open.isEmpty()) {
            return;
        }
        Object[] top = open.pop();
        int start = (Integer) top[0];
        int end = output.length();
        Attributes a = (Attributes) top[1];
        // A tag around no text gets no spans, since a zero-length exclusive span would cover
        // nothing.
        if (start == end) {
            return;
        }
        // One unreadable value skips the rest of this block: a non-numeric size also leaves color
        // and list unset, while shadow and align below still apply.
        try {
            if (a.getValue("size") != null) {
                // The true flag reads the size as dips, the unit CustomHtml writes.
                output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(a.getValue("size")), true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (a.getValue("color") != null) {
                // Color.parseColor accepts "#AARRGGBB", so the saved alpha is restored.
                output.setSpan(new ForegroundColorSpan(Color.parseColor(a.getValue("color"))), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Any checked attribute, whatever its value, marks the item as checked.
            if (a.getValue("list") != null) {
                // Html sets paragraph styles to SPAN_PARAGRAPH once the whole text is read.
                output.setSpan(new RichEditText.ListSpan(Integer.parseInt(a.getValue("list")), a.getValue("checked") != null), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IllegalArgumentException ignored) {
            // A value this handler cannot read leaves the text unstyled.
        }
        if (a.getValue("shadow") != null) {
            output.setSpan(new RichEditText.ShadowSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String align = a.getValue("align");
        // Only the two values CustomHtml writes produce a span; anything else leaves the normal
        // alignment.
        if ("center".equals(align) || "opposite".equals(align)) {
            output.setSpan(new AlignmentSpan.Standard("center".equals(align) ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_OPPOSITE),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
