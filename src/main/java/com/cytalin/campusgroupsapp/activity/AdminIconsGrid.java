/*
 * Lets an administrator pick one icon from a grid for a menu entry and save it. Once the activity
 * exists, the views are bound, a UserController fetch starts for the folder in the "foldername"
 * argument, and the toolbar is set up. The public updateIconGrid method, whose name is passed to
 * that controller, reads the list from it, fills the grid and hides the loading layout. Taps on
 * grid cells record one selected position. The toolbar's Done text sends that position's icon
 * name, the "menuid" argument and the folder through a second controller call, named for
 * updateMenuIcon.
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AdminMenuIconGridAdapter;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.model.AdminIconGridModel;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.util.List;

public class AdminIconsGrid extends BaseFragment {

    private GridView lvIconGrid;
    private List<AdminIconGridModel> mCategories;
    private LinearLayout llLoadingLayout;
    /**
     * Index into mCategories of the chosen icon; -1 means nothing has been picked yet, which the
     * Done handler checks before saving.
     */
    private int mSelectedIcon = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_icon_grid,null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the toolbar's home (up) item.
        setHasOptionsMenu(true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // prepareViews runs before fetchCategories so that lvIconGrid and llLoadingLayout are
        // assigned before updateIconGrid uses them.
        prepareViews();
        fetchCategories();
        prepareToolBar();
    }

    private void fetchCategories() {
        // Requires a "foldername" string in the arguments; the "updateIconGrid" string names the
        // method below, which takes the controller and reads its mIconGridCategories.
        new UserController(mActivity, "updateIconGrid").fetchIconGrid(getArguments().getString("foldername"));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mActivity.popFragments();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void prepareToolBar(){

        final Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);
        TextView mTitle = (TextView)getView().findViewById(R.id.simple_toolbar_tv_title);
        TextView mRightText = (TextView)getView().findViewById(R.id.donetv);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSelectedIcon is only set by a grid tap, so when it is not -1 it is a position
                // in the same list the grid was built from.
                if(mSelectedIcon!=-1){
                    new UserController(mActivity,"updateMenuIcon").updateAdminMenuIcon(getArguments().getInt("menuid"), getArguments().getString("foldername"),
                            mCategories.get(mSelectedIcon).getName());
                }
                else{
                    Toast.makeText(mActivity, "Please select an icon.", Toast.LENGTH_LONG).show();
                }
            }
        });
        mTitle.setText(getArguments().getString("name"));
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageButton navButtonView = AppUtility.getNavButtonView(toolbar);
        if (navButtonView != null) {
            Drawable d = navButtonView.getDrawable();
            // The header colour is a colour string from shared preferences; Color.parseColor
            // throws IllegalArgumentException if it cannot be parsed.
            d.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(d);


        }
    }

    public void updateMenuIcon(Object s){
        Toast.makeText(mActivity, "Icon updated successfully", Toast.LENGTH_LONG).show();
        // Pops two fragments, so after a successful save the user lands two screens back rather
        // than on the previous one.
        mActivity.popFragments();
        mActivity.popFragments();
    }

    public void updateIconGrid(Object s){
        // Replaces the list reference; the click handler and the Done handler both index this
        // list.
        mCategories = ((UserController)s).mIconGridCategories;
        final AdminMenuIconGridAdapter iconCategoriesAdapter = new AdminMenuIconGridAdapter(mActivity,mCategories);
        lvIconGrid.setAdapter(iconCategoriesAdapter);
        lvIconGrid.setVisibility(View.VISIBLE);
        llLoadingLayout.setVisibility(View.GONE);
        lvIconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Marks the tapped item and clears every other one, so one item is selected at a
                // time. For example, tapping position 2 of 5 sets item 2, clears items 0, 1, 3 and
                // 4, and then the adapter redraws all cells.
                mCategories.get(position).setSelected(true);
                for(int j = 0;j<mCategories.size();j++){
                    if(j!=position){
                        mCategories.get(j).setSelected(false);
                    }
                }
                mSelectedIcon = position;
                iconCategoriesAdapter.notifyDataSetChanged();
            }
        });

    }

    private void prepareViews() {
        lvIconGrid = (GridView)getView().findViewById(R.id.categoriesiconlv);
        llLoadingLayout = (LinearLayout) getView().findViewById(R.id.fragment_people_ll_loading);
        ProgressWheel progressWheel = (ProgressWheel) getView().findViewById(R.id.loadingprogressbar);
        progressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }

}
