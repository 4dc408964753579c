/*
 * Lists icon categories so an admin can pick one while choosing an icon for a menu entry.
 * onActivityCreated binds the views, asks a UserController tagged "updateCategories" for the
 * categories and then sets up the toolbar. updateCategories, whose name matches that tag, fills
 * the list, hides the loading view and wires up taps. A tap opens AdminIconsGrid with the
 * category's name and folder plus the "menuid" argument this fragment was given, so callers must
 * set that argument.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.IconCategoriesAdapter;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.model.IconCategoryModel;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.util.List;

public class AdminIconCategories extends BaseFragment {
    /**
     * Widgets
     */
    private ListView lvCategories;
    /**
     * Shown while the categories load, and hidden once updateCategories fills the list.
     */
    private LinearLayout llLoadingLayout;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.admin_icon_categories, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the up press.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound before the request so the reply has widgets to fill.
        prepareViews();
        fetchCategories();
        prepareToolBar();
    }

    private void fetchCategories() {
        UserController userController = new UserController(mActivity, "updateCategories");
        userController.fetchIconCategories();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                mActivity.popFragments();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void prepareToolBar() {
        Toolbar mToolbar = (Toolbar) getView().findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(mToolbar);
        TextView tvTitle = ((TextView) getView().findViewById(R.id.simple_toolbar_tv_title));
        tvTitle.setText("Categories");
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageButton navButtonView = AppUtility.getNavButtonView(mToolbar);
        if (navButtonView != null) {
            Drawable wrapDrawable = navButtonView.getDrawable();
            // Tints the up arrow in the header colour and sets it back as the navigation icon.
            wrapDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            mToolbar.setNavigationIcon(wrapDrawable);
        }
    }

    public void updateCategories(Object object) {
        // Kept final so the click listener below reads this same list; get(position) relies on it
        // matching the adapter's rows.
        final List<IconCategoryModel> mCategories = ((UserController) object).mIconCategories;
        IconCategoriesAdapter adapter = new IconCategoriesAdapter(mActivity, mCategories);
        // A new adapter is set on every reply.
        lvCategories.setAdapter(adapter);
        lvCategories.setVisibility(View.VISIBLE);
        llLoadingLayout.setVisibility(View.GONE);
        lvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("name", mCategories.get(position).getName());
                // Read from this fragment's arguments at tap time, passing on the id set by the
                // caller, e.g. AdminEditMenuFragment's Edit Icon choice.
                bundle.putInt("menuid", getArguments().getInt("menuid"));
                bundle.putString("foldername", mCategories.get(position).getFolder());
                AdminIconsGrid adminIconsGrid = new AdminIconsGrid();
                adminIconsGrid.setArguments(bundle);
                mActivity.pushFragments(mActivity.mCurrentTab, adminIconsGrid, true, true);
            }
        });
    }


    private void prepareViews() {
        lvCategories = (ListView) getView().findViewById(R.id.categorieslv);

        llLoadingLayout = (LinearLayout) getView().findViewById(R.id.fragment_people_ll_loading);
        ProgressWheel progressWheel = (ProgressWheel) getView().findViewById(R.id.loadingprogressbar);
        // Color.parseColor throws IllegalArgumentException if the stored header colour string
        // can't be parsed.
        progressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }
}
