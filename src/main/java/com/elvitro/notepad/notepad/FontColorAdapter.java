/*
 * Supplies the color swatches for a font color picker. setColorData loads the fixed colorArray as
 * the item list, and convert tints each swatch with its color string. setCurrentColor stores the
 * chosen string and redraws every item, so the one swatch equal to it shows its selection
 * overlays. getCurrentColor hands that string back to callers.
 */
package com.elvitro.notepad.notepad;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvitro.notepad.R;

import java.util.ArrayList;

public class FontColorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Stays null until setCurrentColor gets a non-null value. Matching in convert is exact string
     * equality, so "#F86149" and "#f86149" count as different colors.
     */
    private String currentColor = null;

    public FontColorAdapter() {
        super(R.layout.item_font_color);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        FrameLayout fl_sort_selected = helper.getView(R.id.fl_sort_selected);//选中图片
        FrameLayout fl_img_selected = helper.getView(R.id.fl_img_selected);//选中实心
        ImageView iv_sort_img = helper.getView(R.id.iv_sort_img);
        // Color.parseColor accepts both the six-digit and the eight-digit alpha forms used in
        // colorArray. It throws IllegalArgumentException for any other format.
        iv_sort_img.setColorFilter(Color.parseColor(item));
        // Calling equals on item keeps a null currentColor safe: no swatch is marked until a color
        // is set.
        if (item.equals(currentColor)) {
            fl_sort_selected.setVisibility(View.VISIBLE);
            fl_img_selected.setVisibility(View.VISIBLE);
        } else {
            fl_sort_selected.setVisibility(View.GONE);
            fl_img_selected.setVisibility(View.GONE);
        }
    }

    /**
     * 设置当前颜色，并返回其在列表中的位置
     */
    public int setCurrentColor(String colorType) {
        // A null color leaves the current selection unchanged and returns 0. A color missing from
        // the list returns -1 instead.
        if (colorType == null) return 0;
        // The color still becomes current when indexOf returns -1. No swatch shows as selected,
        // and callers get -1 as the position.
        int position = getData().indexOf(colorType);
        Log.i("setCurrentColor: ", "" + colorType);
        this.currentColor = colorType;
        // A full refresh is needed because both the old and the new selected swatches must rebind
        // to update their overlays.
        notifyDataSetChanged();
        return position;
    }

    /**
     * 颜色设置
     */
    public String[] colorArray = {
            "#FF212121", "#FF878787", "#FFF64C4C", "#FF007AFF",
            "#F86149", "#F68F90", "#92D35F", "#67D4D9",
            "#FAA883", "#88CFCB", "#8E43F5", "#F7C56C",
            "#D3A596", "#67BDDE", "#9CCF59", "#9AB4CF",
            "#E2C38A", "#E592AC", "#B19FD1", "#EC7185",
            "#CB68F6", "#CCB89E", "#E08283", "#336F7A",
            "#91B496", "#68C3A2", "#EC644C", "#D34D58",
            "#947CB0", "#59ABE3", "#4ECDC4", "#70C0B4",
            "#82CFE1", "#6BB9F3", "#FF6B6B", "#F0AAA2",
            "#BF55ED", "#5C97BF", "#86E2D5", "#F9BE58",
            "#D2D7D3", "#ABB7B7", "#3598DB", "#36D7B6",
            "#F6AB36", "#BEC3C7", "#F1C40F", "#3EC381",
            "#CDB7A0", "#F9BF3A", "#95A5A5", "#BFBFBF",
            "#1E8BC3", "#87D37B", "#F2774B", "#2DCC70",
            "#03C9A8"};

    /**
     * 颜色数据设置
     */
    public void setColorData() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < colorArray.length; i++) {
            list.add(colorArray[i]);
        }
        // setNewData replaces any earlier items, so repeated calls do not duplicate the swatches.
        setNewData(list);
    }

    public String getCurrentColor() {
        return currentColor;
    }
}
