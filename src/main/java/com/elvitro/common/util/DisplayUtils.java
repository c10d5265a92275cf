/*
 * Screen-size and soft-keyboard helpers that read the context's display metrics and its
 * InputMethodManager.
 */
package com.elvitro.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 弹出软键盘，先让输入框取得焦点。
     */
    public static void openKeybord(EditText editText, Context context) {
        // showSoftInput acts on the focused view, so focus is taken first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeybord(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the field's window token, so the field must be attached to a window
        // for this to act.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
