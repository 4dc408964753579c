package com.cytalin.campusgroupsapp.interfaces;

public interface OnFilterSelected {
    /**
     * Gives both the group (parent) index and the item (child) index of a picked filter.
     */
    void onFilterSelected(int parentSelectedPosition, int childSelectedPosition);
}
