/*
 * Lists a school's maps and opens the one tapped. On first creation it inflates its layout and
 * asks UserController for the maps, naming updateMaps as the method that receives the controller.
 * That callback fills mMapsData and attaches the list adapter and click listener. A tap on an
 * entry of type web pushes a MenuWebviewFragment for its URL, while any other non-null type pushes
 * a MapsDetailFragment with the whole entry. On the toolbar, bottom-menu status 0 shows the bottom
 * menu and status 1 sets up a drawer toggle.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.MapsAdapter;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.model.MapsData;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

public class MapsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View vRootView;
    private ListView lvMaps;
    private LinearLayout llLoading;
    private TextView tvNoMaps;
    private MapsData mMapsData;
    /**
     * Keeps onCreate from re-inflating and re-fetching when the same instance is created again;
     * the toolbar is still rebuilt each time.
     */
    private boolean isInitialized;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        if (!isInitialized) {
            prepareViews();
            isInitialized = true;
        }
        prepareToolBar();
        mActivity.googleAnalytics("Maps Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the root built in onCreate instead of inflating into the given container.
        return vRootView;
    }

    private void prepareViews() {
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_maps, null);
        lvMaps = (ListView) vRootView.findViewById(R.id.fragment_maps_lv_maps);
        llLoading = (LinearLayout) vRootView.findViewById(R.id.fragment_maps_ll_loading_maps);
        tvNoMaps = (TextView) vRootView.findViewById(R.id.fragment_maps_tv_no_maps);

        // The fetch starts as soon as the views exist; the list stays empty until updateMaps runs.
        retrieveMaps();

    }

    private void prepareToolBar() {
        Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);

        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0)
            ((LandingPageActivity) getActivity()).showBottomMenu();

        TextView tvTitle = (TextView) vRootView.findViewById(R.id.toolbar_tv_title);

        // A missing or empty title keeps the layout's default text.
        if (getArguments().getString("title") != null && !getArguments().getString("title").equalsIgnoreCase("")) {
            tvTitle.setText(getArguments().getString("title"));
        }

        // Status 1 wires the drawer toggle to this toolbar, and syncState makes the toggle icon
        // match the drawer's current state.
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
            // Initialize drawer toggle
            ActionBarDrawerToggle drawerToggle = mActivity.setDrawerToggleListener(toolbar);

            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setHomeButtonEnabled(true);
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            drawerToggle.syncState();
        }

        // When the toolbar has a navigation icon, it is tinted with the stored header color;
        // SRC_ATOP keeps the icon's shape and replaces its color.
        final ImageButton toolbarButton = AppUtility.getNavButtonView(toolbar);

        if (toolbarButton != null) {
            Drawable drawable = toolbarButton.getDrawable();
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }
    }

    private void retrieveMaps() {
        new UserController(mActivity, "updateMaps").retrieveMaps();
    }

    public void updateMaps(Object object) {
        mMapsData = ((UserController) object).mMapsData;
        // A null result leaves the list as it was, and so does a result whose mapsList is null.
        if (mMapsData != null) {
            populateMapsListing();
        }
    }

    private void populateMapsListing() {
        if (mMapsData.mapsList != null) {
            MapsAdapter mapsAdapter = new MapsAdapter(mActivity, mMapsData.mapsList);
            lvMaps.setAdapter(mapsAdapter);
            // The click listener is attached only alongside a non-null list, so onItemClick can
            // index mMapsData.mapsList without a null check.
            lvMaps.setOnItemClickListener(this);
        }
    }

    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

        // Entries with a null type do nothing when tapped, and type is compared with web without
        // regard to case. The web fragment gets the entry's url and name, while the detail
        // fragment gets the entry itself plus its name as the title.
        if (mMapsData.mapsList.get(position).type != null) {

            if (mMapsData.mapsList.get(position).type.equalsIgnoreCase("web")) {
                MenuWebviewFragment mf = new MenuWebviewFragment();
                Bundle b = new Bundle();
                b.putString("url", mMapsData.mapsList.get(position).mapUrl);
                b.putString("name", mMapsData.mapsList.get(position).name);
                mf.setArguments(b);
                mActivity.pushFragments(mActivity.mCurrentTab, mf, false, true);
            } else {
                MapsDetailFragment mf = new MapsDetailFragment();
                Bundle b = new Bundle();
                b.putSerializable("MapData", mMapsData.mapsList.get(position));
                b.putString("title", mMapsData.mapsList.get(position).name);
                mf.setArguments(b);
                mActivity.pushFragments(mActivity.mCurrentTab, mf, true, true);
            }

        }
    }
}
