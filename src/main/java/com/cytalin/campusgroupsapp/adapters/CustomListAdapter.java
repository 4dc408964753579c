/*
 * Binds the items of a CustomList to rows showing a round picture, a name and a subtitle, and
 * hands row taps to the hosting Context. The constructor keeps the list, builds the image-loading
 * options and casts the Context to CustomListCallback. getView fills each recycled row from
 * list_items by position, either loading the thumb URL or drawing an initials bitmap. An inner
 * Filter matches a text query against name, subtitle and description, and its results are added to
 * the displayed list on the UI thread.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.CircularImageView;
import com.cytalin.campusgroupsapp.interfaces.CustomListCallback;
import com.cytalin.campusgroupsapp.model.CustomList;
import com.cytalin.campusgroupsapp.model.CustomListDetail;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.ArrayList;
import java.util.Collection;

public class CustomListAdapter extends BaseAdapter {

	ValueFilter valueFilter;
	/**
	 * Refers to the same CustomList instance as mCustomList, since the constructor assigns both
	 * from one argument.
	 */
	CustomList mStringFilterList;
	CustomListCallback mCallback;
	private Context mContext;
	private CustomList mCustomList;

	private ImageLoader mImageLoader;
	private final DisplayImageOptions mImageLoaderOptions;

	private LayoutInflater mInflater;
	private Typeface tfRegular;

	public CustomListAdapter(Context context, CustomList customList) {
		mContext = context;
		mCustomList = customList;
		mStringFilterList = customList;

		mImageLoader = ImageLoader.getInstance();
		mImageLoaderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_user_avatar)
				.showImageOnFail(R.drawable.default_user_avatar)
				.cacheInMemory(true).displayer(new SimpleBitmapDisplayer())
				.build();

		mInflater = LayoutInflater.from(mContext);
		tfRegular = FontProvider.getInstance().tfRegular;
		// The Context must implement CustomListCallback, or this cast throws ClassCastException
		// when the adapter is built.
		mCallback = (CustomListCallback) context;
	}

	@Override
	public int getCount() {
		return mCustomList.list_items.size();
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
			// Builds a ViewHolder only for a freshly inflated row, so later binds of a recycled
			// row reuse the stored view lookups.
			convertView = mInflater.inflate(R.layout.custom_list_item, null);

			holder = new ViewHolder();
			holder.ivPeopleImage = (CircularImageView) convertView
					.findViewById(R.id.people_list_item_iv_pic);
			holder.tvPeopleName = (TextView) convertView
					.findViewById(R.id.people_list_item_tv_name);
			holder.tvPeoplePosition = (TextView) convertView
					.findViewById(R.id.people_list_item_tv_position);
			holder.tvPeopleName.setTypeface(tfRegular);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty thumb means there is no picture, so the initials are drawn locally instead;
		// thumb must be non-null here or this call throws.
		if (mCustomList.list_items.get(position).thumb.equalsIgnoreCase("")) {
			holder.ivPeopleImage
					.setImageBitmap(getCanvasBitmap(mCustomList.list_items
							.get(position).thumbInitials));
		} else {
			mImageLoader.displayImage(UrlProvider.getInstance()
					.buildResourceUrl(mContext,
							mCustomList.list_items.get(position).thumb),
					holder.ivPeopleImage, mImageLoaderOptions);
		}

		// A displayThumb of "0" hides the picture for every row; any other value shows it, which
		// must be set each time because rows are reused.
		if (mCustomList.displayThumb.equalsIgnoreCase("0")) {
			holder.ivPeopleImage.setVisibility(View.GONE);
		} else {
			holder.ivPeopleImage.setVisibility(View.VISIBLE);
		}

		// Null or empty names are cleared explicitly, so a recycled row never keeps the previous
		// item's text.
		if (mCustomList.list_items.get(position).name != null
				&& !mCustomList.list_items.get(position).name
						.equalsIgnoreCase("")) {
			holder.tvPeopleName.setText(mCustomList.list_items.get(position).name);
		} else {
			holder.tvPeopleName.setText("");
		}

		if (mCustomList.list_items.get(position).subtitle != null
				&& !mCustomList.list_items.get(position).subtitle.equalsIgnoreCase("")) {
			holder.tvPeoplePosition.setText(mCustomList.list_items
					.get(position).subtitle);
		} else {
			holder.tvPeoplePosition.setText("");
		}

		// A new listener is set on every bind so the captured position matches the item now shown
		// in this row.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallback.resetSearchViews(position);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private CircularImageView ivPeopleImage;
		private TextView tvPeopleName;
		private TextView tvPeoplePosition;
	}

	private class ValueFilter extends Filter {

		// Invoked in a worker thread to filter the data according to the
		// constraint.
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// A null or empty constraint returns the whole source list rather than an empty match
			// set.
			if (constraint != null && constraint.length() > 0) {
				ArrayList<CustomListDetail> filterList = new ArrayList<CustomListDetail>();
				for (int i = 0; i < mStringFilterList.list_items.size(); i++) {
					// Matching is case-insensitive and by substring, and prefixing "" turns a null
					// field into the text "null" instead of throwing.
					if (("" + mStringFilterList.list_items.get(i).name)
							.toUpperCase().contains(
									constraint.toString().toUpperCase())
							|| ("" + mStringFilterList.list_items.get(i).subtitle)
									.toUpperCase().contains(
											constraint.toString().toUpperCase())
							|| ("" + mStringFilterList.list_items.get(i).description)
									.toUpperCase().contains(
											constraint.toString().toUpperCase())) {
						CustomListDetail detail = new CustomListDetail();
					    detail.name = mStringFilterList.list_items.get(i).name;
					    detail.description = mStringFilterList.list_items.get(i).description;
					    detail.id = mStringFilterList.list_items.get(i).id;
					    detail.subtitle = mStringFilterList.list_items.get(i).subtitle;
					    detail.thumb = mStringFilterList.list_items.get(i).thumb;
					    detail.location_id = mStringFilterList.list_items.get(i).location_id;
					    detail.photo = mStringFilterList.list_items.get(i).photo;
						filterList.add(detail);
					}
				}
				results.count = filterList.size();
				results.values = filterList;
			} else {
				results.count = mStringFilterList.list_items.size();
				results.values = mStringFilterList;
			}
			return results;
		}

		// Invoked in the UI thread to publish the filtering results in the
		// user interface.
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			if(results.values != null) {
				// Matches are appended to the displayed list, and notifyDataSetChanged makes the
				// ListView re-read getCount and rebind rows.
				mCustomList.list_items.addAll((Collection<? extends CustomListDetail>) results.values);
				notifyDataSetChanged();
			}
		}
	}
	
	// Draws the initials centred inside a 50x50 circle outline.
	private Bitmap getCanvasBitmap(String initials) {
		Bitmap initialsBitmap = null;
		// Null or empty initials yield a null bitmap, which the ImageView receives as is.
		if (initials != null && initials.length() > 0) {
			initialsBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(initialsBitmap);

			Paint strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setColor(Color.parseColor("#6B6969"));
			strokePaint.setStrokeWidth(2);
			strokePaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(25, 25, 25, strokePaint);

			Paint textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(Color.parseColor("#6B6969"));
			textPaint.setTextSize(18);
			strokePaint.setStyle(Paint.Style.STROKE);
			int textWidth = getTextWidth(initials, textPaint);
			int textHeight = getTextHeight(initials, textPaint);
			// Centres the text on (25, 25): with a 20-pixel width and 12-pixel height, drawing
			// starts at x = 25 - 10 = 15 on baseline y = 12 / 2 + 25 = 31.
			canvas.drawText(initials, 25 - textWidth / 2,
					textHeight / 2 + 25, textPaint);
		}

		return initialsBitmap;
	}
	
	private int getTextWidth(String text, Paint paint) {
		int textWidth = 0;
		Rect bounds = new Rect();

		// With no Paint given, width is measured against a white 20-pixel anti-aliased paint.
		if (paint == null) {
			paint = new Paint(
					Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextSize(20);
		}

		paint.getTextBounds("" + text, 0, ("" + text).length(), bounds);
		// left plus width is the right edge of the text bounds, so any left bearing is included in
		// the width.
		textWidth = bounds.left + bounds.width();

		return textWidth;
	}
	private int getTextHeight(String text, Paint paint) {
		int textHeight = 0;
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// bottom is measured from the baseline, so for text with no descenders this equals the
		// height.
		textHeight = bounds.bottom + bounds.height();
		return textHeight;
	}
}
