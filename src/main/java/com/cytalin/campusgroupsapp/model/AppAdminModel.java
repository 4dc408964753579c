package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one row of the app admin menu ("mobile_admin"): its name and subtitle, icon,
 * counter badge, the section it is listed under (separator) and its type, which decides what a
 * tap opens (admin_user, app_color, invite, plans, app_builder, menu, share, logo_upload); url is
 * the page of "plans" and the shared text of "share".
 */
public class AppAdminModel {
    @SerializedName("name")
    private String name;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("counter")
    private String counter;
    @SerializedName("separator")
    private String separator;
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCounter() {
        return counter;
    }

    public String getSeparator() {
        return separator;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
