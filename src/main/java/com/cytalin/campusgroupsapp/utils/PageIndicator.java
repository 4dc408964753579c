package com.cytalin.campusgroupsapp.utils;

import androidx.viewpager.widget.ViewPager;

/**
 * Indicator kept in step with a ViewPager by receiving its page-change callbacks.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    /**
     * initialPosition is the page shown as selected once the pager is attached.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Call after the pager's adapter changes its page count.
     */
    void notifyDataSetChanged();

    /**
     * Set the current page of both the ViewPager and indicator.
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
