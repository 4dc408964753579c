/*
 * One comment on an inbox item. Every field is a String bound by @SerializedName to a key of the
 * same name, so counts and flags such as numberLikes and iLiked arrive as text that callers must
 * interpret themselves.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

public class InboxComment {

    @SerializedName("commentUid")
    public String commentUid;

    @SerializedName("commentId")
    public String commentId;

    @SerializedName("commentDate")
    public String commentDate;

    @SerializedName("commentHour")
    public String commentHour;

    @SerializedName("content")
    public String content;

    /**
     * Kept as text; convert it before comparing or summing.
     */
    @SerializedName("numberLikes")
    public String numberLikes;

    @SerializedName("writerFirstName")
    public String writerFirstName;

    @SerializedName("writerLastName")
    public String writerLastName;

    @SerializedName("writerPhotoUrl")
    public String writerPhotoUrl;

    /**
     * Also a String, so compare its content instead of treating it as a boolean.
     */
    @SerializedName("iLiked")
    public String iLiked;

    @SerializedName("writerUid")
    public String writerUid;

    @SerializedName("studentId")
    public String studentId;

    @SerializedName("feedUid")
    public String feedUid;

    @SerializedName("writeLikeButton")
    public String writeLikeButton;

    @SerializedName("writeWhen")
    public String writeWhen;

}
