// Stand-in for the Fabric SDK (the crash reporting service's host, not served by any registry):
// Fabric.with starts nothing and hands back the instance.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static final Fabric INSTANCE = new Fabric();

    public static Fabric with(Context context, Object... kits) {
        return INSTANCE;
    }
}
