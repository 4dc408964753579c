/*
 * Runs an event check-in screen with three tabs: a searchable attendee list, a magnetic card swipe
 * reader and a QR camera scanner. Every server call goes through an EventsController that is given
 * the name of a public handler here (for example populateEventCheckinAttendees or
 * updateChekinStatus), and that handler takes the finished controller as its only argument. List
 * data is regrouped by the first letter of each attendee's last name into localGroupedList and
 * localAlphabetList, which the expandable-list adapter displays. Paging is driven by mRange and
 * isLoadingMore, the filter by the checked radio button, and searching by mSearchkey. Card reader
 * events arrive through the uniMagReaderMsg callbacks, and each swiped card number is either sent
 * to the server or, when offline, queued in AppSharedPreferences.
 */
package com.cytalin.campusgroupsapp.activity;

import IDTech.MSR.XMLManager.StructConfigParameters;
import IDTech.MSR.uniMag.Common;
import IDTech.MSR.uniMag.uniMagReader;
import IDTech.MSR.uniMag.uniMagReaderMsg;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.Result;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.ChekinAttendeesListAdapter;
import com.cytalin.campusgroupsapp.constants.AppConstants;
import com.cytalin.campusgroupsapp.controller.EventsController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.interfaces.CheckinAttendeesCallback;
import com.cytalin.campusgroupsapp.model.Attendee;
import com.cytalin.campusgroupsapp.model.AttendeesDetail;
import com.cytalin.campusgroupsapp.model.Event_Swipe;
import com.cytalin.campusgroupsapp.model.RegistrationOptions;
import com.cytalin.campusgroupsapp.model.RegistrationOptionsList;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.CheckCreditCardCredentials;
import com.cytalin.campusgroupsapp.utils.DialogProvider;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;
import com.yanzhenjie.zbar.camera.CameraPreview;
import com.yanzhenjie.zbar.camera.ScanCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that also serves as the click, radio, focus, QR, card-reader and list-row callback
 * target, so one instance owns all of the screen's state.
 */
public class EventChekinAttendeesScreen extends BaseFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,
		QRCodeReaderView.OnQRCodeReadListener,
		uniMagReaderMsg, View.OnFocusChangeListener, CheckinAttendeesCallback, ZXingScannerView.ResultHandler {
	/**
	 * Last radio id passed to onCheckedChanged; the clear button and removeFromList switch on this
	 * value rather than asking the group again. prepareTabs checks rbAll while the listener is
	 * already attached, so it is set before any list data arrives.
	 */
	private int checkedRadiobtn;
	private RadioGroup rgAttendees;
	private RadioButton rbCheckedIn, rbNotCheckedIn, rbAll;
	private TextView tvNoData;
	private TextView tvNoAttendee;
	private LinearLayout llLoadingAttendees;

	private SwipeRefreshLayout srlSwipeView;
	private ImageButton clearButton;
	private EditText searchText;
	private AttendeesDetail mSearchedAttendees;
	private TextView tvNoEvents;
	private ImageView ivProfilePic, ivConnectStatus;
	private TextView tvAttendeeName, tvConnectStatus, tvCheckedIn;
	private TextView tvQrStatus;
	private TextView tvAttendeeYog, tvTicketInfo,tvRegistrationOption, tvGroupMember;
	private ImageView btSearch;
	private TextView tvAddUser;
	private ImageView ivGetTickets;
	View scannerLayout;
	View scannerBar;
	ObjectAnimator animator;

	private RegistrationOptionsList registrationOptionsList;

	/**
	 * Holds only the latest server response, because each fetch replaces it; local search and row
	 * removal both work on this object.
	 */
	private AttendeesDetail mEventAttendeesData;
	/**
	 * Non-empty while a search of three or more characters is active. In that state
	 * populateEventCheckinAttendees re-runs the search instead of showing the plain list.
	 */
	private String mSearchkey = "";
	private ChekinAttendeesListAdapter attendeesAdapter;

	private int selectedTabvalue;
	private View vRootView;
	private ExpandableListView attendeesListView;
	private String mChoosedOption = "";
	private CheckCreditCardCredentials cardDataProcessor;
	private String cardData = "";
	private String mEventId;
	/**
	 * RSVP-at-the-door flag: 1 sends searches to the server and can show the add-user button. It
	 * is read from each attendee response and overwritten by the result of ActivityRSVPAtDoor.
	 */
	private int isRSVPAllowed;
	public List<Attendee> lcAttendees;
	/**
	 * Per-call scratch grouping, rebuilt from scratch on every formatNamesAccordingToAlphabets
	 * call.
	 */
	private LinkedHashMap<String, List<Attendee>> groupedList = new LinkedHashMap<String, List<Attendee>>();
	private List<String> alphabetList = new ArrayList<String>();
	/**
	 * Accumulated groups and sorted letter headers that are actually displayed; pages are appended
	 * here and rows are removed here, and the adapter receives them through its constructor or
	 * updateList.
	 */
	private LinkedHashMap<String, List<Attendee>> localGroupedList = new LinkedHashMap<String, List<Attendee>>();
	private List<String> localAlphabetList = new ArrayList<String>();
	/**
	 * Attendees whose full name matched the current search key, each added once.
	 */
	private List<Attendee> mSearchedEventAttendees = new ArrayList<Attendee>();
	/**
	 * Row position stored so that the removeAnimation end callback can remove the same row later.
	 */
	private int mSelectedGroupPosition;
	private int mSelectedChildPosition;
	private QRCodeReaderView qrcrView;
	private Vibrator mVibrator;
	private LinearLayout event_checkin_attendees_status_container_ll;
	private Event_Swipe mEventSwipe;
	private TabHost mTabHost;
	private CameraPreview mPreview;
	private JSONObject chekinResponse;
	private Dialog mDialog;
	private Animation removeAnimation;
	private RelativeLayout rlCardStatusContainer;
	private LinearLayout llProfileContainer;
	private RelativeLayout rlProfileContainer;
	private uniMagReader mUniMagReader;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Running totals shown on the three radio buttons. They are seeded from the server by
	 * setCounters and adjusted locally by updateCounters after each check-in.
	 */
	private int nbCheckedIn;
	private int nbNotCheckedIn;
	private int nbAll;
	private String searchType;
	/**
	 * Ticket option picked in the registration-option dialog; while it is null, QR check-ins send
	 * an empty ticketId.
	 */
	private RegistrationOptions selectedRegistrationOption=null;
	/**
	 * True while an attendee request is outstanding, which stops the scroll listener from
	 * requesting the next page twice.
	 */
	private boolean isLoadingMore;
	/**
	 * Offset sent with each attendee request. It grows by 20 for each page loaded on scroll and
	 * returns to 0 when the filter radio changes.
	 */
	private int mRange=0;
	/**
	 * Visible only while a next-page request is pending; populateEventCheckinAttendees reads its
	 * visibility to choose between appending and replacing the list.
	 */
	private RelativeLayout loadMoreFooter;
	private ExpandableListView pullAttendeesListView;
	private CodeScanner mCodeScanner;
	/**
	 * Builds the whole view tree here instead of in onCreateView, which only returns vRootView.
	 * The StrictMode policy is lifted first, so disk and network work on the main thread is not
	 * flagged. The fragment must receive arguments carrying "checkinOptions" and "EventId",
	 * because the option string is later compared with equalsIgnoreCase.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setHasOptionsMenu(true);
		setOverflowButtonColor(mActivity);
		mChoosedOption = getArguments().getString("checkinOptions");
		mEventId = getArguments().getString("EventId");
		// Asks for the event's registration options; populateRegistrationOptions receives the
		// answer.
		fetchRegistrationOptions();
		prepareViews();
		prepareToolBar();
		mActivity.googleAnalytics("EventChekinAttendees Screen");
	}

	private void fetchRegistrationOptions() {
		new EventsController(mActivity, "populateRegistrationOptions").
				retrieveRegistrationOptions(mEventId);
	}

	/**
	 * Shows the registration-option selector only when the event has at least one ticket;
	 * otherwise it keeps the GONE state set in prepareViews.
	 */
	public void populateRegistrationOptions(Object controller) {
		registrationOptionsList = ((EventsController)
				controller).registrationOptionsList;

		if(registrationOptionsList.tickets.size() > 0){
			tvRegistrationOption.setVisibility(View.VISIBLE);
		}
	}

	private void startScan() {
		mPreview.start();
	}

	private void stopScan() {
		mPreview.stop();
	}


	/**
	 * Tints the toolbar overflow button with the header color. The button is found by its content
	 * description once layout has run. If it is not there yet, the listener returns and tries
	 * again on the next layout pass. After the first successful tint the listener removes itself,
	 * so the tint is applied only once.
	 */
	public void setOverflowButtonColor(final AppCompatActivity activity) {
		final String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);
		final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				final ArrayList<View> outViews = new ArrayList<View>();
				decorView.findViewsWithText(outViews, overflowDescription,
						View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
				if (outViews.isEmpty()) {
					return;
				}
				AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
				overflow.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance
						(mActivity).getHeaderColor()));
				decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return vRootView;
	}

	/**
	 * Releases the camera used by the QR scanner before the fragment pauses; qrTabsSetup and
	 * openCheckInAttendees start the preview again.
	 */
	@Override
	public void onPause() {
		mCodeScanner.releaseResources();
		super.onPause();
		if (mTabHost.getCurrentTab() != 2) {
			mTabHost.getCurrentTab();
		}
	}

	/**
	 * Adds the option menu and tints the add-user icon with the header color.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.option_menu, menu);
		Drawable navigationIcon = menu.findItem(R.id.adduser).getIcon();
		navigationIcon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance
				(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
		menu.findItem(R.id.adduser).setIcon(navigationIcon);

	}

	/**
	 * Home pops this fragment. Settings opens the RSVP toggle screen with the current flag, and
	 * its answer comes back in onActivityResult under REQUEST_TOGGLE_RSVP. Add-user pushes
	 * AdminAddUserFragment for this event.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		if (i == android.R.id.home) {
			mActivity.popFragments();
			return true;
		}
		else if (i == R.id.action_settings) {
			Intent intent = new Intent(mActivity, ActivityRSVPAtDoor.class);
			intent.putExtra("EventId", mEventId);
			intent.putExtra("RSVPStatus", isRSVPAllowed);
			mActivity.startActivityForResult(intent, AppConstants.REQUEST_TOGGLE_RSVP);
			mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		} else if (i == R.id.adduser) {
			mActivity.pushFragments(mActivity.mCurrentTab,
					new AdminAddUserFragment(true,
							mEventId, false, ""), false, true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private String getConfigurationFileFromRaw() {
		return getXMLFileFromRaw("idt_unimagcfg_default.xml");
	}

	/**
	 * Copies the raw reader configuration resource into app-private storage under fileName and
	 * returns the path inside getFilesDir. The path always ends in idt_unimagcfg_default.xml and
	 * the raw resource is fixed, whatever fileName holds. Any exception is printed and the method
	 * returns null.
	 */
	private String getXMLFileFromRaw(String fileName) {
		String xmlPathName = null;
		try {
			InputStream inputStream = getResources().openRawResource(R.raw.idt_unimagcfg_default);
			// Uses available() as the buffer size, so the whole resource is read in one call.
			byte[] xmlBytes = new byte[inputStream.available()];
			inputStream.read(xmlBytes);
			inputStream.close();

			AppUtility.deleteFile(fileName);
			FileOutputStream fos = getActivity().openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(xmlBytes);
			fos.close();

			File fileDir = getActivity().getFilesDir();
			// Rebuilding the path from the parent and the name gives the same directory that
			// getFilesDir returned.
			String filePath = fileDir.getParent() + File.separator + fileDir.getName();
			xmlPathName = filePath + File.separator + "idt_unimagcfg_default.xml";

		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlPathName;
	}


	/**
	 * Builds the screen in a fixed order. The card reader starts on a worker thread; the layout is
	 * inflated and the views are looked up; the load-more footer is prepared before any fetch can
	 * read it; the radio listener is attached before prepareTabs checks rbAll, which starts the
	 * first fetch; and initializeAdapter runs last, binding the list to the shared local groups.
	 */
	private void prepareViews() {
		mUniMagReader = new uniMagReader(this, mActivity);
		// Reader setup can block, so it runs off the UI thread: logging flags, listener
		// registration, the config file, auto-configuration, and finally arming for a swipe.
		new Thread() {
			@Override
			public void run() {
				mUniMagReader.setSaveLogEnable(false);
				mUniMagReader.setVerboseLoggingEnable(true);
				mUniMagReader.registerListen();
				String xmlFilename = getConfigurationFileFromRaw();
				// Passes null when the copied config file is missing, for example when the copy
				// threw an exception.
				xmlFilename = Common.isFileExist(xmlFilename) ? xmlFilename : null;
				mUniMagReader.setXMLFileNameWithPath(xmlFilename);
				mUniMagReader.loadingConfigurationXMLFile(true);
				mUniMagReader.startAutoConfig(true);
				mUniMagReader.startSwipeCard();
			}
		}.start();


		vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.event_checkin_attendees_layout, null);
		mTabHost = (TabHost) vRootView.findViewById(android.R.id.tabhost);
		rgAttendees = (RadioGroup) vRootView.findViewById(R.id.event_checkin_attendees_layout_rg_attendees);
		rbCheckedIn = (RadioButton) vRootView.findViewById(R.id.event_checkin_attendees_layout_rb_checkedin);
		rbNotCheckedIn = (RadioButton) vRootView.findViewById(R.id.event_checkin_attendees_layout_rb_not_checkedin);
		rbAll = (RadioButton) vRootView.findViewById(R.id.event_checkin_attendees_layout_rb_all);
		srlSwipeView=vRootView.findViewById(R.id.swiperfresh_checkin);
		clearButton = (ImageButton) vRootView.findViewById(R.id.event_checkin_attendees_layout_ib_clearbutton);
		searchText = (EditText) vRootView.findViewById(R.id.event_checkin_attendees_layout_et_searchtext);
		searchText.setOnFocusChangeListener(this);
		mPreview = (CameraPreview) vRootView.findViewById(R.id.capture_preview);
		mPreview.setScanCallback(callback);
		pullAttendeesListView = vRootView.findViewById(R.id.event_checkin_attendees_layout_el_listview);
		pullAttendeesListView.setOnScrollListener(scrollListener);
		initializeLoadMore();
		// Pull-to-refresh clears the shown groups and refetches using whichever filter radio is
		// checked.
		srlSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				srlSwipeView.setRefreshing(true);
				switch (rgAttendees.getCheckedRadioButtonId()) {
					case R.id.event_checkin_attendees_layout_rb_all:
						resetAttendees();
						fetchEventAttendees(AppConstants.ATTENDEES_ALL);
						break;
					case R.id.event_checkin_attendees_layout_rb_checkedin:
						resetAttendees();
						fetchEventAttendees(AppConstants.ATTENDEES_CHECKIN);
						break;
					case R.id.event_checkin_attendees_layout_rb_not_checkedin:
						resetAttendees();
						fetchEventAttendees(AppConstants.ATTENDEES_NOT_CHECKIN);
						break;
				}
			}
		});
		tvQrStatus = (TextView) vRootView.findViewById(R.id.event_checkin_attendees_layout_tv_status);
		tvNoAttendee = (TextView) vRootView.findViewById(R.id.event_checkin_attendees_layout_tv_no_attendees);
		tvNoData = (TextView) vRootView.findViewById(R.id.nodatatv);

		mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
		rlCardStatusContainer = (RelativeLayout) vRootView.findViewById(R.id.event_checkin_attendees_layout_rl_swipe_card_status_container);
		llProfileContainer = (LinearLayout) vRootView.findViewById(R.id.event_checkin_attendees_layout_ll_profile_container);
		rlProfileContainer = (RelativeLayout) vRootView.findViewById(R.id.event_checkin_attendees_layout_rl_profile_container);
		ivProfilePic = (ImageView) vRootView.findViewById(R.id.event_checkin_attendees_layout_iv_pic);

		tvAttendeeName = (TextView) vRootView.findViewById(R.id.event_checkin_attendees_layout_tv_profile_name);
		tvAttendeeYog = (TextView) vRootView.findViewById(R.id.event_checkin_attendees_layout_tv_profile_yog);
		tvTicketInfo = (TextView) vRootView.findViewById(R.id.event_checkin_attendees_layout_tv_ticketinfo);
		tvCheckedIn = (TextView) vRootView.findViewById(R.id.event_checkin_attendees_layout_tv_checked_in);
		ivGetTickets = (ImageView) vRootView.findViewById(R.id.event_checkin_attendees_layout_iv_give_tickets);
		tvGroupMember = (TextView) vRootView.findViewById(R.id.event_checkin_attendees_layout_tv_group_member);
		btSearch = (ImageView) vRootView.findViewById(R.id.event_checkin_attendees_layout_iv_search);
		tvAddUser = (TextView) vRootView.findViewById(R.id.event_checkin_attendees_layout_tv_adduser);
		tvRegistrationOption=vRootView.findViewById(R.id.event_checkin_attendees_registration_options);
		tvRegistrationOption.setVisibility(View.GONE);
		tvRegistrationOption.setOnClickListener(this);

		llLoadingAttendees = vRootView
				.findViewById(R.id.fragment_events_attendees_ll_loading_events);

		event_checkin_attendees_status_container_ll = (LinearLayout) vRootView
				.findViewById(R.id.event_checkin_attendees_status_container_ll);
		tvNoEvents = (TextView) vRootView
				.findViewById(R.id.fragment_events_tv_no_events);

		ProgressWheel ivLoader = (ProgressWheel) vRootView.findViewById(R.id.progressbar);
		ivLoader.setBarColor(Color.parseColor(AppSharedPreferences.getInstance
				(mActivity).getHeaderColor()));
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		cardDataProcessor = new CheckCreditCardCredentials(mActivity);
		tvQrStatus.setTypeface(FontProvider.getInstance().tfRegular);

		rgAttendees.setOnCheckedChangeListener(this);
		rbCheckedIn.setOnClickListener(this);
		rbNotCheckedIn.setOnClickListener(this);
		rbAll.setOnClickListener(this);
		btSearch.setOnClickListener(this);
		tvAddUser.setOnClickListener(this);
		ivGetTickets.setOnClickListener(this);
		removeAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
		// When this fade-out ends, the row stored in mSelectedGroupPosition and
		// mSelectedChildPosition is removed.
		removeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				removeFromList(mSelectedGroupPosition, mSelectedChildPosition);
			}
		});
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Searching starts at the third character: typing "Sm" keeps the full list and
				// "Smi" filters it. Shorter text clears mSearchkey and regroups the last response.
				// fromSearch is true so the old local groups are emptied first, and
				// populateAndExpand(false) then passes them to the adapter through updateList.
				if (editable.length() > 2) {
					clearButton.setImageResource(R.drawable.clear_icon);
					searchResultsAndPopulate(editable.toString());
					AppUtility.controlKeyboard(mActivity, true);
				} else {
					clearButton.setImageResource(R.drawable.icon_search);
					mSearchkey = "";
					if (mEventAttendeesData != null && mEventAttendeesData.attendees != null && !mEventAttendeesData.attendees.isEmpty()) {
						formatNamesAccordingToAlphabets(mEventAttendeesData.attendees, true);
						populateAndExpand(false);
					}
				}
			}
		});
		// Clearing the text fires the watcher with length 0, which regroups the list. The current
		// filter is then refetched, chosen by checkedRadiobtn.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchText.setText("");
				pullAttendeesListView.setVisibility(View.VISIBLE);
				tvNoData.setVisibility(View.GONE);
				switch (checkedRadiobtn) {
                    case R.id.event_checkin_attendees_layout_rb_all:
                        fetchEventAttendees(AppConstants.ATTENDEES_ALL);
                        break;
                    case R.id.event_checkin_attendees_layout_rb_checkedin:
                        fetchEventAttendees(AppConstants.ATTENDEES_CHECKIN);
                        break;
                    case R.id.event_checkin_attendees_layout_rb_not_checkedin:
                        fetchEventAttendees(AppConstants.ATTENDEES_NOT_CHECKIN);
                        break;
                }
			}
		});
		AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance
				(mActivity).getHeaderColor());
		ImageView close = (ImageView) vRootView.findViewById(R.id.event_checkin_attendees_status_image_iv);
		// Red close icon that hides the QR status banner.
		Drawable mDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.close_blac);
		mDrawable.setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_ATOP);
		close.setImageDrawable(mDrawable);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				event_checkin_attendees_status_container_ll.setVisibility(View.GONE);
			}
		});

		CodeScannerView scannerView = vRootView.findViewById(R.id.scanner_view);
		mCodeScanner = new CodeScanner(getActivity(), scannerView);
		// Moves each decoded QR result onto the UI thread before starting the check-in, so the
		// request and the later view updates begin there.
		mCodeScanner.setDecodeCallback(new DecodeCallback() {
			@Override
			public void onDecoded(final Result result) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						checkinQrAttendee(result.getText());
					}
				});
			}
		});

		// Tabs come before the adapter: prepareTabs starts the first fetch through rbAll, and
		// initializeAdapter then swaps in the adapter that reads localGroupedList and
		// localAlphabetList.
		prepareTabs();
		initializeAdapter();
	}

	/**
	 * Binds the adapter directly to the shared local maps, so in-place edits followed by
	 * notifyDataSetChanged appear without building a new adapter.
	 */
	private void initializeAdapter() {
		lcAttendees = new ArrayList<Attendee>();
		attendeesAdapter = new ChekinAttendeesListAdapter(mActivity, localGroupedList, localAlphabetList, false, this);
		pullAttendeesListView.setAdapter(attendeesAdapter);
	}
	/**
	 * Empties the accumulated groups and gives the list a fresh empty adapter, so the next
	 * response starts the list again instead of appending to it.
	 */
	private void resetAttendees() {
		localGroupedList.clear();
		localAlphabetList.clear();
		attendeesAdapter = new ChekinAttendeesListAdapter(mActivity, new LinkedHashMap<String, List<Attendee>>(), new ArrayList<String>(), false, this);
		pullAttendeesListView.setAdapter(attendeesAdapter);
	}
	/**
	 * Loads the next page when scrolling stops with the last item visible. Example: first visible
	 * 12 plus 8 visible equals a total of 20, so mRange moves from 0 to 20 and the checked filter
	 * is refetched. The total counts group headers as well as attendee rows.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		private int currentFirstVisibleItem;
		private int currentVisibleItemCount;
		private int currentTotalItemCount;
		private int currentScrollState;
		private int currentLastItem;

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			this.currentScrollState = scrollState;
			this.isScrollCompleted();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			this.currentFirstVisibleItem = firstVisibleItem;
			this.currentVisibleItemCount = visibleItemCount;
			this.currentTotalItemCount = totalItemCount;
		}

		private void isScrollCompleted() {
			// A visible count of zero means onScroll has not reported yet, so nothing is loaded
			// before the list has laid out.
			if (this.currentVisibleItemCount > 0 && this.currentScrollState == SCROLL_STATE_IDLE) {
				currentLastItem = currentFirstVisibleItem + currentVisibleItemCount;
				if (currentLastItem == currentTotalItemCount && !isLoadingMore) {
					Log.e("Load more", "called");
					// The full-screen loader is hidden and the footer is shown, which tells
					// fetchEventAttendees and populateEventCheckinAttendees that this is a page
					// append.
					llLoadingAttendees.setVisibility(View.GONE);
					pullAttendeesListView.setClickable(false);
					loadMoreFooter.setVisibility(View.VISIBLE);
					mRange = mRange + 20;

					switch (rgAttendees.getCheckedRadioButtonId()) {
						case R.id.event_checkin_attendees_layout_rb_all:
							fetchEventAttendees(AppConstants.ATTENDEES_ALL);
							break;
						case R.id.event_checkin_attendees_layout_rb_checkedin:
							fetchEventAttendees(AppConstants.ATTENDEES_CHECKIN);
							break;
						case R.id.event_checkin_attendees_layout_rb_not_checkedin:
							fetchEventAttendees(AppConstants.ATTENDEES_NOT_CHECKIN);
							break;
					}
				}
			}
		}
	};

	private void onLoadMoreComplete() {
		isLoadingMore = false;
	}

	private void onLoadMoreStarted() {
		isLoadingMore = true;
	}
	/**
	 * Sets the toolbar title and up arrow, and tints the navigation icon with the header color
	 * when the button can be found.
	 */
	private void prepareToolBar() {
		Toolbar toolBar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
		TextView tv_title = (TextView) toolBar.findViewById(R.id.simple_toolbar_tv_title);
		tv_title.setText(R.string.title_checkin_attendees);
		mActivity.setSupportActionBar(toolBar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ImageButton navButton = AppUtility.getNavButtonView(toolBar);
		if (navButton != null) {
			Drawable navigationIcon = navButton.getDrawable();
			navigationIcon.setColorFilter(Color.parseColor(AppSharedPreferences
					.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
			toolBar.setNavigationIcon(navigationIcon);
		}
	}

	/**
	 * Creates three tabs (list, card, QR). Their tags come from string resources that the tab
	 * listener compares against. The list tab starts highlighted, with a white icon on the header
	 * color, and the other two are the reverse. Checking rbAll here fires onCheckedChanged and so
	 * the first fetch. The listener is attached before the starting tab is chosen from
	 * "checkinOptions": "Card_Tab_Identifier" selects tab 1, "QR_Tab_Identifier" selects tab 2,
	 * and anything else selects tab 0.
	 */
	private void prepareTabs() {
		mTabHost.setup();
		TabHost.TabSpec spec1=mTabHost.newTabSpec(getString(R.string.tab_list));
		View tabView1 = LayoutInflater.from(mActivity).inflate(R.layout.qr_tabs_icon, null);
		ImageView tab_icon1 = (ImageView) tabView1.findViewById(R.id.tab_icon);
		tab_icon1.setImageResource(R.drawable.icon_active_list);
		Drawable listTabIcon = tab_icon1.getDrawable();
		listTabIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
		tab_icon1.setImageDrawable(listTabIcon);
		tab_icon1.setContentDescription("Attendees List");
		RelativeLayout mRelativeLayout1 = ((RelativeLayout) tabView1.findViewById(R.id.tabsLayout));
		mRelativeLayout1.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance
				(mActivity).getHeaderColor()));
		spec1.setContent(R.id.event_checkin_attendees_layout_rl_manual);
		spec1.setIndicator(tabView1);
		mTabHost.addTab(spec1);

		TabHost.TabSpec spec2 = mTabHost.newTabSpec(getString(R.string.tab_card));
		View tabView2 = LayoutInflater.from(mActivity).inflate(R.layout.qr_tabs_icon, null);
		ImageView tab_icon2 = (ImageView) tabView2.findViewById(R.id.tab_icon);
		tab_icon2.setContentDescription("Swipe Card");
		spec2.setContent(R.id.event_checkin_attendees_layout_rl_card);
		spec2.setIndicator(tabView2);
		tab_icon2.setImageResource(R.drawable.icon_active_cardswipe);
		Drawable cardTabIcon = tab_icon2.getDrawable();
		cardTabIcon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor
				()), PorterDuff.Mode.SRC_ATOP);
		tab_icon2.setImageDrawable(cardTabIcon);
		RelativeLayout mRelativeLayout2 = ((RelativeLayout) tabView2.findViewById(R.id.tabsLayout));
		mRelativeLayout2.setBackgroundColor(Color.parseColor("#ffffff"));
		mTabHost.addTab(spec2);
		TabHost.TabSpec spec3 = mTabHost.newTabSpec(getString(R.string.tab_qr));
		View tabView3 = LayoutInflater.from(mActivity).inflate(R.layout.qr_tabs_icon, null);
		ImageView tab_icon3 = (ImageView) tabView3.findViewById(R.id.tab_icon);
		spec3.setContent(R.id.event_checkin_attendees_layout_rl_qr);
		spec3.setIndicator(tabView3);
		tab_icon3.setImageResource(R.drawable.icon_active_qrcode);
		tab_icon3.setContentDescription("Scan QR ");
		Drawable qrTabIcon = tab_icon3.getDrawable();
		qrTabIcon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor
				()), PorterDuff.Mode.SRC_ATOP);
		tab_icon3.setImageDrawable(qrTabIcon);
		RelativeLayout mRelativeLayout3 = ((RelativeLayout) tabView3.findViewById(R.id.tabsLayout));
		mRelativeLayout3.setBackgroundColor(Color.parseColor("#ffffff"));
		mTabHost.addTab(spec3);
		mTabHost.setOnTabChangedListener(listener);
		rbAll.setChecked(true);
		if (mChoosedOption.equalsIgnoreCase("Card_Tab_Identifier")) {
			mTabHost.setCurrentTab(1);
		} else if (mChoosedOption.equalsIgnoreCase("QR_Tab_Identifier")) {
			mTabHost.setCurrentTab(2);
		} else {
			mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * Scan results from the CameraPreview go straight to a QR check-in.
	 */
	private ScanCallback callback = new ScanCallback() {
		@Override
		public void onScanResult(final String result) {
			Log.d("", "");
				checkinQrAttendee(result);
		}
	};
	/**
	 * Only the list tab is fully handled here: it is restyled and card swiping stops. For the card
	 * and QR tabs this listener only asks the activity for audio or camera permission. Their
	 * styling and start-up are in openCheckInAttendeesWithCardTab, qrTabsSetup and
	 * openCheckInAttendees, which this listener does not call.
	 */
	TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			if (tabId.equalsIgnoreCase(getString(R.string.tab_list))) {
				selectedTab(0);
				unSelectedTab(1);
				unSelectedTab(2);
				mUniMagReader.stopSwipeCard();
			} else if (tabId.equalsIgnoreCase(getString(R.string.tab_card))) {
				mActivity.audioPermissionCheck();

			} else if (tabId.equalsIgnoreCase(getString(R.string.tab_qr))) {
				mActivity.cameraPermissionCheck();

			}
		}
	};

	/**
	 * Undoes the keep-screen-on flag set for the card tab, then stops, unregisters and releases
	 * the reader before the fragment goes away.
	 */
	@Override
	public void onDestroy() {
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mUniMagReader.stopSwipeCard();
		mUniMagReader.unregisterListen();
		mUniMagReader.release();
		super.onDestroy();
	}

	/**
	 * Shows the QR tab as selected, stops card swiping, starts the camera preview and reloads the
	 * list for the checked filter.
	 */
	public void openCheckInAttendees() {
		selectedTab(2);
		unSelectedTab(1);
		unSelectedTab(0);
		mUniMagReader.stopSwipeCard();
		mCodeScanner.startPreview();
		switch (rgAttendees.getCheckedRadioButtonId()) {
			case R.id.event_checkin_attendees_layout_rb_all:
				resetAttendees();
				fetchEventAttendees(AppConstants.ATTENDEES_ALL);
				break;
			case R.id.event_checkin_attendees_layout_rb_checkedin:
				resetAttendees();
				fetchEventAttendees(AppConstants.ATTENDEES_CHECKIN);
				break;
			case R.id.event_checkin_attendees_layout_rb_not_checkedin:
				resetAttendees();
				fetchEventAttendees(AppConstants.ATTENDEES_NOT_CHECKIN);
				break;
		}

	}

	/**
	 * Shows the card tab as selected, starts the card reader through initializeUI and keeps the
	 * screen on until onDestroy. It then reloads the list for the checked filter and records 2, 0
	 * or 1 in selectedTabvalue for All, Checked-In or Not Checked-In.
	 */
	public void openCheckInAttendeesWithCardTab() {
		selectedTab(1);
		unSelectedTab(2);
		unSelectedTab(0);
		initializeUI();
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		switch (rgAttendees.getCheckedRadioButtonId()) {
			case R.id.event_checkin_attendees_layout_rb_all:
				selectedTabvalue = 2;
				resetAttendees();
				fetchEventAttendees(AppConstants.ATTENDEES_ALL);
				break;
			case R.id.event_checkin_attendees_layout_rb_checkedin:
				selectedTabvalue = 0;
				resetAttendees();
				fetchEventAttendees(AppConstants.ATTENDEES_CHECKIN);
				break;
			case R.id.event_checkin_attendees_layout_rb_not_checkedin:
				selectedTabvalue = 1;
				resetAttendees();
				fetchEventAttendees(AppConstants.ATTENDEES_NOT_CHECKIN);
				break;
		}
	}

	/**
	 * Draws tab position (0 to 2) as selected: a white icon on a header-colored background. The
	 * icon's drawable is tinted in place.
	 */
	private void selectedTab(int position) {
		Drawable tabIcon = ((ImageView) mTabHost.getTabWidget().getChildTabViewAt(position).findViewById(R.id
				.tab_icon)).getDrawable();
		tabIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
		((ImageView) mTabHost.getTabWidget().getChildTabViewAt(position).findViewById(R.id
				.tab_icon)).setImageDrawable(tabIcon);
		((RelativeLayout) mTabHost.getTabWidget().getChildTabViewAt(position).findViewById(R.id
				.tabsLayout)).setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance
				(mActivity).getHeaderColor()));
	}

	/**
	 * Reverse of selectedTab: a header-colored icon on a white background.
	 */
	private void unSelectedTab(int position) {
		Drawable tabIcon = ((ImageView) mTabHost.getTabWidget().getChildTabViewAt(position).findViewById(R.id
				.tab_icon)).getDrawable();
		tabIcon.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance
				(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
		((ImageView) mTabHost.getTabWidget().getChildTabViewAt(position).findViewById(R.id
				.tab_icon)).setImageDrawable(tabIcon);
		((RelativeLayout) mTabHost.getTabWidget().getChildTabViewAt(position).findViewById(R.id
				.tabsLayout)).setBackgroundColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Remembers the filter type and marks a request as outstanding. The centered loader appears
	 * only for a fresh load; a page append shows the footer instead. The request uses the current
	 * mRange as its offset.
	 */
	private void fetchEventAttendees(String searchType) {
		this.searchType = searchType;
		isLoadingMore = true;
		tvNoData.setVisibility(View.GONE);
		if (loadMoreFooter.getVisibility() == View.GONE) {
			llLoadingAttendees.setVisibility(View.VISIBLE);
		}
		new EventsController(mActivity, "populateEventCheckinAttendees").retrieveEventAttendees(mRange,
				searchType, mEventId, mActivity.internetAvailable);
	}

	/**
	 * Handles every attendee response. The footer's visibility is read before it is hidden, to
	 * tell a page append from a fresh load. An empty next page only shows a toast and keeps the
	 * list. An empty or missing first result hides the list and zeroes the counters. Otherwise the
	 * counters are refreshed, and either the active search is re-run or the page is grouped into
	 * the local lists: they are emptied first for a fresh load and kept when appending.
	 * isLoadingMore is cleared on every path.
	 */
	public void populateEventCheckinAttendees(Object controller) {
		pullAttendeesListView.setClickable(true);
		if (srlSwipeView.isRefreshing()){
			srlSwipeView.setRefreshing(false);
		}
		llLoadingAttendees.setVisibility(View.GONE);
		boolean loadingNextPage = loadMoreFooter.getVisibility() == View.VISIBLE;
		if (loadingNextPage) {
			loadMoreFooter.setVisibility(View.GONE);
		}
		mEventAttendeesData = ((EventsController) controller).mEventAttendee;
		if (loadingNextPage && mEventAttendeesData != null && mEventAttendeesData.attendees != null
				&& mEventAttendeesData.attendees.isEmpty()) {
			Toast.makeText(getActivity(), "No More Attendees", Toast.LENGTH_LONG).show();
		} else {
			if (mEventAttendeesData != null) {
				isRSVPAllowed = mEventAttendeesData.rsvpAtTheDoor;
				if (mEventAttendeesData.attendees != null) {
					if (mEventAttendeesData.attendees.size() > 0) {
						tvNoData.setVisibility(View.GONE);
						setCounters();
						pullAttendeesListView.setVisibility(View.VISIBLE);
						if (mSearchkey.length() > 0) {
							searchResultsAndPopulate(mSearchkey);
						} else {
							if (!loadingNextPage) {
								localGroupedList.clear();
								localAlphabetList.clear();
							}
							// fromSearch is false so a page append keeps the existing groups.
							// Example: "Adams" on page two joins the "A" group already shown from
							// page one.
							formatNamesAccordingToAlphabets(mEventAttendeesData.attendees, false);
							populateAndExpand(false);
						}
					} else {
						pullAttendeesListView.setVisibility(View.GONE);
						tvNoData.setVisibility(View.VISIBLE);
						rbCheckedIn.setText(AppUtility.getFormattedCounters(0, "Checked-In"));
						rbNotCheckedIn.setText(AppUtility.getFormattedCounters(0, "Not Checked-In"));
						rbAll.setText(AppUtility.getFormattedCounters(0, "All"));
					}
				} else {
					pullAttendeesListView.setVisibility(View.GONE);
					tvNoData.setVisibility(View.VISIBLE);
					rbCheckedIn.setText(AppUtility.getFormattedCounters(0, "Checked-In"));
					rbNotCheckedIn.setText(AppUtility.getFormattedCounters(0, "Not Checked-In"));
					rbAll.setText(AppUtility.getFormattedCounters(0, "All"));
				}
			} else {
				pullAttendeesListView.setVisibility(View.GONE);
				tvNoData.setVisibility(View.VISIBLE);
				rbCheckedIn.setText(AppUtility.getFormattedCounters(0, "Checked-In"));
				rbNotCheckedIn.setText(AppUtility.getFormattedCounters(0, "Not Checked-In"));
				rbAll.setText(AppUtility.getFormattedCounters(0, "All"));
			}
		}
		isLoadingMore = false;
	}

	/**
	 * Every attendee row carries the event-wide totals, so they are read from the first row; nbAll
	 * comes from nbTicketsSold.
	 */
	private void setCounters() {
		if (mEventAttendeesData.attendees.size() == 0) {
			nbCheckedIn = 0;
			nbNotCheckedIn = 0;
			nbAll = 0;
		} else {
			nbCheckedIn = mEventAttendeesData.attendees.get(0).nbCheckedIn;
			nbNotCheckedIn = mEventAttendeesData.attendees.get(0).nbNotCheckedIn;
			nbAll = mEventAttendeesData.attendees.get(0).nbTicketsSold;
		}
		rbCheckedIn.setText(AppUtility.getFormattedCounters(nbCheckedIn, "Checked-In"));
		rbNotCheckedIn.setText(AppUtility.getFormattedCounters(nbNotCheckedIn, "Not Checked-In"));
		rbAll.setText(AppUtility.getFormattedCounters(nbAll, "All"));
	}

	/**
	 * Moves one person between the two counters without changing the total. Example: 10 checked in
	 * and 5 not checked in become 11 and 4 with increase true, and 9 and 6 with false.
	 */
	private void updateCounters(boolean increase) {
		nbCheckedIn += (increase ? 1 : -1);
		nbNotCheckedIn += (!increase ? 1 : -1);
		rbCheckedIn.setText(AppUtility.getFormattedCounters(nbCheckedIn, "Checked-In"));
		rbNotCheckedIn.setText(AppUtility.getFormattedCounters(nbNotCheckedIn, "Not Checked-In"));
		rbAll.setText(AppUtility.getFormattedCounters(nbAll, "All"));
	}

	/**
	 * Matches the key against "first last", ignoring case: "ann s" matches Ann Smith. The search
	 * covers only the last loaded response. With RSVP at the door on, the list is hidden and the
	 * server is asked, and updateAttendeesSearchResults shows the result; otherwise the local
	 * matches are grouped and shown. A blank key only clears the search state.
	 */
	protected void searchResultsAndPopulate(String searchKey) {
		if (searchKey.trim().length() > 0) {
			tvNoData.setVisibility(View.GONE);
			llLoadingAttendees.setVisibility(View.VISIBLE);
			mSearchkey = searchKey;
			mSearchedEventAttendees.clear();

			if (mEventAttendeesData != null) {
				if (mEventAttendeesData.attendees != null
						&& !mEventAttendeesData.attendees.isEmpty()) {

					for (Attendee eventAttendee : mEventAttendeesData.attendees) {
						String attendeeName = eventAttendee.firstName + " " + eventAttendee.lastName;
						if (attendeeName.toUpperCase().contains(searchKey.toUpperCase())
								&& !mSearchedEventAttendees.contains(eventAttendee)) {
							mSearchedEventAttendees.add(eventAttendee);
						}
					}
					if (isRSVPAllowed == 1) {
						pullAttendeesListView.setVisibility(View.GONE);
						new EventsController(mActivity, "updateAttendeesSearchResults")
								.getEventCheckinSearchResults(mEventId, this.mSearchkey);
					} else {
						formatNamesAccordingToAlphabets(mSearchedEventAttendees, true);
						populateAndExpand(true);
					}
				}

			} else {

				tvNoData.setVisibility(View.VISIBLE);
				llLoadingAttendees.setVisibility(View.GONE);
			}
		} else {
			mSearchkey = "";
			mSearchedAttendees = null;
		}
	}

	/**
	 * Does not read the controller it receives. It groups the local matches and then sends a
	 * second search request, whose handler adds the server's results as a separate group.
	 */
	public void updateAttendeesSearchResults(Object controller) {
		try {
			formatNamesAccordingToAlphabets(mSearchedEventAttendees, true);
			searchText.requestFocus();
			new EventsController(mActivity, "updateAttendeesBottomSearchResults")
					.getEventCheckinSearchResults(mEventId, this.mSearchkey);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Groups by the upper-cased first letter of lastName, so every attendee needs a non-empty
	 * lastName or substring throws. The identity check on the group list prevents double adds: on
	 * a fresh load the local map holds the same list object as groupedList, and re-putting it
	 * changes nothing. On a page append the old local list is a different object, and the attendee
	 * is added to it. The letters are then merged, de-duplicated and sorted. During an RSVP
	 * search, any extra results are added afterward as a final group, so they stay after the
	 * letters.
	 */
	void formatNamesAccordingToAlphabets(List<Attendee> eventAttendeeList, boolean fromSearch) {
		if (!eventAttendeeList.isEmpty()) {
			groupedList.clear();
			alphabetList.clear();
			if(fromSearch){
				localAlphabetList.clear();
				localGroupedList.clear();
			}
			for (Attendee eventAttendee : eventAttendeeList) {
				String firstCharacterOfLName = eventAttendee.lastName.substring(0, 1);
				if (groupedList.containsKey(firstCharacterOfLName.toUpperCase())) {
					groupedList.get(firstCharacterOfLName.toUpperCase()).add(eventAttendee);
				} else {
					List<Attendee> attendeeDetails = new ArrayList<Attendee>();
					attendeeDetails.add(eventAttendee);
					groupedList.put(firstCharacterOfLName.toUpperCase(), attendeeDetails);
				}

				String groupKey = firstCharacterOfLName.toUpperCase();
				if (localGroupedList.containsKey(groupKey) && localGroupedList.get(groupKey) != groupedList.get(groupKey)) {
					localGroupedList.get(groupKey).add(eventAttendee);
				} else {
					localGroupedList.put(groupKey, groupedList.get(groupKey));
				}
			}
			alphabetList = new ArrayList<String>(groupedList.keySet());
			localAlphabetList.addAll(alphabetList);
			// Remove duplicate letters and sort them
			Set<String> lhs = new HashSet<>();
			lhs.addAll(localAlphabetList);
			localAlphabetList.clear();
			localAlphabetList.addAll(lhs);
			Collections.sort(localAlphabetList);
		}
		if(mSearchkey.trim().length()>0){
			if(isRSVPAllowed==1){
				if(mSearchedAttendees!=null){
					localGroupedList.put(mActivity.getString(R.string.text_more_results), mSearchedAttendees.attendees);
					localAlphabetList.add(mActivity.getString(R.string.text_more_results));

				}
			}
		}
	}


	public void populateAndExpand(boolean fromSearch) {
		pullAttendeesListView.setVisibility(View.VISIBLE);
		tvNoData.setVisibility(View.GONE);
		llLoadingAttendees.setVisibility(View.GONE);


			// After a search the label list can hold the more-results label twice, so a
			// LinkedHashSet drops repeats while keeping order, and a new adapter is built in
			// search mode; otherwise the existing adapter gets the lists through updateList.
			if (fromSearch) {
				Set<String> lhs = new LinkedHashSet<>();
				lhs.addAll(localAlphabetList);
				localAlphabetList.clear();
				localAlphabetList.addAll(lhs);
				attendeesAdapter = new ChekinAttendeesListAdapter(
						mActivity, localGroupedList, localAlphabetList, true, this);
				pullAttendeesListView.setAdapter(attendeesAdapter);
			} else {
				attendeesAdapter.updateList(localGroupedList == null ? new LinkedHashMap<String, List<Attendee>>()
				: localGroupedList, localAlphabetList == null ?  new ArrayList<String>()
				: localAlphabetList, fromSearch);
			}

		// Every group is expanded, and the collapse listener re-expands any group at once, so
		// headers cannot be folded.
		for (int i = 0; i < localAlphabetList.size(); i++) {
			pullAttendeesListView.expandGroup(i);
		}
		pullAttendeesListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int i) {
				pullAttendeesListView.expandGroup(i);

			}
		});
	}

	/**
	 * Sets a row's checkedIn value. forceStatus -1 turns 0, 2 or 3 into 1 and leaves 1 as it is;
	 * any other value is stored as given. The counters move only on entering 1, or on leaving 1:
	 * from 0 with -1 they go up, from 1 with 2 they go down, and from 0 with 3 they do not change.
	 * The new value is sent with the row's paypalUid. On a filtered tab the row is removed because
	 * it no longer fits; on All the rows are only redrawn.
	 */
	protected void checkinCheckoutAttendee(int groupPosition, int childPosition, int forceStatus) {
		int prevCheckedInValue = this.localGroupedList.get(localAlphabetList
				.get(groupPosition)).get(childPosition).checkedIn;
		if (forceStatus != -1) {
			this.localGroupedList.get(localAlphabetList
					.get(groupPosition)).get(childPosition).checkedIn = forceStatus;
		} else {
			int checkinStatus = this.localGroupedList.get(localAlphabetList
					.get(groupPosition)).get(childPosition).checkedIn;
			if (checkinStatus == 0 || checkinStatus == 2 || checkinStatus == 3) {
				this.localGroupedList.get(localAlphabetList
						.get(groupPosition)).get(childPosition).checkedIn = 1;
			}
		}
		if (this.localGroupedList.get(localAlphabetList
				.get(groupPosition)).get(childPosition).checkedIn == 1
				|| (prevCheckedInValue == 1 && this.localGroupedList.get(localAlphabetList
				.get(groupPosition)).get(childPosition).checkedIn != 1)) {
			updateCounters(this.localGroupedList.get(localAlphabetList
					.get(groupPosition)).get(childPosition).checkedIn == 1);
		}
		chekinAttendee(this.localGroupedList.get(localAlphabetList
				.get(groupPosition)).get(childPosition).paypalUid,
				this.localGroupedList.get(localAlphabetList
						.get(groupPosition)).get(childPosition).checkedIn);
		if (!rbAll.isChecked()) {
			mSelectedGroupPosition = groupPosition;
			mSelectedChildPosition = childPosition;
			removeFromList(groupPosition, childPosition);
		} else {
			attendeesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The attendee is taken out of the last response before the child is removed, because the
	 * lookup uses its position. A group left empty is dropped together with its letter, so later
	 * group positions shift down by one. The checked filter is then refetched at the current
	 * offset.
	 */
	protected void removeFromList(int groupPosition, int childPosition) {
		if (!rbAll.isChecked()) {
			mEventAttendeesData.attendees.remove(this.localGroupedList.get(localAlphabetList
					.get(groupPosition)).get(childPosition));
			this.localGroupedList.get(localAlphabetList
					.get(groupPosition)).remove(childPosition);
			if (this.localGroupedList.get(localAlphabetList
					.get(groupPosition)).size() == 0) {
				this.localGroupedList.remove(localAlphabetList
						.get(groupPosition));
				localAlphabetList.remove(groupPosition);
			}
		}
		switch (checkedRadiobtn) {
			case R.id.event_checkin_attendees_layout_rb_all:
				fetchEventAttendees(AppConstants.ATTENDEES_ALL);
				break;
			case R.id.event_checkin_attendees_layout_rb_checkedin:
				fetchEventAttendees(AppConstants.ATTENDEES_CHECKIN);
				break;
			case R.id.event_checkin_attendees_layout_rb_not_checkedin:
				fetchEventAttendees(AppConstants.ATTENDEES_NOT_CHECKIN);
				break;
		}
	}

	/**
	 * Manual check-in: sends the chosen status with true and no ticket id; the answer goes to
	 * updateChekinStatus.
	 */
	private void chekinAttendee(String userToken, int checkinStatus) {
		new EventsController(mActivity, "updateChekinStatus").
				checkinAttendees(mEventId, userToken, checkinStatus, true, null);
	}

	/**
	 * QR check-in: always requests status 1 for the scanned code, with the selected registration
	 * option's ticketId or an empty string when none is picked.
	 */
	private void checkinQrAttendee(String code) {
		EventsController controller=new EventsController(mActivity, "updateChekinStatus");
		String ticketId = selectedRegistrationOption != null ? selectedRegistrationOption.ticketId+"" : "";
		controller.checkinAttendees(mEventId, code,1,false,ticketId);
	}

	/**
	 * The reaction depends on the current tab. On the list tab only a failure message is shown,
	 * and on the card tab nothing happens. On the QR tab the status text is colored by
	 * checkinColor (green also counts one check-in), the banner is shown, a success sound plays
	 * and releases its player when done, and the camera preview stops and restarts 1000 ms later.
	 * A missing JSON key stops the update at that point, and the exception is printed.
	 */
	public void updateChekinStatus(Object controller) {
		chekinResponse = ((EventsController) controller).mChekinResponse;
		if(mTabHost.getCurrentTab() == 0) {
			try {
				if (!chekinResponse.getBoolean("success")) {
					DialogProvider.getInstance().showNeutralAlertMessage(mActivity,
							chekinResponse.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if(mTabHost.getCurrentTab() != 1){
			try {
				if (chekinResponse.getBoolean("success")) {
					tvQrStatus.setText("" + chekinResponse.getString("checkinStatus"));
					if (chekinResponse.getString("checkinColor").equalsIgnoreCase("green")) {
						tvQrStatus.setBackgroundColor(getResources().getColor(R.color.scan_color_green));
						updateCounters(true);
					} else if (chekinResponse.getString("checkinColor").equalsIgnoreCase("orange")) {
						tvQrStatus.setBackgroundColor(getResources().getColor(R.color.scan_color_orange));
					} else {
						tvQrStatus.setBackgroundColor(getResources().getColor(R.color.white));
						event_checkin_attendees_status_container_ll.setBackgroundColor(getResources().getColor(R.color.white));
					}
				} else {
					tvQrStatus.setText("" + chekinResponse.getString("checkinStatus"));
					tvQrStatus.setBackgroundColor(getResources().getColor(R.color.white));
				}
				tvQrStatus.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.scan_animation));
				event_checkin_attendees_status_container_ll.setVisibility(View.VISIBLE);
				mCodeScanner.releaseResources();
				MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.success);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
				mCodeScanner.releaseResources();



				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mCodeScanner.startPreview();
					}
				}, 1000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lists the ticket names in server order; the tapped index picks the matching option and sets
	 * the selector's label.
	 */
	public void openRegistrationOptionsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
				android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		final String[] ticketNames = new String[registrationOptionsList.tickets.size()];
		for(int i = 0; i < registrationOptionsList.tickets.size(); i++){
			ticketNames[i] = registrationOptionsList.tickets.get(i).ticketName;
		}
		builder.setTitle("Select a registration option")
				.setItems(ticketNames, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						selectedRegistrationOption = registrationOptionsList.tickets.get(which);
						tvRegistrationOption.setText(selectedRegistrationOption.ticketName);
					}
				});
		builder.create().show();
	}

	/**
	 * Give-tickets passes the last swiped card number; search switches to the list tab with All; a
	 * radio click switches to the list tab; add-user and the registration-option selector open
	 * their screens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.event_checkin_attendees_layout_iv_give_tickets:
				GiveTicketsFragment giveTicketsFragment = new GiveTicketsFragment();
				Bundle giveTicketsArgs = new Bundle();
				giveTicketsArgs.putString("EventId", mEventId);
				giveTicketsArgs.putString("cardData", cardData);
				giveTicketsArgs.putString("StudentId", "");
				giveTicketsFragment.setArguments(giveTicketsArgs);
				mActivity.pushFragments(mActivity.mCurrentTab,
						giveTicketsFragment, true, true);
				break;

			case R.id.event_checkin_attendees_layout_iv_search:
				changeTabToManual(true);
				searchText.requestFocus();
				break;

			case R.id.event_checkin_attendees_layout_rb_all:
			case R.id.event_checkin_attendees_layout_rb_checkedin:
			case R.id.event_checkin_attendees_layout_rb_not_checkedin:
				changeTabToManual(false);
				break;

			case R.id.event_checkin_attendees_layout_tv_adduser:
				NavigateUserToAddUserScreen();
				break;

			case R.id.event_checkin_attendees_registration_options:
				openRegistrationOptionsDialog();
				break;

		}

	}

	/**
	 * Does nothing when the list tab is already showing. A search switches to All. If All is
	 * already checked, setChecked would not fire onCheckedChanged, so the fetch is started
	 * directly. Otherwise the checked filter is reloaded.
	 */
	private void changeTabToManual(boolean isSearched) {
		if (mTabHost.getCurrentTab() != 0) {
			mTabHost.setCurrentTab(0);
			if(isSearched){
				if(!rbAll.isChecked()){
					rbAll.setChecked(true);
				} else {
					fetchEventAttendees(AppConstants.ATTENDEES_ALL);
				}
			} else {
				switch (rgAttendees.getCheckedRadioButtonId()) {
					case R.id.event_checkin_attendees_layout_rb_all:
						resetAttendees();
						fetchEventAttendees(AppConstants.ATTENDEES_ALL);
						break;

					case R.id.event_checkin_attendees_layout_rb_checkedin:
						resetAttendees();
						fetchEventAttendees(AppConstants.ATTENDEES_CHECKIN);
						break;

					case R.id.event_checkin_attendees_layout_rb_not_checkedin:
						resetAttendees();
						fetchEventAttendees(AppConstants.ATTENDEES_NOT_CHECKIN);
						break;
				}
			}
		}
	}

	/**
	 * Any filter change returns to the list tab, records the id and restarts paging at offset 0
	 * with an empty list.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (mTabHost.getCurrentTab() != 0) {
			mTabHost.setCurrentTab(0);
		}
		checkedRadiobtn = checkedId;
		switch (checkedId) {
			case R.id.event_checkin_attendees_layout_rb_all:
				mRange=0;
				resetAttendees();
				fetchEventAttendees(AppConstants.ATTENDEES_ALL);
				break;

			case R.id.event_checkin_attendees_layout_rb_checkedin:
				mRange=0;
				resetAttendees();
				fetchEventAttendees(AppConstants.ATTENDEES_CHECKIN);
				break;

			case R.id.event_checkin_attendees_layout_rb_not_checkedin:
				mRange=0;
				resetAttendees();
				fetchEventAttendees(AppConstants.ATTENDEES_NOT_CHECKIN);
				break;
		}

	}

	/**
	 * Detaches the listener so further reads are not delivered, vibrates for 300 ms and checks in
	 * the code.
	 */
	@Override
	public void onQRCodeRead(String text, PointF[] points) {
		qrcrView.setOnQRCodeReadListener(null);
		mVibrator.vibrate(300);
		checkinQrAttendee(text);
	}

	public void QRCodeNotFoundOnCamImage() {

	}

	/**
	 * Tells the user that the device has no camera.
	 */
	public void cameraNotFound() {
		Toast.makeText(mActivity, "Sorry! No Camera available in this device.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Adds the server's people as the more-results group and rebuilds the list in search mode; an
	 * empty or missing result leaves the list as it is.
	 */
	public void updateAttendeesBottomSearchResults(Object controller) {
		AttendeesDetail searchBottomEventAttendee = ((EventsController) controller).mSearchBottomEventAttendee;
		if (searchBottomEventAttendee != null && searchBottomEventAttendee.people!=null) {
			formatNamesAccordingTopAlphabets(searchBottomEventAttendee.people);
			populateAndExpand(true);
			searchText.requestFocus();
		}
	}

	/**
	 * put replaces any earlier more-results group, while its label may be added a second time;
	 * populateAndExpand(true) then removes the duplicate label.
	 */
	void formatNamesAccordingTopAlphabets(List<Attendee> bottomSearchAttendees) {
		try {
			if(bottomSearchAttendees!=null && !bottomSearchAttendees.isEmpty()) {
				localGroupedList.put(mActivity.getString(R.string.text_more_results), bottomSearchAttendees);
				localAlphabetList.add(mActivity.getString(R.string.text_more_results));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same set-up as openCheckInAttendees, but it tolerates a missing reader and prints any
	 * exception instead of throwing.
	 */
	public void qrTabsSetup() {
		try {
			Log.e("crash ", "Log");
			selectedTab(2);
			unSelectedTab(1);
			unSelectedTab(0);
			mCodeScanner.startPreview();
			if (mUniMagReader != null) {
				mUniMagReader.stopSwipeCard();
			}
			switch (rgAttendees.getCheckedRadioButtonId()) {
				case R.id.event_checkin_attendees_layout_rb_all:
					resetAttendees();
					fetchEventAttendees(AppConstants.ATTENDEES_ALL);
					break;
				case R.id.event_checkin_attendees_layout_rb_checkedin:
					resetAttendees();
					fetchEventAttendees(AppConstants.ATTENDEES_CHECKIN);
					break;
				case R.id.event_checkin_attendees_layout_rb_not_checkedin:
					resetAttendees();
					fetchEventAttendees(AppConstants.ATTENDEES_NOT_CHECKIN);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The card status views are looked up only here, so they stay null until the card tab opens;
	 * this is why the reader callbacks check tvConnectStatus for null.
	 */
	private void initializeUI() {
		tvConnectStatus=vRootView.findViewById(R.id.event_checkin_attendees_layout_tv_swipe_card_status);
		ivConnectStatus=vRootView.findViewById(R.id.event_checkin_attendees_layout_iv_swipe_card_status);
		//Type font of Swipe Card Status
		tvConnectStatus.setTypeface(FontProvider.getInstance().tfRegular);
		tvConnectStatus.setText("Insert Card Swipe");
		initCardReader();
	}

	/**
	 * Reuses the reader created in prepareViews when there is one, then registers it, reloads the
	 * config and arms it for a swipe on a worker thread.
	 */
	private void initCardReader() {
		if (mUniMagReader == null) {
			mUniMagReader = new uniMagReader(this, mActivity);
		}
		new Thread() {
			@Override
			public void run() {
				mUniMagReader.setSaveLogEnable(false);
				mUniMagReader.registerListen();
				String xmlFilename = getConfigurationFileFromRaw();
				xmlFilename = Common.isFileExist(xmlFilename) ? xmlFilename : null;
				mUniMagReader.setXMLFileNameWithPath(xmlFilename);
				mUniMagReader.loadingConfigurationXMLFile(true);
				mUniMagReader.startAutoConfig(true);
				mUniMagReader.startSwipeCard();
			}
		}.start();
	}

	
	/**
	 * URL-encodes the card data with the platform default charset, using the one-argument encode;
	 * the answer goes to updateSwipeCardData.
	 */
	private void sendCardInformation(String cardData) {
		new EventsController(mActivity, "updateSwipeCardData").
				sendCardDataToServer(mEventId, isRSVPAllowed, URLEncoder.encode(cardData));
	}

	/**
	 * Replaces the reader status with the swiped person's profile. "Give ticket(s)" shows the
	 * give-tickets button instead of a status. A green check-in counts locally only when RSVP at
	 * the door is off. With no check-in status, a "Contact" member is told to buy tickets. A red
	 * member color shows search, and add-user too when addUserBtn is 1 and RSVP is on.
	 * checkinColor and memberColor must be set whenever their status fields are, or
	 * equalsIgnoreCase throws. The device vibrates after each handled response.
	 */
	public void updateSwipeCardData(Object controller) {
		mEventSwipe = ((EventsController) controller).mEventSwipe;
		if (mEventSwipe != null) {
			llProfileContainer.setVisibility(View.VISIBLE);
			rlCardStatusContainer.setVisibility(View.GONE);
			if (mEventSwipe.firstName != null) {
				tvAttendeeName.setText(mEventSwipe.firstName + " " + mEventSwipe.lastName);
				tvAttendeeYog.setText(mEventSwipe.yog);
				if (mEventSwipe.ticketName == null) {
					tvTicketInfo.setVisibility(View.GONE);
				}
				imageLoader.displayImage(UrlProvider.getInstance().
						buildResourceUrl(mActivity, mEventSwipe.pictureUrl), ivProfilePic, options);
			} else {
				rlProfileContainer.setVisibility(View.GONE);
				tvTicketInfo.setVisibility(View.GONE);
			}

			if (mEventSwipe.checkinStatus != null) {
				tvCheckedIn.setText(mEventSwipe.checkinStatus);
				if (mEventSwipe.checkinStatus.equalsIgnoreCase("Give ticket(s)")) {
					tvCheckedIn.setVisibility(View.GONE);
					ivGetTickets.setVisibility(View.VISIBLE);
				} else {
					ivGetTickets.setVisibility(View.GONE);
					if (mEventSwipe.checkinColor.equalsIgnoreCase("green")) {
						tvCheckedIn.setBackgroundResource(R.drawable.green_button_background);
						if (isRSVPAllowed == 0) {
							updateCounters(true);
						}
					} else if (mEventSwipe.checkinColor.equalsIgnoreCase("red")) {
						tvCheckedIn.setBackgroundResource(R.drawable.red_button_background);
						tvCheckedIn.setVisibility(View.VISIBLE);
					} else if (mEventSwipe.checkinColor.equalsIgnoreCase("orange")) {
						tvCheckedIn.setBackgroundResource(R.drawable.orange_button_background);
						tvCheckedIn.setVisibility(View.VISIBLE);
					} else {
						tvCheckedIn.setBackgroundResource(R.drawable.grey_button_background);
						tvCheckedIn.setVisibility(View.VISIBLE);
					}
				}
			} else if ("Contact".equalsIgnoreCase(mEventSwipe.memberStatus)) {
				tvCheckedIn.setText("Must buy ticket(s)");
				tvCheckedIn.setBackgroundResource(R.drawable.grey_button_background);
				tvCheckedIn.setVisibility(View.VISIBLE);
			}
			if (mEventSwipe.memberStatus != null) {
				tvGroupMember.setText(mEventSwipe.memberStatus);
				if (mEventSwipe.memberColor.equalsIgnoreCase("green")) {
					tvGroupMember.setBackgroundResource(R.drawable.green_button_background);
					btSearch.setVisibility(View.GONE);
					tvAddUser.setVisibility(View.GONE);
				} else if (mEventSwipe.memberColor.equalsIgnoreCase("red")) {
					tvGroupMember.setBackgroundResource(R.color.red_btn_bg_color);
					btSearch.setVisibility(View.VISIBLE);
					if (mEventSwipe.addUserBtn == 1 && isRSVPAllowed == 1) {
						tvAddUser.setVisibility(View.VISIBLE);
					} else {
						tvAddUser.setVisibility(View.GONE);
					}
				} else if (mEventSwipe.memberColor.equalsIgnoreCase("blue")) {
					tvGroupMember.setBackgroundResource(R.color.blue_button_background);
					btSearch.setVisibility(View.GONE);
					tvAddUser.setVisibility(View.GONE);
				} else {
					tvGroupMember.setBackgroundResource(R.drawable.grey_button_background);
					btSearch.setVisibility(View.GONE);
					tvAddUser.setVisibility(View.GONE);
				}
			} else {
				tvGroupMember.setVisibility(View.GONE);
				btSearch.setVisibility(View.GONE);
				tvAddUser.setVisibility(View.GONE);
			}
			mVibrator.vibrate(300);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.event_checkin_attendees_layout_et_searchtext:
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
		}
	}

	/**
	 * A row in the more-results group opens GiveTicketsFragment for that person and clears the
	 * search. A checked-in row (1) asks whether the person is leaving or the check-in is being
	 * cancelled. Any other row is checked in, forced to 3 when isAll is true and otherwise turned
	 * into 1.
	 */
	@Override
	public void onCheckinAttendeeClick(int groupPosition, int childPosition, boolean isAll) {
		if (localAlphabetList.get(groupPosition).equalsIgnoreCase(mActivity.getString(R.string.text_more_results))) {
			GiveTicketsFragment giveTicketsFragment = new GiveTicketsFragment();
			Bundle giveTicketsArgs = new Bundle();
			giveTicketsArgs.putString("EventId", mEventId);
			giveTicketsArgs.putString("cardData", "");
			giveTicketsArgs.putString("StudentId",
					localGroupedList.get(localAlphabetList.get(groupPosition)).get(childPosition).id);
			giveTicketsFragment.setArguments(giveTicketsArgs);
			mActivity.pushFragments(mActivity.mCurrentTab,
					giveTicketsFragment, true, true);
			searchText.setText("");
			clearButton.setVisibility(View.GONE);
		} else {
			if(localGroupedList.get(localAlphabetList.get(groupPosition)).get(childPosition).
					checkedIn == 1) {
				showDialog(groupPosition,childPosition);
			} else {
					if(isAll) {
						checkinCheckoutAttendee(groupPosition, childPosition, 3);
					} else {
						checkinCheckoutAttendee(groupPosition, childPosition, -1);
					}
			}
		}
	}

	/**
	 * Leaving stores status 2 and Canceling stores status 0 for the same row.
	 */
	private void showDialog(final int groupPosition, final int childPosition) {
		androidx.appcompat.app.AlertDialog.Builder builder =
				new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.DialogTheme);
			builder.setTitle("Is this person leaving the event or are you just canceling the check-in?")
				.setPositiveButton("Leaving (check-off)", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						checkinCheckoutAttendee(groupPosition, childPosition, 2);
						dialog.cancel();
					}
				})
				.setNegativeButton("Canceling", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						checkinCheckoutAttendee(groupPosition, childPosition, 0);
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	@Override
	public void handleResult(final Result result) {
	}
	/**
	 * Shows that the reader is connected, updating the status views only after the card tab has
	 * created them, and arms the reader for the next swipe.
	 */
	@Override
	public void onReceiveMsgConnected() {
		displayMsg("Device connected...");
		Log.d("asd", "onReceiveMsgConnected");
		Log.d("asd", "Card reader is connected.");
		if (tvConnectStatus != null) {
			tvConnectStatus.setText("Card Reader Connected");
			ivConnectStatus.setImageResource(R.drawable.card_swipe_active);
		}
		mUniMagReader.startSwipeCard();
		}

	/**
	 * Stops swiping and resets the status views, but only when both the reader and the card tab
	 * views exist.
	 */
	@Override
	public void onReceiveMsgDisconnected() {
			Log.d("asd", "onReceiveMsgDisconnected");
			if(mUniMagReader!=null && tvConnectStatus!=null ) {
				mUniMagReader.stopSwipeCard();
				tvConnectStatus.setText("Insert Card Swipe");
				ivConnectStatus.setImageResource(R.drawable.card_swipe_inactive);
			}
			displayMsg("Device disconnected...");
	}

	/**
	 * Decodes the raw bytes with the default charset and extracts the card number, which is also
	 * kept for give-tickets. Online, the number goes to the server. Offline, it is queued under
	 * "card_<count>" unless already stored: with count 2, keys card_0 and card_1 are checked, and
	 * a new number is saved as card_2 and the count becomes 3. The reader is re-armed on every
	 * path.
	 */
	@Override
		public void onReceiveMsgCardData(byte flagOfCardData, byte[] rawCardData) {
			Log.d("asd", "onReceiveMsgCardData");
			String text = new String(rawCardData);
		String creditCardNumber = cardDataProcessor.getCardNumber(text);
		cardData = creditCardNumber;
		if (creditCardNumber != null) {
			String connectivityStatus = AppUtility.getConnectivityStatusString(getActivity());
			if (connectivityStatus.equalsIgnoreCase("Wifi enabled") || connectivityStatus
					.equalsIgnoreCase("Mobile data enabled")) {
				sendCardInformation(creditCardNumber);
			} else {
				String counter_card = "card_" + AppSharedPreferences.getInstance(getActivity()).getCardCount();
				boolean isAlreadyAvailable = false;
				if (AppSharedPreferences.getInstance(getActivity()).getCardCount() != 0) {
					for (int cardCount = 0; cardCount < AppSharedPreferences.getInstance(getActivity()).getCardCount(); cardCount++) {
						if (creditCardNumber.equalsIgnoreCase(AppSharedPreferences.getInstance(getActivity()).getCardNo("card_" + cardCount))) {
							isAlreadyAvailable = true;
							break;
						}
					}
					if (!isAlreadyAvailable) {
						AppSharedPreferences.getInstance(getActivity()).setCardNo(creditCardNumber, counter_card);
						AppSharedPreferences.getInstance(getActivity()).setCardCount(AppSharedPreferences.getInstance(getActivity()).getCardCount() + 1);
						Toast.makeText(getActivity(), "card number saved", Toast.LENGTH_SHORT).show();
					}
				} else {
					AppSharedPreferences.getInstance(getActivity()).setCardNo(creditCardNumber, counter_card);
					AppSharedPreferences.getInstance(getActivity()).setCardCount(AppSharedPreferences.getInstance(getActivity()).getCardCount() + 1);
					Toast.makeText(getActivity(), "card number saved", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			displayMsg("Please swipe the card again.");
		}
		mUniMagReader.startSwipeCard();
	}

	/**
	 * Grants every request from the reader library and logs its message.
	 */
	@Override
	public boolean getUserGrant(int grantId, String grantMessage) {
		Log.d("asd", "getUserGrant -- " + grantMessage);
		return true;
	}
	@Override
		public void onReceiveMsgCommandResult(int commandId, byte[] commandReply) {
			Log.d("asd", "onReceiveMsgCommandResult.....");
	}
		
	@Override
		public void onReceiveMsgFailureInfo(int errorFlag, java.lang.String message) {
			Log.d("asd", "onReceiveMsgFailureInfo -- " + message);
	}
		
	@Override
		public void onReceiveMsgToCalibrateReader() {
		}
		
	@Override
		public void onReceiveMsgProcessingCardData() {
		}

	/**
	 * Re-arms the reader after a timeout so that swiping keeps working.
	 */
	@Override
		public void onReceiveMsgTimeout(String message) {
            mUniMagReader.startSwipeCard();
		}
		
	@Override
		public void onReceiveMsgToConnect() {
			Log.d("asd", "Swiper Powered Up");
		}
		
	/**
	 * The view update is posted to the UI thread; the status views exist only after the card tab
	 * opened.
	 */
	@Override
		public void onReceiveMsgToSwipeCard() {
			Log.d("asd", "onReceiveMsgToSwipeCard");
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (tvConnectStatus != null) {
						tvConnectStatus.setText("Ready to Swipe");
						ivConnectStatus.setImageResource(R.drawable.card_swipe_active);
					}
				}
			});
		}
		
	@Override
		public void onReceiveMsgAutoConfigProgress(int progress) {
			Log.d("asd", "onReceiveMsgAutoConfigProgress");
		}
		
	/**
	 * Logs the profile chosen by auto-configuration.
	 */
	@Override
		public void onReceiveMsgAutoConfigCompleted(StructConfigParameters profile) {
			Log.d("asd", "onReceiveMsgAutoConfigCompleted" + profile.getModelNumber() + "  " + profile.convertConfigParameter() + "  " + (int) profile.get__High());
		}

	@Override
		public void onReceiveMsgSDCardDFailed(String message) {
			Log.d("asd", "onReceiveMsgSDCardDFailed -- " + message);
		}

	@Override
		public void onReceiveMsgAutoConfigProgress(int progress, double result, String profileName) {
			Log.d("asd", "onReceiveMsgAutoConfigCompleted"+ profileName);
		}
		/**
		 * Shows a long toast; it is used for reader connect and disconnect messages and for failed
		 * swipes.
		 */
		private void displayMsg(String msg) {
			Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
		}

		/**
		 * Takes the new RSVP flag from ActivityRSVPAtDoor and uses 0 when the extra is missing;
		 * other requests and cancelled results are ignored.
		 */
		@Override
		public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
					case AppConstants.REQUEST_TOGGLE_RSVP:
						isRSVPAllowed = data.getIntExtra("RSVPStatus", 0);
						break;
				}
			}
		}
	/**
	 * Must run before the first fetch, because fetchEventAttendees and the response handler read
	 * the footer's visibility; it starts hidden.
	 */
	private void initializeLoadMore() {
		loadMoreFooter = vRootView.findViewById(R.id.footer_loading);
		ProgressWheel pwLoadMoreLoaderView = vRootView.findViewById(R.id.loaderfooter);
		pwLoadMoreLoaderView.setBarColor(Color.parseColor(AppSharedPreferences.getInstance
				(mActivity).getHeaderColor()));
		loadMoreFooter.setVisibility(View.GONE);
	}

	/**
	 * Opens the add-user screen for this event, the same as the menu item.
	 */
	private void NavigateUserToAddUserScreen() {
		mActivity.pushFragments(mActivity.mCurrentTab,
				new AdminAddUserFragment(true,
						mEventId, false, ""), false, true);
	}

	private void startScannerAnimation() {
	}
}
