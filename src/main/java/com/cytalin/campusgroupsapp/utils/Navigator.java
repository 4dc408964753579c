/*
 * Centralizes the app's screen changes behind one lazily created shared instance. Full-screen
 * destinations are started as activities from an Intent, most with a fade in/out transition, and
 * some routes finish the calling activity. In-tab destinations are new fragments whose Bundle
 * arguments are filled under fixed string keys and then pushed onto the stack of
 * LandingPageActivity's current tab, through pushFragments or, for group detail, pushSubFragments.
 * Those key strings form the contract with each receiving screen, so renaming one here needs the
 * same change where it is read. The only mutable state is mSchoolPickerActivity, written by
 * navigateToLoginScreen.
 */
package com.cytalin.campusgroupsapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.ChatDetailFragment;
import com.cytalin.campusgroupsapp.activity.CustomDetailFragment;
import com.cytalin.campusgroupsapp.activity.CustomListDetailFragment;
import com.cytalin.campusgroupsapp.activity.EventDetailFragment;
import com.cytalin.campusgroupsapp.activity.FeedsViewActivity;
import com.cytalin.campusgroupsapp.activity.GroupDetailFragment;
import com.cytalin.campusgroupsapp.activity.InboxCommentsFragment;
import com.cytalin.campusgroupsapp.activity.InboxFragment;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.LoginActivity;
import com.cytalin.campusgroupsapp.activity.MessagesFragment;
import com.cytalin.campusgroupsapp.activity.NotificationFragment;
import com.cytalin.campusgroupsapp.activity.PhotoChooserActivity;
import com.cytalin.campusgroupsapp.activity.PhotoViewerActivity;
import com.cytalin.campusgroupsapp.activity.PostsFragment;
import com.cytalin.campusgroupsapp.activity.ProfileDetailFragment;
import com.cytalin.campusgroupsapp.activity.SchoolPickerActivity;
import com.cytalin.campusgroupsapp.activity.SocialChooserActivity;
import com.cytalin.campusgroupsapp.activity.SpeakersDetailFragment;
import com.cytalin.campusgroupsapp.activity.SpeakersFragment;
import com.cytalin.campusgroupsapp.activity.SplashActivity;
import com.cytalin.campusgroupsapp.activity.SwitchAppActivity;
import com.cytalin.campusgroupsapp.activity.UserEventsFragment;
import com.cytalin.campusgroupsapp.activity.WalletFragment;
import com.cytalin.campusgroupsapp.activity.WebLinkFragment;
import com.cytalin.campusgroupsapp.constants.AppConstants;
import com.cytalin.campusgroupsapp.model.CGSchoolData;
import com.cytalin.campusgroupsapp.model.Feeds;
import com.cytalin.campusgroupsapp.model.MobileAppList;
import com.cytalin.campusgroupsapp.model.SpeakerModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Navigator {
    /**
     * Null until the first getInstance call; afterwards every caller shares this one object.
     */
    private static Navigator instance = null;


    /**
     * Private so instances come only from getInstance.
     */
    private Navigator() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Navigator getInstance() {

        if (instance == null) {
            instance = new Navigator();
        }

        return instance;
    }

    /**
     * Restarts the flow at the splash screen and finishes the caller so Back does not return to
     * it.
     */
    public void navigateToSplashScreen(Activity activity) {
        Intent splashIntent = new Intent(activity, SplashActivity.class);
        activity.startActivity(splashIntent);
        // Must come right after startActivity to replace the default transition with the fade
        // pair.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        activity.finish();
    }

    /**
     * Opens login for the chosen school, passed under the "School" extra, which requires
     * MobileAppList to be Parcelable or Serializable. The caller is not finished and stays on the
     * back stack.
     */
    public void navigateToLoginScreen(Activity activity, MobileAppList school, boolean isForeignAccount) {
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        loginIntent.putExtra("School", school);
        activity.startActivity(loginIntent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Keeps a reference to the calling activity in the shared field below; it is overwritten
        // on each login navigation and never cleared in this class.
        mSchoolPickerActivity = activity;
    }

    /**
     * Set only by navigateToLoginScreen; public so other classes can read the activity that opened
     * login.
     */
    public Activity mSchoolPickerActivity;

    /**
     * Opens the school list with the whole CGSchoolData under "Schools"; the caller is not
     * finished, so Back returns to it.
     */
    public void navigateToSchoolPickerScreen(final Activity activity,
                                             final CGSchoolData cgSchoolData) {

        Intent schoolIntent = new Intent(activity, SchoolPickerActivity.class);
        schoolIntent.putExtra("Schools", cgSchoolData);

        activity.startActivity(schoolIntent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Opens the landing page without the fade transition used by most routes here.
     */
    public void navigateToLandingScreen(Activity activity) {

        Intent landingIntent = new Intent(activity, LandingPageActivity.class);
        landingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With CLEAR_TASK, which Android honours only alongside NEW_TASK, every activity already
        // in the task is removed before the landing page starts, so it becomes the task's root.
        landingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(landingIntent);
        activity.finish();

    }

    /**
     * Opens the app switcher and finishes the caller; CLEAR_TOP only matters when a
     * SwitchAppActivity is already on the back stack, in which case the activities above it are
     * closed.
     */
    public void navigateToSwitchAppScreen(Activity activity) {

        Intent landingIntent = new Intent(activity, SwitchAppActivity.class);
        landingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(landingIntent);
        activity.finish();

    }


    /**
     * Same landing page as navigateToLandingScreen but without clearing the task: only activities
     * above an existing LandingPageActivity are closed, and the caller is finished.
     */
    public void navigateToLandingScreenInVino(Activity activity) {

        Intent landingIntent = new Intent(activity, LandingPageActivity.class);
        landingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(landingIntent);
        activity.finish();

    }


    /**
     * Builds a chat screen for the given chat id, student id and display name and pushes it onto
     * the current tab.
     */
    public void navigateToChatDetailScreen(LandingPageActivity activity, String chatId, String studentId, String chatuserName) {

        ChatDetailFragment chatDetailFragment = new ChatDetailFragment();
        Bundle extras = new Bundle();
        extras.putString("ChatId", chatId);
        extras.putString("StudentId", studentId);
        extras.putString("StudentName", chatuserName);
        chatDetailFragment.setArguments(extras);
        // mCurrentTab is read at call time, so the new screen lands on whichever tab is selected
        // when this runs.
        activity.pushFragments(activity.mCurrentTab, chatDetailFragment, true, true);
    }

    /**
     * Same as navigateToChatDetailScreen, plus chatUserPhoto stored under the "ChatUserPhoto" key.
     */
    public void navigateToChatDetailFragment(LandingPageActivity activity, String chatId, String studentId, String chatuserName, String chatUserPhoto) {
        ChatDetailFragment chatDetailFragment = new ChatDetailFragment();
        Bundle extras = new Bundle();
        extras.putString("ChatId", chatId);
        extras.putString("StudentId", studentId);
        extras.putString("StudentName", chatuserName);
        extras.putString("ChatUserPhoto", chatUserPhoto);
        chatDetailFragment.setArguments(extras);
        activity.pushFragments(activity.mCurrentTab, chatDetailFragment, true, true);
    }

    /**
     * Starts the photo chooser for a result; no "singleImage" extra is set, so the chooser finds
     * no value under that key.
     */
    public void navigateToPhotoChooser(Activity activity) {

        // Go to photo chooser
        Intent photoChooserIntent = new Intent(activity, PhotoChooserActivity.class);
        // Request code 1 comes back to the caller's onActivityResult; the single-image variant
        // uses the same code, so the result handler cannot tell the two apart by code.
        activity.startActivityForResult(photoChooserIntent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    public void navigateToPhotoChooserSingleImage(Activity activity) {
        Intent photoChooserIntent = new Intent(activity, PhotoChooserActivity.class);
        // The "singleImage" flag is the only difference from navigateToPhotoChooser.
        photoChooserIntent.putExtra("singleImage",true);
        activity.startActivityForResult(photoChooserIntent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    /**
     * Starts the social feed chooser without expecting a result.
     */
    public void navigateToSocialChooser(Activity activity) {

        // Go to social feed chooser
        Intent socialChooserIntent = new Intent(activity, SocialChooserActivity.class);
        activity.startActivity(socialChooserIntent);

        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Reuses the multi-photo viewer for one URL by wrapping it in a one-element list.
     */
    public void navigateToPhotoViewer(Activity activity, String photoUrl) {
        ArrayList<String> images = new ArrayList<>();
        images.add(photoUrl);

        Intent intentPhotoView = new Intent(activity, PhotoViewerActivity.class);
        intentPhotoView.putExtra("PhotosFeed", images);
        // Position 0 is the only valid index into that list.
        intentPhotoView.putExtra("SelectedPosition", 0);
        activity.startActivity(intentPhotoView);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    /**
     * Opens the full-screen feed viewer at imagePosition; the calling activity is not finished.
     */
    public void navigateToFeedsViewer(LandingPageActivity activity, Feeds images, int imagePosition) {

        Intent intentPhotoView = new Intent(activity, FeedsViewActivity.class);
        Bundle extras = new Bundle();
        // putSerializable requires Feeds to implement Serializable; the object is serialized into
        // the Intent's extras.
        extras.putSerializable("imagesUrls", images);
        intentPhotoView.putExtras(extras);
        // putExtras merged the bundle into the Intent, so SelectedPosition sits beside
        // "imagesUrls" in the same extras.
        intentPhotoView.putExtra("SelectedPosition", imagePosition);
        activity.startActivity(intentPhotoView);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    /**
     * Pushes event detail for recordID, stored under "EventId", onto the current tab.
     */
    public void navigateToEventDetail(LandingPageActivity activity, String eventName, String recordID) {

        EventDetailFragment eventDetailFragment = new EventDetailFragment();
        Bundle extras = new Bundle();
        extras.putString("EventName", eventName);
        extras.putString("EventId", recordID);
        // This route always sends IsVino as false.
        extras.putBoolean("IsVino", false);
        eventDetailFragment.setArguments(extras);

        activity.pushFragments(activity.mCurrentTab, eventDetailFragment, true, true);
    }

    /**
     * "mailingUid" is written twice. The putInt for isRead replaces the earlier string webViewUrl,
     * so the fragment finds an int under that key.
     */
    public void navigateToInboxComment(LandingPageActivity activity, String groupName, String content, String uid, String groupUrl, String webViewUrl, int isRead) {

        InboxCommentsFragment inboxCommentsFragment = new InboxCommentsFragment();
        Bundle extras = new Bundle();
        extras.putString("GroupName", groupName);
        extras.putString("Content", content);
        extras.putString("UID", uid);
        extras.putString("GroupLogo", groupUrl);
        extras.putString("mailingUid", webViewUrl);
        extras.putString("webViewUrl", webViewUrl);
        extras.putInt("mailingUid", isRead);


        inboxCommentsFragment.setArguments(extras);

        activity.pushFragments(activity.mCurrentTab, inboxCommentsFragment, true, true);
    }

    /**
     * Pushes a user events screen with the student id, club id and ViewType as given; clubevent
     * travels under the key "FromGroup".
     */
    public void navigateToUserEvents(LandingPageActivity activity, String studentId, String clubId, String ViewType, boolean clubevent) {

        UserEventsFragment userEventsFragment = new UserEventsFragment();
        Bundle extras = new Bundle();
        extras.putString("StudentId", studentId);
        extras.putString("ClubId", clubId);
        extras.putString("ViewType", ViewType);
        extras.putBoolean("FromGroup", clubevent);

        userEventsFragment.setArguments(extras);

        activity.pushFragments(activity.mCurrentTab, userEventsFragment, true, true);
    }


    /**
     * Pushes a posts timeline with studentId under "FeedTypeId" and "hashtag" false;
     * navigateToHashTagFeeds reuses that key for a tag and sets the flag true, so the flag is what
     * tells the fragment which kind of id it received.
     */
    public void navigateToUserFeeds(LandingPageActivity activity, String feedType,
                                    String studentId) {

        PostsFragment timeLineFragment = new PostsFragment();
        Bundle extras = new Bundle();
        extras.putString("FeedType", feedType);
        extras.putString("FeedTypeId", studentId);
        extras.putBoolean("hashtag",false);

        timeLineFragment.setArguments(extras);

        activity.pushFragments(activity.mCurrentTab, timeLineFragment, true, true);
    }
    /**
     * tagId is the hashtag value sent under "FeedTypeId".
     */
    public void navigateToHashTagFeeds(LandingPageActivity activity, String feedType,
                                    String tagId) {

        PostsFragment timeLineFragment = new PostsFragment();
        Bundle extras = new Bundle();
        extras.putString("FeedType", feedType);
        extras.putString("FeedTypeId", tagId);
        extras.putBoolean("hashtag",true);

        timeLineFragment.setArguments(extras);

        activity.pushFragments(activity.mCurrentTab, timeLineFragment, true, true);
    }


    /**
     * Pushes a profile screen for recordID, stored under "StudentId", the same key the chat and
     * events routes use.
     */
    public void navigateToProfileDetail(LandingPageActivity activity, String studentName, String recordID) {

        ProfileDetailFragment profileDetailFragment = new ProfileDetailFragment();
        Bundle extras = new Bundle();
        extras.putString("StudentName", studentName);
        extras.putString("StudentId", recordID);
        profileDetailFragment.setArguments(extras);

        activity.pushFragments(activity.mCurrentTab, profileDetailFragment, true, true);
    }

    /**
     * The only route here that calls pushSubFragments instead of pushFragments.
     */
    public void navigateToGroupDetail(LandingPageActivity activity, String name, String recordID) {

        GroupDetailFragment groupDetailFragment = new GroupDetailFragment();
        Bundle extras = new Bundle();
        extras.putString("ClubName", name);
        extras.putString("ClubId", recordID);
        groupDetailFragment.setArguments(extras);

        activity.pushSubFragments(activity.mCurrentTab, groupDetailFragment, true, true);
    }


    /**
     * Pushes a custom list detail with recordID under "ProfileId"; navigateToCustomDetail writes
     * exactly the same five keys but targets CustomDetailFragment.
     */
    public void navigateToCustomListDetail(LandingPageActivity activity, String customlistTitle,
                                           String customlistSubTitle, String customlistImageUrl,
                                           String customlistDesc, String recordID) {

        CustomListDetailFragment customListDetailFragment = new CustomListDetailFragment();
        Bundle extras = new Bundle();
        extras.putString("CustomlistTitle", customlistTitle);
        extras.putString("CustomlistSubTitle", customlistSubTitle);
        extras.putString("CustomlistImageUrl", customlistImageUrl);
        extras.putString("CustomlistDesc", customlistDesc);
        extras.putString("ProfileId", recordID);
        customListDetailFragment.setArguments(extras);

        activity.pushFragments(activity.mCurrentTab, customListDetailFragment, true, true);
    }

    public void navigateToSpeakersDetail(LandingPageActivity activity, List<SpeakerModel> speakersdetail) {

        SpeakersDetailFragment speakersDetailFragment = new SpeakersDetailFragment();
        Bundle extras = new Bundle();
        // The cast succeeds only if the runtime list class is Serializable, such as ArrayList; a
        // list type that is not would throw ClassCastException here.
        extras.putSerializable("speakersdetail", (Serializable) speakersdetail);
        speakersDetailFragment.setArguments(extras);
        activity.pushFragments(activity.mCurrentTab, speakersDetailFragment, true, true);
    }


    public void navigateToCustomDetail(LandingPageActivity activity, String customlistTitle,
                                       String customlistSubTitle, String customlistImageUrl, String customlistDesc, String recordID) {

        CustomDetailFragment customDetailFragment = new CustomDetailFragment();
        Bundle extras = new Bundle();
        extras.putString("CustomlistTitle", customlistTitle);
        extras.putString("CustomlistSubTitle", customlistSubTitle);
        extras.putString("CustomlistImageUrl", customlistImageUrl);
        extras.putString("CustomlistDesc", customlistDesc);
        extras.putString("ProfileId", recordID);
        customDetailFragment.setArguments(extras);

        activity.pushFragments(activity.mCurrentTab, customDetailFragment, true, true);
    }


    /**
     * Pushes a web view screen for LoaderUrl with no title key; the four routes below build the
     * same fragment with one more key.
     */
    public void navigateToWeblink(LandingPageActivity activity, String LoaderUrl) {

        WebLinkFragment webLinkFragment = new WebLinkFragment();
        Bundle extras = new Bundle();
        extras.putString("LoaderUrl", LoaderUrl);
        webLinkFragment.setArguments(extras);

        activity.pushFragments(activity.mCurrentTab, webLinkFragment, true, true);
    }
    /**
     * Mind the argument order: the title comes first here, while navigateToWebLinkEvent and
     * navigateToWebLinkGroup take the URL first; all three store the title under "EventName".
     */
    public void navigateToMenuFragment(LandingPageActivity activity, String name, String LoaderUrl) {

        WebLinkFragment webLinkFragment = new WebLinkFragment();
        Bundle extras = new Bundle();
        extras.putString("LoaderUrl", LoaderUrl);
        extras.putString("EventName", name);
        webLinkFragment.setArguments(extras);

        activity.pushFragments(activity.mCurrentTab, webLinkFragment, true, true);
    }
    public void navigateToGroupDetailWeblink(LandingPageActivity activity, String LoaderUrl) {

        WebLinkFragment webLinkFragment = new WebLinkFragment();
        Bundle extras = new Bundle();
        extras.putString("LoaderUrl", LoaderUrl);
        // The GROUP_WEBSITE flag set to true is the only difference from navigateToWeblink.
        extras.putBoolean(AppConstants.GROUP_WEBSITE,true);
        webLinkFragment.setArguments(extras);

        activity.pushFragments(activity.mCurrentTab, webLinkFragment, true, true);
    }

    public void navigateToWebLinkEvent(LandingPageActivity activity, String LoaderUrl, String eventname) {

        WebLinkFragment webLinkFragment = new WebLinkFragment();
        Bundle extras = new Bundle();
        extras.putString("LoaderUrl", LoaderUrl);
        extras.putString("EventName", eventname);
        webLinkFragment.setArguments(extras);

        activity.pushFragments(activity.mCurrentTab, webLinkFragment, true, true);
    }

    /**
     * A group name is sent under "EventName", the same key the event routes use.
     */
    public void navigateToWebLinkGroup(LandingPageActivity activity, String LoaderUrl, String groupname) {

        WebLinkFragment webLinkFragment = new WebLinkFragment();
        Bundle extras = new Bundle();
        extras.putString("LoaderUrl", LoaderUrl);
        extras.putString("EventName", groupname);
        webLinkFragment.setArguments(extras);

        activity.pushFragments(activity.mCurrentTab, webLinkFragment, true, true);
    }


    /**
     * With a null viewType no Bundle is attached, so the fragment's getArguments returns null and
     * viewId is dropped; otherwise both values are passed, even when viewId is null.
     */
    public void navigateToMessages(LandingPageActivity activity, String viewType, String viewId) {

        MessagesFragment messagesFragment = new MessagesFragment();
        if(viewType!= null) {
            Bundle extras = new Bundle();
            extras.putString("ViewType", viewType);
            extras.putString("ViewId", viewId);
            // "header" is sent as an empty string, as in navigateToEventSpeakers.
            extras.putString("header", "");
            messagesFragment.setArguments(extras);
        }
        activity.pushFragments(activity.mCurrentTab, messagesFragment, true, true);
    }


    /**
     * Same null-viewType rule as navigateToMessages, without the "header" key.
     */
    public void navigateToNotfications(LandingPageActivity activity, String viewType, String viewId) {

        NotificationFragment notificationFragment = new NotificationFragment();
        if(viewType!= null) {
            Bundle extras = new Bundle();
            extras.putString("ViewType", viewType);
            extras.putString("ViewId", viewId);
            notificationFragment.setArguments(extras);
        }
        activity.pushFragments(activity.mCurrentTab, notificationFragment, true, true);
    }


    /**
     * Same null-viewType rule again, for the inbox list.
     */
    public void navigateToinbox(LandingPageActivity activity, String viewType, String viewId) {

        InboxFragment inboxFragment = new InboxFragment();
        if(viewType!= null) {
            Bundle extras = new Bundle();
            extras.putString("ViewType", viewType);
            extras.putString("ViewId", viewId);
            inboxFragment.setArguments(extras);
        }
        activity.pushFragments(activity.mCurrentTab, inboxFragment, true, true);
    }

    /**
     * Pushes the speaker list for eventId; unlike the three routes above, arguments are always
     * attached.
     */
    public void navigateToEventSpeakers(LandingPageActivity activity, String eventId) {

        SpeakersFragment evetnSpeakersFragment = new SpeakersFragment();

        Bundle extras = new Bundle();
        extras.putString("EventId", eventId);
        extras.putString("header", "");
        evetnSpeakersFragment.setArguments(extras);

        activity.pushFragments(activity.mCurrentTab, evetnSpeakersFragment, true, true);
    }

    /**
     * Pushes the wallet for recordID, stored under "StudentId".
     */
    public void navigateToWallet(LandingPageActivity activity, String recordID) {
        WalletFragment walletFragment = new WalletFragment();
        Bundle extras = new Bundle();
        extras.putString("StudentId", recordID);
        walletFragment.setArguments(extras);
        activity.pushFragments(activity.mCurrentTab, walletFragment, true, true);
    }
}
