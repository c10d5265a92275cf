/*
 * Four on-off buttons for bold, italic, underline and strikethrough, whose selected state is the
 * toggle value. A tap flips the button and reports the new value to the shared listener. setStyle
 * only sets the buttons, so syncing from the editor never calls back into the listener.
 */
package com.elvitro.notepad.notepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvitro.notepad.R;

/**
 * 粗体、斜体、下划线、删除线四个开关；按钮的选中态就是开关的状态。
 */
public class FontStyleSelectView extends LinearLayout {

    ImageView btn_bold;
    ImageView btn_italic;
    ImageView btn_underline;
    ImageView btn_streak;
    private FontStylePanel.OnFontPanelListener listener;

    public FontStyleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_font_style_select, this);
        new FontStyleSelectView_ViewBinding(this);
    }

    public void setOnFontPanelListener(FontStylePanel.OnFontPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Used by FontStylePanel.syncFromEditor; setting the selected state here does not notify the
     * listener.
     */
    public void setStyle(boolean bold, boolean italic, boolean underline, boolean streak) {
        btn_bold.setSelected(bold);
        btn_italic.setSelected(italic);
        btn_underline.setSelected(underline);
        btn_streak.setSelected(streak);
    }

    void btn_bold_click(View view) {
        // The button flips whether or not a listener is set; the listener then gets the new
        // selected value.
        btn_bold.setSelected(!btn_bold.isSelected());
        if (listener != null) listener.setBold(btn_bold.isSelected());
    }

    void btn_italic_click(View view) {
        btn_italic.setSelected(!btn_italic.isSelected());
        if (listener != null) listener.setItalic(btn_italic.isSelected());
    }

    void btn_underline_click(View view) {
        btn_underline.setSelected(!btn_underline.isSelected());
        if (listener != null) listener.setUnderline(btn_underline.isSelected());
    }

    void btn_streak_click(View view) {
        btn_streak.setSelected(!btn_streak.isSelected());
        if (listener != null) listener.setStreak(btn_streak.isSelected());
    }
}
