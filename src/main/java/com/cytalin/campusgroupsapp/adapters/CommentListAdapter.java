/*
 * Binds a list of feed comments to rows of a list view, each showing the writer's name and avatar,
 * the comment text with clickable tagged names or an attached photo in its place, a date and a
 * like count. Taps open the writer's profile, the list of users who liked the comment, or a photo
 * viewer, and long presses open dialogs for copying, editing or deleting. Likes and deletes change
 * the comment list in place, send the request through a FeedsController and refresh the list.
 * Editing takes two steps: the edit dialog stores the new text and its position, and notifyAdapter
 * later writes that text into the list, so it relies on an edit having been sent first.
 */
package com.cytalin.campusgroupsapp.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.UserLikeFragment;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.customview.CircularImageView;
import com.cytalin.campusgroupsapp.customview.ProximaNovaTextView;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.customview.TagSelectingTextview;
import com.cytalin.campusgroupsapp.model.Comments;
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
 * The hosting activity must implement TagClick, since both constructors cast it to that type.
 * getItemViewType reports two view types, but every row is inflated from the same layout.
 */
public class CommentListAdapter extends BaseAdapter {

    private AppCompatActivity mActivity;
    /**
     * The list reference is stored, not copied, so like, delete and edit changes made here also
     * appear in the caller's list.
     */
    private List<Comments> mComments;
    private LayoutInflater mInflater;
    /**
     * The feed that edited comments belong to; only the three-argument constructor sets it, and it
     * stays null otherwise.
     */
    private String mFeedId;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private TagClick tagClick;
    /**
     * The text and comma-separated tagged ids of the latest edit, kept between the edit dialog and
     * notifyAdapter.
     */
    private String strEditedMessage, tagIDS;
    /**
     * The position of the comment last edited; notifyAdapter writes strEditedMessage back to this
     * index.
     */
    private int pos;
    /**
     * A hex colour string used both for the clickable parts TagSelectingTextview adds and for
     * MyClickableSpan.
     */
    private String hastTagColorBlue = "#005C99";
    private Context mContext;


    /**
     * Images here show nothing while loading or after a failure. The three-argument constructor
     * also shows a default avatar in both cases and sets the feed id that edits need.
     */
    public CommentListAdapter(AppCompatActivity activity, List<Comments> comments) {
        mActivity = activity;
        mContext = mActivity;
        mComments = comments;
        mInflater = mActivity.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer()).resetViewBeforeLoading(true).build();
        // Throws ClassCastException if the activity does not implement TagClick.
        tagClick = (TagClick) activity;
    }

    public CommentListAdapter(AppCompatActivity activity, List<Comments> comments, String feedId) {
        mActivity = activity;
        mFeedId = feedId;
        mContext = mActivity;
        mComments = comments;
        mInflater = mActivity.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.default_user_avatar)
                .showImageOnFail(R.drawable.default_user_avatar)
                .displayer(new SimpleBitmapDisplayer()).resetViewBeforeLoading(true).build();
        tagClick = (TagClick) activity;
    }

    @Override
    public int getCount() {
        return mComments.size();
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the signed-in student's own comments and 1 for all others, comparing ids
        // without regard to case; this matches the two types declared by getViewTypeCount.
        if (mComments.get(position).studentId.equalsIgnoreCase(AppSharedPreferences.getInstance(mActivity).getStudentId()))
            return 0;
        else
            return 1;
    }

    /**
     * Reuses convertView through its ViewHolder, then rebinds the name, like state, text or photo,
     * date, avatar and listeners for the given position, so a recycled row shows the new comment.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up and the bold font is loaded from assets only when a new row is
        // inflated; reused rows get them back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.comment_list_item, null);
            holder = new ViewHolder();
            holder.ivPic = (CircularImageView) convertView.findViewById(R.id.comment_list_item_iv_pic);
            holder.tvName = (TextView) convertView.findViewById(R.id.comment_list_item_tv_writername);
            Typeface typefaceProximaNotaBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/proximanova_bold.otf");
            holder.tvName.setTypeface(typefaceProximaNotaBold);
            holder.tvMessage = (ProximaNovaTextView) convertView.findViewById(R.id.comment_list_item_tv_comment);
            holder.tvDate = (TextView) convertView.findViewById(R.id.comment_list_item_tv_date);
            holder.ivLikeImageIcon = (ImageView) convertView.findViewById(R.id.feed_list_item_iv_like_unlike);
            holder.tvNoOfLikes = (TextView) convertView.findViewById(R.id.nooflikestv);
            holder.ivCommentImage = (RoundedImageView) convertView.findViewById(R.id.commentiv);
            // The comment image's layout params from the layout file are saved so that a photo
            // without a stored height can go back to them after another comment changed them.
            holder.commentImageParams = holder.ivCommentImage.getLayoutParams();


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(mComments.get(position).writerFirstName + " "
                + mComments.get(position).writerLastName);

        // The listeners capture position, so they are set again on every bind. The cast requires
        // the activity to be a LandingPageActivity.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.getInstance().navigateToProfileDetail((LandingPageActivity) mActivity, mComments.get(position).writerFirstName
                        + " " + mComments.get(position).writerLastName, mComments.get(position).studentId);
            }
        });

        // Icon choice: a comment the user liked shows liked_icon, a comment not liked with zero
        // likes shows like_icon, and one not liked with other likes shows plaingrey. For example,
        // isLiked 0 with numberLikes "3" gives plaingrey.
        if (mComments.get(position).isLiked == 1) {
            holder.ivLikeImageIcon.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.liked_icon, null));
        } else if (mComments.get(position).numberLikes.equalsIgnoreCase("0")) {
            holder.ivLikeImageIcon.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.like_icon, null));
        } else {
            holder.ivLikeImageIcon.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.plaingrey, null));
        }

        // A non-zero count is underlined, and tapping it opens the likers list set up below. At
        // zero it is INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (!mComments.get(position).numberLikes.equalsIgnoreCase("0")) {
            SpannableString content = new SpannableString(mComments.get(position).numberLikes);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            holder.tvNoOfLikes.setText(content);
            holder.tvNoOfLikes.setVisibility(View.VISIBLE);
        } else {
            holder.tvNoOfLikes.setVisibility(View.INVISIBLE);
        }
        // A final copy of the holder lets the anonymous listeners below reach this row's views.
        final ViewHolder holder1 = holder;
        holder.ivLikeImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The count is read as text before it changes, so each parse below works from the
                // old value.
                SpannableString content = new SpannableString(mComments.get(position).numberLikes);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                holder1.tvNoOfLikes.setVisibility(View.VISIBLE);
                // New count: "0" becomes "1"; otherwise it goes up by one when not yet liked and
                // down by one when liked. For example, numberLikes "4" with isLiked 1 becomes "3".
                // The counts are decimal strings, so a non-numeric value makes parseInt throw.
                if (mComments.get(position).numberLikes.equalsIgnoreCase("0")) {
                    mComments.get(position).numberLikes = "1";
                    holder1.tvNoOfLikes.setText(Integer.toString(1));
                } else if (mComments.get(position).isLiked == 0) {
                    mComments.get(position).numberLikes = Integer.parseInt(content.toString()) + 1 + "";
                    holder1.tvNoOfLikes.setText(Integer.toString(Integer.parseInt(content.toString()) + 1));
                } else {
                    mComments.get(position).numberLikes = Integer.parseInt(content.toString()) - 1 + "";
                    holder1.tvNoOfLikes.setText(Integer.toString(Integer.parseInt(content.toString()) - 1));
                }

                // The flag flips only after the count, so the count branches above see the old
                // state. The new state is then sent with 1 for like and 0 for unlike.
                if (mComments.get(position).isLiked == 0) {
                    mComments.get(position).isLiked = 1;
                    likeUnlikeComments(mComments.get(position).commentId, 1);
                } else {
                    mComments.get(position).isLiked = 0;
                    likeUnlikeComments(mComments.get(position).commentId, 0);
                }
                // Rebinding draws the new icon and count from the updated comment.
                CommentListAdapter.this.notifyDataSetChanged();


            }
        });

        // Opens UserLikeFragment on the activity's current tab, passing the comment id under the
        // key "feedid" and "comment" as "feedtype".
        holder.tvNoOfLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLikeFragment userLikeFragment = new UserLikeFragment();
                Bundle b = new Bundle();
                b.putString("feedid", mComments.get(position).commentId);
                b.putString("feedtype", "comment");
                userLikeFragment.setArguments(b);
                ((LandingPageActivity) mContext).pushFragments(((LandingPageActivity) mContext).mCurrentTab, userLikeFragment, false, true);

            }
        });

        // Any exception while binding the row is printed and the row's text, date, images and
        // handlers are cleared, so it shows nothing stale instead of crashing the list.
        try {


            TagSelectingTextview monitorSelectingTextView = new TagSelectingTextview();
            holder.tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

            // Html.fromHtml turns the stored HTML into text, and toString drops any HTML styling,
            // before TagSelectingTextview adds its clickable parts in the tag colour.
            SpannableString content = monitorSelectingTextView.addClickablePart(Html.fromHtml(mComments.get(position).content).toString(), tagClick, 0,hastTagColorBlue,position, false);

            // Tagged users from every comment in the list, not only this row's, are searched in
            // this row's text, so a tagged name becomes clickable in any row where it appears.
            for (int i = 0; i < mComments.size(); i++) {
                if (mComments.get(i).users != null) {
                    int tagSize = mComments.get(i).users.size();
                    for (int j = 0; j < tagSize; j++) {
                        findIndexesForKeyword(mComments.get(i).users.get(j).name, content, mComments.get(i).users.get(j).id);
                    }
                }
            }

            holder.tvMessage.setText(content);

            holder.tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            // Date fallback: writeWhen if set, else commentDate with HTML non-breaking spaces
            // turned into spaces, else "Just now" for a comment that has neither.
            if (mComments.get(position).writeWhen != null) {
                holder.tvDate.setText(
                        mComments.get(position).writeWhen + "");
            } else if (mComments.get(position).commentDate != null) {
                holder.tvDate.setText(mComments.get(position).commentDate.replace("&nbsp;", " ") + "");
            } else {
                holder.tvDate.setText("Just now");
            }

            // UrlProvider turns the avatar path into a full URL that loads asynchronously;
            // resetViewBeforeLoading clears the image a recycled row last showed.
            imageLoader.displayImage(
                    UrlProvider.getInstance().buildResourceUrl(mContext, mComments.get(position).writerPhotoUrl), holder.ivPic,
                    options);

            // A long press on the row or on the text gives owners the full option list and
            // everyone else the copy dialog. Returning false reports the event as not consumed.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mComments.get(position).studentId.equalsIgnoreCase(AppSharedPreferences.getInstance(mActivity).getStudentId())) {
                        showCommentOptions(mActivity, position);
                    } else {
                        showCommentOptionsDialog(position);
                    }
                    return false;
                }
            });
            holder.tvMessage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mComments.get(position).studentId.equalsIgnoreCase(AppSharedPreferences.getInstance(mActivity).getStudentId())) {
                        showCommentOptions(mActivity, position);
                    } else {
                        showCommentOptionsDialog(position);
                    }
                    return false;
                }
            });
            // A comment with a non-empty photoUrl shows its photo and hides the text.
            if (mComments.get(position).photoUrl != null
                    && !mComments.get(position).photoUrl.equalsIgnoreCase("")) {
                holder.tvMessage.setVisibility(View.GONE);
                holder.ivCommentImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mContext, mComments.get(position).photoUrl), holder.ivCommentImage,
                        options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                ImageView imageView = (ImageView) view;
                                imageView.setImageBitmap(loadedImage);
                                // With a stored photoHeight, the image gets that height, full
                                // width and margins of 10 px at top and right. Without one, it
                                // goes back to the params saved when the row was inflated.
                                if (mComments.get(position).photoHeight != 0) {
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, mComments.get(position).photoHeight
                                    );
                                    layoutParams.setMargins(0, 10, 10, 0);
                                    imageView.setLayoutParams(layoutParams);
                                } else {
                                    imageView.setLayoutParams(holder1.commentImageParams);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });

                // Tapping the photo opens the photo viewer with the comment's own photoUrl.
                holder.ivCommentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.getInstance().navigateToPhotoViewer(mActivity, mComments.get(position).photoUrl);
                    }
                });


                // On a long press of the photo, the owner's options open for the signed-in
                // student's own comments.
                holder.ivCommentImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mComments.get(position).studentId.equalsIgnoreCase(AppSharedPreferences.getInstance(mActivity).getStudentId())) {
                            showCommentOptions(mActivity, position);
                        } else if (mComments.get(position).photoUrl == null
                                && mComments.get(position).photoUrl.equalsIgnoreCase("")) {
                            showCommentOptionsDialog(position);
                        }
                        return false;
                    }
                });


            } else {
                // Text-only comments hide the image view, so a recycled row does not show another
                // comment's photo.
                holder.tvMessage.setVisibility(View.VISIBLE);
                holder.ivCommentImage.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            imageLoader.cancelDisplayTask(holder.ivPic);
            imageLoader.cancelDisplayTask(holder.ivCommentImage);
            holder.tvMessage.setText("");
            holder.tvDate.setText("");
            holder.ivPic.setImageDrawable(null);
            holder.ivCommentImage.setVisibility(View.GONE);
            holder.ivCommentImage.setOnClickListener(null);
            holder.ivCommentImage.setOnLongClickListener(null);
            holder.tvMessage.setOnLongClickListener(null);
            convertView.setOnLongClickListener(null);
        }
        return convertView;
    }

    /**
     * Dialog for comments by other users: item 0 of the array copies the comment's stored content
     * rather than the rendered text, and any other item closes the dialog.
     */
    private void showCommentOptionsDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Choose")
                .setItems(R.array.other_chat_options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            AppUtility.copyToClipboard(mContext, mComments.get(position).content);
                        } else {
                            dialog.cancel();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Owner options: a photo comment offers only Delete and Cancel, and a text comment offers
     * Edit, Copy, Delete and Cancel. The tapped label, not its index, picks the action, so one
     * handler serves both lists.
     */
    private void showCommentOptions(AppCompatActivity mActivity, final int position) {
        String commentOptions[] = null;

        if (mComments.get(position).photoUrl != null
                && !mComments.get(position).photoUrl.equalsIgnoreCase("")) {
            commentOptions = new String[]{"Delete", "Cancel"};
        } else {
            commentOptions = new String[]{"Edit", "Copy", "Delete", "Cancel"};
        }
        final String[] finalCommentOptions = commentOptions;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(commentOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finalCommentOptions[which].equalsIgnoreCase("Edit")) {
                    showEditMessageBox(position);
                } else if (finalCommentOptions[which].equalsIgnoreCase("Copy")) {
                    AppUtility.copyToClipboard(mContext, mComments.get(position).content);
                } else if (finalCommentOptions[which].equalsIgnoreCase("Delete")) {
                    deleteComment(position);
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Shows an edit dialog filled with the comment's current content. Update sends the change but
     * leaves the list untouched; the new text reaches the row only through notifyAdapter.
     */
    private void showEditMessageBox(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Edit comment");

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.alert_view, null);
        final EditText input = (EditText) view.findViewById(R.id.messagetv);
        builder.setView(view);

        input.setText(mComments.get(position).content);
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        Drawable d = mActivity.getResources().getDrawable(R.drawable.text_boc_outline_mbat);
        // The outline is tinted with the stored header colour, which must be a string
        // Color.parseColor accepts or this throws.
        d.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), mMode);
        input.setBackground(d);


        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Empty text is refused with a toast and nothing is sent; text made only of spaces
                // passes this check.
                if (!input.getText().toString().equalsIgnoreCase("")) {
                    strEditedMessage = input.getText().toString();
                    // The ids of previously tagged users whose names still appear in the edited
                    // text are collected in tagIDS, separated by commas. tagIDS is reset for each
                    // edit.
                    tagIDS = null;
                    if (mComments.get(position).users != null && !mComments.get(position).users.isEmpty()) {
                        int tagsize = mComments.get(position).users.size();
                        for (int i = 0; i < tagsize; i++) {
                            // Names are matched as plain substrings, so a tag is kept only while
                            // the full name is still in the text. For example, users Ann (id 7)
                            // and Bob (id 9) give "7" if only Ann is left, "7,9" if both are, and
                            // leave tagIDS null if neither is.
                            if (strEditedMessage.contains(mComments.get(position).users.get(i).name)) {
                                tagIDS = (tagIDS == null ? "" : tagIDS + ",") + mComments.get(position).users.get(i).id;
                            }
                        }
                    }
                    // pos is stored for notifyAdapter, which runs later and uses it to place the
                    // edited text.
                    pos = position;
                    updateChatMessage(strEditedMessage, mComments.get(position).commentId);
                } else {
                    Toast.makeText(mActivity, "Please enter comment", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        // Setting Negative "Cancel" Button
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.show();

        // After the dialog is shown, focus moves to the input, the cursor goes to the end of the
        // text, and the soft keyboard is forced open.
        input.requestFocus();
        input.setSelection(input.getText().toString().length());
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                0);
    }

    /**
     * Sends the edit with the feed id from the three-argument constructor and the tagIDS collected
     * in the edit dialog.
     */
    private void updateChatMessage(String chatMessage, String commentId) {
        FeedsController feedsController = new FeedsController(
                mActivity, "editCommentMessage");
        feedsController.editComment(mFeedId, chatMessage, tagIDS, commentId);
    }

    /**
     * Writes the latest edited text into the comment at pos and refreshes. It depends on
     * showEditMessageBox having set both fields first; before any edit, pos is 0 and the text is
     * null.
     */
    public void notifyAdapter() {
        if (mComments != null) {
            mComments.get(pos).content = strEditedMessage;
            notifyDataSetChanged();
        }
    }

    /**
     * The comment is removed from the list right after the delete call, so every later comment
     * moves up one position and the refresh rebinds the rows.
     */
    private void deleteComment(final int position) {
        FeedsController feedsController = new FeedsController(
                mActivity, "updateDeleteCommentStatus");
        feedsController.deleteComment(mComments.get(position).commentId);
        mComments.remove(position);
        Log.e("Position :", position + " Size>>>" + mComments.size());
        notifyDataSetChanged();
    }

    /**
     * Sends a like (1) or unlike (0) for the comment; by this point the adapter has already
     * changed its own count and flag.
     */
    private void likeUnlikeComments(String commentId, int like) {
        FeedsController feedsComment = new FeedsController(
                mContext, "");
        feedsComment.commentLikeUnlike(commentId, like);


    }

    /**
     * Flips isLiked and refreshes without touching numberLikes, so the icon changes but the count
     * does not.
     */
    private void updateLikeImageAndText(int position) {
        if (mComments.get(position).isLiked == 1) {
            mComments.get(position).isLiked = 0;
        } else {
            mComments.get(position).isLiked = 1;
        }

        notifyDataSetChanged();
    }

    // Makes every whole-word match of the tagged name (without its first character) clickable,
    // with the span starting one character before the match.
    private List<IndexWrapper> findIndexesForKeyword(String keyword, SpannableString spannableString, String studentId) {
        // The start and end of each match are collected and returned; getView does not use the
        // result.
        List<IndexWrapper> res = new ArrayList<IndexWrapper>();
        try {
            // The first character of the name is dropped before matching, and the rest is matched
            // literally; an empty name throws on substring and is skipped by the catch.
            Pattern p = Pattern.compile("\\b" + Pattern.quote(keyword.substring(1)) + "\\b");
            Matcher m = p.matcher(spannableString);
            while (m.find()) {
                int matchEnd = m.end();
                int matchStart = m.start();
                // The span begins one character before the match so the leading tag character is
                // included in the clickable range; a match at the start of the text gives -1 and
                // the span call throws, which the catch absorbs.
                spannableString.setSpan(new MyClickableSpan(studentId, keyword.substring(1)), matchStart - 1, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Log.e("start=", matchStart + " End=" + matchEnd);
                res.add(new IndexWrapper(matchStart, matchEnd));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Span for a tagged name: a tap opens that student's profile, and drawing uses the tag colour
     * with no underline.
     */
    private class MyClickableSpan extends ClickableSpan {
        String studentId, studentName;

        MyClickableSpan(String studentId, String studentName) {

            this.studentId = studentId;
            this.studentName = studentName;
        }

        @Override
        public void onClick(View widget) {
            Navigator.getInstance().navigateToProfileDetail((LandingPageActivity) mActivity, studentName, studentId);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor(hastTagColorBlue));
            ds.setUnderlineText(false);
        }
    }


    /**
     * Holds one row's views and the comment image's original layout params, stored as the row's
     * tag.
     */
    private class ViewHolder {
        private CircularImageView ivPic;
        private TextView tvName;
        private ProximaNovaTextView tvMessage;

        private TextView tvDate;
        private ImageView ivLikeImageIcon;
        private TextView tvNoOfLikes;
        RoundedImageView ivCommentImage;
        ViewGroup.LayoutParams commentImageParams;


    }
}
