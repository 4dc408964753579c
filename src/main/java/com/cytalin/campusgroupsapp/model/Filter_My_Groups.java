/*
 * One selectable group filter option: name and id are annotated, sub_title binds by its own name,
 * and selected starts false.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

public class Filter_My_Groups{
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
    public String sub_title;
    public boolean selected = false;


}
