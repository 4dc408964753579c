/*
 * Shows the users who viewed one feed post, whose id arrives in the fragment arguments under
 * "FeedId". On activity creation it reads the id and views, sets up the toolbar, then starts a
 * fetch through FeedsController, naming onViewersFetched as the method to receive the result. The
 * result fills a list with UserLikeAdapter, and tapping a row opens that user's profile; an empty
 * or missing list only hides the loading view and shows a toast.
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
import com.cytalin.campusgroupsapp.model.UserLikes;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;

import java.util.List;

public class FeedPostViewersListFragment extends BaseFragment{
	private String feedId;
	private ListView lvViewers;
	private List<UserLikes> viewersList;
	private LinearLayout loadingLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.user_likes_view, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		 // Needed so that onOptionsItemSelected receives the toolbar's home (back) button clicks.
		 setHasOptionsMenu(true);
	
		// initViews must run first, because it sets feedId and the views that loadViewers and
		// onViewersFetched use.
		initViews();
		prepareToolbar();
		loadViewers();
	}
	
	private void prepareToolbar() {
		Toolbar toolbar = (Toolbar)getView().findViewById(R.id.toolbar_top); 
		mActivity.setSupportActionBar(toolbar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);  
		mActivity.getSupportActionBar().setHomeButtonEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		TextView tvToolbarTitle = (TextView)toolbar.findViewById(R.id.groups_toolbar_tv_title);
		tvToolbarTitle.setText("Viewers"); 
		
		// The nav button lookup can return null, hence the check; Color.parseColor throws
		// IllegalArgumentException if the stored header color is not a parsable color string.
		ImageButton backButton=AppUtility.getNavButtonView(toolbar);
		if(backButton!=null){
		Drawable backDrawable = backButton.getDrawable();
		backDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationIcon(backDrawable); 
		}
	}
	
	private void initViews() {
		feedId = getArguments().getString("FeedId");
		
		lvViewers = (ListView)getView().findViewById(R.id.likeslistview);
		loadingLayout = (LinearLayout)getView().findViewById(R.id.ll_loading_likes);
	}
	
	private void loadViewers(){
		// The string names the public callback below, which receives the controller itself as its
		// result.
		FeedsController controller = new FeedsController(mActivity,"onViewersFetched");
		controller.fetchFeedPostViewersList(feedId, mActivity.internetAvailable);
	}
	public void onViewersFetched(Object result) {
		
		// The list is kept in a field so that the click listener reads the rows the adapter shows,
		// by the same position.
		viewersList=((FeedsController)result).viewersList;
		if(viewersList!=null){
			if(viewersList.size()>0){
		
		loadingLayout.setVisibility(View.GONE);
		UserLikeAdapter adapter=new UserLikeAdapter(mActivity,viewersList);
		lvViewers.setAdapter(adapter);
		
		//navigate to Profile detail;
		lvViewers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				// A viewer with first name "Ann" and last name "Lee" is passed as "Ann Lee",
				// together with the student id.
				String name=viewersList.get(position).getFirstName()+" "+viewersList.get(position).getLastName();
				Navigator.getInstance().navigateToProfileDetail(mActivity,name, viewersList.get(position).getStudentId());
			}
		});
		
		
			}
		else{
			// An empty list and a null list end the same way: the loading view is hidden and no
			// adapter is set.
			loadingLayout.setVisibility(View.GONE);
			Toast.makeText(mActivity,"No Viewers" ,Toast.LENGTH_LONG).show();
		}
	
		}
		else{
			loadingLayout.setVisibility(View.GONE);
			Toast.makeText(mActivity,"No Viewers" ,Toast.LENGTH_LONG).show();
			
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // app icon in action bar clicked; go back
	    	mActivity.popFragments();
	        return true;
	    default:
	        // Any other menu item is passed on to the superclass handling.
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	
}
