/*
 * Sets up process-wide services when the application starts: crash reporting, an all-accepting
 * cookie manager installed as the JVM's default cookie handler, the image loader with an unlimited
 * disk cache, fonts and activity lifecycle tracking. It also installs a default uncaught-exception
 * handler that starts a log-sending activity and ends the process. The static sInstance, set in
 * onCreate, is how other code reaches the application and its HttpUtils.
 */
package com.cytalin.campusgroupsapp;

import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.HttpUtils;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class MyApplication extends MultiDexApplication {
    public static boolean applicationOnPause = false;
    /**
     * Static so clearCookies can reach it without an instance; it stays null until onCreate runs.
     */
    private static CookieManager mCookieManager;
    public static MyApplication sInstance;
    private Tracker mTracker;
    private HttpUtils httpUtils = new HttpUtils();

    public static MyApplication getInstance() {
        return sInstance;
    }

    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Until this runs, getInstance returns null.
        sInstance = this;
        mCookieManager = new CookieManager();
        mCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // Once installed as the default handler, this manager receives cookies from every
        // HttpURLConnection request in the process, so clearCookies logs out of all of them at
        // once.
        CookieHandler.setDefault(mCookieManager);
        initImageLoader(getApplicationContext());
        initFontSetter(getApplicationContext());
        // Certificate checks are only disabled in debug builds.
        if (BuildConfig.DEBUG) {
            NukeSSLCerts.nuke();
        }
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        // A crash anywhere in the app opens the crash report screen (handleUncaughtException).
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                handleUncaughtException(thread, e);
            }
        });

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded by everything that follows.
        MultiDex.install(this);
    }

    public void handleUncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();
        Intent intent = new Intent();
        // An implicit intent with a custom action; whichever activity declares this action
        // receives the crash report request.
        intent.setAction("com.mydomain.SEND_LOG");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // required when starting from Application
        startActivity(intent);

        // Exiting with status 1 stops the crashed process instead of letting it continue after the
        // failure.
        System.exit(1); // kill off the crashed app
    }

    public static void initImageLoader(Context applicationContext) {
        // Images are cached in a "CampusGroupsMedia" folder under the app's own cache directory,
        // and UnlimitedDiskCache never evicts entries by size.
        File cacheDir = StorageUtils.getOwnCacheDirectory(applicationContext, "CampusGroupsMedia");
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(applicationContext)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(configuration);
    }

    private void initFontSetter(Context applicationContext) {
        FontProvider.getInstance().init(applicationContext);
    }

    public HttpUtils getHttpUtils() {
        return httpUtils;
    }

    public void setHttpUtils(HttpUtils httpUtils) {
        this.httpUtils = httpUtils;
    }

    /**
     * Removes every cookie from the shared store; it relies on onCreate having created the
     * manager.
     */
    public static void clearCookies() {
        mCookieManager.getCookieStore().removeAll();
    }

}
