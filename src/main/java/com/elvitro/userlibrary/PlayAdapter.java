/*
 * Binds OrderBean rows into item_play views as payment-method choices, showing each title, an icon
 * picked from images by playType, and a check mark only on the row at curPos.
 */
package com.elvitro.userlibrary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PlayAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

    public static String[] titles = {"微信支付"};
    /**
     * Has a single entry, so 0 is the only playType that indexes it directly.
     */
    public static int[] images = {R.drawable.icon_weplay};
    private int curPos;

    public PlayAdapter() {
        super(R.layout.item_play);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderBean orderBean) {
        ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
        ImageView iv_sel = (ImageView) holder.getView(R.id.iv_sel);
        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        String title = orderBean.getTitle();
        tv_title.setText(title);
        int type = orderBean.getPlayType();
        // Out-of-range types fall back to the first icon, e.g. playType 2 or -1 shows images[0].
        if(type<0||type>=images.length){
            type=0;
        }
        iv_img.setImageResource(images[type]);

        if (curPos == holder.getLayoutPosition()) {
            iv_sel.setVisibility(View.VISIBLE);
        } else {
            iv_sel.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws all rows so the check mark moves from the old row to the new one.
     */
    public void setCurPos(int position) {
        curPos = position;
        notifyDataSetChanged();
    }
}
