/*
 * One poll result row: the answer text and its percentage, stored as a string.
 */
package com.cytalin.campusgroupsapp.model;

public class PollResults {
    public String answer;
    public String percentage;
}
