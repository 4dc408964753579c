package com.elsatix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one SharedPreferences file named SHAREDPREF_NAME. Every getter returns a fixed
 * default when its key is absent, so callers can't tell a stored default value from a key that was
 * never written.
 */
public class AppSharedPreferencesImagePicker {
	private static AppSharedPreferencesImagePicker instance;

	private static Context context;
	private final String SHAREDPREF_NAME = "CGAppPreferences";
	private SharedPreferences sharedPreferences;

	// Constructor
	private AppSharedPreferencesImagePicker() {
	}

	/**
	 * This constructor is public, so callers can bypass getInstance. Each such object still reads
	 * and writes the same "CGAppPreferences" file, because the name is fixed and the mode is
	 * private.
	 */
	public AppSharedPreferencesImagePicker(Context context) {

		// MODE_PRIVATE restricts the file to this app's user ID. The name must stay
		// "CGAppPreferences", or values saved before a rename will no longer be found.
		sharedPreferences = context.getSharedPreferences(SHAREDPREF_NAME,
				Context.MODE_PRIVATE);
	}

	// Returns the shared instance of this class
	public static AppSharedPreferencesImagePicker getInstance(Context context) {
		// The static context is replaced on every call, even when the existing instance is
		// returned, but the instance keeps the preferences it got from the first caller's context.
		// A later context has no effect on where values are read or written.
		AppSharedPreferencesImagePicker.context = context.getApplicationContext();
		// There is no synchronization, so two threads calling at once on first use can each build
		// an instance. Both point at the same preferences file, so the data stays the same, but
		// the static field keeps only the last one.
		if (instance == null) {
			instance = new AppSharedPreferencesImagePicker(context);
		}
		return instance;
	}

	public void setBaseUrl(String url) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("baseUrl", url);
		// apply() commits to memory at once and writes to disk in the background, so a get right
		// after a set sees the new value, but a crash before the write finishes can lose it. Every
		// setter in this class follows this pattern.
		editor.apply();
	}

	public void setUserImageUrl(String url) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("imageUrl", url);
		editor.apply();

	}

	/**
	 * @return This function returns user image url
	 */
	public String getUserImageUrl() {
		// When the image URL was never set, this returns the same placeholder as getBaseUrl, not
		// an empty string, so an empty check on the result will not detect "unset".
		return this.sharedPreferences.getString("imageUrl", "https://all.portal.example");
	}

	public void setUserName(String name) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("name", name);
		editor.apply();

	}

	/**
	 * @return This function returns user name
	 */
	public String getUserName() {
		return this.sharedPreferences.getString("name", "");
	}


	/**
	 * @return This function returns String baseurl for the app
	 */
	public String getBaseUrl() {
		// The default is a non-empty URL, so an unset base URL never shows up as "" to callers.
		return this.sharedPreferences.getString("baseUrl", "https://all.portal.example");
	}

	/**
	 * Stored as the "GCMId" string as is.
	 */
	public void setGCMId(String gcmId) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("GCMId", gcmId);
		editor.apply();
	}

	public String getGCMId() {
		return this.sharedPreferences.getString("GCMId", "");
	}

	public void setLoginToken(String token) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("LoginToken", token);
		editor.apply();
	}

	public void setGroupmentEmail(String email) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("GroupmentEmail", email);
		editor.apply();
	}

	public String getGroupmentEmail() {
		return this.sharedPreferences.getString("GroupmentEmail", "");
	}

	public void setEmailToken(String emailToken) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("EmailToken", emailToken);
		editor.apply();
	}

	public String getEmailToken() {
		return this.sharedPreferences.getString("EmailToken", "");
	}

	public String getLoginToken() {
		return this.sharedPreferences.getString("LoginToken", "");
	}

	/**
	 * @return This function returns isLogin True or false
	 */
	public boolean getIsLogin() {
		// Returns false until setIsLogin(true) has been applied.
		return this.sharedPreferences.getBoolean("isLogin", false);
	}

	/**
	 * @param value This function sets isLogin value
	 */
	public void setIsLogin(boolean value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isLogin", value);
		editor.apply();
	}

	/**
	 * @param url This function sets Login Url
	 */
	public void setLoginUrl(String url) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("loginUrl", url);
		editor.apply();
	}

	/**
	 * @return This function returns LoginUrl
	 */
	public String getLoginUrl() {
		return this.sharedPreferences.getString("loginUrl", "");
	}

	/**
	 * @param studentId This function sets users StudentId
	 */
	public void setStudentId(String studentId) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("StudentId", studentId);
		editor.apply();
	}

	/**
	 * @return This function returns user StudentId name
	 */
	public String getStudentId() {
		return this.sharedPreferences.getString("StudentId", "");
	}

	/**
	 * @param color This function sets header color
	 */
	public void setHeaderColor(String color) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("HeaderColor", color);
		editor.apply();
	}

	/**
	 * @return This function returns header color
	 */
	public String getHeaderColor() {
		// Unset color defaults to "#0584C7", a six-digit hex string. Any value stored here should
		// use a form the reader can parse the same way.
		return this.sharedPreferences.getString("HeaderColor", "#0584C7");
	}

	/**
	 * @return This function returns Google analytics UA
	 */
	public String getGoogleAnalyticsUA() {
		return this.sharedPreferences.getString("ua", "");
	}

	/**
	 * @return This function returns header logo url
	 */
	public String getHeaderLogoUrl() {
		return this.sharedPreferences.getString("headerUrl", "");
	}

	/**
	 * @param headerLogoUrl This function sets header logo url
	 */
	public void setHeaderLogoUrl(String headerLogoUrl) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("headerUrl", headerLogoUrl);
		editor.apply();
	}

	/**
	 * @return this function returns NewsUrl
	 */
	public String getNewsUrl() {
		return this.sharedPreferences.getString("newsUrl", "");
	}

	/**
	 * @param newUrl this function sets NewsUrl
	 */
	public void setNewsUrl(String newUrl) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("newsUrl", newUrl);
		editor.apply();
	}


	/**
	 * @return this function returns SocialUrl
	 */
	public String getSocialUrl() {
		return this.sharedPreferences.getString("socialUrl", "");
	}

	/**
	 * @param socUrl this function sets SocialUrl
	 */
	public void setSocialUrl(String socUrl) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("socialUrl", socUrl);
		editor.apply();
	}

	/**
	 * @param googleAnalyticsUA This function sets Google analytics UA
	 */
	public void setGoogleAnalyticsUA(String googleAnalyticsUA) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("ua", googleAnalyticsUA);
		editor.apply();
	}

	/**
	 * @return This function returns Image Directory
	 */
	public String getImageDirectory() {
		return this.sharedPreferences.getString("imageDirectory", "");
	}

	/**
	 * @param directory This function sets Image Directory
	 */
	public void setImageDirectory(String directory) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("imageDirectory", directory);
		editor.apply();
	}

	/**
	 * @return This function returns School Code
	 */
	public String getSchoolCode() {
		return this.sharedPreferences.getString("SchoolCode", "");
	}

	/**
	 * @param code This function sets School Code
	 */
	public void setSchoolCode(String code) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("SchoolCode", code);
		editor.apply();
	}


	/**
	 * @param cardcount This function sets card count
	 */
	public void setCardCount(int cardcount) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putInt("cardcount", cardcount);
		editor.apply();
	}

	/**
	 * @return This function returns Card count
	 */
	public int getCardCount() {
		return this.sharedPreferences.getInt("cardcount", 0);
	}

	/**
	 * @param cardNo This function sets Card number
	 */
	public void setCardNo(String cardNo, String cardCount) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString(cardCount, cardNo);
		editor.apply();
	}

	/**
	 * @return This function returns Card number
	 */
	public String getCardNo(String cardCount) {
		// Reads back whatever string is stored under the key cardCount, returning "" if none. The
		// lookup is not tied to getCardCount.
		return this.sharedPreferences.getString(cardCount, "");
	}

	/**
	 * @param key This function removes sharedpreferences key
	 */
	public void removePreferences(String key) {
		// Removes any key in the file, including the fixed ones used by the getters. Those getters
		// then return their defaults again.
		sharedPreferences.edit().remove(key).apply();
	}

	/**
	 * @param email   This function sets users Email
	 */
	public void setUserEmail(String email) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("useremail", email);
		editor.apply();
	}

	/**
	 * @return This function returns user Email
	 */
	public String getUserEmail() {
		return this.sharedPreferences.getString("useremail", "");
	}

	/**
	 * @param status  This function Sets Status Progress
	 */
	public void setStatusProgress(boolean status) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putBoolean("status", status);
		editor.apply();
	}

	/**
	 * @return This function returns True if in status progress or else returns false
	 */
	public boolean getStatusProgress() {
		return this.sharedPreferences.getBoolean("status", false);
	}

	/**
	 * @param vinoeventid  This function Sets VINO EventID
	 */
	public void setVINOEventID(String vinoeventid) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("vinoeventid", vinoeventid);
		editor.apply();
	}

	/**
	 * @return This function returns VINOEventID
	 */
	public String getVINOEventID() {
		return this.sharedPreferences.getString("vinoeventid", "");
	}

	/**
	 * @param accesstoken  This function Sets FB Access Token
	 */
	public void setFacebookAccessToken(String accesstoken) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("fbaccesstoken", accesstoken);
		editor.apply();
	}

	/**
	 * @return This function returns FB Access Token
	 */
	public String getFacebookAccessToken() {
		return this.sharedPreferences.getString("fbaccesstoken", "");
	}

	/**
	 * @param userID  This function Sets FB User Id
	 */
	public void setFacebookUserID(String userID) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("fbuserid", userID);
		editor.apply();
	}

	/**
	 * @return This function returns FB User ID
	 */
	public String getFacebookUserID() {
		return this.sharedPreferences.getString("fbuserid", "");
	}

	/**
	 * @param name  This function Sets FB User name
	 */
	public void setFacebookUserName(String name) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("fbusername", name);
		editor.apply();
	}

	/**
	 * @return This function returns FB User Name
	 */
	public String getFacebookUserName() {
		return this.sharedPreferences.getString("fbusername", "");
	}

	/**
	 * @return This function returns Instagram Access Token
	 */
	public String getInstaAccessToken() {
		return this.sharedPreferences.getString("instaaccesstoken", "");
	}

	/**
	 * @param accesstoken  This function Sets Instagram Access Token
	 */
	public void setInstaAccessToken(String accesstoken) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("instaaccesstoken", accesstoken);
		editor.apply();
	}

	/**
	 * @return This function returns Instagram User Id
	 */
	public String getInstaUserID() {
		return this.sharedPreferences.getString("instauserid", "");
	}

	/**
	 * @param userID  This function Sets Instagram User ID
	 */
	public void setInstaUserID(String userID) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("instauserid", userID);
		editor.apply();
	}

	/**
	 * @return This function returns Twitter User Id
	 */
	public String getTwiterUserID() {
		return this.sharedPreferences.getString("twitteruserid", "");
	}

	/**
	 * @param userID  This function Sets Twitter User ID
	 */
	public void setTwiterUserID(String userID) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("twitteruserid", userID);
		editor.apply();
	}

	/**
	 * @return This function returns Twitter Access Token
	 */
	public String getTwitterAccessToken() {
		return this.sharedPreferences.getString("twitteraccesstoken", "");
	}

	/**
	 * @param accessToken  This function Sets Twitter Access Token
	 */
	public void setTwitterAccessToken(String accessToken) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("twitteraccesstoken", accessToken);
		editor.apply();
	}

	/**
	 * @param token  This function Sets LinkedIn User Access Token
	 */
	public void setLinkedInAccessToken(String token) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("linkedinaccessToken", token);
		editor.apply();
	}

	/**
	 * @return This function returns LinkedIn User Access Token
	 */
	public String getLinkedInAccessToken() {
		return this.sharedPreferences.getString("linkedinaccessToken", "");
	}

	/**
	 * @param typeId  This function Sets Type Id
	 */
	public void setNotificationTypeId(String typeId) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("typeId", typeId);
		editor.apply();
	}

	/**
	 * @return This function returns Type Id
	 */
	public String getNotificationTypeId() {
		return this.sharedPreferences.getString("typeId", "");
	}

	/**
	 * @param type  This function Sets Type
	 */
	public void setNotificationType(String type) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("type", type);
		editor.apply();
	}

	/**
	 * @return This function returns Type
	 */
	public String getNotificationType() {
		return this.sharedPreferences.getString("type", "");
	}

	/**
	 * @param mess  This function Sets message
	 */
	public void setNotificationMessage(String mess) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("message", mess);
		editor.apply();
	}

	/**
	 * @return This function returns message
	 */
	public String getNotificationMessage() {
		return this.sharedPreferences.getString("message", "");
	}

	/**
	 * @param notipresent This function Sets notification
	 */
	public void setNotification(boolean notipresent) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putBoolean("notification", notipresent);
		editor.apply();
	}

	/**
	 * @return This function returns True if notification present or else returns false
	 */
	public Boolean getNotification() {
		// The boxed Boolean is auto-boxed from getBoolean, so it is never null here.
		return this.sharedPreferences.getBoolean("notification", false);
	}

	/**
	 * @param url This function sets notifications url
	 */
	public void setNotificationHomeUrl(String url) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("homeurl", url);
		editor.apply();
	}

	/*********  Firstime opening App *****************/

	public int getApp_ID() {
		// 0 means never set. Callers can't tell it apart from a stored 0.
		return this.sharedPreferences.getInt("app_id", 0);
	}

	public void setApp_ID(int value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("app_id", value);
		editor.apply();
	}

	public int getAppUserVal() {
		// Starts at 0 on a fresh install. The name suggests a first-launch marker, but the class
		// itself attaches no meaning to values beyond storing the int.
		return this.sharedPreferences.getInt("first_time_openingapp", 0);
	}

	public void setAppUserVal(int value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("first_time_openingapp", value);
		editor.apply();
	}

	public int getSelectedGroup() {
		return this.sharedPreferences.getInt("selected_group", 0);
	}

	public void setSelectedGroup(int value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("selected_group", value);
		editor.apply();
	}

	/**
	 * @return This function returns Notification Home Url
	 */
	public String getNotificationHomeUrl() {
		return this.sharedPreferences.getString("homeurl", "");
	}

	/**
	 * @return This function returns InstanceId
	 */
	public String getInstanceID() {
		return this.sharedPreferences.getString("instanceID", "");
	}

	/**
	 * @param id This function sets InstanceId
	 */
	public void setInstanceID(String id) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("instanceID", id);
		editor.apply();
	}

	/**
	 * @return This function returns the side menu flag
	 */
	public boolean getSideMenu() {
		return sharedPreferences.getBoolean("appsidemenu", false);
	}

	/**
	 * This function sets the side menu flag to true
	 */
	public void setSideMenu() {
		// There is no way to clear this flag except removePreferences("appsidemenu"). Once set,
		// getSideMenu returns true from then on.
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putBoolean("appsidemenu", true);
		editor.apply();
	}

	/**
	 * @return This function returns menu noti value
	 */
	public String getSideMenuNoti() {
		return sharedPreferences.getString("appsidemenunoti", "");
	}

	/**
	 * @param value This function sets menu noti value
	 */
	public void setSideMenuNoti(String value) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("appsidemenunoti", value);
		editor.apply();
	}

	/**
	 * @param value This function sets header text value
	 */
	public void setheaderValue(String value) {
		// The setter name differs from its getter, getHeader. Both use the key "headertext".
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("headertext", value);
		editor.apply();
	}

	/**
	 * @return This function returns headerText
	 */
	public String getHeader() {
		return sharedPreferences.getString("headertext", "");
	}

	/**
	 * @param id This function sets Chat ID in shared preferences
	 */
	public void setChatId(String id) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("chatid", id);
		editor.apply();
	}

	/**
	 * @return This function return chat ID
	 */
	public String getChatId() {
		return sharedPreferences.getString("chatid", "");
	}

	/**
	 * @return This function returns Allow Connect status
	 */
	public int getAllowConnect() {
		return this.sharedPreferences.getInt("allow_connect", 0);
	}

	/**
	 * @param value This function sets allow connect
	 */
	public void setAllowConnect(int value) {

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("allow_connect", value);
		editor.apply();
	}


	public int getLightTopbar() {
		return this.sharedPreferences.getInt("light_topbar", 0);
	}

	public void setLightTopbar(int val) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("light_topbar", val);
		editor.apply();
	}

	/**
	 * @return This function returns display group name value
	 */
	public int getDisplay_Group_Name() {
		// The setter's doc expects 0 or 1, but any int is stored as is. Unset reads as 0.
		return this.sharedPreferences.getInt("display_group_name", 0);
	}

	/**
	 * @param value This function sets display group name with 0 or 1
	 */
	public void setDisplay_Group_Name(int value) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putInt("display_group_name", value);
		editor.apply();
	}

	public String getSchoolName() {
		return this.sharedPreferences.getString("schoolname", "");
	}

	public void setSchoolName(String schoolName) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("schoolname", schoolName);
		editor.apply();
	}

	public boolean getIsAppSelected() {
		return this.sharedPreferences.getBoolean("isAppSelected", false);
	}

	public void setIsAppSelected(boolean aBoolean) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putBoolean("isAppSelected", aBoolean);
		editor.apply();
	}

	public void setLocale(String locale) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("locale", locale);
		editor.apply();
	}

	/**
	 * @return This function return locale
	 */
	public String getLocale() {
		// An unset locale reads as "en-US", a hyphenated language tag. Stored values should keep
		// that form for readers that parse it.
		return this.sharedPreferences.getString("locale", "en-US");
	}

	public void setDeepLinkAppCode(String appCode) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("deep_link_app_code", appCode);
		editor.apply();
	}

	public String getDeepLinkAppCode() {
		return this.sharedPreferences.getString("deep_link_app_code", "");
	}

	public void setDeepLinkScreenType(String screenType) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("deep_link_screen_type", screenType);
		editor.apply();
	}

	public String getDeepLinkScreenType() {
		return this.sharedPreferences.getString("deep_link_screen_type", "");
	}

	public void setDeepLinkWebviewUrl(String webviewUrl) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("deep_link_webview_url", webviewUrl);
		editor.apply();
	}

	public String getDeepLinkWebviewUrl() {
		return this.sharedPreferences.getString("deep_link_webview_url", "");
	}

	/**
	 * This flag and from_deep_linked_screen are separate keys. Setting one does not change the
	 * other.
	 */
	public void setIsFromDeepLink(boolean aBoolean) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putBoolean("from_deep_link", aBoolean);
		editor.apply();
	}

	public boolean getIsFromDeepLink() {
		return this.sharedPreferences.getBoolean("from_deep_link", false);
	}

	public void setIsFromDeepLinkedScreen(boolean aBoolean) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putBoolean("from_deep_linked_screen", aBoolean);
		editor.apply();
	}

	public boolean getIsFromDeepLinkedScreen() {
		return this.sharedPreferences.getBoolean("from_deep_linked_screen", false);
	}

	public void setDeepLinkTypeId(String typeId) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString("deep_link_type_id", typeId);
		editor.apply();
	}

	public String getDeepLinkTypeId() {
		return this.sharedPreferences.getString("deep_link_type_id", "");
	}
}
