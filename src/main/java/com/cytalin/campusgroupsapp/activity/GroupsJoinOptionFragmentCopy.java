/*
 * Shows the membership options of one group, supplied through updateJoinGroup, in a list and lets
 * the user pick one. A tap flips that option's isSelected flag and builds a club query fragment
 * from the group's clubId and the chosen membership. It passes that fragment to
 * GroupsJoinPageFragmentCopy's updateURLToAppend, refreshes the list and pops this screen. The
 * toolbar and status bar take the stored header color, and the Done button is hidden but also pops
 * the screen when pressed.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.MembershipOptionListAdapter;
import com.cytalin.campusgroupsapp.model.Group;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.FontProvider;

import java.util.LinkedHashMap;

public class GroupsJoinOptionFragmentCopy extends BaseFragment {

    View vRootView;
    private TextView textViewHeaderText;
    private Button buttonDone;
    private MembershipOptionListAdapter mAdapter;
    private ListView listViewMembershipList;
    Group mGroup;
    /**
     * Every put in this class uses mGroup.clubId as the key, so the map holds at most one entry
     * and its size is always 0 or 1.
     */
    LinkedHashMap<String, String> groupWithMembers;

    String clubParamPrefix;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than in onCreateView, so it already exists when the first row tap
        // reaches selectMembership.
        groupWithMembers = new LinkedHashMap<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // mGroup must already be set through updateJoinGroup before this runs, or the header text
        // and adapter setup below throw.
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.group_officers_layout, null);

        textViewHeaderText = (TextView) vRootView.findViewById(R.id.group_officers_layout_heading);

        listViewMembershipList = (ListView) vRootView.findViewById(R.id.group_officers_layout_listview);

        textViewHeaderText.setTypeface(FontProvider.getInstance().tfSemibold);

        textViewHeaderText.setText("Select a membership option for " + mGroup.groupName);

        // The adapter gets the same Group instance whose memberships selectMembership mutates,
        // which is why notifyDataSetChanged after a toggle is enough to redraw.
        mAdapter = new MembershipOptionListAdapter(mActivity, mGroup);

        listViewMembershipList.setAdapter(mAdapter);

        // URL query prefix for this group's membership parameter
        clubParamPrefix = "&club_" + mGroup.clubId + "=";

        listViewMembershipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into mGroup.memberships, so the
                // rows must follow that list's order.
                selectMembership(position);
            }
        });


        prepareToolBar();


        mActivity.googleAnalytics("GroupsJoinOption Screen");

        return vRootView;
    }


    /**
     * Records one toggle and then closes the screen, so each visit handles at most one tap.
     */
    private void selectMembership(int position) {

        // For example, an option with isSelected false becomes true on this tap; tapping it again
        // on a later visit flips it back to false and triggers the removal below.
        mGroup.memberships.get(position).isSelected = !mGroup.memberships.get(position).isSelected;


        // For example, clubId "12" and membership "3" store "12" -> "&club_12=3". It is added
        // before sending, so the join page receives the new entry; when deselecting, it is removed
        // only after sending, so the join page still sees the club id it has to drop.
        groupWithMembers.put(mGroup.clubId, clubParamPrefix + mGroup.memberships.get(position).membership);
        GroupsJoinPageFragmentCopy.getInstance()
                .updateURLToAppend(groupWithMembers, mGroup.memberships.get(position).isSelected);
        if (!mGroup.memberships.get(position).isSelected) {
            groupWithMembers.remove(mGroup.clubId);
        }

        mAdapter.notifyDataSetChanged();

        // With at most one key in the map, this passes 1 after a selection and 0 after a
        // deselection.
        SetDoneButtonSelector(groupWithMembers.size());
        // Leaves right after the tap, so the user returns to the previous screen without pressing
        // Done.
        mActivity.popFragments();
    }


    private void prepareToolBar() {

        Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);

        TextView textViewTitle = (TextView) vRootView.findViewById(R.id.simple_toolbar_tv_title);
        textViewTitle.setText("Joining groups");
        textViewTitle.setGravity(Gravity.CENTER);

        buttonDone = (Button) vRootView.findViewById(R.id.groups_grouplistpage_layout_bt_joinbutton);

        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mActivity.popFragments();
            }
        });

        // Hidden right after getting its listener; SetDoneButtonSelector only changes
        // clickability, not visibility.
        buttonDone.setVisibility(View.GONE);

        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);

        //change the Back Home icon color
        ImageButton navButtonView = AppUtility.getNavButtonView(toolbar);
        // When the navigation button cannot be found the icon stays untinted, but the status bar
        // is still colored below.
        if (navButtonView != null) {
            Drawable drawable = navButtonView.getDrawable();
            // Color.parseColor throws IllegalArgumentException if the stored header color is not a
            // valid color string.
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }


    /**
     * Must be called before the view is created. onCreateView reads mGroup directly.
     */
    public void updateJoinGroup(Group group) {
        // Stores the reference itself, so the isSelected flags flipped here are visible to anyone
        // else holding the same Group.
        this.mGroup = group;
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


    /**
     * A count above zero makes the button clickable; zero or less disables it.
     */
    protected void SetDoneButtonSelector(int selectedGroups) {
        if (selectedGroups > 0) {
            buttonDone.setClickable(true);
        } else {
            buttonDone.setClickable(false);
        }
    }
}
