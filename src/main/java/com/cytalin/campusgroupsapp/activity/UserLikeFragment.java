/*
 * Lists the users who liked a feed item and opens a profile when one is tapped. onActivityCreated
 * looks up the views, sets up the toolbar, then asks a FeedsController for likes using the
 * "feedtype" and "feedid" arguments. The answer comes back through userLikes, which fills the list
 * or shows a toast. The toolbar's home button pops back through mActivity.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.UserLikeAdapter;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.UserLikes;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.util.List;

public class UserLikeFragment extends BaseFragment {

    private ListView lvUserLikes;

    private List<UserLikes>userLikesList;

    private LinearLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_likes_view, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setHasOptionsMenu(true) lets onOptionsItemSelected receive the home button. initViews
        // must run before loadLikes, because userLikes uses the views it looks up.
        setHasOptionsMenu(true);
        initViews();
        prepareToolbar();
        loadLikes();
    }

    private void loadLikes() {
        FeedsController controller = new FeedsController(mActivity, "userLikes");
        // The arguments must hold "feedtype" and "feedid". The activity's internetAvailable flag
        // is passed through to the controller.
        controller.getUserLikesListing(getArguments().getString("feedtype"), getArguments().getString("feedid"), mActivity.internetAvailable);
    }

    private void prepareToolbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // An empty translation leaves the layout's own title text in place.
        String likesTranslation = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.likeslist_likes));
        if (!likesTranslation.isEmpty()) {
            TextView tvTitle = (TextView) toolbar.findViewById(R.id.groups_toolbar_tv_title);
            tvTitle.setText(likesTranslation);
        }

        // The nav button is found inside the toolbar, so its arrow can be tinted with the header
        // color; if none is found the icon is left as is.
        ImageButton navButtonView = AppUtility.getNavButtonView(toolbar);
        if (navButtonView != null) {
            Drawable d = navButtonView.getDrawable();
            //filter in the color
            d.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(d);
        }
    }

    private void initViews() {
        lvUserLikes = (ListView)getView().findViewById(R.id.likeslistview);
        loadingLayout = (LinearLayout)getView().findViewById(R.id.ll_loading_likes);
    }

    /**
     * A null list and an empty one both hide the loader and show the "no likes" toast; only a
     * non-empty list sets the adapter.
     */
    public void userLikes(Object object) {
        FeedsController controller = (FeedsController) object;
        userLikesList = controller.userLikesList;
        if(userLikesList!=null){
            if(userLikesList.size()>0){
                loadingLayout.setVisibility(View.GONE);
                UserLikeAdapter userLikeAdapter = new UserLikeAdapter(mActivity,userLikesList);
                lvUserLikes.setAdapter(userLikeAdapter);
                lvUserLikes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The name is first and last joined by one space, so "Ana" and "Lee" give
                        // "Ana Lee", sent with the student id.
                        String name = userLikesList.get(position).getFirstName() + " " + userLikesList.get(position).getLastName();
                        Navigator.getInstance().navigateToProfileDetail(mActivity, name, userLikesList.get(position).getStudentId());
                    }
                });
            }else{
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(mActivity, R.string.nolikes, Toast.LENGTH_LONG).show();
            }
        }else{
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(mActivity, R.string.nolikes, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home pops the fragment stack rather than finishing the activity; other items go to
            // the base class.
            case android.R.id.home:
                mActivity.popFragments();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
