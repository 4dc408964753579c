/*
 * Serializable deep-link data whose two private fields, mapped from same-named keys, are reached
 * from outside only through getters and setters.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeepLinkData implements Serializable {
    

    /**
     * Private fields don't block Gson, which sets them by reflection rather than through the
     * setters below.
     */
    @SerializedName("android_deep_link")
    private String android_deep_link;

    @SerializedName("android_store_url")
    private String android_store_url;

    public String getAndroid_deep_link() {
        return android_deep_link;
    }

    public void setAndroid_deep_link(String android_deep_link) {
        this.android_deep_link = android_deep_link;
    }

    public String getAndroid_store_url() {
        return android_store_url;
    }

    public void setAndroid_store_url(String android_store_url) {
        this.android_store_url = android_store_url;
    }

}
