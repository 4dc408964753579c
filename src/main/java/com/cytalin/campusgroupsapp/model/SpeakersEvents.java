/*
 * Serializable holder of an event's name, date-time and id as plain strings, read and written
 * through getters and setters.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;

public class SpeakersEvents implements Serializable {

    /**
     * All three are unparsed strings; no date-time format is enforced here, and each stays null
     * until its setter runs.
     */
    private String event_name,event_date_time,event_id;

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_date_time() {
        return event_date_time;
    }

    public void setEvent_date_time(String event_date_time) {
        this.event_date_time = event_date_time;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }
}
