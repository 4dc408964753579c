/*
 * Shows a list of privacy levels passed in through the fragment arguments and reports the user's
 * pick back to the host activity. The view tree is built once in onCreate by prepareViews and only
 * handed back from onCreateView, so the arguments must already be set when the fragment is
 * created. Tapping a level either pushes a FeedPostFilterFragment for further filtering or pops
 * this screen and calls the activity's OnPrivacyLevelSelectionListener. The back icon only pops.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.PrivacyLevelListAdapter;
import com.cytalin.campusgroupsapp.model.PrivacyLevelData;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

public class PrivacyLevelFragment extends BaseFragment implements View.OnClickListener {
    // PUBLIC INTERFACE

    public interface OnPrivacyLevelSelectionListener {
        /**
         * Receives the chosen level with its name, tags and icon URL; this fragment always passes
         * a null name and empty tags.
         */
        void onPrivacyLevelSelected(String privacyLevel, String privacyName, String privacyTags, String iconUrl);
    }

    // INSTANCE

    private OnPrivacyLevelSelectionListener mCallback;
    private PrivacyLevelData mPrivacyFilters;
    private PrivacyLevelListAdapter mAdapter;

    private View vRootView;
    private ListView lvPrivacy;
    private ImageView ivClose;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            // Fails at attach time with a clearer message when the host does not implement the
            // listener, rather than failing later on the first selection.
            mCallback = (OnPrivacyLevelSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPrivacyLevelSelectionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are inflated here rather than in onCreateView, so every onCreateView call returns
        // this same root view.
        prepareViews();
        mActivity.googleAnalytics("PrivacyLevel Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return vRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void prepareViews() {
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_privacy_level, null);
        lvPrivacy = (ListView) vRootView.findViewById(R.id.fragment_privacy_level_lv_levels);

        ivClose = vRootView.findViewById(R.id.privacy_level_toolbar_iv_back);

        final Drawable closeDrawable = getResources().getDrawable(R.drawable.icon_back);
        // Tints the back icon with the header color stored in preferences; Color.parseColor throws
        // IllegalArgumentException if that stored string is not a valid color.
        closeDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        ivClose.setImageDrawable(closeDrawable);
        ivClose.setOnClickListener(this);

        // getArguments must not be null here. A missing "PrivacyFilter" entry leaves the list
        // without an adapter, so no item can be clicked and the click handler never reads a null
        // mPrivacyFilters.
        mPrivacyFilters = (PrivacyLevelData) getArguments().getSerializable("PrivacyFilter");
        if (mPrivacyFilters != null) {
            mAdapter = new PrivacyLevelListAdapter(mActivity, mPrivacyFilters.privacy_levels);
            lvPrivacy.setAdapter(mAdapter);
        }

        lvPrivacy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Levels flagged redirect open a further filter screen. The level string is stored
                // under the same "PrivacyFilter" key that this fragment reads a PrivacyLevelData
                // from.
                if (mPrivacyFilters.privacy_levels.get(position).redirect) {
                    FeedPostFilterFragment fragment = new FeedPostFilterFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("PrivacyFilter", mPrivacyFilters.privacy_levels.get(position).privacy_level);
                    args.putString("iconurl",mPrivacyFilters.privacy_levels.get(position).icon_url);
                    fragment.setArguments(args);
                    mActivity.pushFragments(mActivity.mCurrentTab, fragment, true, true);
                } else {
                    // Pops before notifying the listener, so the host handles the selection with
                    // this screen already removed.
                    mActivity.popFragments();
                    mCallback.onPrivacyLevelSelected(mPrivacyFilters.privacy_levels.get(position).privacy_level,
                            null, "",mPrivacyFilters.privacy_levels.get(position).icon_url);
                }
            }
        });
        AppUtility.controlKeyboard(mActivity, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.privacy_level_toolbar_iv_back) {
            mActivity.popFragments();
        }
    }
}
