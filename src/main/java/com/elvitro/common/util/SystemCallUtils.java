/*
 * Launches the app-store page for this package, falling back to a toast when no app can open it.
 */
package com.elvitro.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 调用系统应用。
 */
public class SystemCallUtils {

    /** 打开应用市场中本应用的详情页，以便评价。 */
    public static void commentApp(Context context) {
        // The id comes from the running package name, so each application id opens its own store
        // page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showSystemToast(context, "未找到应用市场");
        }
    }
}
