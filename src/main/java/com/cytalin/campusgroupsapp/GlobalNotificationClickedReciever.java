/*
 * Handles a tapped notification for a user who has a stored login token, using the intent's
 * "type", "typeId" and "message" extras. If LandingPageActivity is alive, it brings the
 * SplashActivity task forward and then, after a delay, pushes a screen for the type onto the
 * current tab's fragment stack. If it is not alive, it saves the notification details in
 * AppSharedPreferences with the notification flag set and starts SplashActivity so startup can act
 * on them. Whether or not anyone is logged in, every notification is then cleared.
 */
package com.cytalin.campusgroupsapp;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cytalin.campusgroupsapp.activity.HomeFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.MessagesFragment;
import com.cytalin.campusgroupsapp.activity.ProfileDetailFragment;
import com.cytalin.campusgroupsapp.activity.SplashActivity;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.Navigator;

public class GlobalNotificationClickedReciever extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Login is judged only by a non-empty stored token; without one, nothing is launched and
        // the method only clears notifications.
        boolean isLogin = !AppSharedPreferences.getInstance(context).getLoginToken().isEmpty();
        if (isLogin) {
            if (LandingPageActivity.getInstance() != null) {
                Intent myIntent = new Intent(context, SplashActivity.class);
                myIntent.setAction(Intent.ACTION_MAIN);
                myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // FLAG_ACTIVITY_NEW_TASK is required because this starts an activity from a
                // receiver's context, not an Activity; REORDER_TO_FRONT brings an existing
                // instance forward rather than stacking a new one.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(myIntent);

                // Navigation is posted to run 500 ms after startActivity has been issued, on the
                // looper of the thread running onReceive; context and intent are final so the
                // Runnable can capture them.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The stored chat id is reset before any branch runs, whatever the type.
                        AppSharedPreferences.getInstance(context).setChatId("");
                        // The type is compared ignoring case; any value other than chat, people or
                        // feed falls through to the event-detail branch.
                        if (intent.getExtras().getString("type").equalsIgnoreCase("chat")) {
                            Bundle chatBundle = new Bundle();
                            chatBundle.putString("header", "");
                            chatBundle.putString("chatid", intent.getExtras().getString("typeId"));
                            // If the top fragment of the current tab's stack is already a
                            // MessagesFragment, that fragment opens the chat itself instead of a
                            // second one being pushed.
                            if (LandingPageActivity.getInstance().mFragmentStacks.get(LandingPageActivity.getInstance().mCurrentTab).lastElement() instanceof MessagesFragment) {
                                ((MessagesFragment) (LandingPageActivity.getInstance().mFragmentStacks.get(LandingPageActivity.getInstance().mCurrentTab).lastElement())).openChatDetail(intent.getExtras().getString("typeId"));
                            } else {
                                MessagesFragment messagesFragment = new MessagesFragment();
                                messagesFragment.setArguments(chatBundle);
                                LandingPageActivity.getInstance().pushFragments(LandingPageActivity.getInstance().mCurrentTab, messagesFragment, false, true);
                            }
                        } else if (intent.getExtras().getString("type").equalsIgnoreCase("people")) {
                            ProfileDetailFragment profileDetailFragment = new ProfileDetailFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("StudentName", "");
                            bundle.putString("header", "");
                            bundle.putString("StudentId", intent.getExtras().getString("typeId"));
                            profileDetailFragment.setArguments(bundle);
                            // The people and feed branches set the notification flag before
                            // pushing; the chat branch does not.
                            AppSharedPreferences.getInstance(context).setNotification(true);
                            LandingPageActivity.getInstance().pushFragments(LandingPageActivity.getInstance().mCurrentTab, profileDetailFragment, true, true);
                        } else if (intent.getExtras().getString("type").equalsIgnoreCase("feed")) {

                            HomeFragment homeFragment = new HomeFragment();
                            AppSharedPreferences.getInstance(context).setNotification(true);
                            AppSharedPreferences.getInstance(context).setNotificationType(intent.getExtras().getString("type"));
                            // For feed notifications the typeId is saved as the home URL, and the
                            // HomeFragment is pushed with no arguments.
                            AppSharedPreferences.getInstance(context).setNotificationHomeUrl(intent.getExtras().getString("typeId"));
                            LandingPageActivity.getInstance().pushFragments(LandingPageActivity.getInstance().mCurrentTab, homeFragment, true, true);
                        } else {
                            // Event notifications pass the message text and typeId to the
                            // Navigator with the landing activity as context.
                            Navigator.getInstance().navigateToEventDetail(LandingPageActivity.getInstance(), intent.getExtras().getString("message"), intent.getExtras().getString("typeId"));
                        }
                    }
                }, 500);
            } else {
                // All of these values are written before SplashActivity starts; typeId is stored
                // twice, as the type id and as the home URL.
                AppSharedPreferences.getInstance(context).setNotification(true);
                AppSharedPreferences.getInstance(context).setNotificationType(intent.getExtras().getString("type"));
                AppSharedPreferences.getInstance(context).setNotificationTypeId(intent.getExtras().getString("typeId"));
                AppSharedPreferences.getInstance(context).setNotificationHomeUrl(intent.getExtras().getString("typeId"));
                AppSharedPreferences.getInstance(context).setNotificationMessage(intent.getExtras().getString("message"));
                Intent myIntent = new Intent(context, SplashActivity.class);
                myIntent.setAction(Intent.ACTION_MAIN);
                myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(myIntent);
            }
        }

        // Runs on both paths and after the delayed work is only scheduled; a failure here is
        // printed and swallowed so onReceive still returns normally.
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
