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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AdapterPeopleList;
import com.cytalin.campusgroupsapp.controller.GroupController;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.PeopleList;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;

/**
 * This class handles the members tab UI under Group detail tabs.
 * This class also handles the actions performed by the members button.
 *
 */
public class MembersFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View vRootView;
    private Toolbar mToolbar;
    private AdapterPeopleList adapterPeopleList;
    private PeopleList mMemberList;
    private ListView lvMembers;
    private TextView tvNoData;
    private String mGroupId;
    /**
     * Here intiating member list fragment onCreate.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        prepareViews();
        prepareToolBar();
        fetchAndPopulateMembers();
        mActivity.googleAnalytics("Members Screen");
    }

    /**
     * Here initiating member list view.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return vRootView;
    }

    /**
     * Here inflating layout for member list activity and initiating views.
     */
    private void prepareViews() {
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_members, null);
        lvMembers = (ListView) vRootView.findViewById(R.id.fragment_members_lv_people);
        tvNoData = (TextView) vRootView.findViewById(R.id.fragment_member_no_list);
        mGroupId = getArguments().getString("ClubId");
    }

    /**
     * This method is used to retrieve the club members.
     */
    private void fetchAndPopulateMembers() {
        new GroupController(mActivity, "updateGroupMembers").retrieveGroupMembers(mGroupId);
    }

    /**
     * This method retrieves members of club and displays list view.
     *
     * @param groupController
     */
    @SuppressWarnings("unused")
    public void updateGroupMembers(Object groupController) {
        mMemberList = ((GroupController) groupController).mMemberList;
        if (!mMemberList.people.isEmpty()) {
            adapterPeopleList = new AdapterPeopleList(mActivity, mMemberList.people, false);
            lvMembers.setAdapter(adapterPeopleList);
            lvMembers.setOnItemClickListener(this);
        } else {
            lvMembers.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method is used to perform action on clicking on member list item.
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Navigator.getInstance().navigateToProfileDetail(mActivity,
                AdapterPeopleList.displayName(mMemberList.people.get(position)), mMemberList.people.get(position).id);
    }

    /**
     * Method to prepare toolbar for members screen.
     */
    private void prepareToolBar() {
        mToolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        TextView tvTitle = (TextView) vRootView.findViewById(R.id.simple_toolbar_tv_title);

        String translatedText = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.groupdetail_members));

        if (!translatedText.isEmpty()){
            tvTitle.setText(translatedText);
        } else{
            tvTitle.setText("MEMBERS");
        }

        mActivity.setSupportActionBar(mToolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // To change the app custom nav buttons colour to the app header color set in user settings.
        final ImageButton imgButton = AppUtility.getNavButtonView(mToolbar);
        if (imgButton != null) {
            final Drawable drawable = imgButton.getDrawable();
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            mToolbar.setNavigationIcon(drawable);
        }
        //To change status bar color to the app header color set in user settings
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
     }

    /**
     * On click of option menu going back in stack.
     *
     * @param item
     * @return returning true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mActivity.popFragments();
                return true;
        }
        return false;
    }

}
