/*
 * Shows an alert dialog in which the user types a new chat name and returns it through
 * RenameChatListener. The creator must assign renameChatListener before the user presses Rename.
 * Button styling is applied in an OnShowListener, because the dialog's buttons do not exist until
 * it is shown.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.cytalin.campusgroupsapp.R;

public class ChatRenameDialogFragment extends DialogFragment {

    public RenameChatListener renameChatListener;
    private LandingPageActivity mActivity;
    public String chat_id;

    // Receives the new chat name entered in the dialog
    interface RenameChatListener {
        void renameChat(String newName);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Cached here for the ContextCompat lookups that run later in the show listener.
        mActivity = (LandingPageActivity)getActivity();

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.ThemeOverlay_Material_Dialog_Alert);
        builder.setMessage("Enter a new name")
                .setView(R.layout.dialog_rename_chat)
                .setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Send the name that the user entered
                        String editTextName = ((EditText) ((AlertDialog) dialog)
                                .findViewById(R.id.dialog_rename_chat_et_new_name))
                                .getText().toString();
                        // Passes the raw text, which may be empty; any checking is left to the
                        // listener.
                        renameChatListener.renameChat(editTextName);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();
                    }
                });
        // Create the AlertDialog object and return it
        Dialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Change color here
                final AlertDialog alertDialog = (AlertDialog) dialog;
                alertDialog.getWindow();

                // getButton can return null for a button the dialog was not built with, hence the
                // checks below.
                Button negativeButton = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
                Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);

                if (negativeButton != null) {
                    negativeButton.setBackgroundTintList(ContextCompat.getColorStateList(mActivity, R.color.colorPrimary));

                    LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    // Adds 20 px of horizontal spacing around Cancel so that it does not touch the
                    // Rename button.
                    lLayoutParams.setMargins(20, 0, 20, 0);
                    negativeButton.setLayoutParams(lLayoutParams);
                }

                if (positiveButton != null) {
                    positiveButton.setBackgroundTintList(ContextCompat.getColorStateList(mActivity, R.color.colorPrimary));
                }
            }
        });

        return dialog;
    }
}
