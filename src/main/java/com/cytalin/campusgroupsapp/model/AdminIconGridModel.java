package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one icon of a category ("mobile_menu_icons?folder="): its file name, the path of
 * its image, and selected, which marks the icon the admin tapped in the grid.
 */
public class AdminIconGridModel {
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("selected")
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
