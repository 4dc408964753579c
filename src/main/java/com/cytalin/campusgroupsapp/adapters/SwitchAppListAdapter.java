/*
 * Lists the apps a user can switch to, showing each entry's logo, school name, subtitle and
 * section title in a reused row. Logos are loaded through the shared ImageLoader from URLs built
 * by UrlProvider, with the default avatar used for an empty URL or a failed load. Every row is
 * bound directly from mobileAppList by position, since getItem and getItemId do not return real
 * data.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.CircularImageView;
import com.cytalin.campusgroupsapp.model.MobileAppList;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class SwitchAppListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	List<MobileAppList> mobileAppList;
	private ImageLoader mImageLoader;
	private final DisplayImageOptions mImageLoaderOptions;

	public SwitchAppListAdapter(Context mContext,
								List<MobileAppList> mobileAppList) {
		super();
		this.mContext = mContext;
		this.mobileAppList = mobileAppList;
		this.mImageLoader = ImageLoader.getInstance();
		// Both an empty URI and a failed load show the default avatar, and loaded logos are kept
		// in the memory cache.
		this.mImageLoaderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_user_avatar)
				.showImageOnFail(R.drawable.default_user_avatar)
				.cacheInMemory(true).displayer(new SimpleBitmapDisplayer())
				.build();
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {

		return mobileAppList.size();
	}

	@Override
	public Object getItem(int position) {

		// Always returns null, so a click handler that needs the entry must read it from the list
		// by position.
		return null;
	}

	@Override
	public long getItemId(int position) {

		// Every row reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			// Inflated with a null parent, so layout parameters from the row's root are not
			// applied.
			convertView = mInflater.inflate(R.layout.apps_list, null);
			holder = new ViewHolder();
			holder.ivPeopleImage = (CircularImageView) convertView
					.findViewById(R.id.people_list_item_iv_pic);
			holder.tvPeopleName = (TextView) convertView
					.findViewById(R.id.people_list_item_tv_name);
			holder.tvPeoplePosition = (TextView) convertView
					.findViewById(R.id.people_list_item_tv_position);
			holder.tvSectionTitle = (TextView) convertView
					.findViewById(R.id.sectiontitle);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Resolves the relative logo path into a full URL before loading.
		mImageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(
				mContext, mobileAppList.get(position).getLogo_url()),
				holder.ivPeopleImage, mImageLoaderOptions);
		holder.tvPeopleName
				.setText(mobileAppList.get(position).getSchool_name());
		// Concatenating with an empty string turns a null subtitle or section into the text "null"
		// rather than an empty field.
		holder.tvPeoplePosition.setText(""
				+ mobileAppList.get(position).getSub_title());
		holder.tvSectionTitle.setText(""
				+ mobileAppList.get(position).getSection());
		return convertView;
	}

	/**
	 * Static so that it holds no reference to the adapter.
	 */
	private static class ViewHolder {
		private CircularImageView ivPeopleImage;
		private TextView tvPeopleName, tvPeoplePosition, tvSectionTitle;
	}
}
