/*
 * Holds the web-service request addresses and fixed parameter values the app uses, as string
 * constants on a class that cannot be instantiated. Most entries are relative paths whose %s
 * markers follow java.util.Formatter syntax and are filled in the order they appear before a host
 * is put in front. Entries built from UrlProvider.host are already absolute, and some entries end
 * in '=' so that an id is added by plain concatenation. Constants made only of literals and
 * VERSION are compile-time constants that Java copies into each class using them, while those
 * using UrlProvider.host or Build.MODEL are computed once when this class is initialized.
 */
package com.cytalin.campusgroupsapp.constants;

import com.cytalin.campusgroupsapp.utils.UrlProvider;

import android.os.Build;

public class UrlConstants {

	/**
	 * Place all your webservice URLs here
	 */
    
	/**
	 * API KEY VALUES
	 */
	public final static String KEY_CODE_HOME = "home";
	/**
	 * Plain key values rather than paths, so they are compared against or placed into data, never
	 * joined to a host.
	 */
	public final static String KEY_CODE_SUCCESS = "success";
	/**
	 * API REQUEST METHOD TYPE
	 */
	public final static String METHOD_TYPE_POST = "Post";
	/**
	 * The three method-type strings are distinct labels, and code that branches on them has to
	 * match the exact case shown, such as "Post" and not "POST".
	 */
	public final static String METHOD_TYPE_GET = "Get";
	public final static String METHOD_TYPE_POST_NAME_VALUE = "PostNameValue";

	/**
	 * Build.MODEL is read once, when the class loads, and added to the end of the template as it
	 * is, without encoding. The two %s markers take the token and then the app code, in that
	 * order.
	 */
	public static final String LOGIN_TOKEN_URL = "/student_login?api=1&mobile_token=%s&app_code=%s&app_device="
			+ Build.MODEL;

	/**
	 * UrlProvider.host runs once, during static initialization, so every constant below that
	 * starts from GROUPS_BASE_URL keeps that first result for the life of the process. Fields are
	 * initialized in textual order, so this field is set before the later fields that read it.
	 */
	public static final String GROUPS_BASE_URL = UrlProvider.host("https://www.hub-one.example");
	public static final String MOBILE_WS = "/mobile_ws/";
	/**
	 * MOBILE_WS and VERSION give the prefix "/mobile_ws/v18/". Several later constants write "v18"
	 * literally, so changing VERSION alone does not move them, and classes that inline these
	 * compile-time constants must be recompiled to see a new value.
	 */
	public static final String VERSION = "v18";
	public static final String VERSIONs = "v17";
	// SSO
	public static final String SSO_REDIRECT_URL = "/mobile_sso_redirect?redirect=";

	/**
	 * This entry and the next have the same path and query but different hosts: this one passes a
	 * second host through UrlProvider.host, and the next one starts from GROUPS_BASE_URL.
	 */
	public static final String SSO_CONFIG_URL = UrlProvider.host("https://www.hub-two.example") + "/mobile_ws/" + VERSION
			+ "/mobile_apps?app_code=yale";

	public static final String SSO_CONFIG_URL_GROUPMENT = GROUPS_BASE_URL
			+ "/mobile_ws/" + VERSION + "/mobile_apps?app_code=yale";

	/**
	 * The single %s is the search text, and String.format inserts it unencoded, so text with
	 * spaces or '&' must be encoded before it is passed in.
	 */
	public static final String SSO_CONFIG_URL_SEARCH = GROUPS_BASE_URL
			+ "/mobile_ws/" + VERSION + "/mobile_apps?search=%s&app_code=yale";

	/**
	 * This is the search template again, built on the second host instead of GROUPS_BASE_URL.
	 */
	public static final String SSO_CONFIG_URL_SEARCH_CG = UrlProvider.host("https://www.hub-two.example")
			+ "/mobile_ws/" + VERSION + "/mobile_apps?search=%s&app_code=yale";

	/**
	 * This template has no %s and no app_code. It selects by school_code and app_id instead, so it
	 * is used as it stands.
	 */
	public static final String VINO_SSO_CONFIG_URL = UrlProvider.host("http://www.hub-three.example")
			+ "/mobile_ws/" + VERSION
			+ "/mobile_apps?school_code=itc&app_id=2";

	/**
	 * The QR code value fills the one %s. The next constant is the same template on
	 * GROUPS_BASE_URL.
	 */
	public static final String QRCODE_APP_LIST = UrlProvider.host("https://www.hub-two.example")
			+ "/mobile_ws/" + VERSION + "/mobile_apps?app_code=yale&qrcode=%s";

	public static final String QRCODE_APP_LIST_GROUPMENT = GROUPS_BASE_URL
			+ "/mobile_ws/" + VERSION
			+ "/mobile_apps?app_code=yale&qrcode=%s";
	// WEBVIEW LOGIN
	public static final String LOGIN_URL = "/student_login.aspx?&mobile=1&api=1&deviceToken=%s&app_version=4.7.7&app_device="
			+ Build.MODEL;
	/**
	 * This string has no leading slash and no '?', so it is a name-value parameter string rather
	 * than a path. The email and then the password fill its two markers.
	 */
	public static final String LOGIN_PARAMS = "email=%s&password=%s";
	public static final String RESET_PASSWORD_URL = "/password?api=1&update=1&email=%s";
	public static final String OTP_CHECK = "/mobile_check_otp?token=%s&otp=%s";
	// CHATS
	public static final String CHATS_URL = "/mobile_chats?range=%s&limit=20";
	/**
	 * The three markers are filled in order. For example, with "5", "7", "0" this becomes
	 * "/mobile_chat?cid=5&sid=7&range=0".
	 */
	public static final String CHATS_DETAIL_URL = "/mobile_chat?cid=%s&sid=%s&range=%s";
	public static final String CHATS_POST_MESSAGE_URL = "/mobile_chat_post?cid=%s&content=%s&chat_type=%s";
	/**
	 * This polls the same endpoint as CHATS_DETAIL_URL but uses last_id instead of range. Its four
	 * values go in the order cid, last_id, typing, sid.
	 */
	public static final String CHATS_LATEST_MESSAGE_URL = "/mobile_chat?cid=%s&last_id=%s&typing=%s&sid=%s";
	public static final String CHATS_STATUS_URL = "/mobile_chat_status2?cid=%s&status=%s";
	public static final String EMAIL_CONFIRMATION = "/mobile_login_email?email=%s&deviceToken=%s&app_id=%s&device=android&appVersion=4.7.7";
	/**
	 * This is the CHATS_POST_MESSAGE_URL query with a fourth marker added at the end, so a caller
	 * reusing the post arguments has to append the message id last.
	 */
	public static final String CHATS_EDIT_POST_MESSAGE_URL = "/mobile_chat_post?cid=%s&content=%s&chat_type=%s&exising_message_id=%s";
	public static final String CHATS_ARCHIVE_URL = "/mobile_chat_update?task=%s&chat_id=%s";
	/**
	 * This string starts with the "/mobile_ws/v18/" prefix itself, unlike its neighbours. The
	 * result is "/mobile_ws/v18/mobile_chat_update?task=rename&chat_id=%s&name=%s", with the chat
	 * id first and the new name second.
	 */
	public static final String CHATS_RENAME_CHAT = MOBILE_WS + VERSION + "/" + "mobile_chat_update?task=rename&chat_id=%s&name=%s";
	public static final String CHATS_NOTIFICATION_ON_OFF_URL = "/mobile_chat_update_participant?task=%s&chat_id=%s&student_id=%s";
	public static final String CHATS_BLOCK_URL = "/mobile_report?type=%s&type_id=%s";
	public static final String CHATS_IMAGE_UPLOAD = "/mobile_chat_upload";
	public static final String CHATS_DELETE_MESSAGE = "/mobile_message_delete?id=%s";
	// EMAIL
	public static final String POST_INBOX_COMMENTS_URL = "/mobile_comment_post.aspx?to_uid=%s&comment=%s&tag_ids=&type=email";
	public static final String INBOX_URL = "/mobile_inbox";
	public static final String INBOX_COMMENTS_URL = "/mobile_comments.aspx?uid=%s";
	public static final String INBOX_CLUB_URL = "/mobile_inbox?club_id=%s";
	// HOME
	public static final String FEED_URL = "/mobile_home?feed_type=%s&range=%s&limit=10&feed_type_id=%s";
	public static final String FEED_TOP_URL = "/mobile_feed_top";
	// NOTIFICATIONS
	public static final String NOTIFICATIONS_URL = "/mobile_notifications?limit=20&range=%s";
	public static final String NOTIFICATIONS_DELETE_URL = "/mobile_notification_delete?id=%s";
	// SEARCH
	public static final String PROFILE_URL = "/mobile_profile?view=myprofile";
	public static final String SIDE_MENU_URL = "/mobile_menu?lat=%s&lon=%s";
	public static final String PEOPLE_URL = "/mobile_people?range=%s&limit=20&order1=%s";
	public static final String PEOPLE_SEARCH_URL = "/mobile_search?search=%s";
	public static final String EVENTS_SEARCH_URL = "/mobile_events?search=%s&view=%s";
	public static final String EVENTS_DETAIL_URL = "/mobile_events?view=detail&id=%s";
	public static final String EVENTS_ATTENDEES_URL = "/mobile_event_attendees?range=%s&view=%s&event_id=%s&search=%s";
	public static final String EVENTS_ATTENDEES_SEARCH_TOP_URL = "/mobile_event_attendees?event_id=%s&search=%s";
	/**
	 * This ends in "checkin=" with no marker, so the check-in value is concatenated on, not
	 * formatted in.
	 */
	public static final String EVENTS_ATTENDEES_CHEKIN_URL = "/mobile_event_checkin?checkin=";
	public static final String EVENTS_SPEAKERS_URL = "/mobile_speakers?event_id=%s";
	public static final String EVENTS_RSVP_URL = "/mobile_rsvp?event_id=%s&status=%s";
	public static final String EVENTS_DRESSCODE_URL = "/mobile_event_details?id=%s";
	public static final String EVENTS_CANCEL_SINGLE_TICKET_URL = "/mobile_cancel_registration.aspx?action=one_ticket&event_id=%s&uid=%s";
	/**
	 * This has no marker; the event id is appended directly after "event_id=".
	 */
	public static final String EVENTS_CANCEL_ALL_TICKETS_URL ="mobile_cancel_registration.aspx?action=all_tickets&event_id=";
	
	// GROUPS
	public static final String GROUP_DETAIL_URL = "/mobile_group_detail?id=%s";
	public static final String GROUP_MEMBER_URL = "/mobile_members?club_id=%s";
	public static final String GROUP_OFFICER_URL = "/mobile_group_officers?id=%s";
	public static final String GROUP_LIST_URL = "/mobile_groups?range=%s&view=%s&version=2";
	public static final String GROUP_SEARCH_URL = "/mobile_groups?search=%s&version=2";
	public static final String GROUP_JOIN_URL = "/mobile_groups?join=1&version=2";
	public static final String GOING_EVENTS_LIST_URL = "/mobile_events?view=myschedule&range=%s&date=%s";
	public static final String MYGROUP_EVENTS_LIST_URL = "/mobile_events?view=mygroups&range=%s&date=%s";
	public static final String POPULAR_EVENTS_LIST_URL = "/mobile_events?view=pastevents&range=%s&date=%s";
	public static final String FILTER_EVENTS_LIST_URL = "/mobile_events?view=filter&range=%s&date=%s";
	/**
	 * Four markers, in the order range, date, view, type_id. The shorter view-specific templates
	 * above fix view and take only range and date.
	 */
	public static final String ALL_EVENTS_LIST_URL = "/mobile_events?range=%s&date=%s&view=%s&type_id=%s";
	public static final String ALL_AGENDA_EVENTS_LIST_URL = "/mobile_events?view=agenda&ids=%s&range=%s&date=%s";
	public static final String FILTER_MENU_EVENTS_LIST_URL = "/mobile_events?view=track&range=%s&type_id=%s";
	// ANALYTICS
	public static final String TRACKING_URL = "/mobile_track?code=%s&name=%s";
	// POLL
	public static final String POLL_URL = "/mobile_poll?id=%s";
	public static final String POLL_ANSWER_URL = "/mobile_poll_post?id=%s&answer_id=%s";
	public static final String POLL_RESULTS_URL = "/mobile_poll_result?id=%s";
	// FEED
	public static final String FEED_POST_NEW_COMMENT_URL = "/mobile_comment_post?to_uid=%s&comment=%s&tag_ids=%s&type=%s";
	public static final String FEED_POST_COMMENT_URL = "/mobile_ajax_comments?to_uid=%s&comment=%s&tag_ids=%s";
	public static final String FEED_NEW_COMMENTS_URL = "/mobile_comments?uid=%s";
	public static final String FEED_COMMENTS_URL = "/mobile_feed_comments?uid=%s";
	public static final String FEED_COMMENTS_LIKES_UNLIKE_URL = "/mobile_comment_like?id=%s&like=%s";
	public static final String FEED_USER_COMMENTS_LIKES_URL = "/mobile_comment_like?id=%s&type=%s";
	public static final String FEED_USER_LIKES_URL = "/mobile_feed_likes?id=%s&type=%s";
	public static final String FEED_POST_NUMBER_OF_VIEWS_URL = "/mobile_feed_view?id=%s";
	public static final String FEED_POST_VIEWERS_URL = "/mobile_feed_views?id=%s";
	public static final String FEED_POST_PRIVACY_URL = "/mobile_feed_privacy?privacy_level=%s";
	/**
	 * Five markers, in the order content, privacy_level, privacy_ids, video_id, photo_id.
	 * notification is fixed at 0, and the remaining parameters are sent empty.
	 */
	public static final String FEED_POST_VIDEO_STATUS_URL = "/mobile_feed_post?content=%s&privacy_level=%s&privacy_ids=%s&notification=0&video_id=%s&photo_id=%s&photo_tag_id=&notify=&send_date_time=&tag_ids=";
	public static final String FEED_EDIT_COMMENT_URL = "/mobile_comment_post?to_uid=%s&comment=%s&tag_ids=%s&type=feed&existing_id=%s";
	// PHOTOS FEED
	public static final String PHOTOS_FEED_URL = "/mobile_photos_feed?range=%s&limit=50";
	public static final String FEED_NOTI_SETTINGS_URL = "/mobile_notification_settings";
	public static final String FEED_SAVE_NOTI_SETTINGS_URL = "/mobile_notification_settings?task=save&active_ids=%s&inactive_ids=%s";
	/**
	 * Six markers, in the order content, privacy_level, privacy_ids, photo_id, photo_tag_id,
	 * tag_ids, with notification fixed at 1.
	 */
	public static final String FEED_POST_URL = "/mobile_feed_post?content=%s&privacy_level=%s&privacy_ids=%s&notification=1&photo_id=%s&photo_tag_id=%s&tag_ids=%s";
	public static final String FEED_PRIVACY_URL = "/mobile_feed_privacy";
	/**
	 * The two literals join into one template with the same six markers as FEED_POST_URL plus
	 * send_date as a seventh, last marker.
	 */
	public static final String SCHEDULE_FEED_POST_URL = "/mobile_feed_post?content=%s&privacy_level="
			+ "%s&privacy_ids=%s&notification=1&photo_id=%s&photo_tag_id=%s&tag_ids=%s&send_date=%s";
	public static final String DELETE_FEED_URL = "/mobile_feed_delete?id=%s";
	/**
	 * These two differ only in the fixed type, feed or photo. Each takes the uid and then the like
	 * value.
	 */
	public static final String FEED_LIKE_URL = "/update_likes?uid=%s&like=%s&type=feed";
	public static final String PHOTOS_FEED_LIKE_URL = "/update_likes?uid=%s&like=%s&type=photo";
	public static final String PHOTOS_FEED_REPORT_PHOTO_URL = "/mobile_report?type=photo&type_id=%s&text=%s";

	public static final String HASH_TAG_URL = "/mobile_home?tag_id=%s";
	public static final String SIDE_CUSTOM_MENU_URL = "/mobile_list_items?menu_id=%s&range=%s";
	public static final String SIDE_CUSTOM_MENU_SEARCH_URL = "/mobile_list_items?menu_id=%s&range=%s&search=%s";

	public static final String FEED_DELETE_COMMENT_URL = "/mobile_feed_comment_delete?id=%s";
	public static final String NOTIFICATION_FEED_URL = "/mobile_home?post_id=%s";
	// REPORT ERROR
	public static final String REPORT_ERROR_URL = UrlProvider.host("https://www.hub-two.example")
			+ MOBILE_WS + VERSION + "/" + "mobile_support?student_id=";
	public static final String REPORT_FEED_URL = "/mobile_report?type=%s&type_id=%s&text=%s";
	// PROFILE
	public static final String PEOPLE_PROFILE_DETAIL = "/mobile_profile?view=studentprofile&id=%s";
	public static final String PEOPLE_PROFILE_RESUME_ACADEMIC = "/mobile_resume_academic?student_id=%s";
	public static final String PEOPLE_PROFILE_RESUME_WORK = "/mobile_resume_work?student_id=%s";
	public static final String PEOPLE_PROFILE_GROUPS = "/mobile_groups?student_id=%s&version=2";
	/**
	 * The range is fixed at 0 and the limit at 15, so only the first page is ever requested.
	 * order1 comes first and the nationality id second; the next constant has the same shape with
	 * language_id.
	 */
	public static final String PEOPLE_PROFILE_NATIONALITY = "/mobile_people.aspx?range=0&limit=15&order1=%s&nationality_id=%s";
	public static final String PEOPLE_PROFILE_LANGS = "/mobile_people.aspx?range=0&limit=15&order1=%s&language_id=%s";
	/**
	 * Four markers, in the order range, student_id, club_id, view. The group variant below drops
	 * student_id and adds date last.
	 */
	public static final String PEOPLE_PROFILE_EVENTS = "/mobile_events?range=%s&student_id=%s&club_id=%s&view=%s";
	public static final String PEOPLE_GROUP_EVENTS = "/mobile_events?range=%s&club_id=%s&view=%s&date=%s";
	// BOOKMARKS
	public static final String BOOKMARK_URL = "/mobile_bookmark?type=%s&id=%s";
	public static final String UNBOOKMARK_URL = "/mobile_bookmark?type=%s&id=%s&&like=0";
	public static final String MY_SCHEDULE = "/mobile_bookmark.aspx?type=myschedule&id=%s&like=0";
	// MOBILE ADMIN
	public static final String ADMIN_MENU_URL = "/mobile_menu?mode=design";
	/**
	 * The menu item id comes before the new icon value. EDIT_SIDE_MENU_NAME below reverses this,
	 * taking the value first and the id second.
	 */
	public static final String ADMIN_UPDATE_MENU_ICON = "/mobile_menu_update?task=editicon&id=%s&value=%s";
	public static final String ADMIN_ICON_GRID_MENU_URL = "/mobile_menu_icons?folder=%s";
	public static final String CATEGORIES_SIDE_MENU = "/mobile_menu_icons?view=categories";
	public static final String DEACTIVATE_SIDE_MENU_STATUS = "/mobile_menu_update?task=deactivate&id=%s";
	public static final String ACTIVATE_SIDE_MENU_STATUS = "/mobile_menu_update?task=activate&id=%s";
	public static final String DELETE_SIDE_MENU = "/mobile_menu_update?task=delete&id=%s";
	public static final String EDIT_SIDE_MENU_NAME = "/mobile_menu_update?task=editname&value=%s&id=%s";
	public static final String GREY_SIDE_MENU = "/mobile_menu_update?task=grey&id=%s";
	public static final String WHITE_SIDE_MENU = "/mobile_menu_update?task=white&id=%s";
	public static final String MOVE_DOWN_SIDE_MENU = "/mobile_menu_update?task=movedown&id=%s";
	public static final String MOVE_UP_SIDE_MENU = "/mobile_menu_update?task=moveup&id=%s";
	public static final String MOBILE_SIDE_MENU_CLOSE = "/mobile_menu?task=closesubbutton&id=%s";
	public static final String MOBILE_SIDE_MENU_OPEN = "/mobile_menu?task=opensubbutton&id=%s";
	public static final String ADMIN_DETAIL_URL = "/mobile_administration";
	/**
	 * Two markers: the cache name and then its update time.
	 */
	public static final String MOBILE_CACHE_STATUS = "/mobile_cache?name=%s&updated_on=%s";
	public static final String APP_CHANGE_COLOR = "/mobile_admin.aspx?task=color&value=%s";
	public static final String ABOUT_URL = "/mobile_demo";
	public static final String ABOUT_DETAIL_URL = "/mobile_demo?view=demo";
	public static final String STUDENT_BADGES_URL = "/mobile_badges?student_id=%s";
	public static final String DEMO_REQUEST_URL = "/mobile_demo_request?name=%s&email=%s&phone=%s";
	// APP BUILDER
	public static final String APP_BUILDER_LINK = "/mobile_send_link.aspx";
	public static final String MOBILE_EVENT_FILTER = "/mobile_event_filter?group_ids=%s";
	// ADD PARTICIPANTS
	public static final String ADD_PARTICIPANTS_URL = "/mobile_chat_add_participant?json=%s&participant_ids=%s&type=%s&chat_id=%s";
	public static final String SEND_UPDATE_APP_LINK = "/mobile_invite_participants.aspx?json=%s";
	// SEND INVITE LINK FOR UPDATE APP
	public static final String SEND_INVITE = "/mobile_send_link?type=updatelink&id=%s";
	
	/**
	 * This already carries "/mobile_ws/v18/" but no host, and it does not follow VERSION.
	 */
	public static final String ADD_PARTICIPANTS_TO_EXISTING_CHAT_URL = "/mobile_ws/v18/mobile_chat_add_participants?chat_id=%s&participant_ids=%s";

	// RSVP AT THE DOOR

	public static final String GET_TICKETS_URL = "/mobile_list_tickets.aspx?event_id=%s";
	public static final String RSVP_TOGGLE_URL = "/mobile_rsvp_at_the_door?event_id=%s";
	/**
	 * The first marker sits straight after '?', so it takes a whole query fragment of name=value
	 * pairs rather than a single value. The event id, student id and swipe id follow.
	 */
	public static final String GET_TICKETS_RSVP_URL = "/mobile_rsvp.aspx?%s&event_id=%s&student_id=%s&swipe_id=%s";

	public static final String SYNC_QRCODE = "/mobile_sync_qrcode.aspx?qrcode=%s&student_id=%s";

	// HIDDEN

	public static final String LOGOUT_URL = "/logout?api=1&email=logout";
	public static final String MOBILE_ADMIN = "/mobile_admin";
	public final static String MOBILE_NETWORKS = "/mobile_networks";

	// LINKEDIN ////

	public static final String SOCIAL_MOBILE_SAVE = "/mobile_save_social.aspx?type=%s&userid=%s&token=%s&secretkey=%s";

	public static final String SOCIAL_MOBILE = "/mobile_social.aspx?type=%s";
	/**
	 * Six markers, in the order type-specific userid, token, secretkey, user_name, email, status.
	 * The type is fixed in the template.
	 */
	public static final String LOGIN_LINKDIN_URL = "/mobile_social_login?type=linkedin&userid=%s&token=%s&secretkey=%s&user_name=%s&email=%s&status=%s";

	// DEACTIVATE QR CODE
	// /mobile_deactivate_qrcode.aspx?qrcode=@qrcode&student_id=@student_id&deactivate=1
	public static final String DEACTIVATE_QRCODE = "/mobile_deactivate_qrcode.aspx?qrcode=%s&student_id=%s&deactivate=1";

	public static final String FETCH_STUDENT_TYPE = "/mobile_lookup.aspx?action=edit&lookup_name=student_type";
	public static final String FETCH_YEAR_OF_GRAD = "/mobile_lookup.aspx?action=edit&lookup_name=year_of_graduation";

	public static final String GROUP_ADD_MEMBER_OFFICER_URL = "/mobile_add_member?gid=%s&sid=%s&officer=%s";
	/**
	 * These four absolute templates step through group creation from step 1 to step 4. Step 1
	 * takes no value, and steps 2 to 4 each take one.
	 */
	public static final String GROUP_TEMPLATES_URL = GROUPS_BASE_URL
			+ "/mobile_ws/v18/mobile_create_group?step=1";
	public static final String GROUP_TEMPLATE_URL = GROUPS_BASE_URL
			+ "/mobile_ws/v18/mobile_create_group?step=2&value=%s";
	public static final String GROUP_NAME_URL = GROUPS_BASE_URL
			+ "/mobile_ws/v18/mobile_create_group?step=3&value=%s";
	public static final String GROUP_PRIVACY_URL = GROUPS_BASE_URL
			+ "/mobile_ws/v18/mobile_create_group?step=4&value=%s";

	// STEP RETRY URLS
	public static final String GROUP_STEP_ZERO = "/mobile_ws/v18/mobile_new_group?step=0";

	public static final String GROUP_STEP_ONE = "/mobile_ws/" + VERSION
			+ "/mobile_new_group?step=1&value=%s";

	public static final String GROUP_STEP_TWO = "/mobile_ws/" + VERSION
			+ "/mobile_new_group?step=2&value=%s";

	public static final String GROUP_STEP_THREE = "/mobile_ws/" + VERSION
			+ "/mobile_new_group?step=3&value=%s";

	/**
	 * These are the same step 0 to 3 paths as the retry constants, already joined to
	 * GROUPS_BASE_URL and with "v18" fixed.
	 */
	public static final String CREATE_GROUP_STEP_ZERO = GROUPS_BASE_URL
			+ "/mobile_ws/v18/mobile_new_group?step=0";
	public static final String CREATE_GROUP_STEP_ONE = GROUPS_BASE_URL
			+ "/mobile_ws/v18/mobile_new_group?step=1&value=%s";
	public static final String CREATE_GROUP_STEP_TWO = GROUPS_BASE_URL
			+ "/mobile_ws/v18/mobile_new_group?step=2&value=%s";
	public static final String CREATE_GROUP_STEP_THREE = GROUPS_BASE_URL
			+ "/mobile_ws/v18/mobile_new_group?step=3&value=%s";

	// SIDE MENU
	public static final String SIDE_MENU_WITH_NO_LOCATION_URL = "/mobile_menu";

	public static final String SAVE_USERLOCATION_MOBILE = "/mobile_loc?lat=%s&lon=%s";
	// PEOPLE STARRED AND MOST ACTIVE PROPERTIES
	public static final String PEOPLE_VIEW_STARRED = "starred";
	public static final String PEOPLE_VIEW_MOST_ACTIVE = "mostactive";
	// PEOPLE MAPS
	public static final String PEOPLE_MAPS_URL = "/mobile_google_maps";
	// TRANSLTAIONS URL
	public final static String TRANSLATION_URL = UrlProvider.host("https://www.hub-two.example")
			+ "/mobile_ws/v18/mobile_get_dict?lang=";
	public final static String ACCEPTPROFILE = "/mobile_accept_connection.aspx?api=1&update=2&connectStudentId=%s";
	public final static String CONNECTTOPROFILE = "/mobile_connect.aspx?api=1&student_id=%s";
	public final static String DISCONNECTPROFILE = "/mobile_connect.aspx?api=1&student_id=%s&disconnect=1";
	// EVENT ATTENDEES REGISTRATION OPTIONS URL
	public static final String EVENTS_ATTENDEES_REGISTRATION_OPTIONS_URL = "/mobile_ws/v18/mobile_list_tickets?event_id=%s";

	// EVENT SWIPE SCANNER DETAILS URL
	public static final String EVENTS_SWIPE_DETAIL_URL = "/mobile_swiping?event_id=";

	// ADD NEW USER URL
	public static final String ADD_NEW_USER = "/mobile_add_user.aspx?event_id=%s&first_name=%s&last_name=%s&email=%s&account_type=%s&yog=%s&swipe_id=%s&qrcode=%s&company_name=%s&bio=%s";
	// EDIT USER URL
	public static final String UPDATE_USER = "/mobile_update_user?event_id=%s&first_name=%s&last_name=%s&email=%s&account_type=%s&yog=%s&swipe_id=%s&qrcode=%s&company_name=%s&bio=%s&id=%s";
	// MAKE ADMIN USER URL
	public static final String MAKE_ADMIN = "/mobile_user_make_admin.aspx?admin=1&id=%s";
	// ADD USER OPTIONS
	public static final String ADD_USER_OPTION_ACCOUNT_TYPE_URL = "/mobile_lookup.aspx?action=edit&lookup_name=student_type";
	public static final String ADD_USER_OPTION_YOG_URL = "/mobile_lookup.aspx?action=edit&lookup_name=year_of_graduation";
	// EDIT SAVE URL
	public static final String ADD_USER_SAVE_URL = "/mobile_add_user.aspx?event_id=%s&first_name=%s&last_name=%s&email=%s&account_type=%s&yog=%s&swipe_id=%s&qrcode=%s";
	// DEACTIVATE USER URL
	public static final String DEACTIVATE_USER = "/mobile_user_delete?id=%s";

	/**
	 * The cash and card templates take the same two values, the student id and then the amount,
	 * and differ only in path.
	 */
	public static final String ADD_MONEY_VIA_CASH_URL = "/mobile_add_money.aspx?student_id=%s&amount=%s";

	public static final String ADD_MONEY_VIA_CC_URL = "/mobile_credit_card.aspx?student_id=%s&amount=%s";

	/**
	 * These three end in "student_id=" and take the id by concatenation.
	 */
	public static final String GET_QRCODE_URL = "/mobile_qrcode.aspx?student_id=";

	public static final String QR_CODE_IMAGE_URL = "/mobile_qrcode?student_id=";

	public static final String GET_QRCODE_LIST_URL = "/mobile_qrcode.aspx?view=details&student_id=";
	// SWITCH APPS
	public static final String SWITCH_APP = "/mobile_apps?app_code=yale&school=%s";
	public static final String PURCHASE_HISTORY_URL = "/mobile_qrcode?view=details";

	/**
	 * Unlike the other app-list templates, app_code is a marker here. The order is app code,
	 * school, search text.
	 */
	public static final String MOBILE_APP_SEARCH = "/mobile_apps?app_code=%s&school=%s&search=%s";

	// FLOOR MAP
	public static final String FLOOR_MAP = "/mobile_maps.aspx";
	// MAPS URL
	public static final String MAPS_URL = "/mobile_maps";

	// GROUPMENT
	public static final String GROUPMENT_MYAPPS = "/mobile_apps?view=myapps&app_code=yale";

	public static final String MY_SWITCH_APPS = "/mobile_apps?view=myapps&app_code=yale&dropdown=1";

	// EVENT REMINDERS
	public static final String EVENT_REMINDER_URL = "/mobile_bookmark?type=myschedule&id=%s&minutes=%s";
	// EVENT FILTERS
	public static final String EVENT_GROUP_FILTER = "/mobile_event_filter";
	// EMAIL PREVIEW

	public static final String EMAIL_PREVIEW = "/student_email_preview.aspx?mobile=1&email_uid=%s&member_uid=%s";

	public static final String EVENT_ATTENDEES_SEARCH_URL = "/mobile_search.aspx?event_id=%s&search=%s";

	// SAVE LOCATION SETTINGS
	// FOR MOBILE NOTIFICAITONS

	public static final String SAVE_LOCATION_SETTINGS = "/mobile_location_settings.aspx?id=%s&location_more=%s&duration=%s&change_notif=%s&task=save";
	public static final String LOCATION_SETTINGS = "/mobile_location_settings.aspx?id=%s";

	/**
	 * One marker, the star count.
	 */
	public static final String RATING_STAR = "/mobile_rate?stars=%s";

	/**
	 * The private constructor stops instances from being made, so the fields are only reached
	 * statically.
	 */
	private UrlConstants() {}

}
