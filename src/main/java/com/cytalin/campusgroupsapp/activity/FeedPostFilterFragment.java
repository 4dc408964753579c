/*
 * Lets the user pick a post privacy filter from categories fetched for a given filter level, and
 * returns it to the host activity. onCreate inflates the view, reads PrivacyFilter and iconurl,
 * and asks a FeedsController for the filters. populateFilters then stores the FiltersData and
 * fills an ExpandableListView whose groups are kept expanded. Child taps keep at most one selected
 * item per category and record its name. Done joins the selected ids for the current level into a
 * comma list, removes this screen and passes level, ids, name and icon to the activity through
 * OnPrivacyLevelSelectionListener.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AdapterDirectoryFilterList;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.model.Filter_My_Groups;
import com.cytalin.campusgroupsapp.model.Filter_People_Tags;
import com.cytalin.campusgroupsapp.model.Filter_Student_Types;
import com.cytalin.campusgroupsapp.model.Filter_YOG;
import com.cytalin.campusgroupsapp.model.FiltersData;
import com.cytalin.campusgroupsapp.utils.AppUtility;

public class FeedPostFilterFragment extends BaseFragment implements View.OnClickListener {

	View mainView;
	private ImageView ivClose;
	private TextView tvDone;
	/**
	 * The host activity, cast in onAttach; it receives the result when Done is tapped.
	 */
	private OnPrivacyLevelSelectionListener mCallback;
	/**
	 * Set on the first onCreate. A later onCreate on the same instance repopulates from the stored
	 * mFiltersData instead of fetching again.
	 */
	private boolean initialized = false;
	/**
	 * Name of the last item selected. Done checks only this field, so it stays set even after that
	 * item is deselected.
	 */
	String privacyName;
	private ExpandableListView filterListview;
	private String mFilterLevel;
	FiltersData mFiltersData;
	private AdapterDirectoryFilterList mAdapter;
	public int groupPosition, position;
	private String iconName = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.post_privacy_toolbar_iv_close:
				mActivity.popFragments();
				break;

			case R.id.post_privacy_toolbar_tv_done:
				generateFilterCriteriaAndShow();
				break;

			default:
				break;
		}

	}

	public interface OnPrivacyLevelSelectionListener {
		/**
		 * Receives the filter level, the comma-joined selected ids (or an empty string), the
		 * chosen item's name and the icon value read from the arguments.
		 */
		public void onPrivacyLevelSelected(String privacyFilter, String selectedIds, String privacyName, String iconUrl);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mCallback = (OnPrivacyLevelSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnPrivacyLevelSelectionListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppUtility.controlKeyboard(mActivity, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_privacy_list, null);

		mFilterLevel = getArguments().getString("PrivacyFilter");
		iconName = getArguments().getString("iconurl");
		filterListview = (ExpandableListView) mainView.findViewById(R.id.fragment_group_list_el_listview);
		ivClose = (ImageView) mainView.findViewById(R.id.post_privacy_toolbar_iv_close);
		tvDone = (TextView) mainView.findViewById(R.id.post_privacy_toolbar_tv_done);

		if (initialized) {
			populateAndExpand();
		} else {
			initialized = true;
			// The controller reports back through populateFilters, and mFiltersData stays null
			// until it does.
			new FeedsController(mActivity, "populateFilters").retrieveFeedFilters(mFilterLevel);
		}

		filterListview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// Re-expanding any group the user collapses keeps every category open.
				filterListview.expandGroup(groupPosition);
			}
		});

		filterListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				// The branch is chosen by the header's key, compared ignoring case, and the child
				// index picks the item in that category's list. Tapping a selected item clears it;
				// tapping another clears the whole category, then selects it. Example: with year A
				// selected, tapping B sets A false, B true and privacyName to B's name.
				if (mFiltersData.headersList.get(groupPosition).key.equalsIgnoreCase("student_types")) {
					if (mFiltersData.student_types.get(childPosition).selected) mFiltersData.student_types.get(childPosition).selected = false;
					else {
						for (int i = 0; i < mFiltersData.student_types.size(); i++) {
							mFiltersData.student_types.get(i).selected = false;
						}
						mFiltersData.student_types.get(childPosition).selected = true;
						FeedPostFilterFragment.this.privacyName = mFiltersData.student_types.get(childPosition).name;
					}
				} else if (mFiltersData.headersList.get(groupPosition).key.equalsIgnoreCase("yogs")) {
					if (mFiltersData.yogs.get(childPosition).selected) mFiltersData.yogs.get(childPosition).selected = false;
					else {
						for (int i = 0; i < mFiltersData.yogs.size(); i++) {
							mFiltersData.yogs.get(i).selected = false;
						}
						mFiltersData.yogs.get(childPosition).selected = true;
						FeedPostFilterFragment.this.privacyName = mFiltersData.yogs.get(childPosition).name;
					}
				} else if (mFiltersData.headersList.get(groupPosition).key.equalsIgnoreCase("people_tags")) {
					if (mFiltersData.people_tags.get(childPosition).selected) mFiltersData.people_tags.get(childPosition).selected = false;
					else {
						for (int i = 0; i < mFiltersData.people_tags.size(); i++) {
							mFiltersData.people_tags.get(i).selected = false;
						}
						mFiltersData.people_tags.get(childPosition).selected = true;
						FeedPostFilterFragment.this.privacyName = mFiltersData.people_tags.get(childPosition).name;
					}
				} else if (mFiltersData.headersList.get(groupPosition).key.equalsIgnoreCase("my_groups")) {
					if (mFiltersData.my_groups.get(childPosition).selected) mFiltersData.my_groups.get(childPosition).selected = false;
					else {
						for (int i = 0; i < mFiltersData.my_groups.size(); i++) {
							mFiltersData.my_groups.get(i).selected = false;
						}
						mFiltersData.my_groups.get(childPosition).selected = true;
						FeedPostFilterFragment.this.privacyName = mFiltersData.my_groups.get(childPosition).name;
					}
				}
				// Redraws so the adapter shows the changed flags. Returning true marks the click
				// as handled.
				mAdapter.notifyDataSetChanged();

				return true;
			}
		});

		ivClose.setOnClickListener(this);
		tvDone.setOnClickListener(this);
		mActivity.googleAnalytics("FeedPostFilter Screen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return mainView;
	}

	protected void generateFilterCriteriaAndShow() {

		// Done is ignored until the filters have loaded.
		if (mFiltersData == null) {
			return;
		}

		StringBuilder sb = new StringBuilder();

		// The level decides which categories contribute ids. some_people takes student types then
		// years, people_tags and my_groups take their own list, and events takes only student
		// types. Any other level yields no ids.
		if (mFilterLevel.equalsIgnoreCase("some_people")) {

			for (Filter_Student_Types types : mFiltersData.student_types) {
				if (types.selected) {
					// Each id is followed by a comma; for example, ids 12 and 7 build "12,7,".
					sb.append(types.id + ",");
				}
			}

			for (Filter_YOG yog : mFiltersData.yogs) {
				if (yog.selected) {
					sb.append(yog.id + ",");
				}
			}
		} else if (mFilterLevel.equalsIgnoreCase("people_tags")) {

			for (Filter_People_Tags tags : mFiltersData.people_tags) {
				if (tags.selected) {
					sb.append(tags.id + ",");
				}
			}

		} else if (mFilterLevel.equalsIgnoreCase("my_groups")) {

			for (Filter_My_Groups groups : mFiltersData.my_groups) {
				if (groups.selected) {
					sb.append(groups.id + ",");
				}
			}
		} else if (mFilterLevel.equalsIgnoreCase("events")) {

			for (Filter_Student_Types types : mFiltersData.student_types) {
				if (types.selected) {
					sb.append(types.id + ",");
				}
			}
		}

		if (privacyName != null) {
			// Removes the top entry of the current tab's stack directly, then calls popFragments,
			// before the result is handed over.
			mActivity.mFragmentStacks.get(mActivity.mCurrentTab).pop();
			mActivity.popFragments();
			// With "12,7," the length is 5, so the substring up to index 4 gives "12,7". An empty
			// builder sends "" instead.
			if (sb.toString().length() > 1)
				// drop the trailing comma
				mCallback.onPrivacyLevelSelected(mFilterLevel, sb.toString().substring(0, sb.length() - 1), privacyName, iconName);
			else mCallback.onPrivacyLevelSelected(mFilterLevel, "", privacyName, iconName);
		} else Toast.makeText(mActivity, "Please select privacy.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The controller callback that stores the fetched filters; mFiltersData must be set before any
	 * child click, or that handler dereferences null. Done does nothing until it is set.
	 */
	public void populateFilters(Object response) {
		FeedsController controller = (FeedsController) response;
		mFiltersData = controller.mFiltersData;
		populateAndExpand();
	}

	/**
	 * Builds the adapter only when at least one of the four category lists has items, and
	 * otherwise shows a toast. headersList must be non-null whenever any list has items.
	 */
	void populateAndExpand() {

		boolean categoryDataAvailable = false;
		if (mFiltersData.my_groups != null && mFiltersData.my_groups.size() > 0) {
			categoryDataAvailable = true;
		}

		if (mFiltersData.student_types != null && mFiltersData.student_types.size() > 0) {
			categoryDataAvailable = true;
		}
		if (mFiltersData.yogs != null && mFiltersData.yogs.size() > 0) {
			categoryDataAvailable = true;
		}
		if (mFiltersData.people_tags != null && mFiltersData.people_tags.size() > 0) {
			categoryDataAvailable = true;
		}
		if (categoryDataAvailable) {
			mAdapter = new AdapterDirectoryFilterList(mActivity, mFiltersData);
			filterListview.setAdapter(mAdapter);
			// Every header index is expanded, so all categories open at once, and the collapse
			// listener keeps them open.
			for (int i = 0; i < mFiltersData.headersList.size(); i++) {
				filterListview.expandGroup(i);
			}
		} else {
			Toast.makeText(mActivity, R.string.nofilterslabel, Toast.LENGTH_LONG).show();
		}
	}

}
