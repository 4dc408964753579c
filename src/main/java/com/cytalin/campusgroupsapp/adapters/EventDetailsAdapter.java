/*
 * Fills rows with an event's dress-code style entries, each showing a title with a type icon and a
 * light-font note. getView reuses rows through a ViewHolder and reads items from the list by
 * position.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.model.EventDressCode;
import com.cytalin.campusgroupsapp.utils.FontProvider;

import java.util.List;

public class EventDetailsAdapter extends BaseAdapter {
	
    private Context mContext;
    private LayoutInflater mInflater;
    
    /**
     * Read by position on every bind; getCount returns its size, so the list must be non-null.
     */
    List<EventDressCode> mEventDressCodes;
    
    public EventDetailsAdapter(Context context, List<EventDressCode> eventDressCode) {
        mContext = context;
        mEventDressCodes = eventDressCode;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mEventDressCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.event_detail_list_item, null);

            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.event_detail_item_tv_title);
            holder.tvNote = (TextView) convertView.findViewById(R.id.event_detail_item_tv_notes);
            holder.tvNote.setTypeface(FontProvider.getInstance().tfRobotoLight);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Appending "" makes a null title display as "null" rather than throw.
        holder.tvTitle.setText(mEventDressCodes.get(position).title + "");
        // Only "tickets", "food" and "dresscode", in any case, set a left icon; another type sets
        // none, and a null type throws here.
        if(mEventDressCodes.get(position).type.equalsIgnoreCase("tickets"))
        holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ticket_img, 0, 0, 0);
        else if(mEventDressCodes.get(position).type.equalsIgnoreCase("food"))
        holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.food_image, 0, 0, 0);	
        else if(mEventDressCodes.get(position).type.equalsIgnoreCase("dresscode"))
        holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.suit_img, 0, 0, 0);
        // The note gets the same null handling as the title, showing "null" when Notes is null.
        holder.tvNote.setText(mEventDressCodes.get(position).Notes + "");
       
        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle;
        private TextView tvNote;
    }
}
