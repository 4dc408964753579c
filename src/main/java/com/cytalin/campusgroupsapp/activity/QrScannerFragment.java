/*
 * Runs a live camera QR scanner and opens any decoded text containing "http" in a
 * MenuWebviewFragment. onActivityCreated checks the camera permission, builds a CodeScanner on the
 * layout's scanner view with a decode callback, and sets up the toolbar and the status bar color.
 * The preview follows the lifecycle: onResume starts it again when the permission was granted, and
 * onPause and onStop stop and release it. The scan field is a two-second lock, shared by the
 * decode callback and onQRCodeRead, so that one code held before the camera pushes only one web
 * page.
 */
package com.cytalin.campusgroupsapp.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.Result;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

public class QrScannerFragment extends BaseFragment implements QRCodeReaderView.OnQRCodeReadListener {

    private View mRootView;
    private CodeScanner mCodeScanner;
    /**
     * Set in prepareViews, and by onRequestPermissionsResult once the camera is granted; onResume
     * restarts the preview only when it is true.
     */
    private boolean mPermissionGranted;
    /**
     * Request code for the fragment's own permission request, so the answer comes back to this
     * fragment rather than only to the activity.
     */
    private static final int RC_PERMISSION = 10;
    private QRCodeReaderView qrcrView;
    private Camera camera;
    private boolean isFlashOn;
    private int currentCameraId;
    private ImageView ivFlash;
    /**
     * 0 means a decode may be acted on. 1 means a link was just opened, and further decodes are
     * ignored until the delayed reset sets it back to 0.
     */
    int scan = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.qrscanner_fragment, null);

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The permission check runs first, so mPermissionGranted is known before the scanner and
        // onResume rely on it.
        prepareViews();
        initializeQRScanner();
        prepareToolBar();

        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }


    private void prepareViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mActivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                mPermissionGranted = false;
                // Uses the fragment's requestPermissions and marks the permission as not granted
                // until the user answers.
                requestPermissions(new String[]
                        {Manifest.permission.CAMERA}, RC_PERMISSION);
            } else {
                mPermissionGranted = true;
            }
        } else {
            // Below API 23 the camera permission is granted at install time.
            mPermissionGranted = true;
        }
    }

    public void initializeQRScanner() {
        CodeScannerView scannerView = mRootView.findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(mActivity, scannerView);
        mCodeScanner.startPreview();

        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // Moves the work to the UI thread because it pushes a fragment and shows a Toast.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Example: a link decoded at 0 ms is pushed and scan becomes 1. The same
                        // code decoded again at 500 ms is ignored. At 2000 ms the reset sets scan
                        // back to 0, so a later decode opens a page again.
                        if (scan == 0) {
                            if (result.getText().contains("http")) {
                                scan = 1;
                                MenuWebviewFragment fragment = new MenuWebviewFragment();
                                Bundle args = new Bundle();
                                args.putString("from","QR");
                                args.putString("url", result.getText());
                                args.putString("name", "Web Link");
                                fragment.setArguments(args);
                                mActivity.pushFragments(mActivity.mCurrentTab, fragment, false, true);
                                // This Handler is created on the UI thread inside runOnUiThread,
                                // so the reset runs on the same thread that reads scan.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scan = 0;

                                    }
                                }, 2000);
                            } else {
                                // Text without "http" releases the camera and shows a toast. scan
                                // stays 0, and the preview starts again only when onResume runs.
                                mCodeScanner.releaseResources();
                                Toast.makeText(mActivity, "No Results Found", Toast.LENGTH_LONG).show();
                            }
                        }


                    }
                });
            }
        });
    }


    private void prepareToolBar() {
        // Bottom menu status 0 shows the bottom menu; status 1 attaches the drawer toggle further
        // down.
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0) {
            mActivity.showBottomMenu();
        }
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);
        TextView tvTitle = getView().findViewById(R.id.simple_toolbar_tv_title);
        // Falls back to the default title when there are no arguments or no "title" entry.
        // QRCodeScannerFragment passes its own title.
        if (getArguments() != null) {
            if (getArguments().getString("title") != null) {
                tvTitle.setText(getArguments().getString("title"));
            } else {
                tvTitle.setText("QR Code Scanner");
            }
        } else {
            tvTitle.setText("QR Code Scanner");
        }
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
            // syncState makes the toggle icon match the drawer's current open or closed state.
            mActivity.setDrawerToggleListener(toolbar).syncState();
        }
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActivity.getSupportActionBar().setHomeButtonEnabled(true);

        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // getNavButtonView can return null; in that case the navigation icon keeps its default
        // color.
        ImageButton backButton = AppUtility.getNavButtonView(toolbar);
        if (backButton != null) {
            Drawable backButtonDrawable = backButton.getDrawable();
            backButtonDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(backButtonDrawable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPermissionGranted) {
            // Restarts the camera after onPause released it. This is skipped when the permission
            // was not granted at creation.
            mCodeScanner.startPreview();
        }
    }

    /**
     * The answer to prepareViews' request: once the camera is granted, onResume starts the preview
     * (the dialog has paused the screen).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPermissionGranted = true;
        }
    }

    @Override
    public void onPause() {
        // Stops the preview before releasing resources, so the camera is freed while the fragment
        // is not in the foreground.
        mCodeScanner.stopPreview();
        mCodeScanner.releaseResources();
        super.onPause();
    }

    private void toggleFlash() {
        if (isFlashOn) {
            handleFlashlight(false);
        } else {
            handleFlashlight(true);
        }
    }

    private void handleFlashlight(boolean turnOn) {
        try {
            qrcrView.setTorchEnabled(turnOn);

            if (turnOn) {
                ivFlash.setImageResource(R.drawable.ic_flash_on);
            } else {
                ivFlash.setImageResource(R.drawable.ic_flash_off);
            }

            isFlashOn = turnOn;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        mCodeScanner.releaseResources();
        super.onStop();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        Log.e("reader", text);
        // Uses the same two-second lock as the decode callback, except that the pushed fragment
        // gets no "from" argument.
        if (scan == 0 && text.contains("http")) {
            scan = 1;
            MenuWebviewFragment fragment = new MenuWebviewFragment();
            Bundle args = new Bundle();
            args.putString("url", text);
            args.putString("name", "Web Link");
            fragment.setArguments(args);
            mActivity.pushFragments(mActivity.mCurrentTab, fragment, false, true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scan = 0;

                }
            }, 2000);
        }
    }

    public void cameraNotFound() {
        Log.e("reader", "");
    }

    public void QRCodeNotFoundOnCamImage() {
        Log.e("reader", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the toolbar home button reach onOptionsItemSelected, which pops this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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
