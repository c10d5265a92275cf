/*
 * Binds each BagFileBean to a row that shows its drawable, taken from getBagId as a resource id,
 * as the background of the row's image view.
 */
package com.elvitro.notepad.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvitro.notepad.R;
import com.elvitro.notepad.bean.BagFileBean;

public class BagFileAdapter extends BaseQuickAdapter<BagFileBean, BaseViewHolder> {
    public BagFileAdapter() {
        super(R.layout.item_bag_file);
    }

    @Override
    protected void convert(BaseViewHolder helper, BagFileBean item) {
        ImageView iv_bag = helper.getView(R.id.iv_bag);
        // The view is made visible on each bind, whatever state a recycled row held before.
        iv_bag.setVisibility(View.VISIBLE);
        iv_bag.setBackgroundResource(item.getBagId());
    }
}
