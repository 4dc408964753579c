/*
 * Talks to the web service for feed posts, comments, likes, polls, reports, privacy filters,
 * custom lists and photo or video uploads, and hands the results back through reflection. Most
 * public methods build a URL with UrlProvider, run it in an anonymous CommonAsyncTask, parse the
 * reply in onPostExecute into a public field with Gson or org.json, and then call invoke().
 * invoke() calls the method named at construction on mContext, passing this controller. Feed and
 * custom-list listings cache replies in AppDatabase under the unencoded URL and ask /mobile_cache
 * whether that copy is stale. Uploads re-encode images as JPEG and POST multipart bodies through
 * HttpURLConnection.
 */
package com.cytalin.campusgroupsapp.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.interfaces.statusUpdate;
import com.cytalin.campusgroupsapp.model.CommentsData;
import com.cytalin.campusgroupsapp.model.CustomList;
import com.cytalin.campusgroupsapp.model.FeedDetail;
import com.cytalin.campusgroupsapp.model.FeedTopDataItem;
import com.cytalin.campusgroupsapp.model.FiltersData;
import com.cytalin.campusgroupsapp.model.NotificationSettings;
import com.cytalin.campusgroupsapp.model.PhotoUploadResponse;
import com.cytalin.campusgroupsapp.model.PhotosFeed;
import com.cytalin.campusgroupsapp.model.PollAnswerModel;
import com.cytalin.campusgroupsapp.model.PollResultModel;
import com.cytalin.campusgroupsapp.model.PrivacyLevelData;
import com.cytalin.campusgroupsapp.model.UserLikes;
import com.cytalin.campusgroupsapp.model.VideoPlaceholderUploadResponse;
import com.cytalin.campusgroupsapp.model.VideoUploadResponse;
import com.cytalin.campusgroupsapp.services.CommonAsyncTask;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.BitmapUtility;
import com.cytalin.campusgroupsapp.utils.CGLog;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A caller creates a controller with a callback method name, calls a public method, and in the
 * callback reads the matching public result field from the controller it receives. The result
 * fields and the url, dbUrl, WSUrl and lastUpdateTime scratch fields belong to the instance, so a
 * second call on the same instance overwrites what the first one left there.
 */
public class FeedsController {

    /**
     * Serves as the Toast and AppDatabase context and as the object invoke() reflects on.
     * postNewStatus also casts it to statusUpdate, so a context used there has to implement that
     * interface.
     */
    private Context mContext;
    /**
     * Holds the result of the feed listing calls. It is null when the reply or cached JSON is not
     * a non-empty array whose first element parses, or when the server reports a fresh cache but
     * nothing is stored for the URL.
     */
    public FeedDetail mFeedDetail;
    public CommentsData mCommentsData;
    public CustomList mCustomList;
    public List<FeedTopDataItem> feedTopDataItemList;
    public PollAnswerModel mPollAnswerList;
    public PollResultModel mPollResultModel;
    /**
     * Name of the callback that invoke() looks up on mContext. It must resolve to a public method
     * that takes a single Object parameter.
     */
    private String mMethodname;
    /**
     * Format used by parseCommentsResponse. A bare reply such as [{...},{...}] becomes
     * {"comments":[{...},{...}]}, so Gson can map the whole reply onto CommentsData as one object.
     */
    private String commentsWrapperObject = "{\"comments\":%s}";
    /**
     * Set from the "success" flag of postComment and postFeedComment replies before their callback
     * runs.
     */
    public boolean isCommentedSuccessfully;
    public boolean isLikedSuccessfully;
    /**
     * Id returned by a successful postComment or postFeedComment. The three-argument updateComment
     * sends it as existing_id, and a failed post leaves the earlier id in place.
     */
    public String mCommentId;
    /**
     * Set from the "success" flag of a deleteComment reply.
     */
    public boolean isCommentDeletedSuccessfully;
    public PrivacyLevelData mPrivacyFilters;
    /**
     * tagIds, status, the two privacy fields and the three share flags are stashed by the image
     * upload methods so that uploadStatus can build the post after the photo reply arrives.
     * postNewStatus also writes shareOnFacebook.
     */
    private String tagIds = "";
    private String status;
    private String selectedPrivacyLevel;
    private String selectedPrivacyLevelIds;
    boolean shareOnFacebook;
    boolean shareOnInstagram;
    boolean shareOnTwitter;
    public List<PhotosFeed> photosFeedList;
    public NotificationSettings mNotificationSettings;

    /**
     * Set from the "success" flag of either postNewStatus variant. A reply without that key throws
     * before the field is written, which leaves the previous value.
     */
    public boolean isPostedSuccessfully;
    public boolean isVideoFeedPosted;

    public FiltersData mFiltersData;
    public List<UserLikes> userLikesList;
    public List<UserLikes> viewersList;

    /**
     * Last parsed photo upload reply. uploadStatus takes its file_id as photo_id, and both
     * postNewStatus variants read its file_path on success, so the value carries over between
     * calls on the same instance.
     */
    public PhotoUploadResponse mPhotoUploadResponse;
    public VideoUploadResponse videoUploadResponse;
    public VideoPlaceholderUploadResponse videoPlaceholderUploadResponse;

    /**
     * Scratch values for the cached-listing calls. url ends up percent-encoded, dbUrl holds the
     * plain URL used as the database key, WSUrl is the /mobile_cache request and lastUpdateTime is
     * the stored update time. Several other methods also reuse url for their own request.
     */
    private String url = "";
    private String WSUrl = "";
    private AppDatabase appDatabase;
    private String dbUrl = "";
    private String lastUpdateTime = "";

    /**
     * Only stores its arguments; no request is made until a public method is called.
     */
    public FeedsController(Context mContext, String methodName) {
        this.mContext = mContext;
        mMethodname = methodName;
    }

    /**
     * Uses the server's cache check. dbUrl (the plain feed URL) is the local cache key. The same
     * URL is percent-encoded and sent as the "name" of a /mobile_cache request, together with the
     * stored update time. When type is "feed" and typeId is empty, url is not rebuilt and keeps
     * whatever value it already had.
     */
    public void getFeedsUpdatedStatus(String type, int range, String typeId, boolean fromheader, boolean isOnline, String cacheType) {
        // A fresh AppDatabase is kept in the field because the async callback below reads it after
        // this method has returned.
        appDatabase = new AppDatabase(mContext);
        try {
            if (type.equalsIgnoreCase("feed")) {
                if (!typeId.equalsIgnoreCase("")) {
                    url = UrlProvider.getInstance().buildWebServiceUrl(mContext,
                            String.format("/mobile_home?post_id=%s", typeId));
                    // Once the single-post URL is built, the notification home URL, notification
                    // type and notification flag stored in preferences are reset.
                    AppSharedPreferences.getInstance(mContext).setNotificationHomeUrl("");
                    AppSharedPreferences.getInstance(mContext).setNotificationType("");
                    AppSharedPreferences.getInstance(mContext).setNotification(false);
                }
            } else {
                // fromheader switches from the feed_type/feed_type_id query to a tag query that
                // passes typeId as tag_id. Both forms ask for ten items at the given range.
                if (fromheader == false) {
                    url = UrlProvider.getInstance().buildWebServiceUrl(mContext,
                            String.format("/mobile_home?feed_type=%s&range=%s&limit=10&feed_type_id=%s", type, range, typeId));
                } else {
                    url = UrlProvider.getInstance().buildWebServiceUrl(mContext,
                            String.format("/mobile_home?tag_id=%s&range=%s&limit=10", typeId, range));
                }
            }
            // URLEncoder turns ?, = and & into %3F, %3D and %26. A URL like
            // .../mobile_home?feed_type=x&range=0 therefore travels as one name value instead of
            // splitting into extra parameters of the /mobile_cache request.
            dbUrl = url;
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            // The stored update time is looked up by the plain URL and sent as updated_on for the
            // server to compare against.
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext,
                    String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            // URLEncoder already turns spaces in the name into +, so this only rewrites literal
            // spaces that come from the unencoded parts, such as lastUpdateTime or the base URL.
            WSUrl = WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The key is copied into a final local so the callback uses this call's key, even if a
        // later call on the same instance rewrites the dbUrl field before the reply arrives.
        final String dbUrl = this.dbUrl;
        // isOnline=true asks the server whether the stored copy is stale. isOnline=false never
        // goes to the network and serves only what is already in the database.
        if (isOnline) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // A null reply ends here without invoke(), so the callback is not called at
                    // all.
                    if (s != null
                            ) {

                        try {
                            // JSONTokener.nextValue reports the top-level type. Only an object can
                            // be the cache marker; an array or any other value is treated as fresh
                            // feed data.
                            if (new JSONTokener(s).nextValue() instanceof JSONObject) {
                                JSONObject object = new JSONObject(s);
                                // a "cache" reply means the stored copy is still current
                                if (object.has("cache")) {
                                    // With a fresh-cache answer the stored copy is served. If no
                                    // copy exists, mFeedDetail is set to null and the callback
                                    // still runs.
                                    int databaseCount = appDatabase.getRowCount(dbUrl);
                                    Log.e("feeds Count", "" + databaseCount);
                                    if (databaseCount != 0) {
                                        try {
                                            String json = appDatabase.getJson(dbUrl);
                                            mFeedDetail = parseFeedDetailResponse(json);
                                            if (mFeedDetail != null)
                                                AppSharedPreferences.getInstance(mContext).showPostIcon(mFeedDetail.showPostIcon);
                                            Log.e("DBCALLED<>", "Query yes");
                                            invoke();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            mFeedDetail = null;
                                            invoke();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // A range of 0 clears the whole cacheType group before the
                                    // reply is stored, while other ranges, e.g. 10, append to the
                                    // group. Storing happens before parsing, so a reply that fails
                                    // to parse is still cached.
                                    if (range == 0)
                                        appDatabase.deleteValues(cacheType);
                                    appDatabase.insertJsonInStringDatabase(s, dbUrl, cacheType);
                                    // showPostIcon is updated only when parsing produced a
                                    // FeedDetail; a null result keeps the preference as it was.
                                    mFeedDetail = parseFeedDetailResponse(s);
                                    if (mFeedDetail != null)
                                        AppSharedPreferences.getInstance(mContext).showPostIcon(mFeedDetail.showPostIcon);
                                    invoke();
                                }
                            } else {
                                // Applies the same storage and parse steps as a non-cache object
                                // reply, here to an array or any other top-level value.
                                if (range == 0)
                                    appDatabase.deleteValues(cacheType);
                                appDatabase.insertJsonInStringDatabase(s, dbUrl, cacheType);
                                mFeedDetail = parseFeedDetailResponse(s);
                                if (mFeedDetail != null)
                                    AppSharedPreferences.getInstance(mContext).showPostIcon(mFeedDetail.showPostIcon);
                                invoke();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }.execute(new String[]{WSUrl, "Get", null});
        } else {
            // Offline path: nothing is sent, and the row count decides between the stored copy and
            // an empty result.
            int databaseCount = appDatabase.getRowCount(dbUrl);
            Log.e("feeds Count", "" + databaseCount);
            if (databaseCount != 0) {
                try {
                    String json = appDatabase.getJson(dbUrl);
                    mFeedDetail = parseFeedDetailResponse(json);
                    if (mFeedDetail != null)
                        AppSharedPreferences.getInstance(mContext).showPostIcon(mFeedDetail.showPostIcon);
                    Log.e("DBCALLED<>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With nothing stored, mFeedDetail is left untouched rather than cleared. The
                // callback sees whatever an earlier call on this instance put there, or null on a
                // fresh instance.
                try {
                    Toast.makeText(mContext, "No internet connection", Toast.LENGTH_LONG).show();
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Uses a simpler cache scheme than getFeedsUpdatedStatus. The reply goes to row 1 of the
     * "feeds" group whatever the type, range or typeId, and fromServer alone decides between
     * network and database.
     */
    public void getFeedsListing(String type, int range, String typeId, boolean fromheader, boolean fromServer) {
        appDatabase = new AppDatabase(mContext);
        if (fromServer) {
            // The logged URL is the feed_type form even when fromheader selects the tag form
            // below.
            Log.e("Feeds URL", UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_home?feed_type=%s&range=%s&limit=10&feed_type_id=%s", type, range, typeId)));
            String url = "";
            // The tag form sends only tag_id, with no range or limit.
            if (fromheader == false)
                url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_home?feed_type=%s&range=%s&limit=10&feed_type_id=%s", type, range, typeId));
            else
                url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_home?tag_id=%s", typeId));
            new CommonAsyncTask(mContext, false) {

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (s != null
                            ) {
                        try {
                            // An empty "feeds" group gets a new row 1; otherwise row 1 is
                            // overwritten through updateJson, so only the latest reply is kept.
                            int databaseCount = appDatabase.getCount("feeds");
                            Log.e("feeds Count", "" + databaseCount);
                            if (databaseCount == 0) {
                                appDatabase.insertJsonInDatabase(s, 1, "feeds");
                            } else {
                                appDatabase.updateJson(s, 1);
                            }
                            // Unlike getFeedsUpdatedStatus, this path does not update the
                            // post-icon preference.
                            mFeedDetail = parseFeedDetailResponse(s);
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }.execute(new String[]{url, "Get", null});
        } else {
            // With nothing stored, a toast is shown and invoke() is not called, so the callback
            // does not run.
            int databaseCount = appDatabase.getCount("feeds");
            Log.e("feeds Count", "" + databaseCount);
            if (databaseCount != 0) {
                try {
                    String json = appDatabase.getJson("feeds");
                    mFeedDetail = parseFeedDetailResponse(json);
                    Log.e("DBCALLED<>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "No internet connection", Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Loads the comments of one item by uid. parseCommentsResponse wraps the reply before Gson
     * reads it, and a reply Gson cannot read throws into the catch, which skips the callback.
     */
    public void getFeedsComments(String id) {
        new CommonAsyncTask(mContext, false) {

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        mCommentsData = parseCommentsResponse(s);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_feed_comments?uid=%s", id)), "Get", null});

    }


    /**
     * Reads the notification settings. parseNotificationsSettingsResponse returns null instead of
     * throwing on bad JSON, so the callback can receive a null mNotificationSettings.
     */
    public void getNotiSettings() {
        new CommonAsyncTask(mContext, false) {

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        mNotificationSettings = parseNotificationsSettingsResponse(s);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_notification_settings")), "Get", null});

    }

    /**
     * Saves settings with a GET, inserting both id lists into the query as given, without
     * encoding. The reply body is not inspected: any non-null reply triggers the callback.
     */
    public void saveNotiSettings(String activeIds, String inactiveIds) {
        new CommonAsyncTask(mContext, true) {

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_notification_settings?task=save&active_ids=%s&inactive_ids=%s", activeIds, inactiveIds)), "Get", null});

    }

    /**
     * Uses the same parse and callback as getFeedsComments, but against /mobile_comments.
     */
    public void getFeedsNewComments(String id) {
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        mCommentsData = parseCommentsResponse(s);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_comments?uid=%s", id)), "Get", null});

    }

    /**
     * Follows the /mobile_cache protocol of getFeedsUpdatedStatus for the list items of one menu,
     * with its own storage groups and a single invoke() at the end of the online path. The URL is
     * rebuilt on each call unless building throws.
     */
    public void getCustomListStatus(String menuName, int range, String menuId, boolean fromserver) {
        appDatabase = new AppDatabase(mContext);
        try {

            url = UrlProvider.getInstance().buildWebServiceUrl(mContext,
                    String.format("/mobile_list_items?menu_id=%s&range=%s", menuId, range));
            dbUrl = url;
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext,
                    String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            WSUrl = WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // fromserver plays the role of isOnline; when it is false, only the database is read.
        if (fromserver) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (s != null
                            ) {
                        try {
                            if (new JSONTokener(s).nextValue() instanceof JSONObject) {
                                JSONObject object = new JSONObject(s);
                                // a "cache" reply means the stored copy is still current
                                if (object.has("cache")) {

                                    // This callback reads the dbUrl field itself rather than a
                                    // captured copy, so the field's value at reply time is the key
                                    // that gets used.
                                    int databaseCount = appDatabase.getRowCount(dbUrl);
                                    Log.e("feeds Count", "" + databaseCount);
                                    // With nothing stored, mCustomList is set to null and the
                                    // callback still runs at the end.
                                    if (databaseCount != 0) {
                                        try {
                                            String json = appDatabase.getJson(dbUrl);
                                            mCustomList = parseCustomDetailResponse(json);
                                            Log.e("DBCALLED<>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {


                                        try {
                                            mCustomList = null;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else {
                                    try {
                                        // The list_items lookup only acts as a check. A reply
                                        // object without that array throws JSONException, which
                                        // skips storage and falls back to the stored copy below.
                                        object.getJSONArray("list_items");
                                        if (range == 0) {
                                            // The "Who's Online" menu, matched case-insensitively,
                                            // uses the group "wonline"; every other menu uses its
                                            // own name as the group. A range of 0 clears that
                                            // group before the new reply is stored.
                                            if (menuName.equalsIgnoreCase("Who's Online")) {
                                                appDatabase.deleteValues("wonline");
                                            } else {
                                                appDatabase.deleteValues(menuName);
                                            }
                                        }
                                        if (menuName.equalsIgnoreCase("Who's Online")) {
                                            appDatabase.insertJsonInStringDatabase(s, dbUrl, "wonline");
                                        } else {
                                            appDatabase.insertJsonInStringDatabase(s, dbUrl, menuName);
                                        }
                                        mCustomList = parseCustomDetailResponse(s);
                                    } catch (JSONException jex) {
                                        jex.printStackTrace();
                                        // Fallback when the reply is not a usable list: the stored
                                        // copy if one exists, otherwise a toast. The toast text is
                                        // the same whichever menu is being loaded.
                                        int databaseCount = appDatabase.getRowCount(dbUrl);
                                        Log.e("data Count", "" + databaseCount);
                                        if (databaseCount != 0) {
                                            try {
                                                String json = appDatabase.getJson(dbUrl);
                                                mCustomList = parseCustomDetailResponse(json);
                                                Log.e("DBCALLED<>", "Query yes");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(mContext, "No one is online", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            } else {
                                try {
                                    if (range == 0) {
                                        if (menuName.equalsIgnoreCase("Who's Online")) {
                                            appDatabase.deleteValues("wonline");
                                        } else {
                                            appDatabase.deleteValues(menuName);
                                        }
                                    }
                                    // A non-object reply is stored under the same group as an
                                    // object reply for this menu.
                                    if (menuName.equalsIgnoreCase("Who's Online")) {
                                        appDatabase.insertJsonInStringDatabase(s, dbUrl, "wonline");
                                    } else {
                                        appDatabase.insertJsonInStringDatabase(s, dbUrl, menuName);
                                    }
                                    // parseCustomDetailResponse returns null for a reply that is
                                    // not a JSON object, so an array reply is stored but leaves
                                    // mCustomList null.
                                    mCustomList = parseCustomDetailResponse(s);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    int databaseCount = appDatabase.getRowCount(dbUrl);
                                    Log.e("data Count", "" + databaseCount);
                                    if (databaseCount != 0) {
                                        try {
                                            String json = appDatabase.getJson(dbUrl);
                                            mCustomList = parseCustomDetailResponse(json);
                                            Log.e("DBCALLED<>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(mContext, "No one is online", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            // Reached after every branch above that does not throw, including
                            // those that leave mCustomList null or unchanged, so the callback runs
                            // once per non-null reply.
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(new String[]{WSUrl, "Get", null});
        } else {
            // Offline path, as in the feed method: the stored copy is used, or a toast is shown
            // and invoke() runs with mCustomList unchanged.
            int databaseCount = appDatabase.getRowCount(dbUrl);
            Log.e("feeds Count", "" + databaseCount);
            if (databaseCount != 0) {
                try {
                    String json = appDatabase.getJson(dbUrl);
                    mCustomList = parseCustomDetailResponse(json);
                    Log.e("DBCALLED<>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Toast.makeText(mContext, "No internet connection", Toast.LENGTH_LONG).show();
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Sends a search request with no caching. Only spaces in searchText are escaped, as %20; other
     * characters go into the query as typed.
     */
    public void customSearchedList(String range, String menuId, String searchText) {
        String encodedSearch = searchText.replace(" ", "%20");
        new CommonAsyncTask(mContext, false) {

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {

                    try {
                        mCustomList = parseCustomDetailResponse(s);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_list_items?menu_id=%s&range=%s&search=%s", menuId, range, encodedSearch)), "Get", null});

    }

    /**
     * The callback runs only when the reply object's "success" is true. A false or missing flag
     * shows one toast, and unparsable JSON shows another.
     */
    public void deleteFeeds(String feed_id) {
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {

                    try {
                        JSONObject object = new JSONObject(s);
                        if (object.has("success") && object.getBoolean("success")) {
                            invoke();
                        } else {
                            Toast.makeText(mContext, "Some error occurred while deleting post.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Oops! Something went wrong. Please try after some time.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_feed_delete?id=%s", feed_id)), "Get", null});

    }

    /**
     * Fetches a poll by id. A Gson failure on the reply lands in the catch, which shows a toast
     * instead of calling back.
     */
    public void fetchPolls(final String id) {
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_poll?id=%s", id));
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        mPollAnswerList = parsePollAnswerResponse(s);
                        invoke();
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Oops Something went worng. Please try after some time.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{url, "Get", null});

    }

    /**
     * Records an answer. When the success value's text is "true" in any case, it chains to
     * fetchPollResults with inbackground false. No invoke() happens here; the callback fires from
     * the results fetch, and any other success value ends silently.
     */
    public void postPollAnswer(final String id, String answer_id) {
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_poll_post?id=%s&answer_id=%s", id, answer_id));
        new CommonAsyncTask(mContext, true, "Recording Your Answer...") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        JSONObject object = new JSONObject(s);
                        if (object.has("success"))
                            if (object.getString("success").equalsIgnoreCase("true"))
                                fetchPollResults(id, false);
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Oops Something went worng. Please try after some time.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{url, "Get", null});

    }

    /**
     * Loads poll results into mPollResultModel. inbackground is passed unchanged to
     * CommonAsyncTask, in two constructor positions.
     */
    public void fetchPollResults(final String id, boolean inbackground) {
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_poll_result?id=%s", id));
        new CommonAsyncTask(mContext, inbackground, "Recording Your Answer...", inbackground) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        mPollResultModel = parsePollResultResponse(s);
                        invoke();
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Oops Something went worng. Please try after some time.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{url, "Get", null});
    }

    /**
     * Reports an item, URL-encoding only reportText, with the one-argument URLEncoder.encode and
     * the platform default charset. The reply is an array whose first element carries "success".
     * No callback is made; success only shows a toast.
     */
    public void reportFeeds(final Context contexxt, String id, String type, String reportText) {
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_report?type=%s&type_id=%s&text=%s", type, id, URLEncoder.encode(reportText)));
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        JSONArray object = new JSONArray(s);
                        if (object.getJSONObject(0).has("success"))
                            if (object.getJSONObject(0).getString("success").equalsIgnoreCase("true")) {
                                Toast.makeText(context, "Post reported successfully", Toast.LENGTH_SHORT).show();
                            }
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Oops Something went worng. Please try after some time.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{url, "Get", null});
    }

    /**
     * Wraps the reply with commentsWrapperObject before Gson reads it. Gson exceptions propagate
     * to the caller's catch.
     */
    private CommentsData parseCommentsResponse(String s) {
        Gson gson = new Gson();
        return gson.fromJson(String.format(commentsWrapperObject, s), CommentsData.class);
    }

    /**
     * Reads the first element of an array reply. An empty array, a non-array reply or any other
     * JSONException yields null instead of throwing, but Gson errors still propagate.
     */
    private NotificationSettings parseNotificationsSettingsResponse(String s) {
        Gson gson = new Gson();
        JSONArray array = null;
        NotificationSettings notificatonsSettings = null;
        try {
            array = new JSONArray(s);
            JSONObject notification = array.getJSONObject(0);
            notificatonsSettings = gson.fromJson(notification.toString(), NotificationSettings.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notificatonsSettings;
    }

    /**
     * Sends a chat message update as a GET, encoding content while cid, chat_type and existing_id
     * go in raw. Any non-null reply triggers the callback without being parsed.
     */
    public void updateComment(final String cid, String chat_type, String content, String existing_id, String type) {
        String urlComments = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_chat_post?cid=%s&content=%s&chat_type=%s&exising_message_id=%s", cid, URLEncoder.encode(content), chat_type, existing_id));
        new CommonAsyncTask(mContext, false) {

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{urlComments, "Get", null});
    }

    /**
     * Gson errors propagate to fetchPolls, which shows a toast.
     */
    private PollAnswerModel parsePollAnswerResponse(String s) {
        Gson gson = new Gson();
        // The reply is parsed as it is.
        return gson.fromJson(s, PollAnswerModel.class);
    }

    /**
     * Parses the whole reply as one object. Gson errors propagate to fetchPollResults, which shows
     * a toast.
     */
    private PollResultModel parsePollResultResponse(String s) {
        Gson gson = new Gson();
        return gson.fromJson(s, PollResultModel.class);
    }

    /**
     * Posts a comment through /mobile_ajax_comments. A reply without "success" throws before
     * invoke(), and a reply with success false keeps the earlier mCommentId.
     */
    public void postComment(final String to_uid, String content, String tagIds) {
        String urlComments = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_ajax_comments?to_uid=%s&comment=%s&tag_ids=%s", to_uid, URLEncoder.encode(content), tagIds));
        new CommonAsyncTask(mContext, true) {

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        JSONObject object = new JSONObject(s);
                        isCommentedSuccessfully = object.getBoolean("success");
                        if (isCommentedSuccessfully) {
                            mCommentId = object.getString("id");
                        }
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(new String[]{urlComments, "Get", null});
    }

    /**
     * Follows the same flow as postComment on /mobile_comment_post, adding type to the query
     * unencoded.
     */
    public void postFeedComment(final String to_uid, String content, String tagIds, String type) {
        String urlComments = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_comment_post?to_uid=%s&comment=%s&tag_ids=%s&type=%s", to_uid, URLEncoder.encode(content), tagIds, type));
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        JSONObject object = new JSONObject(s);
                        isCommentedSuccessfully = object.getBoolean("success");
                        if (isCommentedSuccessfully) {
                            mCommentId = object.getString("id");
                        }
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(new String[]{urlComments, "Get", null});
    }

    /**
     * Edits the comment given by existingID, with type fixed to feed. The reply is not parsed, and
     * any non-null reply triggers the callback.
     */
    public void editComment(final String to_uid, String content, String tagIds, String existingID) {
        String urlComments = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_comment_post?to_uid=%s&comment=%s&tag_ids=%s&type=feed&existing_id=%s", to_uid, URLEncoder.encode(content), tagIds, existingID));
        new CommonAsyncTask(mContext, true) {

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{urlComments, "Get", null});
    }

    /**
     * Edits the comment this controller last posted (mCommentId) with type=feed.
     */
    public void updateComment(final String to_uid, String content, String tagIds) {
        // String.format renders a null mCommentId as the text null, so calling this before a
        // successful post sends existing_id=null.
        String urlComments = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_comment_post?to_uid=%s&comment=%s&tag_ids=%s&type=feed&existing_id=%s", to_uid, URLEncoder.encode(content), tagIds, mCommentId));
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(new String[]{urlComments, "Get", null});
    }

    /**
     * Fire-and-forget: isLiked is written as its decimal value, and the reply is neither parsed
     * nor passed to a callback.
     */
    public void likeUnlikeFeed(String feed_id, int isLiked) {
        String urlComments = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/update_likes?uid=%s&like=%s&type=feed", feed_id, isLiked));
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.execute(new String[]{urlComments, "Get", null});
    }

    /**
     * Stores the reply's success flag and calls back. A reply without the flag throws before the
     * callback.
     */
    public void deleteComment(String cid) {
        String urlComments = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_feed_comment_delete?id=%s", cid));
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        JSONObject object = new JSONObject(s);
                        isCommentDeletedSuccessfully = object.getBoolean("success");
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(new String[]{urlComments, "Get", null});
    }

    //retrieve privacy level data
    public void retrievePrivacyLevelData() {
        // Loads privacy levels from /mobile_feed_privacy with no level parameter.
        // retrieveFeedFilters queries the same path with one.
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        Gson gson = new Gson();
                        mPrivacyFilters = gson.fromJson(s, PrivacyLevelData.class);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_feed_privacy"), "Get", null});
    }

    /**
     * Marks a status post as in progress. The flag is cleared only when the server confirms
     * success, so failed or unreadable replies leave it set. On success mContext must implement
     * statusUpdate. The photo path comes from the most recent mPhotoUploadResponse on this
     * instance, not from the photoId argument.
     */
    public void postNewStatus(final String status, final String selectedPrivacyLevel, final String selectedPrivacyLevelIds, String photoId, String photoTagId, String tagIds,
                              final boolean shareOnFacebook, final boolean shareOnInstagram, final boolean shareOnTwitter) {

        AppSharedPreferences.getInstance(mContext).setStatusProgress(true);
        // Only content is URL-encoded; the privacy ids, photo ids and tag ids are inserted raw,
        // and notification is fixed at 1.
        String urlFeedsPostStatus = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_feed_post?content=%s&privacy_level=%s&privacy_ids=%s&notification=1&photo_id=%s&photo_tag_id=%s&tag_ids=%s", URLEncoder.encode(status), selectedPrivacyLevel, selectedPrivacyLevelIds, photoId, photoTagId, tagIds));

        Log.e("URL", UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_feed_post?content=%s&privacy_level=%s&privacy_ids=%s&notification=1&photo_id=%s&photo_tag_id=%s&tag_ids=%s", URLEncoder.encode(status), selectedPrivacyLevel, selectedPrivacyLevelIds, photoId, photoTagId, tagIds)));
        // Only the Facebook flag is copied to the field here.
        this.shareOnFacebook = shareOnFacebook;
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // isPostedSuccessfully is written before the check, so a false reply is
                        // visible in the field even though no callback runs.
                        isPostedSuccessfully = object.getBoolean("success");
                        if (isPostedSuccessfully) {
                            AppSharedPreferences.getInstance(mContext).setStatusProgress(false);
                            // No invoke() follows on either branch. statusProgress on the context
                            // is the only success notification, and a failure notifies nobody.
                            if (mPhotoUploadResponse != null) {
                                ((statusUpdate) mContext).statusProgress(shareOnFacebook, status, mPhotoUploadResponse.file_path, shareOnInstagram, shareOnTwitter);
                            } else {
                                ((statusUpdate) mContext).statusProgress(shareOnFacebook, status, "", shareOnInstagram, shareOnTwitter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{urlFeedsPostStatus, "Get", null});
    }

    //save status to server with a send date
    public void postNewStatus(final String status, final String selectedPrivacyLevel, final String selectedPrivacyLevelIds, String photoId, String photoTagId, String tagIds,
                              final boolean shareOnFacebook, final boolean shareOnInstagram, final boolean shareOnTwitter, String sechduledTime) {

        // Scheduled variant: the logged URL omits send_date, while the URL actually sent carries
        // sechduledTime as send_date.
        AppSharedPreferences.getInstance(mContext).setStatusProgress(true);


        Log.e("URL", UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_feed_post?content=%s&privacy_level=%s&privacy_ids=%s&notification=1&photo_id=%s&photo_tag_id=%s&tag_ids=%s", URLEncoder.encode(status), selectedPrivacyLevel, selectedPrivacyLevelIds, photoId, photoTagId, tagIds)));
        String urlFeedsPostStatus = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_feed_post?content=%s&privacy_level=%s&privacy_ids=%s&notification=1&photo_id=%s&photo_tag_id=%s&tag_ids=%s&send_date=%s", URLEncoder.encode(status), selectedPrivacyLevel, selectedPrivacyLevelIds, photoId, photoTagId, tagIds, sechduledTime));
        // sechduledTime is not encoded, so its spaces, and any in the other raw values, become %20
        // here. The nine-argument variant does no such replacement.
        urlFeedsPostStatus = urlFeedsPostStatus.replace(" ", "%20");
        this.shareOnFacebook = shareOnFacebook;
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        JSONObject object = new JSONObject(s);
                        isPostedSuccessfully = object.getBoolean("success");
                        if (isPostedSuccessfully) {
                            AppSharedPreferences.getInstance(mContext).setStatusProgress(false);
                            if (mPhotoUploadResponse != null) {
                                ((statusUpdate) mContext).statusProgress(shareOnFacebook, status, mPhotoUploadResponse.file_path, shareOnInstagram, shareOnTwitter);
                            } else {
                                ((statusUpdate) mContext).statusProgress(shareOnFacebook, status, "", shareOnInstagram, shareOnTwitter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{urlFeedsPostStatus, "Get", null});
    }


    //retrieve feed post filters
    public void retrieveFeedFilters(String filterName) {
        // Puts filterName into privacy_level raw and parses the whole reply as one FiltersData
        // object.
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        Gson gson = new Gson();
                        mFiltersData = gson.fromJson(s, FiltersData.class);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_feed_privacy?privacy_level=%s", filterName)), "Get", null});
    }


    /**
     * Expects a JSON array and maps its first element. [{...}] gives a FeedDetail. [] leaves
     * jsonObject null so toString throws, and an object reply fails in the JSONArray constructor.
     * Both failures are caught and return null.
     */
    private FeedDetail parseFeedDetailResponse(String s) {
        Gson gson = new Gson();
        JSONArray array = null;
        FeedDetail feedDetail = null;
        try {
            array = new JSONArray(s);
            JSONObject jsonObject = null;
            if (array.length() >
                    0)
                jsonObject = array.getJSONObject(0);
            feedDetail = gson.fromJson(jsonObject.toString(), FeedDetail.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return feedDetail;
    }

    /**
     * Parses into a JSONObject first so that only a top-level object is accepted; an array or
     * malformed reply returns null. For example, {"list_items":[...]} maps, while [...] yields
     * null.
     */
    private CustomList parseCustomDetailResponse(String s) {
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(s);
            return gson.fromJson(jsonObject.toString(), CustomList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * First step of a photo post. The post fields are stashed for uploadStatus, the image is
     * uploaded off the main thread, and a successful reply chains into uploadStatus and then
     * postNewStatus. A null upload reply leaves the progress flag set and shows no toast.
     */
    public void uploadPostImageOnServer(final String filePath, final String status, final String selectedPrivacyLevel, final String selectedPrivacyLevelIds, String tagIds,
                                        final boolean shareOnFacebook, final boolean shareOnInstagram, final boolean shareOnTwitter) {


        this.status = status;
        this.selectedPrivacyLevel = selectedPrivacyLevel;
        this.selectedPrivacyLevelIds = selectedPrivacyLevelIds;
        this.tagIds = tagIds;
        this.shareOnFacebook = shareOnFacebook;
        this.shareOnInstagram = shareOnInstagram;
        this.shareOnTwitter = shareOnTwitter;

        AppSharedPreferences.getInstance(mContext).setStatusProgress(true);
        new CommonAsyncTask(mContext, false) {
            @Override
            protected String doInBackground(String... params) {
                try {
                    return uploadPostImage(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s
                        != null
                        ) {
                    try {
                        Gson gson = new Gson();
                        mPhotoUploadResponse = gson.fromJson(s, PhotoUploadResponse.class);
                        // A reply whose success is false clears the progress flag and shows a
                        // toast. An exception here, e.g. from an unreadable reply, leaves the flag
                        // set.
                        if (mPhotoUploadResponse.success) {
                            uploadStatus();
                        } else {
                            AppSharedPreferences.getInstance(mContext).setStatusProgress(false);
                            Toast.makeText(mContext, "An Error occurred while uploading photo.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Performs the same upload as uploadPostImageOnServer, but hands the parsed reply to the
     * callback instead of posting it, so the caller decides what to do with file_id and file_path.
     * The progress flag set here is not cleared by this method.
     */
    public void uploadPostImagesOnServer(final String filePath, final String status, final String selectedPrivacyLevel, final String selectedPrivacyLevelIds, String tagIds,
                                         final boolean shareOnFacebook, final boolean shareOnInstagram, final boolean shareOnTwitter) {


        this.status = status;
        this.selectedPrivacyLevel = selectedPrivacyLevel;
        this.selectedPrivacyLevelIds = selectedPrivacyLevelIds;
        this.tagIds = tagIds;
        this.shareOnFacebook = shareOnFacebook;
        this.shareOnInstagram = shareOnInstagram;
        this.shareOnTwitter = shareOnTwitter;

        AppSharedPreferences.getInstance(mContext).setStatusProgress(true);
        new CommonAsyncTask(mContext, true) {
            @Override
            protected String doInBackground(String... params) {
                try {
                    return uploadPostImage(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Any non-null reply calls back. success is not checked here, so the callback has
                // to inspect mPhotoUploadResponse itself.
                if (s != null
                        ) {
                    try {
                        Gson gson = new Gson();
                        mPhotoUploadResponse = gson.fromJson(s, PhotoUploadResponse.class);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }


    /**
     * Picks what to post after a photo upload. Status "hi" with a response posts the text with its
     * file_id. Status "" with a response posts empty content with the photo. A status of only
     * spaces trims to empty but is not equal to "", so it shows the toast. No response with an
     * empty status also shows the toast.
     */
    private void uploadStatus() {
        if (status.trim().length() > 0) {
            if (mPhotoUploadResponse != null) {
                postNewStatus(status, selectedPrivacyLevel, selectedPrivacyLevelIds, mPhotoUploadResponse.file_id, "", tagIds, shareOnFacebook, shareOnInstagram, shareOnTwitter);
            } else {
                postNewStatus(status, selectedPrivacyLevel, selectedPrivacyLevelIds, "", "", tagIds, shareOnFacebook, shareOnInstagram, shareOnTwitter);
            }
        } else {
            if (status.toString().equalsIgnoreCase("")) {
                if (mPhotoUploadResponse != null) {
                    postNewStatus("", selectedPrivacyLevel, selectedPrivacyLevelIds, mPhotoUploadResponse.file_id, "", tagIds, shareOnFacebook, shareOnInstagram, shareOnTwitter);
                } else {
                    Toast.makeText(mContext, "Please enter something to share.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "Please enter something to share.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the image through BitmapUtility.checkForRotation, tags its orientation, re-encodes it
     * as JPEG and sends it as multipart to /mobile_upload.aspx. Returns the server body, or null
     * when the post fails or returns a non-200 status.
     */
    private String uploadPostImage(String filePath) throws Exception {
        String responseBackFromServer = null;
        Bitmap bitmap = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] byteArray = null;
        String orientation = "Portrait";

        try {
            bitmap = BitmapUtility.checkForRotation(filePath);
            // The image is Landscape only when strictly wider: 1200x800 is Landscape, while
            // 800x800 and 800x1200 stay Portrait.
            if (bitmap.getHeight() <= bitmap.getWidth()) {
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    orientation = "Landscape";
                }
            }
        } catch (Exception x) {
            Log.e(x.getClass().getName(), x.getMessage());
        }


        //scale down wide images
        if (bitmap.getWidth() > 1000)
            bitmap = BitmapUtility.getResizedBitmap(bitmap, 1000);


        // Dimensions are logged after the optional resize, so they show what is actually sent.
        CGLog.d("WIDTH: " + bitmap.getWidth());
        CGLog.d("HEIGHT: " + bitmap.getHeight());
        try {
            //create a byte array from the bitmap
            byteArrayOutputStream = new ByteArrayOutputStream();

            // Encodes as JPEG at quality 100, the highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byteArray = byteArrayOutputStream.toByteArray();
            // The image goes in the "photo" part as upload.jpg, alongside an "orientation" text
            // part.
            ByteArrayBody byteArrayBody = new ByteArrayBody(byteArray, "upload.jpg");
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            entity.addPart("photo",byteArrayBody);
            entity.addPart("orientation", new StringBody(orientation));
            // multipost returns null on any error or non-200 status, and onPostExecute ignores a
            // null result.
            responseBackFromServer = multipost(UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_upload.aspx"), entity);
        } catch (Exception e) {
            Log.e(e.getClass().getName(), e.getMessage());
        }
        return responseBackFromServer;
    }

    /**
     * Uses a group named type + "likes", e.g. type "feed" gives "feedlikes". The online reply is
     * written to row 1 by insert or updateJson, and the offline path reads that group. With
     * nothing stored offline, a toast shows and no callback runs.
     */
    public void getUserLikesListing(String type, String id, boolean fromServer) {
        appDatabase = new AppDatabase(mContext);
        if (fromServer) {
            Log.e("Feeds URL", UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_feed_likes?id=%s&type=%s", id, type)));
            String url = "";
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_feed_likes?id=%s&type=%s", id, type));
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (s != null
                            ) {
                        try {
                            int databaseCount = appDatabase.getCount(type + "likes");
                            Log.e("user feed likes Count", "" + databaseCount);
                            if (databaseCount == 0) {
                                appDatabase.insertJsonInDatabase(s, 1, type + "likes");
                            } else {
                                appDatabase.updateJson(s, 1);
                            }
                            userLikesList = parseUserLikes(s);
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(new String[]{url, "Get", null});
        } else {
            int databaseCount = appDatabase.getCount(type + "likes");
            Log.e("userfeedlikes Count", "" + databaseCount);
            if (databaseCount != 0) {
                try {
                    String json = appDatabase.getJson(type + "likes");
                    userLikesList = parseUserLikes(json);
                    Log.e("DBCALLED<>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "No internet connection", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * The TypeToken keeps the List<UserLikes> element type, so Gson builds UserLikes objects
     * rather than generic maps. fetchFeedPostViewersList reuses this parser for viewers.
     */
    private List<UserLikes> parseUserLikes(String s) {
        Gson gson = new Gson();
        Type itemToken = new TypeToken<List<UserLikes>>() {
        }.getType();
        return gson.fromJson(s, itemToken);
    }

    /**
     * Fire-and-forget like or unlike of a comment; the reply is not read and no callback is made.
     */
    public void commentLikeUnlike(String id, int isLiked) {
        String urlComments = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_comment_like?id=%s&like=%s", id, isLiked));
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.execute(new String[]{urlComments, "Get", null});
    }


    //upload a photo for a comment
    public void uploadPostCommentImage(final String filePath, final String commentID) {
        // Uploads a comment photo off the main thread, sending commentID as the feed_uid part. Any
        // non-null reply calls back without being parsed.
        new CommonAsyncTask(mContext, true) {
            @Override
            protected String doInBackground(String... params) {
                try {
                    return uploadCommentImage(filePath, commentID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null
                        ) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * POSTs a multipart entity and returns the body of a 200 reply. Timeouts are 15 s to connect
     * and 10 s per read. Content-Length and the multipart Content-Type, which carries the
     * boundary, come from the entity. Every exception is logged with the URL and turned into null.
     */
    private static String multipost(String urlString, MultipartEntity reqEntity) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.addRequestProperty("Content-length", reqEntity.getContentLength() + "");
            conn.addRequestProperty(reqEntity.getContentType().getName(), reqEntity.getContentType().getValue());
            OutputStream os = conn.getOutputStream();
            reqEntity.writeTo(conn.getOutputStream());
            os.close();
            conn.connect();
            // Any status other than 200, including other 2xx codes, returns null without reading
            // the body.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return readStream(conn.getInputStream());
            }
        } catch (Exception e) {
            Log.e("MainActivity", "multipart post error " + e + "(" + urlString + ")");
        }
        return null;
    }

    /**
     * Reads the whole stream as text in the platform default charset. readLine drops line breaks,
     * so a body of two lines "a" and "b" comes back as "ab". An IOException mid-read returns what
     * was read so far.
     */
    private static String readStream(InputStream is) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Uses the same pipeline as uploadPostImage, with parts "files" (commentupload.jpg),
     * "feed_uid" and "orientation", sent to /mobile_upload_comment_photo.aspx. Orientation uses a
     * single width-greater-than-height test, which gives the same result.
     */
    private String uploadCommentImage(String filePath, String feedUid) throws Exception {
        String responseBackFromServer = null;
        Bitmap bitmap = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] byteArray = null;
        String orientation = "Portrait";

        try {
            bitmap = BitmapUtility.checkForRotation(filePath);
            if (bitmap.getWidth() > bitmap.getHeight()) {
                orientation = "Landscape";
            }
        } catch (Exception x) {
            Log.e(x.getClass().getName(), x.getMessage());
        }
        //scale down wide images
        if (bitmap.getWidth() > 1000)
            bitmap = BitmapUtility.getResizedBitmap(bitmap, 1000);
        CGLog.d("WIDTH: " + bitmap.getWidth());
        CGLog.d("HEIGHT: " + bitmap.getHeight());
        try {
            //create a byte array from the bitmap
            byteArrayOutputStream = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byteArray = byteArrayOutputStream.toByteArray();
            ByteArrayBody byteArrayBody = new ByteArrayBody(byteArray, "commentupload.jpg");
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            entity.addPart("files", byteArrayBody);
            entity.addPart("feed_uid", new StringBody(feedUid));
            entity.addPart("orientation", new StringBody(orientation));
            responseBackFromServer = multipost(UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_upload_comment_photo.aspx"), entity);
        } catch (Exception e) {
            Log.e(e.getClass().getName(), e.getMessage());
        }
        return responseBackFromServer;
    }

    //fetch photos feed
    public void fetchPhotosFeed(int range, boolean isConnected) {
        // Requests fifty photos at the given range. When isConnected is false nothing happens: no
        // toast and no callback.
        String urlPhotos = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_photos_feed?range=%s&limit=50", range));
        if (isConnected) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (s != null
                            ) {
                        try {
                            photosFeedList = parsePhotosFeedResponse(s);
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(new String[]{urlPhotos, "Get", null});
        }
    }

    //parse photos feed response
    private List<PhotosFeed> parsePhotosFeedResponse(String s) {
        // Returns null instead of throwing on Gson errors, so fetchPhotosFeed can call back with a
        // null photosFeedList.
        Gson gson = new Gson();
        Type itemToken = new TypeToken<List<PhotosFeed>>() {
        }.getType();
        List<PhotosFeed> itemList = null;
        try {
            itemList = gson.fromJson(s, itemToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemList;

    }

    //update like status for photo feed
    public void updatePhotoFeedLike(String photoId, int isLiked) {
        // Uses the same endpoint as likeUnlikeFeed with type=photo; the reply is ignored.
        String likeurl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/update_likes?uid=%s&like=%s&type=photo", photoId, isLiked));
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.execute(new String[]{likeurl, "Get", null});
    }

    //report photo feed
    public void sendFeedPhotoReportText(final String photoId, String reportText) {
        // Any reply goes straight to the JSONArray parse, and an unparsable one ends in the catch.
        // A first element with success "true" calls back; another success value does nothing, and
        // a missing key shows a toast.
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_report?type=photo&type_id=%s&text=%s", photoId, URLEncoder.encode(reportText)));
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                JSONObject jsonObject;
                try {
                    JSONArray array = new JSONArray(s);
                    jsonObject = array.getJSONObject(0);
                    if (jsonObject.has("success")) {
                        if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                            invoke();
                        }
                    } else {
                        Toast.makeText(mContext, "Oops something went wrong. Try again later.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(new String[]{url, "Get", null});

    }

    //feed update view status
    public void updateFeedPostViewStatus(String feed_id) {
        // Fire-and-forget view marker; it overwrites the shared url field, and the reply is
        // ignored.
        url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_feed_view?id=%s", feed_id));
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.execute(new String[]{url, "Get", null});

    }

    //feed post views
    public void fetchFeedPostViewersList(String feed_id, boolean isConnected) {
        // Viewer rows are parsed with parseUserLikes. A Gson failure is caught and skips the
        // callback, and offline shows a toast without calling back.
        url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_feed_views?id=%s", feed_id));
        if (isConnected) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        viewersList = parseUserLikes(s);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute(new String[]{url, "Get", null});
        } else {
            Toast.makeText(mContext, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads the video's placeholder image. Offline, the callback still runs after the toast,
     * with videoPlaceholderUploadResponse holding its earlier value or null.
     */
    public void postVideoPlaceholderToServer(final String placeholderPath, boolean isConnected) {
        if (isConnected) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected String doInBackground(String... params) {
                    try {
                        return uploadVideoPlaceholder(placeholderPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (s
                            != null
                            ) {
                        try {
                            Log.e("placeholder response", s);
                            Gson gson = new Gson();
                            videoPlaceholderUploadResponse = gson.fromJson(s, VideoPlaceholderUploadResponse.class);
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        } else {
            try {
                Toast.makeText(mContext, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                invoke();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //upload video placeholder
    private String uploadVideoPlaceholder(String filePath) {
        // Uses the same encode-and-post pipeline as uploadPostImage, sending the image as "files"
        // named video_placeholder.jpg to the same /mobile_upload.aspx endpoint.
        String responseBackFromServer = null;
        Bitmap bitmap = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] byteArray = null;
        String orientation = "Portrait";

        try {
            bitmap = BitmapUtility.checkForRotation(filePath);
            if (bitmap.getHeight() <= bitmap.getWidth()) {
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    orientation = "Landscape";
                }
            }
        } catch (Exception x) {
            Log.e(x.getClass().getName(), x.getMessage());
        }


        //scale down wide images
        if (bitmap.getWidth() > 1000)
            bitmap = BitmapUtility.getResizedBitmap(bitmap, 1000);


        CGLog.d("WIDTH: " + bitmap.getWidth());
        CGLog.d("HEIGHT: " + bitmap.getHeight());
        try {
            //create a byte array from the bitmap
            byteArrayOutputStream = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byteArray = byteArrayOutputStream.toByteArray();
            ByteArrayBody byteArrayBody = new ByteArrayBody(byteArray, "video_placeholder.jpg");
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            entity.addPart("files", byteArrayBody);
            entity.addPart("orientation", new StringBody(orientation));
            responseBackFromServer = multipost(UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_upload.aspx"), entity);
        } catch (Exception e) {
            Log.e(e.getClass().getName(), e.getMessage());
        }
        return responseBackFromServer;
    }

    //post a video from device
    public void postVideoToServer(final String videoPath, boolean isConnected) {
        // Uploads the video file itself, and the parsed VideoUploadResponse reaches the callback.
        // Offline, it shows a toast and still calls back, as postVideoPlaceholderToServer does.
        if (isConnected) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected String doInBackground(String... params) {
                    try {
                        return uploadVideo(videoPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (s != null
                            ) {
                        try {
                            Log.e("video upload response", s);
                            Gson gson = new Gson();
                            videoUploadResponse = gson.fromJson(s, VideoUploadResponse.class);
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        } else {
            try {
                Toast.makeText(mContext, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                invoke();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attaches the file through FileBody, with a "title" part holding "Filename: " plus the path.
     * This entity uses the default multipart mode, not BROWSER_COMPATIBLE.
     */
    private String uploadVideo(String videoPath) {
        String responseBackFromServer = null;
        try {
            File file = new File(videoPath);
            FileBody fileBody = new FileBody(file);
            StringBody title = new StringBody("Filename: " + videoPath);
            MultipartEntity reqEntity = new org.apache.http.entity.mime.MultipartEntity();
            reqEntity.addPart("files", fileBody);
            reqEntity.addPart("title", title);
            responseBackFromServer = multipost(UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_upload_video.aspx"), reqEntity);
        } catch (Exception e) {
            Log.e(e.getClass().getName(), e.getMessage());
        }
        return responseBackFromServer;
    }

    //post video feed
    public void postVideoFeedStatus(String status, String privacyLevel, String privacyIds, String videoId, String placeholderId, boolean isConnected) {
        // Builds the feed post for an uploaded video. status is UTF-8 encoded, videoId fills
        // video_id, placeholderId fills photo_id, notification is 0 and the remaining fields are
        // sent empty. The URL lands in the shared url field.
        try {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_feed_post?content=%s&privacy_level=%s&privacy_ids=%s&notification=0&video_id=%s&photo_id=%s&photo_tag_id=&notify=&send_date_time=&tag_ids=", URLEncoder.encode(status, "UTF-8"), privacyLevel, privacyIds, videoId, placeholderId));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (isConnected) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (s != null
                            ) {
                        try {
                            Log.e("video feedPost response", s);
                            JSONObject object = new JSONObject(s);
                            // getBoolean throws when success is missing, which skips the callback;
                            // otherwise the flag is stored and the callback runs.
                            isVideoFeedPosted = object.getBoolean("success");
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(new String[]{url, "Get", null});
        } else {
            try {
                // Offline shows a toast and still calls back, with isVideoFeedPosted unchanged.
                Toast.makeText(mContext, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();

                invoke();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //retrieve feed top data
    public void fetchFeedTopData(boolean isConnected) {
        // Loads the top-of-feed items as a list. A null reply shows a toast, and offline does
        // nothing.
        url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_feed_top");
        if (isConnected) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (s != null
                            ) {
                        try {
                            Log.d("Feed_top_data", s);
                            Gson gson = new Gson();
                            Type itemToken = new TypeToken<List<FeedTopDataItem>>() {
                            }.getType();
                            feedTopDataItemList = gson.fromJson(s, itemToken);
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, "Oops! Some error occurred. Try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute(new String[]{url, "Get", null});
        }
    }

    // calls back the named method on the context, passing this controller
    public Object invoke(Object... args) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // getMethod finds only public methods, inherited ones included, whose single parameter
        // type is exactly Object. A callback name of onLoaded, for example, needs public void
        // onLoaded(Object o) on the context. Arguments passed to invoke are ignored, this
        // controller is the one argument, and a missing method throws NoSuchMethodException into
        // the caller's catch.
        return mContext.getClass().getMethod(mMethodname, Object.class).invoke(mContext, this);
    }


}
