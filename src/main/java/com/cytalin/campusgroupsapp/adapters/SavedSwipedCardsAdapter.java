/*
 * Shows saved card numbers in a list, one text row per string, recycling rows through a ViewHolder
 * kept in the view's tag.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.R;

import java.util.ArrayList;

/**
 * Saved Swiped listview adapter
 */
public class SavedSwipedCardsAdapter extends BaseAdapter {

    private final Activity mActivity;
    LayoutInflater mInflater;

    private ArrayList<String> mCardNumberList;


    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public SavedSwipedCardsAdapter(Activity mActivity, ArrayList<String> _mCardNumberList) {
        this.mActivity = mActivity;
        this.mInflater = this.mActivity.getLayoutInflater();
        this.mCardNumberList = _mCardNumberList;
    }

    @Override
    public int getCount() {
        return mCardNumberList.size();
    }

    /**
     * getItem and getItemId return a fixed null and 0; row content comes straight from the list by
     * position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates a row only when no recycled view is given, looking up the text view once and
        // caching it in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_savedswipedcards, null);
            holder = new ViewHolder();
            holder.tvCardNo = (TextView) convertView.findViewById(R.id.cardno_tv);
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCardNo.setText(mCardNumberList.get(i));
        return convertView;
    }

    private class ViewHolder {
        private TextView tvCardNo;
    }
}
