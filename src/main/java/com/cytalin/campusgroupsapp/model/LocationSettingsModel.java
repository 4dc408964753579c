/*
 * Holds three private String settings. Each is read and written only through its own getter and
 * setter, with no validation and no defaults beyond null.
 */
package com.cytalin.campusgroupsapp.model;

public class LocationSettingsModel {
    private String location_more;
    private String duration;
    private String change_notif;

    public String getLocation_more() {
        return location_more;
    }

    public void setLocation_more(String location_more) {
        this.location_more = location_more;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Stored as text, so a caller that needs a number must parse it.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getChange_notif() {
        return change_notif;
    }

    public void setChange_notif(String change_notif) {
        this.change_notif = change_notif;
    }
}
