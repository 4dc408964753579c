/*
 * Lookup option with an int id, a display value and an int selected flag.
 */
package com.cytalin.campusgroupsapp.model;

public class AddUserOption {

    public int lookupId;

    public String value;

    public int selected;
}
