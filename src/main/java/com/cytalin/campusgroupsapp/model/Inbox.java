/*
 * One inbox message bound by Gson: ids, a read flag, the group name and logo, subject, content,
 * date and a web view URL.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

public class Inbox {
    @SerializedName("id")
    public String id;
    @SerializedName("uid")
    public String uid;
    /**
     * An int rather than a boolean, so an absent key reads as 0.
     */
    @SerializedName("isRead")
    public int isRead;
    @SerializedName("group_name")
    public String group_name;
    @SerializedName("subject")
    public String subject;
    @SerializedName("content")
    public String content;
    @SerializedName("messageDate")
    public String messageDate;
    @SerializedName("groupLogoUrl")
    public String groupLogoUrl;
    @SerializedName("webViewUrl")
    public String webViewUrl;
    @SerializedName("mailingUid")
    public String mailingUid;
    /**
     * The only unannotated field; it binds by its own name and holds the count as text.
     */
    public String commentsCount;
}
