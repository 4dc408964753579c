/*
 * Lists map people with a photo, a name and a last-connected line, and narrows that list by a name
 * query. The constructor stores the caller's list itself as the displayed list and copies its
 * current contents into peopleSearchList, the snapshot that every filter call reads. filter clears
 * and refills the displayed list in place, so the caller's list object changes with it. Entries
 * added to the caller's list after construction are not in the snapshot, and the next filter call
 * drops them.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.CircularImageView;
import com.cytalin.campusgroupsapp.model.PeopleMarkers;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PeopleMapSearchAdapter extends BaseAdapter {

    private List<PeopleMarkers> peopleMarkersList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Fixed after construction; each filter rebuilds the displayed list from it.
     */
    private List<PeopleMarkers> peopleSearchList;

    /**
     * ViewHolder describes an item view.
     */
    private class ViewHolder {
        CircularImageView ivProfileImage;
        TextView tvName, tvLastConnected;

    }

    public PeopleMapSearchAdapter(Context context, List<PeopleMarkers> peopleMarkersList) {
        this.context = context;
        this.peopleMarkersList = peopleMarkersList;
        inflater = LayoutInflater.from(context);
        peopleSearchList = new ArrayList<PeopleMarkers>();
        peopleSearchList.addAll(peopleMarkersList);
    }

    @Override
    public int getCount() {
        // The count follows the displayed list, so it shrinks and grows with filtering.
        return peopleMarkersList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.people_map_search_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.ivProfileImage = (CircularImageView) view.findViewById(R.id.people_map_search_item_profile_image_civ);
            viewHolder.tvName = (TextView) view.findViewById(R.id.people_map_search_item_name_tv);
            viewHolder.tvLastConnected = (TextView) view.findViewById(R.id.people_map_search_item_last_connected_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Rows read the displayed list, so a position maps into the current filtered results.
        final PeopleMarkers peopleMarkers = peopleMarkersList.get(position);
        // Photos are requested at 200 by 200 pixels and center-cropped to fill that area.
        Picasso.with(context).load(UrlProvider.getInstance().
                buildResourceUrl(context, peopleMarkers.photoUrl))
                .resize(200, 200).centerCrop()
                .into(viewHolder.ivProfileImage);
        viewHolder.tvName.setText(
                peopleMarkers.firstName + " " + peopleMarkers.lastName);

        // Both a null and an empty updatedOn fall back to "Not available".
        if (peopleMarkers.updatedOn != null && !peopleMarkers.updatedOn.equalsIgnoreCase(""))
            viewHolder.tvLastConnected.setText(
                    "Last Connected: " + peopleMarkers.updatedOn);
        else
            viewHolder.tvLastConnected.setText(
                    "Last Connected: Not available");

        return view;
    }

    public void filter(String charText) {
        // an empty query restores the full list
        if(charText != null) {
            // The query and each candidate name are lowercased with the same default locale, which
            // makes matching case-insensitive.
            charText = charText.toLowerCase(Locale.getDefault());
            // The displayed list is emptied first, so only entries added below remain.
            peopleMarkersList.clear();
            if (charText.length() == 0) {
                peopleMarkersList.addAll(peopleSearchList);
            } else {
                for (PeopleMarkers peopleMarkers : peopleSearchList) {
                    // Entries with a null or empty last name never match a non-empty query; a null
                    // firstName is matched as an empty first name.
                    if (peopleMarkers != null && peopleMarkers.lastName != null && !peopleMarkers.lastName.isEmpty()) {
                        // Example: firstName "Ana", lastName "Li" gives "ana li", which contains
                        // the query "a l" and matches; with a null firstName the text is " li".
                        if ((peopleMarkers.firstName != null ? peopleMarkers.firstName : "").concat(" ").concat(peopleMarkers.lastName).toLowerCase(Locale.getDefault())
                                .contains(charText)) {
                            peopleMarkersList.add(peopleMarkers);
                        }
                    }
                }
            }
            // Tells the list to redraw from the refilled data; a null query returns earlier,
            // leaving the list and the view unchanged.
            notifyDataSetChanged();
        }
    }
}
