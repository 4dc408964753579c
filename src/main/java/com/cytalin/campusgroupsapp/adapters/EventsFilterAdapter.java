/*
 * Lists the values of the first EventFilter as rows, each with a name and a toggle icon for
 * marking that value selected or not. A tap writes the new selected flag, 0 or 1, straight into
 * the shared EventFilter objects. It then reports the position and the flag to the activity
 * through OnFilterSelected, which the activity passed in must implement.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.interfaces.OnFilterSelected;
import com.cytalin.campusgroupsapp.model.EventFilter;

import java.util.List;

public class EventsFilterAdapter extends BaseAdapter {

	AppCompatActivity mActivity;

	/**
	 * Only element 0 of this list is ever read; every count and row comes from its values list.
	 */
	List<EventFilter> mGroupData;

	ImageLoader mImageLoader;

	private final DisplayImageOptions options;

	LayoutInflater mInflater;
	OnFilterSelected mFilterCallback;

	public EventsFilterAdapter(AppCompatActivity mActivity,
			List<EventFilter> mGroupData) {
		this.mActivity = mActivity;
		this.mGroupData = mGroupData;
		mImageLoader = ImageLoader.getInstance();
		// Images are cached in memory, with cg_walkthrough shown when a load fails.
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.cg_walkthrough)
		.cacheInMemory(true).
		displayer(new SimpleBitmapDisplayer())
		.resetViewBeforeLoading(true)
		.build();
		mInflater = this.mActivity.getLayoutInflater();
		// The activity must implement OnFilterSelected, or this cast throws ClassCastException at
		// construction.
		mFilterCallback = (OnFilterSelected) mActivity;

	}

	
	@Override
	public int getCount() {
		// The row count equals the size of the first filter's values; an empty mGroupData throws
		// IndexOutOfBoundsException here.
		return mGroupData.get(0).values.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem returns null and getItemId returns 0, so callers get no item data or distinct
		// ids through these methods.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			// The row is inflated without a parent, so its layout params come from the ListView
			// when it is attached.
			convertView = mInflater.inflate(R.layout.row_settings_filter, null);
			holder = new ViewHolder();
			holder.ivGroupImage = (RoundedImageView) convertView
					.findViewById(R.id.filter_list_item_iv_pic);
			holder.tvGroupName = (TextView) convertView
					.findViewById(R.id.filter_list_item_tv_name);
			holder.tvGroupMembers = (TextView) convertView
					.findViewById(R.id.people_list_item_tv_position);
			holder.cbSelectedGroup = (ImageView) convertView
					.findViewById(R.id.selectgroupcb);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener is rebuilt on each bind so it captures this row's position, even when the
		// view is recycled.
		holder.cbSelectedGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A flag of 0 becomes 1 and the grey plus is shown; any other value becomes 0 and
				// the black plus is shown.
				if (mGroupData.get(0).values.get(position).selected == 0) {

					mGroupData.get(0).values.get(position).selected = 1;
					holder.cbSelectedGroup.setImageDrawable(mActivity
							.getResources().getDrawable(R.drawable.plusgrey));
				} else {
					holder.cbSelectedGroup.setImageDrawable(mActivity
							.getResources().getDrawable(R.drawable.plusblack));

					mGroupData.get(0).values.get(position).selected = 0;;

				}
				// The callback runs after the flag is changed, so it receives the new value.
				mFilterCallback.onFilterSelected(position,
						mGroupData.get(0).values.get(position).selected);

			}
		});

		// The icon is reset from the stored flag on every bind, because a recycled row may still
		// show another value's icon.
		if (mGroupData.get(0).values.get(position).selected == 0) {
			holder.cbSelectedGroup.setImageDrawable(mActivity.getResources()
					.getDrawable(R.drawable.plusblack));
		} else {
			holder.cbSelectedGroup.setImageDrawable(mActivity.getResources()
					.getDrawable(R.drawable.plusgrey));
		}
		holder.tvGroupName.setText(mGroupData.get(0).values.get(position).name);
		return convertView;
	}

	private class ViewHolder {
		private RoundedImageView ivGroupImage;
		private TextView tvGroupName;
		private ImageView cbSelectedGroup;
		private TextView tvGroupMembers;

	}
}
