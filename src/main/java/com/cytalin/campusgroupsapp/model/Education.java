/*
 * Serializable education entry: university, degree, study field and period, all plain strings.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;

public class Education implements Serializable {

    public String university;

    public String degree;

    public String studyField;

    public String period;
}
