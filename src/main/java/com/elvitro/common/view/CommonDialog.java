/*
 * Chained setters only store values. showDialog then inflates the layout, binds those values to
 * the views and wires both buttons, so every setter must run before showDialog; calling plain
 * show() instead skips all of this binding. A single OnClickListener receives both outcomes.
 */
package com.elvitro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvitro.common.R;

/**
 * 确认对话框：标题、内容、取消与确定。确定回调 onClick，取消回调 onCancel，两者都会关闭对话框。
 */
public class CommonDialog extends Dialog {
    /**
     * Null text fields keep whatever text the layout supplies, except the title, which is hidden
     * when null.
     */
    private String titleText;
    private String contentText;
    private String confirmText;
    private String cancelText;
    private boolean hideCancel;
    private OnClickListener onClickListener;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    public CommonDialog setDialogTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public CommonDialog setDialogContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public CommonDialog setDialogConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public CommonDialog setDialogCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * A cancelable dialog also closes on back press or an outside touch, and neither path calls
     * onCancel.
     */
    public CommonDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CommonDialog hideCancelButton(boolean hideCancel) {
        this.hideCancel = hideCancel;
        return this;
    }

    public CommonDialog setOnDialogClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public void showDialog() {
        setContentView(R.layout.dialog_common);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        // A null title hides the title view instead of leaving an empty line.
        tvTitle.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
        tvTitle.setText(titleText);
        tvContent.setText(contentText);
        if (confirmText != null) {
            tvConfirm.setText(confirmText);
        }
        if (cancelText != null) {
            tvCancel.setText(cancelText);
        }
        // With the cancel button hidden, confirm is the only button, and the dialog can close
        // otherwise only if it is cancelable.
        tvCancel.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
        tvConfirm.setOnClickListener(v -> {
            // Dismissing before the callback lets the listener open another dialog without this
            // one still on screen.
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick();
            }
        });
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onCancel();
            }
        });
        show();
    }

    public interface OnClickListener {
        void onClick();

        /**
         * Default no-op, so callers that only care about confirm need implement just onClick.
         */
        default void onCancel() {
        }
    }
}
