/*
 * Serializable badge record whose win date, win count and point total are all held as strings, not
 * numbers.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;

public class Badges implements Serializable{

    public String id;

    public String description;

    public String photoUrl;

    public String winDate;

    public String numberWins;

    public String totalPoints;

    public String name;

}
