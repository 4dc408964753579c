/*
 * Displays the photos passed in its arguments in a swipeable full-screen pager, opened at the
 * tapped position, with a black status bar and the navigation drawer locked closed. An options
 * dialog offers save, share and report for the photo currently on screen. Report opens a second
 * dialog whose send button only works once text is entered, and the report goes out through
 * FeedsController, which calls onFeedPhotoReported when done. A single onClick handles the
 * screen's buttons and the buttons of both dialogs. Rotation follows the user while the fragment
 * is resumed and returns to portrait when it stops.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.PhotosFeedImageViewerPagerAdapter;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.model.PhotosFeed;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.util.List;

public class PhotosFeedImageViewerFragment extends BaseFragment implements View.OnClickListener {

    private View vRootView;

    private PhotosFeedImageViewerPagerAdapter imageViewerPagerAdapter;

    /**
     * Created anew by showOptionsDialog; onClick dismisses it, and its buttons can only fire after
     * that method has run.
     */
    private Dialog optionsDialog;
    /**
     * Created by showReportDialog; btnReport and etReportPhoto belong to the dialog currently held
     * here.
     */
    private Dialog reportDialog;
    private Button btnReport;
    private EditText etReportPhoto;

    private ViewPager feedImageViewPager;

    private List<PhotosFeed> photosFeedList;
    /**
     * Index of the tapped photo, used once to open the pager there.
     */
    private int selectedImagePosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        vRootView = LayoutInflater.from(mActivity).inflate(
                R.layout.fragment_photos_feed_image_viewer, null);

        return vRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        prepareViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows rotation while this viewer is visible; onStop locks the activity back to
        // portrait.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    private void prepareViews() {
        AppUtility.controlKeyboard(mActivity, false);

        // Locked closed while viewing; PhotosFeedFragment unlocks it again when it builds its
        // views.
        if (mActivity.mDrawerLayout != null)
        mActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        feedImageViewPager = (ViewPager) vRootView.findViewById(R.id.photos_feed_image_viewer_viewpager_vp);

        ImageView ivBack = (ImageView) vRootView.findViewById(R.id.photos_feed_image_viewer_back_iv);
        ImageView ivOptions = (ImageView) vRootView.findViewById(R.id.photos_feed_image_viewer_options_iv);

        ivBack.setOnClickListener(this);
        ivOptions.setOnClickListener(this);

        AppUtility.changeStatusBarColor(mActivity, "#000000");

        // Requires the arguments set by PhotosFeedFragment.onItemClick, read under that fragment's
        // key constants; the list is the one that fragment held.
        Bundle bundle = getArguments();
        photosFeedList = (List<PhotosFeed>) bundle.getSerializable(PhotosFeedFragment.PHOTOS_FEED_LIST);
        selectedImagePosition = bundle.getInt(PhotosFeedFragment.PHOTOS_FEED_SELECTED_IMAGE_POSITION);

        imageViewerPagerAdapter = new PhotosFeedImageViewerPagerAdapter(mActivity, photosFeedList);
        feedImageViewPager.setAdapter(imageViewerPagerAdapter);
        // Opens on the tapped photo; the adapter wraps the same list, so pager positions match
        // indexes in photosFeedList.
        feedImageViewPager.setCurrentItem(selectedImagePosition);
    }

    @Override
    public void onClick(View view) {

        // Every clickable view here and in both dialogs uses this listener, so ids from all three
        // layouts are switched on.
        switch (view.getId()) {
            case R.id.photos_feed_image_viewer_back_iv:
                mActivity.popFragments();
                break;

            case R.id.photos_feed_image_viewer_options_iv:
                showOptionsDialog();
                break;

            case R.id.photos_feed_image_viewer_options_report_tv:
                optionsDialog.dismiss();
                showReportDialog();
                break;

            case R.id.photos_feed_image_viewer_options_cancel_tv:
                optionsDialog.dismiss();
                break;

            case R.id.photos_feed_image_viewer_options_save_photo_tv:
                // Save and share act on the pager's current position, which after swiping may
                // differ from the one first opened.
                imageViewerPagerAdapter.savePhoto(feedImageViewPager.getCurrentItem());
                optionsDialog.dismiss();
                break;

            case R.id.photos_feed_image_viewer_options_share_photo_tv:
                optionsDialog.dismiss();
                imageViewerPagerAdapter.sharePhoto(feedImageViewPager.getCurrentItem());
                break;

            case R.id.photos_feed_report_dialog_cancel_btn:
                reportDialog.dismiss();
                break;

            case R.id.photos_feed_report_dialog_report_btn:
                // Reached only once text has been typed, since the report button gets this
                // listener from the text watcher.
                reportFeedPhoto();
                break;
        }

    }

    private void showOptionsDialog() {
        optionsDialog = new Dialog(mActivity);
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.setContentView(R.layout.dialog_photos_feed_image_viewer_options);
        optionsDialog.setCanceledOnTouchOutside(true);

        optionsDialog.findViewById(R.id.photos_feed_image_viewer_options_save_photo_tv).setOnClickListener(this);
        optionsDialog.findViewById(R.id.photos_feed_image_viewer_options_share_photo_tv).setOnClickListener(this);
        optionsDialog.findViewById(R.id.photos_feed_image_viewer_options_report_tv).setOnClickListener(this);
        optionsDialog.findViewById(R.id.photos_feed_image_viewer_options_cancel_tv).setOnClickListener(this);

        optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        optionsDialog.show();
    }

    private void showReportDialog() {
        // A new dialog each time, so the text field starts empty and the report button starts
        // without a click listener.
        reportDialog = new Dialog(mActivity);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportDialog.setContentView(R.layout.dialog_photos_feed_image_viewer_report_layout);
        reportDialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = reportDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // Copies the window's current attributes and changes only the size: full width, height
        // wrapping its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        reportDialog.findViewById(R.id.photos_feed_report_dialog_cancel_btn).setOnClickListener(this);

        btnReport = (Button) reportDialog.findViewById(R.id.photos_feed_report_dialog_report_btn);
        etReportPhoto = (EditText) reportDialog.findViewById(R.id.photos_feed_report_dialog_text_et);

        etReportPhoto.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Empty text gives the inactive background and removes the click listener; any
                // text restores both. The two-argument getDrawable needs API 21, so these changes
                // are made only from Lollipop on.
                if (s.length() < 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btnReport.setBackground(getResources().getDrawable(R.drawable.bg_button_round_inactive_layout, null));
                        btnReport.setOnClickListener(null);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btnReport.setBackground(getResources().getDrawable(R.drawable.bg_button_round_active_layout, null));
                        btnReport.setOnClickListener(PhotosFeedImageViewerFragment.this);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        reportDialog.show();
    }

    private void reportFeedPhoto() {
        // The report goes to the photo at the current pager position; the text is trimmed here
        // and encoded by the controller.
        new FeedsController(mActivity, "onFeedPhotoReported").sendFeedPhotoReportText(
                photosFeedList.get(feedImageViewPager.getCurrentItem()).getUid(),
				etReportPhoto.getText().toString().trim());

        // Dismissed right after the request is sent; the result arrives later through
        // onFeedPhotoReported.
        reportDialog.dismiss();
    }

    /**
     * Called by FeedsController by name after a report. It shows the same fixed message whatever
     * it receives, and the dialog can only be closed with OK.
     */
    public void onFeedPhotoReported(Object object) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("Thank you, we received your report and we will get back to you shortly.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Returns the activity to the portrait lock that onResume lifted.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
