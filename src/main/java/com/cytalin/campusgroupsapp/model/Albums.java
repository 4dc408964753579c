/*
 * Album data whose fields map to same-named JSON keys through SerializedName, except photos, which
 * fills photosList with Photo entries.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Albums {

    @SerializedName("title")
    public String title;

    @SerializedName("id")
    public String id;

    @SerializedName("coverUrl")
    public String coverUrl;

    @SerializedName("photos")
    public List<Photo> photosList;
}
