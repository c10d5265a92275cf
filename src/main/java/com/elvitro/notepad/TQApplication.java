/*
 * Application entry point that keeps a static reference to itself for code without a Context,
 * initialises the LitePal database, then installs RatePrompt.
 */
package com.elvitro.notepad;

import android.app.Application;
import android.content.Context;

import com.elvitro.notepad.note.RatePrompt;

import org.litepal.LitePal;

public class TQApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getContext is already set when LitePal and RatePrompt run; before
        // onCreate it returns null.
        context = this;
        LitePal.initialize(this);
        RatePrompt.install(this);
    }

    public static Context getContext() {
        return context;
    }
}
