/*
 * Holds a heading, a join URL and an int level alongside the list of Group entries.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class GroupData {
    public String heading;
    public String join_url;
    public int groups_level;
    public List<Group> groups;
}
