/*
 * A photo entry with its id, a small-image url and a full url, each bound by an explicit JSON key.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

public class Photo {
    @SerializedName("id")
    public String id;
    @SerializedName("urlImageSmall")
    public String urlImageSmall;
    @SerializedName("url")
    public String url;
}
