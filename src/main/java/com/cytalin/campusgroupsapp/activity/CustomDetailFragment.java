/*
 * Shows the details of one custom list entry: a square cover image in a pull-to-zoom list header,
 * a title, a subtitle and an HTML description with tappable links. All values come from the
 * fragment arguments, and the whole view is built in onCreate, so onCreateView only returns what
 * was inflated there. prepareViews must run before prepareToolBar, because the toolbar step reads
 * vRootView, ivCover and the title views assigned in prepareViews. The profile, email, phone,
 * LinkedIn, event and detail containers of the shared layout are hidden, and the home button pops
 * this fragment.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

public class CustomDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once in onCreate; onCreateView returns this same instance.
     */
    private View vRootView;
    private ImageLoader mImageLoader;
    /**
     * Read from the arguments; any key that is absent gives null.
     */
    private String mTitle,mSubTitle,mImageUrl,mDesc,mProfileId;
    private ImageView ivCover;
    private FrameLayout llCustomListBackground;
    private TextView tvCustomListTitle,tvCustomListSubTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mActivity.setStatusBarColor(Color.TRANSPARENT);
        mImageLoader = ImageLoader.getInstance();

        // Arguments must be set; mImageUrl must also be non-null, because prepareToolBar calls
        // equalsIgnoreCase on it.
        Bundle bundle = getArguments();
        mTitle=bundle.getString("CustomlistTitle");
        mSubTitle=bundle.getString("CustomlistSubTitle");
        mImageUrl=bundle.getString("CustomlistImageUrl");
        mDesc=bundle.getString("CustomlistDesc");
        mProfileId=bundle.getString("ProfileId");

        prepareViews();
        prepareToolBar();
        AppUtility.controlKeyboard(mActivity, false);
        mActivity.googleAnalytics("Custom List Detail Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return vRootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            mActivity.popFragments();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void prepareViews() {
        // Inflated with no parent, so the layout params on the XML root are not applied.
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.speakers_detail_custom, null);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated on its own, then added as the list's header further down.
        View header = inflater.inflate(R.layout.custom_scroll_to_zoom_header, null, false);
        ivCover = (ImageView) header.findViewById(R.id.layout_header_image);

        tvCustomListTitle = (TextView) vRootView .findViewById(R.id.activity_custom_list_detail_tv_title);
        tvCustomListSubTitle = (TextView) vRootView.findViewById(R.id.activity_custom_list_detail_tv_subtitle);

        TextView tvDesc= (TextView) vRootView.findViewById(R.id.custom_list_item_desc);
        llCustomListBackground = (FrameLayout) vRootView .findViewById(R.id.custom_list_bg_ll);


        LinearLayout customlistprofileviewll = (LinearLayout) vRootView .findViewById(R.id.custom_listprofileviewll);
        LinearLayout speaker_listemailviewll = (LinearLayout) vRootView .findViewById(R.id.speaker_listemailviewll);
        LinearLayout speaker_phoneviewll = (LinearLayout) vRootView .findViewById(R.id.speaker_phoneviewll);
        LinearLayout speaker_linkedinviewll = (LinearLayout) vRootView .findViewById(R.id.speaker_linkedinviewll);
        LinearLayout speakereventll = (LinearLayout) vRootView.findViewById(R.id.speakereventll);

        ParallaxScrollListView pullToZoomListView = (ParallaxScrollListView) vRootView
                .findViewById(R.id.pulllistview);

        customlistprofileviewll.setVisibility(View.GONE);
        speaker_listemailviewll.setVisibility(View.GONE);
        speaker_phoneviewll.setVisibility(View.GONE);
        speaker_linkedinviewll.setVisibility(View.GONE);
        speakereventll.setVisibility(View.GONE);

        LinearLayout detailviewcontainerll = (LinearLayout) vRootView.findViewById(R.id.detailviewcontainerll);

        detailviewcontainerll.setVisibility(View.GONE);

        // Images are not cached in memory or on disk; the view is cleared and shows greybg until
        // the cover image arrives.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false).displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true).showImageOnLoading(R.drawable.greybg)
                .build();
        Typeface tf_roboto_light = FontProvider.getInstance().tfRobotoLight;

        // The literal string "null" is treated the same as a missing value and gives an empty
        // title.
        if(mTitle !=null && !mTitle.equalsIgnoreCase("null")){
            tvCustomListTitle.setText(""+mTitle);
        }else{
            tvCustomListTitle.setText("");
        }

        if(mSubTitle !=null && !mSubTitle.equalsIgnoreCase("null")){
            tvCustomListSubTitle.setText(""+mSubTitle);
        }else{
            tvCustomListSubTitle.setText("");
        }
        // The stored URL is passed through buildResourceUrl before loading, so it can be a path
        // relative to the app's server.
        mImageLoader.displayImage(UrlProvider.getInstance().buildResourceUrl(mActivity, mImageUrl), ivCover, options);



        pullToZoomListView.setZoomRatio(2.0);
        pullToZoomListView.setParallaxImageView(ivCover);

        // Scroll listView by touching the listView leads to a recursive loop;
        // must temporarily disallow intercept on the ScrollView to allow ListView to scroll
        // properly





        pullToZoomListView.addHeaderView(header);

        // On touch down the parent is told not to intercept, so it cannot take the gesture from
        // the list; on touch up, interception is allowed again.
        pullToZoomListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning true stops the framework from calling onTouchEvent itself, so it is
                // called here to keep the list scrolling and zooming.
                view.onTouchEvent(event);
                return true;
            }
        });
        // The adapter is set after addHeaderView, the order ListView expects; its empty array
        // leaves the header as the list's only content.
        String[] strings = new String[]{};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_expandable_list_item_1,
                strings);
        pullToZoomListView.setAdapter(arrayAdapter);

        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());

        // Only null gets the fallback text; an empty string goes through linkifyHtml and shows
        // nothing.
        if(mDesc == null)
        {
            tvDesc.setText("No description available.");
        }
        else
        {
            // If linkifyHtml fails it returns null, and TextView shows empty text;
            // LinkMovementMethod makes the link spans respond to taps.
            tvDesc.setText(linkifyHtml(mDesc, Linkify.ALL));
            tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }

        tvCustomListTitle.setTypeface(tf_roboto_light);
        tvCustomListSubTitle.setTypeface(tf_roboto_light);
        tvDesc.setTypeface(tf_roboto_light);

        tvDesc.setVisibility(View.VISIBLE);
    }

    /**
     * Parses the HTML, adds links for the patterns in linkifyMask, then puts back the anchors from
     * the HTML; returns null if any step throws.
     */
    public static Spannable linkifyHtml(String html, int linkifyMask) {
        try
        {
            Spanned text = Html.fromHtml(html);
            URLSpan[] currentSpans = text.getSpans(0, text.length(), URLSpan.class);

            SpannableString buffer = new SpannableString(text);
            // Linkify.addLinks with a non-zero mask removes the URLSpans already on the buffer,
            // which is why the HTML spans were read from text beforehand.
            Linkify.addLinks(buffer, linkifyMask);

            // keep the links from the HTML alongside the ones Linkify added
            for (URLSpan span : currentSpans)
            {
                int end = text.getSpanEnd(span);
                int start = text.getSpanStart(span);
                // Spans are copied back at the same offsets, since buffer holds the same
                // characters as text.
                buffer.setSpan(span, start, end, 0);
            }

            return buffer;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sets the toolbar as the action bar with only an up button, chooses text colours from whether
     * a cover image exists, and makes the cover square.
     */
    private void prepareToolBar() {
        Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.activity_group_detail_toolbar);
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);

        // An empty URL or "/upload/no-image.jpg" counts as no image: white background and black
        // text; otherwise the cover is shown with white text over it.
        if(!mImageUrl.equalsIgnoreCase("") && !mImageUrl.equalsIgnoreCase("/upload/no-image.jpg")){
            ivCover.setVisibility(View.VISIBLE);
            tvCustomListTitle.setTextColor(Color.WHITE);
            tvCustomListSubTitle.setTextColor(Color.WHITE);

        }else{
            llCustomListBackground.setBackgroundColor(Color.WHITE);
            tvCustomListTitle.setTextColor(Color.BLACK);
            tvCustomListSubTitle.setTextColor(Color.BLACK);

        }

        // The nav button can be null, in which case the icon keeps its default colour.
        ImageButton backButton = AppUtility.getNavButtonView(toolbar);
        if (backButton != null) {
            Drawable drawable = backButton.getDrawable();
            drawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }

        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());

        // Sets the cover to screen width by screen width, so a 1080-pixel-wide screen gives a
        // 1080x1080 image.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
        ivCover.setLayoutParams(layoutParams);
    }


    /**
     * Only the profile row is handled; it opens the profile detail using the entry's title and
     * profile id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.custom_listprofileviewll) {
            // navigate to profile screen
            Navigator.getInstance().navigateToProfileDetail(mActivity, mTitle, mProfileId);}
    }
}
