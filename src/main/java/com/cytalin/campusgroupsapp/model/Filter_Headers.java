/*
 * Pairs a display name with a key, both bound to JSON keys of the same names.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

public class Filter_Headers {
    @SerializedName("name")
    public String name;
    @SerializedName("key")
    public String key;

}
