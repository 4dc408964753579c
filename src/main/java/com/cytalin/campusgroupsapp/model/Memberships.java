/*
 * One membership option whose caption, duration, price and end date are bound by Gson.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

public class Memberships {

    @SerializedName("membership")
    public String membership;

    @SerializedName("caption")
    public String caption;

    @SerializedName("duration")
    public String duration;

    @SerializedName("price")
    public String price;

    @SerializedName("enddate")
    public String enddate;

    /**
     * Unannotated, and false until something sets it.
     */
    public boolean isSelected;

}
