/*
 * One custom-list item: name, type with its url and id, location id, thumb, subtitle, description,
 * photo and initials, all strings.
 */
package com.cytalin.campusgroupsapp.model;

public class CustomListDetail {

    public String name;

    public String type;

    public String type_url;

    public String id;

    public String location_id;

    public String type_id;

    public String thumb;

    public String subtitle;

    public String description;

    public String photo;

    public String thumbInitials;
}
