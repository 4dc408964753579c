/*
 * Shows an optional CGProgressDialog while a background step runs that only returns the fixed
 * string "result ok" without touching the network. The dialog is created in onPreExecute and is
 * cancelled and cleared in onPostExecute.
 */
package com.cytalin.campusgroupsapp.services;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.cytalin.campusgroupsapp.customview.CGProgressDialog;

public class HttpConnectionTask extends AsyncTask<String, Boolean, String> {
    private Context context;
    private boolean showDefaultProgessDialog;

    private CGProgressDialog progressDialog = null;


    public HttpConnectionTask(Context context, boolean showProgressDialog, boolean cancelable, ProgressBar progressBar) {
        this.context = context;
        this.showDefaultProgessDialog = showProgressDialog;
    }

    @Override
    protected void onPreExecute() {
        // With the flag false nothing is shown and onPostExecute has nothing to cancel.
        if (showDefaultProgessDialog) {
            progressDialog = CGProgressDialog.show(context, null, null, true, false);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // Cleared in all cases, so the task holds no reference to the finished dialog.
        progressDialog = null;
    }

    @Override
    protected String doInBackground(String... params) {

        return "result ok";
    }

    @Override
    protected void onProgressUpdate(Boolean... progress) {
    }
}
