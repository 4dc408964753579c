/*
 * Serializable id and name option whose selection state is an int rather than a boolean, and which
 * defaults to 0.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;

public class FilteredEventValues implements Serializable{
    public String id;
    public String name;

    public int selected;
}
