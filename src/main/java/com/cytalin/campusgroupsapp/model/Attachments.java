/*
 * Serializable attachment record whose name, url and preview url come from same-named JSON keys.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attachments implements Serializable {

    @SerializedName("attachmentName")
    public String attachmentName;

    @SerializedName("attachmentUrl")
    public String attachmentUrl;

    @SerializedName("attachmentPreviewUrl")
    public String attachmentPreviewUrl;

    /**
     * Both download flags lack SerializedName, so Gson matches them by field name, and a missing
     * key leaves them false.
     */
    public boolean isDownloading;

    public boolean isDownloaded;
}
