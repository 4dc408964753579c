/*
 * Serializable wrapper around a public list of Job entries.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;
import java.util.List;

public class WorkDetail implements Serializable {

    public List<Job> workDetails;
}
