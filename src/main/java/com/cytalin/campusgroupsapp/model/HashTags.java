/*
 * Serializable name and id pair for one tag; Feeds keeps a list of these.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;

public class HashTags implements Serializable {
    public String name;
    public String id;
}
