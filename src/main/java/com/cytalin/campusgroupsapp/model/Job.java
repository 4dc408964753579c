/*
 * Serializable work-history entry: title, company, period, description, logo and industry, all
 * public Strings.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;

public class Job implements Serializable {

    public String title;
    public String company;
    public String period;
    public String workDescription;
    public String company_logo;
    public String industry;
}
