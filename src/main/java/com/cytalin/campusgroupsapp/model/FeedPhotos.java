/*
 * Serializable holder for one photo's id and two image URLs, each bound by a Gson annotation to a
 * key of the same name.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedPhotos implements Serializable {
    @SerializedName("small_photo_url")
    public String small_photo_url;


    @SerializedName("photo_url")
    public String photo_url;

    @SerializedName("photo_id")
    public String photo_id;

    /**
     * Starts at 0 and stays 0 unless a value is assigned or parsed into it.
     */
    public int height = 0;
}
