/*
 * Holds a location status as three strings: an icon, a color code and a message.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeopleMapMyLocationStatus implements Serializable {
    @SerializedName("icon")
    public String icon;
    @SerializedName("colorCode")
    public String colorCode;
    @SerializedName("message")
    public String message;
}
