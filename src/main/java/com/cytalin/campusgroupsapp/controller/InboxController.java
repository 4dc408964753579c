/*
 * Loads inbox messages and the comments for a given uid, and posts a comment. Each fetched JSON
 * reply is kept in AppDatabase under the request URL it came from. A fetch first builds that URL,
 * reads the update time stored for it, and sends both to mobile_cache. A JSON object reply holding
 * a "cache" key makes the code reuse the stored copy, while any other non-empty reply replaces it.
 * Results go into the public fields mInbox, mInboxComment or postInboxComment, and invoke() then
 * calls the context method named at construction, which reads them. With no connection the stored
 * copy is used and the callback runs before the call returns.
 */
package com.cytalin.campusgroupsapp.controller;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.Inbox;
import com.cytalin.campusgroupsapp.model.InboxComment;
import com.cytalin.campusgroupsapp.model.PostInboxComment;
import com.cytalin.campusgroupsapp.services.CommonAsyncTask;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InboxController {

    /**
     * Serves both as the Android context for URLs, the database and toasts, and as the callback
     * target: its runtime class must declare the public method named by mMethodName.
     */
    private Context mContext;
    /**
     * Stays null until a fetch parses data. A "cache" reply with no stored row resets it to null,
     * while the offline and empty-reply paths without a stored row leave the earlier value in
     * place.
     */
    public List<Inbox> mInbox;
    public List<InboxComment> mInboxComment;
    /**
     * Name of a public method on the context's class that takes a single Object parameter;
     * invoke() passes this controller as that argument.
     */
    private String mMethodName;
    private AppDatabase appDatabase;
    /**
     * url ends up holding the URL-encoded resource URL, dbUrl the unencoded one used as the cache
     * key, and WSUrl the mobile_cache request. All three are reassigned by each retrieve call, and
     * the async callbacks read dbUrl when they run, not when the request was sent.
     */
    private String url = "";
    private String WSUrl = "";
    private String dbUrl = "";
    private String lastUpdateTime="";
    /*
     * Result of the last posted comment
     * */
    public PostInboxComment postInboxComment;

    /**
     * Stores the callback target only; the database helper is created by each retrieve call.
     */
    public InboxController(Context context, String mContextMethodName) {
        mContext = context;
        mMethodName = mContextMethodName;
    }

    /*
    * This method will return all the inbox messages
    * */

    public void retrieveAllInboxMessages(boolean internet, String clubId) {
        appDatabase = new AppDatabase(mContext);
        try {
            // An empty clubId requests the whole inbox. A null one throws here, and the catch
            // below leaves url, dbUrl and WSUrl with their values from before the call.
            if(!clubId.equalsIgnoreCase("")) {
                url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_inbox?club_id=%s",clubId));
            }else {
                url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_inbox"));
            }
            // Keeps the unencoded URL as the cache key, since the next line replaces url with its
            // encoded form.
            dbUrl=url;
            // Encoding the whole URL lets it travel as the single name parameter: ":" becomes %3A,
            // "/" %2F, "?" %3F, "=" %3D, "&" %26 and a space "+".
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            lastUpdateTime=appDatabase.getUpdatedDate(dbUrl);
            WSUrl= UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s",url,lastUpdateTime));
            // URLEncoder already turned the spaces in url into "+", so any space left comes from
            // the stored update time or the base URL and becomes %20 here.
            WSUrl=WSUrl.replace(" ","%20");
            Log.e("WSUrl<>",WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //When online, get the inbox messages from server, otherwise use the local cache
        if (internet) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // A null or empty result skips parsing and falls to the stored-row branch
                    // below.
                    if (null != result && result.length() > 0) {
                        try {
                            // nextValue tells a JSON object apart from a JSON array or other
                            // value; only an object can carry the "cache" marker.
                            Object jsonObject = new JSONTokener(result).nextValue();
                            if (jsonObject instanceof JSONObject) {
                                // An object without "cache" is stored and parsed as a list. Gson
                                // cannot read an object as a list, so parseInboxMessagesResponse
                                // returns an empty list in that case.
                                if(!((new JSONObject(result).has("cache")))) {
                                    // Deleting before inserting keeps one row per dbUrl.
                                    appDatabase.deleteRowValues(dbUrl);
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "inbox");
                                    mInbox = parseInboxMessagesResponse(result);
                                }else{
                                    // A "cache" reply means the stored copy is parsed; without
                                    // one, mInbox is cleared and a toast says there is nothing to
                                    // show.
                                    int rowCount = appDatabase.getRowCount(dbUrl);
                                    Log.e("Inbox Count", Integer.toString(rowCount));
                                    if (rowCount != 0) {
                                        String json = appDatabase.getJson(dbUrl);
                                        mInbox = parseInboxMessagesResponse(json);
                                        Log.e("DBCALLED<events>", "Query yes");
                                    } else {
                                        mInbox = null;
                                        Toast.makeText(mContext, "No Inbox messages to show", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }else {
                                // Any non-object reply, such as a JSON array of messages, replaces
                                // the stored row and is parsed directly.
                                appDatabase.deleteRowValues(dbUrl);
                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "inbox");
                                mInbox = parseInboxMessagesResponse(result);
                            }
                            // Runs only if the steps above did not throw; an exception from the
                            // callback itself is caught below and only printed.
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no usable reply, the stored copy is parsed if there is one;
                        // otherwise mInbox keeps its earlier value. The callback fires in both
                        // cases.
                        try {
                            if (appDatabase.getRowCount(dbUrl) != 0) {
                                mInbox = parseInboxMessagesResponse(appDatabase.getJson(dbUrl));
                            }
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(WSUrl, "Get", null);
        } else {
            // The offline path runs on the caller's thread, so the callback method is entered
            // before retrieveAllInboxMessages returns.
            if (appDatabase.getRowCount(dbUrl) != 0) {
                try {
                    String json = appDatabase.getJson(dbUrl);
                    mInbox = parseInboxMessagesResponse(json);
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With no stored row the callback still runs, leaving mInbox as it was before
                    // the call.
                    AppUtility.showToast(mContext);
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    * This method will return all the Inbox comments
    * */

    public void retrieveAllInboxComments(String uid, Boolean internet) {
        appDatabase = new AppDatabase(mContext);
        try {

            // Uses the same cache exchange as retrieveAllInboxMessages, keyed by this comments
            // URL; uid is placed in the query without encoding.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_comments.aspx?uid=%s",uid));
            dbUrl=url;
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            lastUpdateTime=appDatabase.getUpdatedDate(dbUrl);
            WSUrl= UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s",url,lastUpdateTime));
            WSUrl=WSUrl.replace(" ","%20");
            Log.e("WSUrl<>",WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //When online, get the inbox comments from server, otherwise use the local cache
        if (internet) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (null != result && result.length() > 0) {
                        try {
                            Object jsonObject = new JSONTokener(result).nextValue();
                            if (jsonObject instanceof JSONObject) {
                                // Follows the same branching as the message fetch: a "cache"
                                // object reuses the stored row, and anything else replaces it.
                                // mInboxComment follows the same null rules as mInbox.
                                if(!((new JSONObject(result).has("cache")))) {
                                    appDatabase.deleteRowValues(dbUrl);
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "inboxcommets");
                                    mInboxComment = parseInboxCommentsResponse(result);
                                }else{
                                    int rowCount = appDatabase.getRowCount(dbUrl);
                                    Log.e("inbox comments Count", Integer.toString(rowCount));
                                    if (rowCount != 0) {
                                        String json = appDatabase.getJson(dbUrl);
                                        mInboxComment = parseInboxCommentsResponse(json);
                                        Log.e("DBCALLED<events>", "Query yes");
                                    } else {
                                        mInboxComment = null;
                                        Toast.makeText(mContext, "No comments to show", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }else {
                                appDatabase.deleteRowValues(dbUrl);
                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "inboxcommets");
                                mInboxComment = parseInboxCommentsResponse(result);
                            }
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (appDatabase.getRowCount(dbUrl) != 0) {
                                mInboxComment = parseInboxCommentsResponse(appDatabase.getJson(dbUrl));
                            }
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(WSUrl, "Get", null);
        } else {
            // Runs synchronously, so the callback is entered before this method returns; with no
            // stored row, mInboxComment keeps its earlier value.
            if (appDatabase.getRowCount(dbUrl) != 0) {
                try {
                    String json = appDatabase.getJson(dbUrl);
                    mInboxComment = parseInboxCommentsResponse(json);
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    AppUtility.showToast(mContext);
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /*
    * This method is used to post comments of inbox items
    * */

    public void postInboxComments(String uid, String comment) {

        // The comment is percent-encoded so reserved characters such as & or # stay part of its
        // value; spaces are sent as %20.
        String replaceComment = Uri.encode(comment);
        // For a comment "a&b c" the query gets comment=a%26b%20c, so the server sees one comment
        // value instead of an extra b parameter.
        String postInboxCommentUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_comment_post.aspx?to_uid=%s&comment=%s&tag_ids=&type=email", uid, replaceComment));
        try {
            postInboxCommentUrl = URLEncoder.encode(postInboxCommentUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("Url", "" + postInboxCommentUrl);

        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A null result makes no callback.
                if (null != result) {
                    try {
                        // postInboxComment is also set inside the parser; if parsing fails, the
                        // parser returns the value left from an earlier post.
                        postInboxComment = parsePostInboxCommentsResponse(result);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_comment_post.aspx?to_uid=%s&comment=%s&tag_ids=&type=email", uid, replaceComment)), "Get", null);
    }

    /*
    * This method will Parse all the inbox web service messages
    * */

    private List<Inbox> parseInboxMessagesResponse(String response) {
        // If Gson throws, the caught exception leaves the empty list made on the next line as the
        // result. Input that is null or the JSON literal null yields null instead.
        Gson gson = new Gson();
        List<Inbox> inbox = new ArrayList<Inbox>();
        try {
            inbox = gson.fromJson(response, new TypeToken<List<Inbox>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return inbox;
    }

    /*
    * This method will Parse all the Inbox web Comment service messages
    * */

    private List<InboxComment> parseInboxCommentsResponse(String response) {
        // Follows the same rules as parseInboxMessagesResponse: an empty list on a Gson failure,
        // and null for null input.
        Gson gson = new Gson();
        List<InboxComment> inboxComment = new ArrayList<InboxComment>();
        try {
            inboxComment = gson.fromJson(response, new TypeToken<List<InboxComment>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return inboxComment;
    }

    /*
    * This method will Parse the response of a posted comment
    * */

    private PostInboxComment parsePostInboxCommentsResponse(String response) {
        // Writes the shared field directly, so a failed parse returns whatever an earlier post
        // stored there, or null if there was none.
        Gson gson = new Gson();
        try {
            postInboxComment = gson.fromJson(response, PostInboxComment.class);
            Log.e("Result", "" + postInboxComment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postInboxComment;
    }

    /**
     * Looks up by reflection a public method named mMethodName with one Object parameter on the
     * context's runtime class, including inherited public methods, and calls it with this
     * controller. A wrong name or signature throws NoSuchMethodException, and an exception inside
     * the callback arrives wrapped in InvocationTargetException. Every caller in this class
     * catches both and only prints them.
     */
    public Object invoke(Object... args) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        Class<?>[] parameterTypes = new Class<?>[1];
        parameterTypes[0] = Object.class;
        return mContext.getClass().getMethod(mMethodName, parameterTypes).invoke(mContext, this);
    }


}
