/*
 * One poll option, holding its answer id and its text as strings.
 */
package com.cytalin.campusgroupsapp.model;

public class PollAnswer {
    public String answer_id;
    public String answer;
}
