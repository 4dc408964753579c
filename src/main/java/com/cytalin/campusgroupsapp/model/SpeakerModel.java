/*
 * A speaker profile with contact details, links, photo, subtitle and description, plus an events
 * list and a heading for it. It is Serializable, so the events list and its elements must be
 * serializable too.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;
import java.util.List;

public class SpeakerModel implements Serializable {
    public String profile_id;
    public String name;
    public String email;
    public String phone;
    public String description;
    public String linkedin;
    public String photo;
    public String subtitle;
    public List<SpeakersEvents> events;
    public String event_heading;

}
