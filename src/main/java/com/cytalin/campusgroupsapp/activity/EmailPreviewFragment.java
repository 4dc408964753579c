package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.constants.UrlConstants;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

/**
 * Shows the full group e-mail of an inbox item in a web view, with the group's name as title.
 * Despite its name it is an activity: InboxCommentsFragment starts it with an Intent carrying
 * "uid", "clubName", "mailingUid" and "webViewUrl". The page is the "webViewUrl" the server gave;
 * when there is none (empty, or the text "null" that InboxCommentsFragment makes of a missing
 * value) it is the school's e-mail preview page for "uid" and "mailingUid". Up and Back close it.
 */
public class EmailPreviewFragment extends AppCompatActivity {

    private LinearLayout llLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_preview);
        prepareToolBar();

        llLoading = (LinearLayout) findViewById(R.id.activity_email_preview_ll_loading);
        WebView webView = (WebView) findViewById(R.id.activity_email_preview_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                llLoading.setVisibility(View.GONE);
            }
        });

        String url = getIntent().getStringExtra("webViewUrl");
        if (url == null || url.trim().isEmpty() || url.equalsIgnoreCase("null")) {
            url = String.format(UrlConstants.EMAIL_PREVIEW, getIntent().getStringExtra("uid"), getIntent().getStringExtra("mailingUid"));
        }
        webView.loadUrl(UrlProvider.getInstance().buildResourceUrl(this, url));
    }

    private void prepareToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_email_preview_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.activity_email_preview_tv_title)).setText(getIntent().getStringExtra("clubName"));

        // The up arrow takes the school's header colour, as on the other screens.
        ImageButton navButtonView = AppUtility.getNavButtonView(toolbar);
        if (navButtonView != null) {
            Drawable drawable = navButtonView.getDrawable();
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(this).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }
        AppUtility.changeStatusBarColor(this, AppSharedPreferences.getInstance(this).getHeaderColor());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
