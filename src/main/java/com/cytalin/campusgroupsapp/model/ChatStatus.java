/*
 * Chat result with a boolean success flag, message and status strings.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// MODEL CLASS : Chat status
public class ChatStatus implements Serializable {
    public boolean success;
    /**
     * The JSON key lastMessageId lands in last_id, and renaming this field keeps that mapping.
     */
    @SerializedName("lastMessageId")
    public String last_id;
    public String message;
    public String status;

}
