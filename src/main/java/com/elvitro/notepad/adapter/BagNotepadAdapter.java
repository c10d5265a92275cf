/*
 * Lists background drawables and highlights one of them. currentPos holds the highlighted layout
 * position, and convert compares each row against it. setCurrentPos redraws all rows so the old
 * highlight clears.
 */
package com.elvitro.notepad.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvitro.notepad.R;
import com.elvitro.notepad.bean.BagFileBean;

public class BagNotepadAdapter extends BaseQuickAdapter<BagFileBean, BaseViewHolder> {
    /**
     * Starts at 0, so the first row shows as selected until a caller sets another position.
     */
    private int currentPos = 0;  //当前选中的Pos


    public BagNotepadAdapter() {
        super(R.layout.item_sort_bag);
    }



    @Override
    protected void convert(BaseViewHolder helper, BagFileBean item) {
        FrameLayout fl_sort_selected = helper.getView(R.id.fl_sort_selected);
        ImageView iv_sort_img = helper.getView(R.id.iv_sort_img);
        iv_sort_img.setBackgroundResource(item.getBagId());

        // The comparison uses the layout position, so a position past the end of the list
        // highlights no row.
        if (helper.getLayoutPosition() == currentPos){
            fl_sort_selected.setVisibility(View.VISIBLE);
        }else {
            fl_sort_selected.setVisibility(View.GONE);
        }

    }




    public void setCurrentPos(int currentPos){
        this.currentPos=currentPos;
        notifyDataSetChanged();

    }

    public int getCurrentPos() {
        return currentPos;
    }



}
