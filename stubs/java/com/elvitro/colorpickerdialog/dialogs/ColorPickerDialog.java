/*
 * Stand-in for the colour picker dialog library (no registry serves it): the preset colours as
 * swatches, an alpha bar when alpha is enabled; a tap on a swatch hands the colour to the listener.
 */
package com.elvitro.colorpickerdialog.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class ColorPickerDialog extends DialogFragment {
    private String title;
    private int theme;
    private boolean alphaEnabled;
    private int color = Color.BLACK;
    private int[] presets = new int[0];
    private float cornerRadius;
    private OnColorPickedListener<ColorPickerDialog> listener;

    public ColorPickerDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialog withTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public ColorPickerDialog withAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
        return this;
    }

    public ColorPickerDialog withColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog withPresets(int... presets) {
        this.presets = presets;
        return this;
    }

    public ColorPickerDialog withCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ColorPickerDialog withListener(OnColorPickedListener<ColorPickerDialog> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(cornerRadius * density);
        root.setBackground(background);

        TextView titleView = new TextView(requireContext());
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(17);
        root.addView(titleView);

        SeekBar alphaBar = new SeekBar(requireContext());
        alphaBar.setMax(255);
        alphaBar.setProgress(alphaEnabled ? Color.alpha(color) : 255);
        alphaBar.setVisibility(alphaEnabled ? View.VISIBLE : View.GONE);
        root.addView(alphaBar);

        GridLayout grid = new GridLayout(requireContext());
        grid.setColumnCount(5);
        int size = (int) (40 * density);
        for (int preset : presets) {
            View swatch = new View(requireContext());
            GradientDrawable fill = new GradientDrawable();
            fill.setColor(preset);
            // 当前颜色的色块加边框
            if ((preset & 0xFFFFFF) == (color & 0xFFFFFF)) {
                fill.setStroke((int) (3 * density), Color.BLACK);
            }
            swatch.setBackground(fill);
            // A tap reports the colour at once and closes the dialog. The library's dialog instead
            // shows its colour pickers and reports the colour only when the user confirms it.
            swatch.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onColorPicked(this, alphaBar.getProgress() << 24 | (preset & 0xFFFFFF));
                }
                dismiss();
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(pad / 4, pad / 4, pad / 4, pad / 4);
            grid.addView(swatch, lp);
        }
        root.addView(grid);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
