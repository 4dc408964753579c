/*
 * Shows one map image in a zoomable image view under a toolbar. The map arrives as a serialized
 * Map under "MapData" and the title under "title". The view tree is built in onCreate, and
 * onCreateView only returns that prebuilt root, so the arguments and mActivity must be available
 * by onCreate.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.ZoomableTouchImageView;
import com.cytalin.campusgroupsapp.model.Map;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

public class MapsDetailFragment extends BaseFragment {

    private View vRootView;
    private ZoomableTouchImageView ivMap;
    private Map mapData;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // prepareViews must run before prepareToolBar, which looks up the toolbar inside
        // vRootView.
        prepareViews();
        prepareToolBar();
        mActivity.googleAnalytics("MapsDetail Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the root built in onCreate instead of inflating into the given container.
        return vRootView;
    }

    private void prepareViews() {
        // Inflated without a parent, so the layout's root layout attributes are not applied here.
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_map_details, null);

        ivMap = (ZoomableTouchImageView) vRootView.findViewById(R.id.fragment_map_details_iv_map);

        // A missing MapData leaves the image empty while the toolbar still appears; getArguments
        // itself must not return null.
        mapData = (Map) getArguments().getSerializable("MapData");

        if (mapData != null) {
            ImageLoader.getInstance().displayImage(UrlProvider.getInstance().
                            buildResourceUrl(mActivity, mapData.mapUrl), ivMap,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Every end of loading, whether success, failure or cancellation,
                            // resets the zoom to 1, so the view starts unzoomed whatever it ends
                            // up showing.
                            ivMap.setZoom(1);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ivMap.setZoom(1);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            ivMap.setZoom(1);
                        }
                    });
        }
    }

    private void prepareToolBar() {
        Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);

        // Without a title argument the toolbar title keeps the layout's default text.
        if (getArguments().getString("title") != null) {
            TextView tvTitle = (TextView) vRootView.findViewById(R.id.toolbar_tv_title);
            tvTitle.setText(getArguments().getString("title"));
        }

        // Shows the up arrow and hides the action bar's own title, leaving toolbar_tv_title as the
        // visible title.
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up calls mActivity.popFragments and consumes the event; other items go to the
                // default handling.
                mActivity.popFragments();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
