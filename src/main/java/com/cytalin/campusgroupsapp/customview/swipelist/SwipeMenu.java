package com.cytalin.campusgroupsapp.customview.swipelist;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions a row of a SwipeMenuListView reveals when swiped; built for each row by the list's
 * SwipeMenuCreator, which reads the row's adapter view type.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();
    private final int mViewType;

    SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public int getViewType() {
        return mViewType;
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
