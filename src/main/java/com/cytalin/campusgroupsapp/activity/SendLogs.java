/*
 * Shows an error dialog and, 2 seconds later on a background task, dumps the device's logcat
 * output to a text file on external storage under a short header of Android version, device and
 * app version. The same task reads that file back and posts it as a form-encoded request together
 * with the stored student id. If writing the log fails, the exception's stack trace is posted in
 * its place. When the post task finishes, the screen is replaced by SplashActivity. The path in
 * fullName is shared by the writer and the reader.
 */
package com.cytalin.campusgroupsapp.activity;

import com.cytalin.campusgroupsapp.utils.UrlProvider;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.MyApplication;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.services.RequestBuilder;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.CGLog;
import com.cytalin.campusgroupsapp.utils.NetworkUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class SendLogs extends AppCompatActivity {

	/**
	 * The writer in extractLogToFile and the reader in sendLogFile both use fullName, so the log
	 * is read back from the same file it was written to, in the AppData folder of the external
	 * storage root.
	 */
	String path = Environment.getExternalStorageDirectory() + "/AppData/";
	String fullName = path + "Logfile.txt";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside does not close this dialog-styled screen, so it leaves only through
		// updateErrorReportInfo once the post task has finished.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.error_occured_dialog);
		ImageView view = (ImageView) findViewById(R.id.crashapplogo);
		view.setVisibility(View.GONE);

		// Log extraction starts 2000 ms after the dialog is shown and runs in the background,
		// including the logcat read and file write.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						return extractLogToFile();
					}
				}.execute();
			}
		}, 2000);
	}

	/**
	 * Returns the file path on success, after handing the file to sendLogFile. On an IOException
	 * it posts the stack trace instead and returns null.
	 */
	private String extractLogToFile() {
		PackageManager pm = getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		String model = Build.MODEL;
		// The maker is prefixed only when the model name does not already begin with it, so maker
		// M with model Z9 gives "M Z9" and not "M M Z9".
		if (!model.startsWith(Build.MANUFACTURER)) {
			model = Build.MANUFACTURER + " " + model;
		}
		File file = new File(fullName);
		FileWriter writer = null;
		InputStreamReader reader = null;
		try {
			// On API level 14 or below, only the MyApp, dalvikvm and System.err tags are kept and
			// *:s silences the rest. Above that, the whole buffer is dumped. -d makes logcat exit
			// after dumping, which lets the read loop reach end of stream.
			String cmd = (Build.VERSION.SDK_INT <= 14 ? "logcat -d -v time MyApp:v dalvikvm:v System.err:v *:s"
					: "logcat -d -v time");
			Process process = Runtime.getRuntime().exec(cmd);
			reader = new InputStreamReader(process.getInputStream());
			// The AppData folder is created first because FileWriter cannot create missing parent
			// directories.
			file.getParentFile().mkdirs();
			writer = new FileWriter(file);
			writer.write("Android version: " + Build.VERSION.SDK_INT + "\n");
			writer.write("Device: " + model + "\n");
			writer.write("App version: " + (info == null ? "(null)" : info.versionCode) + "\n");

			// The output is copied in chunks of up to 10000 chars until read returns -1.
			char[] buffer = new char[10000];
			do {
				int n = reader.read(buffer, 0, buffer.length);
				if (n == -1)
					break;
				writer.write(buffer, 0, n);
			} while (true);
			reader.close();
			writer.close();
		} catch (IOException e) {
			// Only the streams that were opened are closed, and errors while closing them are
			// ignored.
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e1) {
				}
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e1) {
				}
			reportErrorData(AppSharedPreferences.getInstance(this).getStudentId(), Log.getStackTraceString(e));
			return null;
		}

		Log.d(">>>>>>>>>>>>>>>>", ">>>>>>>> LOG FILE DONE >>>>>>>>>>");
		// This runs on the same background thread, after the writer has been closed, so the file
		// is complete when it is read back.
		sendLogFile();
		return fullName;
	}

	private void sendLogFile() {
		StringBuilder str = new StringBuilder();
		try {
			File logFile = new File(fullName);
			FileInputStream fis = new FileInputStream(logFile);
			// The buffer is sized from available(), and the bytes are decoded with the platform
			// default charset.
			byte[] buffer = new byte[fis.available()];
			while (fis.read(buffer) != -1) {
				str.append(new String(buffer));
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The report is posted even if reading failed, carrying whatever text was collected,
		// possibly empty.
		reportErrorData(AppSharedPreferences.getInstance(this).getStudentId(), str.toString());
	}

	// Posts the error report to the support service.
	public void reportErrorData(String strStudentId, String strData) {
		// doInBackground reads these four values by position (URL, method type, student id, data),
		// so this order must match.
		new SendCrashLogAsync().execute(UrlProvider.host("https://www.app-backend.example") + "/mobile_ws/v18/mobile_support", "Post", strStudentId, strData);

		Log.e("Inside Send lOg", "yes <><><><>");
	}

	public void updateErrorReportInfo() {
		startActivity(new Intent(SendLogs.this, SplashActivity.class));
		finish();
	}

	/**
	 * Posts student_id and description as UTF-8 form fields, then moves on to the splash screen in
	 * onPostExecute.
	 */
	private class SendCrashLogAsync extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String webServiceType = params[1];
			String student_id = params[2];
			String strErrorInfo = params[3];

			RequestBuilder requestBuilder = new RequestBuilder();
			requestBuilder.setContext(SendLogs.this);
			requestBuilder.setUrl(url);
			requestBuilder.setMethodType(webServiceType);

			// Starting from "" means that being offline or a failed request both yield an empty
			// string, not null.
			String webServiceResponse = "";

			if (NetworkUtility.getInstance(requestBuilder.getContext()).isOnline()) {

				Log.e("", "" + requestBuilder.getUrl());
				List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
				urlParameters.add(new BasicNameValuePair("student_id", student_id));
				urlParameters.add(new BasicNameValuePair("description", strErrorInfo));

				try {
					DefaultHttpClient httpclient = MyApplication.getInstance().getHttpUtils().getHttpClient();
					HttpPost httppost = new HttpPost(requestBuilder.getUrl());
					httppost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					httppost.setEntity(new UrlEncodedFormEntity(urlParameters, HTTP.UTF_8));
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					webServiceResponse = EntityUtils.toString(entity);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				CGLog.e("HttpRequestService POST crash report ", "====> " + webServiceResponse);
			}
			return webServiceResponse;
		}

		@Override
		protected void onPostExecute(String strFinalUpdatedInfo) {
			super.onPostExecute(strFinalUpdatedInfo);
			// Both branches call updateErrorReportInfo, so the screen always moves to the splash
			// once the task ends.
			if (strFinalUpdatedInfo != null) {
				try {
					Log.e("Crash log result", "" + strFinalUpdatedInfo);
					updateErrorReportInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e("Crash log result>>>NULL", "" + strFinalUpdatedInfo);
				updateErrorReportInfo();
			}

		}
	}

}
