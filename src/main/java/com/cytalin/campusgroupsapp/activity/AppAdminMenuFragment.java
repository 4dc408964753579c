/*
 * Loads the admin menu from the server into a sticky-header list and turns each tapped row into an
 * action chosen by the row's type string: opening another fragment, a colour picker, a share
 * chooser, the photo chooser or a popup. Each UserController is created with the name of one of
 * the public handlers below, and each handler reads its result fields back from the UserController
 * it is passed. The colour flow spans two calls: the picker stores selectedColor, and
 * changeAppColor later writes it to preferences only if the server reports success. The header
 * colour kept in AppSharedPreferences tints the status bar, toolbar icon and picker.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AdminHeadersAdapter;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.model.AdminChangColorModel;
import com.cytalin.campusgroupsapp.model.AppAdminModel;
import com.cytalin.campusgroupsapp.model.AppBuilderModel;
import com.cytalin.campusgroupsapp.stickyheaderlist.StickyListHeadersListView;
import com.cytalin.campusgroupsapp.utils.AmbilWarnaDialog;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.util.List;

/**
 * fragment showing the app admin menu
 *
 */
public class AppAdminMenuFragment extends BaseFragment {

    private StickyListHeadersListView lvAppAdmin;
    private LinearLayout llLoading;
    private TextView tvNoData;
    /**
     * Stays null until a non-empty menu arrives, which is why changeAppColor checks it before
     * refreshing.
     */
    private AdminHeadersAdapter appAdminMenuAdapter;
    /**
     * Hex text from Integer.toHexString with no leading '#' and null until a colour is picked; for
     * example opaque red 0xFFFF0000 becomes "ffff0000", later saved as "#ffff0000", which
     * Color.parseColor reads as ARGB.
     */
    private String selectedColor;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Without this the fragment would not receive the home item in onOptionsItemSelected.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The null parent means the root's layout params from the XML are not applied.
        return inflater.inflate(R.layout.app_admin_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up before the menu request because updateAdminMenu writes to llLoading,
        // lvAppAdmin and tvNoData.
        prepareViews();
        getAdminMenu();
        prepareToolBar();

    }

    private void prepareToolBar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);

        TextView tvScreenTitle = (TextView) getView().findViewById(R.id.simple_toolbar_tv_title);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);

        // Only a non-empty "title" argument replaces the title text; otherwise the layout's own
        // text stays.
        if (getArguments() != null && getArguments().getString("title") != null && !getArguments().getString("title").equalsIgnoreCase("")) {
            tvScreenTitle.setText(getArguments().getString("title"));
        }

        // Status 1 wires a drawer toggle; any other value shows the bottom menu, which requires
        // the host activity to be a LandingPageActivity or the cast fails.
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
            ActionBarDrawerToggle drawerToggle = mActivity.setDrawerToggleListener(toolbar);
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setHomeButtonEnabled(true);
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            // syncState is skipped when the activity returns no toggle.
            if (drawerToggle != null) {
                drawerToggle.syncState();
            }
        } else {
            ((LandingPageActivity) getActivity()).showBottomMenu();
        }

        /**
         * To change the color of navigation button
         */
        ImageButton navButton = AppUtility.getNavButtonView(toolbar);
        // The toolbar may have no navigation button; when present, SRC_ATOP keeps the icon's shape
        // but paints it in the header colour, so rerunning this method after a colour change
        // repaints it.
        if (navButton != null) {
            Drawable navigationIcon = navButton.getDrawable();
            navigationIcon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(navigationIcon);
        }
        /**
         * end to change the color of navigaion button
         */
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home pops this fragment off the activity's stack instead of using default up
                // navigation.
                mActivity.popFragments();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * To get admin Menu item
     */
    private void getAdminMenu() {
        // The reply is delivered to updateAdminMenu.
        new UserController(mActivity, "updateAdminMenu")
                .getAdminMenu();
    }

    /**
     * update app admin menu loaded from server
     *
     * @param data controller holding the admin menu list
     */
    public void updateAdminMenu(Object data) {

        // The spinner is hidden whether or not items came back.
        llLoading.setVisibility(View.GONE);
        final List<AppAdminModel> appAdminList = ((UserController) data).appAdminList;

        // A null or empty list shows the no-data text and installs no click listener.
        if (appAdminList != null && !appAdminList.isEmpty()) {
            lvAppAdmin.setVisibility(View.VISIBLE);
            appAdminMenuAdapter = new AdminHeadersAdapter(mActivity, appAdminList);
            lvAppAdmin.setAdapter(appAdminMenuAdapter);

            lvAppAdmin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Types are matched ignoring case, in order; any type not listed falls through
                    // to the "not available" toast.
                    if (appAdminList.get(position).getType().equalsIgnoreCase("admin_user")) {
                        Bundle bundleForAdminMenuItem = new Bundle();
                        bundleForAdminMenuItem.putString("title", appAdminList.get(position).getName());
                        AdminFragment adminFragment = new AdminFragment();
                        adminFragment.setArguments(bundleForAdminMenuItem);
                        mActivity.pushFragments(mActivity.mCurrentTab, adminFragment, false, true);
                    } else if (appAdminList.get(position).getType().equalsIgnoreCase("app_color")) {
                        // The picker opens on the current header colour.
                        AmbilWarnaDialog dialog = new AmbilWarnaDialog(mActivity,
                                Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
                                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                                    @Override
                                    public void onOk(AmbilWarnaDialog dialog, int color) {
                                        // Kept in the field because the server reply arrives in
                                        // changeAppColor, which needs the picked value to save it.
                                        selectedColor = Integer.toHexString(color);
                                        Log.e("Color", "" + Integer.toHexString(color));
                                        // set color here
                                        new UserController(mActivity, "changeAppColor")
                                                .changeAppColor(Integer.toHexString(color));
                                    }

                                    @Override
                                    public void onCancel(AmbilWarnaDialog dialog) {

                                    }
                                });

                        dialog.show();
                    } else if (appAdminList.get(position).getType().equalsIgnoreCase("invite")) {
                        // Invite is handed to the activity's contacts-permission check along with
                        // the row's name.
                        mActivity.checkContactsPermission(appAdminList.get(position).getName());
                    } else if (appAdminList.get(position).getType().equalsIgnoreCase("plans")) {
                        MenuWebviewFragment menuWebviewFragment = new MenuWebviewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", appAdminList.get(position).getUrl());
                        bundle.putString("name", appAdminList.get(position).getName());
                        menuWebviewFragment.setArguments(bundle);
                        mActivity.pushFragments(mActivity.mCurrentTab, menuWebviewFragment, false, true);
                    } else if (appAdminList.get(position).getType().equalsIgnoreCase("app_builder")) {
                        // App builder shows a popup with only the row's icon, mode 0 and empty
                        // texts.
                        AppUtility.customPopUp(mActivity, appAdminList.get(position).getIconUrl(), 0, "", ""
                                , "");
                    } else if (appAdminList.get(position).getType().equalsIgnoreCase("menu")) {
                        AdminEditMenuFragment adminEditMenuFragment = new AdminEditMenuFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("name", appAdminList.get(position).getName());
                        adminEditMenuFragment.setArguments(bundle);
                        mActivity.pushFragments(mActivity.mCurrentTab, adminEditMenuFragment, false, true);
                    } else if (appAdminList.get(position).getType().equalsIgnoreCase("share")) {
                        // The row's url field is what gets shared, as plain text.
                        String appShareTitle = appAdminList.get(position).getUrl();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, appShareTitle);
                        startActivity(Intent.createChooser(shareIntent, "Choose"));
                    } else if (appAdminList.get(position).getType().equalsIgnoreCase("logo_upload")) {
                        // onActivityResult below reads a chosen image path for request code 1 and
                        // uploads it.
                        Navigator.getInstance().navigateToPhotoChooser(mActivity);
                    } else {
                        Toast.makeText(mActivity, "Menu not available yet.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            tvNoData.setVisibility(View.VISIBLE);

        }
    }

    /**
     * change app color
     *
     * @param data controller holding the color change result
     */
    public void changeAppColor(Object data) {
        // The catch absorbs a null or empty result list (get(0) fails) and a malformed colour
        // string thrown from prepareToolBar.
        try {
            List<AdminChangColorModel> adminChangColorModel = ((UserController) data).adminChangColorModel;
            if (adminChangColorModel.get(0).isSuccess()) {
                // Nothing changes locally unless the first result reports success and popup equals
                // 1; success with any other popup value is silent.
                if (adminChangColorModel.get(0).getPopup() == 1) {
                    // Saved with '#' so every later Color.parseColor call can read it.
                    AppSharedPreferences.getInstance(mActivity).setHeaderColor(

                            "#" + selectedColor);
                    // Redraws the existing rows without reloading the menu.
                    if (appAdminMenuAdapter != null) {
                        appAdminMenuAdapter.notifyDataSetChanged();
                    }

                    // Updates the side menu's colour in the hosting activity.
                    mActivity.updateSidemnuColor();

                    // Reruns the toolbar setup so the navigation icon is re-tinted with the newly
                    // saved colour.
                    prepareToolBar();

                    // Shows the server's confirmation using the first result's icon, message,
                    // title and button label.
                    AppUtility.customPopUp(mActivity, adminChangColorModel.get(0).getIconUrl(), 1, adminChangColorModel.get(0).getMessage(), adminChangColorModel.get(0).getTitle()
                            , adminChangColorModel.get(0).getButtonLabel());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * send Link
     *
     * @param data controller holding the app builder result
     */
    public void sendAppBuilderLink(Object data) {

        // Unlike the other handlers there is no try block; a null or empty list simply shows
        // nothing.
        List<AppBuilderModel> appBuilderModels = ((UserController) data).appBuilderModels;

        if (appBuilderModels != null && !appBuilderModels.isEmpty()) {
            // Passes the first model's fields with mode -1.
            AppUtility.customPopUp(mActivity, appBuilderModels.get(0).getIconUrl(), -1, appBuilderModels.get(0).getMessage(), appBuilderModels.get(0).getTitle()
                    , appBuilderModels.get(0).getButtonLabel());
        }
    }

    /**
     * Initializes the views control
     */
    private void prepareViews() {

        llLoading = (LinearLayout) getView().findViewById(R.id.fragment_loading_layout);
        tvNoData = (TextView) getView().findViewById(R.id.nodatatv);
        lvAppAdmin = (StickyListHeadersListView) getView().findViewById(R.id.adminmenilistlv);

        // The status bar takes the header colour once, when views are set up.
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK and a non-null "ImagePath" starts an upload; code 1 with
        // any other result does nothing, and every other request code shows the error toast.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String imagePath = data.getStringExtra("ImagePath");
                if (imagePath != null) {
                    uploadImage(imagePath);
                }
            }
        } else {
            Toast.makeText(mActivity, "Something went wrong, try after sometime", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Upload image on server
     *
     * @param imagePath
     */
    private void uploadImage(String
                                     imagePath) {
        // The reply is delivered to updateAppIcon.
        new UserController(mActivity, "updateAppIcon")
                .uploadPostImageOnServer(imagePath);

    }


    /**
     * update app icon
     *
     * @param data controller holding the icon upload result
     */
    public void updateAppIcon(Object data) {
        try {
            List<AdminChangColorModel> adminChangColorModel = ((UserController) data).adminChangColorModel;
            // Same success and popup == 1 checks as changeAppColor, but only a popup is shown; no
            // local state changes.
            if (adminChangColorModel.get(0).isSuccess()) {
                if (adminChangColorModel.get(0).getPopup() == 1) {
                    AppUtility.customPopUp(mActivity, adminChangColorModel.get(0).getIconUrl(), 1, adminChangColorModel.get(0).getMessage(), adminChangColorModel.get(0).getTitle()
                            , adminChangColorModel.get(0).getButtonLabel());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
