/*
 * Lists the membership options of one group and lets the user pick one. The group comes in through
 * updateJoinGroup, and onCreateView builds the header, the adapter and a club URL-parameter prefix
 * from it. Tapping an option toggles its isSelected flag and records a parameter for that club in
 * groupWithMembers. It then hands the map to the GroupsJoinPageFragment instance and pops back to
 * the previous fragment. The toolbar home arrow also pops back.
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

public class GroupsJoinOptionFragment extends BaseFragment {
    private Button buttonDone;
    private TextView textViewHeaderText;
    private ListView listViewMembershipList;
    private MembershipOptionListAdapter mAdapter;
    View vRootView;
    Group mGroup;
    /**
     * Keyed by clubId, so each club holds at most one parameter, and picking another option of the
     * same club overwrites it. LinkedHashMap keeps the insertion order.
     */
    LinkedHashMap<String, String> groupWithMembers;
    String clubParamPrefix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so a rebuilt view keeps the selections
        // already recorded.
        groupWithMembers = new LinkedHashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        vRootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.group_officers_layout, null);
        textViewHeaderText = (TextView) vRootView
                .findViewById(R.id.group_officers_layout_heading);
        listViewMembershipList = (ListView) vRootView
                .findViewById(R.id.group_officers_layout_listview);
        textViewHeaderText.setTypeface(FontProvider.getInstance().tfSemibold);
        // mGroup must be set through updateJoinGroup before the view is created, or this line
        // throws a NullPointerException.
        textViewHeaderText.setText("Select a membership option for " + mGroup.groupName);
        mAdapter = new MembershipOptionListAdapter(mActivity, mGroup);
        listViewMembershipList.setAdapter(mAdapter);
        // For clubId 12 the prefix is "&club_12=". A membership value is appended to it later,
        // giving for example "&club_12=3".
        clubParamPrefix = "&club_" + mGroup.clubId + "=";

        listViewMembershipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				selectMembership(position);
			}
		});
        prepareToolBar();
        mActivity.googleAnalytics("GroupsJoinOption Screen");
        return vRootView;
    }
    /**
     * For a tap, this flips the option's flag, stores the parameter, notifies the join page with
     * the new flag, and removes the entry again if the option is now unselected. The map is passed
     * before that removal, so on a deselect the join page still sees the club's entry together
     * with false.
     */
    private void selectMembership(int index) {
        mGroup.memberships.get(index).isSelected = !mGroup.memberships.get(index).isSelected;
        groupWithMembers.put(mGroup.clubId, clubParamPrefix + mGroup.memberships.get(index).membership);
        GroupsJoinPageFragment.getInstance().updateURLToAppend(groupWithMembers, mGroup.memberships.get(index).isSelected);
        if (!mGroup.memberships.get(index).isSelected) {
            groupWithMembers.remove(mGroup.clubId);
        }
        mAdapter.notifyDataSetChanged();
        // Done is clickable only while at least one club has an entry. The fragment is popped
        // right after, so this state lasts only until the screen closes.
        SetDoneButtonSelector(groupWithMembers.size());
        mActivity.popFragments();
    }
    // Prepare ToolBar Details
    private void prepareToolBar() {
        Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);
        TextView textViewTitle = (TextView) vRootView
                .findViewById(R.id.simple_toolbar_tv_title);
        textViewTitle.setText("Joining groups");
        textViewTitle.setGravity(Gravity.CENTER);
        buttonDone = (Button) vRootView
                .findViewById(R.id.groups_grouplistpage_layout_bt_joinbutton);
        buttonDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mActivity.popFragments();
			}
		});
        // Done stays hidden, so the user leaves by picking an option or pressing the home arrow.
        buttonDone.setVisibility(View.GONE);

        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
        // Tints the toolbar's navigation icon with the header color when
        // AppUtility.getNavButtonView finds the button. A null result leaves the default icon.
        ImageButton imgButtonNavigation = AppUtility.getNavButtonView(toolbar);
        if (imgButtonNavigation != null) {
            Drawable navigationDrawable = imgButtonNavigation.getDrawable();
            navigationDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);

            toolbar.setNavigationIcon(navigationDrawable);
        }
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }

    public void updateJoinGroup(Group group) {
        mGroup = group;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar home arrow pops this fragment; every other item goes to the superclass.
            case android.R.id.home:
                mActivity.popFragments();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void SetDoneButtonSelector(int selectedMemberShipCount) {
        if (selectedMemberShipCount > 0) {
            buttonDone.setClickable(true);
        } else {
            buttonDone.setClickable(false);
        }
    }
}
