/*
 * Backs a ListView with a list of Map models, one row per map built from the maps_list_item
 * layout. The list view asks getCount for its size and then calls getView for each visible
 * position. getView inflates a row only when the list offers no recycled row, and otherwise reuses
 * the recycled row with its cached ViewHolder. The list is kept by reference, so changes the
 * caller makes to it are read on the next getView.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.Map;

import java.util.List;

/**
 * Rows of the campus maps list: each map's name and description. MapsFragment handles the clicks
 * by position.
 */
public class MapsAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<Map> mMaps;

    public MapsAdapter(Context context, List<Map> maps) {
        mInflater = LayoutInflater.from(context);
        mMaps = maps;
    }

    @Override
    public int getCount() {
        return mMaps.size();
    }

    @Override
    public Object getItem(int position) {
        return mMaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list and not the
        // map itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse; attachToRoot is false because the
        // list view attaches the row itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.maps_list_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.maps_list_item_tv_name);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.maps_list_item_tv_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map map = mMaps.get(position);
        holder.tvName.setText(map.name);
        holder.tvDescription.setText(map.description);
        return convertView;
    }

    /**
     * Stored in the row's tag, so a recycled row is filled again without calling findViewById.
     */
    private static class ViewHolder {
        private TextView tvName;
        private TextView tvDescription;
    }
}
