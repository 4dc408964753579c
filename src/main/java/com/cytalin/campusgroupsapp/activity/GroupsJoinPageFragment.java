/*
 * Lists the groups a user can join under headings that GroupController loads, in an expandable
 * list kept fully expanded, and collects the user's picks into a join URL. Tapping a closed group
 * shows a warning. Tapping an open group that has membership options opens
 * GroupsJoinOptionFragment and passes the group to the host activity; tapping any other group
 * toggles a tick. Picks live in memberGroupsClubID and, for groups with options, in
 * groupMemberships filled through updateURLToAppend. The Finish button becomes active once at
 * least one id is held, then builds the URL and passes it to Navigator.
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
import com.cytalin.campusgroupsapp.adapters.AdapterJoinGroupList;
import com.cytalin.campusgroupsapp.controller.GroupController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.model.Group;
import com.cytalin.campusgroupsapp.model.GroupData;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class GroupsJoinPageFragment extends BaseFragment {


    /**
     * Holds the newest instance, set in onCreate; getInstance returns null before any instance has
     * been created.
     */
    private static GroupsJoinPageFragment instance;
    private ExpandableListView expandableListViewGroupList;
    private LinearLayout ll_Loading_Groups;
    private Button buttonDone;
    private TextView tv_NoGroups;
    /**
     * The host activity, cast in onAttach; it receives the group whenever an open group with
     * membership options is tapped.
     */
    OnJoinButtonClickedListener mCallback;
    List<GroupData> mGroupList;
    View mainView;
    private boolean initialized = false;
    /**
     * The tick branch of onChildClick checks contains before adding, while updateURLToAppend adds
     * without checking, so duplicates can only come from that method.
     */
    public ArrayList<String> memberGroupsClubID = new ArrayList<>();
    private String JoinURL = "";
   StringBuilder urlToAppend;
    LinkedHashMap<String,String> groupMemberships = new LinkedHashMap<>();


    public static GroupsJoinPageFragment getInstance() {
        return instance;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rethrows with a message naming the activity, so a host that lacks the interface fails
        // when attaching rather than at the first tap.
        try {
            mCallback = (OnJoinButtonClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnJoinButtonClickedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        urlToAppend = new StringBuilder();

        // Inflated once per instance in onCreate; onCreateView returns this same tree, so ticks
        // and selections survive a view recreation.
        mainView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_group_list, null);

        expandableListViewGroupList = (ExpandableListView) mainView.findViewById(R.id.fragment_group_list_el_listview);

        ll_Loading_Groups = (LinearLayout) mainView.findViewById(R.id.fragment_joingroup_ll_loading_groups);

        tv_NoGroups = (TextView) mainView.findViewById(R.id.fragment_joingroups_tv_no_groups);

        // The name passed is that of populateJoinGroups below, which takes the controller and
        // fills the list; the loading layout stays visible until populateAndExpand hides it.
        new GroupController(mActivity, "populateJoinGroups").retrieveJoinGroups();

        // keep every group expanded
        expandableListViewGroupList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            public void onGroupCollapse(int groupPosition) {
                expandableListViewGroupList.expandGroup(groupPosition);
            }
        });

        // Must run before the click listener is used, because every child click ends in
        // SetJoinButtonSelector, which needs buttonDone.
        prepareToolBar();

        expandableListViewGroupList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // Takes the join URL from the heading tapped while nothing is selected, and keeps
                // it for every later click.
                if (JoinURL == null || JoinURL.trim().length() <= 0 || memberGroupsClubID.isEmpty())
                    JoinURL = mGroupList.get(groupPosition).join_url;

                // Status is compared case-insensitively, so "Closed" also matches; a null status
                // skips both named cases and falls into the tick branch.
                if (mGroupList.get(groupPosition).groups.get(childPosition).status != null &&
                        mGroupList.get(groupPosition).groups.get(childPosition).status.equalsIgnoreCase("closed")) {
                    Toast.makeText(mActivity, "This group is currently closed and does not accept new members.",
                            Toast.LENGTH_LONG).show();
                } else if (mGroupList.get(groupPosition).groups.get(childPosition).status != null
                        && mGroupList.get(groupPosition).groups
                        .get(childPosition).status.equalsIgnoreCase("open")
                        && mGroupList.get(groupPosition).groups
                        .get(childPosition).memberships != null
                        && mGroupList.get(groupPosition).groups
                        .get(childPosition).memberships.size() > 0) {
                    // This branch never adds an id itself; apart from the tick branch,
                    // updateURLToAppend is the only method here that adds to memberGroupsClubID
                    // and groupMemberships.
                    ImageView iv_Tick = (ImageView) view.findViewById(R.id.group_list_row_layout_iv_unpublished);
                        // Tapping an already selected group deselects it, setting the arrow icon
                        // and dropping its id from both the list and the map.
                        if (memberGroupsClubID.contains(mGroupList.get(groupPosition).groups.get(childPosition).clubId)) {
                            iv_Tick.setImageDrawable(getResources().getDrawable(R.drawable.icon_grey_arrow_right));
                            memberGroupsClubID.remove(mGroupList.get(groupPosition).groups.get(childPosition).clubId);
                            groupMemberships.remove(mGroupList.get(groupPosition).groups.get(childPosition).clubId);
                        } else {
                            // The option screen is pushed onto the current tab first, and the host
                            // then receives the tapped group; the selection itself is recorded
                            // later, not here.
                            mActivity.pushFragments(mActivity.mCurrentTab, new GroupsJoinOptionFragment(), true, true);
                            mCallback.onJoinGroupSelected(mGroupList.get(groupPosition).groups.get(childPosition));
                        }

                } else {
                    // Covers a null status, any status other than open or closed, and open groups
                    // without membership options; these are toggled by id alone, with no map
                    // entry.
                    ImageView iv_Tick = (ImageView) view.findViewById(R.id.group_list_row_layout_iv_unpublished);
                    // The icon is set to checked first and overwritten with unchecked when the id
                    // was already held. For example, the first tap on group "7" shows checked with
                    // list ["7"], and a second tap shows unchecked with list [].
                    iv_Tick.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_checked));
                    if(!memberGroupsClubID.contains(mGroupList.get(groupPosition).groups
                            .get(childPosition).clubId)){
                        memberGroupsClubID.add(mGroupList.get(groupPosition).groups
                                .get(childPosition).clubId);
                    }else{
                        iv_Tick.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_unchecked));
                        if(memberGroupsClubID.contains(mGroupList.get(groupPosition).groups
                                .get(childPosition).clubId)) memberGroupsClubID.remove(mGroupList.get(groupPosition).groups
                                .get(childPosition).clubId);

                    }
                }

                // Re-evaluated after every tap, so the Finish button tracks the current count,
                // enabled at 1 or more and disabled at 0.
                SetJoinButtonSelector(memberGroupsClubID.size());

                // Returning true marks the child click as handled.
                return true;
            }
        });


        mActivity.googleAnalytics("GroupsJoinPage Screen");

        ProgressWheel progresswheel = (ProgressWheel) mainView.findViewById(R.id.progresswheel);
        // The progress wheel takes the header color; Color.parseColor throws on a stored value
        // that is not a valid color string.
        progresswheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));

    }

    private void prepareToolBar() {

        Toolbar toolbar = (Toolbar) mainView.findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);

        TextView textViewTitle = (TextView) mainView.findViewById(R.id.simple_toolbar_tv_title);
        textViewTitle.setText("Joining groups");
        textViewTitle.setGravity(Gravity.CENTER);


        buttonDone = (Button) mainView.findViewById(R.id.groups_grouplistpage_layout_bt_joinbutton);


        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                generateURLAndJoinGroup();
            }
        });


        // Re-shown because generateURLAndJoinGroup hides it, then disabled until
        // SetJoinButtonSelector finds at least one held id.
        if (buttonDone.getVisibility() == View.GONE) {
            buttonDone.setVisibility(View.VISIBLE);
        }
        buttonDone.setClickable(false);
        SetJoinButtonSelector(memberGroupsClubID.size());

        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);

        //change the Back Home icon color
        ImageButton navButtonView = AppUtility.getNavButtonView(toolbar);
        if (navButtonView != null) {
            Drawable drawable = navButtonView.getDrawable();
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }

    /**
     * The text is always "Finish"; only clickability and color depend on whether the count is
     * above zero.
     */
    protected void SetJoinButtonSelector(int selectedGroups) {

        if (selectedGroups > 0) {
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
        setHasOptionsMenu(true);
        return mainView;
    }


    /**
     * For example, with JoinURL "J" taken from the tapped heading, ids ["7","12"] and map {"12" ->
     * "&club_12=3"}, the URL is "J7,12&club_12=3"; JoinURL is concatenated with no separator.
     */
    protected void generateURLAndJoinGroup() {

        StringBuilder groupsWithMembership = new StringBuilder();

        generateMemberships(groupMemberships);
        for(String clubID : memberGroupsClubID){
            groupsWithMembership.append(clubID+",");
        }
        // drop the trailing comma
        if(groupsWithMembership.toString().trim().length() > 0){
            groupsWithMembership.deleteCharAt(groupsWithMembership.length()-1);
        }


        buttonDone.setVisibility(View.GONE);

        Navigator.getInstance().navigateToWebLinkGroup(mActivity, JoinURL + groupsWithMembership + urlToAppend, "Joining groups");
        groupMemberships.clear();
        memberGroupsClubID.clear();
    }

    /**
     * Appends the stored fragments in the map's insertion order to urlToAppend.
     */
    private void generateMemberships(LinkedHashMap<String, String> memberships) {

        Iterator it = memberships.keySet().iterator();
        while (it.hasNext()) {
            String clubId = (String) it.next();
            urlToAppend.append(memberships.get(clubId));
        }
    }

    /**
     * The host activity must implement this; onAttach enforces it.
     */
    public interface OnJoinButtonClickedListener {

        public void onJoinGroupSelected(Group group);

    }

    public void populateJoinGroups(Object controller) {
        // Throws ClassCastException for any argument that is not a GroupController.
        GroupController groupController = (GroupController) controller;


        mGroupList = groupController.mGroupHeadings;
        populateAndExpand();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                mActivity.popFragments();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }

    }

    @SuppressWarnings("deprecation")
    void populateAndExpand() {

        // The loading layout is hidden in both outcomes, whether or not groups came back.
        ll_Loading_Groups.setVisibility(View.GONE);

        if (mGroupList != null && mGroupList.size() > 0) {
            tv_NoGroups.setVisibility(View.GONE);

            // A new adapter is set on every call, and every heading index from 0 to size-1 is then
            // expanded, so all groups show open from the start.
            expandableListViewGroupList.setAdapter(new AdapterJoinGroupList(getActivity(), mGroupList));

            for (int i = 0; i < mGroupList.size(); i++) {
                expandableListViewGroupList.expandGroup(i);
            }
        } else {
            // A null or empty list shows the no-groups message and leaves the list without an
            // adapter.
            tv_NoGroups.setVisibility(View.VISIBLE);
        }

    }

    /**
     * For each key, true stores the fragment and appends the id, while false removes both. For
     * example, {"12" -> "&club_12=3"} with true makes the Finish URL end in "12&club_12=3" once
     * "12" is the only held id.
     */
    public void updateURLToAppend(LinkedHashMap<String,String> groupWithMembers, boolean isChecked){

        Iterator it = groupWithMembers.keySet().iterator();
        while (it.hasNext()){


            String chosenClubID = (String)it.next();

            if(isChecked) {
                groupMemberships.put(chosenClubID, groupWithMembers.get(chosenClubID));
                memberGroupsClubID.add(chosenClubID);
            } else {
                groupMemberships.remove(chosenClubID);
                memberGroupsClubID.remove(chosenClubID);
            }
        }

    }

}
