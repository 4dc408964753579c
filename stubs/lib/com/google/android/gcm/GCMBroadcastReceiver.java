// Stand-in for the legacy GCM client's receiver (gcm.jar, served by no registry; the push service
// it talks to can't be had). No GCM message ever arrives, so a received intent is dropped.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    /**
     * Names the service that would handle the delivered messages.
     */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
