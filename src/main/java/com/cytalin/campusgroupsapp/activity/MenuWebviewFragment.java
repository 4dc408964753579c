/*
 * Shows a page passed in the fragment arguments ("url" and "name") inside a WebView, with a
 * toolbar, progress wheel and share icon tinted in the user's header colour. onCreateView inflates
 * the layout, and onActivityCreated then builds the views and the toolbar from it. When the device
 * is offline a retry panel re-runs the whole view setup instead. While online, PDF links are
 * opened through an embedded online viewer, downloads go through DownloadManager, and downloaded
 * PDFs open in PdfViewerActivity. Session cookies from the app's HTTP client are copied into the
 * WebView on each page start. A static HEAD-request check and a background Jsoup fetch task are
 * also defined here.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.MyApplication;
import com.cytalin.campusgroupsapp.PdfViewerActivity;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * @class MenuWebviewFragment
 * @description This is used to render the links mentioned for menu option and openless menu options.
 */
@SuppressWarnings("deprecation")
public class MenuWebviewFragment extends BaseFragment {

    /**
     * Assigned only in the online branch of prepareViews, so it stays null while offline; the
     * up-button handler checks for that.
     */
    private WebView menuWebview;
    private TextView tvUrl;
    /**
     * Read from the "url" argument in the online branch of prepareViews. It is shared by the share
     * icon, the up-button handler, onPageFinished and FetchWebPage.
     */
    private String webviewUrl;
    /**
     * Loading panel. It is hidden when a page finishes, when the URL is invalid or when offline,
     * and shown again when retry is tapped.
     */
    private LinearLayout loadingWebpage;

    /**
     * Created in onCreateView; prepareViews and prepareToolbar look up every child view through
     * it, so they can only run after inflation.
     */
    private View vRootView;


    /**
     * @Method onCreate
     * @Description This method is used setting the options menu to the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the home/up press reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept so the later setup methods can find views inside it.
        vRootView = inflater.inflate(R.layout.fragment_menu_webview_view, null);
        return vRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs here rather than in onCreate because vRootView only exists once onCreateView
        // has run.
        prepareViews();
        prepareToolbar();

        //To change status bar color to the app header color set in user settings
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }

    /**
     * @Method prepareToolbar
     * @Description This method is used setting the toolbar to the screen.
     */
    private void prepareToolbar() {
        // Status 0 shows the bottom menu through a cast to LandingPageActivity, so this branch
        // requires that activity as host.
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0) {
            ((LandingPageActivity) getActivity()).showBottomMenu();
        }
        Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Status 1 attaches the navigation-drawer toggle to this toolbar; syncState is skipped
        // when the activity returns no toggle.
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
            ActionBarDrawerToggle drawertoggle = mActivity.setDrawerToggleListener(toolbar);
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            if (drawertoggle != null) {
                drawertoggle.syncState();
            }
        }

        //To change the app custom nav buttons colour to the app header color set in user settings.
        final ImageButton imgButton = AppUtility.getNavButtonView(toolbar);
        // The nav button may not be found. The header colour string must be parseable by
        // Color.parseColor, which throws IllegalArgumentException otherwise.
        if (imgButton != null){
            final Drawable drawable = imgButton.getDrawable();
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }

        TextView tvTitle = (TextView) vRootView.findViewById(R.id.simple_toolbar_tv_title);
        // Title comes straight from the "name" argument.
        tvTitle.setText(getArguments().getString("name"));

        ProgressWheel progress = (ProgressWheel) vRootView.findViewById(R.id.customprogresswheel);
        progress.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));

        ImageView redirectToDefaultBrowserImage = (ImageView) vRootView.findViewById(R.id.redirectiv);
        Drawable drawable_ = redirectToDefaultBrowserImage.getDrawable();
        drawable_.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        redirectToDefaultBrowserImage.setImageDrawable(drawable_);
        // The icon shares the current URL as plain text through a chooser instead of opening it
        // directly.
        redirectToDefaultBrowserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, webviewUrl);
                sendIntent.setType("text/*");
                startActivity(Intent.createChooser(sendIntent, "Choose..."));
            }
        });
    }

    /**
     * @Method onOptionsItemSelected
     * @param item
     * @Description This method is used to perform action on action bar click.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With WebView history and a non-PDF URL, up steps back one page. PDF URLs are
                // shown through the viewer page, so up leaves the fragment instead. Either way the
                // event is consumed.
                if (menuWebview != null && menuWebview.canGoBack()) {
                    if (!webviewUrl.contains(".pdf")) {
                        menuWebview.goBack();
                    } else
                        mActivity.popFragments();
                } else {
                    mActivity.popFragments();
                }
                return true;
        }
        // Any other menu item falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * @Method prepareViews
     * @Description This method is used to setting the initial views of the app.
     */
    private void prepareViews() {
        loadingWebpage = (LinearLayout) vRootView.findViewById(R.id.fragment_home_ll_loading_posts);
        // The connectivity flag is read each time this runs; the retry button calls prepareViews
        // again to re-check it.
        if (mActivity.internetAvailable) {
            RelativeLayout rl = (RelativeLayout) vRootView.findViewById(R.id.nonetwork_rl);
            rl.setVisibility(View.GONE);

            menuWebview = (WebView) vRootView.findViewById(R.id.menuwebview);
            // Hardware back on key-down first walks the WebView history. Returning false when
            // there is no history, or on key-up, lets the activity handle back as usual.
            menuWebview.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        WebView webView = (WebView) v;

                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                    return true;
                                }
                                break;
                        }
                    }

                    return false;
                }
            });
            tvUrl = (TextView) vRootView.findViewById(R.id.urltext_tv);
            webviewUrl = getArguments().getString("url");

            TextView tvLoadingContent = (TextView) vRootView.findViewById(R.id.loadingtext);
            tvLoadingContent.setText("Loading " + getArguments().getString("name"));

            // isValidUrl rejects null and malformed strings, which leads to the "Content not
            // available" branch below.
            if (URLUtil.isValidUrl(webviewUrl)) {
                WebSettings ws = menuWebview.getSettings();
                ws.setJavaScriptEnabled(true);
                ws.setDomStorageEnabled(true);
                // Compatibility mode lets some http sub-resources load on https pages.
                ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                menuWebview.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                    }
                });
                menuWebview.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent,
                                                String contentDisposition, String mimetype,
                                                long contentLength) {

                        DownloadManager.Request request = new DownloadManager.Request(
                                Uri.parse(url));

                        // The name is guessed from the URL, the Content-Disposition header and the
                        // MIME type.
                        String guessedName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                        // The PDF test is case-insensitive on either signal. For example, mimetype
                        // "application/octet-stream" with a guessed name "report.PDF" still gives
                        // isPdf true.
                        boolean isPdf = (mimetype != null && mimetype.toLowerCase().startsWith("application/pdf")) || guessedName.toLowerCase().endsWith(".pdf");
                        // Every PDF is saved under one fixed name. Deleting any earlier copy first
                        // keeps that exact path free for the new download that the viewer is told
                        // to open.
                        String fileName = isPdf ? "dummyPdf.pdf" : guessedName;
                        File dummyFile = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + fileName);
                        if (dummyFile.exists()) {
                            dummyFile.delete();
                        }

                        request.setDestinationInExternalFilesDir(mActivity, Environment.DIRECTORY_DOWNLOADS, fileName);

                        request.setMimeType(mimetype);
                        // Only non-PDF downloads show a system completion notification, because
                        // PDFs are opened in-app right after enqueueing.
                        if (!isPdf) {
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        }
                        DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                        // enqueue returns the download id. Non-PDF downloads end here and are left
                        // to DownloadManager.
                        long downloadId = dm.enqueue(request);
                        if (!isPdf) {
                            return;
                        }
                        // The viewer receives the fixed file name and the download id of the
                        // queued request.
                        Intent intent = new Intent(mActivity, PdfViewerActivity.class);
                        intent.putExtra("path", "dummyPdf.pdf");
                        intent.putExtra("downloadID", downloadId);
                        mActivity.startActivity(intent);
                    }
                });

                menuWebview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // A VIEW intent for the URL. If no activity can handle it, returning false
                        // lets the WebView load the URL itself.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        List<ResolveInfo> matches = mActivity.getPackageManager().queryIntentActivities(intent, 0);
                        if (matches.size() == 0) {
                            return false;
                        }

                        // See if there is a default
                        boolean hasDefault = false;
                        // If either listed browser package can handle the URL, it loads inside
                        // this WebView; otherwise the matching external app is started. Both paths
                        // return true.
                        for (ResolveInfo info : matches) {
                            if (info.activityInfo.packageName.equals("com.android.browser") || info.activityInfo.packageName.equals("com.android.chrome")) {
                                hasDefault = true;
                                break;
                            }
                        }

                        if (hasDefault) {
                            view.loadUrl(url);
                            return true;
                        } else {
                            startActivity(intent);
                            return true;
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        // Each reported error is shown as a short toast built from the error
                        // object's string form.
                        Toast.makeText(mActivity, error.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onPageStarted(WebView view,
                                              String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // On every page start, cookies from the app's HTTP client store are set on
                        // the WebView CookieManager for the saved base URL. Each one uses the form
                        // name=value; domain=domain; for example, name sid, value 42 and domain
                        // host give "sid=42; domain=host". Any exception is printed and ignored,
                        // so the page still loads.
                        try {
                            List cookies = ((MyApplication) mActivity.getApplication())
                                    .getHttpUtils().getHttpClient().getCookieStore().getCookies();
                            if (!cookies.isEmpty()) {
                                CookieSyncManager cookieSyncManager = CookieSyncManager
                                        .createInstance(mActivity.getApplicationContext());
                                CookieManager cookieManager = CookieManager
                                        .getInstance();
                                for (Iterator iterator = cookies.iterator(); iterator.hasNext(); ) {
                                    Cookie sessionCookie = (Cookie) iterator.next();
                                    String cookieString = sessionCookie.getName() + "="
                                            + sessionCookie.getValue() + "; domain="
                                            + sessionCookie.getDomain();
                                    cookieManager.setCookie(AppSharedPreferences.getInstance(mActivity)
                                            .getBaseUrl(), cookieString);
                                    // Flushes the cookie store after each cookie is set.
                                    CookieSyncManager.getInstance().sync();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The loading panel is hidden whenever a page finishes, whatever the
                        // outcome.
                        loadingWebpage.setVisibility(View.GONE);
                        if (webviewUrl.trim().equalsIgnoreCase("")) {
                            tvUrl.setVisibility(View.VISIBLE);
                            tvUrl.setText("Content not available");
                            menuWebview.setVisibility(View.GONE);
                        } else {
                            tvUrl.setVisibility(View.GONE);
                            menuWebview.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Any URL containing ".pdf" anywhere, including in its query, is URL-encoded and
                // wrapped in the online document viewer; other URLs load directly.
                if (webviewUrl.contains(".pdf")) {
                    menuWebview.loadUrl("");
                    menuWebview.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(webviewUrl));
                } else {
                    menuWebview.loadUrl(webviewUrl);
                }

            } else {
                // An invalid URL shows the unavailable message in place of the WebView.
                loadingWebpage.setVisibility(View.GONE);
                tvUrl.setVisibility(View.VISIBLE);
                tvUrl.setText("Content not available");
                menuWebview.setVisibility(View.GONE);
            }
        } else {
            // Offline: shows the no-network panel; retry shows the loader again and re-runs the
            // full setup.
            loadingWebpage.setVisibility(View.GONE);
            RelativeLayout nonetwork_rl = (RelativeLayout) vRootView.findViewById(R.id.nonetwork_rl);
            nonetwork_rl.setVisibility(View.VISIBLE);
            Button retryButton = (Button) vRootView.findViewById(R.id.retry_btn);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingWebpage.setVisibility(View.VISIBLE);
                    prepareViews();
                }
            });
        }
    }

    /**
     * Sends a HEAD request and returns true only for HTTP 200. Redirects are not followed, so a
     * 301 or 302 gives false, and any exception also gives false. setFollowRedirects is static and
     * changes redirect handling for every HttpURLConnection in the process. The network call runs
     * on the calling thread, so callers must stay off the main thread.
     */
    public static boolean exists(String URLName) {
        try {
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con =
                    (HttpURLConnection) new URL(URLName).openConnection();
            con.setRequestMethod("HEAD");
            return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * AsyncTask which fetches web page from the url passed
     */
    class FetchWebPage extends AsyncTask<Void, Document, Document> {

        /**
         * Fetches and parses the page off the main thread. An IOException leaves doc null, and
         * when the topbar check passes, elements of class "topbar" are removed before the document
         * is returned.
         */
        @Override
        protected Document doInBackground(Void... arg0) {

            Document doc = null;
            try {
                doc = Jsoup.connect(webviewUrl).get();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            if (doc != null && doc.hasClass("topbar")) {
                doc.getElementsByClass("topbar").remove();
            }
            return doc;
        }

        @Override
        protected void onPostExecute(Document doc) {

            super.onPostExecute(doc);

            if (webviewUrl.contains(".pdf")) {
                menuWebview.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + webviewUrl);
            } else {
                if (getArguments().getString("from").equals("QR")) {
                    menuWebview.loadDataWithBaseURL(webviewUrl, doc.toString(), "text/html", "utf-8", "");
                } else {
                    menuWebview.loadDataWithBaseURL(webviewUrl, doc.toString(), "text/html", "utf-8", "");
                }
            }

        }
    }
}
