/*
 * Centered dialog with an optional title and three actions: open, share and delete each dismiss
 * the dialog and then report 0, 1 or 2 to one OnClickListener. Background dim is 0.6 while shown,
 * cleared to 0 on dismiss and restored by showDialog, so one instance can be reopened.
 */
package com.elvitro.notepad.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvitro.notepad.R;

public class HistoryDialog extends Dialog {
    private OnClickListener onDialogClickListener;

    TextView mTvTitle;
    TextView tv_open;
    private TextView tv_share;
    private TextView tv_delete;

    /**
     * No title, so the layout's own title text stays, and no listener, so the buttons only
     * dismiss.
     */
    public HistoryDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        initDialog(null, null);
    }

    public HistoryDialog(Context context, String title, OnClickListener listener) {
        super(context, R.style.CommonDialogStyle);
        initDialog(title, listener);
    }

    private void initDialog(String title, OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        setContentView(R.layout.dialog_history);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mTvTitle = findViewById(R.id.tv_title);
        tv_open = findViewById(R.id.tv_open);
        tv_share = findViewById(R.id.tv_share);
        tv_delete = findViewById(R.id.tv_delete);
        setBackgroundDimAmount(0.6f);
        // A null or empty title keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
        tv_open.setOnClickListener(v -> {
            // Dismisses first, then reports code 0; with a null listener the tap only closes the
            // dialog.
            dismiss();
            if (this.onDialogClickListener != null) {
                this.onDialogClickListener.onClick(0);
            }
        });
        tv_share.setOnClickListener(v -> {
            dismiss();
            if (this.onDialogClickListener != null) {
                this.onDialogClickListener.onClick(1);
            }
        });
        tv_delete.setOnClickListener(v -> {
            dismiss();
            if (this.onDialogClickListener != null) {
                this.onDialogClickListener.onClick(2);
            }
        });

        // Runs on every dismissal, including back press and outside touch, since cancelling also
        // dismisses.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                HistoryDialog.this.setBackgroundDimAmount(0.0f);
            }
        });
    }

    public void showDialog() {
        // Does nothing while already showing; otherwise restores the 0.6 dim cleared by the last
        // dismiss.
        if (!isShowing()) {
            setBackgroundDimAmount(0.6f);
            show();
        }
    }

    /**
     * @param dimAmount 设置弹窗背景的暗度。范围是0--1。
     */
    private void setBackgroundDimAmount(float dimAmount) {
        // Exceptions such as a null window are swallowed, leaving the dim unchanged.
        try {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.dimAmount = dimAmount;
            dialogWindow.setAttributes(lp);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only onClick has to be implemented; onCancel defaults to doing nothing.
     */
    public interface OnClickListener {
        void onClick(int type);

        default void onCancel() {
        }
    }
}
