/*
 * Feeds a sticky-header list of app entries. Each row shows a logo, a name and an optional
 * subtitle, and rows are grouped under headers by the first character of their section. The logo
 * URL is built by UrlProvider and the loaded image is tinted with the stored header color; an
 * entry without a logo path falls back to the bundled logo. Rows are recycled through a ViewHolder
 * in the view tag. Unlike SwitchListAdapter, nothing here is wrapped in try/catch, so an exception
 * while binding, tinting or computing a header id reaches the caller.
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
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class SwitchMyAppsListAdapter extends BaseAdapter implements StickyListHeadersAdapter{

	private Context mContext;
	private List<MobileAppList> mobileAppList;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public SwitchMyAppsListAdapter(Context context, List<MobileAppList> mobileAppList) {
		this.mContext = context;
		this.mobileAppList = mobileAppList;
		this.imageLoader = ImageLoader.getInstance();
		// Same display options as SwitchListAdapter: the logo placeholder shows while loading and
		// on failure, bitmaps are cached in memory, and a recycled image view is reset before
		// loading.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.logo)
		.showImageOnFail(R.drawable.logo)
		.displayer(new SimpleBitmapDisplayer())
		.resetViewBeforeLoading(true)
		.build();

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
		// Ids are positions, so they shift when entries are inserted or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.apps_list, null);
			holder = new ViewHolder();
			holder.ivPeopleImage = (CircularImageView) convertView.findViewById(R.id.people_list_item_iv_pic);			
			holder.tvPeopleName =(TextView) convertView.findViewById(R.id.people_list_item_tv_name);
			holder.tvPeoplePosition=(TextView) convertView.findViewById(R.id.people_list_item_tv_position);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A row whose entry is null is returned as inflated or recycled, with none of its fields
		// rewritten.
		if (this.mobileAppList != null && this.mobileAppList.get(position) != null) {
			
			
			// The stored logo path is turned into a full URL by UrlProvider using this context
			// before it is handed to the shared ImageLoader.
			if (this.mobileAppList.get(position).getLogo_url()!= null) {
				imageLoader.displayImage(
						UrlProvider
						.getInstance()
						.buildResourceUrl(
								mContext, mobileAppList.get(position)
								.getLogo_url()),
								holder.ivPeopleImage, options,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
									}

									// SRC_ATOP keeps the loaded logo's shape and alpha and
									// replaces its colors with the header color from
									// AppSharedPreferences. A header color string that
									// Color.parseColor cannot read throws from this callback,
									// because nothing here catches it.
									@Override
									public void onLoadingComplete(
											String imageUri, View view, Bitmap loadedImage) {
										// Tint the loaded logo with the header color
										PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
										Drawable tintedLogo= new BitmapDrawable(mContext.getResources(), loadedImage);
										tintedLogo
										.setColorFilter(
												Color.parseColor(AppSharedPreferences
														.getInstance(mContext)
														.getHeaderColor()),
														mode);

										((ImageView) view)
										.setImageDrawable(tintedLogo);
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
									}
								});
			} else {
				// Cancelling first matters on a recycled row. A load started for the row's
				// previous entry could otherwise finish later and replace the default logo set on
				// the next line.
				imageLoader.cancelDisplayTask(holder.ivPeopleImage);
				holder.ivPeopleImage.setImageResource(R.drawable.logo);
			}
			
			holder.tvPeopleName.setText(mobileAppList.get(position).getSchool_name());
			// A null subtitle, or the text "null" in any letter case, shows as empty. The explicit
			// "" clears a recycled row's old subtitle.
			if (mobileAppList.get(position).getSub_title()!=null && !mobileAppList.get(position).getSub_title().equalsIgnoreCase("null")) {
				
				holder.tvPeoplePosition.setText(""+mobileAppList.get(position).getSub_title());
			}
			else {
				holder.tvPeoplePosition.setText("");
			}
			
			
		
		}

		
		return convertView;
	}

	/**
	 * Row child views, looked up once per inflated row and stored in its tag.
	 */
	private static class ViewHolder {
		private CircularImageView ivPeopleImage;
		private TextView tvPeopleName;
		private TextView tvPeoplePosition;
		
	}

	/**
	 * Builds or reuses a header view and shows the section text of the row at the given position.
	 * Nothing is set when that entry is null.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater
					.inflate(R.layout.event_list_header_item, parent, false);				
			holder.tvSectionTitle = (TextView) convertView.findViewById(R.id.event_list_header_item_tv_date);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		if (mobileAppList.get(position)!= null) {
			holder.tvSectionTitle.setText(mobileAppList.get(position).getSection());
		}				
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {

		// The header id is the character code of the section's first character, so "Recent" and
		// "Reports" both give 'R' = 82 and share a header. A non-null entry must have a non-empty
		// section here, since subSequence(0, 1) throws on an empty string and a null section
		// throws before that.
		if (mobileAppList.get(position) != null) {
			// Headers are grouped by the first character of the section
			return mobileAppList.get(position).getSection().subSequence(0, 1).charAt(0);
		} else {
			return 0;
		}

	}
	
	/**
	 * Holds the title view of a header for reuse through its tag.
	 */
	class HeaderViewHolder {
		private TextView tvSectionTitle;
	}

}
