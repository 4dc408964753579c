/*
 * One chat-list entry: partner names and photo, last message, a date-time string, and int read and
 * online flags.
 */
package com.cytalin.campusgroupsapp.model;

public class CGChat {
    public String sid;
    public String firstName;
    public String lastName;
    public String dateTime;
    public String lastMessage;
    public String userPhotoUrl;
    public String chat_id;
    public int isRead;
    public int isOnline;
}
