/*
 * Lists note groups with a title, a tinted icon and the number of notes in each, in one of two
 * modes chosen by type. With type 0 the row and its menu icon report clicks as onClick(0, pos) and
 * onClick(1, pos). With any other type the row acts as a picker and marks the group whose title
 * equals tagName with a check icon. Clicks go only to the listener set through
 * setOnDialogClickListener.
 */
package com.elvitro.notepad.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvitro.notepad.R;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.NotepadTagBean;

public class NotepadTagAdapter extends BaseQuickAdapter<NotepadTagBean, BaseViewHolder> {
    OnClickListener onDialogClickListener;
    /**
     * 0 gives the list mode with a menu button, any other value the picker mode; setType does not
     * redraw, so it must be set before rows are bound.
     */
    private int type;
    /**
     * Title of the group to mark in picker mode; setTagName redraws all rows so the check moves to
     * the new row.
     */
    private String tagName;

    public void setTagName(String tagName) {
        this.tagName = tagName;
        notifyDataSetChanged();
    }

    public NotepadTagAdapter() {
        super(R.layout.item_notepad_tag);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotepadTagBean item) {
        ImageView iv_menu = helper.getView(R.id.iv_menu);
        ImageView iv_note = helper.getView(R.id.iv_note);
        TextView tv_title = helper.getView(R.id.tv_title);
        LinearLayout ll_note = helper.getView(R.id.ll_note);

        tv_title.setText(item.getTitle());
        TextView tv_count = helper.getView(R.id.tv_count);
        if (tv_count != null) {
            // The count is looked up by title through DataBean on every bind of the row.
            tv_count.setText(String.valueOf(DataBean.queryNumNotepadBean(item.getTitle())));
        }


        // The icon is tinted with the tag's color string; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid color.
        iv_note.setColorFilter(Color.parseColor(item.getTagColor()));
        if (type == 0) {
            iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDialogClickListener != null) {
                        onDialogClickListener.onClick(1, helper.getLayoutPosition());
                    }
                }
            });
        } else {
            ll_note.setBackgroundResource(R.drawable.item_white_click);
            iv_menu.setColorFilter(mContext.getResources().getColor(R.color.color_theme));
            if (item.getTitle().equals(tagName)) {
                iv_menu.setImageResource(R.mipmap.icon_correct);
            } else {
                // Resource 0 clears the image, so unmarked rows show no icon.
                iv_menu.setImageResource(0);
            }
        }
        ll_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onClick(0, helper.getLayoutPosition());
                }
            }
        });

    }

    public void setOnDialogClickListener(OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public interface OnClickListener {
        /**
         * type：0 点击条目，1 点击菜单
         */
        void onClick(int type, int pos);


        /**
         * 关闭弹窗
         */
        default void onCancel() {
        }
    }
}
