/*
 * Shows a dialog for choosing a note background: a bag from a four-column grid, or a paper from a
 * horizontal strip. The two choices rule each other out. Picking a bag clears selectedPaper, and
 * picking a paper sets the bag adapter's position to -1. Confirm reports type 1 if a paper is
 * chosen, otherwise 0, together with the bag adapter's current position. Callers read the chosen
 * paper through getPaperId. Papers marked VIP can be picked only by members; anyone else gets a
 * toast and is sent to VipActivity.
 */
package com.elvitro.notepad.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.notepad.R;
import com.elvitro.notepad.adapter.BagNotepadAdapter;
import com.elvitro.notepad.bean.BagFileBean;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.note.NoteSkin;
import com.elvitro.userlibrary.UserManager;
import com.elvitro.userlibrary.VipActivity;

import java.util.ArrayList;
import java.util.List;

public class BagNotepadDialog extends Dialog {

    ImageView iv_close;
    BagNotepadAdapter sortBagAdapter;
    List<BagFileBean> sortBagList;
    RecyclerView rvBg;
    private OnClickListener onDialogClickListener;

    TextView btn_ok;


    RelativeLayout rl_layout;

    LinearLayout ll_layout;

    int selectedColorPos;

    /**
     * An empty string means no paper is chosen. The paper strip reads this to draw its marker, and
     * confirm reads it to pick the type.
     */
    private String selectedPaper = "";

    private PaperAdapter paperAdapter;


    public BagNotepadDialog(@NonNull Context context) {
        super(context, R.style.bottom_sheet_dialog);
        initDialog(0, null);
    }

    public BagNotepadDialog(@NonNull Context context, int position, OnClickListener onDialogClickListener) {
        super(context, R.style.bottom_sheet_dialog);
        initDialog(position, onDialogClickListener);
    }

    public BagNotepadDialog(@NonNull Context context, int position, String paperId, OnClickListener onDialogClickListener) {
        super(context, R.style.bottom_sheet_dialog);
        // This is assigned before initDialog because initDialog uses it to decide whether a bag
        // starts marked. A null id is stored as "".
        this.selectedPaper = paperId == null ? "" : paperId;
        initDialog(position, onDialogClickListener);
    }

    private void initDialog(int position, OnClickListener onDialogClickListener) {

        this.onDialogClickListener = onDialogClickListener;
        Window window = getWindow();

        setContentView(R.layout.dialog_notepad_bag);
        sortBagList = new ArrayList<>();

        iv_close = (ImageView) window.findViewById(R.id.iv_close);
        rvBg = (RecyclerView) window.findViewById(R.id.rv_bg);
        btn_ok = (TextView) window.findViewById(R.id.btn_ok);


        //最外层
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        rl_layout = (RelativeLayout) window.findViewById(R.id.rl_layout);
        ll_layout = (LinearLayout) window.findViewById(R.id.ll_layout);
        // This consumes taps on the inner content so they do not fall through to rl_layout's
        // dismissing listener.
        ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        sortBagAdapter = new BagNotepadAdapter();
        rvBg.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvBg.setAdapter(sortBagAdapter);

        sortBagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Choosing a bag drops any paper first and refreshes the strip so its marker
                // disappears.
                selectedPaper = "";
                if (paperAdapter != null) {
                    paperAdapter.notifyDataSetChanged();
                }
                sortBagAdapter.setCurrentPos(position);
            }
        });

        RecyclerView rvPaper = window.findViewById(R.id.rv_paper);
        paperAdapter = new PaperAdapter();
        rvPaper.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvPaper.setAdapter(paperAdapter);

        // The confirm button is wired before the bag list is filled; its handler reads the adapter
        // state only when it is tapped.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BagNotepadDialog.this.onDialogClickListener != null) {
                    int type = 0;
                    // Type 1 means a paper was chosen, for example after a paper tap set
                    // selectedPaper and marked the bag position as -1. Otherwise the type stays 0
                    // and the tapped bag's position is passed.
                    if (selectedPaper != null && selectedPaper.length() > 0) type = 1;
                    BagNotepadDialog.this.onDialogClickListener.onClick(type, sortBagAdapter.getCurrentPos());
                }
                dismiss();
            }
        });
        // Each id in DataBean.sortBagArray becomes one BagFileBean, in array order, so grid
        // positions index that array.
        for (int i = 0; i < DataBean.sortBagArray.length; i++) {
            BagFileBean sortBagBean = new BagFileBean();
            sortBagBean.setBagId(DataBean.sortBagArray[i]);
            sortBagList.add(sortBagBean);
        }
        sortBagAdapter.setNewData(sortBagList);
        // When the dialog opens with a paper, no bag is marked (-1). Opened with position 3 and an
        // empty paper id, bag 3 is marked.
        sortBagAdapter.setCurrentPos(selectedPaper != null && selectedPaper.length() > 0 ? -1:position);
        // The grid scrolls to the given position even when a paper is chosen and no bag is marked.
        rvBg.scrollToPosition(position);
        setBackgroundDimAmount(0.6f);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setBackgroundDimAmount(0);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


    /**
     * 显示
     */
    public void showDialog() {
        if (!isShowing()) {
            setBackgroundDimAmount(0.6f);
            show();
        }
    }

    private void setBackgroundDimAmount(float amount) {
        try {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = amount;
            window.setAttributes(layoutParams);
        } catch (Exception e) {

        }
    }

    /**
     * This never returns null; it returns "" when no paper is chosen.
     */
    public String getPaperId() {
        return selectedPaper == null ? "" : selectedPaper;
    }

    public void setOnDialogClickListener(OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setSelectedColorPos(int selectedColorPos) {
        this.selectedColorPos = selectedColorPos;
    }


    public interface OnClickListener {
        void onClick(int type, int position);

        default void onCancel() {
        }
    }

    /**
     * As an inner class it reads and writes the dialog's selectedPaper and sortBagAdapter. That
     * shared state is what keeps the two choices exclusive.
     */
    private class PaperAdapter extends RecyclerView.Adapter<PaperAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_paper, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // The position indexes NoteSkin.PAPERS directly, in line with getItemCount.
            NoteSkin.Paper paper = NoteSkin.PAPERS[position];

            holder.image.setImageResource(paper.resId);
            holder.vip.setVisibility(paper.vip ? View.VISIBLE : View.GONE);
            // Exactly the item whose id matches selectedPaper shows the marker.
            holder.selected.setVisibility(paper.id.equals(selectedPaper) ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A paper is selected if it is not VIP or the user is a member. The bag mark
                    // is then cleared and the whole strip is redrawn so the marker moves.
                    if (!paper.vip || UserManager.getInstance().isVip()) {
                        selectedPaper = paper.id;
                        sortBagAdapter.setCurrentPos(-1);
                        PaperAdapter.this.notifyDataSetChanged();
                    } else {
                        // For a locked paper the selection is left unchanged and the membership
                        // screen is opened.
                        ToastUtil.showSystemToast(getContext(), "该背景是会员样式");
                        getContext().startActivity(new Intent(getContext(), VipActivity.class));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return NoteSkin.PAPERS.length;
        }


        /**
         * This caches the item's image, VIP badge and selection marker views.
         */
        class Holder extends RecyclerView.ViewHolder {

            ImageView image;
            TextView vip;
            View selected;

            Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_paper);
                vip = itemView.findViewById(R.id.tv_paper_vip);
                selected = itemView.findViewById(R.id.v_paper_sel);
            }
        }
    }
}
