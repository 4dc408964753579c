/*
 * Supplies autocomplete rows for people, showing avatar, full name and student type with year.
 * Rows are recycled through a tag-held ViewHolder, and the regular font is set once per inflated
 * row. The filter returned by getFilter always produces an empty list, whatever the constraint.
 * Its publish step appends any results to the adapter's own list. With zero results it signals the
 * data as invalidated rather than changed.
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
import com.cytalin.campusgroupsapp.model.CGPeople;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.ArrayList;
import java.util.List;

public class AutoCompletePeopleList extends BaseAdapter implements Filterable {

    AppCompatActivity mActivity;
    LayoutInflater mInflater;
    List<CGPeople> mCGPeople;
    ImageLoader mImageLoader;
    private final DisplayImageOptions options;
    private Typeface tfRegular;

    public AutoCompletePeopleList(AppCompatActivity mActivity, List<CGPeople> mCGPeople) {
        this.mActivity = mActivity;
        this.mCGPeople = mCGPeople;
        mImageLoader = ImageLoader.getInstance();

        // Loading failures fall back to the default avatar. Recycled rows are cleared before a new
        // image loads, so a stale face is not shown under another name.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_user_avatar)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();
        mInflater = this.mActivity.getLayoutInflater();
        tfRegular = FontProvider.getInstance().tfRegular;
    }

    @Override
    public int getCount() {
        return mCGPeople.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and getItemId returns 0; the people list is only reachable by position.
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
            convertView = mInflater.inflate(R.layout.taglist_autocomplete, null);
            holder = new ViewHolder();
            holder.ivPeopleImage = (RoundedImageView) convertView.findViewById(R.id.people_list_item_iv_pic);
            holder.tvPeopleName = (TextView) convertView.findViewById(R.id.people_list_item_tv_name);
            holder.tvPeoplePosition = (TextView) convertView.findViewById(R.id.people_list_item_tv_position);
            holder.tvPeopleName.setTypeface(tfRegular);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The stored photo path is expanded into a full resource URL before loading.
        mImageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, mCGPeople.get(position).photoUrl),
                holder.ivPeopleImage, options);
        holder.tvPeopleName.setText(mCGPeople.get(position).firstName + " " + mCGPeople.get(position).lastName);
        // Both fields are joined with a space. A null type or year appears as "null" through
        // string concatenation.
        holder.tvPeoplePosition.setText(mCGPeople.get(position).studentType + " " + mCGPeople.get(position).studentYog);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter instance is created on every getFilter call.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The result list is always new and empty here, so count is 0 for every
                // constraint.
                final List<CGPeople> filterList = new ArrayList<CGPeople>();
                final FilterResults filterResults = new FilterResults();
                // Assign the data to the FilterResults
                filterResults.values = filterList;
                filterResults.count = filterList.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Each result is appended to mCGPeople, the same list passed to the constructor,
                // so the caller's list grows too. The loop assumes results.values is non-null,
                // which holds because performFiltering always sets it.
                for(CGPeople mModelObject : (List<CGPeople>) results.values) {
                    mCGPeople.add(mModelObject);
                }

                // A positive count refreshes the rows; a count of 0 calls notifyDataSetInvalidated
                // instead, which tells the view the data is no longer valid.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private static class ViewHolder {
        private TextView tvPeopleName, tvPeoplePosition;
        private RoundedImageView ivPeopleImage;
    }

}
