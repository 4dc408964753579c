/*
 * Shows a filterable list of people, each row with an avatar, a name, a position line and a device
 * label. Rows are drawn from mCGPeople, and the filter always searches mStringFilterList. The two
 * start as the same list, and each filter pass swaps mCGPeople for a new list of copied matches
 * before redrawing. An empty query restores the source list. The activity passed in must also
 * implement ResetSearchView, because the constructor casts it.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.interfaces.ResetSearchView;
import com.cytalin.campusgroupsapp.model.CGPeople;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.ArrayList;
import java.util.List;

public class AdminAdapter extends BaseAdapter implements Filterable {

    AppCompatActivity mActivity;
    LayoutInflater mInflater;
    /**
     * Rows on screen. getCount and getView read this list, and publishResults replaces it.
     */
    List<CGPeople> mCGPeople;
    /**
     * Unfiltered source list. Every filter pass starts from it, so a shorter query after a longer
     * one widens the results again.
     */
    List<CGPeople> mStringFilterList;
    /**
     * Created on the first getFilter call and then reused.
     */
    ValueFilter valueFilter;
    ImageLoader mImageLoader;
    ResetSearchView mCallback;
    private Typeface tfRegular;
    /**
     * A failed load shows the default avatar. resetViewBeforeLoading clears a recycled image view,
     * so the previous row's photo does not flash while the new one loads.
     */
    private final DisplayImageOptions options;
    private boolean IsAdmin;

    public AdminAdapter(AppCompatActivity activity, List<CGPeople> data,
                        boolean isAdmin) {
        this.mActivity = activity;
        this.IsAdmin = isAdmin;

        this.mCGPeople = data;
        // Both fields hold the same list reference until the first filter result replaces
        // mCGPeople.
        this.mStringFilterList = data;
        this.mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_user_avatar)
                .cacheInMemory(true).displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true).build();

        mInflater = mActivity.getLayoutInflater();
        tfRegular = FontProvider.getInstance().tfRegular;
        // Throws ClassCastException if the activity does not implement ResetSearchView.
        mCallback = (ResetSearchView) activity;
    }

    @Override
    public int getCount() {
        return mCGPeople.size();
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
        // View-holder pattern: the child lookups and the typeface are done once per inflated row,
        // and recycled rows take the holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_admin, parent, false);
            holder = new ViewHolder();
            holder.ivPeopleImage = (RoundedImageView) convertView
                    .findViewById(R.id.people_list_item_iv_pic);
            holder.tvPeopleName = (TextView) convertView
                    .findViewById(R.id.people_list_item_tv_name);
            holder.tvPeoplePosition = (TextView) convertView
                    .findViewById(R.id.people_list_item_tv_position);
            holder.tvDeviceType = (TextView) convertView
                    .findViewById(R.id.devicetypetv);

            holder.tvPeopleName.setTypeface(tfRegular);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String imgUrl = UrlProvider.getInstance().buildResourceUrl(mActivity,
                mCGPeople.get(position).photoUrl);
        mImageLoader.displayImage(imgUrl, holder.ivPeopleImage, options);

        //set Device
        if (mCGPeople.get(position).deviceType != null && !mCGPeople.get(position).deviceType.equalsIgnoreCase("null")) {
            holder.tvDeviceType.setText(mCGPeople.get(position).deviceType);

        } else {
            holder.tvDeviceType.setText("");
        }


        // Each part is used only if it is non-null and not the text "null". For example, "Ana"
        // with "Lee" gives "Ana Lee", "Ana" with null gives "Ana", and both missing leaves "".
        String name = "";
        String pos = "";


        if (mCGPeople.get(position).firstName != null && !mCGPeople.get(position).firstName.equalsIgnoreCase("null")) {

            if (mCGPeople.get(position).lastName != null && !mCGPeople.get(position).lastName.equalsIgnoreCase("null")) {
                name = mCGPeople.get(position).firstName + " " + mCGPeople.get(position).lastName;
            } else {
                name = mCGPeople.get(position).firstName;
            }


        } else {
            if (mCGPeople.get(position).lastName != null && !mCGPeople.get(position).lastName.equalsIgnoreCase("null")) {
                name = mCGPeople.get(position).lastName;
            }


        }
        // Same rule as the name: studentType and studentYog are joined with a space when both are
        // present, otherwise whichever exists is used, otherwise "".
        if (mCGPeople.get(position).studentType != null && !mCGPeople.get(position).studentType.equalsIgnoreCase("null")) {

            if (mCGPeople.get(position).studentYog != null && !mCGPeople.get(position).studentYog.equalsIgnoreCase("null")) {
                pos = mCGPeople.get(position).studentType + " " + mCGPeople.get(position).studentYog;
            } else {
                pos = mCGPeople.get(position).studentType;
            }


        } else {
            if (mCGPeople.get(position).studentYog != null && !mCGPeople.get(position).studentYog.equalsIgnoreCase("null")) {
                pos = mCGPeople.get(position).studentYog;
            }

        }

        holder.tvPeopleName.setText(name);
        // isAdmin equal to 1 appends " (Admin)". With an empty position line, the text becomes "
        // (Admin)" with a leading space.
        if (mCGPeople.get(position).isAdmin == 1) {
            holder.tvPeoplePosition.setText(pos + " (Admin)");
        } else {
            holder.tvPeoplePosition.setText(pos);
        }

        return convertView;
    }

    private static class ViewHolder {
        private RoundedImageView ivPeopleImage;
        private TextView tvPeopleName;
        private TextView tvPeoplePosition, tvDeviceType;
    }

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    private class ValueFilter extends Filter {

        // Invoked in a worker thread to filter the data according to the
        // constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A row matches when firstName, lastName or studentType contains the query, ignoring
            // case; both sides are upper-cased. For example, "an" matches "Ana" because "ANA"
            // contains "AN". Null fields never match.
            if (constraint != null && constraint.length() > 0) {
                List<CGPeople> filterList = new ArrayList<CGPeople>();
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    if ((mStringFilterList.get(i).firstName != null && (mStringFilterList.get(i).firstName.toUpperCase())
                            .contains(constraint.toString().toUpperCase()))

                            || (mStringFilterList.get(i).lastName != null && (mStringFilterList.get(i).lastName.toUpperCase()).contains(constraint.toString().toUpperCase()))
                    || (mStringFilterList.get(i).studentType != null && (mStringFilterList.get(i).studentType.toUpperCase()).contains(constraint.toString().toUpperCase()))) {

                        // Each match is copied into a new CGPeople with the fields listed here, so
                        // the filtered list holds separate objects from the source.
                        CGPeople model = new CGPeople();
                        model.firstName = mStringFilterList.get(i).firstName;
                        model.lastName = mStringFilterList.get(i).lastName;
                        model.id = mStringFilterList.get(i).id;
                        model.favoriteLink = mStringFilterList.get(i).favoriteLink;
                        model.photoUrl = mStringFilterList.get(i).photoUrl;
                        model.studentType = mStringFilterList.get(i).studentType;
                        model.studentTypeLookup = mStringFilterList.get(i).studentTypeLookup;
                        model.studentYog = mStringFilterList.get(i).studentYog;
                        model.uid = mStringFilterList.get(i).uid;
                        model.isAdmin = mStringFilterList.get(i).isAdmin;
                        model.deviceType = mStringFilterList.get(i).deviceType;

                        filterList.add(model);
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

        // Invoked in the UI thread to publish the filtering results in the user
        // interface.
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread: it swaps the displayed list and calls notifyDataSetChanged so
            // getCount and getView read the new rows.
            if (results.values != null) {
                mCGPeople = (List<CGPeople>) results.values;
                notifyDataSetChanged();

            }

        }
    }

}
