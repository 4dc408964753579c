/*
 * Shows a clustered map of people with a searchable list, a location-sharing status line and a
 * refresh action. Creating the view inflates the layout, wires the listeners and tints the
 * toolbar. Once the activity exists, UserController is asked for map data and calls
 * onPeopleMapData back, which stores the markers, builds the search adapter, puts in a new
 * SupportMapFragment and then asks for location settings. onMapReady builds the ClusterManager
 * from the stored data, so peopleMapData must be set before the map is requested.
 * peopleMarkersList is shared by the search list and the cluster popup, and clickedClusterItem
 * carries the last tapped person to the info window adapter.
 */
package com.cytalin.campusgroupsapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.PeopleMapSearchAdapter;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.model.LocationSettingsModel;
import com.cytalin.campusgroupsapp.model.PeopleMapData;
import com.cytalin.campusgroupsapp.model.PeopleMarkers;
import com.cytalin.campusgroupsapp.model.Person;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.PersonRenderer;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import it.sephiroth.android.library.picasso.Callback;
import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Fragment class which contains Map, Search box, Location settings and Refresh
 * button for People tab
 *
 */
public class PeopleMapFragment extends BaseFragment implements View.OnClickListener,
		ClusterManager.OnClusterClickListener<Person>, ClusterManager.OnClusterInfoWindowClickListener<Person>,
		ClusterManager.OnClusterItemClickListener<Person>, ClusterManager.OnClusterItemInfoWindowClickListener<Person>,
		OnMapReadyCallback {

	private View vRootView = null;
	/**
	 * Map fragment created by initializeMap; resetMyPositionButton walks its view tree, so it must
	 * be attached before onMapReady runs.
	 */
	private SupportMapFragment fragment;
	private PeopleMapData peopleMapData;
	/**
	 * Marker list from the last successful fetch, also handed to the search adapter; search list
	 * positions and cluster lookups both index into it.
	 */
	private List<PeopleMarkers> peopleMarkersList;
	private GoogleMap googleMap;
	/**
	 * Set by onClusterItemClick and read by PeopleMapInfoWindowAdapter, so the info window always
	 * shows the most recently tapped person rather than the marker passed to it.
	 */
	private Person clickedClusterItem;
	private ClusterManager<Person> mClusterManager;
	private EditText etSearch;
	private ImageView ivClearSearch, ivLocationStatusSettingsIcon;
	private ListView lvSearchList;
	private PeopleMapSearchAdapter peopleMapSearchAdapter;
	private TextView tvNoResults, tvLocationStatus;
	private PopupWindow popupWindow;
	private FrameLayout flPeopleMapMainContainer;
	private LinearLayout llPeopleMapSearchContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_people_map_layout, container, false);
		prepareView();
		prepareToolBar();
		return vRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shown again on every load or refresh; updatePeopleMapLocationSettings hides it once
		// settings arrive.
		ivLocationStatusSettingsIcon.setVisibility(View.VISIBLE);
		fetchMapData();
		mActivity.googleAnalytics("People Map Screen");
	}

	/**
	 * Preloading 64x64 profile images of people map
	 * 
	 * @param peopleMarkers
	 */
	private void fetchProfileImages(List<PeopleMarkers> peopleMarkers) {
		for (PeopleMarkers peopleMarker : peopleMarkers) {
			String profileImageUrl = UrlProvider.getInstance()
					.buildResourceUrl(mActivity, peopleMarker.photoUrl);
			// fetch() has no target, so images are only warmed into Picasso's cache at 64x64 for
			// later marker rendering.
			Picasso.with(mActivity)
					.load(profileImageUrl)
					.resize(64, 64)
					.fetch();
		}
	}

	private void prepareView() {
		ImageView ivRightArrow = (ImageView) vRootView.findViewById(R.id.people_map_location_status_right_arrow_iv);
		ImageView ivSearchIcon = (ImageView) vRootView.findViewById(R.id.people_map_search_icon_iv);
		TextView tvSearchCancel = (TextView) vRootView.findViewById(R.id.people_map_search_box_cancel_tv);
		lvSearchList = (ListView) vRootView.findViewById(R.id.people_map_search_list_lv);
		flPeopleMapMainContainer = (FrameLayout) vRootView.findViewById(R.id.people_map_main_container);
		llPeopleMapSearchContainer = (LinearLayout) vRootView.findViewById(R.id.people_map_search_container_ll);
		etSearch = (EditText) vRootView.findViewById(R.id.people_map_search_box_edittext_et);
		ivClearSearch = (ImageView) vRootView.findViewById(R.id.people_map_search_box_clear_icon_iv);
		tvNoResults = (TextView) vRootView.findViewById(R.id.people_map_search_no_results_tv);
		tvLocationStatus = (TextView) vRootView.findViewById(R.id.people_map_location_status_text_tv);
		ivLocationStatusSettingsIcon = (ImageView) vRootView
				.findViewById(R.id.people_map_location_status_settings_icon_iv);
		vRootView.findViewById(R.id.people_map_location_status_container_ll).setOnClickListener(this);
		vRootView.findViewById(R.id.people_map_toolbar_location_settings_iv).setOnClickListener(this);

		ivSearchIcon.setOnClickListener(this);
		tvSearchCancel.setOnClickListener(this);
		ivClearSearch.setOnClickListener(this);

		// set Right arrow icon in location status view
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Drawable drawable = getResources().getDrawable(R.drawable.next_right_arrow, null);
			drawable.setColorFilter(Color.parseColor("#6b6868"), PorterDuff.Mode.SRC_ATOP);
			ivRightArrow.setImageDrawable(drawable);
		}

		// set Search icon
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Drawable drawable = getResources().getDrawable(R.drawable.searchgroups, null);
			// The header colour string from preferences must be a form Color.parseColor accepts,
			// or it throws.
			drawable.setColorFilter(
					Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
					PorterDuff.Mode.SRC_ATOP);
			ivSearchIcon.setImageDrawable(drawable);
		}

		// set settings icon in location status view
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Drawable drawable = getResources().getDrawable(R.drawable.settings_hollow_black, null);
			drawable.setColorFilter(
					Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
					PorterDuff.Mode.SRC_ATOP);
			ivLocationStatusSettingsIcon.setImageDrawable(drawable);
		}

		// Click listener for the people search list
		lvSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				flPeopleMapMainContainer.setVisibility(View.VISIBLE);
				llPeopleMapSearchContainer.setVisibility(View.GONE);
				AppUtility.controlKeyboard(mActivity, false);
				// Position is read from peopleMarkersList, so it only matches the tapped row while
				// the adapter shows that same list in the same order.
				PeopleMarkers people = peopleMarkersList.get(position);
				// Zoom 20 centres closely on the chosen person, unlike the world-level zoom 1 used
				// when the clusterer is set up.
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(people.locationLat, people.locationLon), 20));
			}
		});

		// Filter list data according to search text
		etSearch.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					ivClearSearch.setVisibility(View.VISIBLE);
				}
				else {
					ivClearSearch.setVisibility(View.GONE);
				}
				// Lowercased with the default locale before filtering, so matching is
				// case-insensitive for the adapter's filter.
				String text = etSearch.getText().toString().toLowerCase(Locale.getDefault());
				if (peopleMapSearchAdapter != null) {
					peopleMapSearchAdapter.filter(text);
					peopleMapSearchAdapter.notifyDataSetChanged();
				}
				// Reads the list object that was passed to the adapter; a null list, meaning no
				// data yet, falls to the branch that shows the list and hides "no results".
				if (peopleMarkersList != null && peopleMarkersList.size() < 1) {
					tvNoResults.setVisibility(View.VISIBLE);
					lvSearchList.setVisibility(View.GONE);
				}
				else {
					tvNoResults.setVisibility(View.GONE);
					lvSearchList.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Fetches People map data
	 */
	private void fetchMapData() {
		// The string names the public callback onPeopleMapData below, which receives the
		// controller once the data is fetched; keep the two in step when renaming.
		UserController userController = new UserController(mActivity, "onPeopleMapData");
		userController.fetchPeopleMapData();
	}

	/**
	 * Fetches location settings
	 */
	private void getLocationPeopleMapSettings() {
		// Routes the reply to updatePeopleMapLocationSettings; the student id comes from shared
		// preferences.
		UserController controller = new UserController(mActivity, "updatePeopleMapLocationSettings");
		controller.locationSettings(AppSharedPreferences.getInstance(mActivity).getStudentId(), false);
	}

	/**
	 * UserController callback for location settings
	 * 
	 * @param caller
	 *            caller
	 */
	public void updatePeopleMapLocationSettings(Object caller) {
		UserController userController = (UserController) caller;
		if (userController.locationSettingsModel != null) {
			// INVISIBLE rather than GONE keeps the icon's space in the status row, so the text
			// does not shift.
			ivLocationStatusSettingsIcon.setVisibility(View.INVISIBLE);
			LocationSettingsModel locationSettingsModel = userController.locationSettingsModel;
			// Codes "1" to "3" map to the three sharing levels; any other value leaves the
			// previous locationSettingText on the activity, and that text is still shown.
			if (locationSettingsModel.getLocation_more().equalsIgnoreCase("1")) {
				mActivity.locationSettingText = "Not sharing my location";
			}
			else if (locationSettingsModel.getLocation_more().equalsIgnoreCase("2")) {
				mActivity.locationSettingText = "Sharing my city";
			}
			else if (locationSettingsModel.getLocation_more().equalsIgnoreCase("3")) {
				mActivity.locationSettingText = "Sharing my exact location";
			}

			tvLocationStatus.setText(mActivity.locationSettingText);
		}
	}

	/**
	 * This callback is called by UserController after fetching map data.
	 * 
	 * @param caller
	 *            object of UserController.
	 */
	public void onPeopleMapData(Object caller) {
		UserController userController = (UserController) caller;
		if (userController.peopleMapData != null) {
			// A null result keeps the previous data and views unchanged.
			peopleMapData = userController.peopleMapData;
			peopleMarkersList = peopleMapData.peopleMarkersList;
			fetchProfileImages(peopleMarkersList);
			peopleMapSearchAdapter = new PeopleMapSearchAdapter(mActivity, peopleMarkersList);
			lvSearchList.setAdapter(peopleMapSearchAdapter);
			// Clearing the search text fires onTextChanged, which resets the filter and the clear
			// icon for the new adapter.
			etSearch.setText("");
			lvSearchList.setVisibility(View.VISIBLE);
			tvNoResults.setVisibility(View.GONE);
			// The map is built only after peopleMapData is stored, because setUpClusterer reads
			// its centre and markers. Settings are requested afterwards.
			initializeMap();
			getLocationPeopleMapSettings();
		}
	}

	/**
	 * This method is used to set toolbar
	 */
	private void prepareToolBar() {
		Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.people_map_toolbar_tb);

		// Status 0 means the bottom menu is shown; status 1 below uses the navigation drawer
		// instead.
		if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0) {
			((LandingPageActivity) getActivity()).showBottomMenu();
		}
		// set settings icon
		ImageView ivSettings = (ImageView) toolbar.findViewById(R.id.people_map_toolbar_location_settings_iv);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Drawable drawable = getResources().getDrawable(R.drawable.settings_hollow_black, null);
			drawable.setColorFilter(
					Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
					PorterDuff.Mode.SRC_ATOP);
			ivSettings.setImageDrawable(drawable);
		}
		// set refresh icon
		ImageView ivRefresh = (ImageView) toolbar.findViewById(R.id.people_map_toolbar_refresh_map_iv);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_refresh, null);
			drawable.setColorFilter(
					Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
					PorterDuff.Mode.SRC_ATOP);
			ivRefresh.setImageDrawable(drawable);
		}
		ivRefresh.setOnClickListener(this);
		// The toolbar must be the support action bar before getSupportActionBar is used for the
		// drawer toggle below.
		mActivity.setSupportActionBar(toolbar);

		// sets navigation drawer when the bottom menu status is 1
		if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
			ActionBarDrawerToggle drawerToggle = mActivity.setDrawerToggleListener(toolbar);
			mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mActivity.getSupportActionBar().setHomeButtonEnabled(true);
			mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			// syncState makes the toggle's icon match the drawer's current open or closed state.
			drawerToggle.syncState();
		}

		// change toolbar hamburger icon color
		ImageButton drawerImage = AppUtility.getNavButtonView(toolbar);
		if (drawerImage != null) {
			Drawable draw = drawerImage.getDrawable();
			draw.setColorFilter(
					Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
					PorterDuff.Mode.SRC_ATOP);
			toolbar.setNavigationIcon(draw);
		}

		// change status bar color
		AppUtility
				.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
	}

	/**
	 * This method is used to initialize the people map view.
	 */
	private void initializeMap() {
		// Without a connection no map fragment is created, so onMapReady, the clusterer and the
		// markers never appear.
		if (mActivity.internetAvailable) {
			try {
				FragmentManager childFragmentManager = getChildFragmentManager();
				fragment = ((SupportMapFragment) childFragmentManager.findFragmentById(R.id.people_map_container));
				// A new SupportMapFragment replaces the container's content on every load, so each
				// refresh rebuilds the map and its cluster manager from scratch.
				fragment = SupportMapFragment.newInstance();
				childFragmentManager.beginTransaction().replace(R.id.people_map_container, fragment).commit();
				// getMapAsync calls onMapReady on this fragment once the map is usable.
				fragment.getMapAsync(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onMapReady(GoogleMap maps) {
		this.googleMap = maps;
		// Without fine or coarse location permission the my-location layer is skipped, but the
		// clusterer is still created and people markers are added.
		if (ActivityCompat.checkSelfPermission(mActivity,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(mActivity,
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			// Must run after setMyLocationEnabled, since the my-location button view exists only
			// once it is enabled.
			resetMyPositionButton();
		}
		setUpClusterer();
		mClusterManager.setRenderer(new PersonRenderer(getActivity(), googleMap, mClusterManager));
	}

	private void resetMyPositionButton() {
		ViewGroup view = (ViewGroup) fragment.getView(); // Getting map's view
		// Walks fixed child indexes of the map's internal view tree to reach the my-location
		// button; a different child layout would throw a cast or null error here.
		view = (ViewGroup) view.getChildAt(0); // Getting
												// inner
												// layout
												// inside
												// the
												// map
												// view
		view = (ViewGroup) view.getChildAt(2);
		View myPositionButton = view.getChildAt(0);
		// change layout parameters
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		int height = point.y;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) myPositionButton.getLayoutParams();
		// The button's top margin is 60% of the screen height; for a 1920 px tall display that is
		// (int)(0.6 * 1920) = 1152 px, with 10 px right and bottom margins.
		layoutParams.setMargins(0, (int) (0.6 * height), 10, 10);
		myPositionButton.setLayoutParams(layoutParams);
	}

	/**
	 * This method is used to set up cluster.
	 */
	private void setUpClusterer() {
		MarkerOptions markerOptions = new MarkerOptions();
		// Starts at zoom 1 over the centre point from the data so all clusters are in view.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(peopleMapData.peopleMap.centerLat,
				peopleMapData.peopleMap.centerLon), 1));
		mClusterManager = new ClusterManager<Person>(getActivity(), googleMap);
		googleMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
		// The cluster manager re-clusters when the camera stops moving and takes over marker and
		// info window clicks; without these listeners clusters would not update or respond.
		googleMap.setOnCameraIdleListener(mClusterManager);
		googleMap.setOnMarkerClickListener(mClusterManager);
		googleMap.setOnInfoWindowClickListener(mClusterManager);
		mClusterManager.setOnClusterClickListener(this);
		mClusterManager.setOnClusterItemClickListener(this);
		mClusterManager.setOnClusterItemInfoWindowClickListener(this);
		addItems();
		// Only the collection of individual markers gets the custom adapter; cluster markers keep
		// the default info window.
		mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new PeopleMapInfoWindowAdapter());
	}

	private void addItems() {
		List<PeopleMarkers> peopleMarkersList = peopleMapData.peopleMarkersList;

		if (!peopleMarkersList.isEmpty()) {
			for (int i = 0; i < peopleMarkersList.size(); i++) {
				// Each entry becomes a Person with sid, position, "first last" name, photo path
				// and update text; all entries are added, so duplicate sids give duplicate
				// markers.
				mClusterManager
						.addItem(new Person(peopleMarkersList.get(i).sid, new LatLng(
								peopleMarkersList.get(i).locationLat, peopleMarkersList.get(i).locationLon),
								peopleMarkersList.get(i).firstName + " " + peopleMarkersList.get(i).lastName,
								peopleMarkersList.get(i).photoUrl, peopleMarkersList.get(i).updatedOn));
			}
		}
	}

	@Override
	public boolean onClusterClick(Cluster<Person> cluster) {
		// The popup list only opens at zoom 16 or closer; farther out the click falls through to
		// the default handling because false is returned.
		float zoom = googleMap.getCameraPosition().zoom;
		List<Person> clusterPeople = (List<Person>) cluster.getItems();
		List<PeopleMarkers> clusterPeopleFullData = new ArrayList<PeopleMarkers>();
		if (zoom >= 16) {
			for (int i = 0; i < clusterPeople.size(); i++) {
				int sid = clusterPeople.get(i).sid;

				// Each cluster member is matched by sid against the whole marker list; a cluster
				// of 3 against 50 markers makes 150 comparisons, and a duplicate sid adds that
				// person twice.
				for (PeopleMarkers markers : peopleMarkersList) {
					if (sid == markers.sid) {
						clusterPeopleFullData.add(markers);
					}
				}
			}
			initiatePopupWindow(clusterPeopleFullData);
		}
		// Returning false leaves the click unconsumed, so the map's default marker handling still
		// runs after the popup opens.
		return false;
	}

	/**
	 * This method is used to initiate pop up window
	 * 
	 * @param clusterPeopleFullData
	 *            list of people in the clicked cluster
	 */
	private void initiatePopupWindow(final List<PeopleMarkers> clusterPeopleFullData) {
		try {
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.people_map_popup_window_layout, null);
			ListView lvClusterList = (ListView) layout.findViewById(R.id.people_map_popup_window_cluster_list_lv);
			lvClusterList.setAdapter(new PeopleMapSearchAdapter(mActivity, clusterPeopleFullData));
			// Full screen width, 300 px high and focusable so it takes touch and back presses.
			popupWindow = new PopupWindow(layout, AppUtility.getScreenWidth(mActivity), 300, true);
			// A background drawable is set so touches outside the popup dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Offsets come from the screen width: at 1080 px, x is 540 and y is 540 - 55 = 485
			// from the bottom gravity.
			popupWindow.showAtLocation(layout, Gravity.BOTTOM, AppUtility.getScreenWidth(mActivity) / 2,
					AppUtility.getScreenWidth(mActivity) / 2 - 55);
			lvClusterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// Position indexes clusterPeopleFullData, the same list given to this popup's
					// adapter.
					String name = clusterPeopleFullData.get(position).firstName + " "
							+ clusterPeopleFullData.get(position).lastName;
					Navigator.getInstance().navigateToProfileDetail(mActivity, name,
							String.valueOf(clusterPeopleFullData.get(position).sid));
					popupWindow.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onClusterItemClick(Person item) {
		clickedClusterItem = item;
		// Returning false lets the default behaviour open the info window, which
		// PeopleMapInfoWindowAdapter then fills from the stored item.
		return false;
	}

	@Override
	public void onClusterInfoWindowClick(Cluster<Person> cluster) {
	}

	@Override
	public void onClusterItemInfoWindowClick(Person item) {
		Navigator.getInstance()
				.navigateToProfileDetail(mActivity, item.name, String.valueOf(item.sid));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.people_map_search_icon_iv:
				llPeopleMapSearchContainer.setVisibility(View.VISIBLE);
				flPeopleMapMainContainer.setVisibility(View.GONE);
				AppUtility.controlKeyboard(mActivity, true);
				getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				break;

			case R.id.people_map_search_box_cancel_tv:
				AppUtility.controlKeyboard(mActivity, false);
				flPeopleMapMainContainer.setVisibility(View.VISIBLE);
				llPeopleMapSearchContainer.setVisibility(View.GONE);
				break;

			case R.id.people_map_search_box_clear_icon_iv:
				etSearch.setText("");
				ivClearSearch.setVisibility(View.GONE);
				break;

			case R.id.people_map_toolbar_refresh_map_iv:
				// Refresh reruns the whole load: the settings icon is shown again, data is fetched
				// and the screen is reported to analytics once more.
				onActivityCreated(null);
				break;

			case R.id.people_map_location_status_container_ll:
			case R.id.people_map_toolbar_location_settings_iv:
				// Both the status row and the toolbar icon open LocationSettings in the current
				// tab.
				mActivity.pushFragments(mActivity.mCurrentTab, new LocationSettings(), false, true);
				break;
		}
	}

	/**
	 * Used for displaying custom info windows
	 */
	public class PeopleMapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		private LayoutInflater inflater = null;
		private int iconWidth = -1, iconHeight = -1;
		/**
		 * One inflated view is reused for every info window; each call overwrites its icon and
		 * texts.
		 */
		private final View myContentsView;
		/**
		 * Marker whose info window was already redrawn after its photo loaded.
		 */
		private Marker refreshedMarker = null;

		public PeopleMapInfoWindowAdapter() {
			inflater = LayoutInflater.from(mActivity);
			myContentsView = inflater.inflate(R.layout.people_map_info_window_layout, null);

			// Icon size comes from dimension resources, so these cached images are separate from
			// the 64x64 prefetch.
			iconWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.icon_width);
			iconHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.icon_height);
		}

		@Override
		public View getInfoContents(final Marker marker) {
			ImageView icon = ((ImageView) myContentsView.findViewById(R.id.icon));
			TextView title = ((TextView) myContentsView.findViewById(R.id.title));
			TextView snippet = ((TextView) myContentsView.findViewById(R.id.snippet));

			// Built from clickedClusterItem, not from the marker argument, so it depends on
			// onClusterItemClick having run first.
			String url = UrlProvider.getInstance().buildResourceUrl(mActivity,
					clickedClusterItem.profilePhotoUrl);
			// The photo loads asynchronously with the default avatar as a placeholder while it is
			// fetched; once loaded, the shown info window is redrawn so the photo appears.
			Callback callback = null;
			if (!marker.equals(refreshedMarker)) {
				callback = new Callback() {
					@Override
					public void onSuccess() {
						refreshedMarker = marker;
						if (marker.isInfoWindowShown()) {
							marker.showInfoWindow();
						}
					}

					@Override
					public void onError() {
					}
				};
			}
			Picasso.with(mActivity)
					.load(url)
					.resize(iconWidth, iconHeight)
					.centerCrop()
					.placeholder(R.drawable.default_user_avatar)
					.into(icon, callback);
			title.setText(clickedClusterItem.name);
			snippet.setText(clickedClusterItem.updatedOn);

			return myContentsView;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null keeps the default window frame, with getInfoContents supplying its
			// contents.
			return null;
		}

	}
}
