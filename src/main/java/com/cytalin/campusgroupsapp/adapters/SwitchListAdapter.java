/*
 * Feeds a sticky-header list of app entries. Each row shows a logo loaded from a URL and tinted
 * with the stored header color, a name, an optional subtitle and a notification counter. Each
 * row's section string decides both which header it falls under and the header's text. The list
 * passed in is kept by reference and read on every call, so the adapter follows later changes to
 * it once the list view is refreshed. getView reuses inflated rows through a ViewHolder kept in
 * the view tag and rewrites each field on every bind, so a recycled row does not keep another
 * entry's values.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.CircularImageView;
import com.cytalin.campusgroupsapp.model.MobileAppList;
import com.cytalin.campusgroupsapp.stickyheaderlist.StickyListHeadersAdapter;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

import java.util.List;

/**
 * Works as both the row adapter and the header adapter for the sticky list. Rows with the same
 * getHeaderId are shown under one header built by getHeaderView.
 */
public class SwitchListAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	private Context mContext;
	private List<MobileAppList> mobileAppList;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SwitchListAdapter(Context context, List<MobileAppList> mobileAppList) {
		this.mContext = context;
		this.mobileAppList = mobileAppList;
		imageLoader = ImageLoader.getInstance();
		// One options object serves every row. The logo drawable shows while loading and on
		// failure, and decoded bitmaps are cached in memory. resetViewBeforeLoading clears a
		// recycled image view first, so the previous row's picture does not linger until the new
		// one arrives.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.drawable.logo)
				.showImageOnFail(R.drawable.logo)
				.displayer(new SimpleBitmapDisplayer())
				.resetViewBeforeLoading(true).build();

		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return this.mobileAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mobileAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an entry's id changes whenever the list is reordered or
		// items are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is free for reuse. The child views of a new row are
		// looked up once and stored in its tag for later binds.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.apps_list, null);
			holder = new ViewHolder();
			holder.ivPeopleImage = (CircularImageView) convertView
					.findViewById(R.id.people_list_item_iv_pic);
			holder.tvPeopleName = (TextView) convertView
					.findViewById(R.id.people_list_item_tv_name);
			holder.tvPeoplePosition = (TextView) convertView
					.findViewById(R.id.people_list_item_tv_position);
			holder.tvCounter = (TextView) convertView
					.findViewById(R.id.countertv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while filling the row is printed and swallowed, so a view is still
		// returned even if some of its fields were not set.
		try {
			if (this.mobileAppList != null
					&& this.mobileAppList.get(position) != null) {
				try {
					// The image address is the entry's web service URL with its logo path appended
					// as plain text. For example, a base "A/" and a path "b.png" load "A/b.png".
					imageLoader.displayImage(
							this.mobileAppList.get(position)
									.getWebservice_url()
									+ this.mobileAppList.get(position)
											.getLogo_url(),
							holder.ivPeopleImage, options,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

									// Errors in tinting are caught here so the loader callback
									// does not fail. One example is a header color string that
									// Color.parseColor cannot read.
									try {
										// Tint the loaded logo with the header color
										PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
										// SRC_ATOP paints the header color only where the logo has
										// pixels. The logo keeps its shape and transparency but
										// takes on the header color. The color is read from
										// AppSharedPreferences each time a logo finishes loading.
										Drawable tintedLogo = new BitmapDrawable(
												mContext.getResources(), loadedImage);
										tintedLogo
												.setColorFilter(
														Color.parseColor(AppSharedPreferences
																.getInstance(mContext)
																.getHeaderColor()),
														mode);

										((ImageView) view)
												.setImageDrawable(tintedLogo);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

				holder.tvPeopleName.setText(this.mobileAppList.get(position)
						.getSchool_name());
				// A subtitle that is null, or the literal text "null" in any letter case, shows as
				// empty. Setting "" instead of skipping the call clears text left over from a
				// recycled row.
				if (this.mobileAppList.get(position).getSub_title() != null
						&& !this.mobileAppList.get(position).getSub_title()
								.equalsIgnoreCase("null")) {

					holder.tvPeoplePosition
							.setText(""
									+ this.mobileAppList.get(position)
											.getSub_title());
				} else {
					holder.tvPeoplePosition.setText("");
				}

				// A count of zero hides the counter with GONE, so it takes no space in the row.
				// Any other count is shown as its number, for example 3 shows "3".
				if (mobileAppList.get(position).getNotif_count() != 0) {
					holder.tvCounter.setVisibility(View.VISIBLE);
					holder.tvCounter.setText(""
							+ mobileAppList.get(position).getNotif_count());
				} else {
					holder.tvCounter.setVisibility(View.GONE);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Builds or reuses a header view and shows the full section text of the row at the given
	 * position. Headers are grouped by only three characters, so the title comes from whichever
	 * row of the group the list asks about.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.event_list_header_item,
					parent, false);
			holder.tvSectionTitle = (TextView) convertView
					.findViewById(R.id.event_list_header_item_tv_date);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		if (mobileAppList.get(position) != null) {
			holder.tvSectionTitle.setText(mobileAppList.get(position)
					.getSection());
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {

		// Rows share a header when the first three characters of their section match. For example,
		// "Recent" and "Recommended" both give "Rec".hashCode(). A section shorter than three
		// characters uses all of its characters. Null entries and null or empty sections
		// all use header id 0.
		if (mobileAppList.get(position) != null
				&& mobileAppList.get(position).getSection() != null
				&& !mobileAppList.get(position).getSection().isEmpty()) {
			return mobileAppList.get(position).getSection().subSequence(0,
					Math.min(3, mobileAppList.get(position).getSection().length()))
					.hashCode();
		} else {
			return 0;
		}

	}

	/**
	 * Child views of one row, looked up once per inflated row and reached through the view tag
	 * instead of calling findViewById on every bind.
	 */
	private static class ViewHolder {
		private CircularImageView ivPeopleImage;
		private TextView tvPeopleName;
		private TextView tvPeoplePosition;
		private TextView tvCounter;
	}

	/**
	 * Holds the title view of a header so recycled header views skip the lookup.
	 */
	class HeaderViewHolder {
		private TextView tvSectionTitle;
	}

}
