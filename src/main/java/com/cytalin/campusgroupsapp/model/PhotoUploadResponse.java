/*
 * The result of a photo upload: a success flag, the file path and ids, and a list of tags.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class PhotoUploadResponse {
    public boolean success;
    public String file_path;
    public String file_id;
    public String event_id;
    public List<Tags> tags;

}
