/*
 * A poll question paired with its list of result rows.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class PollResultModel {
    public String question;
    public List<PollResults> responses;
}
