/*
 * Two-callback contract that the splash ad loader uses to drive the splash screen.
 */
package com.elvitro.adlibrary;

/**
 * 开屏广告回调：onDownloadStart(false) 让开屏页停掉兜底计时，onStart 进入下一页。
 */
public interface SplashAdInteractionListener {
    void onDownloadStart(boolean isDownStart);

    void onStart();
}
