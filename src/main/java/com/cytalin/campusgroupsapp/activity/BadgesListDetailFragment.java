/*
 * Shows a list of badges for a student, picking one of three data sources from shared preferences
 * and the fragment arguments: a deep link to a profile, a profile id, or the current student's own
 * badges. The view tree is built in onCreate, not onCreateView, so that prepareViews and
 * prepareToolBar can run before the fragment is attached to a container. prepareViews starts one
 * asynchronous controller request and shows the loading row. The matching public callback
 * (FetchBadges, updateStudentProfileDetail or updateBadgesDetail) later fills the list and hides
 * that row. The deep-link flag stays set while this screen is open and is cleared on Up or Back.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.BadgeAdapter;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.controller.PeopleController;
import com.cytalin.campusgroupsapp.model.Badges;
import com.cytalin.campusgroupsapp.model.BadgesList;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.FontProvider;

import java.util.List;

public class BadgesListDetailFragment extends BaseFragment {

    ListView lvBadge;
    private Toolbar mToolbar;
    private View vRootView;
    private TextView tvCustomListTitle, tvCustomListDesc, tvCustomListSubTitle,tvStudentName;
    private Dialog customProgressDialog;
    private ImageView ivCover;
    private DisplayImageOptions mImageLoaderOptions;
    private String mTitle;
    private String mProfileId;
    /**
     * Holds the profile badges from the last profile callback; FetchBadges keeps its own local
     * BadgesList instead.
     */
    private List<Badges> badges;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mActivity.setStatusBarColor(Color.TRANSPARENT);
        imageLoader = ImageLoader.getInstance();
        getArguments();
        // prepareViews must run before prepareToolBar, because the toolbar lookups read views from
        // vRootView, which prepareViews inflates.
        prepareViews();
        prepareToolBar();
        AppUtility.controlKeyboard(mActivity, false);
        mActivity.googleAnalytics("Badges Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the tree inflated in onCreate, so the same view instance is reused each time the
        // fragment asks for its view.
        return vRootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The fragment is popped before the flag is cleared, and only a deep link whose screen
            // type is "badge" resets it. This keeps later screens from treating themselves as
            // deep-link targets.
            mActivity.popFragments();
            if (AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink() &&
                    AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType().equalsIgnoreCase("badge"))
                AppSharedPreferences.getInstance(mActivity).setIsFromDeepLink(false);
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    //----------------------------------------Custom Methods-------------------------------------------------//
    private void prepareViews() {

        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_badge, null);

        lvBadge = (ListView) vRootView.findViewById(R.id.badgelv);

        llLoadingPosts = (LinearLayout) vRootView.findViewById(R.id.fragment_badge_list_ll_loading_posts);

        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
        Bundle mBundle = getArguments();
        // Deep-link mode loads the profile named by DeepLinkTypeId and routes it to
        // updateBadgesDetail. If that argument is absent, no request is made and the loading row
        // stays hidden.
        if (AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink() &&
                AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType().equalsIgnoreCase("badge")) {

            if (mBundle.getString("DeepLinkTypeId") != null) {
                llLoadingPosts.setVisibility(View.VISIBLE);
                mProfileId = mBundle.getString("DeepLinkTypeId");
                // Each controller gets a string that matches the name of a public method in this
                // fragment taking the controller as Object.
                new PeopleController(mActivity, "updateBadgesDetail").retrieveProfileDetail(mProfileId, mActivity.internetAvailable, false);
            }
            AppSharedPreferences.getInstance(mActivity).setIsFromDeepLinkedScreen(true);
        } else {
            // If "leaderboardbadges" is absent, the profile for the "id" argument is loaded. If it
            // is present, the badges of the student id stored in preferences are loaded instead.
            if (mBundle.getString("leaderboardbadges") == null) {
                llLoadingPosts.setVisibility(View.VISIBLE);
                //retrieve profile detail from API
                new PeopleController(mActivity, "updateStudentProfileDetail").retrieveProfileDetail(mBundle.getString("id"), mActivity.internetAvailable, false);

            } else {
                //retrieve the current student's badges from API
                new EventsController(mActivity, "FetchBadges").retrieveBadges(AppSharedPreferences.getInstance(getActivity()).getStudentId());

                llLoadingPosts.setVisibility(View.VISIBLE);

            }
        }
    }

    public void FetchBadges(Object objBadges) {
        llLoadingPosts.setVisibility(View.GONE);
        // This local variable shadows the badges field, so the field is not updated on this path.
        BadgesList badges = ((EventsController) objBadges).badges;
        BadgeAdapter adapter = new BadgeAdapter(mActivity, badges.getBadges());
        lvBadge.setAdapter(adapter);

        // Replaces the initial "Points" title with the total from the first badge. For example,
        // totalPoints 120 shows "120 Points".
        if (!badges.getBadges().isEmpty())
            tvToolbarTitle.setText(badges.getBadges().get(0).totalPoints + " Points");

    }

    public void updateStudentProfileDetail(Object profileDetailController) {

        llLoadingPosts.setVisibility(View.GONE);
        badges = ((PeopleController) profileDetailController).mProfileDetail.badges;
        BadgeAdapter adapter = new BadgeAdapter(mActivity, badges);

        lvBadge.setAdapter(adapter);
    }


    private ImageLoader imageLoader;
    TextView tvToolbarTitle;
    private Typeface tfRegular;
    private LinearLayout llLoadingPosts;

    private void prepareToolBar() {
        Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);

        if (vRootView != null) {
            tvToolbarTitle = (TextView) vRootView.findViewById(R.id.simple_toolbar_tv_title);
            tvToolbarTitle.setText("Points");

            tvStudentName= (TextView) vRootView.findViewById(R.id.simple_toolbar_tv_name);


            tvToolbarTitle.setTypeface(FontProvider.getInstance().tfSemibold);
            tvStudentName.setTypeface(FontProvider.getInstance().tfSemibold);
            // For a deep link, no name argument is read here; updateBadgesDetail sets the name
            // from the fetched profile instead.
            if (!(AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink() &&
                    AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType().equalsIgnoreCase("badge")))
                tvStudentName.setText(getArguments().getString("studentname"));
            mActivity.setSupportActionBar(toolbar);
            if (mActivity.getSupportActionBar() != null) {
                mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        ImageButton navButtonView = AppUtility.getNavButtonView(toolbar);
        if (navButtonView != null) {
            {
                Drawable drawable = navButtonView.getDrawable();
                // Tints the Up arrow with the header colour from preferences. SRC_ATOP keeps the
                // icon's shape and replaces its colour.
                drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
                toolbar.setNavigationIcon(drawable);
            }
        }

    }

    public void updateBadgesDetail(Object profileDetailController) {

        // The loading row is hidden in every case. The list is filled only when at least one badge
        // came back; otherwise only a "No badges" toast appears.
        llLoadingPosts.setVisibility(View.GONE);

        // The name is set only when both parts are non-empty. For example, "Ada" and "Lee" show
        // as "Ada Lee".
        if(!"".equalsIgnoreCase(((PeopleController) profileDetailController).mProfileDetail.firstName) && !"".equalsIgnoreCase(((PeopleController)profileDetailController).mProfileDetail.lastName))
            tvStudentName.setText(((PeopleController) profileDetailController).mProfileDetail.firstName + " " + ((PeopleController) profileDetailController).mProfileDetail.lastName);
        if (((PeopleController) profileDetailController).mProfileDetail.badges != null && ((PeopleController) profileDetailController).mProfileDetail.badges.size() > 0) {
            badges = ((PeopleController) profileDetailController).mProfileDetail.badges;
            BadgeAdapter adapter = new BadgeAdapter(mActivity, badges);

            lvBadge.setAdapter(adapter);
        } else {
            Toast.makeText(mActivity,"No badges",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onBackPressed() {

        // Mirrors the Up-button handling so that a hardware Back press also clears a "badge"
        // deep-link flag before default handling.
        if (AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink() &&
                AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType().equalsIgnoreCase("badge"))
            AppSharedPreferences.getInstance(mActivity).setIsFromDeepLink(false);

        return super.onBackPressed();
    }
}
