package com.cytalin.campusgroupsapp.utils;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one Apache HTTP client (form posts of SendLogs, HttpRequestService) and its cookie
 * store, which PaymentGatewayFragment and MenuWebviewFragment copy into their WebViews. The store
 * also holds the cookies of the app's other requests (the session cookie of the login), which
 * go through the cookie jar MyApplication installs as the default CookieHandler.
 */
public class HttpUtils {
    private final DefaultHttpClient httpClient = new DefaultHttpClient();
    public CookieStore mCookie = new BasicCookieStore() {
        @Override
        public synchronized List<Cookie> getCookies() {
            List<Cookie> cookies = new ArrayList<>(super.getCookies());
            if (CookieHandler.getDefault() instanceof CookieManager) {
                for (HttpCookie jarCookie : ((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies()) {
                    BasicClientCookie cookie = new BasicClientCookie(jarCookie.getName(), jarCookie.getValue());
                    cookie.setDomain(jarCookie.getDomain());
                    cookie.setPath(jarCookie.getPath());
                    cookies.add(cookie);
                }
            }
            return cookies;
        }
    };

    public HttpUtils() {
        httpClient.setCookieStore(mCookie);
    }

    public DefaultHttpClient getHttpClient() {
        return httpClient;
    }
}
