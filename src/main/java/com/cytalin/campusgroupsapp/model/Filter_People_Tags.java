/*
 * One people-tag filter option with a name, an id, a subtitle and a selected flag that starts
 * false.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

public class Filter_People_Tags{
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
    public String sub_title;

    public boolean selected = false;

}
