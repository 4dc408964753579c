/*
 * Lists event attendees with avatar, full name and student type, and supports type-ahead
 * filtering. Two lists are held: mStringFilterList is the source that filtering searches, and
 * mAttendees is what is currently displayed. At construction both names refer to the same list.
 * Filtering runs on a worker thread and builds copies of the matches; publishing on the UI thread
 * replaces mAttendees. Tapping a row first resets the host's search views, then opens that
 * attendee's profile. The context must implement ResetSearchView and, for clicks, be a
 * LandingPageActivity.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.interfaces.ResetSearchView;
import com.cytalin.campusgroupsapp.model.Attendee;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.ArrayList;
import java.util.List;

public class AttendeesListAdapter extends BaseAdapter implements Filterable {

    /**
     * Unfiltered source for searches. updateList replaces it with a copy of the given list.
     */
    List<Attendee> mStringFilterList;
    private Context mContext;
    ValueFilter valueFilter;
    ResetSearchView mCallback;
    private List<Attendee> mAttendees;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private final DisplayImageOptions mImageLoaderOptions;
    private Typeface tfRegular;

    public AttendeesListAdapter(Context mContext, List<Attendee> mAttendees) {
        this.mContext = mContext;
        this.mAttendees = mAttendees;

        mStringFilterList = mAttendees;
        mImageLoader = ImageLoader.getInstance();

        mImageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_user_avatar)
                .showImageOnFail(R.drawable.default_user_avatar)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        mInflater = LayoutInflater.from(mContext);
        tfRegular = FontProvider.getInstance().tfRegular;

        // The constructor casts the context to ResetSearchView, so a context lacking that
        // interface fails at construction.
        mCallback = (ResetSearchView) mContext;
    }

    @Override
    public int getCount() {
        return mAttendees.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and getItemId returns 0; click handling reads mAttendees by position
        // directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_user_like, null);
            holder = new ViewHolder();
            holder.ivPeopleImage = (RoundedImageView) convertView.findViewById(R.id.useriv);
            holder.tvPeopleName = (TextView) convertView.findViewById(R.id.usernametv);
            holder.tvPeoplePosition = (TextView) convertView.findViewById(R.id.studentypetv);
            holder.tvPeopleName.setTypeface(tfRegular);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // showImageForEmptyUri and showImageOnFail both fall back to the default avatar, covering
        // missing and broken picture URLs.
        mImageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mContext, mAttendees.get(position).pic), holder.ivPeopleImage, mImageLoaderOptions);
        holder.tvPeopleName.setText(mAttendees.get(position).firstName + " " + mAttendees.get(position).lastName);
        // Appending "" turns a null studentType into the text "null" rather than throwing.
        holder.tvPeoplePosition.setText(mAttendees.get(position).studentType + "");


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search views are reset before navigating, so the list is no longer filtered when
                // the user comes back.
                mCallback.resetSearchViews();
                Navigator.getInstance().navigateToProfileDetail((LandingPageActivity) mContext, (mAttendees.get(position).firstName +
                        " " + mAttendees.get(position).lastName), mAttendees.get(position).id);
            }
        });
        return convertView;
    }

    public void updateList(List<Attendee> attendeeList) {
        // Copies the incoming list and points both fields at the copy. Later filters search the
        // new data, and changes to the caller's list do not leak in.
        mStringFilterList = new ArrayList<Attendee>(attendeeList);
        mAttendees = mStringFilterList;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView tvPeopleName, tvPeoplePosition;
        private RoundedImageView ivPeopleImage;
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so every call returns the same filter instance.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            final List<Attendee> source = AttendeesListAdapter.this.mStringFilterList;
            // A null or empty constraint returns the whole source as is. Otherwise each attendee
            // is matched by case-insensitive substring on first name, last name or student type.
            if (constraint != null && constraint.length() > 0) {
                List<Attendee> filterList = new ArrayList<Attendee>();
                for (int i = 0; i < source.size(); i++) {
                    // Each field is prefixed with "" so a null field becomes "null" instead of
                    // throwing. For example, constraint "jo" matches firstName "John" because
                    // "JOHN" contains "JO".
                    if ((("" + source.get(i).firstName).toUpperCase())
                            .contains(constraint.toString().toUpperCase())
                            || (("" + source.get(i).lastName).toUpperCase())
                            .contains(constraint.toString().toUpperCase())
                            || (("" + source.get(i).studentType).toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {

                        // Matches are new Attendee objects with the listed fields copied, so the
                        // displayed filtered rows are separate from the source entries.
                        Attendee match = new Attendee();
                        match.firstName = source.get(i).firstName;
                        match.lastName = source.get(i).lastName;
                        match.id = source.get(i).id;
                        match.checkedIn = source.get(i).checkedIn;
                        match.nbNotCheckedIn = source.get(i).nbNotCheckedIn;
                        match.studentType = source.get(i).studentType;
                        match.nbCheckedIn = source.get(i).nbCheckedIn;
                        match.nbTicketsSold = source.get(i).nbTicketsSold;
                        match.paypalUid = source.get(i).paypalUid;
                        match.pic = source.get(i).pic;
                        match.yog = source.get(i).yog;
                        match.ticketName = source.get(i).ticketName;
                        match.ticketPrice = source.get(i).ticketPrice;

                        filterList.add(match);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = source.size();
                results.values = source;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Results with null values are ignored and the current list is kept; otherwise the
            // displayed list is swapped and the view refreshed.
            if (results.values != null) {
                mAttendees = (List<Attendee>) results.values;
                notifyDataSetChanged();
            }
        }
    }

}
