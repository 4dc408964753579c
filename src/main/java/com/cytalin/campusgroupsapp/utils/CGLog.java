package com.cytalin.campusgroupsapp.utils;

import android.util.Log;

/**
 * The app's log: debug lines under the app's own tag, errors under the caller's tag.
 */
public class CGLog {
    private static final String TAG = "CampusGroups";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
