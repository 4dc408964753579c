/*
 * Listener told which gallery position was selected, as an int.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface ImageGalleryCallback {

    void onImageSelection(int selectedPosition);
}
