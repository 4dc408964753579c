/*
 * Lets a student pick how their location is shared: hidden (mode "1"), city and country (mode "2",
 * with a profile-update or notify choice), or exact location (mode "3", for one of six durations).
 * On start the fragment builds its toolbar and rows, then asks UserController for the saved
 * settings; updateLocationSettings copies them into locationMode, duration and change_noti and
 * ticks the matching icons. Row clicks in onClick rewrite those three fields and switch between
 * three panels: the main list and two sub-lists. Tapping Done sends the three fields through
 * UserController. Back and the toolbar home button step from a sub-list to the main list before
 * leaving the screen.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.LocationSettingsModel;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

/**
 * A fragment that acts as its own click listener, so every tappable row and icon is routed through
 * the single onClick switch.
 */
public class LocationSettings extends BaseFragment implements View.OnClickListener {

    /**
     * Tappable rows: the three top-level choices, the two city sub-options and the six
     * exact-location durations.
     */
    private RelativeLayout rlHideMyLocation, rlShowCityandCountry,rlTFourHour,rlOneWeek,rlOneMOnth,rlAlways,rlShowExactLoc,rlNotify,rlTweleveHour,rlOneHour,rlUpdateProfileandCountry;
    /**
     * Check icons, one per row; each shows either icon_checked or icon_unchecked, and the code
     * keeps one ticked within each group.
     */
    private ImageView ivMyLocation,ivUpdateProfile,ivNotify,ivExactLoc,ivTfourHour,ivCityandCountry,ivOneHour,ivOneWeekHour,ivOneMonthHour,ivTwelveHour,ivAlways;
    /**
     * tvDone is hidden while a sub-list is open and shown again once a choice in it is made.
     */
    private TextView tvDone,tvToolbarTitle;
    /**
     * llLocationOptions is the main list, llLocationOptionsOne the city sub-list and
     * llLocationOptionsTwo the duration sub-list; at most one is set visible at a time by the
     * click and back handlers.
     */
    private LinearLayout llLocationOptionsOne,llLocationOptions,llLocationOptionsTwo;
    /**
     * The three values sent on Done. locationMode is "1", "2" or "3"; duration is "0" outside mode
     * "3"; change_noti is "1" only for the notify choice in mode "2".
     */
    private String locationMode,duration,change_noti;
    /**
     * Latest settings read from the controller in updateLocationSettings.
     */
    private LocationSettingsModel locationSettings;
    /**
     * Translated city-row label, kept so onClick can reuse it as the toolbar title for the city
     * sub-list.
     */
    private String displayMyCityStr;
    /**
     * Translated screen title, kept because several handlers restore the toolbar title to it, with
     * "Location Settings" as the fallback when it is empty.
     */
    private String locationSettingsStr;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the fragment framework attaches the returned
        // view itself.
        return inflater.inflate(R.layout.locationsettings_fragment, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that the toolbar home (up) item reaches onOptionsItemSelected below.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks on the host activity that this screen is open; onDestroy clears the flag.
        if (!mActivity.isLocation) {
            mActivity.isLocation = true;
        }

        // Order matters: the toolbar sets locationSettingsStr and tvToolbarTitle, prepareViews
        // binds the icons, and only then can the fetched settings be drawn onto those views.
        prepareToolBar();
        prepareViews();
        getLocationSettings();
        // The header color must be a string Color.parseColor accepts, such as "#RRGGBB"; the same
        // value also tints Done and the nav icon.
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }

    private void getLocationSettings(){
        // The string passed to the controller matches the name of the public
        // updateLocationSettings method below, which reads the controller's locationSettingsModel;
        // the student id comes from shared preferences.
        new UserController(mActivity, "updateLocationSettings").locationSettings(AppSharedPreferences.getInstance(mActivity).getStudentId(), true);
    }

    /**
     * Its name matches the string given to the controller on Done; it only pops the fragment stack
     * and so leaves this screen.
     */
    public void saveLocationSettings() {
        mActivity.popFragments();
    }

    /**
     * Takes the controller as Object and casts it, so anything other than a UserController fails
     * with ClassCastException.
     */
    public void updateLocationSettings(Object controller) {
        // If the model is null, none of the fields or icons below are changed and the three send
        // values keep whatever they held before.
        locationSettings = ((UserController) controller).locationSettingsModel;

        if (locationSettings != null) {

            // Each branch sets the three send values, the summary text on the host activity and
            // the three top-level ticks. Any location_more other than "3" or "2", including an
            // unexpected value, falls to the last branch and is treated as hidden.
            if (locationSettings.getLocation_more().equalsIgnoreCase("3")) {
                // duration takes the stored value and change_noti is "0", so pressing Done without
                // a new pick keeps the saved choice.
                locationMode = "3";
                duration = locationSettings.getDuration();
                change_noti = "0";

                // Summary text stored on the host activity for use outside this fragment.
                mActivity.locationSettingText = "Sharing my exact location";

                ivMyLocation.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivCityandCountry.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivExactLoc.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                // Both sub-lists are cleared first, so at most the one matching duration ends up
                // ticked.
                resetCityOptions();
                resetExactLocationOptions();
                // The duration strings compared here are the same literals onClick stores, so a
                // saved value round-trips to its icon. For example, "1 week" ticks ivOneWeekHour.
                // A value matching none of them leaves every duration unticked while duration
                // still holds it.
                if (locationSettings.getDuration().equalsIgnoreCase("1")){
                    ivOneHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                }else if (locationSettings.getDuration().equalsIgnoreCase("12")){
                    ivTwelveHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                }else if (locationSettings.getDuration().equalsIgnoreCase("24")){
                    ivTfourHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                }else if (locationSettings.getDuration().equalsIgnoreCase("1 week")){
                    ivOneWeekHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                }else if (locationSettings.getDuration().equalsIgnoreCase("1 month")){
                    ivOneMonthHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                }else if (locationSettings.getDuration().equalsIgnoreCase("1 Always")){
                    ivAlways.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                }

            } else if (locationSettings.getLocation_more().equalsIgnoreCase("2")) {
                // City mode has no duration, so "0" is sent for it.
                locationMode = "2";
                duration = "0";
                mActivity.locationSettingText = "Sharing my city";

                // Cleared before ticking one of the two city options below.
                resetCityOptions();
                resetExactLocationOptions();

                ivMyLocation.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivCityandCountry.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivExactLoc.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                // Only "0" (ignoring case) maps to the profile-update choice; any other value,
                // such as "2", is treated as notify and sends change_noti "1".
                if (locationSettings.getChange_notif().equalsIgnoreCase("0")) {
                    change_noti = "0";
                    ivUpdateProfile.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                    ivNotify.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));

                } else {
                    change_noti = "1";
                    ivNotify.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                    ivUpdateProfile.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                }

            } else {
                // Reached for location_more "1" and any unrecognised value; all three send values
                // are set to their hidden-mode defaults.
                locationMode = "1";
                duration = "0";
                change_noti = "0";
                mActivity.locationSettingText = "Not sharing my location";

                ivMyLocation.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivCityandCountry.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivExactLoc.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));

            }

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onActivityCreated so the host no longer treats this screen as
        // open.
        mActivity.isLocation = false;
    }

    /**
     * Prepare toolBar
     */
    private void prepareToolBar() {
        // Uses getView(), so it must run after onCreateView has returned a view, which holds in
        // onActivityCreated.
        Toolbar toolbar = getView().findViewById(R.id.locationsettings_toolbar);
        tvToolbarTitle = getView().findViewById(R.id.toolbar_tv_title);
        // getTranslationValue returns the translated text for the key, or an empty string that
        // leaves the layout's own text in place; the result is kept in a field because later
        // handlers reuse it.
        locationSettingsStr = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.locationsettings_locationsettings));
        if (!locationSettingsStr.isEmpty()) {
            tvToolbarTitle.setText(locationSettingsStr);
        }
        tvDone = getView().findViewById(R.id.donetv);
        // Done is colored with the school's header color, the same source used for the status bar
        // and nav icon.
        tvDone.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        tvDone.setOnClickListener(this);
        String doneStr = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.locationsettings_done));
        if (!doneStr.isEmpty()) {
            tvDone.setText(doneStr);
        }

        // The toolbar becomes the activity's action bar so the home arrow is delivered as
        // android.R.id.home; the built-in title is turned off because tvToolbarTitle shows the
        // title instead.
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The nav button can be null, for example when the toolbar has no navigation icon yet, and
        // tinting is then skipped.
        ImageButton imageButton = AppUtility.getNavButtonView(toolbar);
        if (imageButton != null) {
            Drawable d = imageButton.getDrawable();
            // SRC_ATOP recolors the icon's opaque pixels with the header color and keeps its
            // transparency; the tinted drawable is then set back as the nav icon.
            d.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(d);
        }
    }

    /**
     * Binds every row and icon, registers this fragment as their click listener, and applies
     * translated labels where all labels in a group are available.
     */
    private void prepareViews() {
        rlHideMyLocation = (RelativeLayout) getView().findViewById(R.id.hidemylocrl);
        rlShowCityandCountry = (RelativeLayout) getView().findViewById(R.id.showcitycountryrl);
        rlShowExactLoc = (RelativeLayout) getView().findViewById(R.id.showexactlocrl);
        rlUpdateProfileandCountry = (RelativeLayout) getView().findViewById(R.id.updateprofilerl);
        rlNotify = (RelativeLayout) getView().findViewById(R.id.notifyprofile);
        ivMyLocation = (ImageView) getView().findViewById(R.id.myloc_optionlist_row_layout_check);
        ivCityandCountry = (ImageView) getView().findViewById(R.id.city_country_optionlist_row_layout_check);
        ivExactLoc = (ImageView) getView().findViewById(R.id.exactloc_optionlist_row_layout_check);
        ivUpdateProfile = (ImageView) getView().findViewById(R.id.updateprofile_optionlist_row_layout_check);
        ivNotify = (ImageView) getView().findViewById(R.id.notifyprofile_optionlist_row_layout_check);
        ivOneHour = (ImageView) getView().findViewById(R.id.onehour_optionlist_row_layout_check);
        ivTwelveHour = (ImageView) getView().findViewById(R.id.twelvehour_optionlist_row_layout_check);
        ivTfourHour = (ImageView) getView().findViewById(R.id.tfourhour_optionlist_row_layout_check);
        ivOneWeekHour = (ImageView) getView().findViewById(R.id.oneweek_optionlist_row_layout_check);
        ivOneMonthHour = (ImageView) getView().findViewById(R.id.onemonth_optionlist_row_layout_check);
        ivAlways = (ImageView) getView().findViewById(R.id.always_optionlist_row_layout_check);
        // These three containers are the panels switched by onClick and handleBackPress.
        llLocationOptionsOne = (LinearLayout) getView().findViewById(R.id.locationsettingsoption1);
        llLocationOptions = (LinearLayout) getView().findViewById(R.id.locationoptionsll);
        llLocationOptionsTwo = (LinearLayout) getView().findViewById(R.id.locationsettingsoption2);
        rlOneHour = (RelativeLayout) getView().findViewById(R.id.onehourrl);
        rlTweleveHour = (RelativeLayout) getView().findViewById(R.id.twlevehourrl);
        rlTFourHour = (RelativeLayout) getView().findViewById(R.id.tfourhourprofile);
        rlOneWeek = (RelativeLayout) getView().findViewById(R.id.oneweekprofile);
        rlAlways = (RelativeLayout) getView().findViewById(R.id.alwaysprofile);
        rlOneMOnth = (RelativeLayout) getView().findViewById(R.id.onemonthprofile);

        // Both the duration rows and their check icons are registered, so a tap on either lands in
        // the same shared case in onClick.
        rlShowCityandCountry.setOnClickListener(this);
        rlShowExactLoc.setOnClickListener(this);
        rlHideMyLocation.setOnClickListener(this);
        rlUpdateProfileandCountry.setOnClickListener(this);
        rlNotify.setOnClickListener(this);
        rlOneHour.setOnClickListener(this);
        ivOneHour.setOnClickListener(this);
        rlTweleveHour.setOnClickListener(this);
        ivTwelveHour.setOnClickListener(this);
        rlTFourHour.setOnClickListener(this);
        ivTfourHour.setOnClickListener(this);
        rlOneWeek.setOnClickListener(this);
        ivOneWeekHour.setOnClickListener(this);
        rlOneMOnth.setOnClickListener(this);
        ivOneMonthHour.setOnClickListener(this);
        rlAlways.setOnClickListener(this);
        ivAlways.setOnClickListener(this);

        // The three top-level labels are applied only if all three translations are non-empty;
        // otherwise every layout default is kept, so the labels never come from mixed sources.
        String hideMyLocStr = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.locationsettings_dontdisplay));
        displayMyCityStr = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.locationsettings_displaymycity));
        String displayMyExactStr = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.locationsettings_displaymyexact));
        // The city row's label is looked up within rlShowCityandCountry because the id
        // city_countrytv is also used inside llLocationOptionsOne.
        if (!hideMyLocStr.isEmpty() && !displayMyCityStr.isEmpty() && !displayMyExactStr.isEmpty()) {
            ((TextView) getView().findViewById(R.id.group_optionlist_row_layout_name)).setText(hideMyLocStr);
            ((TextView) rlShowCityandCountry.findViewById(R.id.city_countrytv)).setText(displayMyCityStr);
            ((TextView) getView().findViewById(R.id.exactloctv)).setText(displayMyExactStr);
        }

        String updateMyprofileCity = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.locationsettings_updatemyprofile));
        String notifymebefore = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.locationsettings_notifymebefore));
        // Searching within llLocationOptionsOne picks the sub-list's city_countrytv rather than
        // the top-level row's view with the same id.
        if (!updateMyprofileCity.isEmpty() && !notifymebefore.isEmpty()) {
            ((TextView) llLocationOptionsOne.findViewById(R.id.city_countrytv)).setText(updateMyprofileCity);
            ((TextView) llLocationOptionsOne.findViewById(R.id.notifyprofiletv)).setText(notifymebefore);
        }
        String onehourStr=AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.locationsettings_onehour));
        String twelvehourStr=AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.locationsettings_twelvehours));
        String twentyfourhoursStr=AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.locationsettings_twentyfourhours));
        String oneweekStr=AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.locationsettings_oneweek));
        String onemonthStr=AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.locationsettings_onemonth));
        String alwaysStr=AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.locationsettings_always));

        // As with the other groups, the six duration labels are replaced only when every one has a
        // translation.
        if (!onehourStr.isEmpty() && !twelvehourStr.isEmpty() && !twentyfourhoursStr.isEmpty() && !oneweekStr.isEmpty() && !onemonthStr.isEmpty() && !alwaysStr.isEmpty()) {
            ((TextView) getView().findViewById(R.id.onehourtv)).setText(onehourStr);
            ((TextView) getView().findViewById(R.id.twelevehourtv)).setText(twelvehourStr);
            ((TextView) getView().findViewById(R.id.tfourhourtv)).setText(twentyfourhoursStr);
            ((TextView) getView().findViewById(R.id.oneweektv)).setText(oneweekStr);
            ((TextView) getView().findViewById(R.id.onemonthtv)).setText(onemonthStr);
            ((TextView) getView().findViewById(R.id.alwaystv)).setText(alwaysStr);
        }
    }

    /**
     * Top-level and sub-list choices rewrite the three send values and ticks at once; the two
     * top-level rows that open sub-lists only switch panels and change no value; Done sends the
     * current values.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Choosing hidden resets to "1"/"0"/"0" and clears both sub-lists, so no stale
            // duration or city option stays ticked.
            case R.id.hidemylocrl:
                locationMode = "1";
                duration = "0";
                change_noti = "0";
                // The visibility calls restore the top-level rows, and the title goes back to the
                // screen title or its English fallback.
                rlHideMyLocation.setVisibility(View.VISIBLE);
                ivMyLocation.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivCityandCountry.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivExactLoc.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                rlShowExactLoc.setVisibility(View.VISIBLE);
                rlShowCityandCountry.setVisibility(View.VISIBLE);
                if (!locationSettingsStr.isEmpty()) {
                    tvToolbarTitle.setText(locationSettingsStr);
                } else {
                    tvToolbarTitle.setText("Location Settings");
                }
                tvDone.setVisibility(View.VISIBLE);

                resetCityOptions();
                resetExactLocationOptions();
                break;
            // Opening the city sub-list does not change the send values; they change only when one
            // of its two options is tapped.
            case R.id.showcitycountryrl:
                llLocationOptions.setVisibility(View.GONE);
                llLocationOptionsTwo.setVisibility(View.GONE);
                llLocationOptionsOne.setVisibility(View.VISIBLE);
                if (!displayMyCityStr.isEmpty()) {
                    tvToolbarTitle.setText(displayMyCityStr);
                } else {
                    tvToolbarTitle.setText("Display my city and country only");
                }
                // INVISIBLE rather than GONE, so Done still takes up its space in the toolbar
                // while hidden.
                tvDone.setVisibility(View.INVISIBLE);
                break;
            // Like the city row, this only opens the duration sub-list; the title is translated on
            // demand, since this key is not loaded in prepareViews.
            case R.id.showexactlocrl:
                llLocationOptionsOne.setVisibility(View.GONE);
                llLocationOptions.setVisibility(View.GONE);
                llLocationOptionsTwo.setVisibility(View.VISIBLE);
                String displayMyExactFor= AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.locationsettings_displayexactfor));
                if (!displayMyExactFor.isEmpty()) {
                    tvToolbarTitle.setText(displayMyExactFor);
                } else {
                    tvToolbarTitle.setText("Display my exact location for:");
                }
                tvDone.setVisibility(View.INVISIBLE);
                break;
            case R.id.donetv:
                // Sends the student id with the current mode, duration and change_noti. For
                // example, after tapping the 12-hour row it sends "3", "12", "0".
                new UserController(mActivity, "saveLocationSettings").saveLocationSettings(AppSharedPreferences.getInstance(mActivity).getStudentId(), locationMode, duration, change_noti);

                break;
            // City with profile update: mode "2", no duration, change_noti "0"; the panel returns
            // to the main list and Done reappears.
            case R.id.updateprofilerl:
                locationMode = "2";
                duration = "0";
                change_noti = "0";
                llLocationOptionsOne.setVisibility(View.GONE);
                llLocationOptionsTwo.setVisibility(View.GONE);
                llLocationOptions.setVisibility(View.VISIBLE);

                // Clears any ticked duration so exact and city choices are never both shown.
                resetExactLocationOptions();

                ivCityandCountry.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivUpdateProfile.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivMyLocation.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivExactLoc.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivNotify.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));

                if (!locationSettingsStr.isEmpty()) {
                    tvToolbarTitle.setText(locationSettingsStr);
                } else {
                    tvToolbarTitle.setText("Location Settings");
                }
                tvDone.setVisibility(View.VISIBLE);
                break;
            // Same as the profile-update case except change_noti is "1" and the notify icon is the
            // one ticked.
            case R.id.notifyprofile:
                locationMode = "2";
                duration = "0";
                change_noti = "1";
                resetExactLocationOptions();

                llLocationOptionsOne.setVisibility(View.GONE);
                llLocationOptionsTwo.setVisibility(View.GONE);
                llLocationOptions.setVisibility(View.VISIBLE);
                ivCityandCountry.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivNotify.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivMyLocation.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivExactLoc.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivUpdateProfile.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                if (!locationSettingsStr.isEmpty()) {
                    tvToolbarTitle.setText(locationSettingsStr);
                } else {
                    tvToolbarTitle.setText("Location Settings");
                }

                tvDone.setVisibility(View.VISIBLE);
                break;
            // The six duration cases share one pattern: mode "3", a fixed duration string,
            // change_noti "0", back to the main list, city options cleared, exact location and the
            // chosen duration ticked, every other duration unticked.
            case R.id.onehour_optionlist_row_layout_check:
            case R.id.onehourrl:
                locationMode = "3";
                duration = "1";
                change_noti = "0";
                llLocationOptionsOne.setVisibility(View.GONE);
                llLocationOptionsTwo.setVisibility(View.GONE);
                llLocationOptions.setVisibility(View.VISIBLE);

                // Clears the city sub-options, since exact mode replaces the city choice.
                resetCityOptions();

                ivCityandCountry.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivMyLocation.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivExactLoc.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivOneHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivTwelveHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivTfourHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivOneWeekHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivOneMonthHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivAlways.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));

                if (!locationSettingsStr.isEmpty()) {
                    tvToolbarTitle.setText(locationSettingsStr);
                } else {
                    tvToolbarTitle.setText("Location Settings");
                }
                tvDone.setVisibility(View.VISIBLE);
                break;
            // Twelve-hour case: stores "12", which updateLocationSettings matches back to
            // ivTwelveHour.
            case R.id.twelvehour_optionlist_row_layout_check:
            case R.id.twlevehourrl:
                locationMode = "3";
                duration = "12";
                change_noti = "0";
                llLocationOptionsOne.setVisibility(View.GONE);
                llLocationOptionsTwo.setVisibility(View.GONE);
                llLocationOptions.setVisibility(View.VISIBLE);

                resetCityOptions();

                ivCityandCountry.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivMyLocation.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivExactLoc.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivTwelveHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivOneHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivTfourHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivOneWeekHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivOneMonthHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivAlways.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                if (!locationSettingsStr.isEmpty()) {
                    tvToolbarTitle.setText(locationSettingsStr);
                } else {
                    tvToolbarTitle.setText("Location Settings");
                }
                tvDone.setVisibility(View.VISIBLE);
                break;
            // Twenty-four-hour case: stores "24".
            case R.id.tfourhour_optionlist_row_layout_check:
            case R.id.tfourhourprofile:
                locationMode = "3";
                duration = "24";
                change_noti = "0";
                llLocationOptionsOne.setVisibility(View.GONE);
                llLocationOptionsTwo.setVisibility(View.GONE);
                llLocationOptions.setVisibility(View.VISIBLE);
                resetCityOptions();
                ivCityandCountry.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivMyLocation.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivExactLoc.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivTfourHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivTwelveHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivOneHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivOneWeekHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivOneMonthHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivAlways.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                if (!locationSettingsStr.isEmpty()) {
                    tvToolbarTitle.setText(locationSettingsStr);
                } else {
                    tvToolbarTitle.setText("Location Settings");
                }
                tvDone.setVisibility(View.VISIBLE);
                break;
            // One-week case: the stored string "1 week" contains a space and must stay identical
            // to the literal checked in updateLocationSettings.
            case R.id.oneweek_optionlist_row_layout_check:
            case R.id.oneweekprofile:
                locationMode = "3";
                duration = "1 week";
                change_noti = "0";
                llLocationOptionsOne.setVisibility(View.GONE);
                llLocationOptionsTwo.setVisibility(View.GONE);
                llLocationOptions.setVisibility(View.VISIBLE);
                resetCityOptions();
                ivCityandCountry.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivMyLocation.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivExactLoc.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivOneWeekHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivTfourHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivTwelveHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivOneHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivOneMonthHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivAlways.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                if (!locationSettingsStr.isEmpty()) {
                    tvToolbarTitle.setText(locationSettingsStr);
                } else {
                    tvToolbarTitle.setText("Location Settings");
                }
                tvDone.setVisibility(View.VISIBLE);
                break;
            // One-month case: stores "1 month".
            case R.id.onemonth_optionlist_row_layout_check:
            case R.id.onemonthprofile:
                locationMode = "3";
                duration = "1 month";
                change_noti = "0";
                llLocationOptionsOne.setVisibility(View.GONE);
                llLocationOptionsTwo.setVisibility(View.GONE);
                llLocationOptions.setVisibility(View.VISIBLE);
                resetCityOptions();
                ivCityandCountry.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivMyLocation.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivExactLoc.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivOneMonthHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivOneWeekHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivTfourHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivTwelveHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivOneHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivAlways.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                if (!locationSettingsStr.isEmpty()) {
                    tvToolbarTitle.setText(locationSettingsStr);
                } else {
                    tvToolbarTitle.setText("Location Settings");
                }
                tvDone.setVisibility(View.VISIBLE);
                break;
            // Stores "1 Always" exactly as written; updateLocationSettings compares against the
            // same literal, ignoring case.
            case R.id.always_optionlist_row_layout_check:
            case R.id.alwaysprofile:
                locationMode = "3";
                duration = "1 Always";
                change_noti = "0";
                llLocationOptionsOne.setVisibility(View.GONE);
                llLocationOptionsTwo.setVisibility(View.GONE);
                llLocationOptions.setVisibility(View.VISIBLE);
                resetCityOptions();
                ivCityandCountry.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivMyLocation.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivExactLoc.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivAlways.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_checked));
                ivOneMonthHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivOneWeekHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivTfourHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivTwelveHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                ivOneHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
                if (!locationSettingsStr.isEmpty()) {
                    tvToolbarTitle.setText(locationSettingsStr);
                } else {
                    tvToolbarTitle.setText("Location Settings");
                }
                tvDone.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Unticks all six duration icons; callers tick the one they want afterwards.
     */
    private void resetExactLocationOptions(){
        ivOneHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
        ivTwelveHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
        ivTfourHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
        ivOneWeekHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
        ivOneMonthHour.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
        ivAlways.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
    }

    /**
     * Unticks both city sub-options before one is chosen or when leaving city mode.
     */
    private void resetCityOptions(){
        ivUpdateProfile.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
        ivNotify.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_unchecked));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up arrow is handled here; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                handleBackPress();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        // Always reports true, after handleBackPress has either returned to the main list or
        // popped the fragment.
        handleBackPress();
        return true;
    }

    /**
     * Back steps through the panels: from either sub-list it returns to the main list, and from
     * the main list it leaves the screen. The send values are not reset, so a choice already made
     * in a sub-list is kept.
     */
    private void handleBackPress() {
        // The title is reset first, whichever branch follows, because the sub-lists replace it
        // with their own headings.
        if (!locationSettingsStr.isEmpty()) {
            tvToolbarTitle.setText(locationSettingsStr);
        } else {
            tvToolbarTitle.setText("Location Settings");
        }
        // The two sub-list branches end in the same state, the main list alone being shown; Done
        // is not made visible again here.
        if (llLocationOptionsOne.getVisibility() == View.VISIBLE) {
            llLocationOptionsOne.setVisibility(View.GONE);
            llLocationOptions.setVisibility(View.VISIBLE);
            llLocationOptionsTwo.setVisibility(View.GONE);
        } else if (llLocationOptionsTwo.getVisibility() == View.VISIBLE) {
            llLocationOptionsOne.setVisibility(View.GONE);
            llLocationOptionsTwo.setVisibility(View.GONE);
            llLocationOptions.setVisibility(View.VISIBLE);
        } else {
            // From the main list the fragment is popped without calling Done, so unsent changes
            // are not saved.
            mActivity.popFragments();
        }
    }
}
