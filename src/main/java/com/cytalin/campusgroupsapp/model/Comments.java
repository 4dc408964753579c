/*
 * Serializable comment record that Gson fills from JSON and that code can also build directly from
 * an id, a writer and content.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Comments implements Serializable {


    @SerializedName("content")
    public String content;

    @SerializedName("photoUrl")
    public String photoUrl;

    @SerializedName("commentId")
    public String commentId;

    /**
     * Fields without SerializedName, such as commentDate, users and tags, match JSON keys by their
     * own field names under Gson's default naming.
     */
    public String commentDate;

    public ArrayList<UserTag> users;

    public ArrayList<HashTags> tags;

    @SerializedName("photoHeight")
    public int photoHeight;

    @SerializedName("writerFirstName")
    public String writerFirstName;

    @SerializedName("writerLastName")
    public String writerLastName;

    @SerializedName("writerPhotoUrl")
    public String writerPhotoUrl;

    public String studentId;

    @SerializedName("numberLikes")
    public String numberLikes;

    /**
     * The JSON key iLiked maps into isLiked, an int rather than a boolean.
     */
    @SerializedName("iLiked")
    public int isLiked;

    public String writeWhen;

    /**
     * Sets only the id, student id, writer names and photo, and content; likes, users, tags, photo
     * height and dates stay null or zero.
     */
    public Comments(String commentId, String studentId, String writerFirstName, String writerLastName, String writerPhotoUrl, String content) {

        this.commentId = commentId;
        this.studentId = studentId;
        this.writerFirstName = writerFirstName;
        this.writerLastName = writerLastName;
        this.writerPhotoUrl = writerPhotoUrl;
        this.content = content;

    }
}
