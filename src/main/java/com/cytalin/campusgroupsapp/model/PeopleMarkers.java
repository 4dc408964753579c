/*
 * One person's map marker: sid, update time, current and earlier coordinates, name, photo and
 * address.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeopleMarkers implements Serializable {
    @SerializedName("sid")
    public int sid;
    @SerializedName("updatedOn")
    public String updatedOn;
    @SerializedName("locationLat")
    public double locationLat;
    @SerializedName("locationLon")
    public double locationLon;
    @SerializedName("firstName")
    public String firstName;
    @SerializedName("lastName")
    public String lastName;
    @SerializedName("photoUrl")
    public String photoUrl;
    @SerializedName("address")
    public String address;
    /**
     * The old coordinates are doubles that read 0.0 when absent, so a missing earlier position
     * looks like the point 0,0.
     */
    @SerializedName("oldLocationLat")
    public double oldLocationLat;
    @SerializedName("oldLocationLon")
    public double oldLocationLon;
}
