/*
 * Binds OrderBean rows into item_order views for a single-choice list of VIP packages, with curPos
 * marking the chosen row. convert fills in the title, current and struck-through original price
 * and an optional coloured badge, then colours the price and selects the layout when the row's
 * position equals curPos; setCurPos moves the choice and redraws every row.
 */
package com.elvitro.userlibrary;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class OrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

    /**
     * Parallel tables read by the same index: entry 0 pairs the 3-year title with price 16.9, 1116
     * days and original price 59.9.
     */
    public static String[] titles = {"3年VIP", "1年VIP", "1月VIP"};
    public static float[] money = {16.9f, 9.9f, 6.9f};
    public static int[] dayNum = {1116, 365, 31};
    public static float[] moneyBeforeDiscount = {59.9f, 29.9f, 10.9f};


    private int curPos;

    public OrderAdapter() {
        super(R.layout.item_order);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderBean orderBean) {
        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        TextView tv_money = (TextView) holder.getView(R.id.tv_money);
        TextView tv_moneyBeforeDiscount = (TextView) holder.getView(R.id.tv_moneyBeforeDiscount);
        TextView tv_highlight = (TextView) holder.getView(R.id.tv_highlight);
        LinearLayout ll_layout = (LinearLayout) holder.getView(R.id.ll_layout);
        // An empty highlight hides the badge with INVISIBLE, which keeps its space so rows stay
        // the same height.
        if (orderBean.getHighlight().length() == 0) {
            tv_highlight.setVisibility(View.INVISIBLE);
        } else {
            tv_highlight.setVisibility(View.VISIBLE);
            tv_highlight.setText(orderBean.getHighlight());

            GradientDrawable drawable = new GradientDrawable();
            // Eight dp converted to pixels, e.g. 16 px at density 2.0.
            float radius = 8 * tv_highlight.getResources().getDisplayMetrics().density;

            drawable.setCornerRadius(radius);
            // getHighlightBgColor already replaces null or empty with a default, so this catch
            // handles strings parseColor rejects, falling back to that same colour given as an
            // int.
            try {
                drawable.setColor(Color.parseColor(orderBean.getHighlightBgColor()));
            } catch (Exception e) {
                drawable.setColor(0xffE25B4A);
            }
            tv_highlight.setBackground(drawable);
        }

        // curPos starts at 0, so the first row shows as selected until setCurPos is called.
        boolean sel = holder.getLayoutPosition() == curPos;
        tv_title.setText(orderBean.getTitle());
        tv_money.setText("¥" + orderBean.getMoney());
        tv_money.setTextColor(sel ? 0xffC4841A : 0xff333333);
        tv_moneyBeforeDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_moneyBeforeDiscount.setText("原价 ¥" + orderBean.getMoneyBeforeDiscount());
        ll_layout.setSelected(sel);
    }

    public void setCurPos(int pos) {
        curPos = pos;
        notifyDataSetChanged();
    }

    public int getCurPos() {
        return curPos;
    }

}
