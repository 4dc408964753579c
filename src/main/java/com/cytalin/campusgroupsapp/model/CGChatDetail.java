/*
 * A chat thread's detail: id and status strings, default header, last-online text, an int typing
 * flag, and its CGMessage list.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

// MODEL CLASS : Chat detail
public class CGChatDetail {
    public String chat_id;
    public String status;
    public String default_header;
    public String chatMessage;
    public String last_online;
    public int typing;
    public List<CGMessage> chats;

}
