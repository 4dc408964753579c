package com.cytalin.campusgroupsapp.interfaces;

/**
 * Lower-case type name kept as is; reports upload progress of a status post or video.
 */
public interface statusUpdate {

    /**
     * Called when a status update's progress changes; carries the sharing flags, the status text
     * and the uploaded photo url.
     */
    void statusProgress(boolean shareOnFacebook, String status, String photoUrl,
                        boolean shareOnInstagram , boolean shareOnTwitter);

    void onVideoPostUploaded(boolean status);
}
