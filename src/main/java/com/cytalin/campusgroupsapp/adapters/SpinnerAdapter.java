/*
 * Fills a Spinner from a list of StudentType entries and shows each entry's getValue text. The
 * closed spinner and its open list both go through bind. The only difference is the platform
 * layout it inflates: simple_spinner_item for the shown choice, simple_spinner_dropdown_item for
 * the list. Both layouts carry a TextView with id android.R.id.text1, which bind fills.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.model.StudentType;

import java.util.List;

/**
 * Spinner adapter showing the value of each lookup entry (account types, years of graduation),
 * in list order; position i is entry i of the list.
 */
public class SpinnerAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<StudentType> mItems;

    public SpinnerAdapter(Activity activity, List<StudentType> items) {
        mInflater = activity.getLayoutInflater();
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is the id, so a selected id is also the index into the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Inflates only when no view is offered for reuse. It sets the text on every call, because a
     * reused view still shows the entry it had before.
     */
    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = mInflater.inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mItems.get(position).getValue());
        return convertView;
    }
}
