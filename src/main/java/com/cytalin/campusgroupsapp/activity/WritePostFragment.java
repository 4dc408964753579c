/*
 * Builds the screen for writing a feed post: status text with @-mention tags, an optional single
 * photo, multi-image album or video with a placeholder image, a privacy level, an optional
 * schedule time, and toggles for sharing to Facebook, Instagram and Twitter. The view is inflated
 * once in onCreate and reused, and one TextWatcher drives tagging. Typing "@" starts a people
 * search, and picking a result inserts the name; refreshContent and findIndexesForKeyword then
 * keep the coloured spans, the mStartIndexes/mEndIndexes ranges and tagIDS in step with the text.
 * Post takes one of three routes: per-image uploads that post once every file id is back, a
 * placeholder-then-video-then-post chain, or postStatus for text or one photo. Each controller
 * gets a string equal to the name of a public method here that takes an Object and reads that
 * controller's result, so a method name and its string must change together.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.elsatix.model.Image;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AutoCompletePeopleList;
import com.cytalin.campusgroupsapp.adapters.StatusPhotosAdapter;
import com.cytalin.campusgroupsapp.adapters.WritePostGalleryAdapter;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.controller.PeopleController;
import com.cytalin.campusgroupsapp.controller.SocialController;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.CGPeople;
import com.cytalin.campusgroupsapp.model.PhotoUploadResponse;
import com.cytalin.campusgroupsapp.model.PrivacyLevelData;
import com.cytalin.campusgroupsapp.model.PrivacyLevels;
import com.cytalin.campusgroupsapp.model.VideoPlaceholderUploadResponse;
import com.cytalin.campusgroupsapp.model.VideoUploadResponse;
import com.cytalin.campusgroupsapp.twitter.WebViewActivity;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.FacebookUtils;
import com.cytalin.campusgroupsapp.utils.FontProvider;
import com.cytalin.campusgroupsapp.utils.IndexWrapper;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;
import com.cytalin.campusgroupsapp.utils.instagram.InstagramApp;

import it.sephiroth.android.library.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * One onClick handles every view that registers this fragment as its listener, dispatching on the
 * view id. The Post label is the exception to fixed registration: enableDisablePost attaches and
 * detaches it as content appears and disappears.
 */
public class WritePostFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once in prepareViews and returned unchanged by onCreateView, so typed text, tags
     * and images belong to this object rather than to each view creation.
     */
    private View vRootView;
    private AutoCompleteTextView etStatus;
    private RecyclerView rvImages;
    /**
     * Holds the text read at the moment of the last upload or post call; each of those calls
     * overwrites it first.
     */
    private String status;
    private PhotoUploadResponse mPhotoUploadStatus;
    private ImageView ivCamera, ivClose;
    /**
     * isInitialized keeps prepareViews to one run. isImageSelected is set by updatePostPhotos and
     * cleared by the image's delete button, and it sends postStatus to the single-photo upload;
     * while it is true, mImages holds exactly one path.
     */
    private boolean isInitialized, isImageSelected;
    /**
     * Privacy level key, such as "school_wide", taken from the server default or the privacy
     * picker. It stays null until one of those arrives, and it is sent with every post.
     */
    private String selectedPrivacyLevel;
    private boolean isNormalFeed;
    private LinearLayout llPrivacy;
    private View vPrivacy;
    private PrivacyLevelData mPrivacyFilters;
    private ImageView ivFeedImage, ivPrivacy;
    private TextView tvPrivacy, tvUserName, tvPost;
    private ImageView ivUserImage;
    private ListView searchlist;
    private ExpandableListView filterListview;

    /**
     * isTagging is true from the moment the character before the cursor is "@" until a person is
     * picked or the text is emptied. clicked is true only while a picked name is inserted, so
     * cursor placement in findIndexesForKeyword can tell that case apart.
     */
    private boolean isTagging, clicked;
    /**
     * Results of the latest people search. Emptied after a pick, and whenever the text becomes
     * blank.
     */
    List<CGPeople> cgPeople;
    AutoCompletePeopleList adapterPeopleList;
    /**
     * Offset just after the "@" that started the current tag. It marks where the search text
     * begins and where a picked name is inserted; it is 0 when no tag is in progress, and it is
     * reset after a pick.
     */
    private int position;
    private GridView gridView;
    private LinearLayout llSchedulePost, llFooterSocialBar;
    private TextView tvSchedulePost;

    /**
     * Passed unchanged to every photo and status call; the video flow does not send them.
     */
    private boolean shareOnFacebook, shareOnInstagram, shareOnTwitter;

    private FacebookUtils mFaceBookObject;
    private SharedPreferences mSharedPreferences;

    /**
     * Ids returned by the privacy picker. It stays empty until a pick, and postStatus refuses to
     * post while it is empty and the show-post value is "0".
     */
    private String selectedPrivacyLevelIds = "";

    /**
     * Label chosen in the privacy picker. When set, setSelectedPrivacyLevelData shows it instead
     * of the level's own name.
     */
    String privacyName;
    SpannableString ss;
    /**
     * Everyone picked from the search list, stored with "@" prepended to firstName so that
     * "firstName lastName" matches the text exactly as it appears. Picking the same person twice
     * adds two entries, and tagIDS still lists the id once.
     */
    private List<CGPeople> mTagUserList;
    private StatusPhotosAdapter mImagesAdapter;
    /**
     * Last SpannableString that findIndexesForKeyword put into the field. All tag spans live on
     * it.
     */
    SpannableString spannedString = new SpannableString("");
    /**
     * Comma-separated ids of tagged people whose names are still in the text. It is rebuilt after
     * every pick and every edit.
     */
    String tagIDS = "";
    /**
     * Parallel lists, one entry per tag found in the text. Entry i is the start, including the
     * "@", and the exclusive end of the same tag, so both lists must always grow and shrink
     * together.
     */
    ArrayList<Integer> mStartIndexes = new ArrayList<>();
    ArrayList<Integer> mEndIndexes = new ArrayList<>();
    private boolean mFromTextDelete;
    /**
     * Cursor offset read right after each edit; refreshContent uses it to detect a freshly typed
     * "@".
     */
    private int mCurrentCursorPos = 0;
    private boolean mBackkey;

    /**
     * Text before each change, saved by beforeTextChanged. refreshContent compares lengths against
     * it to tell a deletion from an insertion.
     */
    private String valueBefore = "";

    private ImageView ivTwitterShare;
    private ImageView ivFacebookShare;
    private ImageView ivInstaShare;
    private ImageView ivSchedulePost;
    private boolean mTextChange = true;
    /**
     * Start offset of the latest change, from onTextChanged. It decides whether an edit fell
     * inside a tag and where the cursor goes after spans are rebuilt.
     */
    int mStartTypeIndex;
    /**
     * Cursor target after a tag is removed, or -1 when there is none. refreshContent sets it
     * before re-spanning and resets it to -1 at the end of the same edit.
     */
    private int deleteTagPost = -1;
    /**
     * Characters typed after the "@" so far. It is the search query, and its length is what a
     * picked name replaces.
     */
    private String mSearchtext = "";
    /**
     * selectedDate and strCurrentDate share the M/dd/yyyy shape, with the day padded and the month
     * not, so an equal pair means the chosen day is today.
     */
    private String selectedDate;
    private Calendar currentDateCalendar;
    private String strCurrentDate;
    private ProgressDialog pDialog;
    /**
     * At most one path: the single photo, or a video's placeholder image. The album lives in
     * selectedImagesList instead.
     */
    private ArrayList<String> mImages;
    /**
     * Schedule time as "yyyy/MM/dd HH:mm"; empty means post now.
     */
    private String postScheduledTime = "";
    Calendar mSelectTimeForPost;
    /**
     * Album images from the arguments or from a chooser result. The Post button takes the album
     * route only while this is non-null and the grid is visible.
     */
    List<Image> selectedImagesList;
    /**
     * Album file ids joined with commas in the order their upload callbacks arrive; imagesCount
     * counts those callbacks.
     */
    private String uploadimageIds = "";
    private boolean isAlbumUpload = false;
    private int imagesCount;
    private ProgressDialog mProgressDialog;
    /**
     * Non-empty only while a video is attached. Together with a placeholder path in mImages, it
     * sends Post down the video chain.
     */
    private String videoPath = "";
    private String videoPlaceholderPath;
    private String placeholderImageId;
    private String videoId;

    public static final String KEY_SELECTED_IMAGES_FROM_WRITE_POST = "selectedImagesFromWritePost";

    /**
     * StrictMode permitAll switches off every thread-policy check for the calling thread. Blocking
     * work such as the synchronous twitter4j calls in loginToTwitter and saveTwitterInfo is then
     * not flagged by the policy on that thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The whole view tree is built here rather than in onCreateView; the flag stops the
        // listeners and the view from being built a second time for this instance.
        if (!isInitialized) {
            prepareViews();
            isInitialized = true;
        }

        mActivity.googleAnalytics("WritePost Screen");
    }

    private InstagramApp mApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ignores the inflater and container and hands back the tree built in onCreate, so the
        // same view object is returned on every call.
        return vRootView;
    }

    private void prepareViews() {
        // Inflated with a null parent because no container exists yet when onCreate runs.
        vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_write_post, null);
        // With ADJUST_PAN the window slides to keep the focused field visible instead of resizing
        // the layout when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Bundle args = getArguments();
        // With no arguments the post is treated as a normal feed post, which loads and shows
        // privacy options.
        isNormalFeed = args == null || args.getBoolean("IsNormal", false);

        etStatus = (AutoCompleteTextView) vRootView.findViewById(
                R.id.fragment_write_post_et_status);

        etStatus.addTextChangedListener(textWatcher);
        etStatus.requestFocus();
        tvSchedulePost = (TextView) vRootView.findViewById(R.id.scheduleposttv);
        // Must follow the lookups of etStatus and tvSchedulePost, because doTranslation writes
        // hint and label text into them and would hit null fields if moved earlier.
        doTranslation();
        ivCamera = (ImageView) vRootView.findViewById(R.id.fragment_write_post_iv_camera);
        ivClose = (ImageView) vRootView.findViewById(R.id.post_status_toolbar_iv_close);
        gridView = (GridView) vRootView.findViewById(R.id.multiimagegrid);
        ivFeedImage = (ImageView) vRootView.findViewById(R.id.fragment_write_post_image_iv);
        llPrivacy = (LinearLayout) vRootView.findViewById(R.id.fragment_write_post_ll_privacy_container);
        vPrivacy = vRootView.findViewById(R.id.fragment_write_post_v_privacy_separator);
        ivPrivacy = (ImageView) vRootView.findViewById(R.id.fragment_write_post_iv_privacy);
        tvPrivacy = (TextView) vRootView.findViewById(R.id.fragment_write_post_tv_privacy);
        tvUserName = (TextView) vRootView.findViewById(R.id.fragment_write_post_user_name_tv);
        ivUserImage = (ImageView) vRootView.findViewById(R.id.fragment_write_post_user_image_iv);
        // tvPost gets no listener here; enableDisablePost attaches one only when there is text or
        // an image to post.
        tvPost = (TextView) vRootView.findViewById(R.id.post_status_toolbar_tv_post);
        searchlist = (ListView) vRootView.findViewById(R.id.searchlist);
        filterListview = (ExpandableListView) vRootView.findViewById(R.id.fragment_group_list_el_listview);

        ivFacebookShare = (ImageView) vRootView.findViewById(R.id.facebookimg);
        ivFacebookShare.setOnClickListener(this);
        ivInstaShare = (ImageView) vRootView.findViewById(R.id.writepost_insta);
        llFooterSocialBar = (LinearLayout) vRootView.findViewById(R.id.footersocialbar_ll);
        llSchedulePost = (LinearLayout) vRootView.findViewById(R.id.schedulepostll);
        llSchedulePost.setOnClickListener(this);
        ivInstaShare.setOnClickListener(this);
        mTagUserList = new ArrayList<>();
        tvUserName.setText(AppSharedPreferences.getInstance(mActivity).getUserName());


        // fit() scales the profile image to the ImageView's measured size, so the request waits
        // until the view has been laid out.
        Picasso.with(mActivity).load(AppSharedPreferences.getInstance(mActivity).getUserImageUrl()).fit().into(ivUserImage);
        TextView tvShareWih = (TextView) vRootView.findViewById(R.id.fragment_write_post_tv_share_with);
        tvShareWih.setText(mActivity.getResources().getString(R.string.sharewith));

        ivTwitterShare = (ImageView) vRootView.findViewById(R.id.writepost_twitter);
        ivSchedulePost = (ImageView) vRootView.findViewById(R.id.schedulepostiv);

        ivCamera.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivTwitterShare.setOnClickListener(this);
        etStatus.setTypeface(FontProvider.getInstance().tfRobotoLight);

        InputMethodManager keyboard = (InputMethodManager) mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Opens the soft keyboard so the user can start typing at once into the focused status
        // field.
        keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        // An album passed in the arguments goes to the grid, and the keyboard is hidden; mImages
        // is still created empty so later isEmpty checks don't throw. Without an album,
        // initiateImageLoaders looks for a single image or video instead.
        if (args != null && getArguments().containsKey("selectedImagesList") && getArguments().<Image>getParcelableArrayList("selectedImagesList") != null) {
            selectedImagesList = getArguments().getParcelableArrayList("selectedImagesList");
            mImages = new ArrayList<String>();
            WritePostGalleryAdapter gridImageAdapter = new WritePostGalleryAdapter(mActivity, selectedImagesList);
            gridView.setAdapter(gridImageAdapter);
            gridView.setVisibility(View.VISIBLE);
            AppUtility.controlKeyboard(mActivity, false);
        } else {
            initiateImageLoaders();
        }

        fetchPrivacyLevelData();
        // Needs llSchedulePost, ivSchedulePost and ivClose to be looked up first, since it tints
        // all three.
        setScheduleColor("#898F9C");
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }


    /**
     * Receives the PeopleController started by refreshContent and shows its people in searchlist
     * under the text. The cursor coordinates are worked out from the text layout and only logged.
     */
    public void updateSearchedPeople(Object object) {

        PeopleController peoples = (PeopleController) object;
        // Points at the controller's own list, so clearing cgPeople after a pick empties that same
        // list, which the adapter also shows.
        cgPeople = peoples.mPeopleList.people;
        int cursorPosition = etStatus.getSelectionStart();
        Layout layout = etStatus.getLayout();
        int line = layout.getLineForOffset(cursorPosition);
        int baseline = layout.getLineBaseline(line);
        int ascent = layout.getLineAscent(line);
        float x = layout.getPrimaryHorizontal(cursorPosition);


        float y = baseline + ascent;
        Log.e("x=", x + " y=" + y);

        adapterPeopleList = new AutoCompletePeopleList(mActivity, cgPeople);


        searchlist.setAdapter(adapterPeopleList);
        searchlist.setVisibility(View.VISIBLE);
        ScrollView gridScrollViewContainer = (ScrollView) vRootView.findViewById(R.id.imagescroller);
        // The scroll container is shown too, since it is hidden when the single image is removed.
        gridScrollViewContainer.setVisibility(View.VISIBLE);

        // Replaces the typed query with the full name. With "hi @Jo", position 4 and mSearchtext
        // "Jo", insert gives "hi @Ann Lee Jo"; the substring keeps the first 4+8=12 characters and
        // drops the 2 query characters after them, leaving "hi @Ann Lee ".
        searchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long itemId) {

                try {
                    String text = etStatus.getText().toString();
                    clicked = true;
                    String temp = insert(text, cgPeople.get(itemPosition).firstName +
                            " " + cgPeople.get(itemPosition).lastName + " ", position);

                    temp = temp.substring(0, position + (cgPeople.get(itemPosition).firstName + " " + cgPeople.get(itemPosition).lastName + " ").length()) + temp.substring(position + (cgPeople.get(itemPosition).firstName + " " + cgPeople.get(itemPosition).lastName + " ").length() + mSearchtext.length(), temp.length());
                    // The watcher is detached so this rewrite doesn't run refreshContent, which
                    // could start a new tag or a new search.
                    etStatus.removeTextChangedListener(textWatcher);
                    etStatus.setText(temp);
                    etStatus.addTextChangedListener(textWatcher);
                    // A copy is stored rather than the search result itself, since the results
                    // list is cleared below.
                    final CGPeople people = new CGPeople();
                    people.lastName = cgPeople.get(itemPosition).lastName;
                    people.firstName = "@" + cgPeople.get(itemPosition).firstName;
                    people.id = cgPeople.get(itemPosition).id;
                    mTagUserList.add(people);
                    tagIDS = "";
                    // tagIDS is rebuilt as a comma list of ids whose "@First Last" still appears
                    // in the text. Each id is added once; the duplicate test compares whole ids.
                    for (int i = 0; i < mTagUserList.size(); i++) {
                        if (etStatus.getText().toString().contains(mTagUserList.get(i).firstName + " " + mTagUserList.get(i).lastName) && !Arrays.asList(tagIDS.split(",")).contains(mTagUserList.get(i).id)) {
                            if (tagIDS.trim().length() > 0) {
                                tagIDS = tagIDS + "," + mTagUserList.get(i).id;
                            } else {
                                tagIDS = mTagUserList.get(i).id;
                            }
                        }

                    }
                    Log.e("TagIDS", tagIDS);
                    // Ends the tag in progress before spans are rebuilt. With isTagging false and
                    // clicked true, findIndexesForKeyword puts the cursor at position plus the
                    // keyword length: 4 + 8 = 12, just past "@Ann Lee ".
                    cgPeople.clear();
                    isTagging = false;
                    mSearchtext = "";
                    adapterPeopleList.notifyDataSetChanged();
                    mTextChange = false;
                    if (!spannedString.toString().equalsIgnoreCase(etStatus.toString())) {
                        ss = new SpannableString(etStatus.getText().toString());
                        // One call per tagged person on the same SpannableString, so the spans add
                        // up. The last call, for the newest person, decides the cursor.
                        for (int k = 0; k < mTagUserList.size(); k++) {

                            findIndexesForKeyword(mTagUserList.get(k).firstName + " " + mTagUserList.get(k).lastName, ss, "");
                        }
                    }

                    // clicked and position are reset only after the span rebuild, because
                    // findIndexesForKeyword reads both to place the cursor.
                    clicked = false;
                    position = 0;
                    searchlist.setVisibility(View.GONE);
                    etStatus.requestFocus();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }//end click


        });
    }


    /**
     * Marks every literal occurrence of the name as a coloured span, records each tag range once,
     * writes the spanned text back into the field and then places the cursor. It returns the raw
     * match offsets without the "@" widening. An empty keyword makes substring(1) throw, and the
     * method then returns null. Every caller here passes "" as studentId.
     */
    public List<IndexWrapper> findIndexesForKeyword(String keyword, final SpannableString text, final String studentId) {
        try {
            Pattern p;
            Matcher m;

            // The first character of the keyword is dropped before matching because stored tag
            // names begin with "@". The match then covers only the name, and the span below is
            // widened one character left to take in the "@". The name is matched literally, with
            // no word character directly before or after it.
            String REGEX = "(?<!\\w)" + Pattern.quote(keyword.substring(1)) + "(?!\\w)"; // the keyword
            p = Pattern.compile(REGEX);
            m = p.matcher(text); // get a matcher object
            List<IndexWrapper> indexes = new ArrayList<IndexWrapper>();
            while (m.find()) {

                int end = m.end();
                int startIndex = m.start();
                if (startIndex != 0) {
                    // A match not at offset 0 is assumed to sit right after its "@", so the span
                    // starts one character earlier. For "hi @Ann Lee" the match is 4..11 and the
                    // span is 3..11. With SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge
                    // does not join the tag.
                    text.setSpan(new MyClickableSpan(studentId, keyword.substring(1)), startIndex - 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    text.setSpan(new MyClickableSpan(studentId, keyword.substring(1)), startIndex, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                Log.e("start=", startIndex + " End=" + end);

                if (mStartIndexes == null) {
                    mStartIndexes = new ArrayList<>();
                    mEndIndexes = new ArrayList<>();
                }
                // A start already in the list is skipped, so rescanning the same text adds no
                // duplicate ranges. The end is added only alongside its start, which keeps both
                // lists the same length and aligned.
                if (mStartIndexes.isEmpty()) {
                    if (startIndex != 0) {
                        mStartIndexes.add(startIndex - 1);
                        mEndIndexes.add(end);
                    } else {
                        mStartIndexes.add(startIndex);
                        mEndIndexes.add(end);
                    }
                } else {

                    if (startIndex != 0) {
                        if (!mStartIndexes.contains(startIndex - 1)) {
                            mStartIndexes.add(startIndex - 1);
                            mEndIndexes.add(end);
                        }
                    } else {
                        if (!mStartIndexes.contains(startIndex)) {
                            mStartIndexes.add(startIndex);
                            mEndIndexes.add(end);
                        }
                    }

                }
                // Holds the raw match start, one past the "@" for any tag not at offset 0.
                indexes.add(new IndexWrapper(startIndex, end)); // Add the location to a list
            }//end while
            spannedString = text;
            // setText moves the cursor, so each branch below sets it again. The watcher stays off
            // during the write so refreshContent isn't re-entered.
            etStatus.removeTextChangedListener(textWatcher);
            etStatus.setText(spannedString);
            etStatus.addTextChangedListener(textWatcher);
            // A pending cursor from a tag removal wins over every other case, as long as it still
            // lies inside the text.
            if (deleteTagPost != -1) {
                if (deleteTagPost <= etStatus.getText().length())
                    etStatus.setSelection(deleteTagPost);
            } else {

                if (isTagging) {

                    // While a query is being typed, the cursor goes right after it: position 4
                    // with "Jo" typed gives 6. With no query yet, it stays at position, clamped to
                    // the text length.
                    if (clicked) {
                        if (position != -1)
                            etStatus.setSelection(position + keyword.length());

                    } else {

                        if (position != -1 && mSearchtext.length() > 0)
                            etStatus.setSelection(position + mSearchtext.length());
                        else if (position != -1 && mSearchtext.length() == 0)
                            if (etStatus.getText().length() >= position)
                                etStatus.setSelection(position);
                            else
                                etStatus.setSelection(etStatus.getText().length());

                    }//end else
                } else if (clicked) {
                    if (position != -1) {
                        if (position + keyword.length() > etStatus.getText().toString().length()) {
                            etStatus.setSelection(etStatus.getText().length());
                        } else
                            etStatus.setSelection(position + keyword.length());
                    }
                } else if (mStartTypeIndex != -1) {
                    if (mStartTypeIndex + 1 < etStatus.getText().toString().length()) {
                        etStatus.setSelection(mStartTypeIndex + 1);
                    } else if (mStartTypeIndex == etStatus.getText().toString().length()) {
                        etStatus.setSelection(mStartTypeIndex);
                    } else if (mStartTypeIndex > etStatus.getText().toString().length()) {
                        etStatus.setSelection(etStatus.getText().toString().length());
                    } else {
                        etStatus.setSelection(mStartTypeIndex + 1);
                    }
                }


            }


            return indexes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Span put on each tag name. It draws the text in a fixed hex colour without underline and
     * shows a short toast when clicked; the id and name given to the constructor are stored on the
     * span.
     */
    private class MyClickableSpan extends ClickableSpan {
        String studentId;
        String studentName;

        MyClickableSpan(String id, String name) {
            studentId = id;
            studentName = name;
        }

        @Override
        public void onClick(View view) {
            Toast.makeText(mActivity, "Clicked=", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#005C99"));

            ds.setUnderlineText(false);

        }
    }


    /**
     * Needs 0 <= position <= original.length(), or substring throws
     * StringIndexOutOfBoundsException. insert("ab", "X", 1) gives "aXb".
     */
    public static String insert(String original, String added, int position) {
        return original.substring(0, position) + added + original.substring(position);
    }

    // ------------------------------------------------------------------------
// TEXT WATCHER
// ------------------------------------------------------------------------


    private TextWatcher textWatcher = new TextWatcher() {
        // The three callbacks run in order for each edit: beforeTextChanged saves the old text,
        // onTextChanged records where the change began and the query, and afterTextChanged runs
        // refreshContent and then updates Post.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            Log.d(">>>>>>>>", "beforeTextChanged: " + count + " ---- " + after);


            valueBefore = s.toString();
        }

        // While tagging, the query runs from position to the end of the change. With position 4,
        // typing 'o' at 5 (count 1) in "hi @Jo" gives substring(4, 6) = "Jo"; deleting at 5 (count
        // 0) gives "J". A paste of several characters stops at start, so the pasted text is left
        // out.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(">>>>>>>>", "onTextChanged: " + count + " ---- " + before);
            // Any keystroke hides the filter list.
            filterListview.setVisibility(View.GONE);
            try {

                mStartTypeIndex = start;
                if (isTagging && start >= position) {
                    if (count == 1) {
                        mSearchtext = s.toString().substring(position, start + count);
                    } else {
                        mSearchtext = s.toString().substring(position, start);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // The cursor is read after the change has been applied, so it sits just past a
                // typed character.
                mCurrentCursorPos = etStatus.getSelectionStart();
                refreshContent(valueBefore, editable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Post state follows the trimmed text alone after every edit.
            enableDisablePost(editable.toString().trim().length() > 0);
        }
    };

    /**
     * Runs after every user edit and keeps tagging state in step with the text: it starts a tag
     * after "@", issues a people search for the query, removes a whole tag when an edit lands
     * inside it, rebuilds every span and range from the new text, and recomputes tagIDS.
     */
    private void refreshContent(String textBefore, CharSequence text) {
        try {


            mCurrentCursorPos = etStatus.getSelectionStart();
            mBackkey = false;
            // Blank text cancels any tag in progress and empties the result list.
            if (etStatus.getText().toString().trim().length() == 0) {
                position = 0;
                isTagging = false;
                mSearchtext = "";
                if (cgPeople != null)
                    cgPeople.clear();
                if (adapterPeopleList != null)
                    adapterPeopleList.notifyDataSetChanged();
            }
            if (text.length() > 0) {
                // Starts a tag when the character just before the cursor is "@": typing "@" at
                // offset 3 leaves the cursor at 4, so position becomes 4. The cursor != 0 test
                // keeps substring from reading offset -1.
                if (!isTagging && !clicked && mCurrentCursorPos != 0 && text.toString().substring(mCurrentCursorPos - 1, mCurrentCursorPos).equalsIgnoreCase("@")) {
                    position = mCurrentCursorPos;
                    isTagging = true;
                }
                if (isTagging) {


                    // Each edit with at least one query character starts a new search with the
                    // trimmed query; its result arrives in updateSearchedPeople.
                    if (position <= text.toString().length() && mCurrentCursorPos != 0 && mSearchtext.length() >= 1) {
                        PeopleController peopleController = new PeopleController(mActivity, "updateSearchedPeople");
                        peopleController.retrieveSearchedPeoples(mSearchtext.trim());


                    }
                } else {
                    position = 0;
                }
            }
            // Length alone decides this, so a same-length replacement counts as an insertion.
            boolean isDeletion = text.length() < textBefore.length();
            if (mStartIndexes != null && !mStartIndexes.isEmpty()) {

                for (int i = 0; i < mStartIndexes.size(); i++) {
                    // Only a change that begins strictly inside a tag, after its "@" and before
                    // its end, removes it. Editing just before the "@" or just after the name
                    // leaves the tag alone.
                    if (mStartTypeIndex > mStartIndexes.get(i) && mStartTypeIndex < mEndIndexes.get(i)) {

                        mTextChange = false;
                        String m = "";
                        // m is the character just typed at the change start, or "" when that start
                        // is at the end of the text.
                        if (mStartTypeIndex + 1 < text.toString().length()) {
                            m = text.toString().substring(mStartTypeIndex, mStartTypeIndex + 1);
                        } else if (mStartTypeIndex + 1 == text.toString().length()) {
                            m = text.toString().substring(mStartTypeIndex, mStartTypeIndex + 1);
                        } else {
                            m = text.toString().substring(mStartTypeIndex, mStartTypeIndex);
                        }
                        // A deletion puts nothing back, not the character after it.
                        if (isDeletion) {
                            m = "";
                        }
                        // A kept character goes where the tag began, and the cursor lands after
                        // it; otherwise the cursor lands on the tag's old start.
                        if (m.trim().length() > 0) {
                            deleteTagPost = mStartIndexes.get(i) + 1;
                        } else
                            deleteTagPost = mStartIndexes.get(i);
                        // Deletion trace: "hi @Ann Lee ok" has tag 3..11; deleting 'n' at 5 leaves
                        // 13 characters. The cut runs from 3 to max(5, 11+1-1) = 11, giving "hi
                        // ok" with the cursor at 3.
                        StringBuffer buf = new StringBuffer(text.toString());
                        // The end index is passed plus one, so the character right after the tag,
                        // usually its trailing space, is removed with it. For span 3..11 the
                        // characters 3..11 inclusive are cut. After a deletion the end moves back
                        // by the characters removed, but not before the edit point.
                        buf.replace(mStartIndexes.get(i), Math.max(mStartTypeIndex, mEndIndexes.get(i) + 1 - (isDeletion ? textBefore.length() - text.length() : 0)), "");
                        buf.replace(mStartIndexes.get(i), mStartIndexes.get(i), m);
                        // Removing a tag shifts every later offset, so all ranges are dropped and
                        // rebuilt by the rescan that follows.
                        mStartIndexes.clear();
                        mEndIndexes.clear();
                        // The watcher is detached while the shortened text is written, so this
                        // write is not treated as a new edit.
                        etStatus.removeTextChangedListener(textWatcher);
                        etStatus.setText(buf);
                        etStatus.addTextChangedListener(textWatcher);
                        text = buf.toString();
                        if (!spannedString.toString().equalsIgnoreCase(etStatus.toString())) {
                            ss = new SpannableString(buf.toString());
                            for (int k = 0; k < mTagUserList.size(); k++) {

                                findIndexesForKeyword(mTagUserList.get(k).firstName + " " + mTagUserList.get(k).lastName, ss, "");
                            }
                        }

                        if (buf.length() > 0 && mStartIndexes.size() > i && mStartIndexes.get(i) < etStatus.getText().toString().length())
                            etStatus.setSelection(mStartIndexes.get(i));


                    }

                }


            }
            // Ranges are cleared and rebuilt from the current text for every tagged person, so
            // each stored offset matches the text as it stands after this edit.
            if (!spannedString.toString().equalsIgnoreCase(etStatus.toString())) {
                ss = new SpannableString(text.toString());
                if (mStartIndexes != null) {
                    mStartIndexes.clear();
                    mEndIndexes.clear();
                }
                for (int k = 0; k < mTagUserList.size(); k++) {

                    findIndexesForKeyword(mTagUserList.get(k).firstName + " " + mTagUserList.get(k).lastName, ss, "");
                }
            }

            // Same rebuild as after a pick: an id drops out once its name no longer appears in the
            // text, though the person stays in mTagUserList.
            tagIDS = "";
            for (int i = 0; i < mTagUserList.size(); i++) {
                if (etStatus.getText().toString().contains(mTagUserList.get(i).firstName + " " + mTagUserList.get(i).lastName) && !Arrays.asList(tagIDS.split(",")).contains(mTagUserList.get(i).id)) {
                    if (tagIDS.trim().length() > 0) {
                        tagIDS = tagIDS + "," + mTagUserList.get(i).id;
                    } else {
                        tagIDS = mTagUserList.get(i).id;
                    }
                }

            }
            Log.e("TagIDS", tagIDS);
            if (mStartIndexes != null && !mStartIndexes.isEmpty()) {
                for (int i = 0; i < mStartIndexes.size(); i++) {
                    Log.e("start=", String.valueOf(mStartIndexes.get(i)) + ", End=" + String.valueOf(mEndIndexes.get(i)));

                }

            }
            // Blank text forgets every tag, so nothing is re-spanned from stale names later.
            if (etStatus.getText().toString().trim().length() == 0) {
                if (mStartIndexes != null) {
                    mStartIndexes.clear();
                    mEndIndexes.clear();
                    mTagUserList.clear();
                }
            }
            // Resetting here limits the pending cursor to the findIndexesForKeyword calls made
            // during this edit.
            deleteTagPost = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bold, colour and the click listener all change together; with the listener removed, taps on
     * Post do nothing.
     */
    private void enableDisablePost(boolean textHasData) {

        tvPost.setTypeface(textHasData ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tvPost.setTextColor(getResources().getColor(textHasData ? R.color.side_menu_search_bg : R.color.light_grey));
        tvPost.setOnClickListener(textHasData ? this : null);
    }

    /**
     * Takes a single image from the "ImagePath" argument. A video path is read only when that
     * image is present, since a video always arrives with its placeholder image.
     */
    private void initiateImageLoaders() {

        mImages = new ArrayList<String>();
        Bundle args = getArguments();
        if (args != null) {
            String imgPath = args.getString("ImagePath");
            if (imgPath != null) {
                if (args.containsKey("EXTRA_FINAL_VIDEO_PATH")
                        && args.getString("EXTRA_FINAL_VIDEO_PATH") != null) {
                    videoPath = args.getString("EXTRA_FINAL_VIDEO_PATH");
                }
                updatePostPhotos(imgPath);
            }
        }
    }

    private void updatePostPhotos(final String image) {

        // Null or empty paths are ignored. Each valid call replaces the image in mImages, the one
        // that is uploaded.
        if(image != null && !image.equalsIgnoreCase("")) {
            // Picking again replaces the earlier image, so mImages never holds more than one path.
            mImages.clear();
            mImages.add(image);
            int width = AppUtility.getScreenWidth(mActivity);
            // Square frame as wide as the screen.
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, width);
            ivFeedImage.setLayoutParams(frameParams);
            // decodeFile returns null when the file can't be decoded, and setImageBitmap(null)
            // then leaves the frame empty.
            Bitmap mbitmap = BitmapFactory.decodeFile(image);

            ivFeedImage.setImageBitmap(mbitmap);
            isImageSelected = true;
            FrameLayout imageContainer = (FrameLayout) vRootView.findViewById(R.id.imagecontainerfl);
            imageContainer.setVisibility(View.VISIBLE);
            // The grid is hidden so an album picked earlier no longer takes the album route when
            // Post is pressed.
            gridView.setVisibility(View.GONE);
            ScrollView gridScrollViewContainer = (ScrollView) vRootView.findViewById(R.id.imagescroller);
            gridScrollViewContainer.setVisibility(View.VISIBLE);
            ImageView imgDelete = (ImageView) vRootView.findViewById(R.id.item_post_image_iv_post_image_delete);
            // A new listener replaces the one from any earlier call on this same button.
            imgDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Removing the image clears the list, isImageSelected and any video path, so
                    // postStatus takes the text-only path.
                    mImages.clear();
                    isImageSelected = false;
                    videoPath = "";
                    ivFeedImage.setImageBitmap(null);
                    FrameLayout imageContainer = (FrameLayout) vRootView.findViewById(R.id.imagecontainerfl);
                    imageContainer.setVisibility(View.GONE);
                    ScrollView gridScrollViewContainer = (ScrollView) vRootView.findViewById(R.id.imagescroller);
                    gridScrollViewContainer.setVisibility(View.GONE);
                    enableDisablePost(false);

                }
            });
            // Post is enabled even when the text is empty, since an image alone can be posted.
            enableDisablePost(true);
            AppUtility.controlKeyboard(mActivity, false);
        }

    }

    /**
     * A normal feed asks the server for privacy levels, answered in updatePrivacyLevelData;
     * otherwise the privacy row and its separator are hidden and selectedPrivacyLevel stays null.
     */
    private void fetchPrivacyLevelData() {
        if (isNormalFeed) {
            new FeedsController(mActivity, "updatePrivacyLevelData").retrievePrivacyLevelData();
        } else {
            llPrivacy.setVisibility(View.GONE);
            vPrivacy.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the server's privacy data: show_iam_at 0 hides the row, the default level becomes
     * the selection, and the row becomes tappable only now that data exists. A null result changes
     * nothing.
     */
    public void updatePrivacyLevelData(Object object) {
        mPrivacyFilters = ((FeedsController) object).mPrivacyFilters;
        if (mPrivacyFilters != null) {
            if (mPrivacyFilters.show_iam_at == 0) {
                llPrivacy.setVisibility(View.GONE);
            } else {
                llPrivacy.setVisibility(View.VISIBLE);
            }
            selectedPrivacyLevel = mPrivacyFilters.default_privacy_level;
            llPrivacy.setOnClickListener(this);
            setSelectedPrivacyLevelData(true);
        }
    }

    /**
     * With isDefault the server's default label is shown. Otherwise the level whose key matches
     * case-insensitively supplies its name, unless the picker gave its own. The icon then follows
     * five known keys, and any other key keeps the current icon.
     */
    private void setSelectedPrivacyLevelData(boolean isDefault) {
        if (!isDefault) {
            for (PrivacyLevels privacyLevel : mPrivacyFilters.privacy_levels) {
                if (selectedPrivacyLevel.equalsIgnoreCase(privacyLevel.privacy_level)) {
                    if (privacyName != null && !privacyName.equalsIgnoreCase("")) {
                        tvPrivacy.setText(privacyName);
                    } else {
                        tvPrivacy.setText(privacyLevel.name);
                    }
                    break;
                }
            }
        } else {
            tvPrivacy.setText(mPrivacyFilters.default_privacy_label);
        }

        if (selectedPrivacyLevel.equalsIgnoreCase("school_wide")) {
            ivPrivacy.setImageResource(R.drawable.icon_school_wide);
        } else if (selectedPrivacyLevel.equalsIgnoreCase("some_people")) {
            ivPrivacy.setImageResource(R.drawable.icon_some_people);
        } else if (selectedPrivacyLevel.equalsIgnoreCase("people_tags")) {
            ivPrivacy.setImageResource(R.drawable.icon_people_tags);
        } else if (selectedPrivacyLevel.equalsIgnoreCase("my_groups")) {
            ivPrivacy.setImageResource(R.drawable.icon_my_groups);
        } else if (selectedPrivacyLevel.equalsIgnoreCase("events")) {
            ivPrivacy.setImageResource(R.drawable.icon_events_filter);
        }


    }

    /**
     * When the show-post value is "0", a group or event must have been chosen, otherwise the alert
     * leads to the picker. On either allowed path the upload or post is started and the fragment
     * is popped right away, not in the request's callback.
     */
    private void postStatus() {

        String showPostVal = AppSharedPreferences.getInstance(getActivity()).getShowPostIcon();
        Log.e("ShowPosValue", showPostVal);
        if (!showPostVal.equalsIgnoreCase("0")) {

            if (isImageSelected) {
                // isImageSelected is only true while mImages holds a path, so get(0) has an
                // element.
                uploadImage(mImages.get(0));
            } else {
                postNewStatus(false);
            }
            mActivity.popFragments();
        } else {
            if (selectedPrivacyLevelIds.equalsIgnoreCase("")) {
                showAlert();
            } else {
                if (isImageSelected) {
                    uploadImage(mImages.get(0));
                } else {
                    postNewStatus(false);
                }
                mActivity.popFragments();

            }

        }

    }

    /**
     * The OK button dismisses the dialog and opens the privacy picker, so the user can pick the
     * group or event that was missing.
     */
    void showAlert() {
        new AlertDialog.Builder(getActivity(), R.style.datepicker)
                .setMessage("You must select one group or one event to post on the feed.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        navigateToPrivacy();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Uploads the single photo with the current text, privacy, tags and share flags. The response
     * arrives in updateImageUploadStatus.
     */
    private void uploadImage(String image) {

        status = etStatus.getText().toString();
        new FeedsController(mActivity, "updateImageUploadStatus").uploadPostImageOnServer(image,
                status, selectedPrivacyLevel, selectedPrivacyLevelIds, tagIDS, shareOnFacebook,
                shareOnInstagram, shareOnTwitter);
    }

    /**
     * Called once per album image; every response comes back to updateImagesUploadStatus.
     */
    private void uploadImages(String image) {

        status = etStatus.getText().toString();
        new FeedsController(mActivity, "updateImagesUploadStatus").uploadPostImagesOnServer(image,
                status, selectedPrivacyLevel, selectedPrivacyLevelIds, tagIDS, shareOnFacebook, shareOnInstagram, shareOnTwitter);
    }


    /**
     * Appends each returned file id and counts responses. With three images, ids x, y and z
     * arriving in that order give "x,y,z", and the third callback sets isAlbumUpload and posts.
     */
    public void updateImagesUploadStatus(Object object) {
        mPhotoUploadStatus = ((FeedsController) object).mPhotoUploadResponse;
        if (uploadimageIds.length() == 0) {
            uploadimageIds = mPhotoUploadStatus.file_id;
        } else {
            uploadimageIds = uploadimageIds + "," + mPhotoUploadStatus.file_id;
        }
        imagesCount++;
        if (imagesCount == selectedImagesList.size()) {

            isAlbumUpload = true;
            postNewStatus(true);
        }


    }

    /**
     * A successful upload leads to postNewStatus with its file id; a failure shows a toast and
     * posts nothing.
     */
    public void updateImageUploadStatus(Object object) {
        mPhotoUploadStatus = ((FeedsController) object).mPhotoUploadResponse;
        if (mPhotoUploadStatus.success) {
            postNewStatus(true);
        } else {
            Toast.makeText(mActivity, "An Error occurred while uploading photo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With text, this posts along with any uploaded file. Without text, it posts only when an
     * image was uploaded. Album posts with text never carry a schedule time. An empty
     * postScheduledTime means post now.
     */
    private void postNewStatus(boolean isImageUploaded) {

        status = etStatus.getText().toString();
        if (status.trim().length() > 0) {
            FeedsController feedsController = new FeedsController(mActivity, "updatePostedStatus");
            // A stored upload response means a file was uploaded. An album sends the comma list of
            // ids, and a single photo sends its one file id.
            if (mPhotoUploadStatus != null) {
                if (isAlbumUpload) {
                    feedsController.postNewStatus(status, selectedPrivacyLevel,
                            selectedPrivacyLevelIds, uploadimageIds, "", tagIDS, shareOnFacebook,
                            shareOnInstagram, shareOnTwitter);
                    mActivity.popFragments();
                } else {
                    if (!postScheduledTime.equalsIgnoreCase("")) {
                        feedsController.postNewStatus(status, selectedPrivacyLevel,
                                selectedPrivacyLevelIds, mPhotoUploadStatus.file_id, "", tagIDS,
                                shareOnFacebook, shareOnInstagram, shareOnTwitter, postScheduledTime);
                    } else {

                        feedsController.postNewStatus(status, selectedPrivacyLevel, selectedPrivacyLevelIds,
                                mPhotoUploadStatus.file_id, "", tagIDS, shareOnFacebook, shareOnInstagram, shareOnTwitter);
                    }
                }

            } else {
                // Text-only post, with empty file id arguments.
                if (!postScheduledTime.equalsIgnoreCase("")) {
                    feedsController.postNewStatus(status, selectedPrivacyLevel,
                            selectedPrivacyLevelIds, "", "", tagIDS, shareOnFacebook, shareOnInstagram, shareOnTwitter, postScheduledTime);
                } else {
                    feedsController.postNewStatus(status, selectedPrivacyLevel,
                            selectedPrivacyLevelIds, "", "", tagIDS, shareOnFacebook, shareOnInstagram, shareOnTwitter);
                }

            }

        } else if (isImageUploaded) {
            FeedsController feedsController = new FeedsController(mActivity, "updatePostedStatus");
            // This unbraced if covers the whole schedule if/else below; with no upload response,
            // nothing is posted and no message is shown. The status sent here is the blank text.
            if (mPhotoUploadStatus != null)
                if (!postScheduledTime.equalsIgnoreCase("")) {
                    feedsController.postNewStatus(status, selectedPrivacyLevel,
                            selectedPrivacyLevelIds, isAlbumUpload ? uploadimageIds : mPhotoUploadStatus.file_id, "", tagIDS, shareOnFacebook, shareOnInstagram, shareOnTwitter, postScheduledTime);
                } else {
                    feedsController.postNewStatus(status, selectedPrivacyLevel,
                            selectedPrivacyLevelIds, isAlbumUpload ? uploadimageIds : mPhotoUploadStatus.file_id, "", tagIDS, shareOnFacebook, shareOnInstagram, shareOnTwitter);
                }
        } else {
            Toast.makeText(mActivity, "Please add text or photo to share.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After a successful post the fragment closes, unless Twitter sharing is on.
     */
    public void updatePostedStatus(Object object) {
        if (((FeedsController) object).isPostedSuccessfully) {
            if (shareOnTwitter == false) {
                mActivity.popFragments();
            }
        }
    }

    /**
     * Static, so the client and request token made in loginToTwitter are still there when
     * onActivityResult swaps the verifier for an access token.
     */
    private static Twitter twitter;
    private static RequestToken requestToken;
    private String consumerKey = null;
    private String consumerSecret = null;
    private String callbackUrl = null;
    /**
     * Holds a string resource used as the extras key under which the login activity returns the
     * verifier.
     */
    private String oAuthVerifier = null;

    /**
     * Function to login twitter
     */
    private void loginToTwitter() {
        // Must run first, since the builder and the request token call need the key, secret and
        // callback values.
        initTwitterConfigs();
        // Stored in the field because saveTwitterInfo writes to this same preferences file after
        // login.
        mSharedPreferences = getActivity().getSharedPreferences("sample_twitter_pref", 0);
        // Check if already logged in
        boolean isLoggedIn = mSharedPreferences.getBoolean("is_twitter_loggedin", false);
        // When the flag is already set, nothing happens. Otherwise a request token is fetched
        // synchronously over the network and the authorisation page opens in WebViewActivity.
        if (!isLoggedIn) {
            final ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(consumerKey);
            builder.setOAuthConsumerSecret(consumerSecret);

            final Configuration configuration = builder.build();
            final TwitterFactory factory = new TwitterFactory(configuration);
            twitter = factory.getInstance();

            try {
                requestToken = twitter.getOAuthRequestToken(callbackUrl);

                /**
                 *  Loading twitter login page on webview for authorization
                 *  Once authorized, results are received at onActivityResult
                 *  */
                final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_URL, requestToken.getAuthenticationURL());
                // Request code 100 falls into the last branch of onActivityResult, which handles
                // every code other than 1 and the Facebook codes.
                startActivityForResult(intent, 100);

            } catch (TwitterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the consumer key and secret, callback URL and verifier key from string resources.
     */
    private void initTwitterConfigs() {
        consumerKey = getString(R.string.twitter_consumer_key);
        consumerSecret = getString(R.string.twitter_consumer_secret);
        callbackUrl = getString(R.string.twitter_callback);
        oAuthVerifier = getString(R.string.twitter_oauth_verifier);
    }


    /**
     * Saving user information, after user is authenticated for the first time.
     */
    private void saveTwitterInfo(AccessToken accessToken) {

        long userID = accessToken.getUserId();
        User user = null;
        try {
            user = twitter.showUser(userID);
            String username = user.getName();

            SharedPreferences.Editor e = mSharedPreferences.edit();

            // After getting access token, access token secret
            // store them in application preferences
            e.putString("oauth_token", accessToken.getToken());
            e.putString("oauth_token_secret", accessToken.getTokenSecret());
            // Store login status - true
            e.putBoolean("is_twitter_loggedin", true);
            e.putString("twitter_user_name", username);
            AppSharedPreferences.getInstance(mActivity).setTwiterUserID(Long.toString(userID));
            AppSharedPreferences.getInstance(mActivity).setTwitterAccessToken(accessToken.getToken());

            e.putString("twitter_user_SCREENNAME", accessToken.getScreenName());
            // apply writes the preferences in the background without waiting.
            e.apply();
            new SocialController(mActivity, "").saveAccessToken("twitter", Long.toString(userID), accessToken.getToken(), consumerSecret);
        } catch (TwitterException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Request code 1 brings an image path, an image list or a video placeholder with its file;
     * Facebook codes go to the SDK callback manager; any other code is treated as the Twitter
     * login result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String imgPath = data.getStringExtra("ImagePath");
                if (imgPath != null) {
                    updatePostPhotos(imgPath);
                } else {
                    if (data != null && data.hasExtra("selectedImagesList")) {
                        selectedImagesList = data.getParcelableArrayListExtra("selectedImagesList");
                        // One image goes through the single-photo view; two or more fill the grid,
                        // which turns on the album route.
                        if (selectedImagesList.size() == 1) {

                            updatePostPhotos(selectedImagesList.get(0).getPath());
                        } else {
                            WritePostGalleryAdapter gridImageAdapter = new WritePostGalleryAdapter(mActivity, selectedImagesList);
                            gridView.setAdapter(gridImageAdapter);
                            gridView.setVisibility(View.VISIBLE);
                        }
                    } else if ((data.getExtras() == null || !data.getExtras().containsKey("SelectedImageList"))) {
                        // A video is attached only when both the placeholder and the final video
                        // paths are present and non-empty. The placeholder is shown like a photo,
                        // and Post then follows the video chain.
                        if (data.hasExtra("EXTRA_PLACEHOLDER_PATH")
                                && !data.getStringExtra("EXTRA_PLACEHOLDER_PATH").isEmpty()
                                && data.hasExtra("EXTRA_FINAL_VIDEO_PATH")
                                && !data.getStringExtra("EXTRA_FINAL_VIDEO_PATH").isEmpty()) {
                            String imagePath = data.getStringExtra("EXTRA_PLACEHOLDER_PATH");
                            videoPath = data.getStringExtra("EXTRA_FINAL_VIDEO_PATH");
                            if (!imagePath.isEmpty()) {
                                updatePostPhotos(imagePath);
                            }
                        }
                    }
                }
            }
        } else if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            // mFaceBookObject is created only in facebookAccessToken, so this relies on that login
            // having been started.
            mFaceBookObject.callbackManager.onActivityResult(requestCode, resultCode, data);

        }

        else {
            if (data != null) {
                if (data.getExtras() != null) {
                    // The verifier is swapped for an access token using the static client and
                    // request token from loginToTwitter. On failure the share icon goes back to
                    // off.
                    if (data.getExtras().getString(oAuthVerifier) != null) {
                        String verifier = data.getExtras().getString(oAuthVerifier);
                        try {
                            AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                            saveTwitterInfo(accessToken);

                        } catch (Exception e) {
                            Log.e("Twitter Login Failed", e.getMessage());
                            // The two-argument getDrawable with a theme exists from API 21; older
                            // versions use the single-argument form.
                            if (Build.VERSION.SDK_INT >= 21) {
                                ivTwitterShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_twitter_off, null));
                            } else {
                                ivTwitterShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_twitter_off));
                            }
                        }
                    }
                }
            } else {

                // No result data means the login was abandoned, so the icon is turned off and a
                // toast is shown.
                if (Build.VERSION.SDK_INT >= 21) {
                    ivTwitterShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_twitter_off, null));
                } else {
                    ivTwitterShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_twitter_off));
                }

                Toast.makeText(mActivity, "Twitter Login Failed.", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Tints the schedule box outline and icon with the given hex colour, and the close icon with
     * the header colour from preferences. The try only guards the header colour, since
     * Color.parseColor throws IllegalArgumentException on a string it can't parse.
     */
    private void setScheduleColor(String hexcolor) {

        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.text_boc_outline_mbat);
        drawable.setColorFilter(Color.parseColor(hexcolor), PorterDuff.Mode.SRC_ATOP);
        llSchedulePost.setBackground(drawable);

        Drawable scheduleIcon = ContextCompat.getDrawable(mActivity, R.drawable.schedule_inactive);
        scheduleIcon.setColorFilter(Color.parseColor(hexcolor), PorterDuff.Mode.SRC_ATOP);
        ivSchedulePost.setImageDrawable(scheduleIcon);
        try {
            Drawable closeImg = ContextCompat.getDrawable(mActivity, R.drawable.close_messages);
            closeImg.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            ivClose.setImageDrawable(closeImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facebookimg:
                // Turning on with no stored token fetches one through SocialController, which
                // calls back facebookAccessToken; the flag is then set only by
                // onFacebookLoginComplete. The icon shows active either way.
                if (shareOnFacebook) {
                    shareOnFacebook = false;
                    if (Build.VERSION.SDK_INT >= 21) {
                        ivFacebookShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_facebook_off, null));
                    } else {
                        ivFacebookShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_facebook_off));
                    }
                } else {
                    if (AppSharedPreferences.getInstance(mActivity).getFacebookAccessToken().equalsIgnoreCase("")) {
                        new SocialController(mActivity, "facebookAccessToken").retrieveAccessToken("facebook");
                    } else {
                        shareOnFacebook = true;
                    }
                    if (Build.VERSION.SDK_INT >= 21) {
                        ivFacebookShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_facebook_active, null));
                    } else {
                        ivFacebookShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_facebook_active));
                    }
                }

                break;
            case R.id.fragment_write_post_iv_camera:
                filterListview.setVisibility(View.GONE);
                Navigator.getInstance().navigateToPhotoChooser(mActivity);
                break;
            case R.id.fragment_write_post_ll_privacy_container:
                navigateToPrivacy();
                break;
            case R.id.post_status_toolbar_iv_close:
                mActivity.popFragments();
                break;
            case R.id.post_status_toolbar_tv_post:

                // Album route: one upload per image, with no text or privacy check here. The grid
                // test matters because picking a single image hides the grid, while
                // selectedImagesList may still hold an older album.
                if (selectedImagesList != null && gridView.getVisibility() == View.VISIBLE) {
                    for (int i = 0; i < selectedImagesList.size(); i++) {
                        uploadImages(selectedImagesList.get(i).getPath());
                    }

                } else if (!mImages.isEmpty() && !mImages.get(0).isEmpty() && !videoPath.isEmpty()) {
                    videoPlaceholderPath = mImages.get(0);
                    uploadVideoPlaceholderImage(videoPlaceholderPath);
                } else {
                    filterListview.setVisibility(View.GONE);
                    // Text made only of spaces passes this check; postNewStatus trims it and then
                    // needs an uploaded image, or it shows its own message.
                    if (!etStatus.getText().toString().equalsIgnoreCase("") || !mImages.isEmpty()) {
                        postStatus();
                    } else {
                        Toast.makeText(mActivity, "Please enter something to share.", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.schedulepostll:

                // A second tap on the schedule button clears the time set earlier; otherwise a
                // date picker opens on today.
                if (!postScheduledTime.equalsIgnoreCase("")) {
                    postScheduledTime = "";
                } else {
                    currentDateCalendar = Calendar.getInstance();
                    DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, R.style.datepicker,
                            datePickerListener, currentDateCalendar.get(Calendar.YEAR),
                            currentDateCalendar.get(Calendar.MONTH), currentDateCalendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.setCancelable(true);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    try {
                        // The calendar ends up at the current moment, so setMinDate blocks every
                        // day before today.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE));

                        Date eventDate = calendar.getTime();
                        datePickerDialog.getDatePicker().setMinDate(eventDate.getTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    datePickerDialog.show();
                }

                break;
            case R.id.writepost_insta:

                // Instagram sharing toggles with no token check.
                if (shareOnInstagram) {
                    shareOnInstagram = false;

                    if (Build.VERSION.SDK_INT >= 21) {
                        ivInstaShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_instagram_inactive, null));
                    } else {
                        ivInstaShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_instagram_inactive));
                    }
                } else {
                    shareOnInstagram = true;

                    if (Build.VERSION.SDK_INT >= 21) {
                        ivInstaShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_instagram_active, null));
                    } else {
                        ivInstaShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_instagram_active));
                    }
                }
                break;
            case R.id.writepost_twitter:

                if (shareOnTwitter) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        ivTwitterShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_twitter_off, null));
                    } else {
                        ivTwitterShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_twitter_off));
                    }
                    shareOnTwitter = false;
                } else {
                    // Sharing turns on in both cases. With no stored token, SocialController is
                    // asked for one, and its callback twitterAccessToken starts the login.
                    if (AppSharedPreferences.getInstance(mActivity).getTwitterAccessToken().equalsIgnoreCase("")) {
                        new SocialController(mActivity, "twitterAccessToken").retrieveAccessToken("twitter");
                        shareOnTwitter = true;
                    } else {
                        shareOnTwitter = true;
                    }

                    if (Build.VERSION.SDK_INT >= 21) {
                        ivTwitterShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_twitter_active, null));
                    } else {
                        ivTwitterShare.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.social_twitter_active));
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Callback named by the SocialController created for Twitter; it starts the login.
     */
    public void twitterAccessToken() {
        loginToTwitter();
    }

    /**
     * Callback named by the SocialController created for Facebook; it creates FacebookUtils and
     * starts the login, whose result returns through onActivityResult.
     */
    public void facebookAccessToken() {
        initFacebookVariables();
        mFaceBookObject.loginWithFacebook(mActivity);
    }

    /**
     * Called once Facebook login has finished; sharing to Facebook is enabled only at this point.
     */
    public void onFacebookLoginComplete() {
        shareOnFacebook = true;
    }

    private void initFacebookVariables() {
        mFaceBookObject = new FacebookUtils();
        mFaceBookObject.initFacebookVariables(mActivity);
    }


    /**
     * Hands the current privacy data, which is null if not yet loaded, to PrivacyLevelFragment
     * under "PrivacyFilter". The choice comes back through updateSelectedPrivacyIds.
     */
    private void navigateToPrivacy() {
        PrivacyLevelFragment privacyLevelFragment = new PrivacyLevelFragment();
        Bundle args = new Bundle();
        args.putSerializable("PrivacyFilter", mPrivacyFilters);
        privacyLevelFragment.setArguments(args);
        mActivity.pushFragments(mActivity.mCurrentTab, privacyLevelFragment, true, true);
    }

    /**
     * Stores the chosen level, name and ids and loads the icon from its URL when one is given; the
     * ids are kept only when a level came with them. The label and the built-in icon are then
     * refreshed for the new selection.
     */
    public void updateSelectedPrivacyIds(String privacyLevel, String privacyIds, String privacyName, String privacyIcon) {
        this.selectedPrivacyLevel = privacyLevel;
        this.privacyName = privacyName;
        if (!privacyIcon.isEmpty()) {
            Picasso.with(mActivity).load(UrlProvider.getInstance().buildResourceUrl(mActivity, privacyIcon)).fit().into(ivPrivacy);
        }
        if (selectedPrivacyLevel != null) {
            this.selectedPrivacyLevelIds = privacyIds;
        }
        setSelectedPrivacyLevelData(false);
    }

    private void popFragment() {
        mActivity.popFragments();
    }

    /**
     * Builds M/dd/yyyy, adding 1 because Calendar months count from 0: month index 2 and day 7
     * give "3/07/" followed by the year. Today's date is built the same way so the two strings can
     * be compared for equality.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // called when the user confirms a date in the dialog
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            Log.e("Selected Date is>>", selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
            if (selectedDay >= 10) {
                selectedDate = (selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear;
            } else {
                selectedDate = (selectedMonth + 1) + "/" + "0" + selectedDay + "/" + selectedYear;
            }

            Calendar cal = Calendar.getInstance();
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            if (day >= 10) {
                strCurrentDate = (month + 1) + "/" + day + "/" + year;
            } else {
                strCurrentDate = (month + 1) + "/" + "0" + day + "/" + year;
            }

            // Any earlier schedule is cleared before the time picker opens; the new time is stored
            // only when a time is confirmed.
            if (view.isShown()) {
                postScheduledTime = "";
                showTimeDialog(selectedYear, selectedMonth, selectedDay);
            }


        }
    };

    /**
     * Opens a 12-hour time picker at the current time. Confirming combines the chosen day and time
     * with seconds at 0 and stores it as "yyyy/MM/dd HH:mm". The label shows "Today" or the
     * M/dd/yyyy date, with the time on a second line.
     */
    private void showTimeDialog(final int selectedYear, final int selectedMonth, final int selectedDay) {
        Calendar newCalendar = Calendar.getInstance();
        int hour, minute;
        hour = newCalendar.get(Calendar.HOUR_OF_DAY);
        minute = newCalendar.get(Calendar.MINUTE);

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
        mSelectTimeForPost = Calendar.getInstance();

        TimePickerDialog timePickerDialog = new TimePickerDialog(mActivity, R.style.datepicker, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        mSelectTimeForPost.set(selectedYear, selectedMonth, selectedDay, hour, minute, 00);
                        postScheduledTime = sdf.format(mSelectTimeForPost.getTime());
                        if (strCurrentDate.equalsIgnoreCase(selectedDate)) {
                            tvSchedulePost.setText(Html.fromHtml("Today" + "<br>" + getFormattedTime(mSelectTimeForPost)));
                        } else {
                            tvSchedulePost.setText(Html.fromHtml(selectedDate + "<br>" + getFormattedTime(mSelectTimeForPost)));
                        }
                    }
                },
                hour, minute, false);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    /**
     * format time
     *
     * @param calendar
     * @return formatted time
     */
    private String getFormattedTime(Calendar calendar) {
        String format = "hh:mm aaa";
        return (String) DateFormat.format(format, calendar.getTime());
    }

    /**
     * Upload a video placeholder image to the server.
     *
     * @param path
     */
    public void uploadVideoPlaceholderImage(String path) {
        if (mActivity.internetAvailable) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setMessage("Uploading your video...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            FeedsController feedsController = new FeedsController(mActivity, "onVideoPlaceholderUploaded");
            feedsController.postVideoPlaceholderToServer(path, mActivity.internetAvailable);
        } else {
            Toast.makeText(mActivity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback method to handle when the video placeholder is uploaded or not.
     *
     * @param object
     */
    public void onVideoPlaceholderUploaded(Object object) {

        AppUtility.deleteFile(videoPlaceholderPath);
        FeedsController feedsController = ((FeedsController) object);
        if (feedsController.videoPlaceholderUploadResponse != null) {
            VideoPlaceholderUploadResponse placeholderUploadResponse = feedsController.videoPlaceholderUploadResponse;
            if (placeholderUploadResponse.isSuccess()) {
                placeholderImageId = placeholderUploadResponse.getFileId();
                uploadFinalVideo();
            } else {
                dismissDialog();
                Toast.makeText(mActivity, "Oops! Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        } else {
            dismissDialog();
            Toast.makeText(mActivity, "Oops! Something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method to upload the video file to the server.
     */
    private void uploadFinalVideo() {
        FeedsController feedsController = new FeedsController(mActivity, "onVideoUploaded");
        feedsController.postVideoToServer(videoPath, mActivity.internetAvailable);
    }

    /**
     * Callback method to handle when the video is uploaded or not.
     *
     * @param object
     */
    public void onVideoUploaded(Object object) {

        AppUtility.deleteFile(videoPath);

        FeedsController feedsController = ((FeedsController) object);
        if (feedsController.videoUploadResponse != null) {
            VideoUploadResponse videoUploadResponse = feedsController.videoUploadResponse;
            if (videoUploadResponse.isSuccess()) {
                videoId = videoUploadResponse.getFileId();
                uploadVideoFeedPost(placeholderImageId, videoId);
            } else {
                dismissDialog();
                Toast.makeText(mActivity, "Oops! Something went wrong. Failed to upload video.", Toast.LENGTH_SHORT).show();
            }
        } else {
            dismissDialog();
            Toast.makeText(mActivity, "Oops! Something went wrong. Failed to upload video.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method to post the video and other details
     */
    private void uploadVideoFeedPost(String placeholderImageId, String videoId) {

        String status = "";
        if (!etStatus.getText().toString().trim().isEmpty()) {
            status = etStatus.getText().toString().trim();
        }

        FeedsController feedsController = new FeedsController(mActivity, "onVideoFeedPostDone");
        feedsController.postVideoFeedStatus(status, selectedPrivacyLevel, selectedPrivacyLevelIds,
                videoId, placeholderImageId, mActivity.internetAvailable);
    }

    /**
     * On success the fragment closes and the activity is told that a video post went up; on
     * failure a toast is shown and the screen stays.
     */
    public void onVideoFeedPostDone(Object object) {
        if (object != null) {
            dismissDialog();
            if (((FeedsController) object).isVideoFeedPosted) {
                mActivity.popFragments();
                mActivity.onVideoPostUploaded(true);
            } else {
                Toast.makeText(mActivity, "Failed to post the video", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    //do translation
    private void doTranslation() {
        String edtHint = AppDatabase.getInstance(mActivity).getTranslationValue(getString(R.string.postfeed_starttyping));
        if (!edtHint.isEmpty()) {
            etStatus.setHint(edtHint);
        }

        String titleText = AppDatabase.getInstance(mActivity).getTranslationValue(getString(R.string.postfeed_newstatus));
        if (!titleText.isEmpty()) {
            TextView tvNewStatus = (TextView) vRootView.findViewById(R.id.post_status_toolbar_tv_title);
            tvNewStatus.setText(titleText);
        }
        String postText = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.postfeed_post));
        if (!postText.isEmpty()) {
            TextView tvPostButton = (TextView) vRootView.findViewById(R.id.post_status_toolbar_tv_post);
            tvPostButton.setText(postText);
        }

        String schedule = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.postfeed_schedule));
        String yourpost = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.postfeed_yourpost));
        if (!schedule.isEmpty() && !yourpost.isEmpty()) {
            tvSchedulePost.setText(schedule + " " + yourpost);
        }
    }


}
