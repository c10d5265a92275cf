/*
 * Stand-in for the maker's third-party SDK bootstrap (ads, analytics, push), services that are
 * not rebuilt here: it starts nothing.
 */
package com.elvitro.common.manager;

import android.content.Context;

import java.util.List;

public class SdkManager {
    public SdkManager setListClass(List<Class<?>> listClass) {
        return this;
    }

    public void initSdk(Context context) {
    }
}
