/*
 * Shows a payment page in a WebView that shares the app's HTTP session cookies, and leaves the
 * screen when the page navigates to a card-confirmation redirect. onCreate reads the target URL
 * from the arguments. onCreateView copies the cookies into the WebView, loads the URL and shows a
 * progress dialog. The inner WebViewClient uses the shared loadingFinished and redirect flags so
 * that the dialog is dismissed only when a load finishes with no redirect in between.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cytalin.campusgroupsapp.MyApplication;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class PaymentGatewayFragment extends BaseFragment {
	private WebView mWebView;
	private ProgressDialog pdLoading = null;
	private String mPaymentLinkUrl = "";
	public boolean loadingFinished;
	public boolean redirect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must be non-null, so the caller has to set arguments (as
		// PaymentMethodFragment does) before this runs.
		mPaymentLinkUrl = getArguments().getString("LoaderUrl", "");

		mActivity.googleAnalytics("PaymentGateway Screen");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_web_link, null);
		mWebView = (WebView) mainView
				.findViewById(R.id.fragment_web_link_vw_webview);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// sync all stored cookie into cookie Manager of web view 
		List<Cookie> cookie = ((MyApplication) mActivity.getApplication())
				.getHttpUtils().mCookie.getCookies();
		CookieSyncManager.createInstance(mWebView.getContext());
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		CookieManager.getInstance().setAcceptCookie(true);
		if (cookie != null) {
			for (Cookie sn : cookie) {
				// Only name=value is passed, set against the stored base URL, so the original
				// cookie's domain, path and expiry are not carried over.
				cookieManager.setCookie(
						AppSharedPreferences.getInstance(mActivity)
								.getBaseUrl(),
						sn.getName() + "=" + sn.getValue());
			}
			// Flushes the copied cookies to the WebView's store before the page below is
			// requested.
			CookieSyncManager.getInstance().sync();
		}

		// load payment gateway url in web view
		if (mPaymentLinkUrl != null) {
			if (!mPaymentLinkUrl.contains("http"))
				mPaymentLinkUrl = "http://" + mPaymentLinkUrl;
			mWebView.loadUrl(mPaymentLinkUrl);
			ShowDialog(true);

		}
		return mainView;
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A navigation that starts before the previous page finished counts as a redirect, so
			// the next onPageFinished keeps the dialog open.
			if (!loadingFinished) {
				redirect = true;
			}
			loadingFinished = false;
			view.loadUrl(url);
			// Loading the URL here and returning true keeps every navigation inside this WebView.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadingFinished = false;
			if (url.contains("mobile_credit_card_confirm_redirect")) {
				ShowDialog(false);
				Toast.makeText(mActivity, "Payment is Successfull.",
						Toast.LENGTH_LONG).show();
				// Removes the top entry of the current tab's stack directly, then calls
				// popFragments.
				mActivity.mFragmentStacks.get(mActivity.mCurrentTab).pop();
				mActivity.popFragments();
			} else if (pdLoading == null || !pdLoading.isShowing()) {
				ShowDialog(true);
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Plain load: redirect is false, so loadingFinished becomes true and the dialog
			// closes. After a redirect: the else branch clears redirect, so the following finish
			// closes it.
			if (!redirect) {
				loadingFinished = true;
			}

			if (loadingFinished && !redirect) {
				ShowDialog(false);
			} else {
				redirect = false;
			}

		}

	}

	/**
	 * true makes a fresh dialog and replaces the reference, and false dismisses only the latest
	 * one.
	 */
	private void ShowDialog(boolean value) {
		if (value) {
			pdLoading = new ProgressDialog(mActivity);
			pdLoading.setMessage("Page is loading..");
			pdLoading.show();
		} else {
			if (pdLoading != null)
				pdLoading.dismiss();
		}
	}
}
