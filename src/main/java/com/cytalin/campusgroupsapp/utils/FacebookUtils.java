package com.cytalin.campusgroupsapp.utils;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.WritePostFragment;
import com.cytalin.campusgroupsapp.controller.SocialController;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * Facebook sign-in for sharing posts, through the Facebook SDK. initFacebookVariables readies the
 * SDK and the callbackManager that the activity's onActivityResult feeds; loginWithFacebook opens
 * Facebook's sign-in. A successful sign-in keeps the token (AppSharedPreferences), sends it to the
 * campus server (/mobile_save_social.aspx) and tells the post screen on top that sharing is on.
 */
public class FacebookUtils {

    public CallbackManager callbackManager;

    public void initFacebookVariables(final LandingPageActivity activity) {
        // The SDK's own start-up provider is not merged into the app, so it is started here.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                AppSharedPreferences.getInstance(activity).setFacebookAccessToken(token.getToken());
                AppSharedPreferences.getInstance(activity).setFacebookUserID(token.getUserId());
                new SocialController(activity, "").saveAccessToken("facebook", token.getUserId(), token.getToken(), "");
                Fragment top = activity.mFragmentStacks.get(activity.mCurrentTab).lastElement();
                if (top instanceof WritePostFragment) {
                    ((WritePostFragment) top).onFacebookLoginComplete();
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "Facebook Login Cancelled.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(activity, "Facebook Login Failed.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loginWithFacebook(LandingPageActivity activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }
}
