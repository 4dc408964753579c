/*
 * Wraps a single list of Officer entries and has no other fields.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class GroupOfficersData {
    public List<Officer> groupOfficers;
}
