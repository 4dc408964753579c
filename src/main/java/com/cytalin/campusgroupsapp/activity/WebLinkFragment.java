package com.cytalin.campusgroupsapp.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.MyApplication;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.constants.AppConstants;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import org.apache.http.cookie.Cookie;

/**
 * Shows a page of the campus server inside the app: an event's registration or ticket page, a
 * group join page, a group's website, a survey or another link (see Navigator). Arguments:
 * "LoaderUrl" the page, "EventName" the title, and the AppConstants.GROUP_WEBSITE flag for a
 * group's own website, whose address may come without a scheme. A path without a host is taken
 * from the school's server. The cookies kept by HttpUtils are copied to the WebView first, as the
 * other web screens do. Up and Back go back in the page's history, then leave the screen.
 */
public class WebLinkFragment extends BaseFragment {

    private View vRootView;
    private WebView mWebView;
    private ProgressBar pbLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mActivity.googleAnalytics("WebLink Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vRootView = inflater.inflate(R.layout.fragment_weblink, container, false);
        return vRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareToolBar();
        prepareWebView();
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }

    /**
     * The address of the page to show.
     */
    protected String getPageUrl() {
        String url = getArguments().getString("LoaderUrl", "");
        if (getArguments().getBoolean(AppConstants.GROUP_WEBSITE) && !url.startsWith("http")) {
            return "http://" + url;
        }
        return UrlProvider.getInstance().buildResourceUrl(mActivity, url);
    }

    /**
     * The title shown in the toolbar.
     */
    protected String getPageTitle() {
        String title = getArguments().getString("EventName");
        if (title == null && getArguments().getBoolean(AppConstants.GROUP_WEBSITE)) {
            return getString(R.string.groupdetail_website);
        }
        return title == null ? "" : title;
    }

    private void prepareToolBar() {
        Toolbar toolbar = vRootView.findViewById(R.id.toolbar_top);
        ((TextView) vRootView.findViewById(R.id.simple_toolbar_tv_title)).setText(getPageTitle());
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageButton navButton = AppUtility.getNavButtonView(toolbar);
        if (navButton != null) {
            Drawable drawable = navButton.getDrawable();
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
                    PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }
    }

    private void prepareWebView() {
        pbLoading = vRootView.findViewById(R.id.weblink_pb_loading);
        mWebView = vRootView.findViewById(R.id.weblink_wv_page);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this screen, not in a browser.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoading.setVisibility(View.GONE);
            }
        });

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String baseUrl = AppSharedPreferences.getInstance(mActivity).getBaseUrl();
        for (Cookie cookie : ((MyApplication) mActivity.getApplication()).getHttpUtils().mCookie.getCookies()) {
            cookieManager.setCookie(baseUrl, cookie.getName() + "=" + cookie.getValue());
        }
        cookieManager.flush();

        mWebView.loadUrl(getPageUrl());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!onBackPressed()) {
                mActivity.popFragments();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Goes one page back in the WebView when it can; otherwise leaves the back press to the
     * activity.
     */
    @Override
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
