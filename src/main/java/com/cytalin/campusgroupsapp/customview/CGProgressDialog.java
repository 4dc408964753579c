package com.cytalin.campusgroupsapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.cytalin.campusgroupsapp.R;

/**
 * View / action class to show a ProgressWheel dialog.
 */
public class CGProgressDialog extends Dialog {

    /**
     * Static method that shows a CGProgressDialog object
     *
     * @param context context of the parent Activity
     * @param title String title to the dialog
     * @param message ignored
     * @return the CGProgressDialog object
     */
    public static CGProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    /**
     * Static method that shows a CGProgressDialog object
     *
     * @param context context of the parent Activity
     * @param title String title for the dialog
     * @param message ignored
     * @param indeterminate ignored
     * @return the CGProgressDialog object
     */
    public static CGProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    /**
     * Static method that shows a CGProgressDialog object
     *
     * @param context context of the parent Activity
     * @param title String title for the dialog
     * @param message ignored
     * @param indeterminate ignored
     * @param cancelable boolean flag for whether or not to allow cancellation of the dialog
     * @return the CGProgressDialog object
     */
    public static CGProgressDialog show(Context context, CharSequence title,
                                        CharSequence message, boolean indeterminate,
                                        boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * Static method that shows a CGProgressDialog object
     *
     * @param context context of the parent Activity
     * @param title String title for the dialog
     * @param message ignored
     * @param indeterminate ignored
     * @param cancelable boolean flag for whether or not to allow cancellation of the dialog
     * @param cancelListener OnCancelListener listener for detection of the cancellation of the
     *                       dialog
     * @return the CGProgressDialog object
     */
    public static CGProgressDialog show(Context context, CharSequence title,
                                        CharSequence message, boolean indeterminate,
                                        boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        // Title, cancelable flag and listener are set before show(); message and indeterminate are
        // not used.
        CGProgressDialog dialog = new CGProgressDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);

        // The dialog's only content is a ProgressWheel at its own wrap-content size.
        ProgressWheel wheel = new ProgressWheel(context);

        // addContentView adds the wheel without replacing the dialog's existing content view.
        dialog.addContentView(wheel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Shows immediately, so this must be called on the UI thread with a context that can host
        // a window.
        dialog.show();

        return dialog;
    }

    public CGProgressDialog(Context context) {
        // The CGDialog style supplies the dialog's look; callers get no way to choose another
        // theme.
        super(context, R.style.CGDialog);
    }
}
