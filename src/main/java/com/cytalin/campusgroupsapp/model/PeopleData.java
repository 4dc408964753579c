/*
 * A page of people results: default filter values, a total count stored as text, and the CGPeople
 * list, each bound by an explicit JSON key.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PeopleData {
    @SerializedName("defaultStudentType")
    public String defaultStudentType;
    @SerializedName("defaultYearOfGraduation")
    public String defaultYearOfGraduation;
    @SerializedName("total_count")
    public String total_count;
    @SerializedName("people")
    public List<CGPeople> people;
}
