package com.cytalin.campusgroupsapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities and keeps MyApplication.applicationOnPause true while none
 * of them is in the foreground.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private int numStarted = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        numStarted++;
        MyApplication.applicationOnPause = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        numStarted--;
        MyApplication.applicationOnPause = numStarted == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
