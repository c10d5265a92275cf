/*
 * Stand-in for the Tencent GDT ad SDK, an ad service not rebuilt here: see NoAdManager.
 */
package com.elvitro.adlibrary;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class GdtAdManager extends NoAdManager {
    public void loadInteractionExpressAd(Context context) {
        noAd();
    }

    public void loadFeed(Activity context, String id, int random, FrameLayout[] flAll) {
        noAd();
    }

    public void loadSplash(Context context, FrameLayout container, SplashAdInteractionListener listener) {
        noAd();
    }
}
