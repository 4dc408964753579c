package com.cytalin.campusgroupsapp.utils;

import android.content.Context;

/**
 * Builds the addresses the app calls. Web service paths go under the chosen school's base URL
 * (AppSharedPreferences.getBaseUrl, the school's webservice_url) and the service version; image
 * and page paths go right under the base URL. Absolute addresses pass through as they are.
 *
 * The hosts the code fixes (the default portal, the app directory and QR hosts, the group
 * creation hosts, the support hosts) are read through host(): the setting campus.server, when
 * given, stands for all of them, so a run can point the app at a server on its own machine.
 */
public class UrlProvider {
    public static final String SETTING = "campus.server";
    private static final String WEB_SERVICE_PATH = "/mobile_ws/v18";
    private static UrlProvider instance;

    public static UrlProvider getInstance() {
        if (instance == null) {
            instance = new UrlProvider();
        }
        return instance;
    }

    /**
     * The fixed host, or the server that the campus.server setting names.
     */
    public static String host(String fixedHost) {
        return System.getProperty(SETTING, fixedHost);
    }

    public String buildWebServiceUrl(Context context, String path) {
        if (path.startsWith("http") || path.startsWith(WEB_SERVICE_PATH)) {
            return buildResourceUrl(context, path);
        }
        return buildResourceUrl(context, WEB_SERVICE_PATH + path);
    }

    public String buildResourceUrl(Context context, String path) {
        if (path == null || path.startsWith("http")) {
            return path;
        }
        return AppSharedPreferences.getInstance(context).getBaseUrl() + path;
    }
}
