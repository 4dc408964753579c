/*
 * Holds only the success flag of a response, which is false when the key is absent.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

public class PostInboxComment {
    @SerializedName("success")
    public boolean success;
}
