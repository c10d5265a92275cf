/*
 * Shows one color swatch per ColorBean and a check mark on the row at curPos; setCurPos redraws
 * all rows so only the new row keeps the mark.
 */
package com.elvitro.notepad.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvitro.notepad.R;
import com.elvitro.notepad.bean.ColorBean;

public class ColorAdapter extends BaseQuickAdapter<ColorBean, BaseViewHolder> {
    /**
     * Defaults to 0, so the first color is marked before any selection is made.
     */
    private int curPos;

    public ColorAdapter() {
        super(R.layout.item_color);
    }

    @Override
    protected void convert(BaseViewHolder helper, ColorBean item) {
        View v_bag = helper.getView(R.id.v_bag);
        ImageView iv_selected = helper.getView(R.id.iv_selected);
        // Color.parseColor needs a string such as "#RRGGBB" or a known color name and throws
        // IllegalArgumentException otherwise.
        v_bag.setBackgroundColor(Color.parseColor(item.getColor()));
        if (curPos == helper.getLayoutPosition()) {
            iv_selected.setVisibility(View.VISIBLE);
        }else {
            iv_selected.setVisibility(View.GONE);
        }
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
        notifyDataSetChanged();
    }

    public int getCurPos() {
        return curPos;
    }
}
