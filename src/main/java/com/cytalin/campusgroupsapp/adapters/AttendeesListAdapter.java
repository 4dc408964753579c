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

    List<Attendee> mStringFilterList;
    private Context mContext;
    ValueFilter valueFilter;
    ResetSearchView mCallback;
    private List<Attendee> mOfficers;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private final DisplayImageOptions mImageLoaderOptions;
    private Typeface tfRegular;

    public AttendeesListAdapter(Context mContext, List<Attendee> mOfficers) {
        this.mContext = mContext;
        this.mOfficers = mOfficers;

        mStringFilterList = mOfficers;
        mImageLoader = ImageLoader.getInstance();

        mImageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_user_avatar)
                .showImageOnFail(R.drawable.default_user_avatar)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        mInflater = LayoutInflater.from(mContext);
        tfRegular = FontProvider.getInstance().tfRegular;

        mCallback = (ResetSearchView) mContext;
    }

    @Override
    public int getCount() {
        return mOfficers.size();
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

        mImageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mContext, mOfficers.get(position).pic), holder.ivPeopleImage, mImageLoaderOptions);
        holder.tvPeopleName.setText(mOfficers.get(position).firstName + " " + mOfficers.get(position).lastName);
        holder.tvPeoplePosition.setText(mOfficers.get(position).studentType + "");


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.resetSearchViews();
                Navigator.getInstance().navigateToProfileDetail((LandingPageActivity) mContext, (mOfficers.get(position).firstName +
                        " " + mOfficers.get(position).lastName), mOfficers.get(position).id);
            }
        });
        return convertView;
    }

    public void updateList(List<Attendee> attendeeList) {
        mStringFilterList = new ArrayList<Attendee>(attendeeList);
        mOfficers = mStringFilterList;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView tvPeopleName, tvPeoplePosition;
        private RoundedImageView ivPeopleImage;
    }

    @Override
    public Filter getFilter() {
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
            final List<Attendee> mStringFilterList = AttendeesListAdapter.this.mStringFilterList;
            if (constraint != null && constraint.length() > 0) {
                List<Attendee> filterList = new ArrayList<Attendee>();
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    if ((("" + mStringFilterList.get(i).firstName).toUpperCase())
                            .contains(constraint.toString().toUpperCase())
                            || (("" + mStringFilterList.get(i).lastName).toUpperCase())
                            .contains(constraint.toString().toUpperCase())
                            || (("" + mStringFilterList.get(i).studentType).toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {

                        Attendee mPartyOfficial = new Attendee();
                        mPartyOfficial.firstName = mStringFilterList.get(i).firstName;
                        mPartyOfficial.lastName = mStringFilterList.get(i).lastName;
                        mPartyOfficial.id = mStringFilterList.get(i).id;
                        mPartyOfficial.checkedIn = mStringFilterList.get(i).checkedIn;
                        mPartyOfficial.nbNotCheckedIn = mStringFilterList.get(i).nbNotCheckedIn;
                        mPartyOfficial.studentType = mStringFilterList.get(i).studentType;
                        mPartyOfficial.nbCheckedIn = mStringFilterList.get(i).nbCheckedIn;
                        mPartyOfficial.nbTicketsSold = mStringFilterList.get(i).nbTicketsSold;
                        mPartyOfficial.paypalUid = mStringFilterList.get(i).paypalUid;
                        mPartyOfficial.pic = mStringFilterList.get(i).pic;
                        mPartyOfficial.yog = mStringFilterList.get(i).yog;
                        mPartyOfficial.ticketName = mStringFilterList.get(i).ticketName;
                        mPartyOfficial.ticketPrice = mStringFilterList.get(i).ticketPrice;

                        filterList.add(mPartyOfficial);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mStringFilterList.size();
                results.values = mStringFilterList;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                mOfficers = (List<Attendee>) results.values;
                notifyDataSetChanged();
            }
        }
    }

}
