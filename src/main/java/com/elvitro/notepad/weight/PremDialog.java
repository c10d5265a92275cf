package com.elvitro.notepad.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.elvitro.notepad.R;

/**
 * 申请权限时在屏幕上方说明为什么要这项权限；系统的授权框在它下面弹出。
 */
public class PremDialog extends Dialog {

    public PremDialog(Context context, String message) {
        super(context, R.style.CommonDialogStyle);
        TextView textView = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundResource(R.drawable.bg_dialog);
        textView.setTextColor(context.getResources().getColor(R.color.c333333));
        textView.setTextSize(15);
        textView.setText(message);
        setContentView(textView);
        getWindow().setGravity(Gravity.TOP);
        setCanceledOnTouchOutside(false);
    }
}
