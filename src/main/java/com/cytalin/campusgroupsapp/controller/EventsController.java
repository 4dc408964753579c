/*
 * Fetches event data from the campus web service and hands each result back to the calling screen
 * by reflection. Each public request method builds a service URL and runs it through
 * CommonAsyncTask. Its callback parses the reply into one of the public result fields and then
 * calls invoke(), which finds the method named at construction on the context and passes it this
 * controller, so the screen reads whichever field the request filled. Several list and detail
 * requests first check a stored copy: the plain URL keys a row in AppDatabase, and mobile_cache is
 * asked, using that key and the stored update time, whether the copy can be reused. Those methods
 * share the url, dbUrl, WSUrl and lastUpdateTime fields, and their callbacks read dbUrl only when
 * the reply arrives.
 */
package com.cytalin.campusgroupsapp.controller;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.AttendeesDetail;
import com.cytalin.campusgroupsapp.model.BadgesList;
import com.cytalin.campusgroupsapp.model.Event;
import com.cytalin.campusgroupsapp.model.EventDressCode;
import com.cytalin.campusgroupsapp.model.Event_Swipe;
import com.cytalin.campusgroupsapp.model.EventsData;
import com.cytalin.campusgroupsapp.model.FeedDetail;
import com.cytalin.campusgroupsapp.model.GetTicketsData;
import com.cytalin.campusgroupsapp.model.PeopleList;
import com.cytalin.campusgroupsapp.model.QRCodeModel;
import com.cytalin.campusgroupsapp.model.RegistrationOptionsList;
import com.cytalin.campusgroupsapp.services.CommonAsyncTask;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every request on one instance reports to the same callback method, so the callback can only tell
 * what finished by the fields it reads. A field keeps its last value until a later request of the
 * same kind overwrites it or sets it to null, so a failed request can leave older data in place.
 */
public class EventsController {

    /**
     * Filled by the event-list requests through parseEventsResponse. It is null when the reply is
     * an empty array or not an array, and some stored-copy paths set it to null on purpose when no
     * row exists.
     */
    public EventsData mEventsData;
    /**
     * Set by the detail requests to the first entry of the reply's "events" array, or to null when
     * that cannot be read.
     */
    public Event mEvent;
    /**
     * One entry per element of the top-level array that retrieveEventDressDetails receives, in
     * reply order.
     */
    public ArrayList<EventDressCode> mEventDressCodes;
    /**
     * Filled only by retrieveEventAttendees, from its reply or from the stored row for the same
     * URL.
     */
    public AttendeesDetail mEventAttendee;
    /**
     * Filled by getEventCheckinTopSearchResults from a reply that is a single JSON object.
     */
    public AttendeesDetail mSearchTopEventAttendee;
    /**
     * Filled by getEventCheckinSearchResults from the first element of a reply array, and cleared
     * just before each parse.
     */
    public AttendeesDetail mSearchBottomEventAttendee;
    /**
     * Shared by getTickets, which parses the whole reply, and getRSVPTickets, which parses only
     * the first array element, so it holds whichever of the two finished last.
     */
    public GetTicketsData mTicketsData;
    /**
     * First object of the check-in reply array. It is left unchanged when the reply is null or
     * unparsable, because the callback still fires in those cases.
     */
    public JSONObject mChekinResponse;
    /**
     * Parsed from the QR-code reply object. It keeps its previous value when the reply is null or
     * fails to parse.
     */
    public QRCodeModel qrCodeModel;
    /**
     * First element of the card-swipe reply array, set just before the callback.
     */
    public Event_Swipe mEventSwipe;
    /**
     * First element of the badges reply array, or null when the array is empty.
     */
    public BadgesList badges;
    /**
     * A new AppDatabase is made at the start of each method that reads or writes stored copies.
     * Callbacks read this field when they run, so they use whichever instance the latest call
     * created.
     */
    private AppDatabase appDatabase;
    /**
     * bookmark becomes 1 after a successful save and 0 after a successful unsave. On a reply whose
     * success is not "true" it keeps its earlier value while the callback still fires.
     */
    public int bookmark, feedPosition;

    /**
     * Parsed from the mobile_list_tickets reply object. It keeps its earlier value when the JSON
     * fails to parse, since the callback fires anyway.
     */
    public RegistrationOptionsList registrationOptionsList;

    /**
     * Speakers list from the first element of the mobile_speakers reply array, or null after any
     * failure on the server path.
     */
    public PeopleList mSpeakersList;
    /**
     * Feed page from the first element of the mobile_home reply array.
     */
    public FeedDetail mRecentPostsDetail;


    /**
     * Serves as the Android context for Toasts, UrlProvider and AppDatabase, and as the object
     * whose method invoke() calls. It must therefore be the screen that declares the callback.
     */
    private Context mContext;
    /**
     * Name of a public method on the context's class that takes one parameter declared as Object.
     * invoke() resolves it again on each call.
     */
    private String mMethodname;


    /**
     * Nothing is checked here; a wrong method name only shows up as a NoSuchMethodException from
     * invoke(), which each callback catches and prints.
     */
    public EventsController(Context context, String methodName) {
        this.mContext = context;
        this.mMethodname = methodName;
    }

    /**
     * A null reply makes no callback. A reply that fails to parse still reaches invoke(), because
     * the parse sits in its own inner try, leaving registrationOptionsList unchanged.
     */
    public void retrieveRegistrationOptions(String eventId) {
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        Gson gson = new Gson();
                        try {
                            // The reply must be a JSON object. It is parsed with org.json first,
                            // so malformed text fails here before Gson maps the object's text onto
                            // RegistrationOptionsList.
                            JSONObject jsonMainNode = new JSONObject(result);
                            registrationOptionsList = gson.fromJson(jsonMainNode.toString(), RegistrationOptionsList.class);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the inner try whether or not parsing worked; only a failing
                        // invoke() reaches the outer catch.
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_ws/v18/mobile_list_tickets?event_id=%s", eventId)), "Get", null});
    }

    /**
     * Address actually requested by the stored-copy methods: mobile_cache with the encoded list
     * URL and the stored update time. It starts empty, so if building it throws on the first call,
     * the request goes out with an empty address.
     */
    String WSUrl = "";
    /**
     * Unencoded service URL used as the AppDatabase row key. Callbacks read it when the reply
     * arrives, so a second stored-copy call on the same controller before then changes which row
     * they read and write.
     */
    String dbUrl = "";
    /**
     * Update time read from AppDatabase for dbUrl and sent to mobile_cache as updated_on.
     */
    String lastUpdateTime = "";

    /**
     * isFromServer picks the path: true asks mobile_cache and handles its reply, false reads only
     * the stored row for dbUrl. key names the group of rows cleared when offset is 0, and day,
     * view and typeId fill the list query, while eventId is used only in agenda view.
     */
    public void getEventsUpdatedStatus(final int offset, boolean isAgendaView, String eventId, final boolean isFromServer, final String key, String day, String view, String typeId) {
        appDatabase = new AppDatabase(mContext);
        try {
            if (isAgendaView) {
                // Agenda view narrows the list to the given ids and ignores view and typeId; the
                // other branch ignores eventId.
                url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_events?view=agenda&ids=%s&range=%s&date=%s", eventId, offset, day));
            } else {
                url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_events?range=%s&date=%s&view=%s&type_id=%s", offset, day, view, typeId));
            }

            // dbUrl keeps the address unencoded, so the same query made later produces the same
            // key and finds the same row.
            dbUrl = url;

            // URLEncoder turns "?" into %3F, "&" into %26, "=" into %3D and spaces into "+", so
            // the whole list address travels as one name parameter. For example, view=agenda&ids=5
            // becomes view%3Dagenda%26ids%3D5.
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            // The time is read with the unencoded key, matching the key used when rows are
            // inserted below.
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            // After URLEncoder no spaces remain in the name part, so this replacement affects only
            // spaces in lastUpdateTime or in the address UrlProvider builds, such as a stored time
            // with a space between date and clock parts.
            WSUrl=WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both paths end in invoke() on their normal outcomes. An exception while reading the
        // stored row skips the callback.
        if (isFromServer) {


            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        try {
                            // JSONTokener looks only at the first value, so a reply whose first
                            // value is an object goes to the stored-copy check. A reply that
                            // starts with "[" is treated as fresh list data.
                            if (new JSONTokener(result).nextValue() instanceof JSONObject) {
                                JSONObject jsonObjectNode = new JSONObject(result);
                                // "cache" means the stored copy is still current
                                if (jsonObjectNode.has("cache")) {
                                    // Counts only the row for this exact URL, so another page or
                                    // day under the same key does not count.
                                    int countRows = appDatabase.getRowCount(dbUrl);
                                    Log.e("events Count", countRows + "");
                                    if (countRows != 0) {
                                        try {
                                            String response = appDatabase.getJson(dbUrl);
                                            // parseEventsResponse returns null if the stored text
                                            // is not a non-empty array, so the callback can
                                            // receive null here.
                                            mEventsData = parseEventsResponse(response);
                                            Log.e("DBCALLED<events>", "Query yes");
                                            invoke();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Cleared before invoke() so the callback can tell
                                        // "nothing stored" from a stale earlier list.
                                        mEventsData = null;
                                        invoke();
                                        // Tell the user that nothing is stored for this list.
                                        Toast.makeText(mContext, "No Events to show", Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    // An object reply without "cache" is stored like a fresh list.
                                    // parseEventsResponse reads only arrays, so mEventsData
                                    // becomes null for it.
                                    if (offset == 0) {
                                        appDatabase.deleteValues(key);
                                    }
                                    // Rows are tagged with both dbUrl and key; deleteValues(key)
                                    // later clears every row under the key, whatever its URL.
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, key);

                                    mEventsData = parseEventsResponse(result);
                                    invoke();
                                }
                            } else {
                                // The reply is parsed before the store decision because only pages
                                // after the first are checked for events before being saved.
                                mEventsData = parseEventsResponse(result);
                                // In this method, offset 0 clears the stored rows under key and
                                // then saves the new response. Only later pages with at least
                                // one event are stored.
                                if (offset == 0) {
                                    appDatabase.deleteValues(key);
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, key);
                                } else if (mEventsData != null && mEventsData.events != null && !mEventsData.events.isEmpty()) {
                                    // insert in database.
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, key);
                                }

                                invoke();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

                    .execute(new String[]{WSUrl, "Get", null});
        } else {
            // Offline path: nothing goes over the network and the callback runs right away, before
            // this method returns.
            int countRows = appDatabase.getRowCount(dbUrl);
            Log.e("events Count", countRows + "");

            // For example, a page requested earlier with the same offset, date, view and type has
            // a row and is parsed from it. A never-fetched combination falls to the branch below.
            if (countRows != 0) {
                try {
                    String response = appDatabase.getJson(dbUrl);
                    mEventsData = parseEventsResponse(response);
                    Log.e("DBCALLED<events>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // mEventsData is not reset in this branch, so the callback sees whatever list the
                // field held before.
                try {
                    AppUtility.showToast(mContext);
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Not routed through mobile_cache: every call fetches, overwrites a single row and parses. The
     * date, view and type parameters go out empty.
     */
    public void retrieveAllEvents(final int offset, boolean isAgendaView, String eventId) {
        appDatabase = new AppDatabase(mContext);
        String url = "";
        if (isAgendaView) {
            // This method takes no day, view or type, so those are sent empty.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_events?view=agenda&ids=%s&range=%s&date=%s", eventId, offset, ""));
        } else {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_events?range=%s&date=%s&view=%s&type_id=%s", offset, "", "", ""));
        }
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        // getCount takes the table name, and insertJsonInDatabase and updateJson
                        // both take the fixed id 3. The first reply inserts that row and later
                        // replies overwrite it.
                        int countRows = appDatabase.getCount("events");
                        Log.e("events Count", countRows + "");
                        if (countRows == 0) {
                            appDatabase.insertJsonInDatabase(result, 3, "events");
                        } else {
                            appDatabase.updateJson(result, 3);

                        }
                        // The reply is stored before parsing, so even a reply that parses to null
                        // replaces the earlier stored one.
                        mEventsData = parseEventsResponse(result);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(new String[]{url, "Get", null});
    }

    /**
     * Spaces in the search text are sent as %20. Other reserved characters are percent-encoded.
     */
    public void retrieveSearchedEvents(String search, String view) {
        String encodedSearch = Uri.encode(search);
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        // Search results are parsed but never written to AppDatabase, so each
                        // search goes to the server.
                        mEventsData = parseEventsResponse(result);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_events?search=%s&view=%s", encodedSearch, view)), "Get", null});
    }

    /**
     * A null reply makes no callback. An empty array gives badges null and still calls back.
     */
    public void retrieveBadges(String studentId) {
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        // parseBadgesResponse catches its own errors and returns null, so only
                        // invoke() can reach the catch below.
                        badges = parseBadgesResponse(result);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_badges?student_id=%s", studentId)), "Get", null});
    }

    /**
     * Same stored-copy flow as getEventsUpdatedStatus with view=pastevents, except invoke() comes
     * after every branch. The callback runs even when reading the stored row throws, and every
     * page is stored regardless of its event count.
     */
    public void retrievePopularEvents(final int offset, final boolean isFromServer, final String key, String day) {
        appDatabase = new AppDatabase(mContext);
        try {
            // The shared url field is overwritten here; retrieveFilterEvents and
            // retrieveRecentPosts also write it.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_events?view=pastevents&range=%s&date=%s", offset, day));
            dbUrl = url;
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));

            WSUrl=WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isFromServer) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        try {
                            if (new JSONTokener(result).nextValue() instanceof JSONObject) {
                                JSONObject jsonObjectNode = new JSONObject(result);
                                // With a "cache" marker the stored row for this URL is parsed.
                                // Without it the object itself is stored and parsed, which gives
                                // null because parseEventsResponse reads arrays only.
                                if (jsonObjectNode.has("cache")) {
                                    int countRows = appDatabase.getRowCount(dbUrl);
                                    Log.e("events Count", countRows + "");
                                    if (countRows != 0) {
                                        try {
                                            String response = appDatabase.getJson(dbUrl);
                                            mEventsData = parseEventsResponse(response);
                                            Log.e("DBCALLED<events>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Null tells the callback that nothing was stored for this
                                        // URL; the Toast shows before the callback runs.
                                        mEventsData = null;
                                        Toast.makeText(mContext, "No Events to show", Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    // offset 0 starts a fresh listing: all rows under key are
                                    // removed before page 0 is saved, so older pages for the same
                                    // key cannot linger.
                                    if (offset == 0) {
                                        appDatabase.deleteValues(key);
                                    }
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, key);

                                    mEventsData = parseEventsResponse(result);
                                }
                            } else {
                                // Array replies follow the same rule: clear the key on offset 0,
                                // then store this page whatever its contents.
                                if (offset == 0) {
                                    appDatabase.deleteValues(key);
                                }

                                appDatabase.insertJsonInStringDatabase(result, dbUrl, key);

                                mEventsData = parseEventsResponse(result);
                            }
                            // Inside the try, so a failure in deleteValues or
                            // insertJsonInStringDatabase skips the callback, while a failed read
                            // of the stored row does not.
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(new String[]{WSUrl, "Get", null});
        } else {

            // Offline path: reads the stored row for dbUrl and calls back at once, or sets
            // mEventsData to null with a Toast when none exists.
            try {
                int countRows = appDatabase.getRowCount(dbUrl);
                Log.e("events Count", countRows + "");

                if (countRows != 0) {
                    try {
                        String response = appDatabase.getJson(dbUrl);
                        mEventsData = parseEventsResponse(response);
                        Log.e("DBCALLED<events>", "Query yes");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mEventsData = null;
                    Toast.makeText(mContext, "No Events to show", Toast.LENGTH_LONG).show();
                }

                // Reached on both branches, so the callback always follows unless getRowCount
                // itself throws.
                invoke();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not cached; the mygroups view is fetched on every call. A null reply makes no callback.
     */
    public void retrieveInviteEvents(final int offset, String day) {
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {

                        mEventsData = parseEventsResponse(result);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_events?view=mygroups&range=%s&date=%s", offset, day)), "Get", null});
    }

    /**
     * view "track", in any letter case, sends typeId and drops day. Any other view, null included,
     * sends view=filter with the date and ignores typeId.
     */
    public void retrieveFilterEvents(final int offset, String day, String view, String typeId) {
        if (view != null && view.equalsIgnoreCase("track")) {
            // Writes the shared url field; the request below uses it at once, so later writers do
            // not affect this call.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_events?view=track&range=%s&type_id=%s", offset, typeId));
        } else {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_events?view=filter&range=%s&date=%s", offset, day));
        }

        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {

                        // Filter results are not stored; a reply that is not a non-empty array
                        // leaves mEventsData null.
                        mEventsData = parseEventsResponse(result);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{url, "Get", null});
    }

    /**
     * Sends like=0 for the myschedule entry. The callback fires only for a success value of
     * "true", in any case, and a missing success key throws inside the try, so no callback
     * follows.
     */
    public void retrieveUnScheduleEvents(String id) {
        Log.e("WS", UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_bookmark.aspx?type=myschedule&id=%s&like=0", id)));
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        String success = jsonObject.getString("success");

                        // For example, {"success":"TRUE"} calls back, while {"success":"false"}
                        // returns quietly and leaves every field unchanged.
                        if (success.equalsIgnoreCase("true")) {
                            invoke();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_bookmark.aspx?type=myschedule&id=%s&like=0", id)), "Get", null});
    }

    /**
     * Same stored-copy flow as retrievePopularEvents with view=myschedule; see that method for how
     * each branch stores rows and calls back.
     */
    public void retrieveGoingEvents(final int offset, final boolean isFromServer, final String key, String day) {
        appDatabase = new AppDatabase(mContext);
        try {
            // range carries the page offset and date the day; both become part of dbUrl, so each
            // page and day gets its own stored row.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_events?view=myschedule&range=%s&date=%s", offset, day));
            dbUrl = url;
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            WSUrl=WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isFromServer) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        try {
                            // Object replies go to the stored-copy check; any other first value is
                            // stored as this page and parsed.
                            if (new JSONTokener(result).nextValue() instanceof JSONObject) {
                                JSONObject jsonObjectNode = new JSONObject(result);
                                if (jsonObjectNode.has("cache")) {
                                    int countRows = appDatabase.getRowCount(dbUrl);
                                    Log.e("events Count", countRows + "");
                                    if (countRows != 0) {
                                        try {
                                            String response = appDatabase.getJson(dbUrl);
                                            mEventsData = parseEventsResponse(response);
                                            Log.e("DBCALLED<events>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Null here, rather than the earlier list, marks that no
                                        // row exists for this URL.
                                        mEventsData = null;
                                        Toast.makeText(mContext, "No Events to show", Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    // On page 0 every row under key is dropped first, so the
                                    // stored pages always start from the latest first page.
                                    if (offset == 0) {
                                        appDatabase.deleteValues(key);
                                    }
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, key);

                                    mEventsData = parseEventsResponse(result);
                                }
                            } else {
                                if (offset == 0) {
                                    appDatabase.deleteValues(key);
                                }

                                appDatabase.insertJsonInStringDatabase(result, dbUrl, key);

                                mEventsData = parseEventsResponse(result);
                            }
                            // Runs after every branch above, including a failed read of the stored
                            // row.
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(new String[]{WSUrl, "Get", null});
        } else {
            // Offline path: no request; the stored row for this URL is parsed and the callback
            // runs immediately.
            try {
                int countRows = appDatabase.getRowCount(dbUrl);
                Log.e("events Count", countRows + "");
                if (countRows != 0) {
                    try {
                        String response = appDatabase.getJson(dbUrl);
                        mEventsData = parseEventsResponse(response);
                        Log.e("DBCALLED<events>", "Query yes");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mEventsData = null;
                    Toast.makeText(mContext, "No Events to show", Toast.LENGTH_LONG).show();
                }

                // The callback fires whether or not a row existed; mEventsData is null in the
                // latter case.
                invoke();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isBookmark true saves the item and false sends like=0 to remove it. type and id go into the
     * query as given, without encoding.
     */
    public void retrieveBookmarkEvents(String type, String id, final boolean isBookmark) {

        String url = "";
        if (isBookmark) {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_bookmark?type=%s&id=%s", type, id));
        } else {
            // The only difference from the save request is the added like=0 parameter.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_bookmark?type=%s&id=%s&&like=0", type, id));
        }
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        Log.e("bookmark response", result);
                        JSONObject jsonObject = new JSONObject(result);
                        // The callback fires whenever the reply has a success key, whatever its
                        // value. A reply without the key makes no callback.
                        if (jsonObject.has("success")) {
                            String success = jsonObject.getString("success");
                            // bookmark changes only on "true" in any case; with "false" the
                            // callback still runs but bookmark keeps its earlier value.
                            if (success.equalsIgnoreCase("true")) {
                                if (isBookmark) {
                                    bookmark = 1;
                                    Toast.makeText(mContext, "Saved successfully", Toast.LENGTH_SHORT).show();
                                } else {
                                    bookmark = 0;
                                    Toast.makeText(mContext, "Unsaved successfully", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Inside the has("success") check but outside the "true" check, so the
                            // callback must look at bookmark to learn the outcome.
                            invoke();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{url, "Get", null});
    }

    /**
     * Reads only the first element of a top-level array. Any other shape, or an empty array, gives
     * null, and exceptions are printed rather than thrown.
     */
    private EventsData parseEventsResponse(String jsonString) {
        Gson gson = new Gson();
        EventsData mData = null;
        try {

            // A reply that is a JSON object throws here, so object replies always parse to null.
            JSONArray array = new JSONArray(jsonString);
            if (array.length() > 0) {
                JSONObject jsonObject = array.getJSONObject(0);
                // Other elements of the array are ignored; for example, [{"events":[...]},{...}]
                // yields only the first object.
                mData = gson.fromJson(jsonObject.toString(), EventsData.class);
                // Removes every null entry, so screens can index events without null checks. If
                // events itself is null this throws, but mData was already assigned and is still
                // returned.
                mData.events.removeAll(Collections.singleton(null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mData;
    }

    /**
     * Same shape as parseEventsResponse: first array element mapped with Gson, or null for an
     * empty or unparsable reply.
     */
    private BadgesList parseBadgesResponse(String jsonString) {
        Gson gson = new Gson();
        BadgesList mData = null;
        try {
            JSONArray array = new JSONArray(jsonString);
            if (array.length() > 0) {
                JSONObject jsonObject = array.getJSONObject(0);
                mData = gson.fromJson(jsonObject.toString(), BadgesList.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mData;
    }

    /**
     * Stored-copy flow for one event's detail. Unlike the list methods it expects an array and
     * looks for "cache" inside its first element, and fresh replies replace only this URL's row.
     */
    public void getUpdatedStatusEventDetail(String id, boolean isFromServer) {
        appDatabase = new AppDatabase(mContext);
        try {
            // The detail URL is both the mobile_cache name and the row key, so each event id has
            // its own stored row.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_events?view=detail&id=%s", id));
            dbUrl = url;
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            WSUrl=WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Every normal branch below calls invoke(); a failure while reading the stored row skips
        // it.
        if (isFromServer) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        try {
                            // Only array replies are checked for the marker; any other first value
                            // is stored and parsed directly.
                            if (new JSONTokener(result).nextValue() instanceof JSONArray) {
                                JSONArray jsonArray = new JSONArray(result);
                                // An empty array throws here, so that reply makes no callback.
                                JSONObject jsonObjectNode = jsonArray.getJSONObject(0);
                                if (jsonObjectNode.has("cache")) {
                                    int countRows = appDatabase.getRowCount(dbUrl);
                                    Log.e("eventsdetail Count", countRows + "");
                                    if (countRows != 0) {
                                        try {
                                            String response = appDatabase.getJson(dbUrl);
                                            // parseEventDetailResponse returns null if the stored
                                            // text lacks a non-empty events array.
                                            mEvent = parseEventDetailResponse(response);
                                            Log.e("DBCALLED<eventsdetail>", "Query yes");
                                            invoke();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // When there is no stored copy, the callback still fires
                                        // with mEvent set to null.
                                        mEvent = null;
                                        Toast.makeText(mContext, "No Details to show", Toast.LENGTH_LONG).show();
                                        invoke();
                                    }


                                } else {
                                    // deleteRowValues removes only this URL's row, so details of
                                    // other events stay stored.
                                    appDatabase.deleteRowValues(dbUrl);
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "eventsdetail");

                                    // A reply whose first element has no "cache" key is treated as
                                    // fresh detail and replaces the stored row.
                                    mEvent = parseEventDetailResponse(result);
                                    invoke();
                                }
                            } else {
                                // Non-array replies are stored too, and parse to null because
                                // parseEventDetailResponse reads arrays only.
                                appDatabase.deleteRowValues(dbUrl);

                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "eventsdetail");

                                mEvent = parseEventDetailResponse(result);
                                invoke();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(new String[]{WSUrl, "Get", null});
        } else {
            // Offline path: the detail comes from the stored row for this URL, with no request.
            int countRows = appDatabase.getRowCount(dbUrl);
            Log.e("eventsdetail Count", countRows + "");
            if (countRows != 0) {
                try {
                    String response = appDatabase.getJson(dbUrl);
                    mEvent = parseEventDetailResponse(response);
                    Log.e("DBCALLED<eventsdetail>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // mEvent is not reset here, so the callback sees whatever detail the field held
                // before.
                try {
                    AppUtility.showToast(mContext);
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Always fetches and overwrites one fixed detail slot: the reply is inserted under id 4 the
     * first time and updated under id 4 afterwards.
     */
    public void retrieveEventDetail(String id) {
        appDatabase = new AppDatabase(mContext);
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        // The row count is taken with the string "4" while the insert and update
                        // below use the number 4; the outcome decides between insert and update.
                        int countRows = appDatabase.getRowCount("4");
                        Log.e("eventsdetail Count", countRows + "");
                        if (countRows == 0) {
                            appDatabase.insertJsonInDatabase(result, 4, "eventsdetail");
                        } else {
                            appDatabase.updateJson(result, 4);

                        }
                        // Parsed after storing, so the stored copy is replaced even when parsing
                        // gives null.
                        mEvent = parseEventDetailResponse(result);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_events?view=detail&id=%s", id)), "Get", null});
    }

    /**
     * Expects an array whose first object has an "events" array, and returns that array's first
     * entry. For example, [{"events":[{"id":7}]}] yields the event with id 7.
     */
    private Event parseEventDetailResponse(String jsonString) {
        Gson gson = new Gson();
        Event event = null;
        try {
            JSONArray array = new JSONArray(jsonString);
            if (array.length() > 0) {
                JSONObject jsonObject = array.getJSONObject(0);
                // A first object without "events" throws here; the catch returns null.
                JSONArray jsonArray = jsonObject.getJSONArray("events");
                // An empty events array makes get(0) throw, which also ends in null; entries after
                // the first are ignored.
                event = gson.fromJson(jsonArray.get(0).toString(), Event.class);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    /**
     * Stored-copy flow for dress-code details under the key "eventsdressdetail". Fresh replies
     * replace only this URL's row, and the callback fires after every branch of the server path.
     */
    public void retrieveEventDressDetails(String eventId, boolean isFromServer) {
        appDatabase = new AppDatabase(mContext);

        try {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_event_details?id=%s", eventId));
            dbUrl = url;
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            WSUrl=WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (isFromServer) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        try {
                            // A JSON object reply is checked for the "cache" marker; any other
                            // reply is stored and parsed as the dress-code array.
                            if (new JSONTokener(result).nextValue() instanceof JSONObject) {
                                JSONObject jsonObjectNode = new JSONObject(result);

                                if (jsonObjectNode.has("cache")) {
                                    int countRows = appDatabase.getRowCount(dbUrl);
                                    Log.e("eventsdressdetail Count", countRows + "");
                                    if (countRows != 0) {
                                        try {
                                            String response = appDatabase.getJson(dbUrl);
                                            // parseEventDressCodeDetails throws on text that is
                                            // not an array; the inner catch prints it and
                                            // mEventDressCodes keeps its earlier value.
                                            mEventDressCodes = parseEventDressCodeDetails(response);
                                            Log.e("DBCALLED<>", "Query yes");

                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    } else {
                                        // Null marks that no stored row exists, unlike an empty
                                        // list, which comes from an empty array reply.
                                        mEventDressCodes = null;
                                        Toast.makeText(mContext, "No dress to show", Toast.LENGTH_LONG).show();
                                    }


                                } else {
                                    // An object without "cache" is stored as is; parsing it then
                                    // throws, so the callback below is skipped.
                                    appDatabase.deleteRowValues(dbUrl);

                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "eventsdressdetail");

                                    mEventDressCodes = parseEventDressCodeDetails(result);


                                }
                            } else {
                                appDatabase.deleteRowValues(dbUrl);

                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "eventsdressdetail");

                                mEventDressCodes = parseEventDressCodeDetails(result);

                            }

                            // Reached only if nothing above threw outside the inner catch, so a
                            // parse failure on a fresh reply means no callback.
                            invoke();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(new String[]{WSUrl, "Get", null});
        } else {
            // Offline path: parses the stored row and calls back, or shows AppUtility's toast and
            // calls back with the field unchanged.
            int countRows = appDatabase.getRowCount(dbUrl);
            Log.e("eventsdressdetail Count", countRows + "");
            if (countRows != 0) {
                try {
                    String response = appDatabase.getJson(dbUrl);
                    mEventDressCodes = parseEventDressCodeDetails(response);
                    Log.e("DBCALLED<>", "Query yes");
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

    /**
     * Unlike the other parsers, this one throws JSONException instead of returning null, so
     * callers' catch blocks decide what happens on bad input.
     */
    private ArrayList<EventDressCode> parseEventDressCodeDetails(String jsonString) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonString);
        ArrayList<EventDressCode> mDressList = new ArrayList<>();
        Gson gson = new Gson();
        // Each array element becomes one EventDressCode in order; an empty array gives an empty
        // list, not null.
        for (int i = 0; i < jsonArray.length(); i++) {
            EventDressCode dressCode = gson.fromJson(jsonArray
                    .get(i).toString(), EventDressCode.class);
            mDressList.add(dressCode);
        }

        return mDressList;
    }

    /**
     * Maps the whole string onto AttendeesDetail instead of taking a first array element. A reply
     * that is an array fails in Gson, and the method returns null.
     */
    private AttendeesDetail parseEventAttendeeResponse(String jsonString) {
        Gson gson = new Gson();
        AttendeesDetail mAttendeeDetail = null;
        try {
            // Gson reports both malformed text and mismatched types as exceptions; both end in the
            // catch and a null result.
            mAttendeeDetail =  gson.fromJson(jsonString, AttendeesDetail.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAttendeeDetail;
    }

    /**
     * Cache-validated attendee list. eventId is sent as event_id, and search is always sent
     * empty.
     */
    public void retrieveEventAttendees(int offset, String view, String eventId, boolean isFromServer) {
        // Each offset and view gets its own row because both are part of dbUrl, the row key.
        appDatabase = new AppDatabase(mContext);
        try {
            // event_id carries eventId, while range carries the page offset.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_event_attendees?range=%s&view=%s&event_id=%s&search=%s", offset, view, eventId, ""));
            dbUrl = url;
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            WSUrl=WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // On the server path the callback runs after every branch unless storing the reply throws;
        // offline, it runs at once.
        if (isFromServer) {


            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        try {
                            if (new JSONTokener(result).nextValue() instanceof JSONObject) {
                                JSONObject jsonObjectNode = new JSONObject(result);

                                // A "cache" marker means the stored row for this exact page is
                                // parsed instead of the reply.
                                if (jsonObjectNode.has("cache")) {
                                    int countRows = appDatabase.getRowCount(dbUrl);
                                    Log.e("eventattendee Count", countRows + "");
                                    if (countRows != 0) {
                                        try {
                                            String response = appDatabase.getJson(dbUrl);
                                            mEventAttendee = parseEventAttendeeResponse(response);
                                            Log.e("DBCALLED<>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Null tells the callback there was nothing stored; a
                                        // Toast is also shown.
                                        mEventAttendee = null;
                                        Toast.makeText(mContext, "No Attendees to show", Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    // Only this URL's row is replaced, so other pages stay stored
                                    // under the "eventattendee" key.
                                    appDatabase.deleteRowValues(dbUrl);
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "eventattendee");

                                    mEventAttendee = parseEventAttendeeResponse(result);
                                }
                            } else {
                                // Array replies are stored too, but parseEventAttendeeResponse
                                // maps whole objects only, so an array here parses to null.
                                appDatabase.deleteRowValues(dbUrl);

                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "eventattendee");

                                mEventAttendee = parseEventAttendeeResponse(result);
                            }

                            invoke();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(new String[]{WSUrl, "Get", null});
        } else {
            // Offline path: no request; the callback follows the stored row's parse or the toast
            // from AppUtility.
            int countRows = appDatabase.getRowCount(dbUrl);
            Log.e("eventattendee Count", countRows + "");
            if (countRows != 0) {
                try {
                    String response = appDatabase.getJson(dbUrl);
                    mEventAttendee = parseEventAttendeeResponse(response);
                    Log.e("DBCALLED<>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // mEventAttendee is not cleared here, so the callback sees the list from any
                // earlier call.
                try {
                    AppUtility.showToast(mContext);
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Bottom search hits mobile_search. Only the first array element is used, and an empty array
     * makes no callback. The query is percent-encoded, with spaces sent as %20.
     */
    public void getEventCheckinSearchResults(String eventId, String queryString) {
        String encodeQuery = Uri.encode(queryString);
        Log.e("URL", UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_search.aspx?event_id=%s&search=%s", eventId, encodeQuery)));
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        // An empty array is ignored: no field changes and no callback.
                        if (jsonArray.length() > 0) {
                            // Cleared first so that a failed parse leaves null rather than the
                            // previous search's results.
                            mSearchBottomEventAttendee = null;
                            // Only the first element is mapped; for example, a reply of two
                            // objects yields the first object's attendees.
                            mSearchBottomEventAttendee = parseEventAttendeeResponse(jsonArray.get(0).toString());
                            invoke();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_search.aspx?event_id=%s&search=%s", eventId, encodeQuery)), "Get", null});

    }

    /**
     * The request goes to mobile_event_attendees with the encoded query as search, and the reply
     * must be one JSON object. Its text is parsed with org.json and then handed to Gson.
     */
    public void getEventCheckinTopSearchResults(String eventId, String queryString) {
        String encodeQuery = Uri.encode(queryString);
        Log.e("URL", UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_search.aspx?event_id=%s&search=%s", eventId, encodeQuery)));
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        // A non-object reply throws here, so no callback follows and
                        // mSearchTopEventAttendee keeps its earlier value.
                        JSONObject jsonObject = new JSONObject(result);
                        mSearchTopEventAttendee = parseEventAttendeeResponse(jsonObject.toString());
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_event_attendees?event_id=%s&search=%s", eventId, encodeQuery)), "Get", null});
    }

    /**
     * registration is used only for the success Toast; the request and callback use mContext.
     * minutes is sent as given, so the caller supplies it already formatted.
     */
    public void setReminder(AppCompatActivity registration, String id, String minutes) {
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_bookmark?type=myschedule&id=%s&minutes=%s", id, minutes));
        Log.e("URL", UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_bookmark?type=myschedule&id=%s&minutes=%s", id, minutes)));
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply without a success key, or with one other than "true" in any
                        // case, ends silently with no callback.
                        if (jsonObject.has("success")) {
                            String success = jsonObject.getString("success");

                            if (success.equalsIgnoreCase("true")) {
                                Toast.makeText(registration, "Reminder set successfully", Toast.LENGTH_SHORT).show();
                                invoke();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{url, "Get", null});
    }

    /**
     * The true flag passed to CommonAsyncTask, where the other list calls pass false, is the same
     * value checkinAttendees and fetchQRCode pass through as showProgress. The whole reply is
     * mapped as one GetTicketsData object.
     */
    public void getTickets(String eventId) {

        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {

                        Gson gson = new Gson();
                        // A reply that does not fit GetTicketsData throws inside the try and makes
                        // no callback.
                        mTicketsData = gson.fromJson(result, GetTicketsData.class);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_list_tickets.aspx?event_id=%s", eventId)), "Get", null});
    }

    /**
     * Fires the callback on any non-null reply without reading it, so the callback cannot tell
     * success from a server-side error from this method alone.
     */
    public void cancelSingleTicket(String eventId, String uid) {
        Log.e("url",UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cancel_registration.aspx?action=one_ticket&event_id=%s&uid=%s",eventId,uid) ));
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cancel_registration.aspx?action=one_ticket&event_id=%s&uid=%s",eventId,uid) ), "Get", null});
    }

    /**
     * eventId is concatenated directly into the query. As with the single-ticket call, any
     * non-null reply triggers the callback and its content is not read.
     */
    public void cancelAllTickets(String eventId) {

        Log.e("url",UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_cancel_registration.aspx?action=all_tickets&event_id="+eventId ));
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_cancel_registration.aspx?action=all_tickets&event_id="+eventId ), "Get", null});
    }

    /**
     * queryString is inserted raw right after "?", so it must already be valid query text; for
     * example, "a=1&b=2" yields ?a=1&b=2&event_id=... .
     */
    public void getRSVPTickets(String queryString, String mEventId, String studentId, String swipeId) {
        Log.e("URL", UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_rsvp.aspx?%s&event_id=%s&student_id=%s&swipe_id=%s", queryString, mEventId, studentId, swipeId)));

        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        Gson gson = new Gson();

                        JSONArray jsonArray = new JSONArray(result);
                        // An empty array leaves mTicketsData unchanged but the callback still
                        // fires below.
                        if (jsonArray.length() > 0) {
                            mTicketsData = gson.fromJson(jsonArray.get(0).toString(), GetTicketsData.class);
                        }
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_rsvp.aspx?%s&event_id=%s&student_id=%s&swipe_id=%s", queryString, mEventId, studentId, swipeId)), "Get", null});

    }

    /**
     * Every outcome calls back: success, unparsable reply and null reply. Only a successful parse
     * changes mChekinResponse, so the callback cannot rely on it being fresh.
     */
    public void checkinAttendees(String mEventId, String uid, int checkinType, boolean showProgress, String ticketId) {
        new CommonAsyncTask(mContext, showProgress) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (result != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        // getJSONObject(0) throws for an empty array or a non-object first
                        // element, which sends control to the catch, where the callback runs
                        // anyway.
                        mChekinResponse = jsonArray.getJSONObject(0);

                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The retry of invoke() keeps the screen informed after a failed parse;
                        // its own exception is printed and dropped.
                        try {
                            invoke();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    // A null reply, which CommonAsyncTask passes here on its own terms, still
                    // reaches the callback with mChekinResponse unchanged.
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_event_checkin?checkin=" + checkinType + "&uid=" + uid + "&event_id=" + mEventId + "&bypassd=1&ticket_id=" + ticketId), "Get", null});

    }

    /**
     * Like checkinAttendees, the callback runs on success, on a parse failure and on a null reply;
     * qrCodeModel changes only on success. userId is concatenated without encoding.
     */
    public void fetchQRCode(boolean showProgress, String userId) {
        new CommonAsyncTask(mContext, showProgress) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Gson gson = new Gson();
                        // The reply must be a JSON object; Gson maps its text after org.json has
                        // parsed it.
                        qrCodeModel = gson.fromJson(jsonObject.toString(), QRCodeModel.class);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Calls back even after a failed parse, so screens must allow for
                        // qrCodeModel being null or stale.
                        try {
                            invoke();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                else {

                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_qrcode?student_id=" + userId), "Get", null});
    }

    /**
     * The caller passes the card data already URL-encoded. No callback is made on a null or
     * unparsable reply.
     */
    public void sendCardDataToServer(String mEventId, int checkinType, String data) {
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        Gson gson = new Gson();
                        JSONArray jsonArray = new JSONArray(result);
                        // get(0) on an empty array throws, so that reply makes no callback;
                        // elements after the first are ignored.
                        mEventSwipe = gson.fromJson(jsonArray
                                .get(0).toString(), Event_Swipe.class);

                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_swiping?event_id=" + mEventId + "&card_number=" + data), "Get", null});
    }

    /**
     * No callback: the reply is received but neither parsed nor passed on, so callers get no
     * notice of the outcome.
     */
    public void toggleRSVP(String eventId) {
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_rsvp_at_the_door?event_id=%s", eventId)), "Get", null});
    }

    /**
     * Also makes no callback; status is formatted into the query as given.
     */
    public void setRSVPStatus(String eventId, String status) {
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

            }
        }.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_rsvp?event_id=%s&status=%s", eventId, status)), "Get", null});
    }

    /**
     * Stored-copy flow for one event's speakers. On the server path any exception clears
     * mSpeakersList and still calls back, and exceptions from that call are swallowed.
     */
    public void retrieveSpeakers(String eventId, boolean isFromServer) {
        appDatabase = new AppDatabase(mContext);
        try {
            // The speakers URL includes only event_id, so each event has one stored row.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_speakers?event_id=%s", eventId));
            dbUrl = url;
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            WSUrl=WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isFromServer) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        try {
                            // Object replies are checked for "cache"; anything else is stored and
                            // parsed as the speakers array.
                            if (new JSONTokener(result).nextValue() instanceof JSONObject) {
                                JSONObject jsonObjectNode = new JSONObject(result);

                                if (jsonObjectNode.has("cache")) {
                                    int countRows = appDatabase.getRowCount(dbUrl);
                                    Log.e("eventattendee Count", countRows + "");
                                    if (countRows != 0) {
                                        try {
                                            String response = appDatabase.getJson(dbUrl);
                                            // parseSpeakersListingResponse returns null for
                                            // anything but a non-empty array, so the field can be
                                            // null here without an exception.
                                            mSpeakersList = parseSpeakersListingResponse(response);
                                            Log.e("DBCALLED<>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mSpeakersList = null;
                                        Toast.makeText(mContext, "No Speakers to show", Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    appDatabase.deleteRowValues(dbUrl);
                                    // Speakers rows are stored under the key "eventattendee", the
                                    // same key retrieveEventAttendees uses, so deleting by that
                                    // key would remove both.
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "eventattendee");

                                    mSpeakersList = parseSpeakersListingResponse(result);
                                }
                            } else {
                                appDatabase.deleteRowValues(dbUrl);

                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "eventattendee");

                                mSpeakersList = parseSpeakersListingResponse(result);
                            }

                            invoke();

                        } catch (Exception e) {
                            // Any failure in the branches above, including a failed callback, ends
                            // here with the list set to null and a second callback attempt.
                            mSpeakersList = null;
                            try {
                                invoke();
                            } catch (Exception e1) {
                            }
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(new String[]{WSUrl, "Get", null});
        } else {
            // Offline path: parses the stored row and calls back, or shows AppUtility's toast and
            // calls back with mSpeakersList unchanged.
            int countRows = appDatabase.getRowCount(dbUrl);
            Log.e("feeds Count", countRows + "");
            if (countRows != 0) {
                try {
                    String response = appDatabase.getJson(dbUrl);
                    mSpeakersList = parseSpeakersListingResponse(response);
                    Log.e("DBCALLED<>", "Query yes");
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

    /**
     * Maps the first element of a top-level array onto PeopleList; an empty array, an object or
     * bad text gives null.
     */
    private PeopleList parseSpeakersListingResponse(String jsonString) {
        Gson gson = new Gson();
        PeopleList mData = null;
        try {

            JSONArray array = new JSONArray(jsonString);
            if (array.length() > 0) {
                JSONObject jsonObject = array.getJSONObject(0);
                mData = gson.fromJson(jsonObject.toString(), PeopleList.class);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mData;
    }

    /**
     * Shared working address for most request methods. The stored-copy methods replace it with its
     * encoded form partway through setup, and other methods overwrite it, so it holds only the
     * latest call's value.
     */
    String url = "";

    /**
     * Only isFromServer true does anything; false builds the URL and returns without a request or
     * callback. offset goes out as range, with a fixed limit of 10 per page.
     */
    public void retrieveRecentPosts(String feedType, int offset, String feedTypeId, boolean isFromServer) {

        // Writes the shared url field; the request below reads it in the same call before any
        // other method can change it.
        url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_home?feed_type=%s&range=%s&limit=10&feed_type_id=%s", feedType, offset, feedTypeId));
        if (isFromServer) {

            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        try {
                            // parseFeedDetailResponse catches its own errors, so an empty or
                            // non-array reply calls back with mRecentPostsDetail null.
                            mRecentPostsDetail = parseFeedDetailResponse(result);
                            invoke();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(new String[]{url, "Get", null});
        }
    }

    /**
     * Same first-element rule as the other list parsers: [{...},{...}] maps only the first object
     * onto FeedDetail.
     */
    private FeedDetail parseFeedDetailResponse(String jsonString) {
        Gson gson = new Gson();
        FeedDetail feedDetail = null;
        try {
            JSONArray array = new JSONArray(jsonString);

            if (array.length() > 0) {
                JSONObject jsonObject = array.getJSONObject(0);
                feedDetail = gson.fromJson(jsonObject.toString(), FeedDetail.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedDetail;
    }

    // Calls back the method named mMethodname on the context, passing this controller.
    public Object invoke(Object... args) throws InvocationTargetException,
            IllegalAccessException, NoSuchMethodException {
        // getMethod finds public methods only, including inherited ones, and the parameter must be
        // declared exactly as Object. A callback declared onDone(Object o) is found, while
        // onDone(EventsController c) throws NoSuchMethodException.
        Class[] parameterTypes = {Object.class};
        // The args passed to invoke() are ignored; the callback always receives this controller,
        // and its return value is passed back to the caller.
        return mContext.getClass().getMethod(mMethodname, parameterTypes).invoke(mContext,
                this);
    }


}
