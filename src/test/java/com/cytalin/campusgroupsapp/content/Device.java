package com.cytalin.campusgroupsapp.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stands in for what Robolectric leaves out around the content screens: the WebView's engine (it
 * loads the page from the stub, tells the WebView's client, follows a tapped link or the page's
 * refresh, and hands a file it can't show to the download listener), the download manager, the
 * end of the drawer's closing slide (it needs frames, which are not drawn), the results of
 * activities, and time for images to arrive.
 */
final class Device {
    private Device() {
    }

    /**
     * Back, once the drawer that a menu entry closes is closed.
     */
    static void back(LandingPageActivity landing) {
        landing.closeNavigationDrawer(false);
        landing.onBackPressed();
        TestApp.settle();
    }

    /**
     * The system handing the result of an activity the app started for one back to the opener.
     */
    static void returnResult(Activity opener, Activity started) {
        shadowOf(opener).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        TestApp.settle();
    }

    /**
     * Waits (up to 5 s) until the image view shows an image, and tells whether it does.
     */
    static boolean shows(ImageView image) throws InterruptedException {
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            TestApp.settle();
        }
        return image.getDrawable() != null;
    }

    /**
     * Loads the page the WebView was last asked for and returns it (after its refresh, if any).
     */
    static Document show(WebView web) throws IOException {
        String url = shadowOf(web).getLastLoadedUrl();
        Connection.Response response = Jsoup.connect(url).execute();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        TestApp.settle();
        Document page = response.parse();
        Element refresh = page.selectFirst("meta[http-equiv=refresh]");
        return refresh == null ? page : open(web, refresh.attr("content").replaceFirst(".*url=", ""));
    }

    /**
     * A tap on the link of the page that reads text.
     */
    static Document tap(WebView web, Document page, String text) throws IOException {
        for (Element link : page.select("a")) {
            if (link.text().equals(text)) {
                String url = link.absUrl("href");
                Connection.Response response = Jsoup.connect(url).ignoreContentType(true).execute();
                if (response.contentType().startsWith("text/html")) {
                    return open(web, url);
                }
                shadowOf(web).getDownloadListener().onDownloadStart(url, "", "attachment", response.contentType(),
                        response.bodyAsBytes().length);
                TestApp.settle();
                return page;
            }
        }
        throw new AssertionError("no link " + text + " in " + page.text());
    }

    private static Document open(WebView web, String url) throws IOException {
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
        return show(web);
    }

    /**
     * The download manager completes download id: the file fetched to where the app asked for
     * it, then the broadcast that it is done. Returns the file.
     */
    static File download(long id) throws IOException {
        DownloadManager manager = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestApp.settle();
        return file;
    }
}
