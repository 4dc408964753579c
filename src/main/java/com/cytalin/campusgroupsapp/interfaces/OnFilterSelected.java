package com.cytalin.campusgroupsapp.interfaces;

public interface OnFilterSelected {
    /**
     * Gives the position of a ticked or unticked filter and its new selected state.
     */
    void onFilterSelected(int position, int selected);
}
