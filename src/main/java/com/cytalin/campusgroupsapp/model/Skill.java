/*
 * A skill name with its counter, which is kept as a string.
 */
package com.cytalin.campusgroupsapp.model;

public class Skill {
    public String skill;
    public String counter;

}
