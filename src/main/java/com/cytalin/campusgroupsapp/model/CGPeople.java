/*
 * Person record with ids, student type and its lookup, names, photo, year string and an int admin
 * flag, plus an int connection status and a SpeakerModel list.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class CGPeople {

    public String id;

    public String studentType;

    public String studentTypeLookup;

    public String uid;

    public String favoriteLink;

    public int connectionStatus;

    public String deviceType;

    public List<SpeakerModel> speaker_detail;

    public String firstName;

    public String lastName;

    public String photoUrl;

    public String studentYog;

    public String editProfileUrl;

    public int isAdmin;
}
