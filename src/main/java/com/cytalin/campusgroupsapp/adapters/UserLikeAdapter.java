/*
 * Lists people from a list of UserLikes entries, one row each with a rounded photo, the full name
 * and the account type. Rows are recycled through a ViewHolder kept in the view tag. Every bind
 * reloads the photo through the shared ImageLoader from a URL that UrlProvider builds out of the
 * entry's photo path.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.model.UserLikes;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class UserLikeAdapter extends BaseAdapter {
	AppCompatActivity mActivity;
	LayoutInflater mInflater;
	List<UserLikes> userLikesList;
	ImageLoader mImageLoader;
	private final DisplayImageOptions options;

	public UserLikeAdapter(AppCompatActivity appCompatActivity,
			List<UserLikes> userLikesList) {
		this.mActivity = appCompatActivity;
		this.userLikesList = userLikesList;

		this.mImageLoader = ImageLoader.getInstance();
		// No loading placeholder is set. resetViewBeforeLoading clears a recycled image view
		// first, and a failed load shows the cg_walkthrough drawable.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.cg_walkthrough).cacheInMemory(true)
				.displayer(new SimpleBitmapDisplayer())
				.resetViewBeforeLoading(true).build();
		this.mInflater = mActivity.getLayoutInflater();

	}

	@Override
	public int getCount() {
		return userLikesList.size();
	}

	/**
	 * Returns null for every position, so the entry for a row has to be read from the list given
	 * to the constructor.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		// Only a new row pays for inflation and the three findViewById lookups; a recycled row
		// reuses the holder in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_user_like, null);
			vHolder = new ViewHolder();
			vHolder.ivUser = (RoundedImageView) convertView
					.findViewById(R.id.useriv);
			vHolder.tvName = (TextView) convertView
					.findViewById(R.id.usernametv);
			vHolder.tvType = (TextView) convertView
					.findViewById(R.id.studentypetv);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		// The entry's photo path becomes a full URL through UrlProvider before loading into the
		// rounded image view.
		mImageLoader.displayImage(
				UrlProvider.getInstance().buildResourceUrl(mActivity,
						userLikesList.get(position).getPhotoUrl()),
				vHolder.ivUser, options);

		// Shows the first and last names joined by a single space.
		vHolder.tvName.setText(userLikesList.get(position).getFirstName()
				+ " " + userLikesList.get(position).getLastName());

		vHolder.tvType.setText(userLikesList.get(position).getAccountType());
		return convertView;
	}

	/**
	 * Row child views cached per inflated row.
	 */
	private class ViewHolder {
		private RoundedImageView ivUser;
		private TextView tvName;
		private TextView tvType;
	}

}
