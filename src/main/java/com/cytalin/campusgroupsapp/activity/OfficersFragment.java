/*
 * Shows the officers of one group in a list and opens a member's profile when a row is tapped.
 * onCreate builds the whole view tree up front, reads the group id from the arguments, and then
 * starts the fetch. fetchAndPopulateOfficers passes GroupController the name "updateOfficers".
 * updateOfficers then takes the controller, or null, and shows the list, an empty message or a
 * retry panel. Leaving through the up button or back clears the shared deep-link flag, but only
 * when that flag points at the officers screen.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.OfficerListAdapter;
import com.cytalin.campusgroupsapp.controller.GroupController;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.Officer;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.util.List;

public class OfficersFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private Toolbar mToolbar;

    private ListView lvOfficers;
    private View vRootView;
    private LinearLayout loadingll;
    private String mGroupId;
    /**
     * Assigned only when a non-empty result arrives, so onItemClick relies on rows existing only
     * after that assignment.
     */
    private List<Officer> mGroupOfficers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Must run before the fetch, because fetchAndPopulateOfficers uses loadingll and the
        // mGroupId that prepareViews sets.
        prepareViews();
        fetchAndPopulateOfficers();

        mActivity.googleAnalytics("Officers Screen");
    }

    private void prepareToolBar(){
        mToolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(mToolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageButton imageButton = AppUtility.getNavButtonView(mToolbar);
        if(imageButton != null) {
            Drawable navDrawable = imageButton.getDrawable();
            // Tints the navigation icon with the stored header colour string. Color.parseColor
            // throws IllegalArgumentException on an unparseable value.
            navDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),PorterDuff.Mode.SRC_ATOP);
            mToolbar.setNavigationIcon(navDrawable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view inflated in onCreate, so the inflater and container given here are
        // ignored.
        return vRootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mActivity.popFragments();
                // Clears the flag only for an officers deep link, so a deep link to another screen
                // type stays marked.
                if(AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink() && AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType().equalsIgnoreCase("officers")){
                    AppSharedPreferences.getInstance(mActivity).setIsFromDeepLink(false);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void prepareViews(){
        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // applied until a container adds it.
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_officers, null);
        lvOfficers = vRootView.findViewById(R.id.fragment_officers_lv_officers);
        TextView tvTitle = vRootView.findViewById(R.id.simple_toolbar_tv_title);
        loadingll = vRootView.findViewById(R.id.fragment_home_ll_loading_posts);
        String transaltionValue = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.groupdetail_officers));
        // An empty translation falls back to the fixed English title. Otherwise the translation is
        // shown in upper case.
        if(!transaltionValue.isEmpty()){
            tvTitle.setText(transaltionValue.toUpperCase());
        }else{
            tvTitle.setText("OFFICERS");
        }

        prepareToolBar();
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());

        Bundle bundle = getArguments();
        // A deep link to officers reads the id from "DeepLinkTypeId", and any other entry reads it
        // from "ClubId". If the key is absent, mGroupId stays null and is still sent to the
        // controller. getArguments must be non-null here.
        if(AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink() && AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType().equalsIgnoreCase("officers")){
            if(bundle.getString("DeepLinkTypeId") != null){
                mGroupId = bundle.getString("DeepLinkTypeId");
            }
            AppSharedPreferences.getInstance(mActivity).setIsFromDeepLinkedScreen(true);
        }else{
            if(bundle.getString("ClubId") != null){
                mGroupId = bundle.getString("ClubId");
            }
        }
    }

    private void fetchAndPopulateOfficers(){
            // Shown before the request; updateOfficers hides it again on both success and failure.
            loadingll.setVisibility(View.VISIBLE);
            new GroupController(mActivity,"updateOfficers").retrieveGroupOfficers(mGroupId);
    }

    public void updateOfficers(Object responseObj){
        loadingll.setVisibility(View.GONE);
        // A null response is treated as a network failure in the else branch below.
        GroupController controller = (GroupController)responseObj;
        if(controller != null){
            RelativeLayout dlNoNetwork = vRootView.findViewById(R.id.nonetwork_rl);
            dlNoNetwork.setVisibility(View.GONE);
            // With an empty list, the "no groups" text is shown, but an adapter set by an earlier
            // result is left in place.
            if(controller.mGroupOfficersData.groupOfficers.size() > 0){
                TextView tvNoGroups = vRootView.findViewById(R.id.fragment_groups_tv_no_groups);
                tvNoGroups.setVisibility(View.GONE);
                mGroupOfficers = controller.mGroupOfficersData.groupOfficers;
                lvOfficers.setAdapter(new OfficerListAdapter(mActivity,mGroupOfficers));
                lvOfficers.setOnItemClickListener(this);
            }else{
                TextView tvNoGroups = vRootView.findViewById(R.id.fragment_groups_tv_no_groups);
                tvNoGroups.setVisibility(View.VISIBLE);
            }
        }else{
            // On failure, the no-network panel replaces the empty message. The retry button
            // re-runs the same fetch, which shows the loader again.
            RelativeLayout dlNoNetwork = vRootView.findViewById(R.id.nonetwork_rl);
            dlNoNetwork.setVisibility(View.VISIBLE);
            TextView tvNoGroups = vRootView.findViewById(R.id.fragment_groups_tv_no_groups);
            tvNoGroups.setVisibility(View.GONE);
            Button btnRetry = vRootView.findViewById(R.id.retry_btn);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchAndPopulateOfficers();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds the display name from both parts joined by one space, so "Ana" and "Lee" become
        // "Ana Lee", and passes the officer's studentId.
        Navigator.getInstance().navigateToProfileDetail(mActivity,mGroupOfficers.get(position).firstName + " " + mGroupOfficers.get(position).lastName,mGroupOfficers.get(position).studentId);
    }

    @Override
    public boolean onBackPressed() {
        // Same flag cleanup as the up button, followed by the base class's back handling and its
        // result.
        if(AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink() && AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType().equalsIgnoreCase("officers")){
            AppSharedPreferences.getInstance(mActivity).setIsFromDeepLink(false);
        }
        return super.onBackPressed();
    }
}
