/*
 * Shows a short system toast with the given text.
 */
package com.elvitro.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showSystemToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
