/*
 * Shows the list of apps the user can switch to and opens the chosen one. prepareViews builds the
 * screen and requests the list for the stored school code through a UserController. Results come
 * back through the public methods mobileApps, updateSearchedEvents, createAppsSession and
 * createAppsSessionForOtp, whose names match the strings given to each controller. Tapping an app
 * stores its id, then opens the email screen when its otp value is 1 or 2, and the login screen
 * otherwise. A search bar, opened from the menu or the search icon, asks the server for matches
 * and shows them in place of the full list. Closing the bar puts the full list in mobileAppList
 * back.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.SwitchListAdapter;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.model.MobileAppList;
import com.cytalin.campusgroupsapp.stickyheaderlist.StickyListHeadersListView;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.DialogProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.util.List;

public class SwitchFragment extends BaseFragment {

    private StickyListHeadersListView lvAppsData;

    /**
     * mobileAppList keeps the full fetched list; toggleSearchBar restores it. mSearchMobileList
     * holds only the latest search result.
     */
    private List<MobileAppList> mobileAppList, mSearchMobileList;
    private UserController mPendingSearchController;
    private TextView tvHeader, tvLogout, tvNoData;
    private EditText etSearchView;
    private ImageView ivDeleteSearchText;
    private LinearLayout lvProgressBar;
    private LinearLayout loadingPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout params are not applied against the
        // container.
        return inflater.inflate(R.layout.activity_switchapp, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // prepareViews calls getView(), which is only non-null once onCreateView has returned, so
        // it runs here rather than in onCreateView.
        prepareViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Does the same thing as the search icon. Other items return false so other handlers
            // can take them.
            case R.id.menu_events_search:
                toggleSearchBar();
                return true;

            default:
                return false;
        }
    }

    private void fetchAppsData(String schoolCode) {
        // "mobileApps" matches the public callback below, which casts its argument back to
        // UserController.
        UserController controller = new UserController(mActivity, "mobileApps");
        controller.fetchSwitchAppsList(schoolCode, false, false);
    }

    public void mobileApps(Object object) {
        // The loading page is hidden before the result is checked, so a null list leaves an empty
        // list with no message.
        loadingPage.setVisibility(View.GONE);
        UserController userController = (UserController) object;
        if (userController.mobileAppList != null) {
            mobileAppList = userController.mobileAppList;
            if (mobileAppList != null) {
                SwitchListAdapter switchListAdapter = new SwitchListAdapter(mActivity, mobileAppList);
                lvAppsData.setAdapter(switchListAdapter);

                // The listener reads the tapped row's own app (of the full list or of the search
                // results) and saves its id to preferences before it navigates.
                lvAppsData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        MobileAppList app = (MobileAppList) parent.getItemAtPosition(position);
                        AppSharedPreferences.getInstance(mActivity).setApp_ID(app.getApp_id());
                        // otp 1 or 2 opens the email screen with the app name, the otp value and
                        // fromSwitchApp=true. This fragment stays on the back stack. Any other
                        // value hands the whole entry to the login screen.
                        if (app.getOtp() == 1 || app.getOtp() == 2) {
                            Intent intent = new Intent(mActivity, GroupmentEmailActivity.class);
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("appname", app.getSchool_name());
                            dataBundle.putInt("otp", app.getOtp());
                            dataBundle.putBoolean("fromSwitchApp", true);
                            intent.putExtras(dataBundle);
                            startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        } else {
                            Navigator.getInstance().navigateToLoginScreen(mActivity, app, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Only the first entry is used. saveMobileAppValues is called with index 0 even when appLists
     * is still null.
     */
    public void createAppsSession(Object object) {
        UserController userController = (UserController) object;
        List<MobileAppList> appLists = null;
        if (userController.mobileAppList != null) {
            appLists = userController.mobileAppList;
        }
        AppUtility.saveMobileAppValues(mActivity, appLists, 0);

        if (appLists != null) {
            if (appLists.get(0).getOtp() == 1 || appLists.get(0).getOtp() == 2) {
                Intent intent = new Intent(mActivity, GroupmentEmailActivity.class);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("appname", appLists.get(0).getSchool_name());
                dataBundle.putInt("otp", appLists.get(0).getOtp());
                intent.putExtras(dataBundle);
                // CLEAR_TASK together with NEW_TASK starts the email screen in a fresh task with
                // no earlier activities. Unlike the item-click path, it carries no fromSwitchApp
                // flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                mActivity.finish();
                mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                Navigator.getInstance().navigateToLoginScreen(mActivity, appLists.get(0), false);
            }
        }
    }

    private void callMobileCgAppsWS() {
        UserController controller = new UserController(mActivity, "createAppsSession");
        controller.createAppsSession();
    }

    private void prepareViews() {
        tvHeader = (TextView) getView().findViewById(R.id.headertv);
        // In the toolbar popup the layout creates the fragment, with no arguments: the header
        // then keeps the layout's text.
        if (getArguments() != null)
            tvHeader.setText(getArguments().getString("header"));

        tvLogout = (TextView) getView().findViewById(R.id.logouttv);
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise. The
        // same header color also tints the search icon and both progress wheels.
        tvLogout.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));

        lvAppsData = (StickyListHeadersListView) getView().findViewById(R.id.applist);
        fetchAppsData(AppSharedPreferences.getInstance(mActivity).getSchoolCode());

        tvLogout.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) getView().findViewById(R.id.backiv);
        imageView.setVisibility(View.GONE);

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserController userController = new UserController(mActivity, "updateLogoutStatus");
                // The controller named "updateLogoutStatus" is passed to the confirm dialog. This
                // fragment does nothing more after logout.
                DialogProvider.getInstance().showLogoutConfirmDialog(mActivity, userController);

            }
        });


        loadingPage = (LinearLayout) getView().findViewById(R.id.fragment_home_ll_loading_posts);
        ImageView ivToggleSearch = (ImageView) getView().findViewById(R.id.searchiv);

        ivToggleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearchBar();
            }
        });

        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        // Only the icon tint is guarded. If it fails, the stack trace is printed and the icon
        // keeps its layout image.
        try {
            Drawable d = getResources().getDrawable(R.drawable.searchbar_icon);
            d.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), mMode);
            ivToggleSearch.setImageDrawable(d);
        } catch (Exception e) {
            e.printStackTrace();
        }

        etSearchView = (EditText) getView().findViewById(R.id.common_searchview_et_search);
        ivDeleteSearchText = (ImageView) getView().findViewById(R.id.common_searchview_iv_delete);
        lvProgressBar = (LinearLayout) getView().findViewById(R.id.fragment_events_ll_loading_events);
        tvNoData = (TextView) getView().findViewById(R.id.nodatatv);
        ProgressWheel progressWheel = (ProgressWheel) getView().findViewById(R.id.customprogresswheel);
        progressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));

        //Set color header of progress dialog
        progressWheel = (ProgressWheel) getView().findViewById(R.id.progresswheel);
        progressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));


        ivDeleteSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchView.setText("");
            }
        });

        // The keyboard search key runs the same search and hides the keyboard. Any other action
        // returns false so the default handling still happens.
        etSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    triggerSearch();
                    AppUtility.controlKeyboard(mActivity, false);
                    handled = true;
                }
                return handled;
            }
        });

        etSearchView.setHint(R.string.searchapps);
        etSearchView.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check uses the raw text, spaces included. triggerSearch checks again after
            // stripping them: "a b" (3) calls it but strips to "ab" (2) and sends nothing, while
            // "a b c" strips to "abc" (3) and sends. Every later keystroke sends a new request.
            if (s.toString().length() > 2) {
                triggerSearch();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The delete icon shows whenever any text is present, even a single space.
            if (s.toString().length() > 0) {
                ivDeleteSearchText.setVisibility(View.VISIBLE);

            } else {
                ivDeleteSearchText.setVisibility(View.GONE);
            }
        }

    };

    private void triggerSearch() {
        String searchText = etSearchView.getText().toString();
        // All whitespace is removed, not just the ends, so "new york" is sent as "newyork".
        searchText = searchText.replaceAll("\\s+", "");
        if (searchText.trim().length() > 2) {
            // The progress bar replaces both the list and the no-data text until
            // updateSearchedEvents answers.
            lvProgressBar.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            lvAppsData.setVisibility(View.GONE);
            UserController controller = new UserController(mActivity, "updateSearchedEvents");
            mPendingSearchController = controller;
            controller.getAppSearchList(searchText.trim());
        }
    }

    /**
     * A null result and an empty one are handled the same way: the progress bar is hidden and only
     * the no-data text shows.
     */
    public void updateSearchedEvents(Object object) {
        UserController controller = (UserController) object;
        if (controller != mPendingSearchController) {
            return;
        }
        mSearchMobileList = controller.searchMobileAppsList;
        if (mSearchMobileList != null) {
            if (!mSearchMobileList.isEmpty()) {
                lvProgressBar.setVisibility(View.GONE);
                tvNoData.setVisibility(View.GONE);
                lvAppsData.setVisibility(View.VISIBLE);
                SwitchListAdapter switchListAdapter = new SwitchListAdapter(mActivity, mSearchMobileList);
                lvAppsData.setAdapter(switchListAdapter);

            } else {
                lvProgressBar.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                lvAppsData.setVisibility(View.GONE);
            }
        } else {
            lvProgressBar.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            lvAppsData.setVisibility(View.GONE);
        }
    }

    /**
     * Closing clears the text, which fires the watcher: the delete icon hides and length 0 starts
     * no search. It then hides the keyboard and, if the first fetch has returned, shows the full
     * list again. Opening focuses the field and asks for the keyboard.
     */
    private void toggleSearchBar() {
        lvProgressBar.setVisibility(View.GONE);
        if (etSearchView.getVisibility() == View.VISIBLE) {
            etSearchView.setVisibility(View.GONE);
            mPendingSearchController = null;
            ivDeleteSearchText.setVisibility(View.GONE);
            lvAppsData.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            etSearchView.setText("");
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etSearchView.getWindowToken(), 0);


            if (mobileAppList != null) {
                SwitchListAdapter switchListAdapter = new SwitchListAdapter(mActivity, mobileAppList);
                lvAppsData.setAdapter(switchListAdapter);
            }
        } else {
            etSearchView.setVisibility(View.VISIBLE);
            etSearchView.setFocusable(true);
            tvNoData.setVisibility(View.GONE);
            etSearchView.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(etSearchView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void callMobileAppsWS(String baseUrl, String appCode, String appId) {
        UserController controller = new UserController(mActivity, "createAppsSessionForOtp");
        controller.callSessionAppsWS(baseUrl, appCode, appId, true);
    }

    /**
     * Same as createAppsSession, except the email screen opens on top of the current task, and
     * this activity is not finished and gets no transition.
     */
    public void createAppsSessionForOtp(Object object) {
        UserController userController = (UserController) object;
        List<MobileAppList> appLists = null;
        if (userController.mobileAppList != null) {
            appLists = userController.mobileAppList;
        }
        AppUtility.saveMobileAppValues(mActivity, appLists, 0);

        if (appLists != null) {
            if ((appLists.get(0).getOtp() == 1 || appLists.get(0).getOtp() == 2)) {
                Intent intent = new Intent(mActivity, GroupmentEmailActivity.class);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("appname", appLists.get(0).getSchool_name());
                dataBundle.putInt("otp", appLists.get(0).getOtp());
                intent.putExtras(dataBundle);
                startActivity(intent);
            } else {
                Navigator.getInstance().navigateToLoginScreen(mActivity, appLists.get(0), false);
            }
        }
    }

}
