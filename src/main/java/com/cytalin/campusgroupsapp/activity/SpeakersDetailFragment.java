/*
 * A speaker detail fragment that builds its whole view tree in onCreate and hands that tree back
 * from onCreateView. Only the first SpeakerModel in the "speakersdetail" argument is ever read.
 * prepareViews fills the title, description, event rows and contact rows and sets up the zooming
 * header list. prepareToolBar then uses the views it assigned to style the toolbar and the cover
 * image. Clicks on the contact rows go to onClick, which opens the profile or starts dial, email
 * or link intents, while each event row navigates to its own event detail.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.customview.ParallaxScrollListView;
import com.cytalin.campusgroupsapp.model.SpeakerModel;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.List;

public class SpeakersDetailFragment extends BaseFragment implements View.OnClickListener  {

	private View vRootView;
	private TextView tvCustomListTitle, tvCustomListSubTitle;
	private ImageView ivCover;
	private ImageLoader imageLoader;
	/**
	 * Every read goes through index 0, so the list must hold at least one element.
	 */
	private List<SpeakerModel> speakerDetails;
	private FrameLayout llCustomListBackground;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mActivity.setStatusBarColor(Color.TRANSPARENT);
		imageLoader = ImageLoader.getInstance();
		// The caller must store a serializable List<SpeakerModel> under this exact key. The cast
		// is unchecked.
		speakerDetails = (List<SpeakerModel>) getArguments().getSerializable("speakersdetail");
		// prepareViews must run before prepareToolBar, which uses vRootView, ivCover, the title
		// views and llCustomListBackground that prepareViews assigns.
		prepareViews();
		prepareToolBar();
		AppUtility.controlKeyboard(mActivity, false);

		mActivity.googleAnalytics("Custom List Detail Screen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The tree built once in onCreate is returned here instead of being inflated on each call.
		return vRootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			mActivity.popFragments();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void prepareViews() {
		vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.speakers_detail_custom, null);
		LayoutInflater layoutinflater;
		layoutinflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cover image lives in this separate header view, which is later added as the list's
		// header so it scrolls and zooms with the list.
		View view = layoutinflater.inflate(R.layout.custom_scroll_to_zoom_header, null, false);
		ivCover = (ImageView) view.findViewById(R.id.layout_header_image);
		tvCustomListTitle = (TextView) vRootView.findViewById(R.id.activity_custom_list_detail_tv_title);
		tvCustomListSubTitle = (TextView) vRootView.findViewById(R.id.activity_custom_list_detail_tv_subtitle);
		final TextView tvDesc = (TextView) vRootView.findViewById(R.id.custom_list_item_desc);
		llCustomListBackground = (FrameLayout) vRootView.findViewById(R.id.custom_list_bg_ll);

		LinearLayout llprofile = (LinearLayout) vRootView.findViewById(R.id.custom_listprofileviewll);
		LinearLayout llemail = (LinearLayout) vRootView.findViewById(R.id.speaker_listemailviewll);
		TextView tvemail = (TextView) vRootView.findViewById(R.id.speakeremailtv);
		LinearLayout llphone = (LinearLayout) vRootView.findViewById(R.id.speaker_phoneviewll);
		TextView tvphone = (TextView) vRootView.findViewById(R.id.speakerphonetv);
		LinearLayout llinkedin = (LinearLayout) vRootView.findViewById(R.id.speaker_linkedinviewll);
		TextView tvlinkedin = (TextView) vRootView.findViewById(R.id.speakerlinkedtv);
		TextView tveventheading = (TextView) vRootView.findViewById(R.id.eventheadingtv);
		LinearLayout llEventRows = (LinearLayout) vRootView.findViewById(R.id.eventscontainerll);

		LinearLayout llEventsSection = (LinearLayout) vRootView.findViewById(R.id.speakereventll);

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		Typeface tfBold = FontProvider.getInstance().tfBold;
		Typeface tfLight = FontProvider.getInstance().tfLight;
		// A non-empty heading replaces the text, an empty one keeps the layout's own text, and
		// only a null heading hides the view.
		if(speakerDetails.get(0).event_heading!=null){
			if(!speakerDetails.get(0).event_heading.equalsIgnoreCase("")) {

				tveventheading.setText(speakerDetails.get(0).event_heading);
			}
		}else {

			tveventheading.setVisibility(View.GONE);
		}
		// The events section is hidden when the list is null or empty. Otherwise one row is
		// inflated for each event.
		if(speakerDetails.get(0).events!=null){

			if(speakerDetails.get(0).events.size()>0) {
				for(int i=0;i<speakerDetails.get(0).events.size();i++) {
					View eventView = inflater.inflate(R.layout.row_speakers_event, null);
					TextView eventname = (TextView) eventView.findViewById(R.id.eventnametv);
					TextView eventtime = (TextView) eventView.findViewById(R.id.eventtimetv);
					eventtime.setText(speakerDetails.get(0).events.get(i).getEvent_date_time());
					eventname.setText(speakerDetails.get(0).events.get(i).getEvent_name());
					// This final copy of i lets each row's listener capture the index of its own
					// event.
					final int eventIndex=i;
					eventView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Navigator.getInstance().navigateToEventDetail(mActivity, speakerDetails.get(0).events.get(eventIndex).getEvent_name(),
									speakerDetails.get(0).events.get(eventIndex).getEvent_id());

						}
					});

					llEventRows.addView(eventView);

				}
			}else
			{
				llEventsSection.setVisibility(View.GONE);
			}
		}else
		{
			llEventsSection.setVisibility(View.GONE);
		}
		ParallaxScrollListView listView =(ParallaxScrollListView) vRootView.findViewById(R.id.pulllistview);
		if(speakerDetails!=null) {
			// The profile row is hidden only for an empty profile_id. A null profile_id makes the
			// condition false, so the row is shown with a click listener.
			if(speakerDetails.get(0).profile_id!=null&&speakerDetails.get(0).profile_id.equalsIgnoreCase("")) {

				llprofile.setVisibility(View.GONE);
			}else
			{
				llprofile.setVisibility(View.VISIBLE);
				llprofile.setOnClickListener(this);
			}
		}
		if(speakerDetails!=null) {
			if(speakerDetails.get(0).email!=null) {
				// The row is hidden for null, empty or the literal text "null" in any case. Phone
				// and LinkedIn below follow the same rule.
				if ((speakerDetails.get(0).email.equalsIgnoreCase(""))||(speakerDetails.get(0).email.equalsIgnoreCase("null"))) {

					llemail.setVisibility(View.GONE);
				} else {
					llemail.setVisibility(View.VISIBLE);
					llemail.setOnClickListener(this);
					tvemail.setText(speakerDetails.get(0).email);
				}
			}else
			{
				llemail.setVisibility(View.GONE);
			}
		}
		if(speakerDetails!=null) {
			if(speakerDetails.get(0).phone!=null) {
				if (speakerDetails.get(0).phone.equalsIgnoreCase("") || speakerDetails.get(0).phone.equalsIgnoreCase("null")) {

					llphone.setVisibility(View.GONE);
				} else {
					llphone.setVisibility(View.VISIBLE);
					llphone.setOnClickListener(this);
					tvphone.setText(speakerDetails.get(0).phone);
					llphone.setOnClickListener(this);
				}
			}else
			{
				llphone.setVisibility(View.GONE);
			}
		}
		if(speakerDetails!=null) {
			if(speakerDetails.get(0).linkedin!=null) {
				if ((speakerDetails.get(0).linkedin.equalsIgnoreCase(""))||(speakerDetails.get(0).linkedin.equalsIgnoreCase("null"))) {

					llinkedin.setVisibility(View.GONE);
				} else {
					llinkedin.setVisibility(View.VISIBLE);
					llinkedin.setOnClickListener(this);
					tvlinkedin.setText(speakerDetails.get(0).linkedin);
				}
			}else
			{
				llinkedin.setVisibility(View.GONE);
			}
		}
		// The cover is cached in memory, the view is cleared before each load, and
		// groups_sample_cover is shown while loading.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).displayer(new SimpleBitmapDisplayer())
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.groups_sample_cover).build();

		// Concatenating with "" turns a null name or subtitle into the text "null" instead of
		// failing.
		tvCustomListTitle.setText("" + speakerDetails.get(0).name);
		tvCustomListSubTitle.setText("" + speakerDetails.get(0).subtitle);
		if (speakerDetails.get(0).description != null && !speakerDetails.get(0).description.equalsIgnoreCase("")) {
			tvDesc.setVisibility(View.VISIBLE);
			// With Linkify.ALL, web, email, phone and map links are detected besides the links
			// already in the HTML.
			tvDesc.setText(linkifyHtml(speakerDetails.get(0).description, Linkify.ALL));
			tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			tvDesc.setText("No description available.");
			tvDesc.setVisibility(View.GONE);
		}
		tvCustomListTitle.setTypeface(tfBold);
		tvCustomListSubTitle.setTypeface(tfLight);

		imageLoader.displayImage(
				UrlProvider.getInstance().buildResourceUrl(mActivity, speakerDetails.get(0).photo),
				ivCover, options);

		// Zoom for image handle.
		listView.setZoomRatio(2.0);
		listView.setParallaxImageView(ivCover);

		listView.addHeaderView(view);
		// On a press, the parent is told not to intercept, so the list keeps the drag for its
		// zoom. On release, interception is allowed again. Returning true consumes every event
		// after forwarding it to the view.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// Disallow ScrollView to intercept touch events.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;

					case MotionEvent.ACTION_UP:
						// Allow ScrollView to intercept touch events.
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				v.onTouchEvent(event);
				return true;
			}
		});

		// The empty adapter gives the list no rows, but ListView shows header views only once an
		// adapter is set, so this makes the cover header appear.
		listView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_expandable_list_item_1, new String[]{}));

	}

	private void prepareToolBar() {
		Toolbar mToolbar = (Toolbar) vRootView.findViewById(R.id.activity_group_detail_toolbar);
		mActivity.setSupportActionBar(mToolbar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

		// The cover is shown with white titles only when the photo is non-null, non-empty and not
		// "/upload/no-image.jpg". Otherwise the background turns white, the cover is hidden and
		// the titles turn black.
		if (speakerDetails.get(0).photo != null && !speakerDetails.get(0).photo.equalsIgnoreCase("") && !speakerDetails.get(0).photo.equalsIgnoreCase("/upload/no-image.jpg")) {
			ivCover.setVisibility(View.VISIBLE);
			tvCustomListTitle.setTextColor(Color.WHITE);
			tvCustomListSubTitle.setTextColor(Color.WHITE);
		} else {
			llCustomListBackground.setBackgroundColor(Color.WHITE);
			ivCover.setVisibility(View.GONE);
			tvCustomListTitle.setTextColor(Color.BLACK);
			tvCustomListSubTitle.setTextColor(Color.BLACK);
		}

		ImageButton navButtonView = AppUtility.getNavButtonView(mToolbar);
		if (navButtonView != null) {
			Drawable navDrawable = navButtonView.getDrawable();
			// Tints the up arrow with the stored header color. Color.parseColor throws
			// IllegalArgumentException for a string it cannot parse.
			navDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
			mToolbar.setNavigationIcon(navDrawable);
		}

		// Square cover image sized to the screen width.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = width;
		// On a screen 1080 pixels wide, the cover gets 1080 by 1080 layout params.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		ivCover.setLayoutParams(lp);

		AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.custom_listprofileviewll:
				Navigator.getInstance().navigateToProfileDetail(mActivity ,speakerDetails.get(0).name, speakerDetails.get(0).profile_id);
				break;
			case R.id.speaker_phoneviewll:
				// ACTION_DIAL only fills the dialer with the number and does not place the call.
				Intent callintent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", speakerDetails.get(0).phone, null));
				startActivity(callintent);
				break;
			case R.id.speaker_listemailviewll:
				// A mailto SENDTO intent opens an email composer addressed to the speaker.
				Intent emailintent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", speakerDetails.get(0).email, null));
				startActivity(emailintent);
				break;
			case R.id.speaker_linkedinviewll:
				// The stored LinkedIn text is parsed as a URI and opened with whatever app handles
				// ACTION_VIEW for it.
				Intent linkedinintent = new Intent(Intent.ACTION_VIEW, Uri.parse(speakerDetails.get(0).linkedin));
				startActivity(linkedinintent);
				break;
		}

	}

	/**
	 * Parses the HTML, remembers its anchor URLSpans, and then runs Linkify on a copy.
	 * Linkify.addLinks removes existing URLSpans from the text it is given, so the remembered
	 * spans are put back at their original positions afterwards. Both the HTML links and the
	 * auto-detected ones end up in the result, and any exception yields null.
	 */
	public static Spannable linkifyHtml(String html, int linkify) {
		try {
			Spanned text = Html.fromHtml(html);
			URLSpan[] currentSpans = text.getSpans(0, text.length(), URLSpan.class);

			SpannableString buffer = new SpannableString(text);
			Linkify.addLinks(buffer, linkify);

			for (URLSpan span : currentSpans) {
				int end = text.getSpanEnd(span);
				int start = text.getSpanStart(span);
				// Flag 0 re-attaches each original span with default span flags over the same
				// range it had in the parsed text.
				buffer.setSpan(span, start, end, 0);
			}
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


}
