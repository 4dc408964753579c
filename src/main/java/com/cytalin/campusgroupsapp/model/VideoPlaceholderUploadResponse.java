/*
 * Gson-mapped reply to a video placeholder upload: the @SerializedName keys map snake_case JSON
 * fields such as file_id onto private fields that are read only through getters.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoPlaceholderUploadResponse {

    @SerializedName("file_id")
    private String fileId;

    @SerializedName("event_id")
    private String eventId;

    @SerializedName("success")
    private boolean success;

    /**
     * Null when the JSON has no tags key; otherwise Gson fills it with Tags objects.
     */
    @SerializedName("tags")
    private List<Tags> tagsList;


    @SerializedName("file_path")
    private String filePath;


    public String getEventId() {
        return eventId;
    }


    public String getFileId() {
        return fileId;
    }


    public String getFilePath() {
        return filePath;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<Tags> getTagsList() {
        return tagsList;
    }
}
