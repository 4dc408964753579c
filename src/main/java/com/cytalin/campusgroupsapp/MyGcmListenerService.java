/*
 * Receives FCM tokens and data messages. Each new token is stored under both the instance-id and
 * FCM-id preferences. Each data message is turned into a Bundle of strings, and getAppState then
 * chooses a route. If this app's activity is on top and the process is in the foreground, the
 * Bundle is broadcast as "CGAppNotification" to this package only. Otherwise a system notification
 * is posted, and tapping it opens SplashActivity with the "CampusNotification" action and the
 * message fields as extras.
 */
package com.cytalin.campusgroupsapp;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cytalin.campusgroupsapp.activity.SplashActivity;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The same token is written to both keys, so readers of either setting see the latest
        // value.
        AppSharedPreferences.getInstance(MyGcmListenerService.this).setInstanceID(s);
        AppSharedPreferences.getInstance(MyGcmListenerService.this).setFCMId(s);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The data map is wrapped in a JSONObject only so jsonToBundle can walk it; if conversion
        // fails, the message is logged and dropped.
        JSONObject obj = new JSONObject( message.getData());
        try {
            getAppState(jsonToBundle(obj));
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Copies every key into the Bundle as a string, because getString turns non-string JSON values
     * into text. For example, {"type":"chat","typeId":"42"} becomes two string extras with the
     * same keys.
     */
    public Bundle jsonToBundle(JSONObject object)
            throws JSONException {
        Bundle result = new Bundle();
        Iterator<String> iter = object.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = object.getString(key);
            result.putString(key, value);
        }
        return result;
    }

    public void createGlobalNotification(String message, String type, String typeId, String sender_name, String senderPhotoUrl) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(getResources().getString(R.string.app_name));
        bigTextStyle.bigText(message);
        // Builds the notification on the channel named by the default_notification_channel_id
        // resource; the BigTextStyle lets long messages expand beyond one line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("" + (this.getBaseContext().getResources().getString(R.string.app_name)))
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentText(message).setAutoCancel(true);
        builder.setStyle(bigTextStyle);
        Intent intentAction = new Intent(this, SplashActivity.class);
        intentAction.setAction("CampusNotification");
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("type", type);
        bundle.putString("typeId", typeId);
        bundle.putString("sender_name", sender_name);
        bundle.putString("sender_photo_url", senderPhotoUrl);
        intentAction.putExtras(bundle);
        // Every notification uses request code 0 with the same action and target, so they share
        // one PendingIntent; FLAG_UPDATE_CURRENT replaces its extras with those of the newest
        // message.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intentAction,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists changes nothing, so calling this for
            // every message is harmless.
            notificationManager.createNotificationChannel(channel);
        }
        Notification n = builder.build();
        // A random id keeps each message as its own notification instead of replacing the previous
        // one, though two random ids can coincide.
        notificationManager.notify(new Random().nextInt(), n);

    }

    private void getAppState(Bundle extras) {
        try {
            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            // Only the top task is fetched; from API 21 this returns only the caller's own tasks,
            // so the process must also be in the foreground.
            List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
            ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
            // Fills appProcessInfo with this process's importance, which the foreground test below
            // compares.
            ActivityManager.getMyMemoryState(appProcessInfo);

            // In the foreground the message is broadcast to the app, otherwise a notification is
            // shown; a closed app has no task at all.
            if (!taskInfo.isEmpty() && taskInfo.get(0).topActivity.getPackageName().equalsIgnoreCase(getApplicationContext().getPackageName())
                    && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Log.e("App is Active", "App is Active");
                Intent notificationIntent = new Intent("CGAppNotification");
                notificationIntent.setPackage(getPackageName());
                notificationIntent.putExtras(extras);
                sendBroadcast(notificationIntent);
            }
            else {
                // Missing keys yield null, and null values are passed on into the notification
                // extras unchanged.
                String type = extras.getString("type");
                String typeId = extras.getString("typeId");
                String senderName = extras.getString("sender_name");
                String senderPhotoUrl = extras.getString("sender_photo_url");
                createGlobalNotification(extras.getString("message"),type, typeId, senderName, senderPhotoUrl);
            }
        } catch (Exception e){e.printStackTrace();}

    }

}
