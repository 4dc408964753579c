/*
 * Records one person who liked something: student id, first and last name and photo url, with JSON
 * keys that match the capitalised field names.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeopleWhoLiked implements Serializable {
    /**
     * Sets three of the four fields, leaving PhotoUrl null. Because there is no no-argument
     * constructor, Gson creates instances without running this constructor.
     */
    public PeopleWhoLiked(String studentId, String FirstName, String LastName) {
        this.studentId = studentId;
        this.FirstName = FirstName;
        this.LastName = LastName;
    }

    @SerializedName("studentId")
    public String studentId;

    @SerializedName("FirstName")
    public String FirstName;

    @SerializedName("LastName")
    public String LastName;

    @SerializedName("PhotoUrl")
    public String PhotoUrl;
}
