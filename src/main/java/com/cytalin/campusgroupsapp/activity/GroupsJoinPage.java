/*
 * Shows one group's name, type, member count and logo, read from the serializable "mGroup"
 * argument, under a toolbar with a Finish button. Selections arrive through updateURLToAppend,
 * which keeps a map from club id to membership query fragment and a parallel list of club ids.
 * Finish runs generateURLAndJoinGroup, which joins the ids with commas and appends the fragments.
 * It then passes the result to Navigator's navigateToWebLinkGroup and clears the map and list. The
 * view tree and toolbar are built in onCreate, the group fields are filled in onActivityCreated,
 * and onCreateView only returns the prebuilt view.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.GroupController;
import com.cytalin.campusgroupsapp.model.Group;
import com.cytalin.campusgroupsapp.model.GroupData;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class GroupsJoinPage extends BaseFragment {


    /**
     * Set to the newest instance in onCreate and null until then.
     */
    private static GroupsJoinPage instance;
    private Button buttonDone;
    private ImageView iv_GroupPic;
    private TextView tvGroupType;
    private TextView tvGroupName;
    private TextView tv_Members;
    List<GroupData> mGroupList;
    View mainView;
    private boolean initialized = false;
    /**
     * Club ids in selection order; ArrayList.add does not check for duplicates, so an id added
     * twice appears twice and one remove drops only the first copy.
     */
    public ArrayList<String> memberGroupsClubID = new ArrayList<String>();
    private String JoinURL = "";
    Button buttonJoin;
    /**
     * Created in onCreate; generateMemberships appends each selected membership fragment to it.
     */
    StringBuilder urlToAppend;
    /**
     * LinkedHashMap keeps insertion order, so fragments end up in the URL in the order the groups
     * were selected.
     */
    LinkedHashMap<String, String> groupMemberships = new LinkedHashMap<String, String>();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        urlToAppend = new StringBuilder();
        // Inflated before prepareToolBar because that method looks up the toolbar, title and
        // button inside mainView.
        mainView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_jin_group_list, null);
        prepareToolBar();
        mActivity.googleAnalytics("GroupsJoinPage Screen");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate, when mainView exists; it needs the fragment to have been created
        // with arguments, since getArguments returns null otherwise and the lookup throws.
        prepareViews();
    }

    private void prepareViews() {
        tvGroupName = (TextView) mainView.findViewById(R.id.widget_campusgroups_tv_writername);
        tvGroupType = (TextView) mainView.findViewById(R.id.group_list_row_layout_tv_schooltype);
        tv_Members = (TextView) mainView.findViewById(R.id.group_list_row_layout_tv_members);
        iv_GroupPic = (ImageView) mainView.findViewById(R.id.widget_campusgroups_iv_writerpic);

        Group group = (Group) getArguments().getSerializable("mGroup");
        tvGroupName.setText(group.groupName);
        tvGroupType.setText(group.groupType);
        // Appending "" turns the count into text; passing the int alone would call
        // TextView.setText(int), which treats it as a string resource id.
        tv_Members.setText(group.GroupMembers.size() + "");
        // The group's logo path is turned into a full URL by UrlProvider before Universal Image
        // Loader loads it into the image view.
        String logoUrl = UrlProvider.getInstance().buildResourceUrl(mActivity, group.logoUrl);
        ImageLoader.getInstance().displayImage(logoUrl, iv_GroupPic);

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


        // The button is made visible again because generateURLAndJoinGroup hides it. It is then
        // disabled and re-enabled by SetJoinButtonSelector only if ids are already held.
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
     * The text is always "Finish"; only clickability and color change, with the groups tab color
     * when at least one group is selected and gray otherwise.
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
     * For example, with JoinURL "J", ids ["12","15"] and map {"12" -> "&club_12=3"}, the ids
     * become "12,15" and the navigated URL is "J12,15&club_12=3".
     */
    protected void generateURLAndJoinGroup() {

        StringBuilder groupsWithMembership = new StringBuilder();

        generateMemberships(groupMemberships);
        for (String clubID : memberGroupsClubID) {
            groupsWithMembership.append(clubID + ",");
        }
        // drop the trailing comma
        if (groupsWithMembership.toString().trim().length() > 0) {
            // The builder is non-empty only when at least one id was appended, and each id ends
            // with a comma, so this removes exactly that last comma and never runs on an empty
            // builder.
            groupsWithMembership.deleteCharAt(groupsWithMembership.length() - 1);
        }


        buttonDone.setVisibility(View.GONE);

        Navigator.getInstance().navigateToWebLinkGroup(mActivity, JoinURL + groupsWithMembership + urlToAppend, "Joining groups");
        // Clearing after navigation means the next join starts from no selected groups.
        groupMemberships.clear();
        memberGroupsClubID.clear();
    }

    /**
     * Walks the keys in insertion order and appends each stored fragment, such as "&club_12=3", to
     * urlToAppend.
     */
    private void generateMemberships(LinkedHashMap<String, String> memberships) {

        Iterator it = memberships.keySet().iterator();
        while (it.hasNext()) {
            String clubId = (String) it.next();
            urlToAppend.append(memberships.get(clubId));
        }
    }

    public void populateJoinGroups(Object controller) {
        // Any argument that is not a GroupController throws ClassCastException here.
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

    void populateAndExpand() {
    }


    /**
     * For each key, a true flag stores the fragment and appends the id, and a false flag removes
     * both. For example, {"12" -> "&club_12=3"} with true adds "12" to the list and map, and the
     * same call with false drops them; removing an absent id changes nothing.
     */
    public void updateURLToAppend(LinkedHashMap<String, String> groupWithMembers, boolean isChecked) {

        Iterator it = groupWithMembers.keySet().iterator();
        while (it.hasNext()) {


            String chosenClubID = (String) it.next();

            if (isChecked) {
                groupMemberships.put(chosenClubID, groupWithMembers.get(chosenClubID));
                memberGroupsClubID.add(chosenClubID);
            } else {
                groupMemberships.remove(chosenClubID);
                memberGroupsClubID.remove(chosenClubID);
            }
        }

    }


}
