package com.cytalin.campusgroupsapp.adapters;

/**
 * An adapter interface to represent an adapter that can have items inserted into it.
 */
public interface Insertable<T> {

    /**
     * Inserts an item into the adapter. This should have the same behaviour as
     * {@link java.util.List#add(int, Object)}.
     *
     * @param i    the index at which to insert the new item
     * @param item the item to be inserted
     */
    public void add(int i, T item);
}
