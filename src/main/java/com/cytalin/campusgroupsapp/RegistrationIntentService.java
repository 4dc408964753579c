/*
 * Fetches the current FCM registration token and stores it under both the instance-id and FCM-id
 * preferences. It runs on the IntentService worker thread, and any failure is printed with nothing
 * stored.
 */
package com.cytalin.campusgroupsapp;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    private static final String authorizedEntity = "YOUR_SENDER_ID";

    public RegistrationIntentService() {
        // The tag also becomes the name of the service's worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        try {
            // Runs on the service's worker thread, so waiting for the token is allowed here.
            String token = Tasks.await(firebaseMessaging.getToken());
            Log.e("InstanceID", token);
            AppSharedPreferences.getInstance(RegistrationIntentService.this).setInstanceID(token);
            AppSharedPreferences.getInstance(RegistrationIntentService.this).setFCMId(token);
            Log.e("GCM Device Token>>??>>", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
