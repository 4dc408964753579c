/*
 * Holds a language's name, id and icon URL, plus a counter kept as a String.
 */
package com.cytalin.campusgroupsapp.model;

public class Language {
    public String language;
    public String id;
    public String iconUrl;
    public String counter;

}
