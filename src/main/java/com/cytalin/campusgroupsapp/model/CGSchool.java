/*
 * Serializable per-school settings: code, name, logos, subtitle, news, landing, webservice, social
 * and redirect urls, SSO and login text, and int switches for the bottom menu, Facebook and
 * LinkedIn login, OTP and forced update.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;

// MODEL CLASS : School
public class CGSchool implements Serializable {
    public String school_code;
    public String school_name;
    public String logo_url;
    public String mobile_logo;
    public String sub_title;
    public String news_url;
    public String landingPage;
    public String webservice_url;
    /**
     * Latitude and longitude are strings, so a caller must parse them before any numeric use.
     */
    public String latitude;
    public String longitude;
    public String social_url;
    public int app_id;
    public int hide_bottom_menu;
    public int facebook_login;
    public int linkedin_login;
    public int otp;
    public String ua;
    public String top_bar_color;
    public int display_group_name;
    public String sso_name;
    public String sso_state;
    public String redirect_url;
    public String login_message;
    public String login_photo_url;
    public int forceUpdate;
}
