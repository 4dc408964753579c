package com.cytalin.campusgroupsapp.twitter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.R;

/**
 * Twitter sign-in page for sharing posts: loads the authorisation URL given in EXTRA_URL and,
 * when Twitter redirects to the app's callback URL (R.string.twitter_callback), returns
 * RESULT_OK with the OAuth verifier of that redirect, under the name R.string.twitter_oauth_verifier.
 * Back returns RESULT_CANCELED.
 */
public class WebViewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(getString(R.string.twitter_callback))) {
                    String verifierName = getString(R.string.twitter_oauth_verifier);
                    Intent result = new Intent();
                    result.putExtra(verifierName, Uri.parse(url).getQueryParameter(verifierName));
                    setResult(RESULT_OK, result);
                    finish();
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
