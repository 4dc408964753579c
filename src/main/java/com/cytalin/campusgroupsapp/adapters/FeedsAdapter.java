/*
 * Binds a list of feed posts into reusable list rows for the landing activity. It picks which
 * sections of one shared row layout to show from each post's feedType and subtype. getView
 * inflates a row once and caches its views in a ViewHolder, then resets and fills them on every
 * call, so a recycled row must have every section's visibility, image and listener set again.
 * setTags and findIndexesForKeyword turn comment previews and tagged names into clickable spans,
 * and tapping them opens profile or comment screens through the activity's fragment stack. Likes
 * and views go out through FeedsController and deletions through the activity's DeleteFeeds
 * callback; a like toggle also updates the in-memory post and calls notifyDataSetChanged to
 * redraw.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtatec.videomanager.ui.McoyVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.FeedPostViewersListFragment;
import com.cytalin.campusgroupsapp.activity.ImageGallery;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.PollAnswerFragment;
import com.cytalin.campusgroupsapp.activity.ProfileDetailFragment;
import com.cytalin.campusgroupsapp.activity.UserLikeFragment;
import com.cytalin.campusgroupsapp.activity.WriteCommentFragment;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.customview.CircularImageView;
import com.cytalin.campusgroupsapp.customview.ProximaNovaTextView;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.customview.TagSelectingTextview;
import com.cytalin.campusgroupsapp.database.AppDatabase;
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
 * Adapter class to populate data in listview
 */
public class FeedsAdapter extends BaseAdapter {

    /**
     * The hosting activity serves several roles: Android context, fragment navigator through
     * pushFragments and mCurrentTab, and source of the signed-in user's name when a like is added
     * locally. The same object is also used below as the tag-click listener and the delete
     * callback.
     */
    private LandingPageActivity mContext;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    /**
     * Shared Universal Image Loader options used for nearly every image here. A failed load shows
     * the grey background drawable, and bitmaps are kept in the memory cache. Each target view is
     * cleared before a new load, so a recycled row does not briefly show the previous post's
     * picture.
     */
    private DisplayImageOptions options;
    /**
     * Holds the same list object the caller passed, not a copy, because the constructor only casts
     * it. Changes the caller makes to that list appear in the rows after notifyDataSetChanged.
     * Every row and every click listener reads its post through an index into this list.
     */
    private ArrayList<Feeds> mFeeds;
    /**
     * Hex colour passed to TagSelectingTextview and parsed with Color.parseColor in
     * MyClickableSpan, so tags and linked names share one blue.
     */
    private String hastTagColorBlue = "#005C99";
    private TagClick tagClick;
    private DeleteFeeds mDeleteFeedsCallback;
    /**
     * Written while comment previews are bound, holding the number of comments beyond the three
     * preview rows; for example five comments store 2.
     */
    private int commentsCount = 0;
    /**
     * Start offset of the writer-name span built in setTags. It is never reassigned, so that span
     * begins at the first character of every comment preview.
     */
    private int startPosition = 0;
    /**
     * This field and the two comment offsets below are scratch values that setTags rewrites on
     * every call. They only mean something for the comment most recently passed to setTags, since
     * one adapter instance binds many rows in turn.
     */
    private int endPosition;
    private int commentStartPos = 0;
    private int commentendPos;
    /**
     * Translated labels are read once in the constructor. When a lookup gives an empty string, the
     * code falls back to built-in English text for the View all link, or leaves the layout's own
     * hint on the comment field.
     */
    private String viewAllStr;
    private String commentsStr;
    private String commentStr;
    /**
     * Half of this width is the side of each square album tile. For example, a 1080 px wide screen
     * gives two tiles of 540 x 540 px.
     */
    private int screenWidthPx;


    /**
     * The list argument must really be an ArrayList, because it is cast rather than copied; any
     * other List type throws ClassCastException here. The activity must also implement DeleteFeeds
     * as well as TagClick, or the cast a few lines below fails when the adapter is built.
     */
    public FeedsAdapter(LandingPageActivity context, List<Feeds> feeds) {
        mContext = context;
        mFeeds = (ArrayList<Feeds>) feeds;

        mInflater = LayoutInflater.from(mContext);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.greybg)
                .cacheInMemory(true).displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true).build();
        // The tag-click listener and the delete callback are the same activity object, reached
        // through two interfaces.
        tagClick = mContext;
        mDeleteFeedsCallback = (DeleteFeeds) tagClick;

        // Stores the raw screen width in pixels. It is used for the album tile size.
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidthPx = metrics.widthPixels;

        // Each lookup turns a string resource into its translated text through the app database.
        // Doing this once here keeps database reads out of getView, which runs for every visible
        // row while scrolling.
        viewAllStr = AppDatabase.getInstance(mContext).getTranslationValue(mContext.getString(R.string.feed_viewall));
        commentsStr = AppDatabase.getInstance(mContext).getTranslationValue(mContext.getString(R.string.feed_comments));
        commentStr = AppDatabase.getInstance(mContext).getTranslationValue(mContext.getString(R.string.comments_comment));

    }

    @Override
    public int getCount() {
        // The row count follows the live list size, so the list view sees added or removed posts
        // after notifyDataSetChanged.
        return mFeeds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the live post object itself, so a caller that edits it changes what the next
        // bind of that row shows.
        return mFeeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a slot, not to a post, when posts
        // are inserted, removed or reordered.
        return position;
    }

    /**
     * Builds or reuses a row, then binds it in a fixed order. The order is: header, type label,
     * like and comment previews, like button, group or poll header, subtype-specific content, and
     * finally the comment, delete, long-press and view-count handlers. Later steps can override
     * earlier ones; for example a poll row hides containers that the subtype step may not touch
     * again. Every listener captures the final position, so a tap reads whatever post sits at that
     * index when tapped.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The holder is final so that the image loader callbacks created further down can resize
        // this row's album tiles when they fire later.
        final ViewHolder holder;
        // Inflation and all findViewById lookups happen only for a brand-new row. The holder is
        // then stored as the view's tag, so recycled rows skip this whole block.
        if (convertView == null) {
            // Inflating with a null parent, allowed by the lint suppression on this method, means
            // the root element's layout_ attributes in the XML are not turned into layout params
            // at this point.
            convertView = mInflater.inflate(R.layout.feed_list_item, null);
            holder = new ViewHolder();

            holder.rlprofileContainer = convertView.findViewById(R.id.feed_list_item_rl_profile_container);
            holder.ivPic = convertView.findViewById(R.id.feed_list_item_iv_user_pic);
            holder.tvName = convertView.findViewById(R.id.feed_list_item_tv_name);

            // The bold font is loaded from assets once per newly inflated row. Recycled rows keep
            // the typeface already set on their name view.
            Typeface myFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/proximanova_bold.otf");
            holder.tvName.setTypeface(myFont);

            holder.tvGroup = convertView.findViewById(R.id.feed_list_item_tv_group);
            holder.tvTime = convertView.findViewById(R.id.feed_list_item_tv_time);
            holder.tvType = convertView.findViewById(R.id.feed_list_item_tv_feedtype);
            holder.tvLike = convertView.findViewById(R.id.feed_list_item_tv_like);

            holder.tvComments = convertView.findViewById(R.id.feed_list_item_tv_comments);
            holder.ivCommentOneImage = convertView.findViewById(R.id.commentimageone);
            holder.ivCommentThreeImage = convertView.findViewById(R.id.commentimagethree);
            holder.ivCommentTwoImage = convertView.findViewById(R.id.commentimagetwo);
            holder.tvComment2 = convertView.findViewById(R.id.feed_list_item_tv_comments_2);
            holder.tvComment3 = convertView.findViewById(R.id.feed_list_item_tv_comments_3);
            holder.tvMoreComments = convertView.findViewById(R.id.feed_list_item_tv_more_comments);
            // The underline flag is OR-ed into the existing paint flags, so anti-aliasing and
            // other flags already set stay in place.
            holder.tvMoreComments.setPaintFlags(holder.tvMoreComments.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            holder.ivLikeButton = convertView.findViewById(R.id.feed_list_item_iv_like_unlike);
            holder.tvComment = convertView.findViewById(R.id.feed_list_item_tv_comment);
            holder.tvNumberOfViews = convertView.findViewById(R.id.feed_list_item_number_of_views_count_tv);
            // When the translated comment label is empty, the hint defined in the layout is left
            // as it is.
            if (!commentStr.isEmpty()) {
                holder.tvComment.setHint(commentStr);
            }
            holder.llLikeCommentContainer = convertView.findViewById(R.id.feed_list_item_ll_like_comment_container);
            holder.rlLikeContainer = convertView.findViewById(R.id.feed_list_item_rl_like_container);
            holder.rlCommentContainer = convertView.findViewById(R.id.feed_list_item_rl_comment_container);
            holder.rlEventContainer = convertView.findViewById(R.id.feed_list_item_rl_event_container);
            holder.rlLinkContainer = convertView.findViewById(R.id.feed_list_item_rl_link_container);
            holder.rlImageContainer = convertView.findViewById(R.id.feed_list_item_rl_image_container);
            holder.rlVideoContainer = convertView.findViewById(R.id.feed_list_item_rl_video_container);
            holder.rlFeedContainer = convertView.findViewById(R.id.feed_list_item_rl_content_container);
            holder.llNumberOfViewsContainer = convertView.findViewById(R.id.feed_list_item_number_of_views_container_ll);
            holder.llAlbumContainer = convertView.findViewById(R.id.album_container_ll);

            // Event type
            holder.ivEventCover = convertView.findViewById(R.id.feed_list_item_event_iv_cover);
            holder.ivEventCalendar = convertView.findViewById(R.id.feed_list_item_event_iv_calendar);
            holder.tvEventTitle = convertView.findViewById(R.id.feed_list_item_event_tv_title);
            holder.tvEventDate = convertView.findViewById(R.id.feed_list_item_event_tv_date);
            holder.tvEventTime = convertView.findViewById(R.id.feed_list_item_event_tv_time);
            holder.tvEventType = convertView.findViewById(R.id.feed_list_item_event_tv_type);

            // Link type
            holder.ivLinkPhoto = convertView.findViewById(R.id.feed_list_item_link_iv_cover);
            holder.tvLinkTitle = convertView.findViewById(R.id.feed_list_item_link_tv_title);
            holder.tvLinkDescription = convertView.findViewById(R.id.feed_list_item_link_tv_desc);
            holder.tvLink = convertView.findViewById(R.id.feed_list_item_link_tv_link);

            // Image type
            holder.ivPhoto = convertView.findViewById(R.id.feed_list_item_image_iv_image);

            // Video type
            holder.ivVideo = convertView.findViewById(R.id.feed_list_item_vv_video_container);
            holder.ivFirstImageinAlbum = convertView.findViewById(R.id.feed_list_item_image_iv_image1);
            holder.ivSecondImageinAlbum = convertView.findViewById(R.id.feed_list_item_image_iv_image2);
            holder.albumview=convertView.findViewById(R.id.albumview);
            holder.flPlay = convertView.findViewById(R.id.feed_list_item_play_icon_container_fl);

            holder.tvImageContent = convertView.findViewById(R.id.feed_list_item_image_tv_desc);
            holder.tvPhotoAlbumCount = convertView.findViewById(R.id.photoscountlabletv);

            // Feed type
            holder.tvFeedContent = convertView.findViewById(R.id.feed_list_item_content_tv_desc);

            holder.ivDeletePost = convertView.findViewById(R.id.ic_menu_moreoverflow);

            //poll type
            holder.llPollFeedContainter = convertView.findViewById(R.id.feed_poll_Container_ll);
            holder.tvPollQuestion = convertView.findViewById(R.id.pollquestv);
            holder.llLikeBottomContainer=convertView.findViewById(R.id.likebottomcontainer);


            // The else branch reads back this stored holder when the list view hands over a
            // recycled row.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The three comment thumbnails are hidden before binding because a recycled row may still
        // show another post's images. Each is shown again only when its comment has a photo URL.
        holder.ivCommentThreeImage.setVisibility(View.GONE);
        holder.ivCommentTwoImage.setVisibility(View.GONE);
        holder.ivCommentOneImage.setVisibility(View.GONE);
        // Any exception during binding, such as a missing list or an index past the end of a
        // post's data, is printed. The row is then returned partly bound instead of crashing the
        // list.
        try {
            // common for all feeds
            imageLoader.displayImage(
                    UrlProvider.getInstance().buildResourceUrl(mContext,
                            mFeeds.get(position).writerPhotoUrl),
                    holder.ivPic, options);


            holder.tvName.setText(mFeeds.get(position).writerFirstName + " "
                    + mFeeds.get(position).writerLastName);
            holder.tvTime.setText(mFeeds.get(position).feedWhen);

            // Tapping anywhere in the header area opens the writer's profile through
            // navigateToProfileDetail.
            holder.rlprofileContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    navigateToProfileDetail(position);
                }
            });

            // The type label is shown only for posts whose feedType is feed and whose feedTypeName
            // is non-null and non-empty. Every other case hides it, which also clears a label left
            // over from a recycled row.
            if (mFeeds.get(position).feedType.equalsIgnoreCase("feed")) {
                if (mFeeds.get(position).feedTypeName == null
                        || mFeeds.get(position).feedTypeName
                        .equalsIgnoreCase("")) {
                    holder.tvType.setVisibility(View.GONE);
                } else {
                    holder.tvType
                            .setText(mFeeds.get(position).feedTypeName);
                    holder.tvType.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvType.setVisibility(View.GONE);
            }
            // Four cases, based on whether the post has likes and whether it has comments, decide
            // which of the like and comment areas are shown. With neither, the whole
            // like-and-comment container and the comment area are hidden.
            if (mFeeds.get(position).people_who_liked.isEmpty()
                    && mFeeds.get(position).commentsList.isEmpty()) {
                holder.llLikeCommentContainer.setVisibility(View.GONE);
                holder.rlCommentContainer.setVisibility(View.GONE);
            }

            //when liked but not commented
            else if (!(mFeeds.get(position).people_who_liked.isEmpty())
                    && (mFeeds.get(position).commentsList.isEmpty())) {

                // Liked but not commented: the outer container and the like line are shown, and
                // the comment preview is hidden.
                holder.llLikeCommentContainer.setVisibility(View.VISIBLE);
                holder.rlLikeContainer.setVisibility(View.VISIBLE);
                holder.rlCommentContainer.setVisibility(View.GONE);



                // The like summary is built as HTML from the liker list and rendered through
                // Html.fromHtml before it is set on tvLike.
                String likeText = AppUtility.getLikeText(mFeeds.get(position).people_who_liked);
                int likePosInt = 0;
                int likeEndPos = 0;
                SpannableString likeSpannableString = new SpannableString(Html.fromHtml(likeText));

                int size = mFeeds.get(position).people_who_liked.size() < 5 ? mFeeds.get(position).people_who_liked.size() : 5;

                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        String name = mFeeds.get(position).people_who_liked.get(0).FirstName + " " + mFeeds.get(position).people_who_liked.get(0).LastName;
                        likeEndPos = name.length();
                        likePosInt = likeEndPos + 1;
                    } else {
                        String name = mFeeds.get(position).people_who_liked.get(i).FirstName + " " + mFeeds.get(position).people_who_liked.get(i).LastName;
                        likeEndPos = likePosInt + name.length() + 1;
                        likePosInt = likeEndPos;
                    }
                }

                holder.tvLike.setText(likeSpannableString);
            }
            //when commented but not liked
            else if ((mFeeds.get(position).people_who_liked.isEmpty())
                    && !(mFeeds.get(position).commentsList.isEmpty())) {
                // Commented but not liked: the comment preview is shown and the like line is
                // hidden inside the visible outer container.
                holder.llLikeCommentContainer.setVisibility(View.VISIBLE);
                holder.rlLikeContainer.setVisibility(View.GONE);
                holder.rlCommentContainer.setVisibility(View.VISIBLE);




                // LinkMovementMethod is what lets the ClickableSpans built by setTags respond to
                // taps inside these text views; without it the spans would draw but not react.
                holder.tvComments.setMovementMethod(LinkMovementMethod
                        .getInstance());

                holder.tvComment2.setMovementMethod(LinkMovementMethod
                        .getInstance());
                holder.tvComment3.setMovementMethod(LinkMovementMethod
                        .getInstance());



                // In every case with comments, the first comment in the list fills the top preview
                // row. Rows two and three depend on the count: with more than three comments they
                // show the last two, otherwise indexes 1 and 2. For example, five comments give
                // rows 0, 3 and 4 plus a View all 5 comments link, while three comments give rows
                // 0, 1 and 2 and no link.
                holder.tvComments.setText(setTags(position, 0));


                // A comment thumbnail appears only when that comment's photo URL is non-null and
                // non-empty. Tapping it opens that photo full screen through onImageClick.
                if (mFeeds.get(position).commentsList.get(0).photoUrl != null
                        && !mFeeds.get(position).commentsList.get(0).photoUrl
                        .equalsIgnoreCase("")) {

                    imageLoader.displayImage(UrlProvider.getInstance()
                            .buildResourceUrl(mContext, mFeeds.get(position).commentsList.get(0).photoUrl), holder.ivCommentOneImage, options);
                    onImageClick(holder.ivCommentOneImage, position, 0);


                    holder.ivCommentOneImage.setVisibility(View.VISIBLE);
                } else {
                    holder.ivCommentOneImage.setVisibility(View.GONE);
                }


                // The second preview row exists only when there are at least two comments;
                // otherwise it is hidden.
                if (mFeeds.get(position).commentsList.size() > 1) {
                    if (mFeeds.get(position).commentsList.size() > 3) {

                        // size - 2 is the second-to-last comment; with 6 comments that is index 4.
                        holder.tvComment2.setText(setTags(position, mFeeds.get(position).commentsList
                                .size() - 2));

                        if (mFeeds.get(position).commentsList
                                .get(mFeeds.get(position).commentsList
                                        .size() - 2).photoUrl != null
                                && !mFeeds.get(position).commentsList
                                .get(mFeeds.get(position).commentsList
                                        .size() - 2).photoUrl
                                .equalsIgnoreCase("")) {


                            imageLoader
                                    .displayImage(
                                            UrlProvider
                                                    .getInstance()
                                                    .buildResourceUrl(
                                                            mContext,
                                                            mFeeds.get(position).commentsList
                                                                    .get(mFeeds.get(position).commentsList
                                                                            .size() - 2).photoUrl),
                                            holder.ivCommentTwoImage, options);

                            holder.ivCommentTwoImage.setVisibility(View.VISIBLE);
                            // The click handler is bound to the same index the thumbnail was
                            // loaded from, so tapping opens the picture that is shown.
                            onImageClick(holder.ivCommentTwoImage, position, mFeeds.get(position).commentsList
                                    .size() - 2);

                        } else {
                            holder.ivCommentTwoImage.setVisibility(View.GONE);
                        }
                    }
                    else
                    {

                        // With two or three comments, the second row is simply the comment at
                        // index 1.
                        holder.tvComment2.setText(setTags(position, 1));

                        if (mFeeds.get(position).commentsList
                                .get(1).photoUrl != null
                                && !mFeeds.get(position).commentsList
                                .get(1).photoUrl
                                .equalsIgnoreCase("")) {


                            imageLoader
                                    .displayImage(
                                            UrlProvider
                                                    .getInstance()
                                                    .buildResourceUrl(
                                                            mContext,
                                                            mFeeds.get(position).commentsList
                                                                    .get(1).photoUrl),
                                            holder.ivCommentTwoImage, options);

                            holder.ivCommentTwoImage.setVisibility(View.VISIBLE);
                            onImageClick(holder.ivCommentTwoImage, position, 1);

                        } else {
                            holder.ivCommentTwoImage.setVisibility(View.GONE);
                        }

                    }
                    holder.tvComment2.setVisibility(View.VISIBLE);
                    holder.tvComment3.setMovementMethod(LinkMovementMethod
                            .getInstance());
                } else {
                    holder.tvComment2.setVisibility(View.GONE);
                    holder.tvComment2.setMovementMethod(LinkMovementMethod
                            .getInstance());
                }
                // The third preview row exists only when there are at least three comments.
                if (mFeeds.get(position).commentsList.size() > 2) {
                    if (mFeeds.get(position).commentsList.size() > 3) {
                        commentsCount = mFeeds.get(position).commentsList
                                .size() - 3;

                        // size - 1 is the last comment in the list; with 6 comments that is index
                        // 5.
                        holder.tvComment3.setText(setTags(position, mFeeds.get(position).commentsList
                                .size() - 1));

                        holder.tvComment2.setVisibility(View.VISIBLE);
                        if (mFeeds.get(position).commentsList
                                .get(mFeeds.get(position).commentsList
                                        .size() - 1).photoUrl != null
                                && !mFeeds.get(position).commentsList
                                .get(mFeeds.get(position).commentsList
                                        .size() - 1).photoUrl
                                .equalsIgnoreCase("")) {


                            imageLoader
                                    .displayImage(
                                            UrlProvider
                                                    .getInstance()
                                                    .buildResourceUrl(
                                                            mContext,
                                                            mFeeds.get(position).commentsList
                                                                    .get(mFeeds.get(position).commentsList
                                                                            .size() - 1).photoUrl),
                                            holder.ivCommentThreeImage, options);

                            holder.ivCommentThreeImage.setVisibility(View.VISIBLE);
                            onImageClick(holder.ivCommentThreeImage, position, mFeeds.get(position).commentsList
                                    .size() - 1);
                        } else {
                            holder.ivCommentThreeImage.setVisibility(View.GONE);
                        }
                    } else {


                        // With exactly three comments, the third row is the comment at index 2.
                        holder.tvComment3.setText(setTags(position, 2));

                        if (mFeeds.get(position).commentsList
                                .get(2).photoUrl != null
                                && !mFeeds.get(position).commentsList
                                .get(2).photoUrl
                                .equalsIgnoreCase("")) {


                            imageLoader
                                    .displayImage(
                                            UrlProvider
                                                    .getInstance()
                                                    .buildResourceUrl(
                                                            mContext,
                                                            mFeeds.get(position).commentsList
                                                                    .get(2).photoUrl),
                                            holder.ivCommentThreeImage, options);

                            holder.ivCommentThreeImage.setVisibility(View.VISIBLE);
                            onImageClick(holder.ivCommentThreeImage, position, 2);
                        } else {
                            holder.ivCommentThreeImage.setVisibility(View.GONE);
                        }
                    }
                    holder.tvComment3.setVisibility(View.VISIBLE);
                    holder.tvComment3.setMovementMethod(LinkMovementMethod
                            .getInstance());
                } else {
                    holder.tvComment3.setVisibility(View.GONE);
                    holder.tvComment3.setMovementMethod(LinkMovementMethod
                            .getInstance());
                }


                holder.tvComments.setMovementMethod(LinkMovementMethod
                        .getInstance());

                // More than three comments means some are not previewed, so the View all link
                // shows the full count. The translated text is used only when both translated
                // pieces are non-empty; otherwise the English text is built, e.g. View all 7
                // comments.
                if (mFeeds.get(position).commentsList.size() > 3) {
                    holder.tvMoreComments.setVisibility(View.VISIBLE);

                    if (!viewAllStr.isEmpty() && !commentsStr.isEmpty())
                        holder.tvMoreComments.setText(viewAllStr + " " + mFeeds.get(
                                position).commentsList.size() + " " + commentsStr);
                    else
                        holder.tvMoreComments.setText("View all " + mFeeds.get(
                                position).commentsList.size() + " comments");
                } else {
                    // The text is cleared as well as hidden, so a later bind of this recycled row
                    // cannot show an old count.
                    holder.tvMoreComments.setVisibility(View.GONE);

                    holder.tvMoreComments.setText("");
                }

            } else if (!(mFeeds.get(position).people_who_liked.isEmpty())
                    && !(mFeeds.get(position).commentsList.isEmpty())) {
                //both likes and comments not empty

                holder.llLikeCommentContainer.setVisibility(View.VISIBLE);
                // Liked and commented: both areas are shown, and the comment rows follow the same
                // selection rule as in the commented-only case.
                holder.rlLikeContainer.setVisibility(View.VISIBLE);
                holder.rlCommentContainer.setVisibility(View.VISIBLE);

                holder.tvComments.setMovementMethod(LinkMovementMethod
                        .getInstance());

                holder.tvComment2.setMovementMethod(LinkMovementMethod
                        .getInstance());
                holder.tvComment3.setMovementMethod(LinkMovementMethod
                        .getInstance());



                holder.tvComments.setText(setTags(position, 0));


                if (mFeeds.get(position).commentsList.get(0).photoUrl != null
                        && !mFeeds.get(position).commentsList.get(0).photoUrl
                        .equalsIgnoreCase("")) {

                    imageLoader.displayImage(UrlProvider.getInstance()
                            .buildResourceUrl(mContext, mFeeds.get(position).commentsList.get(0).photoUrl), holder.ivCommentOneImage, options);
                    onImageClick(holder.ivCommentOneImage, position, 0);

                    holder.ivCommentOneImage.setVisibility(View.VISIBLE);

                } else {
                    // When the first comment has no photo, the top text row is made visible
                    // explicitly and its thumbnail is hidden.
                    holder.tvComments.setVisibility(View.VISIBLE);
                    holder.ivCommentOneImage.setVisibility(View.GONE);
                }



                if (mFeeds.get(position).commentsList.size() > 1) {
                    if (mFeeds.get(position).commentsList.size() > 3) {

                        holder.tvComment2.setText(setTags(position, mFeeds.get(position).commentsList
                                .size() - 2));

                        if (mFeeds.get(position).commentsList
                                .get(mFeeds.get(position).commentsList
                                        .size() - 2).photoUrl != null
                                && !mFeeds.get(position).commentsList
                                .get(mFeeds.get(position).commentsList
                                        .size() - 2).photoUrl
                                .equalsIgnoreCase("")) {


                            imageLoader
                                    .displayImage(
                                            UrlProvider
                                                    .getInstance()
                                                    .buildResourceUrl(
                                                            mContext,
                                                            mFeeds.get(position).commentsList
                                                                    .get(mFeeds.get(position).commentsList
                                                                            .size() - 2).photoUrl),
                                            holder.ivCommentTwoImage, options);
                            holder.ivCommentTwoImage.setVisibility(View.VISIBLE);
                            onImageClick(holder.ivCommentTwoImage, position, mFeeds.get(position).commentsList
                                    .size() - 2);
                        } else {
                            holder.ivCommentTwoImage.setVisibility(View.GONE);
                        }
                    }
                    else
                    {

                        holder.tvComment2.setText(setTags(position, 1));

                        if (mFeeds.get(position).commentsList
                                .get(1).photoUrl != null
                                && !mFeeds.get(position).commentsList
                                .get(1).photoUrl
                                .equalsIgnoreCase("")) {


                            imageLoader
                                    .displayImage(
                                            UrlProvider
                                                    .getInstance()
                                                    .buildResourceUrl(
                                                            mContext,
                                                            mFeeds.get(position).commentsList
                                                                    .get(1).photoUrl),
                                            holder.ivCommentTwoImage, options);
                            holder.ivCommentTwoImage.setVisibility(View.VISIBLE);
                            onImageClick(holder.ivCommentTwoImage, position, 1);

                        } else {
                            holder.ivCommentTwoImage.setVisibility(View.GONE);
                        }

                    }
                    holder.tvComment2.setVisibility(View.VISIBLE);
                    holder.tvComment3.setMovementMethod(LinkMovementMethod
                            .getInstance());
                } else {
                    holder.tvComment2.setVisibility(View.GONE);
                    holder.tvComment2.setMovementMethod(LinkMovementMethod
                            .getInstance());
                }
                if (mFeeds.get(position).commentsList.size() > 2) {



                    // The comment at index 2 is set first and then replaced by the last comment
                    // when there are more than three.
                    holder.tvComment3.setText(setTags(position, 2));

                    if (mFeeds.get(position).commentsList.size() > 3) {
                        commentsCount = mFeeds.get(position).commentsList
                                .size() - 3;

                        holder.tvComment3.setText(setTags(position, mFeeds.get(position).commentsList
                                .size() - 1));

                        holder.tvComment2.setVisibility(View.VISIBLE);
                        if (mFeeds.get(position).commentsList
                                .get(mFeeds.get(position).commentsList
                                        .size() - 1).photoUrl != null
                                && !mFeeds.get(position).commentsList
                                .get(mFeeds.get(position).commentsList
                                        .size() - 1).photoUrl
                                .equalsIgnoreCase("")) {


                            imageLoader
                                    .displayImage(
                                            UrlProvider
                                                    .getInstance()
                                                    .buildResourceUrl(
                                                            mContext,
                                                            mFeeds.get(position).commentsList
                                                                    .get(mFeeds.get(position).commentsList
                                                                            .size() - 1).photoUrl),
                                            holder.ivCommentThreeImage, options);
                            holder.ivCommentThreeImage.setVisibility(View.VISIBLE);
                            onImageClick(holder.ivCommentThreeImage, position, mFeeds.get(position).commentsList
                                    .size() - 1);
                        } else {
                            holder.ivCommentThreeImage.setVisibility(View.GONE);
                        }
                    } else {

                        holder.tvComment3.setText(setTags(position, 2));

                        if (mFeeds.get(position).commentsList
                                .get(2).photoUrl != null
                                && !mFeeds.get(position).commentsList
                                .get(2).photoUrl
                                .equalsIgnoreCase("")) {


                            imageLoader
                                    .displayImage(
                                            UrlProvider
                                                    .getInstance()
                                                    .buildResourceUrl(
                                                            mContext,
                                                            mFeeds.get(position).commentsList
                                                                    .get(2).photoUrl),
                                            holder.ivCommentThreeImage, options);
                            holder.ivCommentThreeImage.setVisibility(View.VISIBLE);
                            onImageClick(holder.ivCommentThreeImage, position, 2);

                        } else {
                            holder.ivCommentThreeImage.setVisibility(View.GONE);
                        }
                    }
                    holder.tvComment3.setVisibility(View.VISIBLE);
                    holder.tvComment3.setMovementMethod(LinkMovementMethod
                            .getInstance());
                } else {
                    holder.tvComment3.setVisibility(View.GONE);
                    holder.tvComment3.setMovementMethod(LinkMovementMethod
                            .getInstance());
                }


                holder.tvComments.setMovementMethod(LinkMovementMethod
                        .getInstance());


                if (mFeeds.get(position).commentsList.size() > 3) {
                    holder.tvMoreComments.setVisibility(View.VISIBLE);

                    if (!viewAllStr.isEmpty() && !commentsStr.isEmpty())
                        holder.tvMoreComments.setText(viewAllStr + " " + mFeeds.get(
                                position).commentsList.size() + " " + commentsStr);
                    else
                        holder.tvMoreComments.setText("View all " + mFeeds.get(
                                position).commentsList.size() + " comments");
                } else {
                    holder.tvMoreComments.setVisibility(View.GONE);

                    holder.tvMoreComments.setText("");
                }


                // In this case the like line is bound after the comment rows. They use separate
                // views, so the order does not change the result.
                String likeText = AppUtility.getLikeText(mFeeds.get(position).people_who_liked);
                int likePosInt = 0;
                int likeEndPos = 0;
                SpannableString likeSpannableString = new SpannableString(Html.fromHtml(likeText));

                int size = mFeeds.get(position).people_who_liked.size() < 5 ? mFeeds.get(position).people_who_liked.size() : 5;

                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        String name = mFeeds.get(position).people_who_liked.get(0).FirstName + " " + mFeeds.get(position).people_who_liked.get(0).LastName;
                        likeEndPos = name.length();
                        likePosInt = likeEndPos + 1;
                    } else {
                        String name = mFeeds.get(position).people_who_liked.get(i).FirstName + " " + mFeeds.get(position).people_who_liked.get(i).LastName;
                        likeEndPos = likePosInt + name.length() + 1;
                        likePosInt = likeEndPos;
                    }
                }

                holder.tvLike.setText(likeSpannableString);
            } else {


                // In this branch, the container visibility is set from each list on its own, with
                // a null check before isEmpty.
                if (mFeeds.get(position).commentsList!=null && mFeeds.get(position).commentsList.isEmpty()) {
                    holder.llLikeCommentContainer.setVisibility(View.GONE);
                    holder.rlCommentContainer.setVisibility(View.GONE);
                }
                else {
                    holder.llLikeCommentContainer.setVisibility(View.VISIBLE);
                    holder.rlCommentContainer.setVisibility(View.VISIBLE);
                }

                if (mFeeds.get(position).people_who_liked!=null && mFeeds.get(position).people_who_liked.isEmpty()) {
                    holder.rlLikeContainer.setVisibility(View.GONE);
                }
                else {
                    holder.rlLikeContainer.setVisibility(View.VISIBLE);
                }

                String likeText = AppUtility.getLikeText(mFeeds.get(position).people_who_liked);
                int likePosInt = 0;
                int likeEndPos = 0;
                SpannableString likeSpannableString = new SpannableString(Html.fromHtml(likeText));

                int size = mFeeds.get(position).people_who_liked.size() < 5 ? mFeeds.get(position).people_who_liked.size() : 5;

                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        String name = mFeeds.get(position).people_who_liked.get(0).FirstName + " " + mFeeds.get(position).people_who_liked.get(0).LastName;
                        likeEndPos = name.length();
                        likePosInt = likeEndPos + 1;
                    } else {
                        String name = mFeeds.get(position).people_who_liked.get(i).FirstName + " " + mFeeds.get(position).people_who_liked.get(i).LastName;
                        likeEndPos = likePosInt + name.length() + 1;
                        likePosInt = likeEndPos;
                    }
                }

                holder.tvLike.setText(likeSpannableString);
                holder.tvComments.setMovementMethod(LinkMovementMethod
                        .getInstance());



                // As in the other comment cases, the first comment fills the top preview row and
                // the same index rules apply below.
                holder.tvComments.setText(setTags(position, 0));

                if (mFeeds.get(position).commentsList.get(0).photoUrl != null
                        && !mFeeds.get(position).commentsList.get(0).photoUrl
                        .equalsIgnoreCase("")) {

                    imageLoader.displayImage(UrlProvider.getInstance()
                            .buildResourceUrl(mContext, mFeeds.get(position).commentsList.get(0).photoUrl), holder.ivCommentOneImage, options);
                    onImageClick(holder.ivCommentOneImage, position, 0);

                    holder.ivCommentOneImage.setVisibility(View.VISIBLE);

                } else {
                    holder.tvComments.setVisibility(View.VISIBLE);
                    holder.ivCommentOneImage.setVisibility(View.GONE);
                }


                if (mFeeds.get(position).commentsList.size() > 1) {
                    if (mFeeds.get(position).commentsList.size() > 3) {

                        holder.tvComment2.setText(setTags(position, mFeeds.get(position).commentsList
                                .size() - 2));

                        if (mFeeds.get(position).commentsList
                                .get(mFeeds.get(position).commentsList
                                        .size() - 2).photoUrl != null
                                && !mFeeds.get(position).commentsList
                                .get(mFeeds.get(position).commentsList
                                        .size() - 2).photoUrl
                                .equalsIgnoreCase("")) {


                            imageLoader
                                    .displayImage(
                                            UrlProvider
                                                    .getInstance()
                                                    .buildResourceUrl(
                                                            mContext,
                                                            mFeeds.get(position).commentsList
                                                                    .get(mFeeds.get(position).commentsList
                                                                            .size() - 2).photoUrl),
                                            holder.ivCommentTwoImage, options);
                            holder.ivCommentTwoImage.setVisibility(View.VISIBLE);
                            onImageClick(holder.ivCommentTwoImage, position, mFeeds.get(position).commentsList
                                    .size() - 2);
                        } else {
                            holder.ivCommentTwoImage.setVisibility(View.GONE);
                        }
                    } else {

                        holder.tvComment2.setText(setTags(position, 1));

                        if (mFeeds.get(position).commentsList
                                .get(1).photoUrl != null
                                && !mFeeds.get(position).commentsList
                                .get(1).photoUrl
                                .equalsIgnoreCase("")) {


                            imageLoader
                                    .displayImage(
                                            UrlProvider
                                                    .getInstance()
                                                    .buildResourceUrl(
                                                            mContext,
                                                            mFeeds.get(position).commentsList
                                                                    .get(1).photoUrl),
                                            holder.ivCommentTwoImage, options);
                            holder.ivCommentTwoImage.setVisibility(View.VISIBLE);
                            onImageClick(holder.ivCommentTwoImage, position, 1);

                        } else {
                            holder.ivCommentTwoImage.setVisibility(View.GONE);
                        }

                    }
                    holder.tvComment2.setVisibility(View.VISIBLE);
                    holder.tvComment2.setMovementMethod(LinkMovementMethod
                            .getInstance());
                } else {
                    holder.tvComment2.setVisibility(View.GONE);
                    holder.tvComment2.setMovementMethod(LinkMovementMethod
                            .getInstance());
                }
                if (mFeeds.get(position).commentsList.size() > 2) {
                    if (mFeeds.get(position).commentsList.size() > 3) {
                        commentsCount = mFeeds.get(position).commentsList
                                .size() - 3;

                        holder.tvComment3.setText(setTags(position, mFeeds.get(position).commentsList
                                .size() - 1));

                        holder.tvComment2.setVisibility(View.VISIBLE);
                        if (mFeeds.get(position).commentsList
                                .get(mFeeds.get(position).commentsList
                                        .size() - 1).photoUrl != null
                                && !mFeeds.get(position).commentsList
                                .get(mFeeds.get(position).commentsList
                                        .size() - 1).photoUrl
                                .equalsIgnoreCase("")) {


                            imageLoader
                                    .displayImage(
                                            UrlProvider
                                                    .getInstance()
                                                    .buildResourceUrl(
                                                            mContext,
                                                            mFeeds.get(position).commentsList
                                                                    .get(mFeeds.get(position).commentsList
                                                                            .size() - 1).photoUrl),
                                            holder.ivCommentThreeImage, options);
                            holder.ivCommentThreeImage.setVisibility(View.VISIBLE);
                            onImageClick(holder.ivCommentThreeImage, position, mFeeds.get(position).commentsList
                                    .size() - 1);
                        } else {
                            holder.ivCommentThreeImage.setVisibility(View.GONE);
                        }
                    } else {

                        holder.tvComment3.setText(setTags(position, 2));

                        if (mFeeds.get(position).commentsList
                                .get(2).photoUrl != null
                                && !mFeeds.get(position).commentsList
                                .get(2).photoUrl
                                .equalsIgnoreCase("")) {


                            imageLoader
                                    .displayImage(
                                            UrlProvider
                                                    .getInstance()
                                                    .buildResourceUrl(
                                                            mContext,
                                                            mFeeds.get(position).commentsList
                                                                    .get(2).photoUrl),
                                            holder.ivCommentThreeImage, options);
                            holder.ivCommentThreeImage.setVisibility(View.VISIBLE);
                            onImageClick(holder.ivCommentThreeImage, position, 2);

                        } else {
                            holder.ivCommentThreeImage.setVisibility(View.GONE);
                        }
                    }
                    holder.tvComment3.setVisibility(View.VISIBLE);
                    holder.tvComment3.setMovementMethod(LinkMovementMethod
                            .getInstance());
                } else {
                    holder.tvComment3.setVisibility(View.GONE);
                    holder.tvComment3.setMovementMethod(LinkMovementMethod
                            .getInstance());
                }

                holder.tvComments.setMovementMethod(LinkMovementMethod
                        .getInstance());





                if (mFeeds.get(position).commentsList.size() > 3) {
                    holder.tvMoreComments.setVisibility(View.VISIBLE);

                    if (!viewAllStr.isEmpty() && !commentsStr.isEmpty())
                        holder.tvMoreComments.setText(viewAllStr + " " + mFeeds.get(
                                position).commentsList.size() + " " + commentsStr);
                    else
                        holder.tvMoreComments.setText("View all " + mFeeds.get(
                                position).commentsList.size() + " comments");

                } else {
                    holder.tvMoreComments.setVisibility(View.GONE);

                    holder.tvMoreComments.setText("");
                }
            }

            // A liked post shows the liked icon tinted #F04859 with SRC_ATOP, which recolours only
            // the icon's opaque pixels. An unliked post gets the plain like icon.
            if (mFeeds.get(position).isLiked) {
                Drawable unwrappedDrawable = mContext.getResources().getDrawable(R.drawable.liked_icon);
                unwrappedDrawable.setColorFilter(Color.parseColor("#F04859"), PorterDuff.Mode.SRC_ATOP);
                holder.ivLikeButton.setImageDrawable(unwrappedDrawable);
            } else
                holder.ivLikeButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.like_icon));


            // The request sends 1 to like or 0 to unlike, read from isLiked before
            // updateLikeImageAndText flips it, so these two calls must stay in this order. The
            // local change is made right after the request call, not in a response handler here.
            holder.ivLikeButton
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            likeUnlikeFeeds(
                                    mFeeds.get(position).uid,
                                    (mFeeds.get(position).isLiked ? 0 : 1));
                            updateLikeImageAndText(position);
                        }
                    });

            // Tapping the like summary opens the list of people who liked the post. It is keyed by
            // the post id, not the uid used for likes and comments, with feedtype fixed to feed.
            holder.tvLike
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            UserLikeFragment fragment = new UserLikeFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("feedid", mFeeds.get(position).id);
                            bundle.putString("feedtype", "feed");
                            fragment.setArguments(bundle);
                            mContext.pushFragments(mContext.mCurrentTab,
                                    fragment, false, true);
                        }
                    });


            // The group label, poll container, header and bottom bar are reset here because a
            // recycled row may come from a club, event or poll post that changed them.
            holder.tvGroup.setText("");
            holder.tvGroup.setVisibility(View.GONE);
            holder.llPollFeedContainter.setVisibility(View.GONE);
            holder.rlprofileContainer.setVisibility(View.VISIBLE);
            holder.llLikeBottomContainer.setVisibility(View.VISIBLE);

            // shared from a club or event, or a poll
            if (mFeeds.get(position).feedType.equalsIgnoreCase("club")) {
                if (mFeeds.get(position).feedTypeName != null) {
                    String clubName = AppUtility.getPhotoGroupText(mFeeds
                            .get(position).feedTypeName);
                    holder.tvGroup.setText(Html.fromHtml(clubName));
                    holder.tvGroup.setVisibility(View.VISIBLE);
                    holder.tvGroup.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Navigator.getInstance().navigateToGroupDetail(
                                    mContext,
                                    mFeeds.get(position).feedTypeName,
                                    mFeeds.get(position).clubId);
                        }
                    });
                }
            } else if (mFeeds.get(position).feedType.equalsIgnoreCase("poll")) {
                // Poll rows hide every content container here. The subtype step below can show one
                // again, except when the subtype is feed, whose branch skips poll posts.
                holder.rlImageContainer.setVisibility(View.GONE);
                holder.rlEventContainer.setVisibility(View.GONE);
                holder.rlLinkContainer.setVisibility(View.GONE);
                holder.rlFeedContainer.setVisibility(View.GONE);

                holder.llPollFeedContainter.setVisibility(View.VISIBLE);
                // Poll rows hide the author header and the like/comment areas entirely. They are
                // reset to visible above before each row is bound.
                holder.rlprofileContainer.setVisibility(View.GONE);
                holder.llLikeCommentContainer.setVisibility(View.GONE);
                // Line breaks become <br> before Html.fromHtml, because HTML parsing otherwise
                // folds raw newlines into spaces.
                holder.tvPollQuestion.setText(Html.fromHtml(mFeeds.get(position).content.replaceAll("\\n\\r?", "<br>")));
                holder.llLikeBottomContainer.setVisibility(View.GONE);
                // This row-level listener stays on the view when it is later recycled for a
                // non-poll post. That is why onClick checks the feed type again at tap time
                // instead of relying on the branch it was set in.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFeeds.get(position).feedType.equalsIgnoreCase("poll"))
                        {

                            Bundle b = new Bundle();

                            // The poll answer screen is keyed by feedTypeId, passed as qid.
                            b.putString("qid", mFeeds.get(position).feedTypeId);

                            PollAnswerFragment fragment = new PollAnswerFragment();
                            fragment.setArguments(b);
                            mContext.pushFragments(mContext.mCurrentTab,
                                    fragment, true, true);
                        }
                    }
                });



            } else if (mFeeds.get(position).feedType.equalsIgnoreCase("event")) {
                // Event posts link the group label to the event through feedTypeName and
                // feedTypeId, and the label text is built by AppUtility.getEventGroupText.
                if (mFeeds.get(position).feedTypeName != null) {
                    String eventName = AppUtility.getEventGroupText(mFeeds
                            .get(position).feedTypeName);
                    holder.tvGroup.setText(Html.fromHtml(eventName));
                    holder.tvGroup.setVisibility(View.VISIBLE);
                    holder.tvGroup.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Navigator.getInstance().navigateToEventDetail(
                                    mContext,
                                    mFeeds.get(position).feedTypeName,
                                    mFeeds.get(position).feedTypeId);
                        }
                    });
                }
            }

            // content by subtype
            holder.flPlay.setVisibility(View.GONE);
            // The play overlay and video container start hidden here, and only the video branch
            // turns them on. Photo and other rows built from a recycled video row therefore do not
            // keep them.
            holder.rlVideoContainer.setVisibility(View.GONE);

            // Only one subtype branch runs. Any subtype not named here falls to the final else and
            // shows the plain text container.
            if (mFeeds.get(position).subtype.equalsIgnoreCase("photo")) {
                Log.e("photo value<><>",""+ Integer.toString(position));
                holder.rlImageContainer.setVisibility(View.VISIBLE);
                holder.rlEventContainer.setVisibility(View.GONE);
                holder.rlLinkContainer.setVisibility(View.GONE);
                holder.rlFeedContainer.setVisibility(View.GONE);
                holder.ivPhoto.setVisibility(View.VISIBLE);
                holder.llAlbumContainer.setVisibility(View.GONE);

                holder.flPlay.setVisibility(View.GONE);

                if (mFeeds.get(position).photos != null) {

                    // Tapping the single image opens the feed viewer when there is one photo. With
                    // several photos it opens the gallery on the first image, passing the whole
                    // post and its list position.
                    holder.ivPhoto.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (mFeeds.get(position).photos.size() > 1) {

                                Intent intent = new Intent(mContext, ImageGallery.class);
                                Bundle bundle = new Bundle();
                                // The whole Feeds object is passed as the gallery payload.
                                bundle.putSerializable("imagesUrls", mFeeds.get(position));
                                intent.putExtras(bundle);
                                // clickedPosition picks the photo the gallery opens on. The first
                                // album tile passes 0 and the second passes 1.
                                intent.putExtra("clickedPosition", 0);
                                intent.putExtra("position", position);
                                mContext.startActivity(intent);

                            } else {
                                Navigator.getInstance().navigateToFeedsViewer(mContext,mFeeds.get(position),position);
                            }
                        }
                    });

                    // Two or more photos switch the row to a two-tile album and hide the single
                    // image. The overlay and +N label count the photos beyond the two tiles, so
                    // five photos show +3, while exactly two hide them.
                    if (mFeeds.get(position).photos.size() > 1) // for 2 or
                        // more than 2
                        // images
                    {
                        holder.llAlbumContainer.setVisibility(View.VISIBLE);

                        holder.ivPhoto.setVisibility(View.GONE);


                        holder.ivFirstImageinAlbum.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ImageGallery.class);

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("imagesUrls", mFeeds.get(position));
                                intent.putExtras(bundle);
                                intent.putExtra("clickedPosition", 0);
                                intent.putExtra("position", position);
                                mContext.startActivity(intent);
                            }
                        });

                        holder.ivSecondImageinAlbum.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ImageGallery.class);

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("imagesUrls", mFeeds.get(position));
                                intent.putExtras(bundle);
                                intent.putExtra("clickedPosition", 1);
                                intent.putExtra("position", position);
                                mContext.startActivity(intent);
                            }
                        });

                        if(mFeeds.get(position).photos.size()==2){
                            holder.albumview.setVisibility(View.GONE);
                            holder.tvPhotoAlbumCount.setVisibility(View.GONE);
                        }
                        else {
                            holder.albumview.setVisibility(View.VISIBLE);
                            holder.tvPhotoAlbumCount.setVisibility(View.VISIBLE);
                            holder.tvPhotoAlbumCount.setText("+" + (mFeeds.get(position).photos.size() - 2));
                        }


                        // Each tile is sized, when its load starts, to a square of half the screen
                        // width. The first tile gets LinearLayout params and the second
                        // FrameLayout params. The params class has to match the class of each
                        // tile's parent layout, or layout fails with ClassCastException.
                        imageLoader
                                .displayImage(
                                        UrlProvider
                                                .getInstance()
                                                .buildResourceUrl(
                                                        mContext,
                                                        mFeeds.get(position).photos
                                                                .get(0).photo_url), holder.ivFirstImageinAlbum,
                                        options, new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(
                                                    String imageUri, View view) {
                                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                        screenWidthPx/2,
                                                        screenWidthPx/2);

                                                holder.ivFirstImageinAlbum.setLayoutParams(layoutParams);

                                            }

                                            @Override
                                            public void onLoadingFailed(
                                                    String imageUri, View view,
                                                    FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view,
                                                                          Bitmap loadedImage) {

                                                // When loading finishes, the loaded bitmap is put
                                                // directly on the first tile.
                                                holder.ivFirstImageinAlbum.setImageBitmap(loadedImage);

                                            }

                                            @Override
                                            public void onLoadingCancelled(
                                                    String imageUri, View view) {
                                            }

                                        });


                        imageLoader
                                .displayImage(
                                        UrlProvider
                                                .getInstance()
                                                .buildResourceUrl(
                                                        mContext,
                                                        mFeeds.get(position).photos
                                                                .get(1).photo_url), holder.ivSecondImageinAlbum,
                                        options, new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(
                                                    String imageUri, View view) {

                                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                                        screenWidthPx/2,
                                                        screenWidthPx/2);

                                                holder.ivSecondImageinAlbum.setLayoutParams(layoutParams);
                                            }

                                            @Override
                                            public void onLoadingFailed(
                                                    String imageUri, View view,
                                                    FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view,
                                                                          Bitmap loadedImage) {

                                                // When loading finishes, the loaded bitmap is put
                                                // directly on the second tile.
                                                holder.ivSecondImageinAlbum.setImageBitmap(loadedImage);

                                            }

                                            @Override
                                            public void onLoadingCancelled(
                                                    String imageUri, View view) {
                                            }
                                        });




                    }
                    else{
                        holder.llAlbumContainer.setVisibility(View.GONE);
                        holder.ivPhoto.setVisibility(View.VISIBLE);
                        // A single photo loads into the full-width image view. The completion
                        // callback here does nothing beyond what the loader already does.
                        imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mContext, mFeeds.get(position).photos.get(0).photo_url), holder.ivPhoto, options,new SimpleImageLoadingListener(){

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            }
                        });

                    }

                }

                // The caption is shown only when the content is non-empty after newline
                // replacement and trimming.
                if (!mFeeds.get(position).content.replaceAll("\\n\\r?", "<br>")
                        .trim().isEmpty()) {
                    holder.tvImageContent.setVisibility(View.VISIBLE);

                    TagSelectingTextview textview = new TagSelectingTextview();

                    holder.tvImageContent.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    // The content gets <br> line breaks, is parsed as HTML, and is then flattened
                    // with toString. HTML styling is therefore dropped before TagSelectingTextview
                    // adds its clickable parts with the tag colour and this row's position.
                    SpannableString ss = textview.addClickablePart(Html
                            .fromHtml(
                                    mFeeds.get(position).content.replaceAll(
                                            "\\n\\r?", "<br>")).toString(), tagClick, 0,
                            hastTagColorBlue, position, true);

                    // Every user tagged in the post gets a profile-link span at each place their
                    // name appears, through findIndexesForKeyword. That call changes ss in place.
                    for (int i = 0; i < mFeeds
                            .get(position).users.size(); i++) {
                        findIndexesForKeyword(mFeeds
                                .get(position).users.get(i).name, ss, mFeeds
                                .get(position).users.get(i).id);
                    }

                    holder.tvImageContent.setText(ss);

                    holder.tvImageContent
                            .setOnLongClickListener(new OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    showCopyDialogDialog(mFeeds.get(position).content);
                                    return false;
                                }
                            });
                } else {
                    holder.tvImageContent.setVisibility(View.GONE);
                }
            } else if (mFeeds.get(position).subtype.equalsIgnoreCase("video")) {
                // Video rows show the image container as well as the video container, with the
                // play overlay on top. The single photo and the album views are hidden.
                holder.rlVideoContainer.setVisibility(View.VISIBLE);
                holder.ivVideo.setVisibility(View.VISIBLE);
                holder.rlImageContainer.setVisibility(View.VISIBLE);
                holder.flPlay.setVisibility(View.VISIBLE);
                holder.ivPhoto.setVisibility(View.GONE);
                holder.llAlbumContainer.setVisibility(View.GONE);
                holder.rlEventContainer.setVisibility(View.GONE);
                holder.rlLinkContainer.setVisibility(View.GONE);
                holder.rlFeedContainer.setVisibility(View.GONE);

                if (mFeeds.get(position).photos != null) {

                    // The video address joins the stored base URL directly to the first entry's
                    // photo_url. The second argument, built from small_photo_url, goes through
                    // buildResourceUrl like other images.
                    holder.ivVideo.setVideoUrl(AppSharedPreferences.getInstance(mContext).getBaseUrl()+
                            mFeeds.get(position).photos.get(0).photo_url
                            , UrlProvider.getInstance().buildResourceUrl(mContext,
                            mFeeds.get(position).photos.get(0).small_photo_url));

                }

                // Same caption handling as for photos: newline replacement, HTML flattening, tag
                // spans, then tagged-user profile spans.
                if (!mFeeds.get(position).content.replaceAll("\\n\\r?", "<br>").trim()
                        .isEmpty()) {
                    holder.tvImageContent.setVisibility(View.VISIBLE);

                    TagSelectingTextview textview = new TagSelectingTextview();

                    holder.tvImageContent.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    SpannableString ss = textview.addClickablePart(Html
                            .fromHtml(
                                    mFeeds.get(position).content.replaceAll(
                                            "\\n\\r?", "<br>")).toString(), tagClick, 0,
                            hastTagColorBlue, position, true);

                    for (int i = 0; i < mFeeds
                            .get(position).users.size(); i++) {
                        findIndexesForKeyword(mFeeds
                                .get(position).users.get(i).name,
                                ss, mFeeds.get(position).users.get(i).id);
                    }

                    holder.tvImageContent.setText(ss);


                } else {
                    holder.tvImageContent.setVisibility(View.GONE);
                }
            }

            // Event type
            else if (mFeeds.get(position).subtype.equalsIgnoreCase("event")) {
                holder.rlImageContainer.setVisibility(View.GONE);
                holder.rlEventContainer.setVisibility(View.VISIBLE);
                holder.rlLinkContainer.setVisibility(View.GONE);
                holder.rlFeedContainer.setVisibility(View.GONE);
                // Without a cover URL, the pending load is cancelled and both the image and its
                // click handler are cleared. A recycled row then neither shows nor opens another
                // post's cover.
                if (mFeeds.get(position).subtype_photo != null) {
                    imageLoader
                            .displayImage(
                                    UrlProvider
                                            .getInstance()
                                            .buildResourceUrl(
                                                    mContext,
                                                    mFeeds.get(position).subtype_photo),
                                    holder.ivEventCover, options);

                    // Tapping the cover opens the same URL full screen in the photo viewer.
                    holder.ivEventCover
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Navigator.getInstance()
                                            .navigateToPhotoViewer(
                                                    mContext,
                                                    mFeeds.get(position).subtype_photo);

                                }
                            });
                } else {
                    imageLoader.cancelDisplayTask(holder.ivEventCover);
                    holder.ivEventCover.setImageDrawable(null);
                    holder.ivEventCover.setOnClickListener(null);
                }

                holder.tvEventTitle.setText(mFeeds.get(position).title);
                // The event date is parsed as HTML, so markup inside event_date is rendered, not
                // shown as text.
                holder.tvEventDate.setText(Html.fromHtml(mFeeds.get(position).event_date));
                // The time line reads as start - end, joined from two separate fields.
                holder.tvEventTime.setText(mFeeds.get(position).event_time + " - "
                        + mFeeds.get(position).event_end_time);

                TagSelectingTextview textview = new TagSelectingTextview();

                holder.tvEventType.setMovementMethod(LinkMovementMethod
                        .getInstance());
                // The event content, with tag spans and tagged-user spans, goes into the event
                // card's type line.
                SpannableString ss = textview.addClickablePart(Html
                        .fromHtml(
                                mFeeds.get(position).content.replaceAll(
                                        "\\n\\r?", "<br>")).toString(), tagClick, 0,
                        hastTagColorBlue, position, true);

                for (int i = 0; i < mFeeds
                        .get(position).users.size(); i++) {
                    findIndexesForKeyword(mFeeds
                            .get(position).users.get(i).name,
                            ss, mFeeds.get(position).users.get(i).id);
                }

                holder.tvEventType.setText(ss);

                // The whole event card opens the event using title and subtype_id. The header
                // label above uses feedTypeName and feedTypeId instead.
                holder.rlEventContainer
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Navigator.getInstance().navigateToEventDetail(
                                        mContext,
                                        mFeeds.get(position).title,
                                        mFeeds.get(position).subtype_id);
                            }
                        });
            }

            // Link type
            else if (mFeeds.get(position).subtype.equalsIgnoreCase("link")) {

                holder.rlImageContainer.setVisibility(View.GONE);
                holder.rlEventContainer.setVisibility(View.GONE);
                holder.rlLinkContainer.setVisibility(View.VISIBLE);
                holder.rlFeedContainer.setVisibility(View.GONE);
                // Cover handling matches the event card: load the image and make it tappable when
                // a URL exists, otherwise cancel the load and clear the image and its click
                // handler.
                if (mFeeds.get(position).subtype_photo != null) {
                    imageLoader.displayImage(UrlProvider.getInstance()
                            .buildResourceUrl(mContext, mFeeds.get(position).subtype_photo), holder.ivLinkPhoto, options);
                    holder.ivLinkPhoto
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Navigator
                                            .getInstance()
                                            .navigateToPhotoViewer(
                                                    mContext,
                                                    mFeeds.get(position).subtype_photo);

                                }
                            });
                } else {
                    imageLoader.cancelDisplayTask(holder.ivLinkPhoto);
                    holder.ivLinkPhoto.setImageDrawable(null);
                    holder.ivLinkPhoto.setOnClickListener(null);
                }
                holder.tvLinkTitle.setText(mFeeds.get(position).title+ "");

                TagSelectingTextview textview = new TagSelectingTextview();

                holder.tvLinkDescription.setMovementMethod(LinkMovementMethod
                        .getInstance());
                // The link description gets the same HTML flattening, tag spans and tagged-user
                // spans as the other content views.
                SpannableString ss = textview.addClickablePart(Html
                        .fromHtml(
                                mFeeds.get(position).content.replaceAll(
                                        "\\n\\r?", "<br>")).toString(), tagClick, 0,
                        hastTagColorBlue, position, true);

                for (int i = 0; i < mFeeds
                        .get(position).users.size(); i++) {
                    findIndexesForKeyword(mFeeds
                            .get(position).users.get(i).name,
                            ss, mFeeds.get(position).users.get(i).id);
                }

                holder.tvLinkDescription.setText(ss);

                // The link line shows title_link, and tapping it opens that address in the in-app
                // web page.
                holder.tvLink.setText(mFeeds.get(position).title_link+ "");
                holder.tvLink.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The web page title falls back to Feed Link when the post title is null
                        // or blank after trimming.
                        String webTitle = (mFeeds.get(position).title != null && !mFeeds.get(position).title.trim().equalsIgnoreCase("")) ? mFeeds.get(position).title : "Feed Link";
                        Navigator.getInstance().navigateToWebLinkEvent(mContext, mFeeds.get(position).title_link, webTitle);
                    }
                });

            } else if (mFeeds.get(position).subtype.equalsIgnoreCase("feed")) {

                // This is the plain feed subtype. Poll posts skip it, so the containers the poll
                // step hid stay hidden and only the poll question shows.
                if (!mFeeds.get(position).feedType.equalsIgnoreCase("poll")) {

                    holder.rlImageContainer.setVisibility(View.GONE);
                    holder.rlEventContainer.setVisibility(View.GONE);
                    holder.rlLinkContainer.setVisibility(View.GONE);
                    holder.rlFeedContainer.setVisibility(View.VISIBLE);

                    TagSelectingTextview textview = new TagSelectingTextview();

                    holder.tvFeedContent.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    SpannableString ss = textview.addClickablePart(Html
                            .fromHtml(
                                    mFeeds.get(position).content.replaceAll(
                                            "\\n\\r?", "<br>")).toString(), tagClick, 0,
                            hastTagColorBlue, position, true);

                    for (int i = 0; i < mFeeds
                            .get(position).users.size(); i++) {
                        findIndexesForKeyword(mFeeds
                                .get(position).users.get(i).name,
                                ss, mFeeds.get(position).users.get(i).id);
                    }

                    holder.tvFeedContent.setText(ss);

                }


            } else {
                // Any other subtype is shown as plain text in the feed container, with the same
                // tag processing.
                holder.rlImageContainer.setVisibility(View.GONE);
                holder.rlEventContainer.setVisibility(View.GONE);
                holder.rlLinkContainer.setVisibility(View.GONE);
                holder.rlFeedContainer.setVisibility(View.VISIBLE);

                TagSelectingTextview textview = new TagSelectingTextview();

                holder.tvFeedContent.setMovementMethod(LinkMovementMethod
                        .getInstance());
                SpannableString ss = textview.addClickablePart(Html
                        .fromHtml(
                                mFeeds.get(position).content.replaceAll(
                                        "\\n\\r?", "<br>")).toString(), tagClick, 0,
                        hastTagColorBlue, position, true);

                for (int i = 0; i < mFeeds
                        .get(position).users.size(); i++) {
                    findIndexesForKeyword(mFeeds
                            .get(position).users.get(i).name,
                            ss, mFeeds.get(position).users.get(i).id);
                }

                holder.tvFeedContent.setText(ss);
            }

            // The comment field, the View all link and the comment area each open the comment
            // screen for this post's uid.
            holder.tvComment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToComments(position, "feed");
                }
            });
            holder.tvMoreComments
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            navigateToComments(position, "feed");
                        }
                    });

            holder.rlCommentContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToComments(position, "feed");
                }
            });

            // deleteButton equal to 0, or null, passes false as the last argument to the
            // activity's deleteFeeds, and any other value passes true. The other arguments
            // identify the post id, its type, the row position, the writer and the bookmark state.
            holder.ivDeletePost.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mFeeds.get(position).deleteButton != null) {

                        if (mFeeds.get(position).deleteButton.equalsIgnoreCase("0")) {
                            mDeleteFeedsCallback.deleteFeeds(
                                    mFeeds.get(position).id,
                                    mFeeds.get(position).feedType, position, mFeeds.get(position).writerId,
                                    mFeeds.get(position).bookmarked, false);
                        } else {
                            mDeleteFeedsCallback.deleteFeeds(
                                    mFeeds.get(position).id,
                                    mFeeds.get(position).feedType, position, mFeeds.get(position).writerId,
                                    mFeeds.get(position).bookmarked, true);

                        }
                    } else {
                        mDeleteFeedsCallback.deleteFeeds(
                                mFeeds.get(position).id,
                                mFeeds.get(position).feedType, position, mFeeds.get(position).writerId,
                                mFeeds.get(position).bookmarked, false);
                    }
                }
            });

            // These long-press listeners are set after the subtype step, so they replace any set
            // there; they are what tvFeedContent and tvImageContent keep on every row. Returning
            // false leaves the long press unconsumed.
            holder.tvFeedContent
                    .setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            showFeedsOptionsDialog(position, mFeeds.get(position).content);
                            return false;
                        }
                    });

            holder.tvImageContent
                    .setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            showFeedsOptionsDialog(position, mFeeds.get(position).content);
                            return false;
                        }
                    });

            // When the post has not been viewed yet, the count shown includes the current view: 12
            // becomes 13. updateFeedPostViewStatus is then called for the post id during binding.
            holder.tvNumberOfViews.setText(String.valueOf(mFeeds.get(position).numberOfViews));

            if (mFeeds.get(position).alreadyViewed == 0) {
                holder.tvNumberOfViews.setText(String.valueOf(mFeeds.get(position).numberOfViews + 1));
                setFeedPostAsViewed(mFeeds.get(position).id);
            }

            // Only the writer can open the viewers list, matched by comparing student ids without
            // regard to case. Taps by anyone else do nothing.
            holder.llNumberOfViewsContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppSharedPreferences.getInstance(mContext).getStudentId().equalsIgnoreCase(mFeeds.get(position).writerId)) {
                        FeedPostViewersListFragment fragment = new FeedPostViewersListFragment();
                        Bundle b = new Bundle();
                        b.putString("FeedId", mFeeds.get(position).id);
                        fragment.setArguments(b);
                        mContext.pushFragments(mContext.mCurrentTab, fragment, true, true);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The row is returned even when binding stopped early in the catch above.
        return convertView;
    }

    /**
     * Caches a row's subviews so findViewById runs once per inflated row. getView toggles the
     * container fields per post type and fills the others.
     */
    private static class ViewHolder {
        private ConstraintLayout rlprofileContainer;
        private CircularImageView ivPic;
        private TextView tvName;
        private TextView tvGroup;
        private TextView tvTime;
        private TextView tvType;
        private TextView tvLike;
        private ProximaNovaTextView tvComments;
        private RoundedImageView ivCommentOneImage;
        private RoundedImageView ivCommentTwoImage;
        private RoundedImageView ivCommentThreeImage;
        private TextView tvMoreComments;
        private ImageView ivLikeButton;
        private TextView tvComment;
        private TextView tvNumberOfViews;
        private LinearLayout llLikeCommentContainer;
        private RelativeLayout rlLikeContainer;
        private RelativeLayout rlCommentContainer;
        private ProximaNovaTextView tvComment2;
        private ProximaNovaTextView tvComment3;
        private LinearLayout llNumberOfViewsContainer;
        // event type
        private RelativeLayout rlEventContainer;
        private ImageView ivEventCover;
        private ImageView ivEventCalendar;
        private TextView tvEventTitle;
        private TextView tvEventDate;
        private TextView tvEventTime;
        private TextView tvEventType;

        // link type
        private RelativeLayout rlLinkContainer;
        private ImageView ivLinkPhoto;
        private TextView tvLinkTitle;
        private TextView tvLinkDescription;
        private TextView tvLink;

        // image type
        private RelativeLayout rlImageContainer;
        private ImageView ivPhoto;
        private ImageView ivPlayIcon;
        private TextView tvImageContent;
        private ImageView ivAlbumImageOne;

        //poll type
        private LinearLayout llPollFeedContainter;
        private TextView tvPollQuestion;

        // video type
        private RelativeLayout rlVideoContainer;
        /**
         * Video view given a video address and a second URL built from small_photo_url through
         * setVideoUrl.
         */
        private McoyVideoView ivVideo;
        private ImageView ivFirstImageinAlbum;
        private ImageView ivSecondImageinAlbum;
        private FrameLayout flPlay;
        private TextView tvPhotoAlbumCount;

        private LinearLayout llAlbumContainer;
        /**
         * Shown together with the +N label only when a post has more than two photos.
         */
        private View albumview;

        // feed type
        private RelativeLayout rlFeedContainer;
        private TextView tvFeedContent;

        private ImageView ivDeletePost;
        private LinearLayout llLikeBottomContainer;

    }

    /**
     * Shows a list dialog from the chat_options array. Choosing the first item copies the given
     * text to the clipboard; any other choice only closes the dialog.
     */
    private void showClipboardOptionsDialog(final String copiedText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(R.array.chat_options,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // copy text
                            AppUtility.copyToClipboard(mContext, copiedText);
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Shows a list dialog from the copy_text array. Choosing the first item copies the given text;
     * other choices only close the dialog.
     */
    private void showCopyDialogDialog(final String copiedText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(R.array.copy_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // copy text
                            AppUtility.copyToClipboard(mContext, copiedText);
                        }
                    }
                });
        builder.create().show();

    }

    private List<IndexWrapper> findIndexesForKeyword(String keyword,
                                                     SpannableString spannable, String studentId) {
        List<IndexWrapper> indexList = new ArrayList<IndexWrapper>();
        try {
            // Builds a whole-word pattern from the tagged name with its first character dropped,
            // so "@Ann" matches "Ann". The name is quoted into the regex as literal text, and an
            // empty keyword throws and is swallowed by the catch below, leaving the text without
            // links.
            Pattern pattern = Pattern.compile("\\b" + Pattern.quote(keyword.substring(1)) + "\\b");
            Matcher matcher = pattern.matcher(spannable);

            // A name that appears several times in the text gets a span at each place.
            while (matcher.find()) {
                int endIndex = matcher.end();
                int startIndex = matcher.start();
                // At index 0 there is no earlier character to include, so the span starts at the
                // match itself.
                if (startIndex != 0) {
                    spannable.setSpan(new MyClickableSpan(studentId,
                                    keyword.substring(1)), startIndex - 1, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannable.setSpan(new MyClickableSpan(studentId,
                                    keyword.substring(1)), startIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                Log.e("start=", startIndex + " End=" + endIndex);

                // The recorded ranges are the matched ones, without the one-character extension
                // used for the span.
                indexList.add(new IndexWrapper(startIndex, endIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return indexList;
    }

    /**
     * Opens the comment screen for the post's uid on the current tab. commentsType is passed
     * through unchanged, and every caller here passes feed.
     */
    private void navigateToComments(int position, String commentsType) {
        WriteCommentFragment fragment = new WriteCommentFragment();
        Bundle b = new Bundle();

        b.putString("FeedUid", mFeeds.get(position).uid);
        b.putString("commentsType", commentsType);

        fragment.setArguments(b);
        mContext.pushFragments(mContext.mCurrentTab, fragment, true, true);
    }

    /**
     * Flips isLiked locally and keeps the liker list in step with it. Unliking removes the first
     * entry whose studentId matches the signed-in user, ignoring case. Liking appends an entry
     * with that id and the first side-menu entry's first and last name. notifyDataSetChanged then
     * rebinds the rows, which redraws both the icon and the like summary.
     */
    private void updateLikeImageAndText(int position) {

        mFeeds.get(position).isLiked = !mFeeds.get(position).isLiked;

        if (!mFeeds.get(position).isLiked) {
            for (int i = 0; i < mFeeds.get(position).people_who_liked.size(); i++) {
                if (mFeeds.get(position).people_who_liked.get(i).studentId.equalsIgnoreCase(AppSharedPreferences.getInstance(mContext).getStudentId())) {
                    mFeeds.get(position).people_who_liked.remove(i);
                    // Only one matching entry is removed, and breaking right after removal stops
                    // the loop from running on shifted indexes.
                    break;
                }
            }

        } else
            mFeeds.get(position).people_who_liked.add(new PeopleWhoLiked(AppSharedPreferences.getInstance(mContext).getStudentId(), mContext.mSideMenuData.get(0).getFirstName(), mContext.mSideMenuData.get(0).getLastName()));

        notifyDataSetChanged();
    }

    /**
     * Hands the post uid and the 1 or 0 flag to FeedsController.likeUnlikeFeed, through a new
     * controller on each call.
     */
    private void likeUnlikeFeeds(String uid, int i) {
        new FeedsController(mContext, "").likeUnlikeFeed(uid, i);
    }

    /**
     * Opens the profile screen on the current tab with the writer's full name and writer id.
     */
    private void navigateToProfileDetail(int position) {
        ProfileDetailFragment fragment = new ProfileDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("StudentName",
                mFeeds.get(position).writerFirstName + " "
                        + mFeeds.get(position).writerLastName);
        bundle.putString("StudentId", mFeeds.get(position).writerId);
        fragment.setArguments(bundle);
        mContext.pushFragments(mContext.mCurrentTab, fragment, true, true);
    }

    /**
     * Shows a list dialog titled Choose from other_chat_options. The first item copies the given
     * text to the clipboard; any other item cancels the dialog.
     */
    private void showFeedsOptionsDialog(final int pos, final String copiedText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Choose").setItems(R.array.other_chat_options,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            AppUtility.copyToClipboard(mContext, copiedText);
                        } else {
                            dialog.cancel();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Span that opens a student's profile by id and name when tapped. It is drawn in the tag blue
     * with no underline, and is used both for tagged names and for comment writers.
     */
    private class MyClickableSpan extends ClickableSpan {
        String studentId = "";
        String studentName = "";

        public MyClickableSpan(String studentId, String studentName) {
            this.studentId = studentId;
            this.studentName = studentName;
        }

        @Override
        public void onClick(View v) {
            Navigator.getInstance().navigateToProfileDetail(mContext,
                    studentName, studentId);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The colour is parsed on every draw pass from the shared hex string, so changing
            // hastTagColorBlue changes every such span.
            ds.setColor(Color.parseColor(hastTagColorBlue));
            ds.setUnderlineText(false);
        }

    }

    /**
     * Builds the spannable for comment i of the post at position. The comment HTML from AppUtility
     * is parsed and flattened to text, TagSelectingTextview adds its clickable parts, and tagged
     * users get profile spans. Then the first characters, up to the length of the trimmed writer
     * first name, link to the writer, and everything after one more character opens the comment
     * screen. Example: first name Ann gives a writer span over 0 to 3 and a comment span from 4 to
     * the end.
     */
    private SpannableString setTags(int position, int i)
    {
        commentStartPos = 0;
        String commentHtmlStr = AppUtility.getCommentsText(mFeeds
                .get(position).commentsList
                .get(i));

        TagSelectingTextview textview = new TagSelectingTextview();
        SpannableString commentSpannableString = textview.addClickablePart(
                Html.fromHtml(commentHtmlStr).toString(),
                tagClick, 0, hastTagColorBlue, position, false);

        // Comments with no tagged users skip the name search.
        if (!(mFeeds.
                get(position).commentsList.get(i).users.isEmpty())) {
            for (int k = 0; k < mFeeds
                    .get(position).commentsList.get(i).users.size(); k++) {
                findIndexesForKeyword(mFeeds
                                .get(position).commentsList.get(i).users.get(k).name,
                        commentSpannableString, mFeeds
                                .get(position).commentsList.get(i).users.get(k).id);
            }
        }

        // writer's first name links to the writer's profile
        String writerFirstName = mFeeds.get(position).commentsList
                .get(i).writerFirstName;
        // The length is taken after trimming, so trailing spaces in the stored name do not widen
        // the writer span.
        endPosition = writerFirstName.trim().length();

        commentSpannableString.setSpan(new MyClickableSpan(
                        mFeeds.get(position).commentsList
                                .get(i).studentId, writerFirstName
                        .trim()), startPosition, endPosition,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        commentendPos = mFeeds
                .get(position).commentsList
                .get(i).content.length() + endPosition;

        // One character after the name is skipped before the comment span starts.
        commentStartPos = endPosition+1;

        // rest of the text opens the comments screen
        commentSpannableString.setSpan(
                new MyCommentClickableSpan(position), commentStartPos,
                commentSpannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return commentSpannableString;
}
    /**
     * Opens the comment screen for the post at its row position. updateDrawState is left empty, so
     * the text keeps the view's normal colour and gets no link underline.
     */
    private class MyCommentClickableSpan extends ClickableSpan {
            int position = 0;

            public MyCommentClickableSpan(int pos) {
                position = pos;
            }

            @Override
            public void onClick(View v) {
                navigateToComments(position, "feed");
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }

        }

    /**
     * Sets the given view to full width and to the first photo's stored height, then loads the
     * second photo into it. Both photos must exist, or get(1) throws.
     */
    void setupImages(int position, ImageView ivAlbumImage) {

        ivAlbumImage.setLayoutParams(
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mFeeds.get(position).photos.get(0).height));

        imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mContext, mFeeds.get(position).photos.get(1).photo_url), ivAlbumImage, options);


    }

    /**
     * Binds a tap on a comment thumbnail to open that comment's photo URL in the photo viewer. The
     * indexes are fixed when the listener is bound, so a tap reads whatever comment sits at that
     * index at tap time.
     */
    private void onImageClick(ImageView imageView, int parentPos, int pos) {

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Navigator.getInstance().navigateToPhotoViewer(mContext,
                        mFeeds.get(parentPos).commentsList.get(pos).photoUrl);

            }
        });

    }

    /**
     * Loads the second album photo and, when it arrives, passes both bitmaps and heights to
     * calculateHeights so the two tiles can be matched. A failed or cancelled load leaves the
     * tiles unchanged.
     */
    void setupImages(final int position, final ImageView ivFirstImageinAlbum, final ImageView ivSecondImageinAlbum, final int firstHeight, final Bitmap firstBitmap) {

        imageLoader
                .displayImage(
                        UrlProvider
                                .getInstance()
                                .buildResourceUrl(
                                        mContext,
                                        mFeeds.get(position).photos
                                                .get(1).photo_url), ivSecondImageinAlbum,
                        options, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(
                                    String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(
                                    String imageUri, View view,
                                    FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {

                                // The height is read from the decoded bitmap, so it reflects any
                                // scaling the loader applied.
                                int secondImageHeight = loadedImage.getHeight();
                                calculateHeights(firstHeight, secondImageHeight, ivFirstImageinAlbum, ivSecondImageinAlbum, firstBitmap, loadedImage, position);

                            }

                            @Override
                            public void onLoadingCancelled(
                                    String imageUri, View view) {


                            }
                        });


    }

    /**
     * Gives both tiles the smaller of the two heights plus 15 px, shows both bitmaps, and stores
     * that height on both photos. Example: heights 400 and 300 give 315 for both tiles. Equal
     * heights take the else branch and use the first height.
     */
    private void calculateHeights(int firstImageHeight, int secondImageHeight, final ImageView ivFirstImageinAlbum, final ImageView ivSecondImageinAlbum, Bitmap firstBitmap, Bitmap secondBitmap, int position) {

        if (firstImageHeight > secondImageHeight) {
            FrameLayout.LayoutParams layoutParamsSecond = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    secondImageHeight + 15);

            LinearLayout.LayoutParams layoutParamsFirst = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    secondImageHeight + 15);

            ivFirstImageinAlbum.setLayoutParams(layoutParamsFirst);

            ivFirstImageinAlbum.setImageBitmap(firstBitmap);

            ivSecondImageinAlbum.setLayoutParams(layoutParamsSecond);

            ivSecondImageinAlbum.setImageBitmap(secondBitmap);

            // Storing the height on the post data lets the two-argument setupImages size a tile
            // from photos.get(0).height without loading the images again.
            mFeeds.get(position).photos.get(0).height = secondImageHeight + 15;
            mFeeds.get(position).photos.get(1).height = secondImageHeight + 15;

        } else {
            FrameLayout.LayoutParams layoutParamsSecond = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    firstImageHeight + 15);

            LinearLayout.LayoutParams layoutParamsFirst = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    firstImageHeight + 15);

            ivFirstImageinAlbum.setLayoutParams(layoutParamsFirst);

            ivFirstImageinAlbum.setImageBitmap(firstBitmap);

            ivSecondImageinAlbum.setLayoutParams(layoutParamsSecond);

            ivSecondImageinAlbum.setImageBitmap(secondBitmap);

            mFeeds.get(position).photos.get(0).height = firstImageHeight + 15;
            mFeeds.get(position).photos.get(1).height = firstImageHeight + 15;
        }
    }

    /**
     * Passes the post id to FeedsController.updateFeedPostViewStatus through a new controller.
     * getView calls this while binding an unviewed post.
     */
    private void setFeedPostAsViewed(String uid) {
        new FeedsController(mContext, "").updateFeedPostViewStatus(uid);
    }
}
