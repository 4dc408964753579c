/*
 * Binds a list of Feeds to the rows of a list on the landing page, reusing inflated rows through a
 * ViewHolder stored as the row's tag. getView fills the header (writer photo, name, time, view
 * count) and then a likes line and up to three comment previews, picked by which of the two lists
 * are empty. It then shows one content panel chosen by the feed's subtype. Names of likers,
 * mentioned users and comment writers become ClickableSpans that open profiles, and
 * TagSelectingTextview makes hashtags clickable, reporting to the activity as a TagClick. Liking
 * sends the change through FeedsController and flips the in-memory Feeds entry, and deleting is
 * handed to the activity as DeleteFeeds.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.ProfileDetailFragment;
import com.cytalin.campusgroupsapp.activity.WriteCommentFragment;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.customview.CircularImageView;
import com.cytalin.campusgroupsapp.customview.TagSelectingTextview;
import com.cytalin.campusgroupsapp.interfaces.DeleteFeeds;
import com.cytalin.campusgroupsapp.model.Feeds;
import com.cytalin.campusgroupsapp.model.PeopleWhoLiked;
import com.cytalin.campusgroupsapp.model.TagClick;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.IndexWrapper;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter whose rows read straight from mFeeds by position. Each click listener captures the row's
 * final position and reads mFeeds again when clicked, so it sees whatever entry sits at that index
 * at click time.
 */
public class FeedListAdapter extends BaseAdapter {

	/**
	 * The hosting activity is kept with its concrete type because fragment pushing, the current
	 * tab, side menu data and resources are all reached through it.
	 */
	private LandingPageActivity mContext;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	/**
	 * Built once and shared by every image load. resetViewBeforeLoading clears a recycled
	 * ImageView before its new image arrives, so the previous row's bitmap is not shown meanwhile.
	 */
	private DisplayImageOptions options;
	private List<Feeds> mFeeds;
	/**
	 * Suffix joined after the total, giving text like "View all 5 comments".
	 */
	private String mTextMoreComments=" comments";
	/**
	 * Receives the overflow-icon action along with the data the activity needs to delete,
	 * unbookmark or otherwise act on the post.
	 */
	DeleteFeeds mDeleteFeedsCallback;

	/**
	 * Colour string handed to TagSelectingTextview for hashtags; MyClickableSpan paints name links
	 * with the same value, so the two stay matched only while both literals agree.
	 */
	String hastTagColorBlue="#005C99";
	/**
	 * Hashtag click target passed to TagSelectingTextview; it is the activity itself.
	 */
	TagClick tagClick;

	/**
	 * Keeps the caller's list reference rather than a copy, so changes made to it elsewhere appear
	 * once notifyDataSetChanged is called.
	 */
	public FeedListAdapter(LandingPageActivity context, List<Feeds> feeds) {
		mContext = context;
		mFeeds = feeds;
		mInflater = LayoutInflater.from(mContext);

		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.cg_walkthrough)
		.cacheInMemory(true).displayer(new SimpleBitmapDisplayer())
		.resetViewBeforeLoading(true)
		.build();
		// Both assignments compile only because LandingPageActivity implements TagClick and
		// DeleteFeeds, so the activity serves as both callbacks.
		tagClick=mContext;
		mDeleteFeedsCallback=mContext;
	}

	@Override
	public int getCount() {
		// One row per Feeds entry; an empty list shows no rows.
		return mFeeds.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are found by position in mFeeds, so callers of getItem get no object and all rows
		// report id 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * endPosition is written by setTags as the end of the comment writer's name span; the locals
	 * of the same name inside getView hide this field.
	 */
	int endPosition ,commentendPos;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		View view;
		// A new row is inflated only when the list has none to recycle; all child views are looked
		// up once here and kept in the holder.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.feed_list_item,null);
			viewHolder = new ViewHolder();

			viewHolder.rlprofileContainer = (ConstraintLayout) view.findViewById(R.id.feed_list_item_rl_profile_container);
			viewHolder.ivPic = (CircularImageView) view.findViewById(R.id.feed_list_item_iv_user_pic);
			viewHolder.tvName = (TextView) view.findViewById(R.id.feed_list_item_tv_name);
			viewHolder.tvGroup = (TextView) view.findViewById(R.id.feed_list_item_tv_group);
			viewHolder.tvTime = (TextView) view.findViewById(R.id.feed_list_item_tv_time);

			viewHolder.tvLike = (TextView) view.findViewById(R.id.feed_list_item_tv_like);
			viewHolder.tvComments = (TextView) view.findViewById(R.id.feed_list_item_tv_comments);
			viewHolder.tvComment2 = (TextView) view.findViewById(R.id.feed_list_item_tv_comments_2);
			viewHolder.tvComment3 = (TextView) view.findViewById(R.id.feed_list_item_tv_comments_3);
			viewHolder.tvMoreComments = (TextView) view.findViewById(R.id.feed_list_item_tv_more_comments);
			viewHolder.ivLikeButton = (ImageView) view.findViewById(R.id.feed_list_item_iv_like_unlike);
			viewHolder.tvComment = (TextView) view.findViewById(R.id.feed_list_item_tv_comment);

			viewHolder.llLikeCommentContainer = (LinearLayout) view.findViewById(R.id.feed_list_item_ll_like_comment_container);
			viewHolder.rlLikeContainer = (RelativeLayout) view.findViewById(R.id.feed_list_item_rl_like_container);
			viewHolder.rlCommentContainer = (RelativeLayout) view.findViewById(R.id.feed_list_item_rl_comment_container);
			viewHolder.rlEventContainer = (RelativeLayout) view.findViewById(R.id.feed_list_item_rl_event_container);
			viewHolder.rlLinkContainer = (RelativeLayout) view.findViewById(R.id.feed_list_item_rl_link_container);
			viewHolder.rlImageContainer = (RelativeLayout) view.findViewById(R.id.feed_list_item_rl_image_container);
			viewHolder.rlFeedContainer = (RelativeLayout) view.findViewById(R.id.feed_list_item_rl_content_container);

			viewHolder.ivEventCover = (ImageView) view.findViewById(R.id.feed_list_item_event_iv_cover);
			viewHolder.ivEventCalendar = (ImageView) view.findViewById(R.id.feed_list_item_event_iv_calendar);
			viewHolder.tvEventTitle = (TextView) view.findViewById(R.id.feed_list_item_event_tv_title);
			viewHolder.tvEventDate = (TextView) view.findViewById(R.id.feed_list_item_event_tv_date);
			viewHolder.tvEventTime = (TextView) view.findViewById(R.id.feed_list_item_event_tv_time);
			viewHolder.tvEventType = (TextView) view.findViewById(R.id.feed_list_item_event_tv_type);

			viewHolder.ivLinkPhoto = (ImageView) view.findViewById(R.id.feed_list_item_link_iv_cover);
			viewHolder.tvLinkTitle = (TextView) view.findViewById(R.id.feed_list_item_link_tv_title);
			viewHolder.tvLinkDescription = (TextView) view.findViewById(R.id.feed_list_item_link_tv_desc);
			viewHolder.tvLink = (TextView) view.findViewById(R.id.feed_list_item_link_tv_link);

			viewHolder.ivPhoto = (ImageView) view.findViewById(R.id.feed_list_item_image_iv_image);
			viewHolder.tvImageContent = (TextView) view.findViewById(R.id.feed_list_item_image_tv_desc);
			viewHolder.tvFeedContent = (TextView) view.findViewById(R.id.feed_list_item_content_tv_desc);

			viewHolder.ivDeletePost = (ImageView) view.findViewById(R.id.ic_menu_moreoverflow);
			viewHolder.tvViews = (TextView) view.findViewById(R.id.feed_list_item_number_of_views_count_tv);

			// Storing the holder on the view lets the else branch skip the findViewById calls for
			// recycled rows.
			view.setTag(viewHolder);
		}else{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		// Any exception while binding, such as a null feedType or subtype, is printed and the row
		// is returned only partly bound instead of crashing the list.
		try{

			imageLoader.displayImage(UrlProvider
					.getInstance().buildResourceUrl(mContext, mFeeds.get(position).writerPhotoUrl),
					viewHolder.ivPic, options);

			viewHolder.tvName.setText(mFeeds.get(position).writerFirstName+" "+mFeeds.get(position).writerLastName);

			viewHolder.tvTime.setText(mFeeds.get(position).feedWhen);


			// Tapping the header area opens the writer's profile; position is final so the
			// listener can capture it.
			viewHolder.rlprofileContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					navigateToProfileDetail(position);
				}
			});

			// Joining with an empty string turns the value into text; a plain int passed to
			// setText would be looked up as a string resource id.
			viewHolder.tvViews.setText(mFeeds.get(position).numberOfViews+"");

			// Four layouts: no likes and no comments hide the whole block; likes only show the
			// like line; comments only show the previews; both show everything.
			if(mFeeds.get(position).people_who_liked.size()==0 && mFeeds.get(position).commentsList.size()==0){

				viewHolder.llLikeCommentContainer.setVisibility(View.GONE);
				viewHolder.rlCommentContainer.setVisibility(View.GONE);

			}
			else if(mFeeds.get(position).people_who_liked.size()>0 && mFeeds.get(position).commentsList.size()==0){
				viewHolder.llLikeCommentContainer.setVisibility(View.VISIBLE);
				viewHolder.rlLikeContainer.setVisibility(View.VISIBLE);
				viewHolder.rlCommentContainer.setVisibility(View.GONE);
				// The spans below assume the built text begins with the likers' full names in list
				// order, each joined by a two-character separator.
				String likeText=AppUtility.getLikeText(mFeeds.get(position).people_who_liked);
				Spanned htmlText= Html.fromHtml(likeText);

				SpannableString ss=new SpannableString(htmlText);
				// the names of at most five likers are made clickable, separated by ", "
				int startPosition = 0;
				int endPosition;
				// Loop bound is min(size, 5). With likers "Ann Lee" and "Bo Wu", the first span is
				// 0..7, then start moves past ", " to 9 and the second span is 9..14.
				for (int userIndex = 0; userIndex < (mFeeds.get(position).people_who_liked.size()<5?mFeeds.get(position).people_who_liked.size():5); userIndex++) {

					if(userIndex==0){
						endPosition=(mFeeds.get(position).people_who_liked.get(0).FirstName+ " " + mFeeds.get(position).people_who_liked.get(0).LastName).length();
						String studentId=mFeeds.get(position).people_who_liked.get(0).studentId;
						String studentName=mFeeds.get(position).people_who_liked.get(0).FirstName
								+ " " +mFeeds.get(position).people_who_liked.get(0).LastName;
						ss.setSpan(new MyClickableSpan(studentId,studentName), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						startPosition=endPosition;
					}else{
						startPosition=startPosition+2;
						endPosition=startPosition+(mFeeds.get(position).people_who_liked.get(userIndex).FirstName+ " " + mFeeds.get(position).people_who_liked.get(userIndex).LastName).length();
						String studentId=mFeeds.get(position).people_who_liked.get(userIndex).studentId;
						String studentName=mFeeds.get(position).people_who_liked.get(userIndex).FirstName
								+ " " +mFeeds.get(position).people_who_liked.get(userIndex).LastName;
						ss.setSpan(new MyClickableSpan(studentId,studentName), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						startPosition=endPosition;
					}

				}
				viewHolder.tvLike.setText(ss);
				// Without LinkMovementMethod the TextView ignores touches on ClickableSpans, so
				// the names would not open profiles.
				viewHolder.tvLike.setMovementMethod(LinkMovementMethod.getInstance());

			}
			else if(mFeeds.get(position).people_who_liked.size()==0 && mFeeds.get(position).commentsList.size()>0){
				viewHolder.llLikeCommentContainer.setVisibility(View.VISIBLE);
				viewHolder.rlLikeContainer.setVisibility(View.GONE);
				viewHolder.rlCommentContainer.setVisibility(View.VISIBLE);

				// The "View all" link appears only when there are more than three comments, since
				// at most three are previewed; it is cleared otherwise so recycled rows do not
				// keep an old count.
				if(mFeeds.get(position).commentsList.size()>3){
					viewHolder.tvMoreComments.setVisibility(View.VISIBLE);
					viewHolder.tvMoreComments.setText("View all "+mFeeds.get(position).commentsList.size()+mTextMoreComments);
				}else{
					viewHolder.tvMoreComments.setVisibility(View.GONE);
					viewHolder.tvMoreComments.setText("");
				}

				viewHolder.tvComments.setMovementMethod(LinkMovementMethod.getInstance());
				viewHolder.tvComment2.setMovementMethod(LinkMovementMethod.getInstance());
				viewHolder.tvComment3.setMovementMethod(LinkMovementMethod.getInstance());

				// The first preview always exists here because this branch requires at least one
				// comment.
				viewHolder.tvComments.setText(setTags(position,0));

				// The second and third previews are shown only when the list is long enough; when
				// hidden they keep their previous text, which is never visible.
				if(mFeeds.get(position).commentsList.size()>1){
					viewHolder.tvComment2.setVisibility(View.VISIBLE);
					viewHolder.tvComment2.setText(setTags(position,1));
					viewHolder.tvComment3.setMovementMethod(LinkMovementMethod.getInstance());
				}else{
					viewHolder.tvComment2.setVisibility(View.GONE);
					viewHolder.tvComment2.setMovementMethod(LinkMovementMethod.getInstance());

				}
				if(mFeeds.get(position).commentsList.size()>2){
					viewHolder.tvComment3.setVisibility(View.VISIBLE);
					viewHolder.tvComment3.setText(setTags(position,2));
					viewHolder.tvComment3.setMovementMethod(LinkMovementMethod.getInstance());

				}else{
					viewHolder.tvComment3.setVisibility(View.GONE);
					viewHolder.tvComment3.setMovementMethod(LinkMovementMethod.getInstance());

				}

				viewHolder.tvComments.setMovementMethod(LinkMovementMethod.getInstance());

			}else{
				// Both lists are non-empty; the like line is built the same way as in the
				// likes-only branch, then the comment previews follow.
				viewHolder.llLikeCommentContainer.setVisibility(View.VISIBLE);
				viewHolder.rlLikeContainer.setVisibility(View.VISIBLE);
				viewHolder.rlCommentContainer.setVisibility(View.VISIBLE);


				String likeText=AppUtility.getLikeText(mFeeds.get(position).people_who_liked);
				Spanned htmlText= Html.fromHtml(likeText);

				SpannableString ss=new SpannableString(htmlText);
				int startPosition = 0;
				int endPosition;

				for (int userIndex = 0; userIndex < (mFeeds.get(position).people_who_liked.size()<5?mFeeds.get(position).people_who_liked.size():5); userIndex++) {

					if(userIndex==0){
						endPosition=(mFeeds.get(position).people_who_liked.get(0).FirstName+ " " + mFeeds.get(position).people_who_liked.get(0).LastName).length();
						ss.setSpan(new MyClickableSpan(mFeeds.get(position).people_who_liked.get(0).studentId,mFeeds.get(position).people_who_liked.get(0).FirstName+ " " + mFeeds.get(position).people_who_liked.get(0).LastName), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						startPosition=endPosition;
					}else{
						startPosition=startPosition+2;
						endPosition=startPosition+(mFeeds.get(position).people_who_liked.get(userIndex).FirstName+ " " + mFeeds.get(position).people_who_liked.get(userIndex).LastName).length();
						ss.setSpan(new MyClickableSpan(mFeeds.get(position).people_who_liked.get(userIndex).studentId,mFeeds.get(position).people_who_liked.get(userIndex).FirstName+ " " + mFeeds.get(position).people_who_liked.get(userIndex).LastName), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						startPosition=endPosition;
					}

				}
				viewHolder.tvLike.setText(ss);
				viewHolder.tvLike.setMovementMethod(LinkMovementMethod.getInstance());

				// Same threshold as the comments-only branch: more than three comments adds "View
				// all N comments".
				if(mFeeds.get(position).commentsList.size()>3){
					viewHolder.tvMoreComments.setVisibility(View.VISIBLE);
					viewHolder.tvMoreComments.setText("View all "+mFeeds.get(position).commentsList.size()+mTextMoreComments);
				}else{
					viewHolder.tvMoreComments.setVisibility(View.GONE);
					viewHolder.tvMoreComments.setText("");
				}

				viewHolder.tvComments.setMovementMethod(LinkMovementMethod.getInstance());
				viewHolder.tvComments.setText(setTags(position,0));

				if(mFeeds.get(position).commentsList.size()>1){
					viewHolder.tvComment2.setVisibility(View.VISIBLE);
					viewHolder.tvComment2.setText(setTags(position,1));
					viewHolder.tvComment2.setMovementMethod(LinkMovementMethod.getInstance());

				}else{
					viewHolder.tvComment2.setVisibility(View.GONE);
					viewHolder.tvComment2.setMovementMethod(LinkMovementMethod.getInstance());

				}

				if(mFeeds.get(position).commentsList.size()>2){
					viewHolder.tvComment3.setVisibility(View.VISIBLE);
					viewHolder.tvComment3.setText(setTags(position,2));
					viewHolder.tvComment3.setMovementMethod(LinkMovementMethod.getInstance());

				}else{
					viewHolder.tvComment3.setVisibility(View.GONE);
					viewHolder.tvComment3.setMovementMethod(LinkMovementMethod.getInstance());

				}
				viewHolder.tvComments.setMovementMethod(LinkMovementMethod.getInstance());
			}

			// Picks the filled or empty heart from the feed's current isLiked flag.
			viewHolder.ivLikeButton.setImageDrawable(mFeeds.get(position).isLiked?mContext.getResources().getDrawable(R.drawable.liked_icon):mContext.getResources().getDrawable(R.drawable.like_icon));
			viewHolder.ivLikeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends 1 to like when the feed is not yet liked and 0 to unlike. The local
					// flag and liker list are then flipped at once, without waiting for the
					// server's answer.
					likeUnlikeFeeds(mFeeds.get(position).uid, mFeeds.get(position).isLiked!=true?1:0);
					updateLikeImageAndText(position);
				}
			});
			// The header line becomes a link only for club and event feeds. Clubs open by clubId
			// and events by feedTypeId. Any other row's group text and link, left from a recycled
			// row, are cleared first.
			viewHolder.tvGroup.setText("");
			viewHolder.tvGroup.setOnClickListener(null);
			// feedType is read without a null check; a null value throws here and is caught by the
			// outer handler, leaving the rest of the row unbound.
			if(mFeeds.get(position).feedType.equalsIgnoreCase("club")){
				if(mFeeds.get(position).feedTypeName!=null){
					viewHolder.tvGroup.setText(Html.fromHtml(AppUtility.getPhotoGroupText(mFeeds.get(position).feedTypeName)));
					viewHolder.tvGroup.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Navigator.getInstance().navigateToGroupDetail(mContext, mFeeds.get(position).feedTypeName, mFeeds.get(position).clubId);
						}
					});
				}
			}else if(mFeeds.get(position).feedType.equalsIgnoreCase("event")){
				if(mFeeds.get(position).feedTypeName!=null){
					viewHolder.tvGroup.setText(Html.fromHtml(AppUtility.getEventGroupText(mFeeds.get(position).feedTypeName)));
					viewHolder.tvGroup.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Navigator.getInstance().navigateToEventDetail(mContext, mFeeds.get(position).feedTypeName, mFeeds.get(position).feedTypeId);
						}
					});
				}
			}


			// The subtype picks exactly one of the four content containers to show and hides the
			// other three; unknown subtypes fall to the last branch.
			if (mFeeds.get(position).subtype.equalsIgnoreCase("photo")) {
				viewHolder.rlImageContainer.setVisibility(View.VISIBLE);
				viewHolder.rlEventContainer.setVisibility(View.GONE);
				viewHolder.rlLinkContainer.setVisibility(View.GONE);
				viewHolder.rlFeedContainer.setVisibility(View.GONE);
				// Only the first photo of the list is shown, and tapping it opens that same URL in
				// the photo viewer.
				if(mFeeds.get(position).photos!=null && !mFeeds.get(position).photos.isEmpty()){
					imageLoader.displayImage(UrlProvider
							.getInstance().buildResourceUrl(mContext, mFeeds.get(position).photos.get(0).photo_url),
							viewHolder.ivPhoto, options);

					viewHolder.ivPhoto.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Navigator.getInstance().navigateToPhotoViewer(mContext, mFeeds.get(position).photos.get(0).photo_url);

						}
					});

				} else {
					// The pending load is cancelled so a late image meant for the recycled row's
					// earlier feed cannot land here, and the old image and listener are cleared.
					imageLoader.cancelDisplayTask(viewHolder.ivPhoto);
					viewHolder.ivPhoto.setImageDrawable(null);
					viewHolder.ivPhoto.setOnClickListener(null);
				}

				// The HTML content is reduced to plain text before hashtags are linked, so span
				// offsets match the displayed characters; mentions are then linked over the same
				// SpannableString.
				TagSelectingTextview selectingTextview = new TagSelectingTextview();
				viewHolder.tvImageContent.setMovementMethod(LinkMovementMethod.getInstance());
				SpannableString feedContent=selectingTextview.addClickablePart(Html.fromHtml(mFeeds.get(position).content).toString(),
						tagClick, 0, hastTagColorBlue, position, true);
				// Each tagged user's name is searched in the content and every match becomes a
				// profile link.
				for(int userIndex=0;userIndex<mFeeds.get(position).users.size();userIndex++) {

					findIndexesForKeyword(mFeeds.get(position).users.get(userIndex).name,
							feedContent,mFeeds.get(position).users.get(userIndex).id);

				}
				viewHolder.tvImageContent.setText(feedContent);

				
				

			}
			else if (mFeeds.get(position).subtype.equalsIgnoreCase("event")) {
				viewHolder.rlImageContainer.setVisibility(View.GONE);
				viewHolder.rlEventContainer.setVisibility(View.VISIBLE);
				viewHolder.rlLinkContainer.setVisibility(View.GONE);
				viewHolder.rlFeedContainer.setVisibility(View.GONE);
				// Without a cover URL the view is emptied instead, so no image or tap handler is
				// left from a recycled row.
				if(mFeeds.get(position).subtype_photo!=null){
					imageLoader.displayImage(
							UrlProvider.getInstance().buildResourceUrl(mContext, mFeeds.get(position).subtype_photo),
							viewHolder.ivEventCover, options);
					viewHolder.ivEventCover.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Navigator.getInstance().navigateToPhotoViewer(mContext, mFeeds.get(position).subtype_photo);
							
						}
					});
				} else {
					imageLoader.cancelDisplayTask(viewHolder.ivEventCover);
					viewHolder.ivEventCover.setImageDrawable(null);
					viewHolder.ivEventCover.setOnClickListener(null);
				}
				viewHolder.tvEventTitle.setText(mFeeds.get(position).title);
				viewHolder.tvEventDate.setText(Html.fromHtml(mFeeds.get(position).event_date));
				// Start and end times are joined as "start - end"; a null value shows as the text
				// "null".
				viewHolder.tvEventTime.setText(mFeeds.get(position).event_time + " - " + mFeeds.get(position).event_end_time);

				TagSelectingTextview selectingTextview = new TagSelectingTextview();
				viewHolder.tvEventType.setMovementMethod(LinkMovementMethod.getInstance());
				SpannableString feedContent=selectingTextview.addClickablePart(Html.fromHtml(mFeeds.get(position).content).toString(),
						tagClick, 0, hastTagColorBlue, position, true);
				for(int userIndex=0;userIndex<mFeeds.get(position).users.size();userIndex++) {
					findIndexesForKeyword(mFeeds.get(position).users.get(userIndex).name,
							feedContent,mFeeds.get(position).users.get(userIndex).id);
				}
				viewHolder.tvEventType.setText(feedContent);

				// Tapping the event panel opens the event named by title, using subtype_id rather
				// than the header's feedTypeId.
				viewHolder.rlEventContainer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Navigator.getInstance().navigateToEventDetail(mContext, mFeeds.get(position).title, mFeeds.get(position).subtype_id);

					}
				});

			}
			else if (mFeeds.get(position).subtype.equalsIgnoreCase("link")) {
				viewHolder.rlImageContainer.setVisibility(View.GONE);
				viewHolder.rlEventContainer.setVisibility(View.GONE);
				viewHolder.rlLinkContainer.setVisibility(View.VISIBLE);
				viewHolder.rlFeedContainer.setVisibility(View.GONE);
				if(mFeeds.get(position).subtype_photo!=null){
					imageLoader.displayImage(UrlProvider
							.getInstance().buildResourceUrl(mContext, mFeeds.get(position).subtype_photo),
							viewHolder.ivLinkPhoto, options);
					viewHolder.ivLinkPhoto.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Navigator.getInstance().navigateToPhotoViewer(mContext, mFeeds.get(position).subtype_photo);
							
						}
					});

				} else {
					imageLoader.cancelDisplayTask(viewHolder.ivLinkPhoto);
					viewHolder.ivLinkPhoto.setImageDrawable(null);
					viewHolder.ivLinkPhoto.setOnClickListener(null);
				}
				// Adding an empty string makes a null title show as "null" instead of throwing.
				viewHolder.tvLinkTitle.setText(mFeeds.get(position).title + "");

				TagSelectingTextview selectingTextview = new TagSelectingTextview();
				viewHolder.tvLinkDescription.setMovementMethod(LinkMovementMethod.getInstance());
				SpannableString feedContent=selectingTextview.addClickablePart(Html.fromHtml(mFeeds.get(position).content).toString(),
						tagClick, 0, hastTagColorBlue, position, true);
				for(int userIndex=0;userIndex<mFeeds.get(position).users.size();userIndex++) {

					findIndexesForKeyword(mFeeds.get(position).users.get(userIndex).name,
							feedContent,mFeeds.get(position).users.get(userIndex).id);

				}
				viewHolder.tvLinkDescription.setText(feedContent);
				
				viewHolder.tvLink.setText(mFeeds.get(position).title_link + "");
				viewHolder.tvLink.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A null or blank title falls back to "Feed Link" as the web view's title.
						String title = ((mFeeds.get(position).title != null && !mFeeds.get(position).title.trim().equalsIgnoreCase(""))?mFeeds.get(position).title:"Feed Link");
						Navigator.getInstance().navigateToWebLinkEvent(mContext, mFeeds.get(position).title_link,title);
						
					}
				});

			}
			else if (mFeeds.get(position).subtype.equalsIgnoreCase( "feed")) {
				viewHolder.rlImageContainer.setVisibility(View.GONE);
				viewHolder.rlEventContainer.setVisibility(View.GONE);
				viewHolder.rlLinkContainer.setVisibility(View.GONE);
				viewHolder.rlFeedContainer.setVisibility(View.VISIBLE);
				TagSelectingTextview selectingTextview = new TagSelectingTextview();
				viewHolder.tvFeedContent.setMovementMethod(LinkMovementMethod.getInstance());
				SpannableString feedContent=selectingTextview.addClickablePart(Html.fromHtml(mFeeds.get(position).content).toString(),
						tagClick, 0, hastTagColorBlue, position, true);
				for(int userIndex=0;userIndex<mFeeds.get(position).users.size();userIndex++) {
					findIndexesForKeyword(mFeeds.get(position).users.get(userIndex).name,
							feedContent,mFeeds.get(position).users.get(userIndex).id);
				}
				viewHolder.tvFeedContent.setText(feedContent);

			}else {
				// Any subtype other than photo, event, link or feed is shown as a plain text feed.
				viewHolder.rlImageContainer.setVisibility(View.GONE);
				viewHolder.rlEventContainer.setVisibility(View.GONE);
				viewHolder.rlLinkContainer.setVisibility(View.GONE);
				viewHolder.rlFeedContainer.setVisibility(View.VISIBLE);
				TagSelectingTextview selectingTextview = new TagSelectingTextview();
				viewHolder.tvFeedContent.setMovementMethod(LinkMovementMethod.getInstance());
				SpannableString feedContent=selectingTextview.addClickablePart(Html.fromHtml(mFeeds.get(position).content).toString(),
						tagClick, 0, hastTagColorBlue, position, true);
				for(int userIndex=0;userIndex<mFeeds.get(position).users.size();userIndex++) {
					findIndexesForKeyword(mFeeds.get(position).users.get(userIndex).name,
							feedContent,mFeeds.get(position).users.get(userIndex).id);
				}
				viewHolder.tvFeedContent.setText(feedContent);
			}
			// The comment button and the "View all" link both open the same comment screen for
			// this feed.
			viewHolder.tvComment.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					navigateToComments(position,"feed");
				}
			});
			viewHolder.tvMoreComments.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					navigateToComments(position,"feed");
				}
			});
			// The last flag passed to deleteFeeds is true only when deleteButton is present and
			// not "0"; a missing value behaves like "0".
			viewHolder.ivDeletePost.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
						if(mFeeds.get(position).deleteButton != null){
							if(mFeeds.get(position).deleteButton.equalsIgnoreCase("0")){
								mDeleteFeedsCallback.deleteFeeds(mFeeds.get(position).id,
										mFeeds.get(position).feedType, position,mFeeds.get(position).writerId,mFeeds.get(position).bookmarked,false);
							}else{
								mDeleteFeedsCallback.deleteFeeds(mFeeds.get(position).id,
										mFeeds.get(position).feedType, position,mFeeds.get(position).writerId,mFeeds.get(position).bookmarked,true);
							}
						}else{
							mDeleteFeedsCallback.deleteFeeds(mFeeds.get(position).id,
									mFeeds.get(position).feedType, position,mFeeds.get(position).writerId,mFeeds.get(position).bookmarked,false);
						}
				}
			});

		}
		catch(Exception e){
			// Printing the trace keeps the list usable; the view is still returned below.
			e.printStackTrace();
		}
		return view;
	}


	/**
	 * Links each whole-word occurrence of the keyword, minus its first character, to the user's
	 * profile and returns the match ranges. A keyword that is null or empty throws inside, so the
	 * method returns null.
	 */
	public List<IndexWrapper> findIndexesForKeyword(String keyword,SpannableString feedContent,String id)
	{
		try {
			// the keyword's first character is a mention prefix and is matched separately
			Matcher matcher = Pattern.compile("\\b" + Pattern.quote(keyword.substring(1)) + "\\b")
					.matcher(feedContent);
			List<IndexWrapper> indexes = new ArrayList<IndexWrapper>();
			while (matcher.find())
			{

				int end=matcher.end();
				int start=matcher.start();

				// The span is stretched one character back to cover the prefix: in "hi @Ann" the
				// name matches 4..7 and the link covers 3..7. A bare "Ann" with no prefix also
				// matches, and its span then takes in the character before it.
				if(start!=0){
					feedContent.setSpan(new MyClickableSpan(id,keyword.substring(1).toString()),start-1,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					feedContent.setSpan(new MyClickableSpan(id,keyword.substring(1).toString()),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				Log.e("start=",start+" End="+end);
				// Ranges are the name's own bounds, without the extra character included in the
				// span.
				indexes.add(new IndexWrapper(start, end));
			}
			return indexes;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * setTags uses startPosition as the start of the writer-name span; the getView locals of the
	 * same name hide it, so it keeps its initial 0.
	 */
	int startPosition = 0, commentStartPos = 0;
	/**
	 * Opens the comment screen on the current tab, passing the feed's uid and the comment type
	 * through the fragment's arguments.
	 */
	private void navigateToComments(int position,String commentsType) {
	    WriteCommentFragment fragment = new WriteCommentFragment();
		Bundle bundle=new Bundle();
		bundle.putString("FeedUid", mFeeds.get(position).uid);
		bundle.putString("commentsType",commentsType);
		fragment.setArguments(bundle);
	    mContext.pushFragments(mContext.mCurrentTab, fragment,true,true);
	}
	/**
	 * Toggles the like locally. Unliking removes the first liker whose studentId matches the
	 * signed-in user, and does nothing if none matches; liking appends that user using the first
	 * side-menu entry's names. notifyDataSetChanged then rebinds every visible row.
	 */
	private void updateLikeImageAndText(int pos){
		mFeeds.get(pos).isLiked=!mFeeds.get(pos).isLiked;
		if(mFeeds.get(pos).isLiked==false){
			for(int userIndex=0;userIndex<mFeeds.get(pos).people_who_liked.size();userIndex++){
				if(mFeeds.get(pos).people_who_liked.get(userIndex).studentId.equalsIgnoreCase(AppSharedPreferences.getInstance(mContext).getStudentId())){
					mFeeds.get(pos).people_who_liked.remove(userIndex);
					break;
				}
			}
		}else{
			// Requires mSideMenuData to hold at least one entry, which supplies the signed-in
			// user's first and last name.
			mFeeds.get(pos).people_who_liked.add(new PeopleWhoLiked(AppSharedPreferences.getInstance(mContext).getStudentId(), mContext.mSideMenuData.get(0).getFirstName(),mContext.mSideMenuData.get(0).getLastName()));
		}
		notifyDataSetChanged();

	}
	/**
	 * Span that opens the comments for a given row; the empty updateDrawState leaves the text
	 * without link colour or underline.
	 */
	class MyCommentClickableSpan extends ClickableSpan{

		int position;
		public MyCommentClickableSpan(int position) {
			this.position= position;
		}

		@Override
		public void onClick(View widget) {
			navigateToComments(position,"feed");
		}

		@Override
		public void updateDrawState(TextPaint ds) {
		}
	}

	/**
	 * Span for any person's name, whether liker, mentioned user or comment writer; a click opens
	 * that person's profile through Navigator.
	 */
	class MyClickableSpan extends ClickableSpan{

		String studentId,studentName;
		public MyClickableSpan(String id,String studentName) {
			studentId = id;
			this.studentName=studentName;
		}

		@Override
		public void onClick(View widget) {
			Navigator.getInstance().navigateToProfileDetail(mContext, studentName, studentId);

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the link in the same blue used for hashtags.
			ds.setColor(Color.parseColor("#005C99"));
			ds.setUnderlineText(false);//set to false to remove underline under the text
		}
	}

	/**
	 * A new controller is made for each tap and does the network call itself; like is 1 to like
	 * and 0 to unlike.
	 */
	private void likeUnlikeFeeds(String uid, int like) {
		FeedsController cont = new FeedsController(mContext, "");
		cont.likeUnlikeFeed(uid, like);
	}

	/**
	 * Opens the feed writer's profile on the current tab, passing the full name and the writer's
	 * id as arguments.
	 */
	private void navigateToProfileDetail(int position) {
	    ProfileDetailFragment fragment = new ProfileDetailFragment();
		Bundle bundle=new Bundle();
		bundle.putString("StudentName",mFeeds.get(position).writerFirstName+" "+ mFeeds.get(position).writerLastName);
		bundle.putString("StudentId", mFeeds.get(position).writerId);
		fragment.setArguments(bundle);
	    mContext.pushFragments(mContext.mCurrentTab, fragment,true,true);
	}

	/**
	 * Builds one comment preview: hashtags, then mentions, then a link over the writer's first
	 * name at the start. For writer "Ann", endPosition is 3 and the span covers 0..3.
	 */
	private SpannableString setTags(int position, int commIndex) {
		TagSelectingTextview selectingTextview = new TagSelectingTextview();
        // The comment text comes from AppUtility as HTML; the offsets below count characters of
        // its plain-text form.
        String comment = AppUtility.getCommentsText(mFeeds.get(position).commentsList.get(commIndex));
		SpannableString commentContent= selectingTextview.addClickablePart(Html.fromHtml(comment).toString(),
                tagClick, 0, hastTagColorBlue, position, false);
		if(mFeeds.get(position).commentsList.get(commIndex).users.size()>0){
			for(int userIndex=0;userIndex<mFeeds.get(position).commentsList.get(commIndex).users.size();userIndex++) {
				findIndexesForKeyword(mFeeds.get(position).commentsList.get(commIndex).users.get(userIndex).name,
						commentContent,mFeeds.get(position).commentsList.get(commIndex).users.get(userIndex).id);
			}
		}
		// the comment text starts with its writer's first name, which links to the writer's profile
		endPosition=(mFeeds.get(position).commentsList.get(commIndex).writerFirstName+"").trim().length();

		// The link opens the profile named by the trimmed full name and the comment's studentId,
		// while only the first name is underlined by the span.
		commentContent.setSpan(new MyClickableSpan(mFeeds.get(position).commentsList.get(commIndex).studentId,((mFeeds.get(position).commentsList.get(commIndex).writerFirstName+" "+mFeeds.get(position).commentsList.get(commIndex).writerLastName).trim())), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return commentContent;
	}
	/**
	 * Child views of one row, found once on inflation and reused while the row is recycled.
	 */
	private class ViewHolder {
		private CircularImageView ivPic;
		private TextView tvName;
		private TextView tvGroup;
		private TextView tvTime;
		private TextView tvLike;
		private TextView tvComments,tvComment2,tvComment3;
		private ImageView ivLikeButton;
		private TextView tvComment;

		//Event
		private ImageView ivEventCover;
		private ImageView ivEventCalendar;
		private TextView tvEventTitle;
		private TextView tvEventDate;
		private TextView tvEventTime;
		private TextView tvEventType;

		//Link
		private ImageView ivLinkPhoto;
		private TextView tvLinkTitle;
		private TextView tvLinkDescription;
		private TextView tvLink;

		//Image
		private ImageView ivPhoto;
		private TextView tvImageContent;

		//Feed
		private TextView tvFeedContent;
		private TextView tvMoreComments;

		private LinearLayout llLikeCommentContainer;
		private RelativeLayout rlLikeContainer,rlCommentContainer;
		private RelativeLayout rlEventContainer;
		private RelativeLayout rlLinkContainer;
		private RelativeLayout rlImageContainer;
		private RelativeLayout rlFeedContainer;
		private ImageView ivDeletePost;
		private TextView tvViews;
		private ConstraintLayout rlprofileContainer;
	}

}
