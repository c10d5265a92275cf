/*
 * Shows a bottom sheet with a four-column grid of background files and reports the one the user
 * taps. initDialog reads the config model and fills the grid from DataBean. Any tap calls the
 * listener, if one is set, and closes the sheet. The background dim is set to 0.6 when the sheet
 * is shown and cleared to 0 when it is dismissed.
 */
package com.elvitro.notepad.weight;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elvitro.notepad.R;
import com.elvitro.notepad.adapter.BagFileAdapter;
import com.elvitro.notepad.bean.ConfigBean;
import com.elvitro.notepad.bean.DataBean;

public class BagFileDialog extends BottomSheetDialog {


    RecyclerView rv_list;
    BagFileAdapter bagFileAdapter;
    private OnClickListener onDialogClickListener;
    int selectedColorPos;
    /**
     * This holds the config model read in initDialog.
     */
    ConfigBean configBean;

    public BagFileDialog(@NonNull Context context) {
        super(context, R.style.bottom_sheet_dialog);
        initDialog(null, null);
    }

    public BagFileDialog(@NonNull Context context, String path, OnClickListener onDialogClickListener) {
        super(context, R.style.bottom_sheet_dialog);
        initDialog(path, onDialogClickListener);
    }

    private void initDialog(String path, OnClickListener onDialogClickListener) {

        this.onDialogClickListener = onDialogClickListener;
        // The config is read again each time a dialog is constructed.
        configBean = DataBean.getConfigModel();
        selectedColorPos = configBean.getBagImgId();
        Window window = getWindow();

        setContentView(R.layout.dialog_bag_file);
        //最外层
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        bagFileAdapter = new BagFileAdapter();
        rv_list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_list.setAdapter(bagFileAdapter);
        // Adapter positions follow the order of the list DataBean returns, and that order is what
        // the listener receives.
        bagFileAdapter.setNewData(DataBean.getBagFileBeans());
        bagFileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (BagFileDialog.this.onDialogClickListener != null) {
                    // The first argument is always 1 and the second is the tapped index.
                    BagFileDialog.this.onDialogClickListener.onClick(1, position);
                }
                // The sheet closes on every tap, whether or not a listener is set.
                dismiss();
            }
        });

        // The sheet dims to 0.6 while shown; the dismiss listener resets it to 0.
        setBackgroundDimAmount(0.6f);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setBackgroundDimAmount(0);
            }
        });
    }


    /**
     * 显示
     */
    public void showDialog() {
        // The dim is set again before show, because dismiss cleared it.
        if (!isShowing()) {
            setBackgroundDimAmount(0.6f);
            show();
        }
    }

    /**
     * Exceptions are swallowed, so a failed update just leaves the previous dim in place.
     */
    private void setBackgroundDimAmount(float amount) {
        try {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = amount;
            window.setAttributes(layoutParams);
        } catch (Exception e) {

        }
    }

    public void setOnDialogClickListener(OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }


    public void setSelectedColorPos(int selectedColorPos) {
        this.selectedColorPos = selectedColorPos;
    }


    /**
     * onCancel is an empty default; only onClick must be implemented.
     */
    public interface OnClickListener {
        void onClick(int type, int position);

        default void onCancel() {
        }
    }
}
