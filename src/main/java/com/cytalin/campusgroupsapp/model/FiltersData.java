/*
 * Bundles four lists of filter options together with a list of headers, each bound to its JSON key
 * by annotation.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FiltersData {

    @SerializedName("student_types")
    public List<Filter_Student_Types> student_types;

    @SerializedName("yogs")
    public List<Filter_YOG> yogs;


    @SerializedName("my_groups")
    public List<Filter_My_Groups> my_groups;


    @SerializedName("people_tags")
    public List<Filter_People_Tags> people_tags;


    /**
     * Key "headers" fills headersList, so the field name and the key differ here.
     */
    @SerializedName("headers")
    public List<Filter_Headers> headersList;
}
