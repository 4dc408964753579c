/*
 * Shows an event's speakers in a searchable list. onCreate builds the whole view itself through
 * prepareViews, sets up the toolbar, then starts the fetch through EventsController. The
 * controller is given the name of updateEventSpeakers, which its Javadoc calls the response
 * callback. That callback hides the loading panel and shows the list, an empty message, or a retry
 * panel. onCreateView only hands back the view already built in onCreate, and the search field
 * filters whatever adapter the last good response created.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AdapterPeopleList;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.model.PeopleList;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

/**
 * Fragment to display the Speakers list of an event.
 * 
 */
public class SpeakersFragment extends BaseFragment {
	private EditText et_Search;
	private ImageView ivDeleteSearchText;
	private View vRootView;
	/**
	 * Set only when the "EventId" argument is present and non-empty; otherwise it stays null and
	 * the fetch is made with null.
	 */
	private String mEventId;
	private ListView lvSpeakers;
	private LinearLayout loadingPage;

	private PeopleList mSpeakers;
	/**
	 * Null until the first response with at least one speaker, so typing in the search field
	 * before then filters nothing.
	 */
	private AdapterPeopleList adapterPeopleList;

	/**
	 * The order matters: prepareViews creates vRootView and mEventId, which prepareToolBar and
	 * fetchAndPopulateSpeakers then read.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		prepareViews();
		prepareToolBar();
		fetchAndPopulateSpeakers();
		mActivity.googleAnalytics("Speakers Screen");
	}

	/**
	 * Nothing is inflated here; the same view instance built in onCreate is returned every time
	 * the framework asks for the view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return vRootView;
	}

	/**
	 * A bottom menu status of 0 shows the bottom menu, and 1 installs a drawer toggle on this
	 * toolbar; any other value does neither, and the up arrow is tinted in every case.
	 */
	private void prepareToolBar() {
		if (AppSharedPreferences.getInstance(getActivity())
				.getBottomMenuStatus() == 0) {
			((LandingPageActivity) getActivity()).showBottomMenu();
		}

		Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
		mActivity.setSupportActionBar(toolbar);
		mActivity.getSupportActionBar().setHomeButtonEnabled(true);

		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (AppSharedPreferences.getInstance(getActivity())
				.getBottomMenuStatus() == 1) {
			// The drawer toggle takes over the navigation button, and syncState makes its icon
			// match the drawer's current open or closed state.
			ActionBarDrawerToggle drawerToggle = mActivity.setDrawerToggleListener(toolbar
					);

			mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mActivity.getSupportActionBar().setHomeButtonEnabled(true);
			mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			drawerToggle.syncState();
		}

		ImageButton im = AppUtility.getNavButtonView(toolbar);

		if (im != null) {
			Drawable upArrow = im.getDrawable();
			// The header colour string from preferences must be a form Color.parseColor accepts,
			// because nothing here catches a parse failure.
			upArrow.setColorFilter(Color.parseColor(AppSharedPreferences
					.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
			toolbar.setNavigationIcon(upArrow); // do this after
												// setSupportActionBar(toolbar);
		}
	}

	/**
	 * Adds the search item and tints its icon with the header colour; any exception while tinting
	 * is swallowed, so the item keeps the icon from the menu resource.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		menuInflater.inflate(R.menu.search_menu, menu);
		Drawable searchIcon;
		try {
			searchIcon = getResources().getDrawable(R.drawable.searchbar_icon);
			searchIcon.setColorFilter(Color.parseColor(AppSharedPreferences
					.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
			menu.findItem(R.id.menu_search).setIcon(searchIcon);
		} catch (Exception e) {

		}

	}

	private void prepareViews() {
		// The view is inflated with no parent, so it exists before the framework supplies a
		// container, and the officers layout's ids are reused for speakers.
		vRootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_officers, null);

		loadingPage = (LinearLayout) vRootView
				.findViewById(R.id.fragment_home_ll_loading_posts);
		lvSpeakers = (ListView) vRootView
				.findViewById(R.id.fragment_officers_lv_officers);
		TextView headerText = (TextView) vRootView
				.findViewById(R.id.simple_toolbar_tv_title);
		// The fragment must be created with an arguments Bundle; a null or empty "header" value
		// falls back to the title "Speakers".
		if (getArguments().getString("header") != null
				&& !getArguments().getString("header").equalsIgnoreCase("")) {
			headerText.setText(getArguments().getString("header"));
		} else {
			headerText.setText("Speakers");
		}

		et_Search = (EditText) vRootView
				.findViewById(R.id.common_searchview_et_search);
		et_Search.addTextChangedListener(searchTextWatcher);
		ivDeleteSearchText = (ImageView) vRootView
				.findViewById(R.id.common_searchview_iv_delete);
		// Clearing the text fires the watcher below, which hides this icon and filters the adapter
		// with an empty string.
		ivDeleteSearchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				et_Search.setText("");
			}
		});
		if (getArguments().getString("EventId") != null
				&& !getArguments().getString("EventId").equalsIgnoreCase("")) {
			mEventId = getArguments().getString("EventId");
		}

		ProgressWheel wheel = (ProgressWheel) vRootView
				.findViewById(R.id.customprogresswheel);
		wheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(
				mActivity).getHeaderColor()));

	}

	/**
	 * Method to initiate fetching the speakers from the server
	 */
	public void fetchAndPopulateSpeakers() {
		// A new controller is made on every call; the first load, the retry button and closing the
		// search bar all come through here.
		EventsController eventsController = new EventsController(mActivity,
				"updateEventSpeakers");
		eventsController.retrieveSpeakers(mEventId,mActivity.internetAvailable);
	}

	/**
	 * Callback method from the controller on getting response
	 * 
	 * @param response the controller holding the speakers list, or null
	 */
	public void updateEventSpeakers(Object response) {

		// hiding the progress indicator
		loadingPage.setVisibility(View.GONE);

		// A null response is treated as a network failure; any non-null response first hides the
		// no-network panel.
		EventsController controller = (EventsController) response;
		if (controller != null) {
			RelativeLayout rl_nonetwork = (RelativeLayout) vRootView
					.findViewById(R.id.nonetwork_rl);
			rl_nonetwork.setVisibility(View.GONE);

			// A missing list and an empty list are handled alike: the "no groups" text is shown
			// and the current adapter is left on the list.
			if (controller.mSpeakersList != null) {
				if (controller.mSpeakersList.people.size() > 0) {
					TextView noGroups = (TextView) vRootView
							.findViewById(R.id.fragment_groups_tv_no_groups);

					noGroups.setVisibility(View.GONE);
					// For example, a response with three people hides the empty message and
					// installs a new adapter with three rows, replacing any earlier one.
					mSpeakers = controller.mSpeakersList;
					adapterPeopleList = new AdapterPeopleList(true, mActivity,
							mSpeakers.people,false);
					lvSpeakers.setAdapter(adapterPeopleList);
				} else {
					TextView noGroups = (TextView) vRootView
							.findViewById(R.id.fragment_groups_tv_no_groups);
					noGroups.setVisibility(View.VISIBLE);
				}
			} else {
				TextView noGroups = (TextView) vRootView
						.findViewById(R.id.fragment_groups_tv_no_groups);
				noGroups.setVisibility(View.VISIBLE);
			}
		} else {
			RelativeLayout rl_nonetwork = (RelativeLayout) vRootView
					.findViewById(R.id.nonetwork_rl);
			rl_nonetwork.setVisibility(View.VISIBLE);
			TextView noGroups = (TextView) vRootView
					.findViewById(R.id.fragment_groups_tv_no_groups);
			noGroups.setVisibility(View.GONE);

			Button retry = (Button) vRootView.findViewById(R.id.retry_btn);
			// The retry handler is set again on each failure; setOnClickListener replaces the
			// earlier one, so one tap makes one fetch.
			retry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					fetchAndPopulateSpeakers();

				}
			});

		}

	}

	/**
	 * Keeps the delete icon visible only while there is text, and sends the full text to the
	 * adapter's filter after each change.
	 */
	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.toString().length() > 0) {
				ivDeleteSearchText.setVisibility(View.VISIBLE);
			} else {
				ivDeleteSearchText.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("", "*** Search value changed: " + s.toString());
			if (adapterPeopleList != null) {
				adapterPeopleList.getFilter().filter(s.toString());
			}
		}
	};

	/**
	 * Home pops the fragment stack but still returns false; the search item is consumed and
	 * returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			mActivity.popFragments();
			break;
		case R.id.menu_search:
			toggleSearchBar();
			return true;
		}
		return false;
	}

	/**
	 * Closing clears the text, which resets the filter through the watcher, hides the keyboard and
	 * fetches the speakers again; opening focuses the field and toggles the soft keyboard.
	 */
	private void toggleSearchBar() {
		if (et_Search.getVisibility() == View.VISIBLE) {
			et_Search.setVisibility(View.GONE);
			ivDeleteSearchText.setVisibility(View.GONE);
			et_Search.setText("");
			AppUtility.controlKeyboard(mActivity, false);
			fetchAndPopulateSpeakers();
		} else {
			et_Search.setVisibility(View.VISIBLE);
			et_Search.setFocusable(true);
			et_Search.requestFocus();
			InputMethodManager imm = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(
					InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS );
		}
	}

	/**
	 * Same as the closing branch of toggleSearchBar but without fetching again, so the loaded list
	 * and adapter stay as they are.
	 */
	public void resetSearchViews() {
		et_Search.setVisibility(View.GONE);
		ivDeleteSearchText.setVisibility(View.GONE);
		et_Search.setText("");
		AppUtility.controlKeyboard(mActivity, false);
	}

}
