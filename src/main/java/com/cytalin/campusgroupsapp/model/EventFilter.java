/*
 * A filter with parameter and display names, a counter string and its FilteredEventValues list.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class EventFilter {
    public String parameter_name;
    public String filter_name;
    public String counter;
    public List<FilteredEventValues> values;
}
