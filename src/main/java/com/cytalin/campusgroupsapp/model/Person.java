/*
 * A map cluster item for one person. Through ClusterItem, the maps clustering library groups
 * instances by the LatLng returned from getPosition. The position is fixed in the constructor and
 * has no setter, so a person who moves needs a new Person.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class Person implements ClusterItem {
    private LatLng mPosition;
    public int sid;
    public String profilePhotoUrl;
    public String updatedOn;

    public String name;

    public Person(int sid, LatLng mPosition, String name, String profilePhotoUrl, String updatedOn) {
        this.mPosition = mPosition;
        this.sid = sid;
        this.name = name;
        this.profilePhotoUrl = profilePhotoUrl;
        this.updatedOn = updatedOn;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    /**
     * Returning null for both snippet and title gives the library no text from this item; name is
     * stored but not returned here.
     */
    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

}
