/*
 * Serializable group record with public fields, plus one private checked flag behind a getter and
 * setter.
 */
package com.cytalin.campusgroupsapp.model;

import java.io.Serializable;
import java.util.List;

public class Group implements Serializable {
    public String groupName;
    public String clubId;
    public String mission;
    public String logoUrl;
    public String groupType;
    public String websiteUrl;
    /**
     * Counts mix types: nbMembers and nbOfficers are Strings, while activityFeedCount and nbEvents
     * are ints.
     */
    public String nbMembers;
    public String isOfficer;
    public int bookmarked;
    public int activityFeedCount;
    public int nbEvents;
    public String nbOfficers;
    public String inboxCount;
    public int isMember;
    public List<Member> GroupMembers;
    public List<Memberships> memberships;
    public String status;
    /**
     * The only private field; isChecked() and setChecked() are its sole access, and it starts
     * false.
     */
    private boolean isChecked;
    /**
     * A boolean that is separate from the String isOfficer above; this class does not keep the two
     * in step.
     */
    public boolean officer;
    public String coverURL;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
