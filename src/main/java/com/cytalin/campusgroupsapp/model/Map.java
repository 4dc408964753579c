/*
 * Serializable map entry holding a URL, type, name and description.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;

public class Map implements Serializable{
    public String mapUrl;
    public String type;
    public String name;
    public String description;
}
