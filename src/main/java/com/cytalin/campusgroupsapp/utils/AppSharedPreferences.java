/*
 * Keeps the app's saved settings and session values in one private SharedPreferences file, behind
 * a typed getter and setter for each key. getInstance creates one shared object from the
 * application context on first use and hands it out on every later call. Each setter opens its own
 * editor and calls apply, so values are saved one at a time and never as a group. Keys are string
 * literals repeated in each getter and setter, and some differ from the method names, such as
 * GCMId, headertext and pageName. A key that is absent returns a default chosen per key, most
 * often an empty string, zero or false.
 */
package com.cytalin.campusgroupsapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedPreferences {
    /**
     * The one shared object handed out by getInstance; built on the first call and returned
     * unchanged afterwards, whatever context later calls pass.
     */
    private static AppSharedPreferences instance = null;
    /**
     * Replaced with the latest caller's application context on every getInstance call, but only
     * the first call passes it on to build the preferences handle.
     */
    private static Context context;
    /**
     * Set only by the context constructor; every getter and setter reads and writes through this
     * one handle.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Name of the backing file. Changing it would start from an empty store, because values saved
     * under the old name would no longer be read.
     */
    private final String SHAREDPREF_NAME = "CGAppPreferences";

    private AppSharedPreferences() {
    }

    public AppSharedPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file. The platform returns
        // one shared object per file name, so any extra instances built with this public
        // constructor see the same data.
        sharedPreferences = context.getSharedPreferences(SHAREDPREF_NAME, 0);
    }

    public static AppSharedPreferences getInstance(Context _context) {
        // Keeping the application context rather than the caller's means the long-lived singleton
        // never holds on to a short-lived activity.
        context = _context.getApplicationContext();
        if (instance == null) {
            instance = new AppSharedPreferences(context);
        }
        return instance;
    }


    // Store the base url
    public void setBaseUrl(String baseUrl) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("baseUrl", baseUrl);
        // apply updates the in-memory copy at once and writes to disk in the background. A read
        // straight after this call already sees the new value, but several setters called in a row
        // are not saved as one unit.
        editor.apply();
    }


    public void setUserImageUrl(String imageUrl) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("imageUrl", imageUrl);
        editor.apply();
    }


    public String getUserImageUrl() {
        // With nothing saved, falls back to the same UrlProvider.host result that getBaseUrl uses,
        // computed again on each call from the fixed portal address.
        return sharedPreferences.getString("imageUrl", UrlProvider.host("https://portal.example"));
    }


    public void setUserName(String name) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("name", name);
        editor.apply();
    }


    public String getUserName() {
        return sharedPreferences.getString("name", "");
    }


    public void setEventTab(int tab) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved as an int; getEventTab boxes it into an Integer, so that getter never returns
        // null.
        editor.putInt("event", tab);
        editor.apply();
    }


    public Integer getEventTab() {
        // Returns 3 when no tab has been saved yet.
        return sharedPreferences.getInt("event", 3);
    }


    // Retrieve the base url
    public String getBaseUrl() {
        // Shares its default with getUserImageUrl, so before either is set both return the same
        // host value.
        return sharedPreferences.getString("baseUrl", UrlProvider.host("https://portal.example"));
    }


    public void setFCMId(String fcmId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved under the key "GCMId", which does not match the method name. The key string is
        // what links saved data to getFCMId, so changing it on one side only would lose existing
        // values.
        editor.putString("GCMId", fcmId);
        editor.apply();
    }


    public String getFCMId() {
        return sharedPreferences.getString("GCMId", "");
    }


    public void setGroupmentEmail(String groupmentEmail) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("GroupmentEmail", groupmentEmail);
        editor.apply();
    }


    public String getGroupmentEmail() {
        return sharedPreferences.getString("GroupmentEmail", "");
    }


    public void setEmailToken(String emailToken) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("EmailToken", emailToken);
        editor.apply();
    }


    public String getEmailToken() {
        return sharedPreferences.getString("EmailToken", "");
    }

//    Login token keys.

    public String getLoginToken() {
        // An empty string means no token has been saved, or that it was removed with
        // removePreferences("LoginToken").
        return sharedPreferences.getString("LoginToken", "");
    }

    public void setLoginToken(String LoginTokenWithAppCode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The value is saved exactly as given; nothing here splits, trims or checks it.
        editor.putString("LoginToken", LoginTokenWithAppCode);
        editor.apply();
    }

    public String getLoginTokenTimestamp() {
        // The token and its timestamp are separate keys with separate applies, so writing one
        // never updates the other; callers must set both to keep them matched.
        return sharedPreferences.getString("LoginTokenTimestamp", "");
    }

    public void setLoginTokenTimestamp(String LoginTokenTimestampWithAppCode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LoginTokenTimestamp", LoginTokenTimestampWithAppCode);
        editor.apply();
    }

    public boolean getIsLogin() {
        // false until setIsLogin(true) has been called, and again after the key is removed.
        return sharedPreferences.getBoolean("isLogin", false);
    }

    public void setIsLogin(boolean isLogin) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isLogin", isLogin);
        editor.apply();
    }

    public void setLoginUrl(String url) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("loginUrl", url);
        editor.apply();
    }

    public String getLoginUrl() {
        return sharedPreferences.getString("loginUrl", "");
    }

    public void setStudentId(String studentId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("StudentId", studentId);
        editor.apply();
    }

    public String getStudentId() {
        return sharedPreferences.getString("StudentId", "");
    }

    public void setHeaderColor(String color) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("HeaderColor", color);
        editor.apply();
    }

    public String getHeaderColor() {
        // Falls back to the colour text "#0584C7". The value is stored as plain text, so callers
        // must parse it, and a bad saved string reaches them unchanged.
        return sharedPreferences.getString("HeaderColor", "#0584C7");
    }

    public String getGoogleAnalyticsUA() {
        // Reads the key "ua", which setGoogleAnalyticsUA writes further down.
        return sharedPreferences.getString("ua", "");
    }


    public String getHeaderLogoUrl() {
        return sharedPreferences.getString("headerUrl", "");
    }

    public void setHeaderLogoUrl(String logoUrl) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // "headerUrl" is a separate key from "logo_url" used by setLogo_Url, so the two logo
        // values are set independently.
        editor.putString("headerUrl", logoUrl);
        editor.apply();
    }

    public String getNewsUrl() {
        return sharedPreferences.getString("newsUrl", "");
    }

    public void setNewsUrl(String newsUrl) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("newsUrl", newsUrl);
        editor.apply();
    }

    public String getSocialUrl() {
        return sharedPreferences.getString("socialUrl", "");
    }

    public void setSocialUrl(String socialUrl) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("socialUrl", socialUrl);
        editor.apply();
    }

    public void setGoogleAnalyticsUA(String ua) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ua", ua);
        editor.apply();
    }

//Device directories for media

    public String getImageDirectory() {
        // The path is saved as plain text; nothing here checks that the directory exists or is
        // writable.
        return sharedPreferences.getString("imageDirectory", "");
    }

    public void setImageDirectory(String directory) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("imageDirectory", directory);
        editor.apply();
    }

    public String getVideoDirectory() {
        // Kept separate from the image directory; each returns an empty string until its own
        // setter runs.
        return sharedPreferences.getString("videoDirectory", "");
    }

    public void setVideoDirectory(String directory) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("videoDirectory", directory);
        editor.apply();
    }

    public String getSchoolCode() {
        return sharedPreferences.getString("SchoolCode", "");
    }

    public void setSchoolCode(String schoolCode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SchoolCode", schoolCode);
        editor.apply();
    }

    public void setCardCount(int cardcount) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The count lives under its own key. setCardNo and removePreferences do not change it, so
        // callers must keep it matched to the card entries they save.
        editor.putInt("cardcount", cardcount);
        editor.apply();
    }

    public int getCardCount() {
        return sharedPreferences.getInt("cardcount", 0);
    }

    // Card numbers are stored under caller-supplied keys
    public void setCardNo(String card, String cardcount) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The value comes first and the key second: setCardNo("abc", "card0") stores "abc" under
        // the key "card0", which getCardNo("card0") then returns.
        editor.putString(cardcount, card);
        editor.apply();
    }

    public String getCardNo(String cardcount) {
        // Reads any key the caller names, including the fixed keys used elsewhere; an unknown key
        // gives an empty string.
        return sharedPreferences.getString(cardcount, "");
    }

    public void removePreferences(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Deletes whichever key is named, fixed or caller-made, so its getter goes back to its
        // default; removing a key that is absent changes nothing.
        editor.remove(value).apply();
    }

    // Create for user email address

    public void setUserEmail(String email) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("useremail", email);
        editor.apply();
    }

    public String getUserEmail() {
        return sharedPreferences.getString("useremail", "");
    }

    public void setStatusProgress(boolean pro) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved under the generic key "status", so no other method may reuse that name for
        // different data.
        editor.putBoolean("status", pro);
        editor.apply();
    }

    public boolean getStatusProgress() {
        return sharedPreferences.getBoolean("status", false);
    }

//    Vinotag eventid

    public void setVINOEventID(String eventID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("vinoeventid", eventID);
        // Key "vinoeventid"; an empty string means none has been saved.
        editor.apply();
    }

    public String getVINOEventID() {
        return sharedPreferences.getString("vinoeventid", "");
    }

    //    Facebook Access Token AND User ID..

    public void setFacebookAccessToken(String fbaccesstoken) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Each social value in this group is its own key, so clearing one, for example through
        // removePreferences, leaves the others in place.
        editor.putString("fbaccesstoken", fbaccesstoken);
        editor.apply();
    }

    public String getFacebookAccessToken() {
        return sharedPreferences.getString("fbaccesstoken", "");
    }

    public void setFacebookUserID(String fbuserid) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fbuserid", fbuserid);
        editor.apply();
    }

    public String getFacebookUserID() {
        return sharedPreferences.getString("fbuserid", "");
    }

    public void setFacebookUserName(String fbusername) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fbusername", fbusername);
        editor.apply();
    }

    public String getFacebookUserName() {
        return sharedPreferences.getString("fbusername", "");
    }

    public String getInstaAccessToken() {
        return sharedPreferences.getString("instaaccesstoken", "");
    }

    public void setInstaAccessToken(String instaaccesstoken) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("instaaccesstoken", instaaccesstoken);
        editor.apply();
    }

    public String getInstaUserID() {
        return sharedPreferences.getString("instauserid", "");
    }

    public void setInstaUserID(String instauserid) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("instauserid", instauserid);
        editor.apply();
    }

    public String getTwiterUserID() {
        // Reads the same "twitteruserid" key that the setter below writes.
        return sharedPreferences.getString("twitteruserid", "");
    }

    /**
     * Stored under "twitteruserid".
     */
    public void setTwiterUserID(String twitterUserId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("twitteruserid", twitterUserId);
        editor.apply();
    }

    public String getTwitterAccessToken() {
        return sharedPreferences.getString("twitteraccesstoken", "");
    }

    public void setTwitterAccessToken(String twitterAccessToken) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("twitteraccesstoken", twitterAccessToken);
        editor.apply();
    }

    public void setLinkedInAccessToken(String linkedInAccessToken) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key "linkedinaccessToken" mixes upper and lower case. Lookups are case-sensitive, so
        // the getter below must use exactly the same spelling.
        editor.putString("linkedinaccessToken", linkedInAccessToken);
        editor.apply();
    }

    public String getLinkedInAccessToken() {
        return sharedPreferences.getString("linkedinaccessToken", "");
    }

//     Notification values

    public void setNotificationTypeId(String typeId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // "typeId" is separate from "deep_link_type_id", so notification and deep-link type ids
        // never overwrite each other.
        editor.putString("typeId", typeId);
        editor.apply();
    }

    public String getNotificationTypeId() {
        return sharedPreferences.getString("typeId", "");
    }

    public void setNotificationType(String type) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Short generic keys such as "type" and "message" share the file with every other value,
        // so any new key must avoid these names.
        editor.putString("type", type);
        editor.apply();
    }

    public String getNotificationType() {
        return sharedPreferences.getString("type", "");
    }

    public void setNotificationMessage(String message) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("message", message);
        editor.apply();
    }

    public String getNotificationMessage() {
        return sharedPreferences.getString("message", "");
    }

    public void setNotification(boolean notification) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("notification", notification);
        editor.apply();
    }

    public Boolean getNotification() {
        // Boxed from getBoolean with a false default, so this never returns null.
        return sharedPreferences.getBoolean("notification", false);
    }


    public void setNotificationHomeUrl(String url) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes "homeurl", which getNotificationHomeUrl reads further down the class.
        editor.putString("homeurl", url);
        editor.apply();
    }

    public int getApp_ID() {
        // 0 when no app id has been saved.
        return sharedPreferences.getInt("app_id", 0);
    }

    public void setApp_ID(int app_id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("app_id", app_id);
        editor.apply();
    }

    public int getAppUserVal() {
        // Reads the int under "first_time_openingapp"; it is 0 until setAppUserVal stores a value.
        return sharedPreferences.getInt("first_time_openingapp", 0);
    }

    public void setAppUserVal(int first_time_openingapp) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("first_time_openingapp", first_time_openingapp);
        editor.apply();
    }

    public int getSelectedGroup() {
        // 0 when no group has been selected and saved.
        return sharedPreferences.getInt("selected_group", 0);
    }

    public void setSelectedGroup(int selected_group) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("selected_group", selected_group);
        editor.apply();
    }

    public String getNotificationHomeUrl() {
        return sharedPreferences.getString("homeurl", "");
    }

    public String getInstanceID() {
        return sharedPreferences.getString("instanceID", "");
    }

    public void setInstanceID(String instanceID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("instanceID", instanceID);
        editor.apply();
    }

    public String getScreenType() {
        // "ScreenType" is separate from "deep_link_screen_type", so the two screen values are kept
        // apart.
        return sharedPreferences.getString("ScreenType", "");
    }

    public void setScreenType(String ScreenType) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ScreenType", ScreenType);
        editor.apply();
    }

    public boolean getSideMenu() {
        // false until setSideMenu runs.
        return sharedPreferences.getBoolean("appsidemenu", false);
    }

    public void setSideMenu() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Always writes true and takes no argument, so the flag returns to false only if the key
        // is removed, for example with removePreferences("appsidemenu").
        editor.putBoolean("appsidemenu", true);
        editor.apply();
    }

    public String getSideMenuNoti() {
        return sharedPreferences.getString("appsidemenunoti", "");
    }

    public void setSideMenuNoti(String sidemenu) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("appsidemenunoti", sidemenu);
        editor.apply();
    }

    public void setheaderValue(String text) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved under "headertext", the same key getHeader reads; the two methods do not follow
        // the same naming pattern.
        editor.putString("headertext", text);
        editor.apply();
    }

    public String getHeader() {
        return sharedPreferences.getString("headertext", "");
    }

    public void setChatId(String chatid) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("chatid", chatid);
        editor.apply();
    }

    public String getChatId() {
        // An empty string means no chat id has been saved.
        return sharedPreferences.getString("chatid", "");
    }

    public int getAllowConnect() {
        // Kept as an int rather than a boolean, and 0 when unset; the same holds for light_topbar
        // and display_group_name below.
        return sharedPreferences.getInt("allow_connect", 0);
    }

    public void setAllowConnect(int allow_connect) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("allow_connect", allow_connect);
        editor.apply();
    }

    public int getLightTopbar() {
        return sharedPreferences.getInt("light_topbar", 0);
    }

    public void setLightTopbar(int light_topbar) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("light_topbar", light_topbar);
        editor.apply();
    }

    public String getLogo_url() {
        // "logo_url" is a different key from the "headerUrl" used by the header logo methods.
        return sharedPreferences.getString("logo_url", "");
    }

    public void setLogo_Url(String logo_url) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("logo_url", logo_url);
        editor.apply();
    }

    public int getDisplay_Group_Name() {
        return sharedPreferences.getInt("display_group_name", 0);
    }

    public void setDisplay_Group_Name(int display_group_name) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("display_group_name", display_group_name);
        editor.apply();
    }

    public String getSchoolName() {
        return sharedPreferences.getString("schoolname", "");
    }

    public void setSchoolName(String name) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("schoolname", name);
        editor.apply();
    }

    public boolean getIsAppSelected() {
        // false until the setter below stores true.
        return sharedPreferences.getBoolean("isAppSelected", false);
    }

    public void setIsAppSelected(boolean isAppSelected) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAppSelected", isAppSelected);
        editor.apply();
    }

    // if language string is saved, it returns it. else, it returns the default value "en-US".
     public void setLocale(String locale) {
       SharedPreferences.Editor editor = sharedPreferences.edit();
       editor.putString("locale", locale);
       editor.apply();
     }

    public String getLocale() {
       // The text is returned unchanged; nothing here checks that it is a valid language tag.
       return sharedPreferences.getString("locale", "en-US");
    }


    // set values for when user logs in from deep links
    public void setDeepLinkAppCode(String appCode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Each deep-link field is its own key with its own apply, so the group is never saved as
        // one unit, and older values stay until they are overwritten or removed.
        editor.putString("deep_link_app_code", appCode);
        editor.apply();
    }

    // get values for when user logs in from deep links
    public String getDeepLinkAppCode() {
        return sharedPreferences.getString("deep_link_app_code", "");
    }

    public void setDeepLinkHost(String host) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved independently of the app code; a fresh deep link that skips this setter leaves the
        // previous host in place.
        editor.putString("deep_link_host", host);
        editor.apply();
    }

    // get values for when user logs in from deep links
    public String getDeepLinkHost() {
        return sharedPreferences.getString("deep_link_host", "");
    }

    public void setDeepLinkScreenType(String screenType) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Separate from "ScreenType", so saving a deep-link screen type does not change the
        // regular screen type.
        editor.putString("deep_link_screen_type", screenType);
        editor.apply();
    }

    // get values for when user logs in from deep links
    public String getDeepLinkScreenType() {
        return sharedPreferences.getString("deep_link_screen_type", "");
    }

    public void setDeepLinkWebviewUrl(String url) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The URL is saved as plain text; nothing here checks its format.
        editor.putString("deep_link_webview_url", url);
        editor.apply();
    }

    // get values for when user logs in from deep links
    public String getDeepLinkWebviewUrl() {
        return sharedPreferences.getString("deep_link_webview_url", "");
    }


    // marks whether the app is in deeplink branching.
    public void setIsFromDeepLink(boolean isFromDeepLink) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Key "from_deep_link", independent of "from_deep_linked_screen"; each one must be set or
        // cleared on its own.
        editor.putBoolean("from_deep_link", isFromDeepLink);
        editor.apply();
    }

    // if the app is in deeplink branching, this return's true and false if not.
    public boolean getIsFromDeepLink() {
        return sharedPreferences.getBoolean("from_deep_link", false);
    }

    // set true, if have successfully navigated to any deep link screen
    public void setIsFromDeepLinkedScreen(boolean isDeepLinkedScreenChecked) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Defaults to false, so a fresh install reports that no deep-linked screen has been
        // reached.
        editor.putBoolean("from_deep_linked_screen", isDeepLinkedScreenChecked);
        editor.apply();
    }

    // we will check this value to see if a screen has been deeplinked
    public boolean getIsFromDeepLinkedScreen() {
        return sharedPreferences.getBoolean("from_deep_linked_screen", false);
    }

    public void setDeepLinkTypeId(String typeId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // An empty string comes back when no deep-link type id is saved.
        editor.putString("deep_link_type_id", typeId);
        editor.apply();
    }

    public String getDeepLinkTypeId() {
        return sharedPreferences.getString("deep_link_type_id", "");
    }
    public void setQRScanSound(boolean isQRScanSound) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The scan sound and scan vibration settings both default to false, so neither is on until
        // it is saved as true.
        editor.putBoolean("QRScanSound", isQRScanSound);
        editor.apply();

    }
    public boolean getQRScanSound() {
        return sharedPreferences.getBoolean("QRScanSound", false);
    }
    public void setQRScanVibration(boolean isQRScanVibration) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("QRScanVibration", isQRScanVibration);
        editor.apply();
    }
    public boolean getQRScanVibration() {
        return sharedPreferences.getBoolean("QRScanVibration", false);
    }
    public void setFromCheckinAttendees(boolean fromCheckinAttendees) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Key "fromCheckinAttendees"; false until set.
        editor.putBoolean("fromCheckinAttendees", fromCheckinAttendees);
        editor.apply();
    }
    public boolean getFromCheckinAttendees() {
        return sharedPreferences.getBoolean("fromCheckinAttendees", false);
    }

    public void setTranslationLastUpdated(String translationDate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The date is kept as text exactly as given, and is empty when never saved, so callers
        // must handle "" before parsing it.
        editor.putString("translationLastUpdate", translationDate);
        editor.apply();
    }

    public String getTranslationLastUpdated() {
        return sharedPreferences.getString("translationLastUpdate", "");
    }

    public void setLandlingPage(String pageName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved under "pageName"; getLandlingPage reads it further down.
        editor.putString("pageName", pageName);
        editor.apply();
    }
    public int getBottomMenuStatus() {
        // 0 when no bottom menu status has been saved.
        return sharedPreferences.getInt("statusbottom",0);
    }

    public void setBottomMenuStatus(int status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("statusbottom", status);
        editor.apply();
    }

    public String getLandlingPage() {
        String landingPage =  sharedPreferences.getString("pageName", "home");
        // Both a missing key and a saved empty string give "home": with "" stored, the check turns
        // it into "home", while "events" comes back unchanged.
        return landingPage.equalsIgnoreCase("") ? "home" : landingPage;
    }

    public void showPostIcon(String postIcon) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Despite its name this is a setter, saving the text under "showPostIcon" for
        // getShowPostIcon to read.
        editor.putString("showPostIcon",postIcon);
        editor.apply();
    }

    public String getShowPostIcon() {
        return sharedPreferences.getString("showPostIcon","");
    }

    public void setAppRating(boolean israting) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isRating", israting);
        editor.apply();
    }
    public boolean getAppRating() {
        // false until setAppRating(true) has been called.
        return sharedPreferences.getBoolean("isRating", false);
    }

    public void setRatingCount(int ratingcount) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The count and the threshold are separate keys, and both default to 0, so with nothing
        // saved the count already equals the threshold.
        editor.putInt("ratingCount", ratingcount);
        editor.apply();
    }

    public int getRatingCount() {
        return sharedPreferences.getInt("ratingCount", 0);
    }

    public void setRatingThreshold(int ratingThreshold) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ratingThreshold", ratingThreshold);
        editor.apply();
    }

    public int getRatingThreshold() {
        // 0 when no threshold has been saved.
        return sharedPreferences.getInt("ratingThreshold", 0);
    }

}
