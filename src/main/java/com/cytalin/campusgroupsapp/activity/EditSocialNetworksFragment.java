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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

/**
 * The user's social networks (Facebook, Twitter, Instagram) that posts can be shared to. Each row
 * shows whether the app holds an account token for the network, with the network's active or off
 * icon; tapping a connected row disconnects it by clearing the stored token, so the next share
 * asks for the account again.
 */
public class EditSocialNetworksFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivFacebook, ivTwitter, ivInstagram;
    private TextView tvFacebookStatus, tvTwitterStatus, tvInstagramStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_social_networks, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareToolBar();
        View view = getView();
        ivFacebook = view.findViewById(R.id.edit_social_networks_iv_facebook);
        ivTwitter = view.findViewById(R.id.edit_social_networks_iv_twitter);
        ivInstagram = view.findViewById(R.id.edit_social_networks_iv_instagram);
        tvFacebookStatus = view.findViewById(R.id.edit_social_networks_tv_facebook_status);
        tvTwitterStatus = view.findViewById(R.id.edit_social_networks_tv_twitter_status);
        tvInstagramStatus = view.findViewById(R.id.edit_social_networks_tv_instagram_status);
        view.findViewById(R.id.edit_social_networks_rl_facebook).setOnClickListener(this);
        view.findViewById(R.id.edit_social_networks_rl_twitter).setOnClickListener(this);
        view.findViewById(R.id.edit_social_networks_rl_instagram).setOnClickListener(this);
        showNetworks();
    }

    private void prepareToolBar() {
        Toolbar toolbar = getView().findViewById(R.id.toolbar_top);
        ((TextView) getView().findViewById(R.id.simple_toolbar_tv_title)).setText("Social Networks");
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageButton imageButton = AppUtility.getNavButtonView(toolbar);
        if (imageButton != null) {
            Drawable upArrow = imageButton.getDrawable();
            upArrow.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
        }
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }

    /**
     * A network counts as connected while its stored access token is not empty.
     */
    private void showNetworks() {
        AppSharedPreferences preferences = AppSharedPreferences.getInstance(mActivity);
        boolean facebook = !preferences.getFacebookAccessToken().isEmpty();
        boolean twitter = !preferences.getTwitterAccessToken().isEmpty();
        boolean instagram = !preferences.getInstaAccessToken().isEmpty();
        ivFacebook.setImageDrawable(ContextCompat.getDrawable(mActivity, facebook ? R.drawable.social_facebook_active : R.drawable.social_facebook_off));
        ivTwitter.setImageDrawable(ContextCompat.getDrawable(mActivity, twitter ? R.drawable.social_twitter_active : R.drawable.social_twitter_off));
        ivInstagram.setImageDrawable(ContextCompat.getDrawable(mActivity, instagram ? R.drawable.social_instagram_active : R.drawable.social_instagram_inactive));
        tvFacebookStatus.setText(facebook ? "Connected" : "Not connected");
        tvTwitterStatus.setText(twitter ? "Connected" : "Not connected");
        tvInstagramStatus.setText(instagram ? "Connected" : "Not connected");
    }

    @Override
    public void onClick(View view) {
        AppSharedPreferences preferences = AppSharedPreferences.getInstance(mActivity);
        switch (view.getId()) {
            case R.id.edit_social_networks_rl_facebook:
                preferences.setFacebookAccessToken("");
                preferences.setFacebookUserID("");
                break;
            case R.id.edit_social_networks_rl_twitter:
                preferences.setTwitterAccessToken("");
                preferences.setTwiterUserID("");
                break;
            case R.id.edit_social_networks_rl_instagram:
                preferences.setInstaAccessToken("");
                preferences.setInstaUserID("");
                break;
        }
        showNetworks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mActivity.popFragments();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
