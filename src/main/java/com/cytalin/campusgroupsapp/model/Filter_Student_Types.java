/*
 * One student-type filter option: annotated name and id, a plain sub_title, and a selected flag
 * that is initially false.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

public class Filter_Student_Types{
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
    public String sub_title;

    public boolean selected = false;
}
