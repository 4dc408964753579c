/*
 * Dress-code entry with title and type strings and a capitalised Notes string field.
 */
package com.cytalin.campusgroupsapp.model;

public class EventDressCode {

    public String title;

    public String type;

    public String Notes;
}
