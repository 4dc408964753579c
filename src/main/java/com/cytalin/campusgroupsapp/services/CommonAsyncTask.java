/*
 * Runs one HTTP request off the main thread from a URL, a method name and an optional body passed
 * to execute, and returns the whole response body as one string, or null when the request fails.
 * onPreExecute puts up one of two kinds of progress dialog. doInBackground opens the connection,
 * writes the body, reads the response and logs its headers. onPostExecute closes the dialogs and,
 * for a null result, picks an error message for the ErrorListener. The two static error flags are
 * shared by every instance.
 */
package com.cytalin.campusgroupsapp.services;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.interfaces.InternetCallback;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.CGLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Make a GET/POST Webservice call and returns the response
 */

public class CommonAsyncTask extends AsyncTask<String, Void, String> {
    /**
     * Static, so one value is seen by all tasks; onPostExecute reads both flags to choose the
     * error message for a null result.
     */
    public static boolean networkerror = false;
    public static boolean servererror = false;
    public Dialog customProgressDialog;
    public String json;
    public boolean progressbarEnable;
    public InternetCallback internetCallback;
    /**
     * Used for the Accept-Charset header and to encode the request body; the response is not
     * decoded with it.
     */
    String charset = "UTF-8";
    /**
     * Response lines are appended here without separators, so a body with the two lines "a" and
     * "b" comes back as "ab".
     */
    StringBuilder result = new StringBuilder();
    JSONObject jObj = null;
    String paramsString;
    URL urlObj;
    HttpURLConnection conn;
    DataOutputStream wr;
    private String url,methodType,parameters, message;
    StringBuilder sbParams;
    private ProgressDialog mDialog;
    protected Context context;
    /**
     * When true, a message dialog is built but not shown.
     */
    private boolean poll = false;
    /**
     * Called only for a null result, from onPostExecute.
     */
    private ErrorListener errorListener;

    /**
     * The progress bar is on by default; internetCallback is set only when the user is logged in
     * and the context is a LandingPageActivity, and a failed cast leaves it null.
     */
    public CommonAsyncTask(Context context) {
        this.context = context;
        progressbarEnable = true;
        if(AppSharedPreferences.getInstance(context).getIsLogin()) {
            try{
                internetCallback = (LandingPageActivity)context;
            }catch (Exception e){

            }

        }
    }

    public CommonAsyncTask(Context context, boolean setProgressbarEnable) {
        this.context = context;
        this.progressbarEnable = setProgressbarEnable;
        if(AppSharedPreferences.getInstance(context).getIsLogin()) {
            try{
                internetCallback = (LandingPageActivity)context;
            }catch (Exception e){

            }
        }
    }

    public CommonAsyncTask(Context context, boolean setProgressbarEnable, String setMessage) {
        this.context = context;
        this.message =setMessage;
        this.progressbarEnable = setProgressbarEnable;
        if(AppSharedPreferences.getInstance(context).getIsLogin()) {
            try{
                internetCallback = (LandingPageActivity)context;
            }catch (Exception e){

            }
        }
    }

    public CommonAsyncTask(Context context, boolean setProgressbarEnable, String setMessage, boolean poll) {
        this.context = context;
        this.message =setMessage;
        this.poll = poll;
        this.progressbarEnable = setProgressbarEnable;
        if(AppSharedPreferences.getInstance(context).getIsLogin()) {
            try{
                internetCallback = (LandingPageActivity)context;
            }catch (Exception e){

            }
        }
    }

    /**
     * Set this before execute so a failed request reaches the listener; without one, a null result
     * is dropped once the dialogs close.
     */
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    protected void onPreExecute() {
        // A non-empty message selects a plain ProgressDialog; otherwise progressbarEnable decides
        // on the custom indeterminate dialog, so the two kinds are never both created.
        if (message != null && !message.equalsIgnoreCase("")) {
            mDialog = new ProgressDialog(context);
            mDialog.setMessage(message);
            // For example, new CommonAsyncTask(ctx, true, "Loading", true) builds the dialog but
            // shows nothing, since the message branch also skips the custom dialog.
            if (!poll) mDialog.show();
        } else {
            if (progressbarEnable) {
                customProgressDialog = new Dialog(context, R.style.CGDialog);
                customProgressDialog.setContentView(R.layout.indeterminate_progress_dialog);
                // Not cancelable, so it stays up until onPostExecute dismisses it.
                customProgressDialog.setCancelable(false);
                customProgressDialog.show();
            }
        }

    }

    @Override
    protected String doInBackground(String... params) {

        // params[0] is the URL and params[1] the method name; params[2], the body, is read only
        // for Post and PostNameValue, so a GET call may pass just two values.
        url = params[0];
        methodType = params[1];

        RequestBuilder builder = new RequestBuilder();
        builder.setContext(context);
        builder.setUrl(url);
        builder.setMethodType(methodType);


        if (methodType
                .equalsIgnoreCase("Post") && params[2] != null) {
            parameters = params[2];
            builder.setParameters(parameters);
        }
        if (methodType
                .equalsIgnoreCase("PostNameValue") && params[2] != null){
            parameters = params[2];
            builder.setParameters(parameters);
        }

        sbParams = new StringBuilder();

        try {
            try {
                urlObj = new URL(url);
                conn = (HttpURLConnection) urlObj.openConnection();
                // Any method other than Get enables output.
                conn.setDoOutput(!methodType.equalsIgnoreCase("Get"));
                // "PostNameValue" is sent as POST; other method names are uppercased as they stand.
                conn.setRequestMethod(methodType.equalsIgnoreCase("PostNameValue") ? "POST" : methodType.toUpperCase());
                conn.setRequestProperty("Accept-Charset", charset);
                // The read timeout is 100 s and the connect timeout 150 s, both given in
                // milliseconds.
                conn.setReadTimeout(100000);
                conn.setConnectTimeout(150000);

                conn.connect();
                paramsString = sbParams.toString();

                // The output stream is opened only when doOutput is set, which excludes GET.
                if (conn.getDoOutput()) {
                wr = new DataOutputStream(conn.getOutputStream());
                // The body is written as raw UTF-8 bytes and no Content-Type header is set here;
                // other methods that enable output send an empty body.
                if (methodType
                        .equalsIgnoreCase("Post") && params[2] != null) {
                    parameters = params[2];
                    wr.write(parameters.getBytes(charset));

                }

                if (methodType
                        .equalsIgnoreCase("PostNameValue") && params[2] != null) {
                    parameters = params[2];
                    wr.write(parameters.getBytes(charset));

                }


                wr.flush();
                wr.close();
                }
            } catch (IOException e) {
                // A failure while connecting or writing is only printed; the read below still
                // runs, and when it then fails the task returns null.
                e.printStackTrace();
            }
            try {

                // Collect input stream
                BufferedInputStream stream = new BufferedInputStream(
                        conn.getInputStream());
                // Decoded with the platform default charset, not the charset field.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(stream));

                String line = "";
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                final Map<String, List<String>> headers = conn.getHeaderFields();

                final Set<String> headersKey = headers.keySet();

                final Iterator<String> it = headersKey.iterator();
                // Cookie values are session secrets, so only their presence is logged
                if(headersKey.contains("Set-Cookie")) {
                    Log.i("CommonAsyncTask ", "header > "+conn.getURL()+"   Set-Cookie");
                    for(String cookie: headers.get("Set-Cookie")) {
                        if (cookie.contains("cg_uid")) {
                            Log.i("CommonAsyncTask", "cg_uid cookie received");
                        }
                    }
                }

                Log.i("CommonAsyncTask ","___________________________________________________________________________________");
                Log.i("CommonAsyncTask ","___________________________________________________________________________________");

                // Every header name goes to standard output and to the log; the Set-Cookie value
                // is replaced by [hidden].
                while(it.hasNext()) {
                    final String headerName = it.next();
                    System.out.println(headerName);
                    Log.i("CommonAsyncTask ", "header > "+headerName+"   "
                            +("Set-Cookie".equals(headerName) ? "[hidden]" : headers.get(headerName)));
                }

            } catch (IOException e) {
                // HttpURLConnection throws here for error statuses such as 404 or 500, so those
                // responses also end as null.
                e.printStackTrace();
                conn.disconnect();
                return null;
            }

            // Reached only after the body was read; the connection is closed before the text is
            // returned.
            conn.disconnect();
        } catch (Exception e) {
            // Runtime exceptions from either block end here and also yield null.
            CGLog.e("UNKNOWN ERROR", "ERROR: " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        // Failures return null so the result==null branch in onPostExecute reports them.
        return result.toString();

    }

    @Override
    protected void onPostExecute(String result) {
        // dismissDialog nulls customProgressDialog and mDialog is closed next, so both dialogs are
        // down before any error is reported.
        dismissDialog();
        if (mDialog!=null &&mDialog.isShowing()) mDialog.dismiss();
        if (customProgressDialog!=null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
        // servererror true keeps the server message; otherwise networkerror false gives the
        // generic message, and networkerror true gives the no-internet string when logged out, or
        // calls internetStateChange while keeping the server message when logged in. A non-null
        // result gets no handling here beyond closing the dialogs.
        if(result==null){
            String errorMessage = "Oops! Some error occurred on server.";

            if(!servererror){
                if(networkerror){
                    if (!AppSharedPreferences.getInstance(context).getIsLogin()) {
                        errorMessage = context.getString(R.string.no_internet_connection);
                    }else {
                        if(internetCallback!=null)
                            internetCallback.internetStateChange();
                    }

                }else {
                    errorMessage = "Oops! Some error occurred.";
                }
            }

            if (errorListener != null)
                errorListener.onError(errorMessage);
        }
    }

    /**
     * Any exception from dismiss is swallowed, and the field is nulled in every case, so a second
     * call does nothing.
     */
    private void dismissDialog() {
        try {
            if (customProgressDialog != null)
                customProgressDialog.dismiss();
        } catch (Exception e) {
        } finally {
            customProgressDialog = null;
        }
    }
}
