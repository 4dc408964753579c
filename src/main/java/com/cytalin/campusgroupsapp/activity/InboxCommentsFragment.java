/*
 * Shows one inbox item's header (group name, message text and logo) above its comment thread, and
 * lets the user post a new comment. prepareViews reads the arguments bundle, fills the header and
 * starts loading the comments through InboxController, which is created with a string equal to the
 * name of the callback here. getAllInboxComments fills the list and scrolls to the newest row.
 * After a successful post, postInboxComment clears the input and reloads the whole thread. Tapping
 * the header opens EmailPreviewFragment with the identifiers that were read from the arguments.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.CommentInboxListAdapter;
import com.cytalin.campusgroupsapp.controller.InboxController;
import com.cytalin.campusgroupsapp.customview.RoundedImageView;
import com.cytalin.campusgroupsapp.model.InboxComment;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

/**
 * This class is used to control InboxCommentsFragment which handles Comments from a Single Inbox
 * Item. The Comments are loaded with "retrieveAllInboxComments" method in
 * {@link com.cytalin.campusgroupsapp.controller.InboxController} class.
 * </p>
 * The Comments are displayed in a Listview which is scrolled to the last comment.
 *
 * @see BaseFragment
 * @see InboxController
 */
public class InboxCommentsFragment extends BaseFragment implements View.OnClickListener {

    private ListView lv_inbox_comments;
    private TextView tvGroupName, tvGroupMessage, tv_Post;
    private RoundedImageView ivGroupProfile;
    /**
     * Holds the list last given to populateInboxComments and is replaced on every reload.
     */
    private List<InboxComment> mInboxComment;
    private DisplayImageOptions options;
    private EditText et_Comment;
    private CommentInboxListAdapter mAdapter;
    private LinearLayout ll_Loading_Comments;
    private RelativeLayout rl_InboxCommentLayout;
    private ImageLoader imageLoader;
    /**
     * Read from the arguments in prepareViews. uId is used for loading and posting, and the other
     * values are forwarded to the preview screen. Because each value is built with "" +, a missing
     * key becomes the text "null", not null.
     */
    private String uId,groupName,mailingUid,webViewUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the toolbar's home (up) button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent view; the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_inbox_commets, null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null at this point because onCreateView has already returned the
        // layout.
        prepareToolBar();
        prepareViews();
    }

    private void prepareViews() {
        Bundle bundle = getArguments();
        tvGroupName = (TextView) getView().findViewById(R.id.group_tv_name);
        tvGroupMessage = (TextView) getView().findViewById(R.id.group_tv_message);
        tv_Post = (TextView) getView().findViewById(R.id.fragment_write_comment_tv_post);
        ivGroupProfile = (RoundedImageView) getView().findViewById(R.id.group_iv_profile);
        lv_inbox_comments = (ListView) getView().findViewById(R.id.lv_inbox_comments);
        et_Comment = (EditText) getView().findViewById(R.id.fragment_write_comment_et_comment);
        rl_InboxCommentLayout = (RelativeLayout) getView().findViewById(R.id.inbox_comment_list_row_layout_parent);
        rl_InboxCommentLayout.setOnClickListener(this);
        tv_Post.setOnClickListener(this);
        ll_Loading_Comments = (LinearLayout) getView().findViewById(R.id.fragment_groups_ll_loading_comments);
        // Without arguments, the header stays empty, no comments are fetched, and uId stays null.
        if (bundle != null) {
            tvGroupMessage.setText("" + bundle.get("Content"));
            tvGroupName.setText("" + bundle.get("GroupName"));
            uId = (""+bundle.get("UID")).trim();
            groupName = ""+bundle.get("GroupName");
            mailingUid = ""+bundle.get("mailingUid");
            webViewUrl = ""+bundle.get("webViewUrl");

            imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, bundle.getString("GroupLogo")), ivGroupProfile, options);
            //Call to fetch the comments for a single Group with the uId passed to InboxController.
            fetchComments(uId);

            // Bundle.getInt returns 0 for a missing key, so a missing "isRead" also turns the name
            // text black.
            if (bundle.getInt("isRead")>=0)
                tvGroupName.setTextColor(Color.BLACK);

        }
    }

    private void fetchComments(String uId) {
        InboxController controller = new InboxController(mActivity, "getAllInboxComments");
        // The current connectivity flag of the activity is passed along with the trimmed uId.
        controller.retrieveAllInboxComments(("" + uId).trim(),mActivity.internetAvailable);
    }

    private void prepareToolBar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar_top);

        TextView texTitle = (TextView) getView().findViewById(R.id.groups_toolbar_tv_title);
        texTitle.setText(R.string.comments);

        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Returns null when the toolbar shows no navigation button, and in that case the tint is
        // skipped. Color.parseColor throws IllegalArgumentException if the stored header colour
        // cannot be parsed.
        ImageButton imageViewBackArrow = AppUtility.getNavButtonView(toolbar);

        if (imageViewBackArrow != null) {

            Drawable drawable = imageViewBackArrow.getDrawable();
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }
    }

    /**
     * Called whenever an item in your options menu is selected.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up pops the fragment stack through the activity. Any other item returns false so that
        // normal menu handling continues.
        switch (item.getItemId()) {
            case android.R.id.home:
                mActivity.popFragments();
                return true;

            default:
                break;
        }

        return false;
    }

    /**
     * Callback method. This is called by {@link com.cytalin.campusgroupsapp.controller.InboxController}
     * when the comments have been retrieved.
     * </p>
     * It calls populateInboxComments method to display
     * the Comments in a ListView.
     *
     * @param object The InboxController holding the retrieved comments.
     */
    public void getAllInboxComments(Object object) {
        // The loading row is hidden even when the result holds no list.
        ll_Loading_Comments.setVisibility(View.GONE);
        InboxController controller = (InboxController) object;
        populateInboxComments(controller.mInboxComment);
    }

    public void populateInboxComments(List<InboxComment> mInboxComment) {
        this.mInboxComment = mInboxComment;
        // A null list leaves any adapter already set untouched.
        if (this.mInboxComment != null) {
            mAdapter = new CommentInboxListAdapter(mActivity, this.mInboxComment);
            lv_inbox_comments.setAdapter(mAdapter);
            // Posting defers setSelection until the ListView has laid out the new adapter, so the
            // jump takes effect. For example, 5 comments select row 4.
            lv_inbox_comments.post(new Runnable() {
                @Override
                public void run() {
                    // Select the last row so it will scroll into view...
                    lv_inbox_comments.setSelection(mAdapter.getCount() - 1);
                }
            });
        }


    }

    /**
     * Callback after a post. On success the input is cleared and the full thread is fetched again,
     * so the new comment comes from the server. On failure a toast is shown and the typed text is
     * kept.
     */
    public void postInboxComment(Object object) {
        InboxController controller = (InboxController) object;
        if (controller.postInboxComment.success) {
            et_Comment.setText("");
            fetchComments(uId);

        } else
            Toast.makeText(mActivity, R.string.servererrormessage, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.fragment_write_comment_tv_post:
                // Input made only of whitespace counts as empty, and the text sent is trimmed.
                if (!et_Comment.getText().toString().trim().equalsIgnoreCase("")) {
                    InboxController controller = new InboxController(mActivity, "postInboxComment");
                    controller.postInboxComments(uId, et_Comment.getText().toString().trim());
                    AppUtility.controlKeyboard(mActivity, false);
                } else
                    Toast.makeText(mActivity, R.string.emptycommentmessage, Toast.LENGTH_LONG).show();
                break;

            case R.id.inbox_comment_list_row_layout_parent:

                // Started as an activity through an Intent, carrying the identifiers saved in
                // prepareViews.
                Intent emailPreviewFragment = new Intent(getActivity(),EmailPreviewFragment.class);
                emailPreviewFragment.putExtra("uid",uId);
                emailPreviewFragment.putExtra("clubName",groupName);
                emailPreviewFragment.putExtra("mailingUid",mailingUid);
                emailPreviewFragment.putExtra("webViewUrl",webViewUrl);
                startActivity(emailPreviewFragment);
                break;

            default:

                break;
        }

    }


}
