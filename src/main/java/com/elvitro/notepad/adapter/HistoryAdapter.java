/*
 * Shows saved drawings as images: Glide loads each DrawingBean's file path from local storage into
 * the row's image view, using the adapter's context.
 */
package com.elvitro.notepad.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvitro.notepad.R;
import com.elvitro.notepad.bean.DrawingBean;

import java.io.File;

public class HistoryAdapter extends BaseQuickAdapter<DrawingBean, BaseViewHolder> {

    public HistoryAdapter() {
        super(R.layout.item_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, DrawingBean item) {
        ImageView iv_bag = helper.getView(R.id.iv_bag);
        // Glide loads asynchronously, so the image can appear after the row has been bound.
        Glide.with(mContext).load(new File(item.getFilePath())).into(iv_bag);
    }
}
