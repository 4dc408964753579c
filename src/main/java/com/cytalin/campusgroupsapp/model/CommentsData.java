/*
 * Wrapper that holds a list of Comments under the field comments.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class CommentsData {

    public List<Comments> comments;
}
