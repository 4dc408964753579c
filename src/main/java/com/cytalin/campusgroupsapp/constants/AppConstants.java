/*
 * Declares the program's shared constants and a few mutable static fields, and nothing else: there
 * are no methods, so every value here is read or assigned directly by other code. The final
 * strings name Bundle keys, deep-link screen types, RSVP statuses, tab identifiers and preference
 * keys, and the final ints serve as request codes. The non-final fields (event date, tab indices,
 * position, messages, Joda dates) are process-wide shared state: any writer's value is seen by
 * every later reader until it is reassigned.
 */
package com.cytalin.campusgroupsapp.constants;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * This class handles app constant initialization
 */
public class AppConstants {
    /**
     * Non-final and not initialised, so it stays null until some code assigns it, and any
     * assignment replaces the value for all readers.
     */
    public static Date EVENTDATE;
    public static final String CG_DIRECTORY_PATH = "";
    /**
     * Each media path both starts and ends with a slash, so a file name can be appended directly
     * without adding a separator.
     */
    public static final String CG_IMAGE_DIRECTORY_PATH = "/CampusGroups/Media/Images/";
    public static final String CG_VIDEO_DIRECTORY_PATH = "/CampusGroups/Media/Videos/";
    public static final String CG_IMAGE_SHARE_FOLDER = "/Share/";

    /**
     * Unlike most neighbouring values these three are not final, so they can be reassigned at
     * runtime; String.equals comparisons against them are case-sensitive.
     */
    public static String ATTENDEES_ALL = "all";
    public static String ATTENDEES_CHECKIN = "checkedIn";
    public static String ATTENDEES_NOT_CHECKIN = "notCheckedIn";

    /**
     * Request codes declared in this class (0, 100, 45, 46, 767) are all distinct, so a result
     * handler can tell which request produced a result.
     */
    public static final int ZBAR_SCANNER_REQUEST = 0;
    /**
     * Mutable tab indices; EVENTTAB starts at 3 and the other two at 0, and each keeps whatever
     * value was last assigned.
     */
    public static int EVENTTAB = 3;
    public static int EVENTSTAB = 0;
    public static int GROUPSTAB = 0;
    public static String PostImagePath;
    /**
     * Starts at -1, a value outside any zero-based index range.
     */
    public static int pos = -1;
    /**
     * Null until assigned, so readers must allow for a null message.
     */
    public static String noInternetConnection = null;

    /**
     * Joda DateTime objects are immutable, so changing either date means assigning a new instance
     * to the field; both start as null.
     */
    public static DateTime dateTime;
    public static DateTime goToDateTime;

    public static final String BUNDLE_EVENT_ID = "EventId";
    /**
     * Shares the value "EventName" with EVENT_NAME_WEB_LINK, so an entry stored under either key
     * is read back by the other.
     */
    public static final String BUNDLE_EVENT_NAME = "EventName";
    public static final String BUNDLE_CLUB_ID = "ClubId";
    public static final String BUNDLE_CLUB_NAME = "ClubName";
    public static final String BUNDLE_ISREAD = "isRead";
    public static final String BUNDLE_STUDENT_ID = "StudentId";
    public static final String BUNDLE_STUDENT_NAME = "StudentName";
    public static final String BUNDLE_NOTIF_NAME = "NotifName";
    public static final String BUNDLE_NOTIF_MESSAGE = "NotifMessage";
    public static final String BUNDLE_MAP = "MapData";
    public static final String BUNDLE_CARD_DATA = "cardData";
    public static final String BUNDLE_FEED_TYPE = "FeedType";
    public static final String BUNDLE_FEED_ID = "FeedId";
    public static final String BUNDLE_FEED_UID = "FeedUid";
    public static final String BUNDLE_CHAT_ID = "ChatId";
    public static final String BUNDLE_CHAT_USER_PHOTO = "ChatUserPhoto";
    public static final String BUNDLE_COMMENTS_TYPE = "commentsType";
    public static final String BUNDLE_MAILING_UID = "mailingUid";
    public static final String BUNDLE_CHOOSED_OPTION = "ChoosedOption";
    public static final String BUNDLE_AMOUNT = "Amount";
    public static final String BUNDLE_RSVP_STATUS = "RSVPStatus";
    public static final String BUNDLE_VIEW_ID = "ViewId";
    public static final String BUNDLE_VIEW_TYPE = "ViewType";
    public static final String BUNDLE_FROM_GROUP = "FromGroup";
    public static final String BUNDLE_UID = "UID";
    public static final String BUNDLE_IS_OFFICER = "IsOfficer";
    public static final String BUNDLE_IMAGE_PATH = "ImagePath";
    public static final String BUNDLE_PHOTOS = "PhotosFeed";
    public static final String BUNDLE_CONTENT = "Content";
    public static final String BUNDLE_POSITION = "SelectedPosition";
    public static final String BUNDLE_LOADER_URL = "LoaderUrl";
    public static final String JOIN_OPTION_TEXT = "Select a membership option for";
    /**
     * The SSO state strings are lowercase "off" and "on"; matching them with String.equals is
     * case-sensitive.
     */
    public static final String SSO_STATE_OFF = "off";
    public static final String SSO_STATE_ON = "on";
    public static final String BUNDLE_IS_ADMIN = "isAdmin";
    public static final String BUNDLE_IS_NORMAL_FEED = "IsNormal";
    public static final String BUNDLE_DEEP_LINK_TYPE_ID = "DeepLinkTypeId";

    public static final int WEBVIEW_REQUEST_CODE = 100;
    public static final String BUNDLE_WEBVIEWURL = "webViewUrl";
    /**
     * Not final, so this identifier can be changed at runtime, unlike BUNDLE_WEBVIEWURL above it.
     */
    public static String GROUP_WEBSITE    = "GROUPWEBSITE";

    public static final String BUNDLE_FROM_CHAT = "fromChat";
    /**
     * RSVP status values are lowercase words; a differently cased string will not equal them under
     * String.equals.
     */
    public static final String EVENT_STATUS_YES = "yes";
    public static final String EVENT_STATUS_MAYBE = "maybe";
    public static final String EVENT_STATUS_NO = "no";

    public static final int REQUEST_TOGGLE_RSVP = 45;
    public static final int REQUEST_QR_SYNC = 46;
    public static final int REQUEST_TICKET_CANCEL = 767;

    public static final String FEED_TYPE_EVENT = "event";
    public static final String FEED_TYPE_CLUB = "club";

    // deep link screen types
    public static final String DEEP_LINK_SCREEN_TYPE_FEED = "feed";
    public static final String DEEP_LINK_SCREEN_TYPE_HOME = "home";
    public static final String DEEP_LINK_SCREEN_TYPE_CHAT = "chat";
    /**
     * Same value "event" as FEED_TYPE_EVENT, so one string comparison matches both a deep-link
     * screen type and a feed type.
     */
    public static final String DEEP_LINK_SCREEN_TYPE_EVENT = "event";
    public static final String DEEP_LINK_SCREEN_TYPE_GROUP = "group";
    public static final String DEEP_LINK_SCREEN_TYPE_WEBVIEW = "webview";
    public static final String DEEP_LINK_SCREEN_TYPE_REFUND = "refund";
    public static final String DEEP_LINK_SCREEN_TYPE_BADGE = "badge";
    public static final String DEEP_LINK_SCREEN_TYPE_STORE = "store";
    public static final String DEEP_LINK_SCREEN_TYPE_SURVEY = "survey";
    public static final String DEEP_LINK_SCREEN_TYPE_PROFILE = "profile";
    public static final String DEEP_LINK_SCREEN_TYPE_MORE = "more";
    public static final String DEEP_LINK_SCREEN_TYPE_OFFICERS = "officers";
    /**
     * Same value "group" as DEEP_LINK_SCREEN_TYPE_GROUP, so the two constants are interchangeable
     * in comparisons.
     */
    public static final String VIEW_TYPE_GROUP = "group";

    public static final String BUNDLE_CHECKIN_OPTION = "checkinOptions";

    public static final String DEFAULT = "";

    /**
     * These are preference key names and a preference file name, not the stored token or secret
     * values themselves.
     */
    public static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    public static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
    public static final String PREF_KEY_TWITTER_LOGIN = "is_twitter_loggedin";
    public static final String PREF_USER_NAME = "twitter_user_name";
    public static final String PREF_USER_SCREENNAME = "twitter_user_SCREENNAME";
    public static final String PREF_NAME = "sample_twitter_pref";

    // tab identifiers
    public static final String LIST_TAB = "List_Tab_Identifier";
    /**
     * Tab identifiers are distinct strings, so each of the three tabs can be looked up by its own
     * identifier.
     */
    public static final String CARD_TAB = "Card_Tab_Identifier";
    public static final String QR_TAB = "QR_Tab_Identifier";

    // cancel option
    public static final String BUNDLE_CANCEL_OPTION = "CancelOption";

    /**
     * Boolean-style bundle flags follow the isFrom naming; a missing flag is distinct from a false
     * one only if the reader checks for the key.
     */
    public static final String BUNDLE_IS_FROM_PROFILE_LANG = "isFromProfileLang";
    public static final String BUNDLE_LANG_ID = "langId";
    public static final String BUNDLE_NATIONAL_ID = "nationalId";
    public static final String BUNDLE_SCHOOLS = "Schools";
    public static final String BUNDLE_SCHOOL = "School";
    public static final String BUNDLE_IS_FROM_ADMIN = "isFromAdmin";
    public static final String BUNDLE_IS_FROM_LOGOUT = "isFromLogout";

    //Event name web link
    public static final String EVENT_NAME_WEB_LINK = "EventName";
    public static final String BUNDLE_FEED_TYPEID = "FeedTypeId";
    public static final String BUNDLE_PRIVACY_FILTERS = "PrivacyFilter";
    public static final String BUNDLE_CUSTOM_LIST_TITLE = "CustomlistTitle";
    public static final String BUNDLE_CUSTOM_LIST_SUBTITLE = "CustomlistSubTitle";
    public static final String BUNDLE_CUSTOM_LIST_DESC = "CustomlistDesc";
    public static final String BUNDLE_CUSTOM_LIST_HEADER_IMAGE_URL = "CustomlistImageUrl";
    public static final String BUNDLE_CUSTOM_LIST_PROFILEID = "ProfileId";
}
