/*
 * Declares the ad operations the app calls: a config request answered through HttpCallListener,
 * SDK setup with init, then loading interstitial, reward, feed, banner and splash ads into the
 * given context or FrameLayout containers. Listeners report reward and splash events back to the
 * caller.
 */
package com.elvitro.adlibrary;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.elvitro.adlibrary.http.HttpCallListener;

/**
 * 广告管理：初始化各广告 SDK，加载开屏、插屏、激励、信息流与横幅广告。
 */
public interface IAdManager {
    void request(Context context, HttpCallListener listener);

    void init(Context context);

    void loadInteractionExpressAd(Context context);

    void loadReward(Context context, RewardAdInteractionListener listener);

    void loadFeed(Activity context, String id, int random, FrameLayout[] flAll);

    void loadBanner(Context context, FrameLayout container);

    void loadSplash(Context context, FrameLayout mSplashContainer, SplashAdInteractionListener adInteractionListener);
}
