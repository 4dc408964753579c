/*
 * Supplies shared behaviour for the app's fragments. On creation it caches the host as a
 * LandingPageActivity and sets a default dark status bar colour, which subclasses may override
 * after calling super. It also provides key and back hooks that report "not handled" by default,
 * and a helper that dims the screen behind a popup.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.cytalin.campusgroupsapp.R;

/**
 * Base Fragment class from which all custom fragment will be extended.
 * Implements common methods of all Fragment.
 */
public class BaseFragment extends Fragment {

    public LandingPageActivity mActivity;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a LandingPageActivity, or this cast throws.
        mActivity = (LandingPageActivity) getActivity();
        mActivity.setStatusBarColor(getResources().getColor(R.color.actionbar_color_dark));
    }

    public static void dimBehind(PopupWindow popupWindow) {
        // Expects the popup to be showing, because the root view's layout params are cast to
        // WindowManager.LayoutParams.
        View container = popupWindow.getContentView().getRootView();
        Context context = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams)container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dims the content behind the popup to 30% darkness; 0 would leave it undimmed and 1 would
        // make it fully black.
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onBackPressed() {
        // Returning false lets the activity fall back to its default handling; subclasses return
        // true to consume the event.
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount,
                                 KeyEvent event) {
        return false;
    }
}
