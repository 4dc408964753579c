/*
 * Shows the about page: app logo, a sentence, a contact phone and email, and a request-demo button
 * styled from server data. onCreate builds the view, sets up the toolbar and asks MoreController
 * for the about info; updateAboutFragment then picks one of three states. A null controller shows
 * a no-network panel with a retry button. Missing data or an empty demo list shows a "no groups"
 * text; otherwise the first demo entry fills the views. Tapping the phone number opens the dialer,
 * tapping the email opens a mail chooser, and the button either starts group creation or opens
 * AboutAppDetailFragment, depending on the entry's button type.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.MoreController;
import com.cytalin.campusgroupsapp.model.AboutApp;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

public class AboutAppFragment extends BaseFragment implements
        View.OnClickListener {

    private TextView tvSentence, tvEmail, tvContact, tvContactLabel;
    private AboutApp mAboutAppData;
    private Button btnRequestDemo;
    private ImageView ivAppLogo;
    private LinearLayout lvFormView;
    private View vRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // prepareViews runs first, because prepareToolBar and the data callback look up views in
        // vRootView.
        prepareViews();
        prepareToolBar();
        fetchAboutDetails();
        mActivity.googleAnalytics("About App Screen");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view already inflated in onCreate rather than inflating a new one.
        return vRootView;
    }

    private void prepareToolBar() {
        Toolbar toolbar = vRootView.findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);
        TextView snackBar_tv_title = vRootView.findViewById(R.id.simple_toolbar_tv_title);
        snackBar_tv_title.setText("About the app");

        // A bottom-menu status of 1 means a drawer toggle drives the home button. Any other value
        // shows the bottom menu instead, which needs the host activity to be a LandingPageActivity
        // or the cast throws.
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
            ActionBarDrawerToggle mDrawerToggle = mActivity.setDrawerToggleListener(toolbar);

            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActivity.getSupportActionBar().setHomeButtonEnabled(true);
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            // syncState sets the toggle icon to match whether the drawer is currently open.
            mDrawerToggle.syncState();
        } else {
            ((LandingPageActivity) getActivity()).showBottomMenu();
        }

        // The navigation button may not be found, so the header-color tint is applied only when it
        // exists.
        ImageButton navButtonView = AppUtility.getNavButtonView(toolbar);

        if (navButtonView != null) {
            Drawable drawable = navButtonView.getDrawable();
            PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), mMode);
            toolbar.setNavigationIcon(drawable);
        }

    }

    private void prepareViews() {

        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_about, null);
        /************************ Prepare Nested Views ***********************************/
        ivAppLogo = vRootView.findViewById(R.id.applogo);
        tvSentence = vRootView.findViewById(R.id.sentencetv);
        btnRequestDemo = vRootView.findViewById(R.id.requestdemobtn);
        tvEmail = vRootView.findViewById(R.id.emailtv);
        tvEmail.setOnClickListener(this);
        tvContact = vRootView.findViewById(R.id.contacttv);
        tvContactLabel = vRootView.findViewById(R.id.contactustv);
        tvContact.setOnClickListener(this);
        lvFormView = vRootView.findViewById(R.id.formviewlv);

        /***************Setting Up onClickListeners on views ***********************/
        btnRequestDemo.setOnClickListener(this);

    }

    public void fetchAboutDetails() {
        MoreController mController = new MoreController(
                mActivity, "updateAboutFragment");
        mController.retrieveAboutInfo(true,
                mActivity.internetAvailable);
    }

    public void updateAboutFragment(Object object) {
        MoreController mController = (MoreController) object;

        if (mController != null) {
            // A non-null controller means the fetch came back, so the no-network panel is hidden
            // in every branch below.
            RelativeLayout layout = vRootView.findViewById(R.id.nonetwork_rl);
            layout.setVisibility(View.GONE);
            if (mController.mAboutData != null) {
                if (mController.mAboutData.demo.size() > 0) {
                    lvFormView.setVisibility(View.VISIBLE);
                    // mAboutAppData is set only here, so the request button does nothing until
                    // data with at least one demo entry has arrived.
                    mAboutAppData = mController.mAboutData;
                    ImageLoader.getInstance().displayImage(
                            UrlProvider.getInstance().buildResourceUrl(mActivity, mAboutAppData.demo.get(0).logo), ivAppLogo);
                    tvSentence.setText(mAboutAppData.demo.get(0).sentence);
                    btnRequestDemo.setText(mAboutAppData.demo.get(0).btnName);
                    tvContactLabel.setText(mAboutAppData.demo.get(0).contact);
                    tvContact.setText(mAboutAppData.demo.get(0).phone);
                    tvEmail.setText(mAboutAppData.demo.get(0).email);

                    PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
                    Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.aboutrequestdemobg);
                    // The button background is tinted with the entry's btnColor. A value that
                    // parseColor cannot read throws IllegalArgumentException.
                    drawable.setColorFilter(Color.parseColor(mAboutAppData.demo.get(0).btnColor), mMode);
                    btnRequestDemo.setBackground(drawable);

                } else {
                    lvFormView.setVisibility(View.GONE);
                    TextView txt_no_groups = vRootView.findViewById(R.id.fragment_groups_tv_no_groups);
                    txt_no_groups.setVisibility(View.VISIBLE);
                }
            } else {
                lvFormView.setVisibility(View.GONE);
                TextView txt_no_groups = vRootView.findViewById(R.id.fragment_groups_tv_no_groups);
                txt_no_groups.setVisibility(View.VISIBLE);
            }
        } else {
            // A null controller is treated as a failed fetch: the form and the "no groups" text
            // are hidden and the no-network panel is shown.
            lvFormView.setVisibility(View.GONE);
            RelativeLayout layout = vRootView.findViewById(R.id.nonetwork_rl);
            layout.setVisibility(View.VISIBLE);
            TextView txt_no_groups = vRootView.findViewById(R.id.fragment_groups_tv_no_groups);
            txt_no_groups.setVisibility(View.GONE);
            Button mRetryButton = vRootView.findViewById(R.id.retry_btn);

            // Retry reruns fetchAboutDetails, and its result comes back into this same method.
            mRetryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchAboutDetails();
                }
            });

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.contacttv:
                // ACTION_DIAL opens the dialer with the displayed number filled in but does not
                // place the call. Uri.fromParts builds a tel URI from that text.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                        "tel", tvContact.getText().toString(), null));
                startActivity(intent);
                break;
            case R.id.emailtv:
                Intent email = new Intent(Intent.ACTION_SEND);

                email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This MIME type together with EXTRA_EMAIL addresses the message to the displayed
                // email; the subject and body start empty.
                email.setType("vnd.android.cursor.item/email");
                email.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{tvEmail.getText().toString()});
                email.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                email.putExtra(android.content.Intent.EXTRA_TEXT, "");
                // The chooser lets the user pick which app sends the mail.
                startActivity(Intent.createChooser(email, "Send mail using..."));
                break;

            case R.id.requestdemobtn:

                if (mAboutAppData != null) {
                    // The comparison ignores case, so "Create" or "CREATE" also opens
                    // CreateGroupStepOneActivity. Any other type opens the demo request form
                    // instead.
                    if (mAboutAppData.demo.get(0).btnType.equalsIgnoreCase("create")) {
                        startActivity(new Intent(mActivity, CreateGroupStepOneActivity.class));
                    } else {
                        // The form is pushed onto the current tab's fragment stack.
                        mActivity.pushFragments(mActivity.mCurrentTab, new AboutAppDetailFragment(), true, true);
                    }
                }
                break;
            default:
                break;
        }

    }

}
