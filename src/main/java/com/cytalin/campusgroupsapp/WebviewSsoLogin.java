/*
 * Shows a single-sign-on page in a WebView and hands the resulting access token to the native
 * login flow. onCreate tints the close icon, top bar and progress wheel with the header color
 * stored in AppSharedPreferences. setUpWebView then configures the WebView and loads the URL
 * passed in the "url" intent extra. When a navigation URL contains "access_token", the token is
 * pulled out and SsoLoginActivity is started with clear-top and clear-task flags. A separate path,
 * started from navigateToLandingActivity, logs in with a stored token, saves the student id,
 * fetches the side menu configuration and opens LandingPageActivity with it.
 */
package com.cytalin.campusgroupsapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.SsoLoginActivity;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.model.LoginData;
import com.cytalin.campusgroupsapp.model.MobileMenu;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

import java.io.Serializable;
import java.util.List;

public class WebviewSsoLogin extends AppCompatActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_login);
        mWebView = findViewById(R.id.ssologinwebiew);
        ImageView crossBtn = findViewById(R.id.cross_icon);
        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.crossicon_red, null);
        // Color.parseColor throws IllegalArgumentException unless the stored header color is a
        // valid color string such as "#RRGGBB". The same preference is parsed for the bar and the
        // progress wheel below.
        drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(this).getHeaderColor()), mMode);
        ((ImageView)findViewById(R.id.cross_icon)).setImageDrawable(drawable);
        findViewById(R.id.view_bar).setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(this).getHeaderColor()));
        ((ProgressWheel)findViewById(R.id.customprogresswheel)).setBarColor(Color.parseColor(AppSharedPreferences.getInstance(this).getHeaderColor()));
        setUpWebView();
    }

    private void setUpWebView() {
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes every page load come from the network, even though the app cache is
        // enabled on the line above.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setSafeBrowsingEnabled exists only from API 26 (O), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        mWebView.setVisibility(View.VISIBLE);

        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading view once a page has finished and makes sure the WebView is
                // shown.
                findViewById(R.id.loadingweview).setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("DDDD",url);
                // Runs for link-driven navigations. For example, ".../callback?access_token=abc"
                // splits on '=' into ".../callback?access_token" and "abc", so "abc" is passed on.
                // Only the text between the first and second '=' is taken.
                if(url.contains("access_token")) {
                    Intent ssoLoginIntent = new Intent(WebviewSsoLogin.this, SsoLoginActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("access_token", url.split("=")[1]);
                    ssoLoginIntent.putExtras(mBundle);
                    ssoLoginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(ssoLoginIntent);
                }
                // Returning false lets the WebView keep loading the URL itself, including the one
                // that carried the token.
                return false;
            }
        });

        // The launching intent must carry extras with a "url" string; that page starts the sign-on
        // flow.
        mWebView.loadUrl(getIntent().getExtras().getString("url"));
    }

    private class OAuthWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.d("re-directing url", "Redirecting URL " + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.d("Page Error", "Page error: " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            Log.d("Loading URL", "Loading URL: " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }
    }
    private void attemptLoginWithtoken() {

        // Goes on only when the stored login token is not blank after trimming.
        if (AppSharedPreferences.getInstance(this).getLoginToken().trim().length() > 0) {
            // "updateLoginStatus" matches the name of the public method below that takes the
            // controller as its argument.
            UserController mController = new UserController(this, "updateLoginStatus");
            mController.loginWithToken(true);
        }
    }
    public void updateLoginStatus(Object mController) {
        LoginData mLoginData= ((UserController) mController).mLoginData;
        // Stores the student id from the login result, then chains a side-menu request whose
        // string argument matches updateSideMenu.
        AppSharedPreferences.getInstance(this).setStudentId(mLoginData.student_id);
        new UserController(WebviewSsoLogin.this, "updateSideMenu").retrieveSideMenuConfiguration(true, true, false, false);
    }
    public void navigateToLandingActivity(View view) {
        attemptLoginWithtoken();
    }

    public void updateSideMenu(Object controller) {

        List<MobileMenu> mSideMenuData = ((UserController) controller).mSideMenuData;
        Bundle mBundle = new Bundle();
        // The cast to Serializable lets the list travel in the bundle. If the list's runtime type
        // does not implement Serializable, the cast throws ClassCastException.
        mBundle.putSerializable("sideMenuData", (Serializable) mSideMenuData);

        Intent mIntent = new Intent(WebviewSsoLogin.this, LandingPageActivity.class);
        mIntent.putExtras(mBundle);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the flag set on the line above, so the intent ends with only NEW_TASK
        // and CLEAR_TASK. This clears the existing task before LandingPageActivity starts.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntent);
        finish();
    }
}
