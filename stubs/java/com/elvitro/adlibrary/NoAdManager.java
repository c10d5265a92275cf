/*
 * Base of the ad network stand-ins (GdtAdManager, CsjAdManager, KSManager): ad services are not
 * rebuilt here, so they show no ad, and every load reports a failure to the state listener when
 * one is set, so the app falls back as it would with no network.
 */
package com.elvitro.adlibrary;

import android.content.Context;

public class NoAdManager {
    private IGetAdState getAdState;

    public void init(Context context) {
    }

    public void setGetAdState(IGetAdState getAdState) {
        this.getAdState = getAdState;
    }

    protected void noAd() {
        if (getAdState != null) {
            getAdState.onError("no ad");
        }
    }
}
