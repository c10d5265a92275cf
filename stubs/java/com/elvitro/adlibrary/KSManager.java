/*
 * Stand-in for the Kuaishou ad SDK, an ad service not rebuilt here: see NoAdManager.
 */
package com.elvitro.adlibrary;

import android.content.Context;

public class KSManager extends NoAdManager {
    public void loadReward(Context context, RewardAdInteractionListener listener) {
        noAd();
    }
}
