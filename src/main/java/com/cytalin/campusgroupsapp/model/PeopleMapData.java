/*
 * The top-level people map response: a location status, the map header and the list of markers,
 * each under its own JSON key.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PeopleMapData implements Serializable {
    @SerializedName("myLocationStatus")
    public PeopleMapMyLocationStatus peopleMapMyLocationStatus;
    @SerializedName("map")
    public PeopleMap peopleMap;
    @SerializedName("markers")
    public List<PeopleMarkers> peopleMarkersList;
}
