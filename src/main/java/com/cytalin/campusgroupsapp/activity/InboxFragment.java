/*
 * Lists the signed-in user's inbox messages. onActivityCreated finds the views, sets up the
 * toolbar, and then asks InboxController for messages, passing the "ViewId" argument and the
 * connectivity flag. The result comes back in inboxMessages. It shows the list when it has rows, a
 * no-messages text when it is empty, or a retry panel when it is null. populateInboxMessages keeps
 * the shown list in mInbox so that onItemClick can index into it by position and pass that row's
 * fields to Navigator.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.InboxListAdapter;
import com.cytalin.campusgroupsapp.controller.InboxController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.model.Inbox;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.util.List;

/**
 * This class is used to control InboxFragment which holds a ListView to display all the Inbox
 * Items for the Logged in user. The Inbox items are retrieved as you enter this screen.
 * </p>
 * see {@link com.cytalin.campusgroupsapp.controller.InboxController#retrieveAllInboxMessages(boolean, String)}
 *
 * @see BaseFragment
 * @see InboxController
 */

public class InboxFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView lvInbox;
    /**
     * Set only by populateInboxMessages. onItemClick reads it by row position, so it must be the
     * same list the adapter shows.
     */
    private List<Inbox> mInbox;
    private LinearLayout ll_LoadingLayout;
    private TextView tvNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated against the container without attaching, as fragments require.
        return inflater.inflate(R.layout.fragment_inbox, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views must exist before the request is sent, because the result callback uses
        // lvInbox, the loading layout and tvNoData.
        prepareViews();
        prepareToolBar();

        //Call to retreive all the Inbox messages from InboxController.
        reteriveAllInboxMessages();


    }

    private void prepareViews() {
        if (getView() != null) {
            lvInbox = (ListView) getView().findViewById(R.id.inbox_lv);
            lvInbox.setOnItemClickListener(this);
            ll_LoadingLayout = (LinearLayout) getView().findViewById(R.id.fragment_groups_ll_loading_inbox);
            tvNoData = (TextView) getView().findViewById(R.id.noinboxmessages);
            ProgressWheel mProgressWheel = (ProgressWheel) getView().findViewById(R.id.progresswheel);
            // The progress wheel takes the header colour stored in preferences.
            mProgressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        }

    }

    public void reteriveAllInboxMessages() {
        // The fragment must have arguments. The "ViewId" string and the connectivity flag are
        // passed to the controller, and the retry button repeats the same call.
        Bundle arg = getArguments();

        InboxController controller = new InboxController(getActivity(), "inboxMessages");
        controller.retrieveAllInboxMessages(mActivity.internetAvailable, arg.getString("ViewId"));
    }

    private void prepareToolBar() {
        Toolbar toolbar = null;

        // A bottom menu status of 0 asks the host, cast to LandingPageActivity, to show its bottom
        // menu, while a status of 1 attaches the drawer toggle to this toolbar.
        if(AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0){
            ((LandingPageActivity) getActivity()).showBottomMenu();
        }
        if (getView() != null) {
            toolbar = (Toolbar) getView().findViewById(R.id.toolbar_top);
            mActivity.setSupportActionBar(toolbar);
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
                mActivity.setDrawerToggleListener(toolbar).syncState();
            }

            TextView texTitle = (TextView) getView().findViewById(R.id.groups_toolbar_tv_title);
            texTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the title scrolls the list back to the top.
                    lvInbox.post(new Runnable() {
                        @Override
                        public void run() {
                            lvInbox.smoothScrollToPosition(0);
                        }
                    });
                }
            });
        }

        // toolbar is still null when getView() was null, and the nav button is tinted only when
        // one is found.
        ImageButton imageViewBackArrow = AppUtility.getNavButtonView(toolbar);

        if (imageViewBackArrow != null) {

            Drawable drawable = imageViewBackArrow.getDrawable();
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up pops the fragment stack; any other item is left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                mActivity.popFragments();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback method. This is called by {@link com.cytalin.campusgroupsapp.controller.InboxController}
     * when the Inbox messages have been retrieved. Shows the messages, a "no messages" text when
     * the list is empty, or a retry view when nothing could be loaded.
     *
     * @param object The InboxController holding the retrieved messages.
     */

    public void inboxMessages(Object object) {
        // The loading layout is hidden for all three outcomes below.
        ll_LoadingLayout.setVisibility(View.GONE);

        InboxController controller = (InboxController) object;
        List<Inbox> mInbox = controller.mInbox;

        // A null list shows the no-network panel with a retry button. An empty list hides that
        // panel and shows the no-messages text.
        if (mInbox != null) {
            ((RelativeLayout) getView().findViewById(R.id.nonetwork_rl)).setVisibility(View.GONE);
            if (mInbox.size() > 0) {
                tvNoData.setVisibility(View.GONE);
                populateInboxMessages(mInbox);
            } else
                tvNoData.setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout) getView().findViewById(R.id.nonetwork_rl)).setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);

            ((Button) getView().findViewById(R.id.retry_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reteriveAllInboxMessages();
                }
            });
        }
    }

    /**
     * Method to populate the Inbox Messages into the UI ListView.
     */
    public void populateInboxMessages(List<Inbox> inbox) {
        // Stored before the adapter is set, so row taps index into the same list that is shown.
        this.mInbox = inbox;
        if (mInbox != null) {
            InboxListAdapter mAdapter = new InboxListAdapter(mActivity, mInbox);
            lvInbox.setAdapter(mAdapter);


        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Passes the tapped row's group name, content, uid, logo URL, web view URL and read flag
        // to the comment screen.
        Navigator.getInstance().navigateToInboxComment(mActivity, mInbox.get(position).group_name, mInbox.get(position).content, mInbox.get(position).uid, mInbox.get(position).groupLogoUrl, mInbox.get(position).webViewUrl, mInbox.get(position).isRead);
    }
}
