/*
 * Listener that gets an image position together with its new selected state.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface ImageSelectionCallback {
    void onImageSelected(int position, boolean selected);
}
