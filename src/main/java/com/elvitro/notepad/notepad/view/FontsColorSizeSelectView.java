/*
 * Provides a panel for picking text size and color. A seek bar maps its positions to five fixed
 * sizes, and a row of ten circular color swatches is built in code. A user's size change is
 * written into the shared FontStyle and reported through the size listener, while a color tap only
 * re-highlights the swatches and reports through the color listener. initFontStyle pushes an
 * existing style into the controls and sets the updating flag, so moving the bar in code fires no
 * size callback.
 */
package com.elvitro.notepad.notepad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.elvitro.notepad.R;
import com.elvitro.notepad.notepad.bean.FontStyle;

public class FontsColorSizeSelectView extends LinearLayout {

    /**
     * Indexed by seek bar progress, so progress 0 to 4 gives 14 to 30.
     */
    private final static int[] SIZES = {14, 18, 22, 26, 30};

    /**
     * Parsed with Color.parseColor as #AARRGGBB; each string is also kept as a swatch tag and
     * matched case-insensitively.
     */
    private final static String[] COLORS = {
            "#E5000000",
            "#FF774342",
            "#FFFFF200",
            "#FFFF7F27",
            "#FFED1C24",
            "#FFEF88BE",
            "#FFA349A4",
            "#FF00A2E8",
            "#FF22B14C",
            "#FF888888"
    };

    private SeekBar seekBar;
    private LinearLayout colorRow;
    private FontStyle fontStyle;
    private OnColorSelectListener onColorSelectListener;
    private OnFontSizeChangeListener onFontSizeChangeListener;
    /**
     * True only while initFontStyle sets the progress, so that change is not treated as a user
     * selection.
     */
    private boolean updating;

    public FontsColorSizeSelectView(Context context) {
        super(context);
        initView(context);
    }

    public FontsColorSizeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FontsColorSizeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_font_color_select, this);
        seekBar = (SeekBar) findViewById(R.id.sb_font_size);
        colorRow = (LinearLayout) findViewById(R.id.ll_font_colors);
        buildColors();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Without a size listener the FontStyle is not updated either, because this
                // returns before writing.
                if (!fromUser || updating || onFontSizeChangeListener == null)
                    return;
                // Clamps the progress into the array range: progress 7 gives index 4 (size 30),
                // and -1 gives index 0 (size 14).
                int size = SIZES[Math.max(0, Math.min(SIZES.length - 1, progress))];
                if (fontStyle != null)
                    fontStyle.fontSize = size;
                onFontSizeChangeListener.onFontSizeSelect(size);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void buildColors() {
        // Clears the row first so a rebuild does not duplicate the swatches.
        colorRow.removeAllViews();
        int size = dp(22);
        for (String color : COLORS) {
            FrameLayout holder = new FrameLayout(getContext());
            // Zero width with weight 1 splits the row width equally among the ten holders.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            holder.setLayoutParams(params);
            View dot = new View(getContext());
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(size, size);
            dotParams.gravity = Gravity.CENTER;
            dot.setLayoutParams(dotParams);
            dot.setBackground(circleDrawable(color, false));
            // The tag stores the color string so selectColor can redraw each dot without a
            // separate lookup.
            dot.setTag(color);
            holder.addView(dot);
            holder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike a size change, a color tap does not write into fontStyle; storing it
                    // is left to the listener.
                    selectColor(color);
                    if (onColorSelectListener != null)
                        onColorSelectListener.onColorSelect(color);
                }
            });
            colorRow.addView(holder);
        }
    }

    private void selectColor(String color) {
        // Relies on buildColors' layout of each child being a FrameLayout with its dot at index 0.
        // A color matching no swatch leaves every dot unselected.
        for (int i = 0; i < colorRow.getChildCount(); i++) {
            FrameLayout holder = (FrameLayout) colorRow.getChildAt(i);
            View dot = holder.getChildAt(0);
            String dotColor = String.valueOf(dot.getTag());
            dot.setBackground(circleDrawable(dotColor, dotColor.equalsIgnoreCase(color)));
        }
    }

    private GradientDrawable circleDrawable(String color, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // An unparseable color string throws IllegalArgumentException here.
        drawable.setColor(Color.parseColor(color));
        // A selected dot gets a 2dp red ring, and every other dot gets a 1dp black ring.
        drawable.setStroke(dp(selected ? 2 : 1), selected ? Color.RED : Color.BLACK);
        return drawable;
    }

    public void initFontStyle(FontStyle fontStyle) {
        this.fontStyle = fontStyle;
        // A null style is stored, but the controls keep their current state.
        if (fontStyle == null) return;
        updating = true;
        // For example, a size of 20 gives distances 6, 2, 2, 6 and 10, so progressFor returns
        // index 1 and the bar shows 18.
        seekBar.setProgress(progressFor(fontStyle.fontSize));
        updating = false;
        selectColor(fontStyle.fontColor);
    }

    // Index of the entry in SIZES closest to the given size.
    private int progressFor(int size) {
        int best = 0;
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < SIZES.length; i++) {
            int current = Math.abs(SIZES[i] - size);
            // The strict comparison resolves ties to the lower index.
            if (current < distance) {
                distance = current;
                best = i;
            }
        }
        return best;
    }

    private int dp(int value) {
        // At a density of 2.0, dp(22) returns 44 pixels.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setFontStyle(FontStyle fontStyle) {
        // Only stores the style and does not refresh the seek bar or swatches, unlike
        // initFontStyle.
        this.fontStyle = fontStyle;
    }

    public void setOnColorSelectListener(OnColorSelectListener onColorSelectListener) {
        this.onColorSelectListener = onColorSelectListener;
    }

    public void setOnFontSizeChangeListener(OnFontSizeChangeListener onFontSizeChangeListener) {
        this.onFontSizeChangeListener = onFontSizeChangeListener;
    }

    public interface OnFontSizeChangeListener{
        void onFontSizeSelect(int fontSize);
    }

    public interface OnColorSelectListener {
        void onColorSelect(String color);
    }
}
