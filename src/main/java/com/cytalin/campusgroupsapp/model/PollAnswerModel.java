/*
 * A poll question with its answer options and an answered value kept as text.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class PollAnswerModel {
    public List<PollAnswer> answers;
    public String question;
    public String answered;
}
