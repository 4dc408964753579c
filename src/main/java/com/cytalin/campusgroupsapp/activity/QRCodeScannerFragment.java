/*
 * Displays the current student's QR code image, fetched through an EventsController, and offers a
 * button that opens the camera scanner screen. onActivityCreated wires the toolbar, tints the back
 * icon and the scan button with the header color, then starts the fetch. The controller is given
 * the name of showQrCodeImage, which loads the image URL from the controller's model into the
 * ImageView. On API 23 and above the scan button checks the camera permission before pushing a
 * QrScannerFragment.
 */
package com.cytalin.campusgroupsapp.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

public class QRCodeScannerFragment extends BaseFragment {
    ImageView qrcodeimageview;
    private Button btnScanQrCode;
    EventsController eventsController;
    private ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the toolbar home button.
        setHasOptionsMenu(true);
    }

    private DisplayImageOptions options;
    ImageView backnavigationiv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qr_code_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        qrcodeimageview = (ImageView) getView().findViewById(R.id.qrcodeimageview);
        imageLoader = ImageLoader.getInstance();

        // A failed load shows the walkthrough drawable. Resetting the view before loading clears
        // any earlier image while the new one loads.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.cg_walkthrough)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();

        // A bottom menu status of 0 makes the landing activity show its bottom menu. This cast
        // requires the host to be a LandingPageActivity.
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0) {
            ((LandingPageActivity) getActivity()).showBottomMenu();
        }

        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.eventdetailtoolbar);
        mActivity.setSupportActionBar(toolbar);
        // Shows the up arrow but hides the toolbar title, so the home button is the only toolbar
        // action handled below.
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        backnavigationiv = getView().findViewById(R.id.backnavigationiv);
        // Tints the drawable already set in the layout instead of loading a new one.
        Drawable backDrawable = backnavigationiv.getDrawable();
        backDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        backnavigationiv.setImageDrawable(backDrawable);

        btnScanQrCode = (Button) getView().findViewById(R.id.fragment_qrcode_wallet_scan_qr_code_btn);
        btnScanQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime camera permission exists only from API 23. Older devices grant it at
                // install time, so the scanner opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkCameraScannerPermission();
                } else {
                    openQrCodeScanner();
                }
            }
        });

        btnScanQrCode.getBackground().setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        // The controller receives the name of showQrCodeImage, which reads
        // eventsController.qrCodeModel, so the controller must exist before that method can run.
        eventsController = new EventsController(getActivity(), "showQrCodeImage");
        eventsController.fetchQRCode(true, AppSharedPreferences.getInstance(getActivity()).getStudentId());
    }

    public void showQrCodeImage() {
        // Depends on qrCodeModel already being set, so it should run only after fetchQRCode has
        // produced a result. Images are cached in memory per the options above.
        imageLoader.displayImage(eventsController.qrCodeModel.getQrcode(), qrcodeimageview, options);
    }

    public void checkCameraScannerPermission() {
        // When the permission is missing, it is requested through the activity with request code
        // 2. The answer therefore reaches the activity's onRequestPermissionsResult, and the
        // scanner is not opened from here. When the permission is already granted, the scanner
        // opens at once.
        int cameraPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(mActivity, new String[]
                        {Manifest.permission.CAMERA}, LandingPageActivity.SCAN_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]
                        {Manifest.permission.CAMERA}, LandingPageActivity.SCAN_PERMISSION);
            }
        } else {
            openQrCodeScanner();
        }
    }

    public void openQrCodeScanner() {
        QrScannerFragment fragment = new QrScannerFragment();
        Bundle args = new Bundle();
        // QrScannerFragment shows this string as its toolbar title in place of its default.
        args.putString("title", "Scan Qr Code");
        fragment.setArguments(args);
        mActivity.pushFragments(mActivity.mCurrentTab, fragment, false, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button pops this screen and returns true to consume the event. Other items
            // fall through to the default handling.
            case android.R.id.home: {
                mActivity.popFragments();
            }
            return true;

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }
}
