/*
 * Reports whether the device has a connected active network, through one shared instance that
 * keeps an application context.
 */
package com.cytalin.campusgroupsapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtility {

    private static NetworkUtility instance = null;
    private static Context mContext;

    public static NetworkUtility getInstance(Context context) {

        // Stored on every call, before the null check, so the static context always follows the
        // latest caller's application context.
        mContext = context.getApplicationContext();
        if (instance == null) {
            instance = new NetworkUtility(mContext);
        }

        return instance;
    }

    public NetworkUtility(Context context) {
        mContext = context;
    }

    public boolean isOnline() {

        if (mContext != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            // A null result means there is no default network; otherwise only a connected one
            // counts as online.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

}
