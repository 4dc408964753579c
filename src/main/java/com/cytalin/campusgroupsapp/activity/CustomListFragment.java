/*
 * Shows a paged, searchable list of items for one menu entry, whose id and name come from the
 * arguments. Each request uses a new FeedsController built with the callback name
 * "updateCustomList". mPendingController holds the newest one, so updateCustomList drops results
 * from any older controller. mRange is the paging offset shared by every path: at 0 the list and
 * its adapter are replaced, while a positive value appends to mCustomList. Scrolling to the end
 * while the list is idle adds 20 and asks for the next page, as a search if mSearch is non-empty
 * and as a plain fetch otherwise. Typing more than two characters starts a search, clearing the
 * text reloads the plain list, and resetSearchViews opens a tapped item according to its type.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Dialog;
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
import android.widget.AbsListView;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.CustomListAdapter;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.model.CustomList;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;

public class CustomListFragment extends BaseFragment {
	private View vRootView;
	/**
	 * Current list model. It is replaced when a result arrives at offset 0 and grown in place by
	 * later pages; the adapter wraps this same object.
	 */
	private CustomList mCustomList;  
	private ListView lvCustomList;
	private EditText et_Search;
	private LinearLayout pgLoadingList;
	private Dialog customProgressDialog;
	private ImageView ivDeleteSearchText;
	private RelativeLayout rlNoNetwork;
	private SwipeRefreshLayout srlCustomlistContainer;
	private CustomListAdapter customListAdapter;
	private int selectedUserPos;
	private String menu_id;
	/**
	 * Paging offset in steps of 20: 0 for the first page, 20 for the second, 40 for the third.
	 */
	private int mRange;
	private Button btnRetry;
	private TextView tvNoData, tvLoadingData;
	/**
	 * True from onLoadMoreStarted until the page arrives. The scroll listener will not load while
	 * it is set, so only one extra page is requested at a time.
	 */
	private boolean isLoadingMore;
	private View loadMoreFooter;
	/**
	 * Newest controller. Results from any other controller are ignored in updateCustomList.
	 */
	private FeedsController mPendingController;
	/**
	 * Query that later pages continue. When it is empty, load-more pages come from the plain
	 * fetch.
	 */
	private String mSearch = "";
	/*
	 * TextWatcher implementation to get text changes in EditText search view.
	 * */
	private TextWatcher searchTextWatcher	=	new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2,int arg3) { 
			
			// Non-empty text only shows the clear icon; searching is left to afterTextChanged.
			if(s.toString().length()>0){
				ivDeleteSearchText.setVisibility(View.VISIBLE);
			}else
			{
				// Emptied text resets the offset and hides the list before reloading the first
				// page. Because mRange is 0, the fetch also clears mSearch.
				mRange=0;
				lvCustomList.setVisibility(View.GONE);
				fetchAndPopulateCustomList();
				ivDeleteSearchText.setVisibility(View.GONE);
			}

			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
			Log.d("", "*** Search value changed: " + s.toString());
			
			// A search starts on every change once the text is longer than two characters: "abc"
			// searches, "ab" does not. Each later keystroke starts a new request that replaces the
			// pending one.
			if (s.toString().length() > 2) {
				triggerSearch();
			}
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		vRootView	=	LayoutInflater.from(getActivity()).inflate(R.layout.fragment_custom_list, container, false);
		return vRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These run in onActivityCreated because prepareViews calls getView(), which only returns
		// the root after onCreateView has returned. prepareViews must come first, since the fetch
		// and the callback use the views it looks up.
		prepareViews();
		prepareToolBar();
		fetchAndPopulateCustomList();
		// The footer only needs to exist before the first load-more, which can start only after a
		// scroll reaches the end.
		initializeLoadMore();
		mActivity.googleAnalytics("CustomList Screen");
	}
	
	private void prepareToolBar(){
		// Bottom-menu status 0 shows the bottom menu. Status 1 turns the up button into a drawer
		// toggle and syncs it with the drawer state.
		if(AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus()==0){
			((LandingPageActivity) getActivity()).showBottomMenu();
		}
		Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
		mActivity.setSupportActionBar(toolbar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		if(AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus()==1){
			ActionBarDrawerToggle drawerToggle	=	mActivity.setDrawerToggleListener(toolbar);
			mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mActivity.getSupportActionBar().setHomeButtonEnabled(true);
			mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			drawerToggle.syncState();
		}
		// Tints the navigation icon with the header colour. This is skipped when no navigation
		// button view is found.
		ImageButton image= AppUtility.getNavButtonView(toolbar);
		if (image != null) 
		{
			final Drawable upArrow = image.getDrawable();
		    upArrow.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
		    toolbar.setNavigationIcon(upArrow);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.

		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.search_menu, menu);
		
		PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
		Drawable drawable = null;
		// Any exception while tinting is printed and leaves the menu icon unchanged. For example,
		// Color.parseColor throws for an unparsable header colour.
		try {
			drawable = getResources().getDrawable(R.drawable.searchbar_icon);
			drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), mode);
			MenuItem item = menu.findItem(R.id.menu_search);
			item.setIcon(drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

private void prepareViews(){
	mRange= 0;
	// The menu id is sent with every fetch and search request.
	menu_id = getArguments().getString("id");
	lvCustomList=(ListView)vRootView.findViewById(R.id.custom_list_lv);
	lvCustomList.setOnScrollListener(scrollListener);
	pgLoadingList=(LinearLayout)vRootView.findViewById(R.id.fragment_events_ll_loading_events);
	tvLoadingData	=	(TextView)vRootView.findViewById(R.id.loading_tv);
	
	TextView tvToolbarTitle=(TextView)vRootView.findViewById(R.id.simple_toolbar_tv_title);
	tvToolbarTitle.setText(getArguments().getString("name"));
	
	tvLoadingData.setText("Loading...");
	srlCustomlistContainer	=	(SwipeRefreshLayout) vRootView.findViewById(R.id.fragment_customlist_srl_container);
	et_Search	=	(EditText)vRootView.findViewById(R.id.common_searchview_et_search);
	et_Search.addTextChangedListener(searchTextWatcher);
	ivDeleteSearchText=(ImageView)vRootView.findViewById(R.id.common_searchview_iv_delete);
	ivDeleteSearchText.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			et_Search.setText("");
		}
	});
	rlNoNetwork	=	(RelativeLayout)vRootView.findViewById(R.id.nonetwork_rl);
	tvNoData	=	(TextView)vRootView.findViewById(R.id.fragment_groups_tv_no_groups);
	btnRetry	=	(Button)vRootView.findViewById(R.id.retry_btn);
	
	ProgressWheel progresswheel	=	(ProgressWheel)getView().findViewById(R.id.progresswheel);
	progresswheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
	
	// Pull to refresh restarts at offset 0. While the search bar is visible it reruns the query
	// from the current text; otherwise it fetches the plain list.
	srlCustomlistContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			mRange = 0;
			srlCustomlistContainer.setRefreshing(true);
			if (et_Search.getVisibility() == View.VISIBLE) {					
				triggerSearch();
			} else {
				fetchAndPopulateCustomList();
			}				
		}
	});
	AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
}

@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_search:
			toggleSearchBar();
			break;
		case android.R.id.home:
			mActivity.popFragments();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void toggleSearchBar(){
		// Clearing the text also runs the watcher, which may already reset mRange and start a
		// fetch. The fetch below then becomes the pending controller.
		if(et_Search.getVisibility() == View.VISIBLE){
			et_Search.setVisibility(View.GONE);
			ivDeleteSearchText.setVisibility(View.GONE);
			et_Search.setText("");
			lvCustomList.setVisibility(View.GONE);
			AppUtility.controlKeyboard(mActivity, false);
			fetchAndPopulateCustomList();
		}
		else{
			et_Search.setVisibility(View.VISIBLE);
			et_Search.setFocusable(true);
			et_Search.requestFocus();
			// Shows the soft keyboard for the newly focused search field.
			InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/*
	 * Launch a search for the current query text from the first range.
	 * */
	private void triggerSearch(){
		
		// Always starts from offset 0 and stores the query in mSearch, so load-more continues this
		// same search.
		String search = et_Search.getText().toString();
		mSearch = search;
		String range = 0 + "";
		mRange = 0;
		FeedsController controller= new FeedsController(mActivity,"updateCustomList");
		mPendingController = controller;
		controller.customSearchedList(range, menu_id, search);
		lvCustomList.setVisibility(View.GONE);
		pgLoadingList.setVisibility(View.VISIBLE);
	}

	public void fetchAndPopulateCustomList(){
		FeedsController controller= new FeedsController(mActivity,"updateCustomList");
		mPendingController = controller;
		// A plain fetch at offset 0 forgets the query, so later pages are not searched.
		if (mRange == 0) {
			mSearch = "";
		}
		// Sends the list name, the current offset, the menu id and the activity's connectivity
		// flag.
		controller.getCustomListStatus(getArguments().getString("name"),mRange, menu_id, mActivity.internetAvailable);
	}

	/*
	 * Callback function from controller and displays result from web service.
	 * */
	public void updateCustomList(Object controllerObject) {
		
		// Stale-result guard: a result from an older controller that arrives after a newer request
		// has started is dropped.
		if (mPendingController != null && controllerObject != mPendingController) {
			return;
		}
		if (srlCustomlistContainer.isRefreshing()) {
			srlCustomlistContainer.setRefreshing(false);
		}
		pgLoadingList.setVisibility(View.GONE);
			// The branch depends on mRange when the callback runs, not on the request's own
			// offset. A positive value appends; 0 replaces.
			if (mRange > 0) {
				populateMoreAllListData(((FeedsController) controllerObject).mCustomList);
			} else {
				if (isLoadingMore) {
					onLoadMoreComplete();
				}
				mCustomList = ((FeedsController) controllerObject).mCustomList;
			// A null model shows the no-network panel with a retry button. An empty list shows the
			// no-data text. Otherwise a new adapter is built over the model.
			if (mCustomList!=null) {
				rlNoNetwork.setVisibility(View.GONE);
				if (mCustomList.list_items != null && mCustomList.list_items.size() > 0) {					
					tvNoData.setVisibility(View.GONE);
					lvCustomList.setVisibility(View.VISIBLE);
					customListAdapter=new CustomListAdapter(mActivity, mCustomList);
					lvCustomList.setAdapter(customListAdapter);
				} else {
					tvNoData.setVisibility(View.VISIBLE);
				}
			} else {
				tvNoData.setVisibility(View.GONE);
				rlNoNetwork.setVisibility(View.VISIBLE);
				btnRetry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry does nothing while the activity reports no connection.
						if(mActivity.internetAvailable){
							fetchAndPopulateCustomList();
						}
					}
				});
			}
		
	}
	}
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		private int currentVisibleItemCount;
		private int currentScrollState;
		private int currentFirstVisibleItem;
		private int currentTotalItemCount;
		private int currentLastItem;
	
		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			this.currentScrollState = scrollState;			
			this.isScrollCompleted();			
		}
	
		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {			
			this.currentFirstVisibleItem = firstVisibleItem;
			this.currentVisibleItemCount = visibleItemCount;
			this.currentTotalItemCount = totalItemCount;
		}
	
		// Loads the next page only when the list is idle, has visible items and its last visible
		// position reaches the total count.
		private void isScrollCompleted() {
			if (this.currentVisibleItemCount > 0
					&& this.currentScrollState == SCROLL_STATE_IDLE) {
				 // Example: first visible 5 and visible count 10 give 15. If the total is also 15,
				 // the next page loads. The total includes the list's header and footer views.
				 currentLastItem = currentFirstVisibleItem + currentVisibleItemCount;
			     if(currentLastItem == currentTotalItemCount && !isLoadingMore ) {
			    	 Log.e("Load more", "called");			    	
			    	loadListData();			
			    }
			}
		}
	};
private	void 	navigateToProfileDetail(int index){
	ProfileDetailFragment profileDetailFragment	=	new ProfileDetailFragment();
	Bundle bundle	=	new Bundle();
	// Passes the item's name and id as StudentName and StudentId.
	bundle.putString("StudentName", mCustomList.list_items.get(index).name);
	bundle.putString("StudentId", mCustomList.list_items.get(index).id);
	profileDetailFragment.setArguments(bundle);
	mActivity.pushFragments(mActivity.mCurrentTab, profileDetailFragment, true, true);
}
	/*
	 * Reset the search views and open the selected list item by its type.
	 * */
	public void resetSearchViews(int position) {
		
		selectedUserPos = position;
		et_Search.setVisibility(View.GONE);
		ivDeleteSearchText.setVisibility(View.GONE);
		et_Search.setText("");		
		AppUtility.controlKeyboard(mActivity, false);		
		// Types are matched case-insensitively. An unknown type only resets the search views. A
		// "customlist" item passes an empty profile id, so its detail screen hides the profile
		// row.
		String itemType	=	mCustomList.list_items.get(position).type.toString().trim();
		if(itemType.equalsIgnoreCase("customlist")){
			Navigator.getInstance().navigateToCustomDetail(mActivity,mCustomList.list_items.get(position).name, mCustomList.list_items.get(position).subtitle, mCustomList.list_items.get(position).photo, mCustomList.list_items.get(position).description,"");
		}
		else if(itemType.equalsIgnoreCase("profile")){			
			navigateToProfileDetail(position);
		}
		else if(itemType.equalsIgnoreCase("event")){
			Navigator.getInstance().navigateToEventDetail(mActivity, mCustomList.list_items.get(position).name, mCustomList.list_items.get(position).id);
		}
		else if(itemType.equalsIgnoreCase("group")){
			Navigator.getInstance().navigateToGroupDetail(mActivity, mCustomList.list_items.get(position).name, mCustomList.list_items.get(position).id);
		}
		else if(itemType.equalsIgnoreCase("surveys")){
			Navigator.getInstance().navigateToMenuFragment(mActivity,mCustomList.list_items.get(position).name,mCustomList.list_items.get(position).type_url);
		}
		else if(itemType.equalsIgnoreCase("poll")){
			// A poll opens with its question id and this screen's name as the toolbar title.
			Bundle bundle	=	new Bundle();
			bundle.putString("qid", mCustomList.list_items.get(position).id);
			bundle.putString("toolbartitle",getArguments().getString("name"));
			PollAnswerFragment pollFragment	=	new PollAnswerFragment();
			pollFragment.setArguments(bundle);
			mActivity.pushFragments(mActivity.mCurrentTab, pollFragment, true, true);
		}
		else if(itemType.trim().equalsIgnoreCase("web")){
			Navigator.getInstance().navigateToMenuFragment(mActivity,mCustomList.list_items.get(position).name,mCustomList.list_items.get(position).type_url);
		}
	}
	private void initializeLoadMore() {
		LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once with a null parent, then added and removed around each page load.
		loadMoreFooter = mInflater.inflate(R.layout.footer_loading, null);
	}
	
	private void onLoadMoreComplete() {
		isLoadingMore = false;
		loadMoreFooter.setVisibility(View.GONE);
		lvCustomList.removeFooterView(loadMoreFooter);
	}
	
	private void onLoadMoreStarted() {
		isLoadingMore = true;
		lvCustomList.addFooterView(loadMoreFooter);
		loadMoreFooter.setVisibility(View.VISIBLE);
	}
	
	private void loadListData() {
		onLoadMoreStarted();
		// The offset is advanced before the request, so the callback sees mRange > 0 and appends;
		// for example, 0 becomes 20.
		mRange	=	mRange +20;
		if (mSearch.length() > 0) {
			FeedsController controller= new FeedsController(mActivity,"updateCustomList");
			mPendingController = controller;
			controller.customSearchedList(mRange + "", menu_id, mSearch);
		} else {
			// fetchAndPopulateCustomList reads the now-positive mRange and leaves mSearch as it
			// is.
			fetchAndPopulateCustomList();
		}
	}
	
	private void populateMoreAllListData(CustomList contollerCustomList){	
		isLoadingMore = false;
		if (contollerCustomList != null) {	
			lvCustomList.setVisibility(View.VISIBLE);
			if (contollerCustomList.list_items != null) {
				mCustomList.list_items.addAll(contollerCustomList.list_items);
			}
			customListAdapter.notifyDataSetChanged();
		} else {
			// A null result rolls the offset back, for example from 40 to 20, so the next scroll
			// to the end asks for the same page again.
			mRange	=	mRange - 20;
		}
		onLoadMoreComplete();
	}
}
