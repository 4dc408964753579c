/*
 * Serializable record of one feed entry: ids, writer details, post text, counters, event details,
 * and nested lists of photos, likers, comments, attachments, tags and user tags. Most fields carry
 * @SerializedName, so the JSON key comes from the annotation rather than the Java name. Where the
 * two differ, renaming the field is harmless, but editing the annotation changes which key fills
 * it. Absent keys leave ints at 0, booleans false and lists null.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Feeds implements Serializable {


    /**
     * Unlike the rest, these three carry no annotation, so under Gson's default naming the Java
     * name itself is the key.
     */
    public String feedType;
    public String feedTypeName;
    public String feedTypeId;



    @SerializedName("id")
    public String id;
    @SerializedName("clubId")
    public String clubId;

    @SerializedName("uid")
    public String uid;


    /**
     * An int flag, whereas liked and Commented below are booleans.
     */
    @SerializedName("bookmarked")
    public int bookmarked;

    @SerializedName("title_link")
    public String title_link;

    @SerializedName("deleteButton")
    public String deleteButton;

    @SerializedName("writerId")
    public String writerId;

    @SerializedName("postDate")
    public String postDate;

    @SerializedName("feedWhen")
    public String feedWhen;

    @SerializedName("writerFirstName")
    public String writerFirstName;

    @SerializedName("writerLastName")
    public String writerLastName;

    /**
     * Key "writerPhoto" fills writerPhotoUrl; the Java name has a suffix that the key lacks.
     */
    @SerializedName("writerPhoto")
    public String writerPhotoUrl;
    @SerializedName("photos")
    public ArrayList<FeedPhotos> photos;

    /**
     * Key "nbLikes"; an absent key leaves 0, which looks the same as zero likes.
     */
    @SerializedName("nbLikes")
    public int numberOfLikes;
    @SerializedName("nbComments")
    public int numberOfComments;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("event_location")
    public String event_location;
    @SerializedName("event_time")
    public String event_time;
    @SerializedName("event_date")
    public String event_date;
    @SerializedName("event_end_time")
    public String event_end_time;
    @SerializedName("subtype")
    public String subtype;
    @SerializedName("subtype_id")
    public String subtype_id;

    @SerializedName("event_month")
    public String event_month;

    /**
     * An int while event_month is a String, so the two parts of the date are read differently.
     */
    @SerializedName("event_day")
    public int event_day;

    @SerializedName("description")
    public String description;

    /**
     * Another int flag, which callers test against 0 rather than reading as a boolean.
     */
    @SerializedName("already_viewed")
    public int alreadyViewed;

    @SerializedName("number_of_views")
    public int numberOfViews;

    @SerializedName("subtype_photo")
    public String subtype_photo;



    @SerializedName("people_who_liked")
    public ArrayList<PeopleWhoLiked> people_who_liked;

    @SerializedName("nbAttachments")
    public int numberOfAttachments;

    /**
     * Key "liked" fills isLiked and expects a JSON boolean.
     */
    @SerializedName("liked")
    public boolean isLiked;

    /**
     * The key begins with a capital C and Gson matches keys by exact case, so "commented" would
     * not bind here.
     */
    @SerializedName("Commented")
    public boolean isCommented;

    /**
     * Null when its key is absent, so check it before iterating; the same holds for the other
     * lists.
     */
    @SerializedName("comments")
    public ArrayList<Comments> commentsList;

    @SerializedName("attachments")
    public ArrayList<Attachments> attachmentList;

    @SerializedName("postTarget")
    public String postTarget;


    @SerializedName("tags")
    public ArrayList<HashTags> tags;

    @SerializedName("users")
    public ArrayList<UserTag> users;
}
