/*
 * One chat message with sender, time, text, image and int read, typing and ownership flags, built
 * only through a constructor taking its type, id, text, date header and ownership.
 */
package com.cytalin.campusgroupsapp.model;

// MODEL CLASS : CHAT MESSAGE
public class CGMessage {
    public String sid;
    public String chatDateTime;
    public String chatMessage;
    public String chatDateHeader;
    public String chatName;
    public String chatUserPhotoUrl;
    public String chatType;
    public String chatMessageId;
    public String chatImageUrl;
    public int chatIsRead;
    public int chatIsTyping;
    public int chatIsMe;

    /**
     * Sets time, image, name, photo and sid to empty strings and read and typing to 0, so only the
     * five arguments carry data; whoIsMe goes into chatIsMe.
     */
    public CGMessage(String chatType, String messageID, String messageString, String headerDate, int whoIsMe) {
        chatDateTime = "";
        chatImageUrl="";
        chatName = "";
        chatUserPhotoUrl = "";
        this.chatType = chatType;
        sid = "";
        chatIsRead = 0;
        chatIsMe = whoIsMe;
        chatIsTyping = 0;
        chatMessageId = messageID;
        chatDateHeader = headerDate;
        chatMessage = messageString;
    }
}
