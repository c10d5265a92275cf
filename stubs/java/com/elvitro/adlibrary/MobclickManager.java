/*
 * Stand-in for the analytics SDK set-up (Umeng), a service that is not rebuilt here: it records
 * nothing.
 */
package com.elvitro.adlibrary;

import android.app.Application;

public class MobclickManager {

    public static void init(Application application, String channel) {
    }
}
