/*
 * One filter option with annotated name and id, a sub_title, and a selected flag starting false.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

public class Filter_YOG{
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
    public String sub_title;
    public boolean selected = false;

}
