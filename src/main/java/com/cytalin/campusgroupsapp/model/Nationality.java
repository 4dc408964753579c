package com.cytalin.campusgroupsapp.model;

/**
 * One nationality of a profile, read by Gson from the "nationalities" list of a profile detail
 * with the keys "id", "nationality" and "counter" (counter is a String, like a language's).
 */
public class Nationality {
    private String id;
    private String nationality;
    private String counter;

    public String getId() {
        return id;
    }

    public String getNationality() {
        return nationality;
    }

    public String getCounter() {
        return counter;
    }
}
