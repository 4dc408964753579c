package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one category of side-menu icons ("mobile_menu_icons?view=categories"): the name
 * shown in the list and the server folder its icons are fetched from.
 */
public class IconCategoryModel {
    @SerializedName("name")
    private String name;
    @SerializedName("folder")
    private String folder;

    public String getName() {
        return name;
    }

    public String getFolder() {
        return folder;
    }
}
