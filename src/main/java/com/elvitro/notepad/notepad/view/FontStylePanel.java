/*
 * Keyboard-top style bar that turns taps into calls on an OnFontPanelListener and redraws itself
 * from the editor's state. The four character toggles live in a FontStyleSelectView that shares
 * the same listener, while alignment, list, shadow, clear, image and the size and colour panel are
 * handled here. Alignment and list taps only request the next value; the shown value changes when
 * syncFromEditor is later called with the RichEditText. Taps have no effect until a listener is
 * set with setOnFontPanelListener.
 */
package com.elvitro.notepad.notepad.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.notepad.R;
import com.elvitro.notepad.notepad.bean.FontStyle;

/**
 * 编辑时键盘上方的样式栏：粗斜体等开关、对齐、列表、阴影、清除格式、插图，以及字号与颜色面板。
 * 按钮把要做的事交给 OnFontPanelListener；栏上的状态由 syncFromEditor 从编辑框读回。
 */
public class FontStylePanel extends LinearLayout {

    /**
     * Indexes follow the codes used elsewhere: ALIGN_LABELS by the 0, 1, 2 alignment codes, and
     * LIST_LABELS by the RichEditText.LIST_* values, which syncFromEditor uses directly as the
     * index.
     */
    private static final String[] ALIGN_LABELS = {"居左", "居中", "居右"};
    private static final String[] LIST_LABELS = {"列表", "• 列表", "1. 列表", "☑ 待办"};

    FrameLayout flFontColor;
    FrameLayout flFontSize;
    FrameLayout flImg;
    ImageView btn_img;
    ImageView ivFontColor;
    ImageView ivFontSize;
    FontStyleSelectView cusView_fontStyle;
    FontsColorSizeSelectView cusView_fontColorSize;
    private final TextView tvAlign;
    private final TextView tvList;
    private final TextView tvShadow;
    private OnFontPanelListener listener;
    /**
     * Last alignment code and list type read by syncFromEditor; both start at 0, so a new panel
     * shows left alignment and no list.
     */
    private int align;
    private int list;

    public FontStylePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_font_style_panel, this);
        new FontStylePanel_ViewBinding(this);
        tvAlign = findViewById(R.id.tv_font_align);
        tvList = findViewById(R.id.tv_font_list);
        tvShadow = findViewById(R.id.tv_font_shadow);
        tvAlign.setText(ALIGN_LABELS[align]);
        tvList.setText(LIST_LABELS[list]);

        // Align and list step on to the next kind; the panel shows what the editor then has.
        tvAlign.setOnClickListener(v -> {
            // Sends the next code without changing align itself. For example, right alignment 2
            // gives (2 + 1) % 3 = 0. Repeated taps send the same value until syncFromEditor
            // refreshes align.
            if (listener != null) listener.setAlign((align + 1) % ALIGN_LABELS.length);
        });
        tvList.setOnClickListener(v -> {
            if (listener != null) listener.setList((list + 1) % LIST_LABELS.length);
        });
        tvShadow.setOnClickListener(v -> {
            // Unlike alignment, shadow flips its own selected state first and then reports that
            // new state.
            tvShadow.setSelected(!tvShadow.isSelected());
            if (listener != null) listener.setShadow(tvShadow.isSelected());
        });
        findViewById(R.id.tv_font_clear).setOnClickListener(v -> {
            if (listener != null) listener.clearContent();
        });
        // Both the size and the colour button open the one size and colour panel.
        View.OnClickListener toggleSizeColor = v -> {
            // The panel is shown when it is not visible and hidden otherwise; only the size
            // button's selected state marks it as open.
            boolean show = cusView_fontColorSize.getVisibility() != VISIBLE;
            cusView_fontColorSize.setVisibility(show ? VISIBLE : GONE);
            ivFontSize.setSelected(show);
        };
        flFontSize.setOnClickListener(toggleSizeColor);
        flFontColor.setOnClickListener(toggleSizeColor);
        cusView_fontColorSize.setOnFontSizeChangeListener(size -> {
            if (listener != null) listener.setFontSize(size);
        });
        cusView_fontColorSize.setOnColorSelectListener(color -> {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            ivFontColor.setColorFilter(Color.parseColor(color));
            if (listener != null) listener.setFontColor(color);
        });
    }

    public void setOnFontPanelListener(OnFontPanelListener listener) {
        this.listener = listener;
        // The toggle sub-view reports bold, italic, underline and strikethrough straight to the
        // same listener.
        cusView_fontStyle.setOnFontPanelListener(listener);
    }

    /** 字号与颜色面板显示这一样式 */
    public void initFontStyle(FontStyle fontStyle) {
        // The size and colour panel always receives the style, but the colour icon is tinted only
        // when a colour string is present.
        cusView_fontColorSize.initFontStyle(fontStyle);
        if (fontStyle != null && fontStyle.fontColor != null) {
            ivFontColor.setColorFilter(Color.parseColor(fontStyle.fontColor));
        }
    }

    /** 开关、对齐与列表显示编辑框光标处的样式 */
    public void syncFromEditor(RichEditText editor) {
        cusView_fontStyle.setStyle(editor.hasStyle(RichEditText.BOLD), editor.hasStyle(RichEditText.ITALIC),
                editor.hasStyle(RichEditText.UNDERLINE), editor.hasStyle(RichEditText.STREAK));
        tvShadow.setSelected(editor.hasStyle(RichEditText.SHADOW));
        Layout.Alignment alignment = editor.getAlign();
        // Editor alignment maps to codes: centre is 1, opposite is 2, and anything else, including
        // normal, is 0.
        align = alignment == Layout.Alignment.ALIGN_CENTER ? 1 : alignment == Layout.Alignment.ALIGN_OPPOSITE ? 2 : 0;
        tvAlign.setText(ALIGN_LABELS[align]);
        // Buttons are highlighted only when they are not at the default of left alignment or no
        // list.
        tvAlign.setSelected(align != 0);
        list = editor.getListType();
        tvList.setText(LIST_LABELS[list]);
        tvList.setSelected(list != RichEditText.LIST_NONE);
    }

    void btn_img_onClick() {
        if (listener != null) listener.insertImg();
    }

    public interface OnFontPanelListener {
        void setBold(boolean isBold);

        void setItalic(boolean isItalic);

        void setUnderline(boolean isUnderline);

        void setStreak(boolean isStreak);

        /** 0 居左，1 居中，2 居右 */
        void setAlign(int type);

        /** RichEditText.LIST_* */
        void setList(int type);

        void setShadow(boolean isShadow);

        /** 清除格式 */
        void clearContent();

        void insertImg();

        void setFontSize(int fontSize);

        /** "#AARRGGBB" */
        void setFontColor(String fontColor);
    }
}
