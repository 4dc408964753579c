/*
 * The full profile of one person: identity and photo urls, school and bio, lists of skills,
 * badges, languages, nationalities, interests and jobs, and current address.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class ProfileDetail {
    public String id;
    public String firstName;
    public String lastName;
    public String photoUrl;
    public String largePhotoUrl;
    public String email;
    public String accountType;
    public String yearOfGraduation;
    public String school;
    public String bio;
    public List<Skill> skills;
    public List<Badges> badges;
    public List<Language> languages;
    public List<Nationality> nationalities;
    public List<Interest> interests;
    public String currentAddress;
    public String currentCity;
    public String currentCountry;
    public String number;
    /**
     * allowChat, connectionStatus, bookmarked and photoEditable are ints taken as sent and read 0
     * when absent; this class gives their values no meaning.
     */
    public int allowChat;
    public int connectionStatus;
    public int bookmarked;
    public String editProfileUrl;
    public int photoEditable;
    public List<Job> jobs;
}
