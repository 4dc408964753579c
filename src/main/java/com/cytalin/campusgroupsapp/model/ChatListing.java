/*
 * Wrapper that holds the CGChat entries of a chat listing.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class ChatListing {
    public List<CGChat> chats;
}
