/*
 * Builds the rows of a side navigation menu from a list of SideMenuButton items, each row showing
 * a name, an optional counter badge, a selection indicator and a remote icon. getView inflates or
 * recycles a row, reads its button, and styles the row from the button's fields, the header color
 * preference and the selected position held statically in LandingPageActivity. Icons are fetched
 * through the shared ImageLoader singleton and, for colorized buttons, tinted in the load-complete
 * callback. Two further helpers download a bitmap over HttpURLConnection: one runs synchronously,
 * and one runs as an AsyncTask that stores the result into menuIcons by position.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.model.SideMenuButton;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SideMenuAdapter extends BaseAdapter {
	/**
	 * The caller's list, kept by reference; getView writes isSelected into its items, so the
	 * caller sees those changes.
	 */
	private List<SideMenuButton> mButtons;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holds the last drawable built by LoadHeaderImageColor, which is the only place it is
	 * written.
	 */
	private Drawable mMenuImageDrawable;

	private ImageLoader imageLoader;
	/**
	 * Shared by every icon load: decoded bitmaps stay in memory, and the ImageView is cleared
	 * before each load so a recycled row does not briefly show the previous row's icon.
	 */
	private DisplayImageOptions options;

	/**
	 * Filled only by LoadHeaderImageColor and indexed by menu position; the constructor's capacity
	 * sizes the backing array, but the list starts empty.
	 */
	private List<Drawable> menuIcons;

	public SideMenuAdapter(Context context, List<SideMenuButton> buttons) {
		mContext = context;
		mButtons = buttons;
		mInflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.displayer(new SimpleBitmapDisplayer())
				.resetViewBeforeLoading(true).build();
		menuIcons=new ArrayList<Drawable>(mButtons.size());
	}

	@Override
	public int getCount() {
		// Row count equals the list size, null entries included.
		return mButtons.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return no data, so click handlers must index the button list
		// themselves rather than rely on the adapter's item or id.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder tHolder;
		View tView;
		// A null convertView means no recycled row is available: the row is inflated with
		// attachToRoot false so the list attaches it, and its child lookups are cached in a
		// ViewHolder stored as the view tag.
		if (convertView == null) {
			tView = mInflater.inflate(R.layout.item_navigation_menu, parent,
					false);

			tHolder = new ViewHolder();
			tHolder.tvItemName = (TextView) tView
					.findViewById(R.id.item_navigation_menu_tv_item);
			tHolder.tvTagNum = (TextView) tView
					.findViewById(R.id.item_navigation_menu_tv_tag_num);
			tHolder.ivTag = (ImageView) tView
					.findViewById(R.id.item_navigation_menu_iv_tag);
			tHolder.ivMenuIcon = (ImageView) tView.findViewById(R.id.menuicon);
			tHolder.selectedView = tView.findViewById(R.id.selectedView);

			tView.setTag(tHolder);
		}

		else {
			// Recycled rows carry their ViewHolder in the tag, so no findViewById call is
			// repeated.
			tHolder = (ViewHolder) convertView.getTag();
			tView = convertView;
		}

		// A final copy of position so the image-loading callback below can read it.
		final int pos = position;
		if (mButtons.get(position) != null) {

			// Both branches set a color because a recycled row would otherwise keep the previous
			// row's background.
			if(mButtons.get(position).imporant==1){
				tView.setBackgroundColor(mContext.getResources().getColor(R.color.side_menu_bg_dark));
				
			}else {
				tView.setBackgroundColor(Color.WHITE);
			}
			
				// Badge rule: the counter is trimmed, and the badge is hidden when the result is
				// empty or "0". Example: " 0 " trims to "0" and hides the badge, while "12" shows
				// the tag image with "12". INVISIBLE rather than GONE keeps the row layout the
				// same either way.
				if (mButtons.get(position).counter.trim().length() <= 0 || mButtons
					.get(position).counter.trim().equalsIgnoreCase("0")
					|| mButtons.get(position).counter.trim()
							.equalsIgnoreCase("")) {
				tHolder.ivTag.setVisibility(View.INVISIBLE);
				tHolder.tvTagNum.setText("");
			} else {	
				tHolder.ivTag.setVisibility(View.VISIBLE);
				tHolder.tvTagNum.setText("" + mButtons.get(position).counter);
			}

			tHolder.tvItemName.setText("" + mButtons.get(position).name);
			// The indicator color comes from the header color preference string; Color.parseColor
			// throws IllegalArgumentException if that string is not a valid color such as
			// "#RRGGBB".
			tHolder.selectedView.setBackgroundColor(Color
					.parseColor(AppSharedPreferences.getInstance(mContext)
							.getHeaderColor()));

			// Selection is recomputed on every getView call: all flags are cleared, then the entry
			// at LandingPageActivity.sideMenuSelectedPos is marked, so that index must lie within
			// the list. Example: with sideMenuSelectedPos 2, row 2 shows the indicator and rows 0
			// and 1 hide it.
			for (int i = 0; i < mButtons.size(); i++) {
				mButtons.get(i).isSelected = false;
			}
			mButtons.get(LandingPageActivity.sideMenuSelectedPos).isSelected = true;
			// Every branch of this chain, the final else included, makes the indicator VISIBLE, so
			// for a selected row the icon_name value does not change the outcome.
			if (mButtons.get(position).isSelected) {
				if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("home")
						|| mButtons.get(position).icon_name
								.equalsIgnoreCase("Home"))) {
					tHolder.selectedView.setVisibility(View.VISIBLE);
				}

				else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("chat")
						|| mButtons.get(position).icon_name
								.equalsIgnoreCase("Chat")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("Groups") || mButtons.get(position).icon_name
						.equalsIgnoreCase("groups")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("exhibitors")
						|| mButtons.get(position).icon_name
								.equalsIgnoreCase("Exhibitors")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("speakers") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Speakers")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("people") || mButtons.get(position).icon_name
						.equalsIgnoreCase("People")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("sponsors") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Sponsors")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("events") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Events")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("people") || mButtons.get(position).icon_name
						.equalsIgnoreCase("People")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("maps") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Maps")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("logout") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Logout")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("wallet") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Wallet")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("inventory") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Inventory")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("maps") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Maps")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("notifications") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Notifications")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("Inbox") || mButtons.get(position).icon_name
						.equalsIgnoreCase("inbox")))

				{
					tHolder.selectedView.setVisibility(View.VISIBLE);
				} else {
					tHolder.selectedView.setVisibility(View.VISIBLE);
				}
			} else {
				// Likewise, every branch here sets GONE; GONE rather than INVISIBLE removes the
				// indicator's space on unselected rows.
				if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("home")
						|| mButtons.get(position).icon_name
								.equalsIgnoreCase("Home"))) {
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("chat")
						|| mButtons.get(position).icon_name
								.equalsIgnoreCase("Chat")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("Groups") || mButtons.get(position).icon_name
						.equalsIgnoreCase("groups")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("exhibitors")
						|| mButtons.get(position).icon_name
								.equalsIgnoreCase("Exhibitors")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("speakers") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Speakers")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("people") || mButtons.get(position).icon_name
						.equalsIgnoreCase("People")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("sponsors") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Sponsors")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("Events") || mButtons.get(position).icon_name
						.equalsIgnoreCase("events")||mButtons.get(position).icon_name
						.equalsIgnoreCase("Program") || mButtons.get(position).icon_name
						.equalsIgnoreCase("program")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("people") || mButtons.get(position).icon_name
						.equalsIgnoreCase("People")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("maps") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Maps")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("logout") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Logout")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("wallet") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Wallet")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("inventory") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Inventory")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("maps") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Maps")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("Inbox") || mButtons.get(position).icon_name
						.equalsIgnoreCase("inbox")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else if ((mButtons.get(position).icon_name
						.equalsIgnoreCase("notifications") || mButtons.get(position).icon_name
						.equalsIgnoreCase("Notifications")))

				{
					tHolder.selectedView.setVisibility(View.GONE);
				} else {
					tHolder.selectedView.setVisibility(View.GONE);
				}
			}
		}
			// Runs after the background set above, so a row with imporant equal to 1 ends with the
			// green_selected_side_bg color, not side_menu_bg_dark.
			if(mButtons.get(position).imporant==1){
				tView.setBackgroundColor(mContext.getResources().getColor(R.color.green_selected_side_bg));
			}
	// Only a non-null, non-empty icon_url starts a load; UrlProvider turns the stored value into
	// the address that ImageLoader fetches.
	if(mButtons.get(position).icon_url != null && !mButtons.get(position).icon_url.equalsIgnoreCase("")){
	imageLoader.displayImage(UrlProvider.getInstance()
						.buildResourceUrl(mContext, mButtons.get(position).icon_url), 
						tHolder.ivMenuIcon, options, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The callback fires after the loader has shown the bitmap; for colorized
						// buttons it replaces that image with a copy tinted by the header color.
						// SRC_ATOP paints the color only over the icon's opaque pixels and keeps
						// its transparent background. The button is read through pos, which is
						// captured when the load is issued.
						if(mButtons.get(pos).colorized==1){
							
							//Apply tint color filter
							PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
							  Drawable mydrawable = new BitmapDrawable(mContext.getResources(),loadedImage);
							  mydrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mContext)
										.getHeaderColor()), mMode);
							  ((ImageView) view).setImageDrawable(mydrawable);
							
						}

					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}					
	});
	}
		return tView;

	}

	/**
	 * Holds a row's child views so recycled rows skip the lookups; one instance exists per
	 * inflated row.
	 */
	private class ViewHolder {
		private TextView tvItemName;
		private TextView tvTagNum;
		private ImageView ivTag;
		private ImageView ivMenuIcon;
		private View selectedView;
	}

	/**
	 * Downloads and decodes an image synchronously, so it must run off the main thread, where
	 * Android rejects network calls. The nested finally blocks close the stream before
	 * disconnecting, even if decoding throws. If the bytes cannot be decoded, BitmapFactory
	 * returns null and the returned drawable wraps a null bitmap. I/O failures propagate to the
	 * caller as IOException.
	 */
	public static Drawable drawableFromUrl(String url) throws IOException {
		Bitmap x;

		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			connection.connect();
			InputStream input = connection.getInputStream();
			try {
				x = BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} finally {
			connection.disconnect();
		}
		return new BitmapDrawable(x);
	}

	/**
	 * Downloads an icon on a background thread and, back on the UI thread, stores it as a drawable
	 * at its menu position in menuIcons. A download or decode failure is only printed, which
	 * leaves bitmap null, and onPostExecute still runs. Because ArrayList.add with an index
	 * inserts, each position must be no greater than the list's size at that moment, or
	 * IndexOutOfBoundsException is thrown; inserting also shifts any later entries up by one.
	 */
	class LoadHeaderImageColor extends AsyncTask<Void, Void, Void> {
		String url;
		int position;
		Bitmap bitmap;

		public LoadHeaderImageColor(String url, int position) {
			this.url = url;
			this.position = position;

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url)
						.openConnection();
				connection.connect();
				InputStream input = connection.getInputStream();

				// decodeStream returns null when the data is not a decodable image, so the field
				// then stays null.
				bitmap = BitmapFactory.decodeStream(input);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// keep the downloaded icon for this menu position
			mMenuImageDrawable = new BitmapDrawable(bitmap);
			menuIcons.add(position, mMenuImageDrawable);

		}
	}
}
