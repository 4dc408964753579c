/*
 * Shows one notification's name and HTML message, with a back arrow that pops the fragment stack.
 * The whole view is inflated and filled in onCreate, and onCreateView returns that same view.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

public class NotificationDetailFragment extends BaseFragment {

    private View vRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // prepareViews must run before prepareToolBar, which finds every view inside vRootView.
        // The NotifName and NotifMessage arguments must already be set, because getArguments() is
        // read at this point.
        prepareViews();
        prepareToolBar();
        mActivity.googleAnalytics("Notification Detail Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return vRootView;
    }

    private void prepareViews() {
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_notification_detail_layout, null);
    }

    private void prepareToolBar() {
        Toolbar mTopToolbar = (Toolbar) vRootView.findViewById(R.id.fragment_notification_detail_toolbar);
        ImageView ivBack = (ImageView) mTopToolbar.findViewById(R.id.fragment_notification_detail_toolbar_back_iv);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.barrow, null);
        if (drawable != null) {
            // The arrow is tinted with the stored header color; Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            ivBack.setImageDrawable(drawable);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.popFragments();
            }
        });


        String mTitle = getArguments().getString("NotifName");
        // The message goes through Html.fromHtml, so its markup shows as styled text, while the
        // name is set as plain text.
        String mDescription = getArguments().getString("NotifMessage");

        ((TextView) vRootView.findViewById(R.id.fragment_notification_detail_notif_name_tv)).setText(mTitle);
        ((TextView) vRootView.findViewById(R.id.fragment_notification_detail_notif_message_tv)).setText(Html.fromHtml(mDescription));
    }
}
