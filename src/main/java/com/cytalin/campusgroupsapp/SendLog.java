/*
 * Captures the device log behind an error dialog and sends it to a support endpoint. Five seconds
 * after the dialog layout is shown, extractLogToFile dumps logcat into a text file on external
 * storage, prefixed with the SDK level, device model and app version code. sendLogFile then reads
 * that file back and passes it, with the stored student id, to reportErrorData. reportErrorData
 * URL-encodes the text, caps it at 8000 characters and sends it as a query parameter through
 * CommonAsyncTask. If log capture throws an IOException, that exception's stack trace is reported
 * in place of the log.
 */
package com.cytalin.campusgroupsapp;

import com.cytalin.campusgroupsapp.utils.UrlProvider;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.services.CommonAsyncTask;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;

public class SendLog extends AppCompatActivity implements View.OnClickListener {

    String path = Environment.getExternalStorageDirectory() + "/CampusGroups/";
    String fullName = path + "Logfile.txt";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.error_occured_dialog);

        // The dump runs after a fixed 5000 ms delay on the thread that created the Handler, here
        // the main thread, since it is built in onCreate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                extractLogToFile();
            }
        }, 5000L);

    }

    private void sendLogFile() {

        StringBuilder text = new StringBuilder();
        try {
            File log = new File(fullName);

            FileInputStream fin = new FileInputStream(log);

            // The file is read into a buffer sized by available(). Any exception is printed, and
            // whatever text was gathered by then is still reported.
            byte[] buffer = new byte[fin.available()];
            while (fin.read(buffer) != -1) {

                text.append(new String(buffer));

            }

            fin.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        String studentId = AppSharedPreferences.getInstance(this).getStudentId();

        reportErrorData(studentId, text.toString());
    }

    public void reportErrorData(String studentId, String exceptionDetail) {

        try {
            Html.escapeHtml(exceptionDetail);
            // Encoding turns spaces into '+' and other special characters into %XX escapes, so the
            // log fits in the URL query string. If encoding throws, exceptionDetail keeps its
            // unencoded value.
            exceptionDetail = URLEncoder.encode(exceptionDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps at most 8000 characters without splitting a %XX escape. If the last '%' before
        // index 8000 is at 7998 or 7999, the cut moves to that '%'. For example, a '%' at 7999
        // gives end 7999, so the string is cut just before it. A '%' at 7997 means its escape ends
        // at 7999, so end stays 8000.
        if (exceptionDetail.length() >= 8000) {
            int end = 8000;
            int pct = exceptionDetail.lastIndexOf('%', end - 1);
            if (pct >= end - 2)
                end = pct;
            exceptionDetail = exceptionDetail.substring(0, end);
        }

        Log.e("Inside Send lOg","yes <><><><>");

        new CommonAsyncTask(this, false) {
                    @Override
                    protected void onPostExecute(String result) {

                        // Both branches log the result and call updateErrorReportInfo, so that
                        // hook runs whether or not the request returned a body.
                        if (result != null) {
                            try {

                                Log.e("result", "" + result);
                                updateErrorReportInfo();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {

                            Log.e("result", "" + result);
                            updateErrorReportInfo();

                        }

                    }
                }.execute(UrlProvider.host("https://www.service-host.example") + "/mobile_ws/v18/mobile_support?student_id=" + studentId + "&description=" + exceptionDetail, "Post");

        Log.e("URL",UrlProvider.host("https://www.service-host.example") + "/mobile_ws/v18/mobile_support?student_id=" + studentId + "&description=" + exceptionDetail);
    }

    /**
     * Returns the log file path once the dump is written and handed to sendLogFile. After an
     * IOException it returns null, and that exception is itself reported.
     */
    private String extractLogToFile() {

        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String model = Build.MODEL;
        // Avoids doubling the maker name. With manufacturer "Acme" and model "X1" the result is
        // "Acme X1"; a model already starting with "Acme" is kept as is.
        if (!model.startsWith(Build.MANUFACTURER))
            model = Build.MANUFACTURER + " " + model;

        File log = new File(fullName);
        // Creates the CampusGroups folder if it is absent, so FileWriter can open the file.
        log.getParentFile().mkdirs();
        FileWriter out = null;
        InputStreamReader reader = null;

        try {
            Process process = null;
            // On SDK 14 and below only the listed tags are dumped and all others are silenced;
            // newer versions dump the whole buffer. The -d flag makes logcat print what is
            // buffered and exit, so the read loop ends at end of stream.
            if (android.os.Build.VERSION.SDK_INT <= 14) {
                process = Runtime.getRuntime().exec(
                        "logcat -d -v time MyApp:v dalvikvm:v System.err:v *:s");
            } else {
                process = Runtime.getRuntime().exec("logcat -d -v time");
            }

            reader = new InputStreamReader(process.getInputStream());
            out = new FileWriter(log);
            out.write("Android version: " + Build.VERSION.SDK_INT + "\n");
            out.write("Device: " + model + "\n");
            out.write("App version: " + (info == null ? "(null)" : info.versionCode) + "\n");

            char buffer[] = new char[10000];
            do {
                int n = reader.read(buffer, 0, buffer.length);
                if (n == -1)
                    break;
                out.write(buffer, 0, n);
            } while (true);
            reader.close();
            // Nulling each stream after closing it stops the finally block from closing it a
            // second time.
            reader = null;
            out.close();
            out = null;
            Log.d(">>>>>>>>>>>>>>>>", ">>>>>>>> LOG FILE DONE >>>>>>>>>>");
            // The file is fully closed before sendLogFile reopens it for reading.
            sendLogFile();

            return fullName;
        } catch (IOException e) {
            Log.e("SendLog", "Log extraction failed", e);
            reportErrorData(AppSharedPreferences.getInstance(this).getStudentId(), Log.getStackTraceString(e));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    /* ignore */
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    /* ignore */
                }
            }
        }

        return null;
    }

    @Override
    public void onClick(View v) {

    }

    public void updateErrorReportInfo() {

    }
}
