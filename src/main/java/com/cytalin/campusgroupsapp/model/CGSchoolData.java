/*
 * Serializable wrapper for a list of CGSchool entries, each Serializable too.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;
import java.util.List;

public class CGSchoolData implements Serializable {

    public List<CGSchool> schoolsList;
}
