/*
 * Shows the detail screen for one custom-list entry. onCreate reads the title, subtitle, image
 * path, HTML description and profile id from the arguments and builds the whole view tree at once,
 * so onCreateView only returns the finished view. prepareViews must run before prepareToolBar,
 * because the toolbar step uses vRootView, ivCover and the title views that prepareViews creates.
 * The cover image goes into a header of a parallax list that holds no rows. When a profile id is
 * present, tapping the profile row opens that profile.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.ParallaxScrollListView;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

public class CustomListDetailFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Set once in onCreate from the arguments. mProfileId and mImageUrl are dereferenced with
	 * equalsIgnoreCase, so a missing key for either throws a NullPointerException.
	 */
	private String mTitle, mSubTitle, mImageUrl, mDesc, mProfileId;
	private Toolbar mToolbar;
	private TextView tvCustomListTitle, tvCustomListSubTitle, tvCustomListDesc;
	private ImageView ivCover;
	private DisplayImageOptions mImageLoaderOptions;
	private ImageLoader imageLoader;
	private LinearLayout llCustomProfileView;
	private FrameLayout llCustomListBackground;
	private View vRootView ;
	private ParallaxScrollListView parallaxScrollListView;
	private Typeface tfRegular;
        @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mActivity.setStatusBarColor(Color.TRANSPARENT);
		imageLoader=ImageLoader.getInstance();
		Bundle argument=getArguments();
		mTitle = argument.getString("CustomlistTitle");
		mSubTitle = argument.getString("CustomlistSubTitle");
		mImageUrl = argument.getString("CustomlistImageUrl");
		mDesc = argument.getString("CustomlistDesc");
		mProfileId= argument.getString("ProfileId");
		prepareViews();
		prepareToolBar();
		AppUtility.controlKeyboard(mActivity, false);
		mActivity.googleAnalytics("Custom List Detail Screen");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Returns the view built in onCreate, so every call hands back the same instance instead
		// of inflating a new one.
		return vRootView;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow pops this fragment, and returning true consumes the event. Other items
			// fall through to the superclass.
			mActivity.popFragments();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	private void prepareViews(){
		// Inflated with a null parent because onCreate runs before any container is known.
		vRootView	=	LayoutInflater.from(getActivity()).inflate(R.layout.activity_custom_detail, null);
		LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		// The header is inflated apart from vRootView and is only attached to the list later, so
		// ivCover is looked up in the header and not in the root view.
		View placeHeader = mInflater.inflate(R.layout.custom_scroll_to_zoom_header, null, false);
        ivCover	=(ImageView) placeHeader.findViewById(R.id.layout_header_image);
		tvCustomListTitle	=(TextView) vRootView.findViewById(R.id.activity_custom_list_detail_tv_title);
		tvCustomListSubTitle=(TextView) vRootView.findViewById(R.id.activity_custom_list_detail_tv_subtitle);
		tvCustomListDesc	=(TextView)vRootView.findViewById(R.id.custom_list_item_desc);
		llCustomListBackground=(FrameLayout)vRootView.findViewById(R.id.custom_list_bg_ll);
		llCustomProfileView=(LinearLayout)vRootView.findViewById(R.id.custom_listprofileviewll);
		parallaxScrollListView= (ParallaxScrollListView)vRootView.findViewById(R.id.pulllistview);
		// With an empty profile id, the row keeps its layout-defined visibility and gets no click
		// listener, so onClick can never fire for it.
		if(!mProfileId.equalsIgnoreCase("")){
			llCustomProfileView.setVisibility(View.VISIBLE);
			llCustomProfileView.setOnClickListener(this);
		}
		// No memory or disk caching. The view is cleared before each load, and the sample cover
		// drawable is shown while the image downloads.
		mImageLoaderOptions 	= 	new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).displayer(new SimpleBitmapDisplayer()).resetViewBeforeLoading(true).showImageOnLoading(R.drawable.groups_sample_cover).build();
		tfRegular=FontProvider.getInstance().tfRobotoLight;

		// Concatenating with an empty string turns a null title into the text "null" instead of
		// throwing.
		tvCustomListTitle.setText(""+mTitle);
		tvCustomListSubTitle.setText(""+mSubTitle);
		// A null description shows a fixed fallback text. Otherwise the text is parsed as HTML, so
		// markup tags become styled text.
		if(mDesc==null){
			tvCustomListDesc.setText("No description available.");	
		}
		else{
			tvCustomListDesc.setText(Html.fromHtml(mDesc));
		}
		tvCustomListTitle.setTypeface(tfRegular);
		tvCustomListSubTitle.setTypeface(tfRegular);
		tvCustomListDesc.setTypeface(tfRegular);
		
		// The stored image path is turned into a full URL by UrlProvider before the loader fetches
		// it into the header image.
		imageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, mImageUrl), ivCover, mImageLoaderOptions);
		parallaxScrollListView.setZoomRatio(2.0); 
		// The image is registered for parallax zoom before its header is added to the list.
		parallaxScrollListView.setParallaxImageView(ivCover);
		parallaxScrollListView.addHeaderView(placeHeader);
    	// The adapter wraps an empty array, so the list has no rows of its own and only shows the
    	// header.
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_expandable_list_item_1,new String[0]);
		parallaxScrollListView.setAdapter(adapter); 
	}	
	private void prepareToolBar(){
		mToolbar =(Toolbar)vRootView.findViewById(R.id.activity_group_detail_toolbar);
		mActivity.setSupportActionBar(mToolbar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The cover and white titles are used only when the path is neither empty nor
		// "/upload/no-image.jpg". For "" or that path, the cover is hidden, the background turns
		// white and the titles turn black.
		if(!mImageUrl.toString().equalsIgnoreCase("") && !mImageUrl.toString().equalsIgnoreCase("/upload/no-image.jpg")){
			ivCover.setVisibility(View.VISIBLE);
			tvCustomListTitle.setTextColor(Color.WHITE);
			tvCustomListSubTitle.setTextColor(Color.WHITE);
		}
		else{
			llCustomListBackground.setBackgroundColor(Color.WHITE);
			ivCover.setVisibility(View.GONE);
			tvCustomListTitle.setTextColor(Color.BLACK);
			tvCustomListSubTitle.setTextColor(Color.BLACK);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_listprofileviewll:
			// The list title is passed as the profile name, together with the profile id from the
			// arguments.
			Navigator.getInstance().navigateToProfileDetail(mActivity,mTitle, mProfileId);
			break;
		}
	}
}
