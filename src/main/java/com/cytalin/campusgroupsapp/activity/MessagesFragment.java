/*
 * Shows the user's chats as a paged list with pull-to-refresh, and opens a chat's detail screen
 * when a row is tapped, when a chatid argument matches a loaded chat, or when a stored chat deep
 * link is pending. All views are built in onCreate, so onCreateView only hands back the prepared
 * root view. Chat pages are requested from a ChatController in retrieveChats; the result arrives
 * in updateChats, which merges it into mChats and passes it to populateChats. The shared range and
 * loadMore fields link the scroll listener, the refresh listener and that callback, so the scroll
 * listener asks for no new page while one is outstanding. The toolbar header, tinted with the
 * stored header color, toggles a half-screen popup that is held on the activity.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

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
import com.cytalin.campusgroupsapp.adapters.ChatListAdapter;
import com.cytalin.campusgroupsapp.adapters.NotificationListAdapter;
import com.cytalin.campusgroupsapp.controller.ChatController;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.model.CGChat;
import com.cytalin.campusgroupsapp.model.CGNotification;
import com.cytalin.campusgroupsapp.model.ChatListing;
import com.cytalin.campusgroupsapp.model.LoginData;
import com.cytalin.campusgroupsapp.model.NotificationsListing;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MessagesFragment extends BaseFragment {
	
	
	private final String TAB_CHATS = "CHATS";
	private ListView lvChats;
	private TextView tvNoNotifications;
	private TabHost.OnTabChangeListener mTabChangeListener;
	private List<CGNotification> mNotifications;
	private List<CGChat> mChats;
	private NotificationListAdapter mNotificationsAdapter;
	private ChatListAdapter mChatsAdapter;
	/**
	 * Offset of the most recently requested chat page. It is 0 for the first page and each
	 * load-more step adds 20, so the offsets requested are 0, 20, 40 and so on. updateChats and
	 * populateChats read it to decide between replacing the list and appending to it.
	 */
	private int range;
	private SwipeRefreshLayout srlSwipeViewChat;
	/**
	 * Set when a load-more request is sent and cleared in updateChats; while it is set, reaching
	 * the end of the list again sends no new request.
	 */
	private boolean loadMore;
	private LinearLayout llLoadingChats;
	/**
	 * Offset for notification pages; retrieveNotifications resets it to 0 and
	 * loadMoreNotifications advances it by notificationsLimit.
	 */
	private int notificationsRange = 0;
	private final int notificationsLimit = 10;
	/**
	 * Root layout inflated by prepareViews during onCreate; every view lookup in this class goes
	 * through it.
	 */
	private View vRootView;
	/**
	 * Filters read from the ViewType and ViewId arguments and sent with each notifications
	 * request; they stay empty when the arguments are absent.
	 */
	private String mViewType = "";
	private String mViewId = "";
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CircleImageView circleImageView;
	private CircleImageView circularHeader;
	ImageView ivDropDownarrow;
	private String header ="";
	private Toolbar mToolbar;
	private ProgressBar pbLoadMoreProgressBar;
	private RelativeLayout rlChatContainer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);

		// Starts on the first page with no load-more request pending; the scroll listener and
		// updateChats depend on these starting values.
		range = 0;
		loadMore = false;

		// The order matters: prepareViews inflates vRootView and finds the views that
		// prepareToolBar and setupChats use, and setupChats then sends the first page request.
		prepareViews();
		prepareToolBar();
		setupChats();
		
		checkDeepLink();
		mActivity.googleAnalytics("Messages Screen");		

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// Returns the view built in onCreate instead of inflating one here, so prepareViews must
		// already have run.
		return vRootView;
		
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.messages_menu, menu);	
		PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
		// The add icon is tinted with the stored header color. If the drawable is missing or the
		// color string does not parse, the exception is caught and the item keeps the icon from
		// the menu resource.
		try {
			Drawable addMessage = ContextCompat.getDrawable(mActivity, R.drawable.addusericon);
			addMessage.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),mMode);
			menu.findItem(R.id.write_new_message).setIcon(addMessage);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		
	}		
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.write_new_message:
			openNewMessageScreen();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Check if user has entered through a deeplink.
	 */

	private void checkDeepLink() 
	{
		boolean isFromDeepLink = AppSharedPreferences.getInstance(mActivity).getIsFromDeepLink();
		String deeplinkScreenType = AppSharedPreferences.getInstance(mActivity).getDeepLinkScreenType();
		// Only a deep link whose screen type is chat, in any case, with a non-empty type id opens
		// a chat detail. It passes that id with an empty sid and placeholder name and photo
		// values.
		if(isFromDeepLink)
		{
			Bundle mArguments = new Bundle();
			String deeplinkTypeId = AppSharedPreferences.getInstance(mActivity).getDeepLinkTypeId();
			// An empty type id returns here, before the flags at the end are cleared, so both
			// deep-link flags stay set.
			if(deeplinkTypeId.length()<1)
			{
				return;
			}
			if(deeplinkScreenType.equalsIgnoreCase("chat"))
			{
				Navigator.getInstance().navigateToChatDetailFragment(mActivity, deeplinkTypeId,"", " ", "");
			}
		}
		// Clearing both flags keeps a later creation of this screen from acting on the same link
		// again.
		AppSharedPreferences.getInstance(mActivity).setIsFromDeepLink(false);
		AppSharedPreferences.getInstance(mActivity).setIsFromDeepLinkedScreen(false);

	}

	/**
	 * Pushes a new AddParticipantsFragment with fromChat set onto the current tab's stack; the
	 * write-new-message menu item calls this.
	 */
	private void openNewMessageScreen() {
		Fragment r = new AddParticipantsFragment();
		Bundle args = new Bundle();
		args.putBoolean("fromChat", true);
		r.setArguments(args);
		mActivity.pushFragments(mActivity.mCurrentTab, r, true, true);
	}
	
	/**
	 * Performs the same push as openNewMessageScreen.
	 */
	private void openAddParticipantsFragment()
	{
		Fragment mFragment = new AddParticipantsFragment();
		Bundle mArguments = new Bundle();
		mArguments.putBoolean("fromChat", true);
		mFragment.setArguments(mArguments);
		mActivity.pushFragments(mActivity.mCurrentTab, mFragment, true, true);

	}
	private void prepareViews() {
		
		vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_chat, null);
			
		// Change Status bar
		AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());

		// ViewType and ViewId fall back to empty strings when they are missing; without any
		// arguments, the field initializers already hold empty strings.
		Bundle mArguments = getArguments();
		if (mArguments != null) {

			if (mArguments.getString("ViewType") != null)
				mViewType = mArguments.getString("ViewType");
			else
				mViewType = "";
			if (mArguments.getString("ViewId") != null)
				mViewId = mArguments.getString("ViewId");
			else
				mViewId = "";

		}
		tvNoNotifications = (TextView) vRootView.findViewById(R.id.fragment_messages_tv_no_notifications);
		srlSwipeViewChat = (SwipeRefreshLayout) vRootView.findViewById(R.id.fragment_chat_srl_container);
		rlChatContainer = (RelativeLayout) vRootView.findViewById(R.id.fragment_messages_rl_chat_container);
		lvChats = (ListView) vRootView.findViewById(R.id.fragment_messages_lv_chats);
		llLoadingChats = (LinearLayout) vRootView.findViewById(R.id.fragment_messages_ll_loading_chats);
		pbLoadMoreProgressBar = (ProgressBar) vRootView.findViewById(R.id.fragment_messages_progress_bar_pb);
		Drawable drawable = pbLoadMoreProgressBar.getIndeterminateDrawable();
		drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),PorterDuff.Mode.SRC_ATOP);
		// Swipe Refresh Listener
		srlSwipeViewChat.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull resets paging to the first page, so updateChats replaces mChats and
				// populateChats builds a new adapter instead of appending.
				srlSwipeViewChat.setRefreshing(true);
				range = 0;
				retrieveChats(0);
			}
		});
		lvChats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position indexes mChats directly, so the rows must appear in mChats
				// order. Storing the chat id also makes updateChats skip the chatid-argument
				// auto-open on later loads, because that check only runs while the stored id is
				// empty.
				AppSharedPreferences.getInstance(mActivity).setChatId(mChats.get(position).chat_id);
				
				Navigator.getInstance().navigateToChatDetailFragment(mActivity,
						mChats.get(position).chat_id, mChats.get(position).sid, mChats.get(position).firstName + " " +mChats.get(position).lastName , mChats.get(position).userPhotoUrl);
			}
		});
		lvChats.setOnScrollListener(scrollListener);

		AppUtility.controlKeyboard(mActivity, false);
		
		ProgressWheel pw = (ProgressWheel) vRootView.findViewById(R.id.wheel);
		pw.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));

	}
	/**
	 * Detects the end of the list for paging. onScroll only caches the latest positions, and the
	 * check runs from onScrollStateChanged, so a page is requested only when scrolling comes to
	 * rest at the bottom, not on every scroll frame.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		private int currentVisibleItemCount;
		private int currentScrollState;
		private int currentFirstVisibleItem;
		private int currentTotalItemCount;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.currentScrollState = scrollState;

			this.isScrollCompleted();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.currentFirstVisibleItem = firstVisibleItem;
			this.currentVisibleItemCount = visibleItemCount;
			this.currentTotalItemCount = totalItemCount;
		}

		private void isScrollCompleted() {
			if (this.currentVisibleItemCount > 0
					&& this.currentScrollState == SCROLL_STATE_IDLE) {
				// The end counts as reached when the last visible row is the last item; for
				// example, a first visible row of 15 plus 5 visible rows equals a total of 20.
				if ((this.currentFirstVisibleItem + this.currentVisibleItemCount) == this.currentTotalItemCount) {
					// Reached the end of the list: request the next page
					if (!loadMore) {
						// The offset grows by 20, and loadMore blocks further requests until
						// updateChats clears it. With range at 20, the request asks for offset 20
						// and shows the bottom progress bar.
						range += 20;
						loadMore = true;
						retrieveChats(range);
					}
					// This is logged whenever the end is reached at rest, even while a request is
					// already pending.
					Log.e("Messages Fragment", "Load more called");
				}

			}
		}
	};

	/**
	 * Sets the title from a non-empty header argument, falling back to Chats. Also loads the
	 * header logo, tints the toolbar icons with the stored header color, and wires up the header
	 * and title taps.
	 */
	private void prepareToolBar()
	{
		
		mToolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
		TextView mTvTitle = (TextView)vRootView.findViewById(R.id.groups_toolbar_tv_title);
		if(getArguments()!=null && getArguments().getString("header")!=null
				&& !getArguments().getString("header").equalsIgnoreCase(""))
			mTvTitle.setText(getArguments().getString("header"));
		else
			mTvTitle.setText("Chats");
		
		imageLoader = ImageLoader.getInstance();
		
		// A failed load shows the cg_walkthrough drawable. Images are cached in memory, and the
		// view is cleared before each load so an earlier image does not linger while the logo
		// loads.
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.cg_walkthrough)
		.cacheInMemory(true)
		.displayer(new SimpleBitmapDisplayer())
		.resetViewBeforeLoading(true).build();


	//Set logo image
		circularHeader = (CircleImageView) vRootView.findViewById(R.id.headerimage);
		ivDropDownarrow = (ImageView)vRootView.findViewById(R.id.dropdownarrowforlogo);
		ivDropDownarrow.setVisibility(View.VISIBLE);
	ivDropDownarrow.setVisibility(View.VISIBLE);

		// The stored header logo path goes through UrlProvider.buildResourceUrl. On completion the
		// listener sets the decoded bitmap on the target view; the other callbacks do nothing.
		imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderLogoUrl())
		, circularHeader,	new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						((ImageView) view).setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	
		Drawable actiondrawable = ContextCompat.getDrawable (mActivity, R.drawable.drop_down_arrow);
		actiondrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(getActivity()).getHeaderColor()),PorterDuff.Mode.SRC_ATOP);
		ivDropDownarrow.setImageDrawable(actiondrawable);
		
		ivDropDownarrow.setContentDescription(getString(R.string.school_switcher)); 
		RelativeLayout rlClickSchoolImage = (RelativeLayout) vRootView.findViewById(R.id.groupheadercontainerrl);
		// A tap anywhere in the header container opens or closes the school-switcher popup.
		rlClickSchoolImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initiatePopUpWindow();
			}
		});
		
		// Bottom-menu status 0 shows the activity's bottom menu, while status 1 sets up a drawer
		// toggle below. The cast requires the host to be a LandingPageActivity.
		if(AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0)
		{
			((LandingPageActivity)getActivity()).showBottomMenu();
			
		}
		
		// The toolbar becomes the support action bar here, so the getSupportActionBar calls below
		// act on it.
		mActivity.setSupportActionBar(mToolbar);
		
		// Set up the drawer toggle
		if(AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1)
		{
			ActionBarDrawerToggle mActionDrawerToggle = mActivity.setDrawerToggleListener(mToolbar);
			mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mActivity.getSupportActionBar().setHomeButtonEnabled(true);
			mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			// syncState makes the toggle's icon match the current drawer state.
			mActionDrawerToggle.syncState();
		}
		// Get Nav Icon for Color Change
		ImageButton navButtonView = AppUtility.getNavButtonView(mToolbar);
		// The navigation button can be absent, in which case the tinting is skipped.
		if (navButtonView != null) {
			Drawable navDrawable = navButtonView.getDrawable();
			navDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
			mToolbar.setNavigationIcon(navDrawable);
		}
		
		mTvTitle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			// Posting defers the scroll to the list's message queue, so it runs after any pending
			// layout work.
			lvChats.post(new Runnable() {
				@Override
				public void run() {
			/** Auto scroll and moving to TOP of the list **/
					lvChats.smoothScrollToPosition(0);					
				}
			});
			}
		});	
	
	
}
	
	
	void initiatePopUpWindow()
	{
		
		// The header tap toggles the popup. When one is showing, the fragment hosted in it is
		// removed, the popup dismissed and the shared reference cleared, so the next tap opens a
		// new popup.
		if (mActivity.popupWindow != null) {
			FragmentManager fragmentManager = getFragmentManager();
			if (fragmentManager != null) {
				Fragment mFragment = fragmentManager.findFragmentById(R.id.popupfragment);
				if (mFragment != null) {
					fragmentManager.beginTransaction().remove(mFragment).commit();
				}

			}
			mActivity.popupWindow.dismiss();
			mActivity.popupWindow = null;
		} else {

			// Opening creates a new popup each time and shows it below the toolbar at full width
			// and half the display height; for example, a display 1920 pixels tall gives a
			// 960-pixel popup.
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View customView = inflater.inflate(R.layout.layout_pop_up_window,null);

			mActivity.popupWindow = new PopupWindow();
			mActivity.popupWindow.setContentView(customView);

			mActivity.popUpFragment = getFragmentManager().findFragmentById(R.id.popupfragment);

			mActivity.popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);


			Display display = mActivity.getWindowManager().getDefaultDisplay();

			// Being focusable lets the popup receive key input, such as back, which dismisses it.
			mActivity.popupWindow.setFocusable(true);
			mActivity.popupWindow.setOutsideTouchable(false);
			mActivity.popupWindow.setHeight(display.getHeight() / 2);
			mActivity.popupWindow.showAsDropDown(mToolbar);
			dimBehind(mActivity.popupWindow);
			// A dismissal by any route runs this listener. It removes the hosted fragment and
			// clears the shared reference, so the next header tap takes the opening branch again.
			mActivity.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					FragmentManager fragmentManager = getFragmentManager();
					if (fragmentManager != null) {
						Fragment mFragment = fragmentManager.findFragmentById(R.id.popupfragment);
						if (mFragment != null) {
							fragmentManager.beginTransaction().remove(mFragment).commit();
						}
					}
					mActivity.popupWindow = null;
				}
			});
		}

	}
	
	/**
	 * Shows the chat container and requests the first page; range is already 0 from onCreate.
	 */
	protected void setupChats() {
		rlChatContainer.setVisibility(View.VISIBLE);
		retrieveChats(0); 
	}
	
	private void prepareTabs() {
	}
	/**
	 * Hides the chat list, and requests notifications only while no notifications adapter exists.
	 */
	protected void setupNotifications() {
		rlChatContainer.setVisibility(View.GONE);
		if (mNotificationsAdapter == null) {
			
				retrieveNotifications();
			
		}
	}
	
void loginDirect(){
	// Signs in again with the stored token; the string passed matches updateLoginStatus below,
	// which receives the controller.
	new UserController(mActivity, "updateLoginStatus").loginWithToken(true);
}

/**
 * Reads the login result from the controller. On success it stores the new mobile token and
 * reloads notifications from the first page; a failed login changes nothing.
 */
public void updateLoginStatus(Object object){
	UserController mController = (UserController)object;
	LoginData mLoginResult = mController.mLoginData;
	if(mLoginResult.success){
		AppSharedPreferences.getInstance(mActivity).setLoginToken(mLoginResult.mobile_token);
		retrieveNotifications();
	}
	
}
	
	/**
	 * Always starts from offset 0, while loadMoreNotifications steps by notificationsLimit, so the
	 * pages run 0, 10, 20. Both send the ViewType and ViewId filters and return through
	 * updateNotifications.
	 */
	public void retrieveNotifications() {
		notificationsRange = 0;
		new ChatController(mActivity, "updateNotifications").getNotifications(
				notificationsRange, mViewType, mViewId);
	}
	
	public void updateNotifications(Object controller) {
		// Passes the notifications listing from the finished controller on to
		// populateNotifications.
		populateNotifications(((ChatController) controller).mNotificationsListing);
	}

	public void loadMoreNotifications() {
		notificationsRange += notificationsLimit;
		new ChatController(mActivity, "updateNotifications").getNotifications(
				notificationsRange, mViewType, mViewId);
	}

	/**
	 * The parameter shadows the range field; callers pass either the field's value or 0. Only a
	 * page past the first shows the bottom progress bar, which populateChats hides again. The
	 * activity's current connectivity flag is sent along with the offset.
	 */
	public void retrieveChats(int range) {
		if(range > 0) {
			pbLoadMoreProgressBar.setVisibility(View.VISIBLE);
		}
		new ChatController(mActivity, "updateChats").getChatsListingUpdatedStatus(range, mActivity.internetAvailable);
	}
	
	/**
	 * Callback for chat requests. It clears loadMore first so paging can continue, then replaces
	 * mChats for the first page or appends to it for later pages; an empty page leaves mChats
	 * unchanged. If no chat id is stored and a non-empty chatid argument matches a loaded chat,
	 * ignoring case, it stores that id and opens the chat instead of filling the list. Every other
	 * case fills the list through populateChats.
	 */
	public void updateChats(Object controller) {
		ChatListing mChatListing = ((ChatController) controller).mChatListing;
		/** Allow loading the next page again **/
		loadMore = false;
		// For example, with range at 20, a listing of 20 chats is appended to the first 20, giving
		// 40 rows.
		if (null!=controller&&mChatListing.chats.size() > 0) {
			if (range == 0) {
				mChats = mChatListing.chats;
			} else {
				mChats.addAll(mChatListing.chats);
			}
		}
		if (AppSharedPreferences.getInstance(mActivity).getChatId().equalsIgnoreCase("")) {
			if (getArguments() != null) {
				String chatId = getArguments().getString("chatid");
				if (chatId != null) {
					if (!chatId.equalsIgnoreCase("")) {
						boolean opened = false;
						/**
						 * open chat detail if chat id is available in api response
						 */
						if (null!=mChatListing&&null!=mChats&&mChats.size() > 0) {
							for (int i = 0; i < mChats.size(); i++) {
								// Stops at the first match; because the id is stored here, later
								// callbacks take the plain populate path.
								if (chatId.equalsIgnoreCase(mChats.get(i).chat_id)) {
									AppSharedPreferences.getInstance(mActivity).setChatId(chatId);
									opened = true;
									Navigator.getInstance().navigateToChatDetailFragment(mActivity, mChats.get(i).chat_id, mChats.get(i).sid,
											mChats.get(i).firstName + " " +mChats.get(i).lastName , mChats.get(i).userPhotoUrl);
									break;
								} 
							}
						
						}
						if (!opened) {
							populateChats(mChats);
						}
					} else {
						populateChats(mChats);
					}
				} else {
					populateChats(mChats);
				}
			} else {
				populateChats(mChats);
			}
		} else {
			/**
			 * Chats avalilable and shown in Activity
			 */
			populateChats(mChats);
		}
	}

	/**
	 * call function to navigate Chat Detail Fragment
	 * @param chatId 
	 */
	public void openChatDetail(String chatId){
		
		// Matching ignores case. On the first match it stores the fragment's chatid argument as
		// the current chat id and opens that chat's detail; with no match it does nothing.
		for (int i = 0; i < mChats.size(); i++) {
			if (chatId.equalsIgnoreCase(mChats.get(i).chat_id)) {
				AppSharedPreferences.getInstance(mActivity).setChatId(getArguments().getString("chatid"));
				Navigator.getInstance().navigateToChatDetailFragment(mActivity, mChats.get(i).chat_id, mChats.get(i).sid,
						mChats.get(i).firstName + " " +mChats.get(i).lastName , mChats.get(i).userPhotoUrl);
				break;
			}
		}
		
	}
		

	/**
	 * Hides the load-more bar first. A non-empty list hides the no-chats text and stops any
	 * refresh spinner, and the initial loading layout is hidden in every case.
	 */
	public void populateChats(List<CGChat> pChats) {
		pbLoadMoreProgressBar.setVisibility(View.GONE);
		if (pChats != null && pChats.size() > 0) {
			// For the first page a new adapter is built over the given list; for later pages the
			// existing adapter is only notified. So a pull-to-refresh (range 0) replaces the
			// adapter, while a load-more at range 20 keeps it and redraws.
			if(range == 0) {
				mChatsAdapter = new ChatListAdapter(mActivity, pChats);
				lvChats.setAdapter(mChatsAdapter);
			} 
			else {
				mChatsAdapter.notifyDataSetChanged();
			}
			vRootView.findViewById(R.id.fragment_messages_tv_no_chats).setVisibility(View.GONE);
			/** Disable refresh loader **/
			if(srlSwipeViewChat.isRefreshing()) {
				srlSwipeViewChat.setRefreshing(false);
			}
		} else {
			// An empty or null list shows the no-chats text. The refresh spinner is turned
			// off in both branches.
			TextView tv = (TextView) vRootView.findViewById(R.id.fragment_messages_tv_no_chats);
			tv.setVisibility(View.VISIBLE);
			srlSwipeViewChat.setRefreshing(false);
		}
		llLoadingChats.setVisibility(View.GONE);
	}

	public void populateNotifications(
			NotificationsListing pNotificationsListing) {
	}

}
