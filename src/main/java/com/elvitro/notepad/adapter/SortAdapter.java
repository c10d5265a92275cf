/*
 * Binds each Sort's title into an item_sort row and shows the iv_menu marker only on the row whose
 * layout position equals the index last passed to setType; setType redraws every row so the old
 * marker disappears.
 */
package com.elvitro.notepad.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvitro.notepad.R;
import com.elvitro.notepad.bean.Sort;

public class SortAdapter extends BaseQuickAdapter<Sort, BaseViewHolder> {

    private int type;
    public SortAdapter() {
        super(R.layout.item_sort);
    }
    public void setType(int type){
        this.type = type;
        notifyDataSetChanged();
    }
    @Override
    protected void convert(BaseViewHolder helper, Sort item) {
        ImageView iv_menu = helper.getView(R.id.iv_menu);
        TextView tv_title = helper.getView(R.id.tv_title);
        tv_title.setText(item.getTitle());
        // The position is zero-based, so type 0 marks the first row; a type outside the list
        // leaves every marker hidden.
        int position = helper.getLayoutPosition();
        if(position == type){
            iv_menu.setVisibility(View.VISIBLE);
        }else {
            iv_menu.setVisibility(View.GONE);
        }

    }
}
