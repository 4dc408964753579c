/*
 * Shows people in tabs with pull-to-refresh, paged loading on scroll, and a text search whose
 * results cover the tab lists. The whole view tree is built once in onCreate and returned from
 * onCreateView, so loaded lists and adapters stay in place when the fragment is shown again. Each
 * load creates a PeopleController tagged with the name of a public method here (updateAll,
 * updateMostActive, updateStarred or updateSearchedPeople). That method casts its argument back to
 * the controller and passes controller.mPeopleList to an inflate or populate method. The scroll
 * listener, swipe handlers, search and inflate methods share state through mCurrentTab, the
 * per-tab offsets, isLoadingMore and isRefresing. A row tap looks up the person by position in the
 * list on screen and goes to chat, the wallet, a profile, or a caller's id callback.
 */
package com.cytalin.campusgroupsapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AdapterPeopleList;
import com.cytalin.campusgroupsapp.controller.PeopleController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.interfaces.GetPeopleIdCallback;
import com.cytalin.campusgroupsapp.model.PeopleList;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements OnItemClickListener so this one fragment handles taps on all four list views; each
 * list registers `this` when its adapter is first set.
 */
public class PeopleFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private LinearLayout llLoading;
	private TextView tvNoPeople;
	private EditText etSearchView;
	private ImageView ivDeleteSearchText;
	private RelativeLayout loadMoreFooter;
	private Toolbar mToolbar;
	/**
	 * Set after the first build. onCreate skips prepareViews and prepareTabs once it is true, so
	 * the views and tabs are never created twice for one instance.
	 */
	private boolean isInitialized;
	private TextView tvLoadingPeople;
	/**
	 * Both are read from the arguments and decide where a row tap leads; isFromChat is checked
	 * before isFromAdmin.
	 */
	private boolean isFromChat, isFromAdmin;
	/**
	 * True only when the "isFromProfileLang" argument key exists and is true. First-page loads
	 * then go through getPeopleWithLang with langId and nationalityId, and the most-active tab is
	 * opened first.
	 */
	private boolean isFromProfileLang;
	private String langId, nationalityId;
	private ListView lvSearchedPeople;

	// List View for different tabs
	private ListView lvAllPeople;
	private ListView lvMostActive;
	private ListView lvStarred;

	// Adapter for different tabs
	private AdapterPeopleList adapterAllPeopleList;
	private AdapterPeopleList adapterMostActivePeopleList;
	private AdapterPeopleList adapterStarredPeopleList;
	private AdapterPeopleList adapterSearchedPeopleList;

	// Different People List
	private PeopleList mAllPeopleList;
	private PeopleList mMostActivePeopleList;
	private PeopleList mStarredPeopleList;
	/**
	 * Holds the latest search response. connectPeople and the navigation helpers use it while
	 * the search result list is visible.
	 */
	private PeopleList mSearchedPeopleList;

	// Pagination variables
	private boolean isLoadingMore;
	/**
	 * mRangeLimit is the step added to a tab's offset each time a response arrives. A tab offset
	 * of 0 means "no page yet", and the inflate methods then replace the list instead of
	 * appending. Example: the first page moves mAllRange from 0 to 10; a load-more then requests
	 * offset 10, and its arrival moves the offset to 20.
	 */
	private int mRangeLimit = 10, mStarredRange, mMostActiveRange, mAllRange;
	private LinearLayout llMostActivePeople, llAllPeople, llStaredPeople;
	private SwipeRefreshLayout mSwipeRefreshLayoutAll;
	private SwipeRefreshLayout mSwipeRefreshLayoutMost;
	private SwipeRefreshLayout mSwipeRefreshLayoutStarred;

	private static final String TAB_ALL = "ALL";
	private static final String TAB_MOST_ACTIVE = "MOST ACTIVE";
	private static final String TAB_STARRED = "CONNECTIONS";
	private TabHost.OnTabChangeListener mTabChangeListener;

	/**
	 * Static index of the row a connect request was made for. connectPeople writes the new status
	 * into the element at this index, so it must be a valid position in the list currently shown
	 * (search or tab) before that call.
	 */
	public static int connectPosition; // denotes the connect request position

	/**
	 * Starts as most active, but initializeActionBarTabs overwrites it with the tab it actually
	 * opens. Every fetch, offset reset, scroll-to-top and click lookup branches on this value.
	 */
	private String mCurrentTab = TAB_MOST_ACTIVE;
	private ImageView ivDropDownarrow;
	private CircleImageView circularHeader;
	private View vRootView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * True while a swipe-to-refresh load runs. The open methods then fetch without changing
	 * visibility, and retrievePeople leaves the current list visible. The inflate method for the
	 * refreshed tab resets it when it stops that tab's spinner.
	 */
	private boolean isRefresing = false;
	String mTitle = "";
	GetPeopleIdCallback getPeopleIdCallback;
	/**
	 * When true, onCreate toggles the search bar at once. A row tap then hands the person's id to
	 * getPeopleIdCallback and pops this fragment instead of navigating.
	 */
	private boolean isAdd;

	/**
	 * Used when the fragment is created from arguments alone. getPeopleIdCallback stays null and
	 * isAdd stays false, so the id-return path is never taken.
	 */
	public PeopleFragment() {
	}

	/**
	 * Id-picking mode. The callback receives the tapped person's id from sendBackPeopleId.
	 */
	public PeopleFragment(GetPeopleIdCallback getPeopleIdCallback, boolean isAdd) {
		this.getPeopleIdCallback = getPeopleIdCallback;
		this.isAdd = isAdd;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Native Tool bar Concept (Start) :: Init View and set tool bar properties
		setHasOptionsMenu(true);
		// The view tree and tabs are built here rather than in onCreateView, which only returns
		// vRootView. prepareTabs starts the first load, so the views must exist before the tabs
		// are set up.
		if (!isInitialized) {
			prepareViews();
			prepareTabs();
			isInitialized = true;
		}
		// Runs on every onCreate because it registers the toolbar with the activity and reapplies
		// the header color and the bottom-menu or drawer mode.
		prepareToolBar();
		if (isAdd)
			toggleSearchBar();
		mActivity.googleAnalytics("People Screen");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the tree built in prepareViews and ignores inflater and container. onCreate must
		// therefore have run prepareViews before this is called.
		return vRootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.search_menu, menu);
		PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
		// Color.parseColor throws on a header color string it cannot parse. Catching the exception
		// here leaves the menu item with its inflated icon instead of failing menu creation.
		try {
			final Drawable drawable = getResources().getDrawable(R.drawable.searchbar_icon);
			drawable.setColorFilter(
					Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
					mode);
			menu.findItem(R.id.menu_search).setIcon(drawable);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for the search item. Other items report false so they can be handled
		// elsewhere.
		boolean status = false;
		// handle item selection
		switch (item.getItemId()) {
			case R.id.menu_search:
				toggleSearchBar();
				status = true;
				break;

			default:
				break;
		}
		return status;
	}

	private void prepareViews() {
		// Arguments are optional. Without them every flag stays false and the normal, unfiltered
		// people list is shown.
		Bundle arguments = getArguments();
		if (arguments != null) {
			isFromAdmin = arguments.getBoolean("isFromAdmin");
			// Language filtering and its ids are read only when this key exists. The nationality
			// id is read from the key "nationalId".
			if (arguments.containsKey("isFromProfileLang")) {
				isFromProfileLang = arguments.getBoolean("isFromProfileLang");
				langId = arguments.getString("langId");
				nationalityId = arguments.getString("nationalId");
			}

		}
		// Every tab starts at offset 0, so the first response for each tab is treated as its
		// initial page.
		mStarredRange = 0;
		mMostActiveRange = 0;
		mAllRange = 0;

		// to check whether call is from chat or not
		isFromChat = getArguments() != null ? getArguments().getBoolean("fromChat", false) : false;
		// Inflated without a parent because onCreateView returns it as the fragment's root view.
		vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_people, null);
		lvSearchedPeople = (ListView) vRootView
				.findViewById(R.id.fragment_people_lv_search_list);
		lvAllPeople = (ListView) vRootView.findViewById(R.id.fragment_people_lv_all_people);
		lvMostActive = (ListView) vRootView.findViewById(R.id.fragment_people_lv_most_active_people);
		lvStarred = (ListView) vRootView.findViewById(R.id.fragment_people_lv_starred_people);

		llLoading = (LinearLayout) vRootView.findViewById(R.id.fragment_people_ll_loading);
		tvLoadingPeople = (TextView) vRootView.findViewById(R.id.loadingpeople_tv);
		tvNoPeople = (TextView) vRootView.findViewById(R.id.fragment_people_tv_no_people);
		etSearchView = (EditText) vRootView.findViewById(R.id.common_searchview_et_search);
		llMostActivePeople = (LinearLayout) vRootView.findViewById(R.id.mostactviepeople_ll);
		llAllPeople = (LinearLayout) vRootView.findViewById(R.id.allpeople_ll);
		llStaredPeople = (LinearLayout) vRootView.findViewById(R.id.staredpeople_ll);
		etSearchView.setHint(R.string.text_search_people);
		// The watcher drives two things: live search while text is typed, and reloading the
		// current tab when the field becomes blank.
		etSearchView.addTextChangedListener(textWatcher);
		ivDeleteSearchText = (ImageView) vRootView.findViewById(R.id.common_searchview_iv_delete);
		ivDeleteSearchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires textWatcher.afterTextChanged. That reloads the
				// current tab and hides this delete icon.
				etSearchView.setText("");
			}
		});
		// Search when pressed on Search button of keypad
		etSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean status = false;
				// Only the keyboard's search action is consumed. Other actions return false so
				// their default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					triggerSearch();
					InputMethodManager imm = (InputMethodManager) mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etSearchView.getApplicationWindowToken(), 0);
					status = true;
				}
				return status;
			}
		});

		// One listener instance serves all three tab lists. Its saved counts therefore always come
		// from whichever list last reported a scroll.
		lvAllPeople.setOnScrollListener(scrollListener);
		lvMostActive.setOnScrollListener(scrollListener);
		lvStarred.setOnScrollListener(scrollListener);

		// Must run before any response arrives, because every inflate method hides loadMoreFooter.
		initializeLoadMore();
		mSwipeRefreshLayoutAll = (SwipeRefreshLayout) vRootView
				.findViewById(R.id.activity_main_swipe_refresh_layout_allpeople);
		mSwipeRefreshLayoutAll.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Set before the open call so that call fetches directly, even when the tab
				// already has an adapter, and leaves visibility unchanged.
				isRefresing = true;
				openAllPeople();
			}
		});
		mSwipeRefreshLayoutMost = (SwipeRefreshLayout) vRootView
				.findViewById(R.id.activity_main_swipe_refresh_layout_activepeople);
		mSwipeRefreshLayoutMost.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefresing = true;
				openMostActivePeople();
			}
		});
		mSwipeRefreshLayoutStarred = (SwipeRefreshLayout) vRootView
				.findViewById(R.id.activity_main_swipe_refresh_layout_starredpeople);
		mSwipeRefreshLayoutStarred.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefresing = true;
				openStarredPeople();

			}
		});
		AppUtility.changeStatusBarColor(mActivity,
				AppSharedPreferences.getInstance(mActivity).getHeaderColor());
		// The full-screen loading spinner uses the same header color as the status bar.
		ProgressWheel pw_loadingprogressbar = ((ProgressWheel) vRootView
				.findViewById(R.id.loadingprogressbar));
		pw_loadingprogressbar.setBarColor(Color.parseColor(AppSharedPreferences
				.getInstance(mActivity).getHeaderColor()));

	}

	private void prepareToolBar() {
		// Bottom menu status 0 shows the activity's bottom menu. Status 1, handled below, uses the
		// drawer toggle and hides the header logo container instead.
		if(AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0){
			((LandingPageActivity)getActivity()).showBottomMenu();
		}
		final TextView tvTitle = (TextView) vRootView.findViewById(R.id.groups_toolbar_tv_title);
		// set toolbar in activity
		mToolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
		// Must come before setDrawerToggleListener and the getSupportActionBar calls, which all
		// act on the action bar set here.
		mActivity.setSupportActionBar(mToolbar);
		if(AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1){
			ActionBarDrawerToggle mDrawerToggle = mActivity.setDrawerToggleListener(mToolbar);
			// enable toggle button
			mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mActivity.getSupportActionBar().setHomeButtonEnabled(true);
			mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

			if (mDrawerToggle != null) {
				mDrawerToggle.syncState();
			}
			((RelativeLayout)vRootView.findViewById(R.id.groupheadercontainerrl)).setVisibility(View.GONE);
			// With the header container gone, the title is laid out again to sit at the left,
			// vertically centred, with zero margins.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			params1.setMargins(0,0,0,0);
			tvTitle.setLayoutParams(params1);
		}else{
			((RelativeLayout)vRootView.findViewById(R.id.groupheadercontainerrl)).setVisibility(View.VISIBLE);
		}

		circularHeader = ((CircleImageView) vRootView.findViewById(R.id.headerimage));
		// Initialize drop down icon
		ivDropDownarrow = (ImageView) vRootView.findViewById(R.id.dropdownarrowforlogo);
		ivDropDownarrow.setVisibility(View.VISIBLE);

		// Header logo options: the cg_walkthrough drawable is shown on failure, bitmaps are cached
		// in memory, and the view is reset before each load.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.cg_walkthrough).cacheInMemory(true)
				.displayer(new SimpleBitmapDisplayer()).resetViewBeforeLoading(true).build();
		imageLoader.displayImage(
				UrlProvider.getInstance().buildResourceUrl(mActivity,
						AppSharedPreferences.getInstance(mActivity).getHeaderLogoUrl()),
				circularHeader, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason f) {
					}

					// The bitmap is set on the view when loading completes. The other callbacks do
					// nothing, so a failed load relies on showImageOnFail.
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						((ImageView) view).setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		final Drawable dropDownDrawable = ContextCompat.getDrawable(mActivity,R.drawable.drop_down_arrow);
		PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
		dropDownDrawable.setColorFilter(
				Color.parseColor(AppSharedPreferences.getInstance(getActivity()).getHeaderColor()),
				mode);
		ivDropDownarrow.setImageDrawable(dropDownDrawable);

		((RelativeLayout)vRootView.findViewById(R.id.groupheadercontainerrl)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initiatePopUpWindow();
			}
		});



		// A non-empty "title" argument replaces the default "People" title and also changes the
		// loading text to "Loading...".
		if (getArguments() != null && getArguments().getString("title") != null
				&& !getArguments().getString("title").equalsIgnoreCase("")) {
			tvTitle.setText(getArguments().getString("title"));
			tvLoadingPeople.setText("Loading...");
		} else {
			tvTitle.setText("People");
		}
		// Tapping the title scrolls the current tab's list back to the top. post queues the scroll
		// on the view's message queue, so it runs after any pending UI work.
		tvTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentTab.equalsIgnoreCase(TAB_MOST_ACTIVE)) {
					lvMostActive.post(new Runnable() {
						@Override
						public void run() {
							lvMostActive.smoothScrollToPosition(0);
						}
					});

				} else if (mCurrentTab.equalsIgnoreCase(TAB_STARRED)) {
					lvStarred.post(new Runnable() {
						@Override
						public void run() {
							lvStarred.smoothScrollToPosition(0);
						}
					});
				} else {
					lvAllPeople.post(new Runnable() {

						@Override
						public void run() {
							lvAllPeople.smoothScrollToPosition(0);
						}
					});

				}
			}
		});

		// Change color of back button and burger button
		final ImageButton imageButton = AppUtility.getNavButtonView(mToolbar);
		// The navigation button lookup can return null. In that case the back or burger icon keeps
		// its default color.
		if(imageButton!= null) {
			final Drawable backArrow = imageButton.getDrawable();
			PorterDuff.Mode mode2 = PorterDuff.Mode.SRC_ATOP;
			backArrow.setColorFilter(Color.parseColor(
					AppSharedPreferences.getInstance(mActivity).getHeaderColor()), mode2);
			mToolbar.setNavigationIcon(backArrow);
		}
	}

	/**
	 * Toggles the header popup, using the activity's popupWindow field as the open/closed state.
	 * If the field is set, the hosted popup fragment is removed, the popup dismissed and the field
	 * cleared. Otherwise a new full-width window, half the display height, is shown under the
	 * toolbar.
	 */
	void initiatePopUpWindow() {
		if (mActivity.popupWindow != null) {
			FragmentManager fm = getFragmentManager();
			if (fm != null) {
				Fragment fragment = fm.findFragmentById(R.id.popupfragment);
				if (fragment != null)
					fm.beginTransaction().remove(fragment).commit();
			}
			mActivity.popupWindow.dismiss();
			mActivity.popupWindow = null;

		} else {
			@SuppressLint("InflateParams") View pop_up_menu = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_pop_up_window, null);
			mActivity.popupWindow = new PopupWindow(mActivity);
			mActivity.popupWindow.setContentView(pop_up_menu);
			// Saves on the activity whatever fragment currently sits in the popup fragment
			// container.
			mActivity.popUpFragment = getFragmentManager().findFragmentById(R.id.popupfragment);
			mActivity.popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			Display display = mActivity.getWindowManager().getDefaultDisplay();
			mActivity.popupWindow.setOutsideTouchable(true);
			// Half the display height. Example: a 1920 px tall display gives a 960 px popup.
			mActivity.popupWindow.setHeight(display.getHeight() / 2);
			mActivity.popupWindow.showAsDropDown(mToolbar);
			// Dismissal can happen through an outside touch, which is enabled above. On dismiss
			// the hosted fragment is removed so the container is empty the next time the popup
			// opens, and the field is cleared so the next tap opens it.
			mActivity.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					FragmentManager fm = getFragmentManager();
					if(fm != null) {
						Fragment fragment = fm.findFragmentById(R.id.popupfragment);
						if (fragment != null)
							fm.beginTransaction().remove(fragment).commit();
					}
					mActivity.popupWindow = null;
				}
			});
		}
	}


	void changeTabColor(TextView textView){
		textView.setTextColor(Color.parseColor(
				AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
	}
	// Tab configuration and handling
	private void prepareTabs() {
		// A TabHost found by id needs setup() before tabs can be added to it.
		final TabHost host = (TabHost) vRootView.findViewById(android.R.id.tabhost);
		host.setup();
		initializeActionBarTabs(host);
	}

	public void initializeActionBarTabs(TabHost tabHost) {

		// .:: Tab 1 State ::.
		TabHost.TabSpec spec = tabHost.newTabSpec(TAB_ALL);
		// Both tab specs return the same shared tabcontent view. Which list is visible is decided
		// by the open methods, which toggle llAllPeople, llMostActivePeople and llStaredPeople.
		spec.setContent(new TabHost.TabContentFactory() {
			@NonNull
			@Override
			public View createTabContent(String tag) {
				return vRootView.findViewById(android.R.id.tabcontent);
			}
		});
		final View tabView = LayoutInflater.from(mActivity).inflate(R.layout.people_tabs, null);
		TextView textView = (TextView) tabView.findViewById(R.id.tab_icon_title);
		final View bottomAllBar = tabView.findViewById(R.id.bottomtabbar);
		bottomAllBar.setBackgroundColor(Color.parseColor(AppSharedPreferences
				.getInstance(mActivity).getHeaderColor()));
		// The label comes from the translation table. An empty translation falls back to the
		// constant, which is also the tab tag that onTabChanged compares against.
		String txtTab1 = AppDatabase.getInstance(getActivity()).getTranslationValue(
				getString(R.string.peoplelist_all));
		if (!txtTab1.isEmpty()) {
			textView.setText(txtTab1.toUpperCase());
		} else {
			textView.setText(TAB_ALL);
		}
		changeTabColor(textView);
		spec.setIndicator(tabView);
		tabHost.addTab(spec);

		// .:: Tab 2 State ::.
		spec = tabHost.newTabSpec(TAB_MOST_ACTIVE);
		spec.setContent(new TabHost.TabContentFactory() {
			@NonNull
			@Override
			public View createTabContent(String tag) {
				return vRootView.findViewById(android.R.id.tabcontent);
			}
		});
		final View tabView2 = LayoutInflater.from(mActivity).inflate(R.layout.people_tabs, null);
		textView = (TextView) tabView2.findViewById(R.id.tab_icon_title);
		String txtTab2 = AppDatabase.getInstance(getActivity()).getTranslationValue(
				getString(R.string.peoplelist_mostactive));
		if (!txtTab2.isEmpty()) {
			textView.setText(txtTab2.toUpperCase());
		} else {
			textView.setText(TAB_MOST_ACTIVE);
		}
		final View bottomBar = tabView2.findViewById(R.id.bottomtabbar);
		bottomBar.setBackgroundColor(Color.parseColor(AppSharedPreferences
				.getInstance(mActivity).getHeaderColor()));
		// Only the selected tab shows its underline bar. The all tab is selected first, so the
		// second tab's bar starts hidden.
		bottomBar.setVisibility(View.GONE);
		changeTabColor(textView);
		spec.setIndicator(tabView2);
		tabHost.addTab(spec);

		// Called before the listener is attached, so no onTabChanged fires here; the first load is
		// started explicitly at the end of this method.
		tabHost.setCurrentTab(0);
		mTabChangeListener = new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// The watcher is detached while the search text is cleared, so only the open call
				// below loads the tab.
				mCurrentTab = tabId;
				AppUtility.controlKeyboard(mActivity, false);
				if (etSearchView.getVisibility() == View.VISIBLE) {
					etSearchView.setVisibility(View.GONE);
					ivDeleteSearchText.setVisibility(View.GONE);
					etSearchView.removeTextChangedListener(textWatcher);
					etSearchView.setText("");
					etSearchView.addTextChangedListener(textWatcher);
					lvSearchedPeople.setVisibility(View.GONE);
				}
				if (tabId.equals(TAB_ALL)) {
					bottomAllBar.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.GONE);
					openAllPeople();

				} else if (tabId.equals(TAB_MOST_ACTIVE)) {
					bottomAllBar.setVisibility(View.GONE);
					bottomBar.setVisibility(View.VISIBLE);
					openMostActivePeople();

				} else {
					bottomAllBar.setVisibility(View.GONE);
					bottomBar.setVisibility(View.GONE);
					openStarredPeople();
				}
			}
		};
		// Index 1 is selected before the listener is attached, so onTabChanged does not load the
		// most-active tab a second time.
		if (isFromProfileLang) {
			mCurrentTab = TAB_MOST_ACTIVE;
			tabHost.setCurrentTab(1);
			bottomAllBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
			openMostActivePeople();
		} else {
			mCurrentTab = TAB_ALL;
			openAllPeople();
		}
		tabHost.setOnTabChangedListener(mTabChangeListener);

	}

	/**
	 * Normal path: show this tab's container and fetch only if the tab has no adapter yet, so
	 * returning to a tab reuses its loaded rows. Refresh path: leave visibility alone and always
	 * fetch.
	 */
	private void openAllPeople() {
		if (isRefresing) {
			retrievePeople();

		} else {

			lvAllPeople.setVisibility(View.VISIBLE);
			llAllPeople.setVisibility(View.VISIBLE);
			llMostActivePeople.setVisibility(View.GONE);
			llStaredPeople.setVisibility(View.GONE);
			// An adapter is created only when the first page has people. An empty or null first
			// page leaves it null, so every later visit to this tab fetches again.
			if (adapterAllPeopleList == null)
				retrievePeople();
		}
	}

	private void openMostActivePeople() {
		if (isRefresing) {
			retrievePeople();

		} else {
			lvMostActive.setVisibility(View.VISIBLE);
			llAllPeople.setVisibility(View.GONE);
			llMostActivePeople.setVisibility(View.VISIBLE);
			llStaredPeople.setVisibility(View.GONE);
			if (adapterMostActivePeopleList == null)
				retrievePeople();
		}
	}

	private void openStarredPeople() {
		if (isRefresing) {
			retrievePeople();

		} else {
			lvStarred.setVisibility(View.VISIBLE);
			llAllPeople.setVisibility(View.GONE);
			llMostActivePeople.setVisibility(View.GONE);
			llStaredPeople.setVisibility(View.VISIBLE);
			if (adapterStarredPeopleList == null)
				retrievePeople();
		}
	}

	/** Update list view adapter */
	public void connectPeople(int connectionStatus) {

		// Writes connectionStatus into the row at connectPosition and redraws the list. A stored
		// search result on screen takes priority over the tabs, and an empty search list changes
		// nothing. Otherwise the list of the current tab is used, so that tab must already have
		// been loaded.
		if (lvSearchedPeople.getVisibility() == View.VISIBLE && mSearchedPeopleList != null) {
			if (mSearchedPeopleList.people != null && !mSearchedPeopleList.people.isEmpty()) {
				mSearchedPeopleList.people.get(connectPosition).connectionStatus = connectionStatus;
				adapterSearchedPeopleList.notifyDataSetChanged();
			}

		} else {
			if (mCurrentTab.equalsIgnoreCase(TAB_ALL)) {
				mAllPeopleList.people.get(connectPosition).connectionStatus = connectionStatus;
				adapterAllPeopleList.notifyDataSetChanged();
			} else if (mCurrentTab.equalsIgnoreCase(TAB_MOST_ACTIVE)) {
				mMostActivePeopleList.people.get(connectPosition).connectionStatus = connectionStatus;
				adapterMostActivePeopleList.notifyDataSetChanged();
			} else {
				mStarredPeopleList.people.get(connectPosition).connectionStatus = connectionStatus;
				adapterStarredPeopleList.notifyDataSetChanged();
			}
		}

	}

	public void retrievePeople() {
		// Loads the first page of the current tab. It resets that tab's offset to 0 so the inflate
		// method replaces the list, and shows the loading view.
		tvNoPeople.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);
		if (mSearchedPeopleList != null) {
			if (!isRefresing) {
				llLoading.setVisibility(View.VISIBLE);

			}
		}
		tvNoPeople.setVisibility(View.GONE);
		PeopleController controller;

		// Unless a swipe refresh is running, the tab's list is hidden so only the loader shows.
		// During a refresh the old rows stay visible under the swipe spinner.
		if (mCurrentTab.equalsIgnoreCase(TAB_MOST_ACTIVE)) {
			mMostActiveRange = 0;
			if (!isRefresing)

				lvMostActive.setVisibility(View.GONE);
			// The tag matches the method name updateMostActive, which receives the finished
			// controller.
			controller = new PeopleController(mActivity, "updateMostActive");
			// In profile-language mode the request takes no offset; otherwise the tab's offset,
			// now 0, is sent along with the type string and the activity's connectivity flag.
			if (isFromProfileLang) {
				controller.getPeopleWithLang("mostactive", langId, nationalityId);
			} else
				controller.getUpdatedStatusPeople(mMostActiveRange, "mostactive",
					mActivity.internetAvailable);
		} else if (mCurrentTab.equalsIgnoreCase(TAB_STARRED)) {
			mStarredRange = 0;
			if (!isRefresing)

				lvStarred.setVisibility(View.GONE);
			controller = new PeopleController(mActivity, "updateStarred");
			if (isFromProfileLang) {
				controller.getPeopleWithLang("starred", langId, nationalityId);
			} else
				controller.getUpdateStarredStatusPeople(mStarredRange, "starred",
					mActivity.internetAvailable);
		} else {
			mAllRange = 0;
			if (!isRefresing)

				lvAllPeople.setVisibility(View.GONE);
			controller = new PeopleController(mActivity, "updateAll");
			if (isFromProfileLang) {
				// The all tab uses an empty type string, while the other tabs use "mostactive" and
				// "starred".
				controller.getPeopleWithLang("", langId, nationalityId);
			} else
				controller.getUpdateAllStatusPeople(mAllRange, "", mActivity.internetAvailable);

		}
	}

	/** To load more people */
	private void retrieveMorePeople() {
		// The language-filtered request takes no offset, so those lists get no further pages.
		if (isFromProfileLang) {
			return;
		}
		// Blocks further scroll-triggered loads until an inflate method clears the flag.
		isLoadingMore = true;

		PeopleController controller;

		// Requests the next page at the tab's current offset, which counts loaded pages in steps
		// of mRangeLimit. Most active uses getUpdatedStatusPeople; the other tabs use
		// retrievePeoples.
		if (mCurrentTab.equalsIgnoreCase(TAB_MOST_ACTIVE)) {
			loadMoreFooter.setVisibility(View.VISIBLE);
			controller = new PeopleController(mActivity, "updateMostActive");
			controller.getUpdatedStatusPeople(mMostActiveRange, "mostactive",
					mActivity.internetAvailable);
		} else if (mCurrentTab.equalsIgnoreCase(TAB_STARRED)) {
			loadMoreFooter.setVisibility(View.VISIBLE);
			controller = new PeopleController(mActivity, "updateStarred");
			controller.retrievePeoples(mStarredRange, "starred");
		} else {
			loadMoreFooter.setVisibility(View.VISIBLE);
			controller = new PeopleController(mActivity, "updateAll");
			controller.retrievePeoples(mAllRange, "");

		}
	}

	/** Update initial listview data for most active tab */
	public void updateMostActive(Object object) {
		// Expects the PeopleController that was created with "updateMostActive" as its tag.
		PeopleController controller = (PeopleController) object;
		inflateMostActivePeoplesToScreen(controller.mPeopleList);
	}

	/** Update initial listview data for starred tab */
	public void updateStarred(Object object) {
		PeopleController controller = (PeopleController) object;
		inflateStarredPeoplesToScreen(controller.mPeopleList);
	}

	/** Update initial listview data for all tab */
	public void updateAll(Object object) {
		PeopleController controller = (PeopleController) object;
		inflateAllPeoplesToScreen(controller.mPeopleList);
	}

	/** To update list view when loading more people */
	public void inflateAllPeoplesToScreen(PeopleList obj) {
		// An offset above 0 means a page is already shown. This response is appended to the
		// existing list and the adapter refreshed, then the offset moves on by mRangeLimit, for
		// example from 10 to 20.
		if (mAllRange > 0) { // Load More
			if (obj != null && obj.people != null) {
				mAllPeopleList.people.addAll(obj.people);
				mAllRange = mAllRange + mRangeLimit;
				adapterAllPeopleList.notifyDataSetChanged();
			}
			isLoadingMore = false;
			loadMoreFooter.setVisibility(View.GONE);
		} else
		{
			// The first page replaces the list object. The offset moves from 0 to 10 even when the
			// response is null or empty.
			mAllPeopleList = obj;
			mAllRange = mAllRange + mRangeLimit; // Initial

			if(obj != null) {
				if(obj.people != null) {
					if (!obj.people.isEmpty()) {
						llLoading.setVisibility(View.GONE);
						tvNoPeople.setVisibility(View.GONE);
						lvAllPeople.setVisibility(View.VISIBLE);
						lvSearchedPeople.setVisibility(View.GONE);
						llAllPeople.setVisibility(View.VISIBLE);
						// The adapter is built only for a non-empty first page. Later pages are
						// appended to mAllPeopleList.people and shown through
						// notifyDataSetChanged.
						adapterAllPeopleList = new AdapterPeopleList(mActivity,
								mAllPeopleList.people, false);
						lvAllPeople.setAdapter(adapterAllPeopleList);
						isLoadingMore = false;
						loadMoreFooter.setVisibility(View.GONE);
						lvAllPeople.setOnItemClickListener(this);
					} else {
						// An empty list and a null list or response all end the same way: the
						// loader is hidden and the "no people" text is shown.
						tvNoPeople.setVisibility(View.VISIBLE);
						llLoading.setVisibility(View.GONE);
					}
				}else {
					tvNoPeople.setVisibility(View.VISIBLE);
					llLoading.setVisibility(View.GONE);
				}
			}else {
				tvNoPeople.setVisibility(View.VISIBLE);
				llLoading.setVisibility(View.GONE);
			}
		}
		// Runs for every response, so a finished load always re-enables load-more and hides the
		// footer.
		isLoadingMore = false;
		loadMoreFooter.setVisibility(View.GONE);
		// Only this tab's own swipe layout decides whether isRefresing is reset. A refresh started
		// on another tab is cleared by that tab's inflate method.
		if (mSwipeRefreshLayoutAll.isRefreshing()) {
			mSwipeRefreshLayoutAll.setRefreshing(false);
			isRefresing = false;
		}
	}

	/** To update list view when loading more people */
	public void inflateMostActivePeoplesToScreen(PeopleList obj) {
		if (mMostActiveRange > 0) { // Load More
			// A null load-more response or list is skipped here, but the flags below are still reset.
			if (obj != null && obj.people != null) {
				mMostActivePeopleList.people.addAll(obj.people);
				mMostActiveRange = mMostActiveRange + mRangeLimit;
				adapterMostActivePeopleList.notifyDataSetChanged();
			}
			isLoadingMore = false;
			loadMoreFooter.setVisibility(View.GONE);
		} else { // Initial
			mMostActivePeopleList = obj;
			mMostActiveRange = mMostActiveRange + mRangeLimit;
			if (obj != null) {
				if (obj.people != null) {
					if (!obj.people.isEmpty()) {
						llLoading.setVisibility(View.GONE);
						tvNoPeople.setVisibility(View.GONE);
						lvMostActive.setVisibility(View.VISIBLE);
						// A first page hides the search results; here it also makes the
						// most-active container the only one visible.
						lvSearchedPeople.setVisibility(View.GONE);
						adapterMostActivePeopleList = new AdapterPeopleList(mActivity,
								mMostActivePeopleList.people, false);
						lvMostActive.setAdapter(adapterMostActivePeopleList);
						isLoadingMore = false;
						loadMoreFooter.setVisibility(View.GONE);
						lvMostActive.setOnItemClickListener(this);
						llAllPeople.setVisibility(View.GONE);
						llMostActivePeople.setVisibility(View.VISIBLE);
						llStaredPeople.setVisibility(View.GONE);
					} else {
						tvNoPeople.setVisibility(View.VISIBLE);
						llLoading.setVisibility(View.GONE);
					}
				} else {
					tvNoPeople.setVisibility(View.VISIBLE);
					llLoading.setVisibility(View.GONE);
				}
			} else{
				llLoading.setVisibility(View.GONE);
				tvNoPeople.setVisibility(View.VISIBLE);
				llLoading.setVisibility(View.GONE);
			}
		}
		isLoadingMore = false;
		loadMoreFooter.setVisibility(View.GONE);
		if (mSwipeRefreshLayoutMost.isRefreshing()) {
			mSwipeRefreshLayoutMost.setRefreshing(false);
			isRefresing = false;
		}

	}

	/** To update list view when loading more people */
	public void inflateStarredPeoplesToScreen(PeopleList obj) {
		if (mStarredRange > 0) { // Load More
			if (obj != null && obj.people != null) {
				mStarredPeopleList.people.addAll(obj.people);
				mStarredRange = mStarredRange + mRangeLimit;
				adapterStarredPeopleList.notifyDataSetChanged();
			}
			isLoadingMore = false;
			loadMoreFooter.setVisibility(View.GONE);
		} else { // Initial
			mStarredPeopleList = obj;
			mStarredRange = mStarredRange + mRangeLimit;
			if (obj != null){
				if(obj.people != null) {
					if (!obj.people.isEmpty()) {
						llLoading.setVisibility(View.GONE);
						tvNoPeople.setVisibility(View.GONE);
						lvStarred.setVisibility(View.VISIBLE);
						lvSearchedPeople.setVisibility(View.GONE);
						llStaredPeople.setVisibility(View.VISIBLE);
						adapterStarredPeopleList = new AdapterPeopleList(mActivity,
								mStarredPeopleList.people, false);
						lvStarred.setAdapter(adapterStarredPeopleList);
						isLoadingMore = false;
						loadMoreFooter.setVisibility(View.GONE);
						lvStarred.setOnItemClickListener(this);
					} else {
						tvNoPeople.setVisibility(View.VISIBLE);
						llLoading.setVisibility(View.GONE);
					}
				} else {
					tvNoPeople.setVisibility(View.VISIBLE);
					llLoading.setVisibility(View.GONE);
				}
			} else {
				tvNoPeople.setVisibility(View.VISIBLE);
				llLoading.setVisibility(View.GONE);
			}
		}
		isLoadingMore = false;
		loadMoreFooter.setVisibility(View.GONE);

		if (mSwipeRefreshLayoutStarred.isRefreshing()) {
			mSwipeRefreshLayoutStarred.setRefreshing(false);
			isRefresing = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Tap routing by priority: chat, then admin wallet, then returning the id when isAdd is
		// set, otherwise profile detail. The helpers pick the source list and use pos as an index
		// into it.
		if (isFromChat) {
			navigateToChatDetail(pos);
		} else if (isFromAdmin) {
			navigateToUserWallet(pos);
		} else {
			if(isAdd) {
				sendBackPeopleId(pos);
			}else {
				navigateToProfileDetail(pos);
			}
		}
	}

	private void sendBackPeopleId(final int pos) {
		// The search list is used only while its results are visible and it holds rows; otherwise
		// the current tab's list is used. If no tab tag matches, the callback is not called, but
		// the fragment is still popped.
		if (lvSearchedPeople.getVisibility() == View.VISIBLE && mSearchedPeopleList != null && !mSearchedPeopleList.people.isEmpty()) {
			getPeopleIdCallback.getPeopleId(mSearchedPeopleList.people.get(pos).id );
		} else if (mCurrentTab.equals(TAB_ALL)) {
			getPeopleIdCallback.getPeopleId(mAllPeopleList.people.get(pos).id);
		} else if (mCurrentTab.equals(TAB_MOST_ACTIVE)) {
			getPeopleIdCallback.getPeopleId(mMostActivePeopleList.people.get(pos).id);
		} else if (mCurrentTab.equals(TAB_STARRED)) {
			getPeopleIdCallback.getPeopleId(mStarredPeopleList.people.get(pos).id);
		}
		mActivity.popFragments();
	}

	/** To navigate to chat detail fragment */
	private void navigateToChatDetail(int position) {
		// The chat screen receives the person's id, first and last name joined by a space, and
		// photo URL. The source list is the search list if its results are visible, otherwise the
		// list of mCurrentTab.
		if (lvSearchedPeople.getVisibility() == View.VISIBLE) {
			Navigator.getInstance().navigateToChatDetailFragment(mActivity, null,
					mSearchedPeopleList.people.get(position).id,
					mSearchedPeopleList.people.get(position).firstName + " "
							+ mSearchedPeopleList.people.get(position).lastName,
					mSearchedPeopleList.people.get(position).photoUrl);

		} else if (mCurrentTab.equals(TAB_ALL)) {
			Navigator.getInstance().navigateToChatDetailFragment(mActivity, null,
					mAllPeopleList.people.get(position).id,
					mAllPeopleList.people.get(position).firstName + " "
							+ mAllPeopleList.people.get(position).lastName,
					mAllPeopleList.people.get(position).photoUrl);

		} else if (mCurrentTab.equals(TAB_MOST_ACTIVE)) {
			Navigator.getInstance().navigateToChatDetailFragment(mActivity, null,
					mMostActivePeopleList.people.get(position).id,
					mMostActivePeopleList.people.get(position).firstName + " "
							+ mMostActivePeopleList.people.get(position).lastName,
					mMostActivePeopleList.people.get(position).photoUrl);
		} else {
			Navigator.getInstance().navigateToChatDetailFragment(mActivity, null,
					mStarredPeopleList.people.get(position).id,
					mStarredPeopleList.people.get(position).firstName + " "
							+ mStarredPeopleList.people.get(position).lastName,
					mStarredPeopleList.people.get(position).photoUrl);
		}
	}

	/** To navigate to profile detail fragment */
	private void navigateToProfileDetail(int position) {

		// The profile screen receives StudentName (the cleaned name shown in the row) and StudentId
		// from the tapped row, and is pushed onto the activity's current tab stack.
		ProfileDetailFragment profileDetailFragment = new ProfileDetailFragment();
		Bundle bundle = new Bundle();
		if (lvSearchedPeople.getVisibility() == View.VISIBLE) {
			bundle.putString("StudentName", AdapterPeopleList.displayName(mSearchedPeopleList.people.get(position)));
			bundle.putString("StudentId", mSearchedPeopleList.people.get(position).id);

		} else if (mCurrentTab.equals(TAB_ALL)) {
			bundle.putString("StudentName", AdapterPeopleList.displayName(mAllPeopleList.people.get(position)));
			bundle.putString("StudentId", mAllPeopleList.people.get(position).id);

		} else if (mCurrentTab.equals(TAB_MOST_ACTIVE)) {
			bundle.putString("StudentName", AdapterPeopleList.displayName(mMostActivePeopleList.people.get(position)));
			bundle.putString("StudentId", mMostActivePeopleList.people.get(position).id);
		} else {
			bundle.putString("StudentName", AdapterPeopleList.displayName(mStarredPeopleList.people.get(position)));
			bundle.putString("StudentId", mStarredPeopleList.people.get(position).id);
		}

		profileDetailFragment.setArguments(bundle); 
		mActivity.pushFragments(mActivity.mCurrentTab, profileDetailFragment, true, true);
	}

	/** To navigate to the user's wallet */
	private void navigateToUserWallet(int position) {

		// Only the tapped person's id is passed to the wallet screen. The source list is chosen
		// the same way as for chat and profile.
		if (lvSearchedPeople.getVisibility() == View.VISIBLE) {
			Navigator.getInstance().navigateToWallet(mActivity,
					mSearchedPeopleList.people.get(position).id);

		} else if (mCurrentTab.equals(TAB_ALL)) {
			Navigator.getInstance().navigateToWallet(mActivity, mAllPeopleList.people.get(position).id);
		} else if (mCurrentTab.equals(TAB_MOST_ACTIVE)) {
			Navigator.getInstance().navigateToWallet(mActivity, mMostActivePeopleList.people.get(position).id);
		} else {
			Navigator.getInstance().navigateToWallet(mActivity, mStarredPeopleList.people.get(position).id);
		}
	}

	// Search related methods
	/** To show or hide the search bar */
	private void toggleSearchBar() {
		// Closing the search: hide the field, delete icon and result list, clear the text, close
		// the keyboard, then reload the current tab. The watcher is detached while the text is
		// cleared, so only the call below reloads.
		if (etSearchView.getVisibility() == View.VISIBLE) {
			etSearchView.setVisibility(View.GONE);
			ivDeleteSearchText.setVisibility(View.GONE);
			etSearchView.removeTextChangedListener(textWatcher);
			etSearchView.setText("");
			etSearchView.addTextChangedListener(textWatcher);
			lvSearchedPeople.setVisibility(View.GONE);
			AppUtility.controlKeyboard(mActivity, false);
			// Unhide and populate the default screen
			retrievePeople();
		} else {
			// Opening the search: show and focus the field, clear it with the watcher detached so
			// nothing reloads, and ask the input method to show the keyboard.
			etSearchView.setVisibility(View.VISIBLE);
			etSearchView.setFocusable(true);
			etSearchView.requestFocus();
			etSearchView.removeTextChangedListener(textWatcher);
			etSearchView.setText("");
			etSearchView.addTextChangedListener(textWatcher);
			InputMethodManager inputMethodManager = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** To load search results */
	private void triggerSearch() {
		// Resets the current tab's offset to 0 so that tab's next response replaces its list
		// instead of appending.
		if (mCurrentTab.equalsIgnoreCase(TAB_MOST_ACTIVE)) {
			mMostActiveRange = 0;
		} else if (mCurrentTab.equalsIgnoreCase(TAB_STARRED)) {

			mStarredRange = 0;
		} else {

			mAllRange = 0;
		}
		String mSearchText = etSearchView.getText().toString();
		// Text that is blank after trimming starts no search. Otherwise the current tab's list is
		// hidden behind the loader, and results arrive through updateSearchedPeople.
		if (mSearchText.trim().length() > 0) {
			llLoading.setVisibility(View.VISIBLE);
			tvNoPeople.setVisibility(View.GONE);
			if (mCurrentTab.equalsIgnoreCase(TAB_MOST_ACTIVE)) {
				lvMostActive.setVisibility(View.GONE);
			} else if (mCurrentTab.equalsIgnoreCase(TAB_STARRED)) {

				lvStarred.setVisibility(View.GONE);
			} else {

				lvAllPeople.setVisibility(View.GONE);
			}
			PeopleController controller = new PeopleController(mActivity, "updateSearchedPeople");
			controller.retrieveSearchedPeoples(mSearchText);
			lvSearchedPeople.setVisibility(View.GONE);
		}
	}

	/** To update list view when searching people */
	public void updateSearchedPeople(Object object) {
		PeopleController controller = (PeopleController) object;
		populateSearchedPeoples(controller.mPeopleList);
	}

	/** To update list view when searching people */
	private void populateSearchedPeoples(PeopleList obj) {
		// Stored even when null or empty, so connectPeople and sendBackPeopleId act on the latest
		// outcome.
		mSearchedPeopleList = obj;

		if (mSearchedPeopleList != null) {
			if(mSearchedPeopleList.people != null) {
				if (!mSearchedPeopleList.people.isEmpty()) {
					llLoading.setVisibility(View.GONE);
					tvNoPeople.setVisibility(View.GONE);
					lvSearchedPeople.setVisibility(View.VISIBLE);
					adapterSearchedPeopleList = new AdapterPeopleList(mActivity,
							mSearchedPeopleList.people, false);
					lvSearchedPeople.setAdapter(adapterSearchedPeopleList);
					llAllPeople.setVisibility(View.GONE);
					llMostActivePeople.setVisibility(View.GONE);
					llStaredPeople.setVisibility(View.GONE);
					lvSearchedPeople.setOnItemClickListener(this);
				} else {
					llLoading.setVisibility(View.GONE);
					tvNoPeople.setVisibility(View.VISIBLE);
					lvSearchedPeople.setVisibility(View.GONE);
				}
			}else {
				llLoading.setVisibility(View.GONE);
				tvNoPeople.setVisibility(View.VISIBLE);
				lvSearchedPeople.setVisibility(View.GONE);
			}
		} else {
			llLoading.setVisibility(View.GONE);
			tvNoPeople.setVisibility(View.VISIBLE);
			lvSearchedPeople.setVisibility(View.GONE);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Counts untrimmed characters. Example: "an" (2) does nothing, "ann" (3) searches, and
			// every further change of three or more characters searches again.
			if (s.toString().length() > 2) {
				// Search only when 3 or more characters have been typed
				triggerSearch();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Nothing to do
		}

		@Override
		public void afterTextChanged(Editable s) {
			// To restore the lists in background when search box is empty
			if (s.toString().trim().length() > 0 && !s.toString().trim().equalsIgnoreCase("")) {
				etSearchView.setVisibility(View.VISIBLE);
				ivDeleteSearchText.setVisibility(View.VISIBLE);
			} else {
				retrievePeople();// Load people for the active tab
				ivDeleteSearchText.setVisibility(View.GONE);
			}
		}
	};

	// Load more related code
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// Positions saved from onScroll for the list that scrolled last, read when scrolling
		// stops.
		private int currentFirstVisibleItem;
		private int currentVisibleItemCount;
		private int currentTotalItemCount;
		private int currentScrollState;
		private int currentLastItem;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.currentScrollState = scrollState;
			this.isScrollCompleted();

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			this.currentFirstVisibleItem = firstVisibleItem;
			this.currentVisibleItemCount = visibleItemCount;
			this.currentTotalItemCount = totalItemCount;

		}

		// Starts a load-more when the list comes to rest with its last row visible. Example: first
		// visible 5, visible count 5, total 10 gives a last item of 10, which equals the total, so
		// retrievePeopleMore runs unless a load is already running.
		private void isScrollCompleted() {
			// A visible count of 0 (an empty or not yet laid-out list) never triggers a load.
			if (this.currentVisibleItemCount > 0 && this.currentScrollState == SCROLL_STATE_IDLE) {
				this.currentLastItem = (currentFirstVisibleItem + currentVisibleItemCount);
				if (this.currentLastItem == this.currentTotalItemCount && !isLoadingMore) {
					Log.e("Load more", "called");
					retrieveMorePeople();
				}

			}
		}
	}; 

	/** To initialize load more layout */
	private void initializeLoadMore() {		  
		// The footer spinner shown during load-more is tinted with the header color and starts
		// hidden.
		loadMoreFooter = (RelativeLayout) vRootView.findViewById(R.id.footer_loading);
		ProgressWheel pw_loaderfooter = ((ProgressWheel) vRootView.findViewById(R.id.loaderfooter));
		pw_loaderfooter.setBarColor(Color.parseColor(
				AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
		loadMoreFooter.setVisibility(View.GONE);


	}

}
