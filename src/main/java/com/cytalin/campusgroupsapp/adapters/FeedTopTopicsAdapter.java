/*
 * Shows a list of group and topic buttons. Each button is either a white-tinted icon on a coloured
 * circle or a circular image, and the selected one has a ring drawn around it. Binding reads each
 * FeedTopDataButton, loads its picture through the shared image loader and stores the position as
 * the item view's tag. A tap reads that tag back: a group item opens the group detail screen,
 * while a topic item takes the selection, rebinds the list and asks the TopicFeedCallback to load
 * that topic's feed.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.customview.CircleView;
import com.cytalin.campusgroupsapp.customview.CircularImageView;
import com.cytalin.campusgroupsapp.interfaces.TopicFeedCallback;
import com.cytalin.campusgroupsapp.model.FeedTopDataButton;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class FeedTopTopicsAdapter extends RecyclerView.Adapter<FeedTopTopicsAdapter.MyViewHolder> implements View.OnClickListener
{

	private Context context;
	private List<FeedTopDataButton> feedTopDataItemList;
	private TopicFeedCallback topicFeedCallback;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public FeedTopTopicsAdapter(final Context context, final List<FeedTopDataButton> feedTopDataItemList, final TopicFeedCallback topicFeedCallback)
	{
		this.context = context;
		this.feedTopDataItemList = feedTopDataItemList;
		this.topicFeedCallback = topicFeedCallback;
		imageLoader = ImageLoader.getInstance();
		// Failed loads show the grey background, and resetViewBeforeLoading clears a recycled
		// holder's old picture before the new one loads.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.greybg)
				.cacheInMemory(true)
				.displayer(new SimpleBitmapDisplayer())
				.resetViewBeforeLoading(true)
				.build();
	}

	@Override
	public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
	{

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_top_recycler, null);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position)
	{
		try
		{
			if(!feedTopDataItemList.isEmpty())
			{
				// isIcon 1 selects the tinted-icon path; any other value uses the circular image
				// view.
				if(feedTopDataItemList.get(position).getIsIcon() == 1)
				{
					loadImage(holder.ivIcon, position);
					// Tinting through the view needs API 21; below that, only the colour filter
					// that loadImage adds turns the icon white.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						holder.ivIcon.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
						holder.ivIcon.setImageTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
					}

					// An empty colour string leaves the circle's fill unchanged, and a malformed
					// one makes parseColor throw, which the catch below absorbs.
					if(!feedTopDataItemList.get(position).getIconBgColor().equalsIgnoreCase(""))
					{
						holder.cvBgColor.setFillColor(Color.parseColor(feedTopDataItemList.get(position).getIconBgColor()));
					}

					holder.ivImage.setVisibility(View.GONE);
					holder.ivIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					loadImage(holder.ivImage, position);

					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						// The two-argument getColor needs API 23; below that, the fill is not
						// reset to transparent.
						holder.cvBgColor.setFillColor(context.getResources().getColor(android.R.color.transparent, null));
					}

					holder.ivImage.setVisibility(View.VISIBLE);
					holder.ivIcon.setVisibility(View.GONE);
				}

				if(feedTopDataItemList.get(position).isSelected())
				{
					// The ring colour is read from the stored header colour and parsed again on
					// each bind.
					holder.selectedBg.setStrokeColor(Color.parseColor(AppSharedPreferences.getInstance(context).getHeaderColor()));
					holder.selectedBg.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.selectedBg.setVisibility(View.GONE);
				}

				holder.tvTitle.setText(feedTopDataItemList.get(position).getName());
				// The position is saved as the tag so the single shared onClick can tell items
				// apart; it is the position at the time of binding.
				holder.layout.setTag(position);
				holder.layout.setOnClickListener(this);
			}
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}

	private void loadImage(final ImageView ivIcon, final int position)
	{
		// A null item, or a null or empty URL, skips loading and clears the view instead.
		if(feedTopDataItemList.get(position) != null && feedTopDataItemList.get(position).getIconUrl() != null &&
				!feedTopDataItemList.get(position).getIconUrl().isEmpty())
		{
			imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(context, feedTopDataItemList.get(position).getIconUrl()),
					ivIcon, options, new ImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(final String s, final View view)
						{

						}

						@Override
						public void onLoadingFailed(final String s, final View view, final FailReason failReason)
						{

						}

						@Override
						public void onLoadingComplete(final String s, final View view, final Bitmap bitmap)
						{
							Drawable result = new BitmapDrawable(context.getResources(), bitmap);
							PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
							// Only the icon view is turned white; the image view uses the same
							// listener but shows its bitmap as loaded.
							if(view.getId() == R.id.fragment_home_feed_top_item_icon_iv)
							{
								result.setColorFilter(Color.parseColor("#ffffff"), mMode);
							}

							((ImageView) view).setImageDrawable(result);
						}

						@Override
						public void onLoadingCancelled(final String s, final View view)
						{

						}
					});
		}
		else
		{
			// Cancelling stops an earlier load on this recycled view from finishing later and
			// replacing the cleared picture.
			imageLoader.cancelDisplayTask(ivIcon);
			ivIcon.setImageDrawable(null);
		}
	}

	@Override
	public void onClick(final View view)
	{

		// The tag holds the position that onBindViewHolder stored.
		int position = (int) view.getTag();
		// Types are compared ignoring case, and an item whose type is neither "group" nor "topics"
		// does nothing on tap.
		if (feedTopDataItemList.get(position).getType().equalsIgnoreCase("group"))
		{
			// The cast requires the adapter's context to be a LandingPageActivity.
			Navigator.getInstance().navigateToGroupDetail((LandingPageActivity) context, feedTopDataItemList.get(position).getName(), String.valueOf(feedTopDataItemList.get(position).getId()));
		}
		else if (feedTopDataItemList.get(position).getType().equalsIgnoreCase("topics"))
		{
			loadTopicFeed(position);
		}
	}

	private void loadTopicFeed(int position)
	{
		// Clearing every flag first leaves at most one item selected. For example, with item 0
		// selected, tapping item 2 leaves only item 2 set to true.
		for(int i=0;i<feedTopDataItemList.size();i++)
		{
			feedTopDataItemList.get(i).setSelected(false);
		}

		feedTopDataItemList.get(position).setSelected(true);
		// to update selected tag ui
		notifyDataSetChanged();

		// The callback receives the id as a string after the selection ring has been moved.
		topicFeedCallback.loadTopicFeed(String.valueOf(feedTopDataItemList.get(position).getId()));
	}

	@Override
	public int getItemCount()
	{
		return feedTopDataItemList.size();
	}

	/**
	 * Finds the title, icon, image and both circles once when the holder is created; layout is the
	 * item root that receives clicks.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder
	{
		public TextView tvTitle;
		public View layout;
		private ImageView ivIcon;
		private CircularImageView ivImage;
		private CircleView cvBgColor, selectedBg;
		public MyViewHolder(View view)
		{
			super(view);
			this.layout = view;
			tvTitle = this.layout.findViewById(R.id.fragment_home_feed_top_item_title_tv);
			ivIcon = this.layout.findViewById(R.id.fragment_home_feed_top_item_icon_iv);
			ivImage = this.layout.findViewById(R.id.fragment_home_feed_top_item_image_iv);
			cvBgColor = this.layout.findViewById(R.id.fragment_home_feed_top_item_bg_color_cv);
			selectedBg = this.layout.findViewById(R.id.fragment_home_feed_top_item_border_cv);
		}
	}
}
