/*
 * Tells the GCM broadcast receiver to hand its intents to GCMIntentService by returning that
 * class's name.
 */
package com.cytalin.campusgroupsapp;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class C2DMMessageReceiver extends GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getName();
    }

}
