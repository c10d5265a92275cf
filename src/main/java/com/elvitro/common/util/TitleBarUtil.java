/*
 * Status bar helpers for activities. getStatusBarHeight reads the platform's status bar height so
 * setStatusBarViewHeight can size a placeholder view to match. setSolidStatusBar colors the bar
 * and picks the icon shade by changing window flags directly. The other methods wrap the
 * ImmersionBar builder and end with init, which applies the settings, while
 * closeTransparencyStatusBar calls destroy. Every wrapper casts its Context to Activity, so it
 * needs an Activity context; any other context throws ClassCastException at the cast.
 */
package com.elvitro.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.elvitro.common.R;

import java.lang.reflect.Field;

public class TitleBarUtil {

    /**
     * 设置 TitleBar的高度和系统状态栏一样
     * @param mContext 上下文对象
     * @param statusBar View
     */
    public static void setStatusBarViewHeight(Context mContext, View statusBar){
        // Full width, with the measured status bar height. The params are LinearLayout ones,
        // whatever the parent of statusBar is.
        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(mContext));
        statusBar.setLayoutParams(layoutParams);
    }

    /**
     * 反射 获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            // Loads the platform's internal dimension class by reflection and reads its public
            // status_bar_height field, which holds a resource id. getDimensionPixelSize then turns
            // that id into pixels for the current display.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            height = context.getResources().getDimensionPixelSize(x);
            // A result of -1, or any exception during reflection or lookup, falls back to 40dp
            // converted by DisplayUtils.dip2px.
            if (height == -1) {
                return DisplayUtils.dip2px(context, 40.0F);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return DisplayUtils.dip2px(context, 40.0F);
        }
        return height;
    }


    /**
     * 设置状态栏背景色
     *
     * @param activity
     * @param colorResourcesId
     * @param isTextBlack
     */
    public static void setSolidStatusBar(Activity activity, int colorResourcesId, boolean isTextBlack) {
        // A null activity returns without change.
        if (activity == null) return;
        Window window = activity.getWindow();
        //去除透明状态栏的透明标志位
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //然后使用状态栏染色的函数实现
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The translucent flag is cleared and the draws-system-bar-backgrounds flag is set first,
        // because the window paints the color from setStatusBarColor only in that state. The color
        // argument is a resource id, resolved here to a color.
        window.setStatusBarColor(activity.getResources().getColor(colorResourcesId));
        View v = activity.getWindow().getDecorView();
        int mVisibility = v.getSystemUiVisibility();
        // Java's & binds tighter than |, so both layout flags are cleared first and the
        // light-status-bar flag is then added. For example, 0 becomes just LIGHT_STATUS_BAR, which
        // gives dark icons. The white branch clears that flag as well. Both branches stop content
        // from being laid out under the bar.
        if (isTextBlack) {
            //黑色文字
            mVisibility = mVisibility & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            //白色文字
            mVisibility = mVisibility & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        v.setSystemUiVisibility(mVisibility);
    }


    /**
     * @param mContext
     * @param isDarkFont 状态栏字体颜色 true->黑色 false->白色
     * @param barColor   状态栏颜色
     */
    public static void setStatusBar(Context mContext, boolean isDarkFont, int barColor) {
        // Same building blocks as the int-first overload below, apart from the argument order and
        // the two-argument statusBarDarkFont call there.
        ImmersionBar.with((Activity) mContext)
                .fitsSystemWindows(true)
                .statusBarColor(barColor)
                .statusBarDarkFont(isDarkFont)
                .init();
    }

    /**
     * @param mContext
     * @param barColor   状态栏颜色
     * @param isDarkFont 状态栏字体颜色 true->黑色 false->白色
     */
    public static void setStatusBar(Context mContext, int barColor, boolean isDarkFont) {
        // Passes 0f as the second argument of statusBarDarkFont.
        ImmersionBar.with((Activity) mContext)
                .statusBarColor(barColor)
                .fitsSystemWindows(true)
                .statusBarDarkFont(isDarkFont, 0f)
                .init();
    }

    /**
     * @param mContext
     * @param barColor   状态栏颜色
     */
    public static void setStatusBar(Context mContext, int barColor) {
        ImmersionBar.with((Activity) mContext)
                .fitsSystemWindows(true)
                .statusBarColor(barColor)
                .init();
    }

    public static void setStatusBar(Context mContext) {
        // The same setup as the overload above, with R.color.color_theme as the color, which shows
        // that these wrappers take color resource ids.
        ImmersionBar.with((Activity) mContext)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_theme)
                .init();
    }

    public static void setKeyboardEnableStatusBar(Context mContext, int barColor, boolean isDarkFont) {
        // Keyboard handling is on, with pan adjustment and a visible soft input state.
        // fitsSystemWindows is not set here.
        ImmersionBar.with((Activity) mContext)
                .statusBarColor(barColor)
                .statusBarDarkFont(isDarkFont)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                .init();
    }


    /**
     * 设置状态栏沉浸式
     *
     * @param mContext
     * @param titleBar
     * @param barColor
     * @param isDarkFont
     */
    public static void setTransparencyStatusBar(Context mContext, View titleBar, int barColor, boolean isDarkFont) {
        // fitsSystemWindows(false) lets content draw under the transparent bar. The setTitleBar
        // call that follows, after init, adjusts titleBar to the status bar height so it is not
        // covered.
        ImmersionBar.with((Activity) mContext)
                .statusBarDarkFont(isDarkFont)
                .statusBarColor(barColor)
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .init();

        ImmersionBar.setTitleBar((Activity) mContext, titleBar);
    }

    public static void setTransparencyStatusBar(Context mContext, boolean isDarkFont) {
        ImmersionBar.with((Activity) mContext)
                .statusBarDarkFont(isDarkFont)
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .init();
    }

    public static void setStatusTextColor(Context mContext, boolean isDarkFont) {
        ImmersionBar.with((Activity) mContext)
                .statusBarDarkFont(isDarkFont)
                .init();
    }


    /**
     * Same as the two-argument overload, but the caller chooses whether the content fits the
     * system windows.
     */
    public static void setTransparencyStatusBar(Context mContext, boolean isDarkFont, boolean fitsSystemWindows) {
        ImmersionBar.with((Activity) mContext)
                .statusBarDarkFont(isDarkFont)
                .transparentStatusBar()
                .fitsSystemWindows(fitsSystemWindows)
                .init();
    }

    public static void setTransparencyStatusBar(Context mContext, int barColor) {
        // Does not call transparentStatusBar. It sets barColor with white status text and no
        // window fitting.
        ImmersionBar.with((Activity) mContext)
                .fitsSystemWindows(false)
                .statusBarColor(barColor)
                .statusBarDarkFont(false)
                .init();
    }


    public static void closeTransparencyStatusBar(Context mContext) {
        ImmersionBar.with((Activity) mContext)
                .destroy();
    }

}
