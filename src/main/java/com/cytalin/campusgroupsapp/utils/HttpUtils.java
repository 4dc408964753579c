package com.cytalin.campusgroupsapp.utils;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The app's one Apache HTTP client (form posts of SendLogs, HttpRequestService) and its cookie
 * store, which PaymentGatewayFragment and MenuWebviewFragment copy into their WebViews.
 */
public class HttpUtils {
    private final DefaultHttpClient httpClient = new DefaultHttpClient();
    public CookieStore mCookie = httpClient.getCookieStore();

    public DefaultHttpClient getHttpClient() {
        return httpClient;
    }
}
