/*
 * Shows the administration screen, whose users row opens the people list in admin mode. The layout
 * is inflated once in onCreate and returned from onCreateView. onCreateView also sets up the
 * toolbar, logs a screen view and asks a UserController for the admin users. The public
 * updateAdminUsers method, named in that request, then shows or hides the users row.
 */
package com.cytalin.campusgroupsapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

public class AdministrationFragment extends BaseFragment implements View.OnClickListener{

    View mainView;
    private LinearLayout llusers;
    private int mUsersRow;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Inflated here rather than in onCreateView, so the same view and its click listener are
        // returned each time onCreateView runs.
        mainView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_administrator, null);
        llusers = (LinearLayout)mainView.findViewById(R.id.fragment_administrator_ll_users);
        llusers.setOnClickListener(AdministrationFragment.this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prepareToolBar();
        retrieveUsers();
        mActivity.googleAnalytics("Administration Screen");

        return mainView;
    }


    /*
    Retrieve the admin users; the result decides whether the users link is shown.
     */
    private void retrieveUsers() {

        // The "updateAdminUsers" string names the method below, which reads usersRow from the
        // controller it receives.
        new UserController(mActivity,"updateAdminUsers").getAdminUsers();
    }

    /*
     * Show/hide the users option based
     * on the fetched users row
     * */
    public void updateAdminUsers(Object s){
        mUsersRow = ((UserController)s).usersRow;
        // Only a value of exactly 1 shows the row; 0 or any other value hides it.
        if(mUsersRow == 1){
            llusers.setVisibility(View.VISIBLE);
        }
        else {
            llusers.setVisibility(View.GONE);
        }
    }

    private  void prepareToolBar(){
        final Toolbar toolbar = (Toolbar) mainView.findViewById(R.id.toolbar_top);
        toolbar.setTitle(mActivity.mCurrentTab);
        mActivity.setSupportActionBar(toolbar);
        // A bottom-menu status of 1 puts a drawer toggle on the toolbar and syncs its state; any
        // other value shows the landing activity's bottom menu instead.
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
            ActionBarDrawerToggle toggle = mActivity.setDrawerToggleListener(toolbar);
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setHomeButtonEnabled(true);
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            toggle.syncState();
        } else {
            ((LandingPageActivity) getActivity()).showBottomMenu();
        }


    }

    @Override
    public void onClick(View v) {


        if(v.getId() == R.id.fragment_administrator_ll_users){
            PeopleFragment mPeopleFragment = new PeopleFragment();
            Bundle b = new Bundle();
            // Tells PeopleFragment it was opened from administration; it is pushed onto the
            // current tab's stack.
            b.putBoolean("isFromAdmin", true);
            mPeopleFragment.setArguments(b);
            mActivity.pushFragments(mActivity.mCurrentTab, mPeopleFragment, false, true);
        }
    }


}
