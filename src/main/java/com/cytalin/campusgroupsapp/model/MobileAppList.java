/*
 * Serializable configuration record for one app entry. Its private fields are reached only through
 * paired getters and setters that store and return values as they are, with no validation,
 * defaults or derived state. The eight int fields default to 0 and every String defaults to null,
 * so callers must null-check text values such as URLs before using them. Flags are not uniform
 * either: facebook_login and hide_bottom_menu are Strings, while linkedin_login, sso_only and
 * light_topbar are ints.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;

public class MobileAppList implements Serializable{
    private String landingPage;
    private String redirect_url;
    private String event_id;
    /**
     * An int, so any leading zeros in a value are lost once it is stored here.
     */
    private int otp;
    private String school_name;
    private String logo_url;
    private String login_photo_url;
    private String login_message;
    /**
     * A null URL is returned as null; nothing here substitutes a fallback.
     */
    private String webservice_url;
    private String network_name;
    private String code;
    private String auto_login_url;
    private String school_code;
    /**
     * Capitalized, unlike every other field, which is why its setter can assign it without
     * "this.".
     */
    private String LandingTab;
    private String sso_name;
    private String news_url;
    private String social_url;
    private String news_name;
    private String social_name;
    private String ua;
    private String mobile_logo;
    private String sub_title;
    /**
     * Kept as plain text; no color format is checked here.
     */
    private String top_bar_color;
    private String facebook_login;
    private String hide_bottom_menu;
    /**
     * An int id, whereas school_code and code are Strings.
     */
    private int app_id;
    private String section;
    private String sso_state;
    private int linkedin_login;
    /**
     * Exposed as getSsoOnly and setSsoOnly rather than the snake_case accessor names the other
     * fields use, so a search for getSso_only finds nothing.
     */
    private int sso_only;
    private int light_topbar;
    private int allow_connect;
    private int notif_count;
    private int display_group_name;

    /**
     * Returns 0 when never set, which looks the same as a stored 0.
     */
    public int getDisplay_group_name() {
        return display_group_name;
    }

    public void setDisplay_group_name(int display_group_name) {
        this.display_group_name = display_group_name;
    }

    public int getLight_topbar() {
        return light_topbar;
    }

    public void setLight_topbar(int light_topbar) {
        this.light_topbar = light_topbar;
    }

    public int getAllow_connect() {
        return allow_connect;
    }

    public void setAllow_connect(int allow_connect) {
        this.allow_connect = allow_connect;
    }

    /**
     * An int count that starts at 0; the setter accepts negative values unchanged.
     */
    public int getNotif_count() {
        return notif_count;
    }

    public void setNotif_count(int notif_count) {
        this.notif_count = notif_count;
    }

    /**
     * Returns the stored URL unchanged, or null if it was never set.
     */
    public String getAuto_login_url() {
        return auto_login_url;
    }

    public void setAuto_login_url(String auto_login_url) {
        this.auto_login_url = auto_login_url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNetwork_name() {
        return network_name;
    }

    public void setNetwork_name(String network_name) {
        this.network_name = network_name;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getSso_state() {
        return sso_state;
    }

    public void setSso_state(String sso_state) {
        this.sso_state = sso_state;
    }

    public String getWebservice_url() {
        return webservice_url;
    }

    public void setWebservice_url(String webservice_url) {
        this.webservice_url = webservice_url;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getLogin_message() {
        return login_message;
    }

    public void setLogin_message(String login_message) {
        this.login_message = login_message;
    }

    public String getSso_name() {
        return sso_name;
    }

    public void setSso_name(String sso_name) {
        this.sso_name = sso_name;
    }

    public String getMobile_logo() {
        return mobile_logo;
    }

    public void setMobile_logo(String mobile_logo) {
        this.mobile_logo = mobile_logo;
    }

    public String getLogin_photo_url() {
        return login_photo_url;
    }

    public void setLogin_photo_url(String login_photo_url) {
        this.login_photo_url = login_photo_url;
    }

    public String getSchool_code() {
        return school_code;
    }

    public void setSchool_code(String school_code) {
        this.school_code = school_code;
    }

    public String getTop_bar_color() {
        return top_bar_color;
    }

    public void setTop_bar_color(String top_bar_color) {
        this.top_bar_color = top_bar_color;
    }

    public String getLandingTab() {
        return LandingTab;
    }

    /**
     * Works without "this." only because the lowercase parameter differs from the capitalized
     * field; renaming the parameter to LandingTab would make this line assign the parameter to
     * itself.
     */
    public void setLandingTab(String landingTab) {
        LandingTab = landingTab;
    }

    public int getLinkedin_login() {
        return linkedin_login;
    }

    public void setLinkedin_login(int linkedin_login) {
        this.linkedin_login = linkedin_login;
    }

    /**
     * Returns a String even though linkedin_login is an int, so the two login flags are tested
     * differently.
     */
    public String getFacebook_login() {
        return facebook_login;
    }

    public void setFacebook_login(String facebook_login) {
        this.facebook_login = facebook_login;
    }

    public String getNews_url() {
        return news_url;
    }

    public void setNews_url(String news_url) {
        this.news_url = news_url;
    }

    public String getSocial_url() {
        return social_url;
    }

    public void setSocial_url(String social_url) {
        this.social_url = social_url;
    }

    public String getNews_name() {
        return news_name;
    }

    public void setNews_name(String news_name) {
        this.news_name = news_name;
    }

    public String getSocial_name() {
        return social_name;
    }

    public void setSocial_name(String social_name) {
        this.social_name = social_name;
    }


    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    /**
     * Returns 0 when the value was never set.
     */
    public int getOtp() {
        return otp;
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    /**
     * A String flag, so callers compare its text rather than testing a boolean.
     */
    public String getHide_bottom_menu() {
        return hide_bottom_menu;
    }

    public void setHide_bottom_menu(String hide_bottom_menu) {
        this.hide_bottom_menu = hide_bottom_menu;
    }

    /**
     * 0 when unset, which cannot be told apart from a real id of 0.
     */
    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public int getSsoOnly() {
        return sso_only;
    }

    /**
     * Assigns the int unchanged; the accessor name breaks the snake_case pattern, but the field it
     * writes is sso_only.
     */
    public void setSsoOnly(int sso_only) {
        this.sso_only = sso_only;
    }
}
