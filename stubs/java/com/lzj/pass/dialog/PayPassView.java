/*
 * Stand-in for AlipayPassDialog's PayPassView (com.lzj.pass.dialog) in the modified form this app
 * calls (setSettingPassword and setPassword are not in the published library, which no registry
 * serves): six boxes over a digit keypad. Setting: six digits entered twice and equal are handed
 * to onPassFinish. Checking: onPassFinish only when the six digits equal the password given;
 * otherwise the boxes clear and the hint says so.
 */
package com.lzj.pass.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The published PayPassView has a close button and a forgot-password link, which this stub lacks,
 * so onPayClose and onPayForget are never called here. The published view also hands any six
 * digits to onPassFinish, whereas this one checks them first.
 */
public class PayPassView extends RelativeLayout {
    private static final int LENGTH = 6;
    private static final String DELETE = "删除";
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    private final TextView hintView;
    private final TextView[] boxes = new TextView[LENGTH];
    private final StringBuilder input = new StringBuilder();
    private OnPayClickListener listener;
    private boolean settingPassword;
    /** checking: the password to match */
    private String password;
    /** setting: the first entry, waiting for the second */
    private String firstEntry;

    public interface OnPayClickListener {
        void onPassFinish(String passContent);

        void onPayClose();

        void onPayForget();
    }

    public PayPassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        hintView = new TextView(context);
        hintView.setTextColor(Color.parseColor("#333333"));
        hintView.setTextSize(16);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(0, (int) (24 * dp), 0, (int) (16 * dp));
        column.addView(hintView);

        LinearLayout boxRow = new LinearLayout(context);
        boxRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextColor(Color.BLACK);
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            box.setStroke((int) dp, Color.parseColor("#999999"));
            boxes[i].setBackground(box);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (44 * dp), (int) (44 * dp));
            params.setMargins((int) (3 * dp), 0, (int) (3 * dp), 0);
            boxRow.addView(boxes[i], params);
        }
        column.addView(boxRow);

        LinearLayout keypad = new LinearLayout(context);
        keypad.setOrientation(LinearLayout.VERTICAL);
        keypad.setBackgroundColor(Color.parseColor("#DDDDDD"));
        keypad.setPadding(0, (int) dp, 0, 0);
        for (int row = 0; row < KEYS.length / 3; row++) {
            LinearLayout keyRow = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                final String key = KEYS[row * 3 + col];
                TextView keyView = new TextView(context);
                keyView.setText(key);
                keyView.setTextSize(key.length() == 1 ? 22 : 16);
                keyView.setTextColor(Color.BLACK);
                keyView.setGravity(Gravity.CENTER);
                keyView.setBackgroundColor(key.isEmpty() ? Color.parseColor("#EEEEEE") : Color.WHITE);
                keyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (54 * dp), 1);
                params.setMargins(0, 0, col < 2 ? (int) dp : 0, (int) dp);
                keyRow.addView(keyView, params);
            }
            keypad.addView(keyRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        LinearLayout.LayoutParams keypadParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        keypadParams.topMargin = (int) (32 * dp);
        column.addView(keypad, keypadParams);

        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        reset("请输入6位数字密码");
    }

    public void setPayClickListener(OnPayClickListener listener) {
        this.listener = listener;
    }

    /** true: the digits are set (entered twice); false: they are checked against setPassword. */
    public void setSettingPassword(boolean settingPassword) {
        this.settingPassword = settingPassword;
        firstEntry = null;
        reset("请输入6位数字密码");
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private void press(String key) {
        if (DELETE.equals(key)) {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
        } else if (!key.isEmpty() && input.length() < LENGTH) {
            input.append(key);
        }
        showInput();
        if (input.length() == LENGTH) {
            finishInput(input.toString());
        }
    }

    private void finishInput(String digits) {
        if (!settingPassword) {
            if (digits.equals(password)) {
                reset(null);
                if (listener != null) {
                    listener.onPassFinish(digits);
                }
            } else {
                reset("密码错误，请重新输入");
            }
        } else if (firstEntry == null) {
            firstEntry = digits;
            reset("请再次输入密码");
        } else if (firstEntry.equals(digits)) {
            firstEntry = null;
            reset(null);
            if (listener != null) {
                listener.onPassFinish(digits);
            }
        } else {
            firstEntry = null;
            reset("两次输入的密码不一致，请重新输入");
        }
    }

    /** Clears the boxes and, when hint is given, shows it. */
    private void reset(String hint) {
        input.setLength(0);
        showInput();
        if (hint != null) {
            hintView.setText(hint);
        }
    }

    private void showInput() {
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < input.length() ? "●" : "");
        }
    }
}
