/*
 * Builds the side navigation drawer: an expandable menu, a profile header with name, graduation
 * year and photo, an ad footer image and a QR scanner shortcut. Its content comes from the
 * fragment arguments (menu headers, sub-button map, selection flags, username, graduation year,
 * image paths). These are read in onActivityCreated, after onCreateView has inflated the layout.
 * Menu, profile, footer and QR taps are forwarded to the hosting LandingPageActivity, so the
 * fragment has to be attached to that activity.
 */
package com.cytalin.campusgroupsapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.SideMenuListAdapter;
import com.cytalin.campusgroupsapp.customview.CircularImageView;
import com.cytalin.campusgroupsapp.model.MenuSubButtons;
import com.cytalin.campusgroupsapp.model.MobileMenuButtons;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.HashMap;
import java.util.List;

public class NavigationFragment extends BaseFragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Built from the three argument collections. onGroupClick indexes the same header list, so
     * list view group positions match positions in menuHeaderList.
     */
    private SideMenuListAdapter sideMenuListAdapter;

    private HashMap<Integer, Boolean> selectionValues;

    private HashMap<String, List<MenuSubButtons>> menuListHashMap;

    private List<MobileMenuButtons> menuHeaderList;

    private ExpandableListView elvSideMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; all view lookups happen later in onActivityCreated through
        // getView().
        return inflater.inflate(R.layout.leftnav_bottom, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any failure during setup, such as a null arguments bundle or a failed cast, is printed
        // and the remaining steps are skipped, which leaves the menu only partly wired.
        try {
            elvSideMenu = (ExpandableListView) getView().findViewById(R.id.navigation_menu_lv_slidermenu);
            // The creator of the fragment must put these three serialized collections into the
            // arguments under these keys; a missing key yields null, which is handed to the
            // adapter as is.
            menuHeaderList = (List<MobileMenuButtons>) getArguments().getSerializable("menuHeaderList");
            menuListHashMap = (HashMap<String, List<MenuSubButtons>>) getArguments().getSerializable("menuListHashMap");
            selectionValues = (HashMap<Integer, Boolean>) getArguments().getSerializable("selectionValues");
            sideMenuListAdapter = new SideMenuListAdapter(getActivity(), menuHeaderList, menuListHashMap, selectionValues);
            // The stored selected group is used as a list index, so the group is expanded only
            // when that index lies within the list.
            int selectedGroup = AppSharedPreferences.getInstance(getActivity()).getSelectedGroup();
            if (menuHeaderList != null && selectedGroup >= 0 && selectedGroup < menuHeaderList.size()) {
                // The expanded flag is set on the model before setAdapter, so the adapter sees the
                // stored group as expanded on its first draw. Example: a stored 2 with five
                // headers expands the third header, while a stored 5 or -1 expands nothing.
                menuHeaderList.get(selectedGroup).setExpanded(true);
            }
            elvSideMenu.setAdapter(sideMenuListAdapter);
            elvSideMenu.setOnGroupClickListener(this);
            elvSideMenu.setOnChildClickListener(this);
            getView().findViewById(R.id.navigation_menu_ll_profile_container)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ((LandingPageActivity) getActivity()).navigateToProfileDetail();
                        }
                    });


            TextView tvName = (TextView) getView().findViewById(R.id.navigation_menu_tv_name);

            TextView tvYearOfGraduation = (TextView) getView().findViewById(R.id.navigation_menu_tv_yearofgraduation);

            tvName.setText(getArguments().getString("username"));
            tvYearOfGraduation.setText(getArguments().getString("yog"));

            CircularImageView ivProfileImage = (CircularImageView) getView().findViewById(R.id.navigation_menu_iv_profile_image);

            final ImageView ivFooterImage = (ImageView) getView().findViewById(R.id.navigation_menu_tv_logout);


            if (getArguments().getString("adimage") == null || getArguments().getString("adimage").equalsIgnoreCase("")) {
                ivFooterImage.setVisibility(View.GONE);
            } else {
                ivFooterImage.setVisibility(View.VISIBLE);
            }
            // UrlProvider builds the ad image URL from the adimage argument, and Universal Image
            // Loader loads it asynchronously into the footer view.
            ImageLoader.getInstance().displayImage(UrlProvider.getInstance().buildResourceUrl(getActivity(), getArguments().getString("adimage")), ivFooterImage);
            // The profile photo is loaded straight from imgpath without building a URL; when
            // imgpath is absent, the circular view keeps its layout default.
            if (getArguments().getString("imgpath") != null) {
                ImageLoader.getInstance().displayImage(getArguments().getString("imgpath"), ivProfileImage);
            }
            ivFooterImage.setVisibility(View.GONE);
            ivFooterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LandingPageActivity) getActivity()).ivFooterImageClick();
                }
            });

            ImageView ivQrCode = (ImageView) getView().findViewById(R.id.side_menu_qr_code_icon_iv);
            // The scanner is pushed onto the activity's current tab stack, with the two flags
            // passed to pushFragments as given.
            ivQrCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LandingPageActivity) getActivity()).pushFragments(((LandingPageActivity) getActivity()).mCurrentTab, new QRCodeScannerFragment(), false, true);
                }
            });
            ((LandingPageActivity) getActivity()).showBottomMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every child click goes to the activity along with its positions; returning false lets the
     * list view keep its default click handling.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ((LandingPageActivity) getActivity()).onChildClicks(parent, v, groupPosition, childPosition, id);
        return false;
    }

    /**
     * Headers of type menu_section are not forwarded to the activity. The method returns false for
     * every group, so the list view still expands or collapses it as usual.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (!menuHeaderList.get(groupPosition).getType().equals("menu_section"))
            ((LandingPageActivity) getActivity()).onGroupClicks(parent, v, groupPosition, id);
        return false;
    }
}
