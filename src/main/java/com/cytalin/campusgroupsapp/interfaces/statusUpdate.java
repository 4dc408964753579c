package com.cytalin.campusgroupsapp.interfaces;

/**
 * Lower-case type name kept as is; reports upload progress of a status post or video.
 */
public interface statusUpdate {

    /**
     * Called when a status update's progress changes; error and onlyStatus tell apart a failure
     * and a text-only post.
     */
    void statusProgress(boolean showStatus, String photoMogrifyUrl, String photoPreviewUrl,
                        boolean error , boolean onlyStatus);

    void onVideoPostUploaded(boolean status);
}
