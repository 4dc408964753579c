/*
 * Callback type whose single method is handed a SwipeMenu instance to work on.
 */
package com.cytalin.campusgroupsapp.customview.swipelist;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
