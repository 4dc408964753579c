package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one button of a feed-top slider: a topic (type "topics") or one of the user's
 * groups (type "group"). isIcon 1 draws the icon on a circle of iconBgColor; selected marks the
 * topic whose feed is shown.
 */
public class FeedTopDataButton implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("is_icon")
    private int isIcon;
    @SerializedName("icon_bg_color")
    private String iconBgColor;
    @SerializedName("selected")
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIsIcon() {
        return isIcon;
    }

    public String getIconBgColor() {
        return iconBgColor;
    }

    public void setIconBgColor(String iconBgColor) {
        this.iconBgColor = iconBgColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
