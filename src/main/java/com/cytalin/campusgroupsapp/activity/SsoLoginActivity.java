/*
 * Completes a single sign-on login from an access token. The token from the launching intent is
 * stored in preferences, and a GET for the app configuration is sent with Volley. When any
 * response arrives, a non-blank stored token starts UserController.loginWithToken, naming
 * updateLoginStatus as the handler. That handler stores the student id and mobile token, then
 * requests the side menu with updateSideMenu as the handler. updateSideMenu opens
 * LandingPageActivity with the menu in a new task. The token passes between steps through
 * AppSharedPreferences, not as an argument.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.model.LoginData;
import com.cytalin.campusgroupsapp.model.MobileMenu;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;

import java.io.Serializable;
import java.util.List;

public class SsoLoginActivity extends AppCompatActivity {
	private String token;
	private RequestQueue requestQueue;

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sso_login);

		// The launching intent must carry extras; a missing "access_token" stores null as the
		// token.
		Bundle b = getIntent().getExtras();

		token = b.getString("access_token");
		AppSharedPreferences.getInstance(SsoLoginActivity.this).setLoginToken(
				token);
		attemptLoginWithtoken();

	}

	/**
	 * Takes the token from the access_token query parameter of the intent's data URI, then follows
	 * the same store-then-login path as onCreate.
	 */
	private void getSchemeData(Intent intent) {
		intent.getScheme();
		Uri data = intent.getData();
		 
		token = data.getQueryParameter("access_token");

		AppSharedPreferences.getInstance(SsoLoginActivity.this).setLoginToken(
				token);
		attemptLoginWithtoken();

	}

	private void attemptLoginWithtoken() {

		// One request queue is made on the first attempt and reused afterwards.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		// Built from stored values; for example, school code "abc" and app id 7 give a path ending
		// in "mobile_apps?app_code=abc&app_id=7".
		String url = AppSharedPreferences.getInstance(SsoLoginActivity.this)
				.getBaseUrl()
				+ "/mobile_ws/v18/mobile_apps?app_code="
				+ AppSharedPreferences.getInstance(SsoLoginActivity.this)
						.getSchoolCode()
				+ "&app_id="
				+ Integer.toString(AppSharedPreferences.getInstance(
						SsoLoginActivity.this).getApp_ID());

		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The response body is not read; a reply only gates the token login, which
						// runs only when the stored token has non-whitespace characters.
						if (AppSharedPreferences
								.getInstance(SsoLoginActivity.this)
								.getLoginToken().trim().length() > 0) {
							new UserController(SsoLoginActivity.this, "updateLoginStatus")
									.loginWithToken(true);

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		requestQueue.add(request);
	}

	/**
	 * Expects a non-null controller with login data; the stored SSO token is replaced by the
	 * server's mobile_token, so later calls use that token.
	 */
	public void  updateLoginStatus(Object response) {

		UserController controller = (UserController) response;
		LoginData controllerData = controller.mLoginData;
		AppSharedPreferences.getInstance(SsoLoginActivity.this).setStudentId(
				controllerData.student_id);
		AppSharedPreferences.getInstance(SsoLoginActivity.this).setLoginToken(
				controllerData.mobile_token);
		AppSharedPreferences.getInstance(SsoLoginActivity.this).setIsAppSelected(true);

		new UserController(SsoLoginActivity.this, "updateSideMenu")
				.retrieveSideMenuConfiguration(true, true, false,false);
	}

	/**
	 * Runs the same configuration request again, so the login chain can be restarted from a view.
	 */
	public void navigateToLandingActivity(View view) {
		attemptLoginWithtoken();
	}

	public void updateSideMenu(Object response)

	{

		UserController controller = (UserController) response;

		List<MobileMenu> sideMenuData = controller.mSideMenuData;

		Bundle b = new Bundle();
		// The cast requires the list the controller returns to be a Serializable type at runtime.
		b.putSerializable("sideMenuData", (Serializable) sideMenuData);
		Intent intent = new Intent(SsoLoginActivity.this,
				LandingPageActivity.class);
		intent.putExtras(b);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// setFlags replaces the CLEAR_TOP flag added just above, so only NEW_TASK and CLEAR_TASK
		// apply and the old task, this activity included, is cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

}
