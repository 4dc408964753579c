/*
 * Holds the same fields as PeopleData but has no SerializedName, so the field names act directly
 * as keys.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class PeopleList {
    public String defaultStudentType;
    public String defaultYearOfGraduation;
    public String total_count;
    public List<CGPeople> people;
}
