// Stand-in for the legacy GCM client's registrar (gcm.jar, served by no registry; the push service
// it talks to can't be had). The app is never registered with it, so there is nothing to undo.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    public static void unregister(Context context) {
    }
}
