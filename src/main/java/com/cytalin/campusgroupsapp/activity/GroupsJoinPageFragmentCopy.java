/*
 * Shows, for the one group name passed in the arguments, the matching group under each heading of
 * a community's joinable-group list. The user picks groups and then opens a web page whose address
 * is built from the selection. onCreate builds the view and asks GroupController for the
 * community's groups, naming populateOnlyJoinGroups as the callback. That callback filters the
 * headings into mSingleGroupList and binds the list. Taps on list rows change the selection held
 * in memberGroupsClubID and groupMemberships, and Finish turns that selection into one URL. Other
 * code can add or remove memberships through updateURLToAppend, reaching this fragment through the
 * static getInstance.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AdapterJoinGroupListCopy;
import com.cytalin.campusgroupsapp.controller.GroupController;
import com.cytalin.campusgroupsapp.model.Group;
import com.cytalin.campusgroupsapp.model.GroupData;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class is responsible to show list of join group pages in step-wise.
 */
public class GroupsJoinPageFragmentCopy extends BaseFragment {

    private ExpandableListView expandableListViewGroupList;
    Button buttonJoin;
    View mainView;
    private Button buttonDone;
    /**
     * Community id read from the arguments in onCreate and passed to retrieveJoinGroups.
     */
    private String mClubId;
    private boolean initialized = false;
    private LinearLayout ll_Loading_Groups;
    OnJoinButtonClicked mCallback;
    /**
     * Selected club IDs in the order they were picked. Its size decides whether Finish is
     * clickable, and its entries are joined with commas into the join URL.
     */
    public ArrayList<String> memberGroupsClubID = new ArrayList<String>();
    /**
     * Base of the join URL, taken from a heading's join_url when a row is tapped.
     */
    private String JoinURL = "";
    /**
     * Created once in onCreate. generateMemberships appends to it, and generateURLAndJoinGroup
     * places it after the comma-joined IDs.
     */
    StringBuilder urlToAppend; // This will prepare the complete URL to be used to load the page.
    // This string will be appended at end of URL
    LinkedHashMap<String, String> groupMemberships = new LinkedHashMap<String, String>();

    /**
     * mGroupList holds every heading from the controller. mSingleGroupList holds one filtered
     * GroupData per heading, and the adapter and the child-click positions index into it.
     */
    List<GroupData> mGroupList, mSingleGroupList;
    /**
     * Read in onActivityCreated and compared case-insensitively in populateAndExpand. While it is
     * null, equalsIgnoreCase returns false, so no group matches.
     */
    private String mGroupName;

    /**
     * The host activity must implement this; it receives the group tapped when that group opens
     * the option screen.
     */
    public interface OnJoinButtonClicked {
        public void onJoinGroupButton(Group singleGroup);
    }

    /**
     * Set to the most recently created fragment in onCreate and never cleared here.
     */
    private static GroupsJoinPageFragmentCopy instance;

    public static GroupsJoinPageFragmentCopy getInstance() {
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface fails here at attach time, with a
            // message naming the required listener.
            mCallback = (OnJoinButtonClicked) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnJoinButtonClickedListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mGroupName = getArguments().getString("mGroup");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and carry "clubId", or this call throws.
        mClubId = getArguments().getString("clubId");
        instance = this;
        urlToAppend = new StringBuilder();
        // The view is inflated here rather than in onCreateView, so the loading layout, list and
        // toolbar exist before the group request returns; onCreateView just hands back this same
        // view.
        mainView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_group_list, null);
        ll_Loading_Groups = (LinearLayout) mainView.findViewById(R.id.fragment_joingroup_ll_loading_groups);

        expandableListViewGroupList = (ExpandableListView) mainView.findViewById(R.id.fragment_group_list_el_listview);

        //Retrieve joined and available groups for this community
        new GroupController(mActivity, "populateOnlyJoinGroups").retrieveJoinGroups(mClubId);

        // Re-expanding in the collapse listener keeps every heading open.
        expandableListViewGroupList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                // Groups are kept expanded at all times
                expandableListViewGroupList.expandGroup(groupPosition);
            }
        });

        prepareToolBar();

        // Positions here index mSingleGroupList. Rows only exist after populateAndExpand has set
        // the adapter, so the list is filled by then.
        expandableListViewGroupList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view,
                                        int groupPosition, int childPosition, long id) {

                if (JoinURL.trim().length() <= 0 || memberGroupsClubID.isEmpty()) {
                    // The join URL is taken from the heading tapped while nothing is selected and
                    // then kept, so later taps under other headings reuse it until the selection is finished.
                    JoinURL = mSingleGroupList.get(groupPosition).join_url;
                }

                // There are three cases. A "closed" group only shows a toast. An "open" group with
                // a non-empty memberships list either deselects or opens the option screen. Any
                // other status, or an open group without memberships, toggles a plain tick.
                if ("closed".equalsIgnoreCase(mSingleGroupList.get(groupPosition).groups.get(childPosition).status)) {
                    Toast.makeText(mActivity, "This group is currently closed and does not accept new members.", Toast.LENGTH_LONG).show();

                } else if ("open".equalsIgnoreCase(mSingleGroupList.get(groupPosition).groups.get(childPosition).status)
                        && mSingleGroupList.get(groupPosition).groups.get(childPosition).memberships != null
                        && mSingleGroupList.get(groupPosition).groups.get(childPosition).memberships.size() > 0) {

                    ImageView ivTick = (ImageView) view.findViewById(R.id.group_list_row_layout_iv_unpublished);
                    // The open group is already selected, so one tap removes it from both the ID
                    // list and the membership map and restores the arrow icon.
                    if (memberGroupsClubID.contains(mSingleGroupList.get(groupPosition).groups.get(childPosition).clubId)) {
                        ivTick.setImageDrawable(getResources().getDrawable(R.drawable.icon_grey_arrow_right));
                        memberGroupsClubID.remove(mSingleGroupList.get(groupPosition).groups.get(childPosition).clubId);
                        groupMemberships.remove(mSingleGroupList.get(groupPosition).groups.get(childPosition).clubId);
                    } else {
                        // The group is not selected here; it is pushed to the option fragment and
                        // handed to the host. Selection happens only if updateURLToAppend is later
                        // called with isAdded true.
                        mActivity.pushFragments(mActivity.mCurrentTab, new GroupsJoinOptionFragmentCopy(), true, true);
                        mCallback.onJoinGroupButton(mSingleGroupList.get(groupPosition).groups.get(childPosition));
                    }

                } else {
                    ImageView ivTick = (ImageView) view.findViewById(R.id.group_list_row_layout_iv_unpublished);
                    // The row is ticked first. If the ID was already selected, the branch below
                    // switches the icon back to unchecked and removes the ID, so a second tap
                    // undoes the first.
                    ivTick.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_checked));

                    if (!memberGroupsClubID.contains(mSingleGroupList.get(groupPosition).groups.get(childPosition).clubId)) {
                        memberGroupsClubID.add(mSingleGroupList.get(groupPosition).groups.get(childPosition).clubId);
                    } else {

                        ivTick.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_unchecked));
                        if (memberGroupsClubID.contains(mSingleGroupList.get(groupPosition).groups.get(childPosition).clubId)) {
                            memberGroupsClubID.remove(mSingleGroupList.get(groupPosition).groups.get(childPosition).clubId);
                        }
                    }

                }

                // Called after every tap, so Finish follows the current selection count.
                SetJoinButtonSelector(memberGroupsClubID.size());

                // Returning true marks the click as handled.
                return true;
            }
        });

        mActivity.googleAnalytics("GroupsJoinPage Screen");
    }

    /**
     * Installs the toolbar from mainView as the action bar and wires Finish to
     * generateURLAndJoinGroup. It also tints the up arrow and status bar with the stored header
     * colour.
     */
    private void prepareToolBar() {
        Toolbar toolbar = (Toolbar) mainView.findViewById(R.id.toolbar_top); // Attaching the layout to the toolbar object
        mActivity.setSupportActionBar(toolbar);
        TextView title = (TextView) mainView.findViewById(R.id.simple_toolbar_tv_title);
        title.setText("Joining groups");
        title.setGravity(Gravity.CENTER);
        buttonDone = (Button) mainView.findViewById(R.id.groups_grouplistpage_layout_bt_joinbutton);
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateURLAndJoinGroup();
            }
        });
        // generateURLAndJoinGroup hides this button, so it is shown again here.
        if (buttonDone.getVisibility() == View.GONE) {
            buttonDone.setVisibility(View.VISIBLE);
        }

        // The button starts unclickable. With an empty selection, the selector call below keeps it
        // off and greys the text.
        buttonDone.setClickable(false);

        SetJoinButtonSelector(memberGroupsClubID.size());

        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);

        ImageButton imageButton = AppUtility.getNavButtonView(toolbar);

        // getNavButtonView may find no navigation button; tinting is then skipped.
        if (imageButton != null) {
            Drawable buttonDrawable = imageButton.getDrawable();
            buttonDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(buttonDrawable);
        }

        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());

    }

    /**
     * The label is "Finish" either way; only clickability and text colour depend on size. For
     * example, size 2 enables the button in the groups tab colour, and size 0 disables it in grey.
     */
    protected void SetJoinButtonSelector(int size) {
        if (size > 0) {
            buttonDone.setClickable(true);
            buttonDone.setText("Finish");
            buttonDone.setTextColor(getResources().getColor(R.color.tab_color_groups));
        } else {
            buttonDone.setClickable(false);
            buttonDone.setText("Finish");
            buttonDone.setTextColor(Color.GRAY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enables the options menu so the toolbar's home button reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        return mainView;
    }

    /**
     * Builds JoinURL, then the IDs, then urlToAppend, and opens that address. For example, IDs
     * "12" and "34" become "12,34" once the trailing comma is dropped. The selection is then
     * cleared.
     */
    protected void generateURLAndJoinGroup() {
        StringBuilder membershipURL = new StringBuilder();
        generateMemberships(groupMemberships);
        for (String ID : memberGroupsClubID) {
            membershipURL.append(ID + ",");
        }
        // With no IDs the builder is empty, and this guard avoids calling deleteCharAt(-1), which
        // would throw.
        if (membershipURL.toString().trim().length() > 0) {
            //Remove the last comma
            membershipURL.deleteCharAt(membershipURL.length() - 1);
        }
        buttonDone.setVisibility(View.GONE);
        Navigator.getInstance().navigateToWebLinkGroup(mActivity, JoinURL + membershipURL + urlToAppend, "Joining groups");
        //Now clear the groups selection
        groupMemberships.clear();
        memberGroupsClubID.clear();
    }

    /*
     * Generate the membership URL that needs to be appended at the end of join URL
     */
    private void generateMemberships(LinkedHashMap<String, String> memberships) {

        // LinkedHashMap keys come back in insertion order, so membership fragments are appended in
        // the order they were added.
        Iterator<String> it = memberships.keySet().iterator();

        while (it.hasNext()) {
            String clubId = it.next();
            String url = memberships.get(clubId);
            urlToAppend.append(url);
        }
    }

    //callback function to execute after getting json
    public void populateOnlyJoinGroups(Object obj) {
        // Run when the controller finishes. It hides the loading row, takes the controller's
        // headings and rebuilds the list.
        ll_Loading_Groups.setVisibility(View.GONE);
        mGroupList = ((GroupController) obj).mGroupHeadings;
        populateAndExpand();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up button pops this fragment off the activity's stack.
            case android.R.id.home:
                mActivity.popFragments();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * For each heading, the first group whose name equals mGroupName ignoring case is copied into
     * a new GroupData with that heading's level, title and join URL. The break keeps at most one
     * match per heading, and headings with none are left out. For example, headings A[x, y] and
     * B[z] with name "Y" give [A: y].
     */
    void populateAndExpand() {
        mSingleGroupList = new ArrayList<GroupData>();

        if (mGroupList != null) {
            for (int i = 0; i < mGroupList.size(); i++) {
                for (int j = 0; j < mGroupList.get(i).groups.size(); j++) {
                    if (mGroupList.get(i).groups.get(j).groupName.equalsIgnoreCase(mGroupName)) {

                        List<Group> singleList = new ArrayList<Group>();
                        GroupData transGroupData = new GroupData();

                        singleList.add(mGroupList.get(i).groups.get(j));

                        transGroupData.groups_level = mGroupList.get(i).groups_level;
                        transGroupData.heading = mGroupList.get(i).heading;
                        transGroupData.join_url = mGroupList.get(i).join_url;
                        transGroupData.groups = singleList;

                        mSingleGroupList.add(transGroupData);
                        break;
                    }
                }
            }

            // The adapter is set and every heading expanded only when the controller returned a
            // list.
            expandableListViewGroupList.setAdapter(new AdapterJoinGroupListCopy(getActivity(), mSingleGroupList, mGroupName));

            for (int groupPosition = 0; groupPosition < mSingleGroupList.size(); groupPosition++)
                expandableListViewGroupList.expandGroup(groupPosition);
        }


    }

    /**
     * Applies a batch of memberships. isAdded true puts each clubId and its URL fragment into
     * groupMemberships and appends the ID; false removes both. For example, {"7": fragment} with
     * true makes ID 7 part of the next Finish URL.
     */
    public void updateURLToAppend(LinkedHashMap<String, String> memberships, boolean isAdded) {

        for (String clubId : memberships.keySet()) {

            if (isAdded) {
                groupMemberships.put(clubId, memberships.get(clubId));
                memberGroupsClubID.add(clubId);
            } else {
                groupMemberships.remove(clubId);
                memberGroupsClubID.remove(clubId);
            }
        }
    }
}
