/*
 * Map header data: the last update text, the map center as latitude and longitude doubles, and the
 * center marker's name and address.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeopleMap implements Serializable {
    @SerializedName("lastUpdate")
    public String lastUpdate;
    /**
     * The doubles default to 0.0 when their key is missing, and 0.0 is a real coordinate rather
     * than a sign that the value is absent.
     */
    @SerializedName("centerLat")
    public double centerLat;
    @SerializedName("centerLon")
    public double centerLon;
    @SerializedName("centerMarkerAddress")
    public String centerMarkerAddress;
    @SerializedName("centerMarkerName")
    public String centerMarkerName;
}
