/*
 * Shows the app's alerts, option menus, toasts and a blocking loading indicator, and sends each
 * menu choice to Navigator, a controller or the LandingPageActivity fragment stack. One lazily
 * created instance is shared through getInstance. Its only state is the progressDialog field,
 * which the two loading methods set and hideLoadingDialog dismisses, so each loading call must be
 * paired with a hide call. Feed deletion takes two steps: the post menu opens a confirmation
 * dialog, and only its Delete button sends the request. Many menus pick their action by item
 * index, so the order of an options array and the branch on which must stay in step.
 */
package com.cytalin.campusgroupsapp.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.EditProfileFragment;
import com.cytalin.campusgroupsapp.activity.EditSocialNetworksFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.LocationSettings;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.controller.PeopleController;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.RequestSuccessModel;

import java.util.List;

public class DialogProvider {

    /**
     * Created on the first getInstance call and kept for the life of the process, so every caller
     * works on the same progressDialog field.
     */
    private static DialogProvider instance = null;

    /**
     * Holds the loading dialog most recently created by showLoadingDialog or
     * showLoadingMessageDialog. Each of those calls overwrites it, so hideLoadingDialog reaches
     * only the last one created. It stays null until the first loading call.
     */
    ProgressDialog progressDialog;

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private DialogProvider() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DialogProvider getInstance() {
        if (instance == null) {
            instance = new DialogProvider();
        }
        return instance;
    }

    /**
     * Does nothing when the context is null, so callers holding a possibly cleared activity
     * reference need no check of their own.
     */
    public void showNetworkAlertDialog(Context myActivity) {
        if (myActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(myActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            builder.setTitle("Network Alert");
            builder.setMessage("No Internet Connection Available. Please Check your network connection.");
            builder.setNeutralButton(
                    "Okay",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public void showAlert(final Context ctx,
                          final String title,
                          final String message,
                          final String positiveLabel,
                          final String negativeLabel,
                          DialogInterface.OnClickListener positiveOnClick,
                          DialogInterface.OnClickListener negativeOnClick) {

        AlertDialog alertDialog = new AlertDialog.Builder(ctx, android.R.style.ThemeOverlay_Material_Dialog_Alert)
                .setMessage(message)
                .setPositiveButton(positiveLabel, positiveOnClick)
                .setNegativeButton(negativeLabel, negativeOnClick)
                .create();
        // Buttons are styled in the show listener because AlertDialog.getButton returns null until
        // the dialog has been shown and its buttons exist.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog ad = ((AlertDialog) dialog);
                Window window = ad.getWindow();

                Button nbutton = ad.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button pbutton = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                if (nbutton != null) {
                    // Both buttons get the colorPrimary tint. Only the negative button gets new
                    // wrap-content layout params with 20 px left and right margins.
                    nbutton.setBackgroundTintList(ContextCompat.getColorStateList(ctx, R.color.colorPrimary));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(20, 0, 20, 0);
                    nbutton.setLayoutParams(layoutParams);
                }
                if (pbutton != null) {
                    pbutton.setBackgroundTintList(ContextCompat.getColorStateList(ctx, R.color.colorPrimary));
                }

            }
        });
        alertDialog.show();
    }


    /**
     * Shows a fixed generic message as a long toast, not a dialog. Unlike showAlertDialog, it does
     * not check the context for null.
     */
    public void showErrorAlertDialog(Context myActivity) {
        Toast.makeText(myActivity, "Oops! Something went wrong", Toast.LENGTH_LONG).show();
    }


    /**
     * Skips the toast when the context is null; otherwise it shows the message as a long toast.
     */
    public void showAlertDialog(Context myActivity, String message) {
        if (myActivity != null) {
            Toast.makeText(myActivity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the same long toast as showMessageDialog, with no null check on the context.
     */
    public void showSuccessAlertDialog(Context myActivity, String message) {
        Toast.makeText(myActivity, message, Toast.LENGTH_LONG).show();
    }

    public void showMessageDialog(Context myActivity, String message) {
        Toast.makeText(myActivity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Not cancelable, so a back press or an outside tap does not close it. The caller must close
     * it with hideLoadingDialog, and it replaces any earlier dialog held in progressDialog.
     */
    public void showLoadingDialog(Context myActivity) {
        progressDialog = new ProgressDialog(myActivity);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Same as showLoadingDialog but with caller-supplied text. It also overwrites the shared
     * progressDialog reference.
     */
    public void showLoadingMessageDialog(Context myActivity, String message) {
        progressDialog = new ProgressDialog(myActivity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing if no loading dialog has been created yet. The reference is kept after
     * dismissing, so a repeated call dismisses the same dialog again.
     */
    public void hideLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Finishes the given activity at once without showing any dialog.
     */
    public void showExitConfirmDialog(final AppCompatActivity context) {
        context.finish();
    }

    /**
     * Logs out at once with no dialog, then sets the app-selected flag in shared preferences to
     * false. userController must be non-null.
     */
    public void showLogoutConfirmDialog(Context context, UserController userController) {
        userController.logoutUser();
        AppSharedPreferences.getInstance(context).setIsAppSelected(false);
    }

    /**
     * Index 0 of the pic_options array opens the photo viewer on imgUrl. Any other index opens the
     * photo chooser only when isProfileEditable is 1; otherwise a long toast explains the
     * restriction. For example, isProfileEditable 0 with which 1 gives the toast.
     */
    public void showProfilePicDialog(final AppCompatActivity activity,
                                     final String imgUrl, final int isProfileEditable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle("Choose")
                .setItems(R.array.pic_options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Navigator.getInstance().navigateToPhotoViewer(activity, imgUrl);

                        } else {
                            if (isProfileEditable == 1) {
                                Navigator.getInstance().navigateToPhotoChooser(activity);
                            } else {
                                Toast.makeText(activity, "You are not allowed to update Profile Picture. Please contact your Administrator", Toast.LENGTH_LONG).show();

                            }
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * The order of the options array fixes the which values handled below: 0 Edit Profile, 1 Edit
     * Photo, 2 Location Settings, 3 Social Networks and 4 Save or Unsave.
     */
    public void showProfileAEditOptionsDialog(final LandingPageActivity activity,
                                              final int isProfilePhotoEditable,
                                              final String editProfileUrl,
                                              final int bookmarked) {

        String[] options = new String[]{"Edit Profile", "Edit Photo", "Location Settings", "Social Networks", "Save"};

        // Any non-zero bookmarked value relabels the last entry. With five options, options.length
        // - 1 is 4, so "Save" becomes "Unsave".
        if (bookmarked != 0) {
            options[options.length - 1] = "Unsave";
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity,
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle("Options")
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {

                            // The edit profile page gets its url and title through the fragment
                            // arguments and is pushed onto the stack of the activity's current
                            // tab.
                            EditProfileFragment editProfileFragment = new EditProfileFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", editProfileUrl);
                            bundle.putString("name", "Edit Profile");
                            editProfileFragment.setArguments(bundle);
                            activity.pushFragments(activity.mCurrentTab, editProfileFragment, false, true);

                        } else if (which == 1) {
                            if (isProfilePhotoEditable == 1) {
                                Navigator.getInstance().navigateToPhotoChooserSingleImage(activity);
                            } else {
                                Toast.makeText(activity, "You are not allowed to update Profile Picture. Please contact your Administrator", Toast.LENGTH_LONG).show();
                            }
                        } else if (which == 3) {
                            activity.pushFragments(activity.mCurrentTab, new EditSocialNetworksFragment(), false, true);
                        } else if (which == 2) {
                            activity.pushFragments(activity.mCurrentTab, new LocationSettings(), false, true);
                        } else {
                            // This branch covers index 4. A bookmarked value of 0 passes true to
                            // save the signed-in student's own profile; any other value passes
                            // false to unsave it.
                            EventsController eventsController = new EventsController(activity, "bookMarkProfile");
                            if (bookmarked == 0) {
                                eventsController.retrieveBookmarkEvents("profile", AppSharedPreferences.getInstance(activity).getStudentId(), true);
                            } else {
                                eventsController.retrieveBookmarkEvents("profile", AppSharedPreferences.getInstance(activity).getStudentId(), false);
                            }
                        }
                    }
                });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Menu for someone else's profile, so the bookmark and report actions use the passed studentID
     * rather than the stored one.
     */
    public void showProfileAOtherOptionsDialog(final LandingPageActivity activity,
                                               final String title, final String studentID,
                                               final String text, final int bookmarked) {
        String[] options = new String[]{"Save", "Report"};
        if (bookmarked != 0) {
            // options.length - 2 is 0 here, so a non-zero bookmarked value turns "Save" into
            // "Unsave" in the first slot, and index 0 stays the bookmark action.
            options[options.length - 2] = "Unsave";
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity,
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle("Options")
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            EventsController eventsController = new EventsController(activity, "bookMarkProfile");
                            if (bookmarked == 0) {
                                eventsController.retrieveBookmarkEvents("profile", studentID, true);
                            } else {
                                eventsController.retrieveBookmarkEvents("profile", studentID, false);
                            }

                        } else if (which == 1) {

                            // Report opens a comment dialog first rather than sending a request
                            // right away.
                            onSubmitReport(activity, studentID);

                        }
                    }
                });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the report dialog from the custom_dialog layout. The comment text is read only when
     * the Report button is pressed, not when the dialog is built.
     */
    private void onSubmitReport(final LandingPageActivity context, String studentId) {

        androidx.appcompat.app.AlertDialog reportDialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog, null);

        final EditText editText = (EditText) dialogView.findViewById(R.id.edt_comment);
        TextView btnCancle = (TextView) dialogView.findViewById(R.id.buttonCancel);
        TextView btnAccept = (TextView) dialogView.findViewById(R.id.buttonReport);


        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog, then sends the trimmed comment with the "people" type. The
                // comment may be empty.
                reportDialog.dismiss();
                new UserController(context, "reportUser").reportUser(context,
                        studentId, "people", editText.getText().toString().trim());
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });

        reportDialog.setView(dialogView);
        reportDialog.show();
    }

    /**
     * The Okay listener is empty, but the dialog still closes because an AlertDialog dismisses
     * itself when one of its buttons is clicked.
     */
    public void showNeutralAlertMessage(Context mContext, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setNeutralButton(
                "Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Uses the same pic_options list, index handling and edit check as showProfilePicDialog. Index
     * 0 opens the viewer and any other index opens the chooser when isProfileEditable is 1.
     */
    public void showCardsOptions(final AppCompatActivity activity,
                                 final String imgUrl, final int isProfileEditable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle("Choose")
                .setItems(R.array.pic_options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Navigator.getInstance().navigateToPhotoViewer(activity, imgUrl);

                        } else {
                            if (isProfileEditable == 1) {
                                Navigator.getInstance().navigateToPhotoChooser(activity);
                            } else {
                                Toast.makeText(activity, "You are not allowed to update Profile Picture. Please contact your Administrator", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a titleless dialog with the message and two buttons. The registration button opens url
     * through an ACTION_VIEW intent and then closes the dialog.
     */
    public void showEmailGroupmentDialog(final AppCompatActivity context, String url, String buttonText, String message) {
        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_email);
        TextView messageText = (TextView) alertDialog.findViewById(R.id.messagetxt);
        messageText.setText(message);
        // Color.parseColor throws IllegalArgumentException if the stored header color cannot be
        // parsed. The preference must therefore hold a color string such as a #RRGGBB value.
        alertDialog.findViewById(R.id.email_groupment_divider).setBackgroundColor
                (Color.parseColor(AppSharedPreferences.getInstance(context).getHeaderColor()));
        TextView button_dialog = (TextView) alertDialog.findViewById(R.id.okbtn);
        TextView button_registration = (TextView) alertDialog.findViewById(R.id.signupbtn);
        button_registration.setText(buttonText);
        button_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        button_registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(startBrowser);
                alertDialog.dismiss();
            }
        });
        // An empty url hides the registration button, leaving only the dismiss button. url must be
        // non-null, or this comparison throws.
        if (url.equalsIgnoreCase("")) {
            button_registration.setVisibility(View.GONE);
        }
        alertDialog.show();
    }

    /**
     * Second step of feed deletion, reached from the delete button in showmoreFeedDialog.
     * FeedsController.deleteFeeds runs only when Delete is pressed here.
     */
    private void showDeleteFeedDialog(final AppCompatActivity context, final String feedId) {
        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.delete_feeed_dialog);
        alertDialog.findViewById(R.id.email_groupment_divider).setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(context).getHeaderColor()));
        Button delete = (Button) alertDialog.findViewById(R.id.deletebtn);
        Button cancel = (Button) alertDialog.findViewById((R.id.cancelbtn));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedsController feedsController = new FeedsController(context, "refreshFeeds");
                feedsController.deleteFeeds(feedId);
                alertDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Feed post menu. Delete is shown only when canDelete is true; isAdmin is not used here. The
     * report button sends the report at once with an empty comment.
     */
    public void showmoreFeedDialog(final int position, final AppCompatActivity context, final String feedId, final boolean isAdmin, final String feedtype, final int bookmark, final boolean canDelete) {

        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.postoptions);
        // Tints the divider with the stored header color. The same parseColor rule as the email
        // dialog applies.
        alertDialog.findViewById(R.id.email_groupment_divider).setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(context).getHeaderColor()));

        Button deletebutton = (Button) alertDialog.findViewById(R.id.deletebtn);
        Button cancelbutton = (Button) alertDialog.findViewById((R.id.cancelbtn));
        Button reportButton = (Button) alertDialog.findViewById((R.id.reportbtn));
        Button bookmarkbtn = (Button) alertDialog.findViewById((R.id.bookmarkbtn));
        // A bookmark value of 0 shows Save and any other value shows Unsave. The same value picks
        // the true or false passed to retrieveBookmarkEvents below, so the label and the action
        // match.
        if (bookmark == 0) {
            bookmarkbtn.setText("Save");
        } else {
            bookmarkbtn.setText("Unsave");
        }
        if (canDelete) {
            deletebutton.setVisibility(View.VISIBLE);
        } else {
            deletebutton.setVisibility(View.GONE);
        }

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedsController feedsController = new FeedsController(context, "reportFeeds");
                feedsController.reportFeeds(context, feedId, feedtype, "");
                alertDialog.dismiss();
            }
        });

        deletebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the confirmation dialog and then closes this menu, so deleting a post
                // takes a second tap.
                showDeleteFeedDialog(context, feedId);
                alertDialog.dismiss();
            }
        });

        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        bookmarkbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventsController eventsController = new EventsController(context, "bookMarkPost");
                if (bookmark == 0) {
                    eventsController.retrieveBookmarkEvents("post", feedId, true);
                } else {
                    eventsController.retrieveBookmarkEvents("post", feedId, false);
                }
                // Stores the caller's list position on the controller object after the bookmark
                // request call.
                eventsController.feedPosition = position;
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


    public void showMyScheduleOptionsDialog(final LandingPageActivity activity, final String eventId, final String registrationUrl, final String eventName) {
        // These English labels are kept unless every translated label below is found.
        String[] options = new String[]{"10 Minutes", "15 Minutes", "30 Minutes", "1 Hour", "None", "Cancel"};
        String tenMin = AppDatabase.getInstance(activity).getTranslationValue(activity.getString(R.string.events_tenminutes));
        String fifteenMin = AppDatabase.getInstance(activity).getTranslationValue(activity.getString(R.string.events_fifteenminutes));
        String thirtyMin = AppDatabase.getInstance(activity).getTranslationValue(activity.getString(R.string.events_thrityminutes));
        String oneHour = AppDatabase.getInstance(activity).getTranslationValue(activity.getString(R.string.events_onehour));
        String none = AppDatabase.getInstance(activity).getTranslationValue(activity.getString(R.string.events_none));
        String cancel = AppDatabase.getInstance(activity).getTranslationValue(activity.getString(R.string.general_cancel));

        // Translations replace the defaults only when all six are non-empty; if any one lookup
        // comes back empty, the whole list stays English. getTranslationValue must not return
        // null, or isEmpty throws.
        if (!tenMin.isEmpty() && !fifteenMin.isEmpty() && !thirtyMin.isEmpty() && !oneHour.isEmpty() && !none.isEmpty() && !cancel.isEmpty()) {
            options = new String[]{tenMin, fifteenMin, thirtyMin, oneHour, none, cancel};
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity,
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        String msg = "Event added to My Events.<br/>Do you want to set a reminder?";
        // Html.fromHtml turns the <br/> tag into a line break in the title.
        builder.setTitle(Html.fromHtml(msg))
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps the index to reminder minutes: 0 gives "10", 1 "15", 2 "30", 3 "60"
                        // and 4 "none". Index 5, the Cancel entry, sets no reminder and instead
                        // calls registerRsvpLink and dismisses the dialog.
                        EventsController eventsController = new EventsController(activity, "myScheduleResult");

                        if (which == 0) {
                            eventsController.setReminder(activity, eventId, "10");
                        } else if (which == 1) {
                            eventsController.setReminder(activity, eventId, "15");
                        } else if (which == 2) {
                            eventsController.setReminder(activity, eventId, "30");
                        } else if (which == 3) {
                            eventsController.setReminder(activity, eventId, "60");
                        } else if (which == 4) {
                            eventsController.setReminder(activity, eventId, "none");
                        } else {
                            registerRsvpLink(activity, registrationUrl, eventName);
                            dialog.dismiss();
                        }
                    }
                });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Shows a Yes/No prompt only when rsvpLink is non-empty. Yes passes the link and the event
     * name to Navigator.navigateToWebLinkEvent. rsvpLink must be non-null.
     */
    public void registerRsvpLink(final LandingPageActivity activity, final String rsvpLink, String eventName) {

        if (!rsvpLink.equalsIgnoreCase("")) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            Navigator.getInstance().navigateToWebLinkEvent(activity, rsvpLink, eventName);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            builder.setTitle("This event requires registration." + "Do you want to register?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }

    //showing demo request success popup
    public void showRequestSuccessDialog(final Context activity, List<RequestSuccessModel> requestSuccessList) {
        // Only the first element of requestSuccessList is read, so the list must hold at least one
        // item. Its first message, second message, button text and mail logo fill the layout.
        final Dialog alertDialog = new Dialog(activity);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.demorequestsuccesslayout);
        Window window = alertDialog.getWindow();
        // Sets a transparent background on the dialog window when the window exists.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        Button okButton = (Button) alertDialog.findViewById(R.id.backbtn);
        TextView registrationSuccessMessage = (TextView) alertDialog.findViewById((R.id.requestsenttv));
        TextView emailConfirmMessage = (TextView) alertDialog.findViewById(R.id.requestmessagetv);
        ImageView mailLogo = (ImageView) alertDialog.findViewById(R.id.maillogoiv);
        registrationSuccessMessage.setText(requestSuccessList.get(0).getFirstMessage());
        emailConfirmMessage.setText(requestSuccessList.get(0).getSecondMessage());
        okButton.setText(requestSuccessList.get(0).getBtnMsg());
        // UrlProvider turns the logo path into a full URL before ImageLoader loads it into the
        // image view.
        ImageLoader.getInstance().displayImage(UrlProvider.getInstance().buildResourceUrl(activity,
                requestSuccessList.get(0).getMailLogo()), mailLogo);

        // The click handler casts the context to LandingPageActivity, so this dialog must be shown
        // from that activity or the click throws ClassCastException. It pushes the home fragment
        // before dismissing.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LandingPageActivity) activity).pushHomeFragment();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Every choice except Cancel first closes the navigation drawer. Edit Profile then requests
     * the profile detail at once; the other actions wait 300 ms on a Handler tied to the calling
     * thread's looper.
     */
    public void showSideMenuSettingsDialog(final LandingPageActivity activity) {

        String[] options = new String[]{"Edit Profile", "Location Settings", "Edit Social Networks", "Logout", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle("Options")
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                activity.closeNavigationDrawer(false);
                                fetchEditProfileUrlAndNavigate(activity);
                                break;
                            case 1:
                                activity.closeNavigationDrawer(false);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When the current tab's stack holds two or more
                                        // fragments, the top one is popped first so the new page
                                        // takes its place. For example, a stack of size 3 drops to
                                        // 2 and then returns to 3 with the new page on top.
                                        if (activity.mFragmentStacks.get(activity.mCurrentTab).size() >= 2) {
                                            activity.popFragments();
                                        }
                                        activity.pushFragments(activity.mCurrentTab, new LocationSettings(), false, true);
                                    }
                                }, 300);
                                break;
                            case 2:
                                activity.closeNavigationDrawer(false);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activity.mFragmentStacks.get(activity.mCurrentTab).size() >= 2) {
                                            activity.popFragments();
                                        }
                                        activity.pushFragments(activity.mCurrentTab, new EditSocialNetworksFragment(), false, true);
                                    }
                                }, 300);
                                break;
                            case 3:
                                activity.closeNavigationDrawer(false);
                                // Logout also waits 300 ms after closing the drawer. It creates
                                // its own UserController with the updateLogoutStatus tag.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        new UserController(activity, "updateLogoutStatus")
                                                .logoutUser();
                                    }
                                }, 300);

                                break;
                            case 4:
                                dialog.dismiss();
                                break;
                        }

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Requests the profile detail for the stored student ID, passing the activity's internet flag
     * and the onStudentProfileDetailFetched tag to the controller. This method does no navigation
     * itself.
     */
    private void fetchEditProfileUrlAndNavigate(final LandingPageActivity context) {
        new PeopleController(context, "onStudentProfileDetailFetched").retrieveProfileDetail(AppSharedPreferences.getInstance(context)
                .getStudentId(), context.internetAvailable, true);
    }
}
