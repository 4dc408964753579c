/*
 * Holds a single interest as one public String.
 */
package com.cytalin.campusgroupsapp.model;

public class Interest {
    public String interest;
}
