/*
 * Shows a consent dialog that the user can leave only through one of its two buttons. The short
 * line holds two clickable bracketed titles, and each opens a fixed agreement page in
 * ArticleBrowserActivity. The long line shows a fixed disclosure text. Either button dismisses the
 * dialog and then calls the matching method of the optional OnPrivacyClick listener, so the caller
 * decides what happens after accepting or declining.
 */
package com.elvitro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elvitro.common.R;
import com.elvitro.common.activity.ArticleBrowserActivity;

/**
 * 隐私政策与用户协议确认对话框
 */

public class PrivacyDialog extends Dialog {

    private final Context context;
    private TextView tvContent;
    private TextView tv_content1;
    private TextView tvCancel;
    private TextView tvConfirm;
    private OnPrivacyClick onPrivacyClick;
    /**
     * Public, static and not final, so other code can change either address before a span is
     * clicked. The click reads the current value.
     */
    public static String PRIVACY_AGREEMENT = "http://www.appsite.example/xieyi/yJsb.html";
    public static String USER_AGREEMENT = "http://www.appsite.example/xieyi/uJsb.html";

    public PrivacyDialog(Context context) {
        super(context);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(R.layout.dialog_privacy);
        setCanceledOnTouchOutside(false);
        // Together with the line above, this blocks outside touches and the back key, so only the
        // two buttons close the dialog.
        setCancelable(false);
        tvContent = window.findViewById(R.id.tv_content);
        tv_content1 = window.findViewById(R.id.tv_content1);
        tvConfirm = window.findViewById(R.id.tv_confirm);
        tvCancel = window.findViewById(R.id.tv_cancel);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str = "你可阅读《隐私政策》与《用户协议》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";
        builder.append(str);
        // Offsets are character positions in str with an exclusive end. 4 to 9 starts at the first
        // opening bracket and stops before its closing bracket.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ArticleBrowserActivity.openBrowserActicity(context, PRIVACY_AGREEMENT, "隐私政策");
            }
        }, 4, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 11 to 17 covers the second title, including both of its brackets.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ArticleBrowserActivity.openBrowserActicity(context, USER_AGREEMENT, "用户协议");
            }
        }, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A single color span from 4 to 17 colors both titles and the connecting character between
        // them.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff1e80ff")), 4, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Alpha 00 is fully transparent, so a tapped link shows no highlight background.
        tv_content1.setHighlightColor(Color.parseColor("#00000000"));
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tv_content1.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content1.setText(builder);
        tvContent.setText("请你务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向你提供笔记、便签、记事本功能等服务，我们需要收集或使用你的设备信息、设备序列号、读取WIFI的BSSID、读取WIFI扫描结果、获取粘贴板信息、收集安装列表、获取定位、收集(Android ID、IMSI、IP、ICCID、OAID、IMSI、收集MAC地址、应用列表、设备序列号)、使用传感器、收集传感器、获取Android ID 用于个性化广告推荐、使用自启动和关联启动,在进行个性化广告推荐时需要频繁收集，“IP、OAID”。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then notifies. With no listener set, a tap only closes the
                // dialog.
                dismiss();
                if(onPrivacyClick != null){
                    onPrivacyClick.onCancelClick();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(onPrivacyClick != null){
                    onPrivacyClick.onConfirmClick();
                }
            }
        });
    }

    /**
     * Can be set any time before a button is tapped. Passing null turns the callbacks off.
     */
    public void setOnPrivacyClick(OnPrivacyClick onPrivacyClick) {
        this.onPrivacyClick = onPrivacyClick;
    }

    /**
     * Both methods have empty default bodies, so a listener overrides only the outcome it cares
     * about.
     */
    public interface OnPrivacyClick{

        default void onCancelClick(){

        }

        default void onConfirmClick(){

        }
    }
}
