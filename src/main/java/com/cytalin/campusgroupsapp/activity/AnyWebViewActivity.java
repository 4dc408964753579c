/*
 * Opens a URL passed in the intent in a WebView with JavaScript enabled, showing a loading layout
 * until each page finishes. Connectivity is checked first. When offline, a no-network layout with
 * a retry button is shown instead, and retry loads the page only once a connection is found. The
 * BACK_TO_LANDING extra decides whether the toolbar appears and whether back navigation starts
 * LandingPageActivity. Opening this screen also updates the deep-link flags in shared preferences.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

/**
 * This class will open up any webview link.
 */
public class AnyWebViewActivity extends AppCompatActivity {

    private WebView webView;
    public String eventName;
    public boolean redirect;
    private  boolean internetAvailable;
    private LinearLayout ll_Loading_Webpage;
    private RelativeLayout rlNoNetworkLayout;
    /**
     * Defaults to true when the intent has no BACK_TO_LANDING extra.
     */
    private boolean goBackToLanding = true;
    public static final String WEB_VIEW_URL = "webviewUrl";
    public static final String BACK_TO_LANDING = "backToLanding";
    private AnyWebViewActivity mAnyWebViewActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_any_web_view);
        // Read before prepareToolBar, which hides the toolbar when this is false.
        goBackToLanding = getIntent().getBooleanExtra(BACK_TO_LANDING, true);
        prepareToolBar();
        mAnyWebViewActivity = this;
        AppSharedPreferences.getInstance(this).setIsFromDeepLink(false);
        AppSharedPreferences.getInstance(this).setIsFromDeepLinkedScreen(true);
        AppUtility.changeStatusBarColor(this, AppSharedPreferences.getInstance(this).getHeaderColor());
        final String url = getIntent().getStringExtra(WEB_VIEW_URL);
        ll_Loading_Webpage = (LinearLayout) findViewById(R.id.any_web_view_ll_loading_webpage);
        rlNoNetworkLayout = (RelativeLayout) findViewById(R.id.nonetwork_rl);
        webView = (WebView) findViewById(R.id.any_web_view);
        String state = AppUtility.getConnectivityStatusString(AnyWebViewActivity.this);
        // Only the status text "Not connected to Internet", compared ignoring case, counts as
        // offline; any other status is treated as connected.
        if(!state.equalsIgnoreCase("Not connected to Internet")) {
            internetAvailable = true;
        }
        if(internetAvailable) {
            loadWebpage(url);
        } else {
            ll_Loading_Webpage.setVisibility(View.GONE);
            rlNoNetworkLayout.setVisibility(View.VISIBLE);
            RelativeLayout rlNoNetworkLayout = (RelativeLayout) findViewById(R.id.nonetwork_rl);
            rlNoNetworkLayout.setVisibility(View.VISIBLE);
            Button btnRetry = (Button) findViewById(R.id.retry_btn);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry checks connectivity again and hides the no-network layout before
                    // reloading.
                    String retryState = AppUtility.getConnectivityStatusString(AnyWebViewActivity.this);
                    // While still offline the tap does nothing and the no-network layout stays
                    // visible.
                    if (!retryState.equalsIgnoreCase("Not connected to Internet")) {
                        internetAvailable = true;
                        rlNoNetworkLayout.setVisibility(View.GONE);
                        loadWebpage(url);
                    }
                }
            });
        }
    }

    private  void prepareToolBar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_any_web_view_toolbar);
        // With the toolbar hidden there is no up button, so the home branch of
        // onOptionsItemSelected is only reachable when goBackToLanding is true.
        if (!goBackToLanding) {
            toolbar.setVisibility(View.GONE);
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageButton navButtonView = AppUtility.getNavButtonView(toolbar);
        if (navButtonView != null) {
            Drawable d = navButtonView.getDrawable();
            d.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(this).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(d);
        }
        AppUtility.changeStatusBarColor(this, AppSharedPreferences.getInstance(this).getHeaderColor());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up returns to LandingPageActivity and finishes this activity, whatever pages the
                // web view has visited.
                Intent intent = new Intent(AnyWebViewActivity.this, LandingPageActivity.class);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void loadWebpage(String url){
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Clients and JavaScript are set on every call, retries included, before any load. An
        // empty URL loads nothing and does not show the loading layout; the url must not be null.
        webView.getSettings().setJavaScriptEnabled(true);
        if(!url.isEmpty())
        {
            ll_Loading_Webpage.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps every link inside this WebView. A URL containing "completed" is
            // not loaded at all, so the current page stays on screen.
            if(!url.contains("completed")) {
                view.loadUrl(url);
                ll_Loading_Webpage.setVisibility(View.VISIBLE);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the loading layout that loadWebpage or shouldOverrideUrlLoading showed.
            ll_Loading_Webpage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity rather than stepping through the web view's history. When
        // goBackToLanding is true, LandingPageActivity is then started.
        super.onBackPressed();
        if (goBackToLanding) {
            Intent intent = new Intent(AnyWebViewActivity.this, LandingPageActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
