package com.cytalin.campusgroupsapp.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One photo of the campus photo feed (mobile_photos_feed). Gson reads the private fields, so the
 * JSON keys are the field names. The list is handed to the viewer as Serializable, so the bitmap
 * the viewer caches for save/share is transient.
 */
public class PhotosFeed implements Serializable {
    private String id;
    private String uid;
    private String url;
    private String firstName;
    private String lastName;
    private String photoDate;
    private int isLiked;
    private int numberOfLikes;
    private int numberOfComments;
    private transient Bitmap imageBitmap;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhotoDate() {
        return photoDate;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getNumberOfLikes() {
        return numberOfLikes;
    }

    public void setNumberOfLikes(int numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
    }

    public int getNumberOfComments() {
        return numberOfComments;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }
}
