package com.cytalin.campusgroupsapp.adapters;

/**
 * An interface for adapters to which a {@link ListViewWrapper} can set itself.
 */
public interface ListViewWrapperSetter {
    /**
     * Called by the wrapper to hand itself to the adapter.
     */
    void setListViewWrapper(ListViewWrapper listViewWrapper);
}
