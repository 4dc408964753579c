/*
 * Callback for a tapped tag, with its position and a normal-tag flag.
 */
package com.cytalin.campusgroupsapp.model;

public interface TagClick {
    public void clickedTag(CharSequence tag, int position, boolean isNormalTag);
}
