package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one sub-button of a side menu section; it carries the same keys as a menu button
 * (the important flag keeps the server's "imporant" spelling). Serializable like the MobileMenu
 * it travels in.
 */
public class MenuSubButtons implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("counter")
    private String counter;
    @SerializedName("colorized")
    private int colorized;
    @SerializedName("imporant")
    private int important;
    @SerializedName("active")
    private String active;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCounter() {
        return counter;
    }

    public int getColorized() {
        return colorized;
    }

    public int getImportant() {
        return important;
    }

    public String getActive() {
        return active;
    }
}
