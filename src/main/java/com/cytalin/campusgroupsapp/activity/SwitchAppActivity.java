/*
 * Lets the user pick one of several mobile apps and switch to it. prepareViews fills the
 * sticky-header list from the server when opened from the menu, or else from a list passed in the
 * intent. The search field asks the server for matches once enough characters are typed and shows
 * them in the same list. Tapping a row saves that app's values and starts a session request. Its
 * handler, createAppsSessionForOtp, routes by the app's otp value to the email OTP screen, a
 * confirmation-code send or the login screen. Each controller gets the name of the public method
 * here that handles its response.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.SwitchListAdapter;
import com.cytalin.campusgroupsapp.controller.GroupmentController;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.model.MobileAppList;
import com.cytalin.campusgroupsapp.stickyheaderlist.StickyListHeadersListView;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.util.Collections;
import java.util.List;

public class SwitchAppActivity extends AppCompatActivity {
	private StickyListHeadersListView lvAppsData;
	/**
	 * The full app list.
	 */
	private List<MobileAppList>mobileAppList;
	/**
	 * Latest server search results, replaced on each search response.
	 */
	private List<MobileAppList>mSearchMobileList;
	private UserController mPendingSearchController;

	private TextView tvLogout;

	private EditText etSearchView;
	private ImageView ivDeleteSearchText;

	private LinearLayout lvProgressBar;
	private TextView tvNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switchapp);
		prepareViews();
		
	}

	/**
	 * Only the events-search menu item is handled, by toggling the search bar; all other items
	 * return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		switch (itemId) {

		case R.id.menu_events_search:
			toggleSearchBar();

			return true;

		}

		return false;
	}

	private void fetchAppsData(String schoolCode) {
		new UserController(SwitchAppActivity.this, "mobileApps")
				.fetchSwitchAppsList(schoolCode, true, false);
	}

	/**
	 * The adapter is set only when the list has more than one entry; with exactly one app the list
	 * is left without an adapter.
	 */
	public void  mobileApps(Object response) {

		UserController controller = (UserController) response;
		if (controller.mobileAppList != null) {
			mobileAppList = controller.mobileAppList;
			if(mobileAppList!=null && !mobileAppList.isEmpty() && mobileAppList.size()>1){
				SwitchListAdapter adapter = new SwitchListAdapter(SwitchAppActivity.this, mobileAppList);
				lvAppsData.setAdapter(adapter);
			}
		}

	}

	public void createAppsSession(Object response) {
		UserController controller = (UserController) response;
		if (controller.mobileAppList != null) {
			
			List<MobileAppList> mobileAppList = controller.mobileAppList;
		}
	}

	private void callMobileCgAppsWS() {

		new UserController(SwitchAppActivity.this, "createAppsSession").createAppsSession();
	}

	/**
	 * The intent must carry extras; the stored list is cast without a type check.
	 */
	@SuppressWarnings("unchecked")
	private void prepareViews() {

		lvAppsData= (StickyListHeadersListView) findViewById(R.id.applist);
		Bundle bundle = getIntent().getExtras();

		// With "FromMenu" true the list is fetched for the stored school code; otherwise the
		// passed list is shown at any size, even a single entry.
		if(bundle.getBoolean("FromMenu")){
			fetchAppsData(AppSharedPreferences.getInstance(SwitchAppActivity.this).getSchoolCode());
		}else{
			mobileAppList= (List<MobileAppList>) getIntent().getExtras().getSerializable("mobileapplist");
			if(mobileAppList!=null){
				SwitchListAdapter adapter = new SwitchListAdapter(SwitchAppActivity.this, mobileAppList);
				lvAppsData.setAdapter(adapter);
			}

		}


		tvLogout = (TextView) findViewById(R.id.logouttv);
		tvLogout.setVisibility(View.GONE);
		final ImageView ivSearch = (ImageView) findViewById(R.id.searchiv);
		final ImageView backiv = (ImageView) findViewById(R.id.backiv);

		tvLogout.setTextColor(Color.parseColor("#27BAE7"));

		
		ivSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toggleSearchBar();

			}
		});
		
		
		
		// If tinting fails, the stack trace is printed and both icons keep their layout images.
		Drawable searchIcon, backIcon;
		try {
			searchIcon = getResources().getDrawable(R.drawable.searchbar_icon);
			searchIcon.setColorFilter(
					Color.parseColor(AppSharedPreferences.getInstance(SwitchAppActivity.this).getHeaderColor()),
					PorterDuff.Mode.SRC_ATOP);
			ivSearch.setImageDrawable(searchIcon);

			backIcon = getResources().getDrawable(R.drawable.barrow);
			backIcon.setColorFilter(
					Color.parseColor(AppSharedPreferences.getInstance(SwitchAppActivity.this).getHeaderColor()),
					PorterDuff.Mode.SRC_ATOP);

			backiv.setImageDrawable(backIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}

		backiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// This loading panel is hidden for good; lvProgressBar, found below, is the one shown
		// while searching.
		LinearLayout progressBar = (LinearLayout) findViewById(R.id.fragment_home_ll_loading_posts);
		progressBar.setVisibility(View.GONE);



		etSearchView = (EditText)findViewById(R.id.common_searchview_et_search);
		ivDeleteSearchText = (ImageView)findViewById(R.id.common_searchview_iv_delete);

		lvProgressBar = (LinearLayout)findViewById(R.id.fragment_events_ll_loading_events);
		tvNoData = (TextView)findViewById(R.id.nodatatv);

		ProgressWheel wheel = (ProgressWheel) findViewById(R.id.progresswheel);
		wheel.setBarColor(Color.parseColor(AppSharedPreferences
				.getInstance(SwitchAppActivity.this).getHeaderColor()));

		lvAppsData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// The tapped row's own entry (of the full list or of the search results) gives the
				// URL, school code and app id; for example, app id 42 is sent as "42".
				MobileAppList app = (MobileAppList) parent.getItemAtPosition(position);
				AppUtility.saveMobileAppValues(SwitchAppActivity.this, Collections.singletonList(app), 0);
				callMobileAppsWS(app.getWebservice_url(),
						app.getSchool_code(),
						Integer.toString(app.getApp_id()).trim());
			}
		});


		ivDeleteSearchText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearchView.setText("");
			}
		});
		// Only the keyboard's search action is consumed, running a search and hiding the keyboard;
		// other actions return false so the default handling runs.
		etSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					triggerSearch();
					AppUtility.controlKeyboard(SwitchAppActivity.this, false);
					handled = true;
				}
				return handled;
			}
		});

		etSearchView.setHint(R.string.searchapps);
		etSearchView.addTextChangedListener(textWatcher);

	}
	
	/**
	 * All whitespace is removed before the length check; "a b" becomes "ab" and sends nothing,
	 * while "new york" becomes "newyork" and is searched.
	 */
	private void triggerSearch() {

		String searchString = etSearchView.getText().toString().replaceAll("\\s+", "");
		if(searchString.trim().length()>2){
			// The list and empty message are hidden and the loader shown until
			// updateSearchedEvents handles the reply.
			lvProgressBar.setVisibility(View.VISIBLE);
			tvNoData.setVisibility(View.GONE);
			lvAppsData.setVisibility(View.GONE);


			UserController controller = new UserController(SwitchAppActivity.this, "updateSearchedEvents");
			mPendingSearchController = controller;
			controller.getAppSearchList(searchString.trim());
		}
	}

	/**
	 * A null or empty result shows the no-data text; a non-empty one gets a new adapter over the
	 * results and shows the list.
	 */
	public void  updateSearchedEvents(Object response) {

		UserController controller = (UserController) response;
		if (controller != mPendingSearchController) {
			return;
		}
		mSearchMobileList = controller.searchMobileAppsList;

		if (mSearchMobileList != null) {

			if (!mSearchMobileList.isEmpty()) {

				lvProgressBar.setVisibility(View.GONE);
				tvNoData.setVisibility(View.GONE);
				lvAppsData.setVisibility(View.VISIBLE);
				SwitchListAdapter adapter = new SwitchListAdapter(SwitchAppActivity.this, mSearchMobileList);
				lvAppsData.setAdapter(adapter);

			} else {
				lvProgressBar.setVisibility(View.GONE);
				tvNoData.setVisibility(View.VISIBLE);

				lvAppsData.setVisibility(View.GONE);
			}
		} else {
			lvProgressBar.setVisibility(View.GONE);
			tvNoData.setVisibility(View.VISIBLE);

			lvAppsData.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Closing restores the full list's adapter and hides the keyboard; opening focuses the field
	 * and shows the keyboard. Either way the loader is hidden first.
	 */
	private void toggleSearchBar() {

		lvProgressBar.setVisibility(View.GONE);
		if(etSearchView.getVisibility()==View.VISIBLE)
		{
			etSearchView.setVisibility(View.GONE);
			mPendingSearchController = null;
			ivDeleteSearchText.setVisibility(View.GONE);
			lvAppsData.setVisibility(View.VISIBLE);
			tvNoData.setVisibility(View.GONE);

			etSearchView.setText("");
			InputMethodManager inputManager =
					(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(etSearchView.getWindowToken(), 0);
			if(	mobileAppList!=null){
				SwitchListAdapter adapter = new SwitchListAdapter(SwitchAppActivity.this, mobileAppList);
				lvAppsData.setAdapter(adapter);
			}
		}
		else
		{
			etSearchView.setVisibility(View.VISIBLE);
			etSearchView.setFocusable(true);
			tvNoData.setVisibility(View.GONE);
			etSearchView.requestFocus();
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(etSearchView, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

			// The length counted here includes spaces, so "a  " passes this check but
			// triggerSearch drops it after stripping. Each keystroke past two characters can send
			// a new request.
			if(s.toString().length()>2){
				triggerSearch();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The delete icon is shown only while the field holds text.
			if(s.toString().length()>0){
				ivDeleteSearchText.setVisibility(View.VISIBLE);
			}else{
				ivDeleteSearchText.setVisibility(View.GONE);
			}
		}
	};

	private void callMobileAppsWS(String webservice_url, String school_code, String appId) {
		new UserController(SwitchAppActivity.this, "createAppsSessionForOtp").callSessionAppsWS(webservice_url, school_code, appId, true);
	}

	/**
	 * Index 0 of the response list is saved, and that list is used when it has entries; otherwise
	 * navigation falls back to the field list, the full list loaded on this screen.
	 */
	public void createAppsSessionForOtp(Object response) {

		UserController controller = (UserController) response;
		List<MobileAppList> mobileAppList = null;
		if (controller.mobileAppList != null) {
			mobileAppList = controller.mobileAppList;
		}
		AppUtility.saveMobileAppValues(SwitchAppActivity.this,mobileAppList,0);

		if(mobileAppList!=null && mobileAppList.size()>0)
		{
			navigateToActivity(mobileAppList);
		}
		else
		{
			navigateToActivity(this.mobileAppList);
		}

	}

	/**
	 * Only the first entry decides the route. An otp of 1 opens the email OTP screen and marks an
	 * app as selected. A value of 2 or 3 sends a confirmation code for the stored instance id. Any
	 * other value opens the login screen. The list must not be empty.
	 */
	private void navigateToActivity(List<MobileAppList> list){
		if(list.get(0).getOtp() ==  1){
			//Email OTP screen:

			Intent mIntent = new Intent(this, GroupmentEmailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("appname", list.get(0).getSchool_name());
			bundle.putInt("otp", list.get(0).getOtp());
			bundle.putBoolean("fromSwitchApp",false);
			mIntent.putExtras(bundle);
			AppSharedPreferences.getInstance(this).setIsAppSelected(true);
			startActivity(mIntent);

		}else  if(list.get(0).getOtp() ==  2 || list.get(0).getOtp() ==  3){

			new GroupmentController(this).sendConfirmationCode(AppSharedPreferences.getInstance(this).getInstanceID()+"@instances.example", true,list.get(0).getSchool_name() ,list.get(0).getOtp());

		}else{
			Navigator.getInstance().navigateToLoginScreen(SwitchAppActivity.this, list.get(0), true);
		}
	}

}
