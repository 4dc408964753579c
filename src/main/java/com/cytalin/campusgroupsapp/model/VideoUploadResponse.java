/*
 * Gson-mapped upload reply with a file id, a success flag and a video URL; success stays false
 * when the JSON omits it.
 */
package com.cytalin.campusgroupsapp.model;

import com.google.gson.annotations.SerializedName;

public class VideoUploadResponse {

    @SerializedName("file_id")
    private String fileId;

    @SerializedName("success")
    private boolean success;

    @SerializedName("video_url")
    private String videoUrl;

    public String getFileId() {
        return fileId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
