/*
 * Serializable wrapper for a list of Education records, which are Serializable too.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;
import java.util.List;

public class AcademicDetail implements Serializable {

    public List<Education> academicDetails;
}
