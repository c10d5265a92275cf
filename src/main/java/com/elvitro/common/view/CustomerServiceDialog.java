/*
 * Shows a customer service dialog built from its own layout. The confirm button closes the dialog,
 * puts a fixed support address on the clipboard as plain text and shows a toast. The cancel button
 * only closes the dialog. A touch outside the dialog does not close it.
 */
package com.elvitro.common.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.common.R;

/**
 * 联系客服
 */

public class CustomerServiceDialog extends Dialog {

    /**
     * Stored because the click listeners use it for the clipboard service and the toast.
     */
    private final Context context;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvConfirm;

    public CustomerServiceDialog(Context context) {
        super(context);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        Window window = getWindow();
        // A transparent window background lets the layout's own background shape show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(R.layout.dialog_customer_service);
        // Only touches outside the dialog are blocked. setCancelable is not called, so back still
        // dismisses.
        setCanceledOnTouchOutside(false);

        tvContent = window.findViewById(R.id.tv_content);
        tvCancel = window.findViewById(R.id.tv_cancel);
        tvConfirm = window.findViewById(R.id.tv_confirm);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the copy, so it closes even if the clipboard step
                // throws.
                dismiss();
                // The clipboard service is fetched at click time and kept in a field. Each confirm
                // replaces the primary clip.
                myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                myClip = ClipData.newPlainText("text", "support@service.example");
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(context, getContext().getResources().getString(com.example.translate.R.string.successfully_copied), Toast.LENGTH_LONG).show();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
