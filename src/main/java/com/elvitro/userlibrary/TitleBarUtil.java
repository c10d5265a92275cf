/*
 * Sets the status bar colour, icon tint and layout mode for an Activity. setSolidStatusBar changes
 * the window directly: it clears the translucent flag, turns on system bar background drawing,
 * sets the colour from a colour resource id and rewrites the decor view's visibility bits. Every
 * other method builds an ImmersionBar configuration for the Activity and applies it with init().
 * closeTransparencyStatusBar calls destroy on that same Activity's bar.
 */
package com.elvitro.userlibrary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gyf.barlibrary.ImmersionBar;

public class TitleBarUtil {

    /**
     * color is a colour resource id, not an ARGB value, because it is resolved through
     * getResources().getColor. isdark set to true asks for dark icons by setting
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. A null activity returns with nothing changed.
     */
    public static void setSolidStatusBar(Activity activity, int color, boolean isdark) {
        if (activity == null) return;

        Window window = activity.getWindow();
        // setStatusBarColor only shows when FLAG_TRANSLUCENT_STATUS is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flag changes must come before the
        // colour call.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(color));

        final View decorView = activity.getWindow().getDecorView();
        // The read-modify-write keeps the other visibility bits. Both branches clear
        // LAYOUT_FULLSCREEN and LAYOUT_STABLE, so content is laid out below the bar instead of
        // under it. The branches differ only in whether LIGHT_STATUS_BAR is set or cleared.
        int visibility = decorView.getSystemUiVisibility();
        if (isdark) {
            visibility &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            visibility &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decorView.setSystemUiVisibility(visibility);
    }
    /**
     * This overload and the next take the same values in the opposite order. For an Activity, both
     * send them to setSolidStatusBar.
     */
    public static void setStatusBar(Context context, boolean isDarkFont, int  color) {
        if (context instanceof Activity) {
            setSolidStatusBar((Activity)context,color,isDarkFont);
        }else {
            ImmersionBar.with((Activity)context)
                    .fitsSystemWindows(true)
                    .statusBarColor(color)
                    .statusBarDarkFont(isDarkFont)
                    .init();
        }
    }
    public static void setStatusBar(Context context, int color, boolean isDarkFont) {
        if (context instanceof Activity) {
            setSolidStatusBar((Activity)context,color,isDarkFont);
        }else {
            ImmersionBar.with((Activity)context)
                    .statusBarColor(color)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(isDarkFont, 0f)
                    .init();
        }
    }
    /**
     * fitsSystemWindows(true) makes ImmersionBar pad the content so it starts below the coloured
     * bar.
     */
    public static void setStatusBar(Context context, int color) {
        ImmersionBar.with((Activity)context)
                .fitsSystemWindows(true)
                .statusBarColor(color)
                .init();
    }

    /**
     * Uses the theme colour resource as the default bar colour.
     */
    public static void setStatusBar(Context context) {
        ImmersionBar.with((Activity)context)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_theme)
                .init();
    }
    /**
     * The soft-input mode passed to keyboardEnable pans the window when the keyboard opens and
     * requests that the keyboard be shown visible.
     */
    public static void setKeyboardEnableStatusBar(Context context,int color,boolean isDarkFont) {
        ImmersionBar.with((Activity)context)
                .statusBarColor(color)
                .statusBarDarkFont(isDarkFont)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                .init();
    }
    /**
     * The transparent bar with fitsSystemWindows(false) lets content draw under the status bar.
     * setTitleBar runs after init so that titleBar is pushed down by the status bar height.
     */
    public static void setTransparencyStatusBar(Context context, View titleBar,int color, boolean isDarkFont) {
        ImmersionBar.with((Activity)context)
                .statusBarDarkFont(isDarkFont)
                .statusBarColor(color)
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .init();
        ImmersionBar.setTitleBar((Activity)context,titleBar);
    }
    public static void setTransparencyStatusBar(Context context,boolean isDarkFont) {
        ImmersionBar.with((Activity)context)
                .statusBarDarkFont(isDarkFont)
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .init();
    }


    public static void setStatusTextColor(Context context,boolean isDarkFont) {
        ImmersionBar.with((Activity)context)
                .statusBarDarkFont(isDarkFont)
                .init();
    }

    /**
     * isFitSystem lets the caller choose whether the content is padded below the transparent bar.
     */
    public static void setTransparencyStatusBar(Context context, boolean isDarkFont , boolean isFitSystem) {
        ImmersionBar.with((Activity)context)
                .statusBarDarkFont(isDarkFont)
                .transparentStatusBar()
                .fitsSystemWindows(isFitSystem)
                .init();
    }
    /**
     * Sets a solid colour with light icons, because dark font is false, and does not pad the
     * content.
     */
    public static void setTransparencyStatusBar(Context context, int color) {
        ImmersionBar.with((Activity)context)
                .fitsSystemWindows(false)
                .statusBarColor(color)
                .statusBarDarkFont(false)
                .init();
    }
    /**
     * Releases the ImmersionBar state held for this Activity. It applies no new settings.
     */
    public static void closeTransparencyStatusBar(Context context) {
        ImmersionBar.with((Activity)context).destroy();
    }
}
