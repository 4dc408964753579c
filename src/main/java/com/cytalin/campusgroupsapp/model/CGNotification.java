/*
 * One notification: type name and int type id, name, plain and HTML message, photo url, date-time
 * string, and int online, read and id fields.
 */
package com.cytalin.campusgroupsapp.model;

// MODEL CLASS : Notification
public class CGNotification {
    public String notifType;
    public int notifTypeId;
    public String notifName;
    public String notifMessage;
    public String notifMessageHTML;
    public String notifPhotoUrl;
    public String dateTime;
    public int isOnline;
    public int isRead;
    public int id;
}
