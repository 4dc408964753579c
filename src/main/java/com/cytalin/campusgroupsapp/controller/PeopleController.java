package com.cytalin.campusgroupsapp.controller;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.AcademicDetail;
import com.cytalin.campusgroupsapp.model.EventsData;
import com.cytalin.campusgroupsapp.model.GroupData;
import com.cytalin.campusgroupsapp.model.PeopleList;
import com.cytalin.campusgroupsapp.model.ProfileDetail;
import com.cytalin.campusgroupsapp.model.WorkDetail;
import com.cytalin.campusgroupsapp.services.CommonAsyncTask;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fetches people, profile, resume, event and group data, and caches the raw JSON in AppDatabase
 * keyed by the unencoded request URL. Results are delivered by setting a public model field and
 * then reflectively calling the context method named in the constructor. The url, dbUrl, WSUrl and
 * lastUpdateTime fields are shared by every request method. A second call started before an
 * earlier callback runs overwrites dbUrl, and that callback then reads and writes the cache under
 * the newer key.
 */
public class PeopleController {
    private AppDatabase appDatabase;
    String url = "", WSUrl = "", dbUrl = "", lastUpdateTime = "";
    private Context mContext;
    public PeopleList mPeopleList;
    public ProfileDetail mProfileDetail;
    public WorkDetail mWorkDetail;
    public AcademicDetail mAcademicDetail;
    public EventsData mEventsData;
    public GroupData mGroupData;
    private String mMethodname;
    /**
     * The %s receives the raw response text unquoted, so a JSON array becomes the value of the
     * workDetails field. For example, [{"a":1}] becomes {"workDetails":[{"a":1}]}.
     */
    private String resumeWrapperObject = "{\"workDetails\":%s}";
    /**
     * Same wrapping as resumeWrapperObject, but under academicDetails. For example, [] becomes
     * {"academicDetails":[]}.
     */
    private String academicWrapperObject = "{\"academicDetails\":%s}";

    /**
     * The method name must match a public one-argument (Object) method on ctx's class, because
     * invoke() resolves it by reflection on every completed request.
     */
    public PeopleController(Context ctx, String method) {
        this.mContext = ctx;
        this.mMethodname = method;
    }


    public void onMostActivePeopleListResponse(PeopleList peopleList) {

    }

    public void onStarredPeopleListResponse(PeopleList peopleList) {

    }

    public void onAllPeopleListResponse(PeopleList peopleList) {

    }

    public void onProfileDetailResponse(ProfileDetail pro) {

    }

    public void onWorkDetailResponse(WorkDetail workDetail) {

    }

    public void onAcademicDetailResponse(AcademicDetail academicDetail) {

    }

    public void onEventsListResponse(EventsData mEventsData) {

    }

    public void onGroupListResponse(GroupData mGroupData) {

    }

    public void onError() {

    }

    /**
     * Method to get updated status of people if any change has happened on server side
     *
     * @param range      to request api
     * @param order      whether sort with the most active or others get requested with respect to tabs On People Listing
     * @param fromServer internet on or off
     */
    public void getUpdatedStatusPeople(int range, String order, final boolean fromServer) {
        // A fresh AppDatabase is created on each call and kept in the field, because the async
        // callback below uses it after this method returns.
        appDatabase = new AppDatabase(mContext);
        try {
            // dbUrl must be taken from this unencoded URL. It is the cache key for getUpdatedDate,
            // getRowCount, getJson and insertJsonInStringDatabase, so encoding it first would make
            // stored rows unreachable.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_people?range=%s&limit=20&order1=%s", range, order));
            //where we have to insert in DB //and where we have to find updated date from database
            dbUrl = url;
            //encoding url to hexadecimal value
            url = URLEncoder.encode(url, "UTF-8");
            // The whole URL is form-encoded so it can travel as a single query value, the name
            // parameter, of the cache endpoint. Its own ? and & would otherwise split into
            // separate parameters.
            Log.e("url after encoding ", url);
            // get updateddate for url
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            //here we have to send encoded value to request WS
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            //replace " " to %20 encoding for invalid characters
            WSUrl = WSUrl.replace(" ", "%20");
            // The cache endpoint is called instead of the listing itself. It gets the encoded
            // listing URL as name and the stored update time as updated_on, and it either answers
            // with an object containing "cache" or returns the fresh data.
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            // If building the URLs fails, the fields keep their previous values and the request
            // below still runs with them.
            e.printStackTrace();
        }

        //fetching data from server if user is online
        if (fromServer) {
            // The callback runs after this method has returned, so it reads dbUrl and appDatabase
            // from the fields at completion time.
            new CommonAsyncTask(mContext, false) {

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // A null result ends the request silently, and invoke() is not called, so the
                    // caller receives no notification.
                    if (result != null) {

                        try {
                            JSONObject obj = null;
                            // The first JSON token is peeked to tell an object reply, which may be
                            // the "cache" marker, from an array reply, which is always fresh data.
                            Object value = new JSONTokener(result).nextValue();

                            //If server response is in the form of object
                            if (value instanceof JSONObject) {
                                obj = new JSONObject(result);
                                // The "cache" key means the server has nothing newer than
                                // updated_on, so the stored JSON is used instead of the reply.
                                if (obj.has("cache")) {
                                    //if response has "cache" it means there is no change in record on server side and your record already updated
                                    int count = appDatabase.getRowCount(dbUrl);
                                    Log.e("eventsdetail Count", "" + count);
                                    // A zero row count means the server reports the data as
                                    // current, but nothing is stored under this key. mPeopleList
                                    // is set to null and the caller is still invoked.
                                    if (count != 0) {
                                        try {
                                            //get json from database here
                                            String json = appDatabase.getJson(dbUrl);
                                            //parse String json using parser
                                            mPeopleList = parsePeopleListingResponse(json);
                                            Log.e("DBCALLED<mostpeople>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mPeopleList = null;
                                        Toast.makeText(mContext, "No people to show", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Range 0 is the first page. The whole category is cleared so
                                    // that only pages from this refresh stay cached. Later pages
                                    // add their rows without clearing.
                                    if (range == 0) {
                                        appDatabase.deleteValues("mostactivepeople");
                                    }
                                    //means large amount data has came we have to save in database
                                    //insert or update json
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "mostactivepeople");
                                    //parse String json using parser
                                    mPeopleList = parsePeopleListingResponse(result);
                                }
                            } else {

                                //Server response is in the form of array
                                //will get full response in string from Server and will insert it in Database

                                if (range == 0) {
                                    appDatabase.deleteValues("mostactivepeople");
                                }
                                //insert or update json
                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "mostactivepeople");

                                //parse String json using parser
                                mPeopleList = parsePeopleListingResponse(result);

                            }
                            //call common onPostExecute handler for client
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(WSUrl, "Get", null);
        }
        //Getting data from database if internet is off
        else {
            // Offline path: the cached JSON for this exact URL is read. No network request is
            // made.
            int count = appDatabase.getRowCount(dbUrl);
            Log.e("mostpeople Count", "" + count);
            if (count != 0) {
                try {
                    //get json from database here
                    String json = appDatabase.getJson(dbUrl);
                    //parse String json using parser
                    mPeopleList = parsePeopleListingResponse(json);
                    Log.e("DBCALLED<mostpeople>", "Query yes");
                    //call common onPostExecute handler for client
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // When nothing is cached, the caller is still invoked, and mPeopleList is
                    // cleared so no earlier list is shown.
                    mPeopleList = null;
                    AppUtility.showToast(mContext);
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Method to retrieve people by language or nationality
     *
     * @param order         to sort api with appropriate key
     * @param languageid    to request data for specific language
     * @param nationalityid to request data for nationality
     */
    public void getPeopleWithLang(String order, String languageid, String nationalityid) {
        // A non-empty languageid wins over nationalityid. If both are empty, url keeps the value
        // left by an earlier call on this controller. Both arguments must be non-null, or
        // equalsIgnoreCase throws before any request is made.
        if (!languageid.equalsIgnoreCase("")) {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_people.aspx?range=0&limit=15&order1=%s&language_id=%s", order, languageid));
        } else if (!nationalityid.equalsIgnoreCase("")) {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_people.aspx?range=0&limit=15&order1=%s&nationality_id=%s", order, nationalityid));
        }

        // This search is never cached. The reply is parsed and delivered directly.
        new CommonAsyncTask(mContext, false) {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {

                    try {

                        mPeopleList = parsePeopleListingResponse(result);
                        //call common onPostExecute handler for client
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(url, "Get", null);
    }


    /**
     * Method to get update starred status of people if any change has happened on server side
     *
     * @param range      to request api
     * @param order      whether sort with the most active or others get requested with respect to tabs On People Listing
     * @param fromServer internet on or off
     */
    public void getUpdateStarredStatusPeople(int range, String order, final boolean fromServer) {
        // Same flow as getUpdatedStatusPeople, but cached rows go under the "updateStarred"
        // category.
        appDatabase = new AppDatabase(mContext);
        try {
            // dbUrl is the cache key and must stay unencoded. The encoded copy is sent only as the
            // name value to the cache endpoint.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_people?range=%s&limit=20&order1=%s", range, order));
            //where we have to insert in DB //and where we have to find updated date from database
            dbUrl = url;
            //encoding url to hexadecimal value
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            // get updateddate for url
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            //here we have to send encoded value to request WS
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            //replace " " to %20 encoding for invalid characters
            WSUrl = WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //fetching data from server if user is online
        if (fromServer) {
            new CommonAsyncTask(mContext, false) {

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {

                        try {
                            JSONObject obj = null;
                            Object value = new JSONTokener(result).nextValue();

                            //If server response is in the form of object
                            if (value instanceof JSONObject) {
                                obj = new JSONObject(result);
                                // The "cache" marker means the stored JSON for dbUrl is still
                                // current.
                                if (obj.has("cache")) {
                                    //if response has "cache" it means there is no change in record on server side and your record already updated
                                    int count = appDatabase.getRowCount(dbUrl);
                                    Log.e("eventsdetail Count", "" + count);
                                    // With no stored row, mPeopleList becomes null, and the caller
                                    // is still invoked.
                                    if (count != 0) {
                                        try {
                                            //get json from database here
                                            String json = appDatabase.getJson(dbUrl);
                                            //parse String json using parser
                                            mPeopleList = parsePeopleListingResponse(json);
                                            Log.e("DBCALLED<updateAll>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mPeopleList = null;
                                        Toast.makeText(mContext, "No people to show", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Only the first page (range 0) clears the "updateStarred"
                                    // category, so paging appends to it.
                                    if (range == 0) {
                                        appDatabase.deleteValues("updateStarred");
                                    }
                                    //means large amount data has came we have to save in database
                                    //insert or update json
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "updateStarred");
                                    //parse String json using parser
                                    mPeopleList = parsePeopleListingResponse(result);
                                }
                            } else {

                                //Server response is in the form of array
                                //will get full response in string from Server and will insert it in Database

                                if (range == 0) {
                                    appDatabase.deleteValues("updateStarred");
                                }
                                //insert or update json
                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "updateStarred");

                                //parse String json using parser
                                mPeopleList = parsePeopleListingResponse(result);

                            }
                            //call common onPostExecute handler for client
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(WSUrl, "Get", null);
        }
        //Getting data from database if internet is off
        else {
            // Offline read from the cache. The caller is invoked only after mPeopleList is set, or
            // in the empty branch below.
            int count = appDatabase.getRowCount(dbUrl);
            Log.e("updateStarred Count", "" + count);
            if (count != 0) {
                try {
                    //get json from database here
                    String json = appDatabase.getJson(dbUrl);
                    //parse String json using parser
                    mPeopleList = parsePeopleListingResponse(json);
                    Log.e("DBCALLED<updateStarred>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With nothing cached, mPeopleList is not reset, so the caller sees the
                    // previous list.
                    AppUtility.showToast(mContext);
                    invoke();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Method to get update status of all people if any change has happened on server side
     *
     * @param range      to request api
     * @param order      key for sorting
     * @param fromServer internet on or off
     */
    public void getUpdateAllStatusPeople(int range, String order, final boolean fromServer) {
        // Same flow again, but the category name is "updateAll".
        appDatabase = new AppDatabase(mContext);
        try {
            // dbUrl is kept unencoded because it is the key the cache rows are stored and looked
            // up by.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_people?range=%s&limit=20&order1=%s", range, order));
            //where we have to insert in DB //and where we have to find updated date from database
            dbUrl = url;
            //encoding url to hexadecimal value
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            // get updateddate for url
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            //here we have to send encoded value to request WS
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            //replace " " to %20 encoding for invalid characters
            WSUrl = WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //fetching data from server if user is online
        if (fromServer) {
            new CommonAsyncTask(mContext, false) {

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {

                        try {
                            JSONObject obj = null;
                            Object value = new JSONTokener(result).nextValue();

                            //If server response is in the form of object
                            if (value instanceof JSONObject) {
                                obj = new JSONObject(result);
                                // The "cache" marker means no change on the server, so the stored
                                // copy is parsed instead.
                                if (obj.has("cache")) {
                                    //if response has "cache" it means there is no change in record on server side and your record already updated
                                    int count = appDatabase.getRowCount(dbUrl);
                                    Log.e("eventsdetail Count", "" + count);
                                    // With no stored row, mPeopleList is set to null and the
                                    // caller is still notified.
                                    if (count != 0) {
                                        try {
                                            //get json from database here
                                            String json = appDatabase.getJson(dbUrl);
                                            //parse String json using parser
                                            mPeopleList = parsePeopleListingResponse(json);
                                            Log.e("DBCALLED<updateAll>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mPeopleList = null;
                                        Toast.makeText(mContext, "No people to show", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // A refresh from the first page (range 0) replaces the whole
                                    // "updateAll" category, while later pages only add rows.
                                    if (range == 0) {
                                        appDatabase.deleteValues("updateAll");
                                    }
                                    //means large amount data has came we have to save in database
                                    //insert or update json
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "updateAll");
                                    //parse String json using parser
                                    mPeopleList = parsePeopleListingResponse(result);
                                }
                            } else {

                                //Server response is in the form of array
                                //will get full response in string from Server and will insert it in Database

                                if (range == 0) {
                                    appDatabase.deleteValues("updateAll");
                                }
                                //insert or update json
                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "updateAll");

                                //parse String json using parser
                                mPeopleList = parsePeopleListingResponse(result);

                            }
                            //call common onPostExecute handler for client
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(WSUrl, "Get", null);
        }
        //Getting data from database if internet is off
        else {
            // Offline path: the stored JSON for the exact same URL is read.
            int count = appDatabase.getRowCount(dbUrl);
            Log.e("updateAll Count", "" + count);
            if (count != 0) {
                try {
                    //get json from database here
                    String json = appDatabase.getJson(dbUrl);
                    //parse String json using parser
                    mPeopleList = parsePeopleListingResponse(json);
                    Log.e("DBCALLED<updateAll>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With nothing cached, the caller is invoked with mPeopleList unchanged.
                    AppUtility.showToast(mContext);
                    invoke();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Set from the server's reply only on success, before invoke(). The caller should read it in
     * the invoked method.
     */
    public int connectionStatus;

    /**
     * Method to connect, disconnect or accept a connection with another person
     *
     * @param student_id
     */
    public void connectPeople(String student_id, final int status) {
        Log.e("Url", UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_connect.aspx?api=1&student_id=%s" + student_id));
        String connectUrl = "";
        // Status 0 sends a connection request, 2 disconnects, and any other value accepts a
        // request from student_id through a different endpoint.
        if (status == 0) {
            connectUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_connect.aspx?api=1&student_id=%s", student_id));

        } else if (status == 2) {
            connectUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_connect.aspx?api=1&student_id=%s&disconnect=1", student_id));
        } else {
            connectUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_accept_connection.aspx?api=1&update=2&connectStudentId=%s", student_id));
        }
        // This task is created with true as its second argument, unlike the list fetches.
        new CommonAsyncTask(mContext, true) {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {

                    try {
                        // Http_Connection_Url return JSONArray string.
                        JSONArray jArr = new JSONArray(result);
                        // get jsonObj from jsonArry
                        JSONObject obj = jArr.getJSONObject(0);
                        if (obj.has("success")) {
                            // Only the string "true", in any case, counts as success. getInt
                            // throws if connectionStatus is missing, so the caller is then not
                            // invoked.
                            if (obj.getString("success").equalsIgnoreCase("true")) {
                                connectionStatus = obj.getInt("connectionStatus");
                                // Only statuses 0 and 2 show a confirmation. An accept succeeds
                                // without a message.
                                if (status == 0) {
                                    Toast.makeText(mContext, "Connection request sent.", Toast.LENGTH_LONG).show();
                                } else if (status == 2) {
                                    Toast.makeText(mContext, "Request cancelled.", Toast.LENGTH_LONG).show();
                                }
                                // The caller is invoked only on success. A false "success" shows
                                // an error toast instead, and a missing "success" does nothing.
                                invoke();
                            } else {
                                Toast.makeText(mContext, "Oops something went wrong, Please try after some time.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(connectUrl, "Get", null);
    }


    /**
     * Method to fetch peoples from webservices
     *
     * @param range API data range
     * @param order key for sorting
     */
    public void retrievePeoples(int range, String order) {
        // This fetch goes straight to the listing URL without the cache endpoint, and its reply is
        // stored under the fixed id 5.
        appDatabase = new AppDatabase(mContext);
        new CommonAsyncTask(mContext, false) {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {

                    try {
                        // Row 5 is inserted the first time, and updated in place afterwards, so
                        // only one copy is kept.
                        int count = appDatabase.getRowCount("5");
                        Log.e("mostactivepeople Count", count + "");
                        if (count == 0) {
                            appDatabase.insertJsonInDatabase(result, 5, "mostactivepeople");
                        } else {
                            appDatabase.updateJson(result, 5);
                        }
                        mPeopleList = parsePeopleListingResponse(result);

                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_people?range=%s&limit=20&order1=%s", range, order)), "Get", null);
    }

    /**
     * Method to Search peoples feeds from webservices
     *
     * @param query string to search Api result
     */
    public void retrieveSearchedPeoples(String query) {
        // The query is percent-encoded, so characters such as &, # or + stay part of the search
        // text. Spaces are sent as %20.
        String searchString = Uri.encode(query);
        // Search results are not cached. Each call hits the server and replaces mPeopleList.
        new CommonAsyncTask(mContext, false) {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        mPeopleList = parsePeopleListingResponse(result);

                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_search?search=%s", searchString)), "Get", null);
    }


    /**
     * @param response received from webserver
     * @return response mapped with appropriate model class wit the help of Gson
     */

    private PeopleList parsePeopleListingResponse(String response) {
        // Listing replies are arrays, and only the first element is mapped to PeopleList. Further
        // elements are ignored.
        JSONObject jObj = null;
        Gson gson = new Gson();
        PeopleList peopleList = null;
        try {
            JSONArray jArr = new JSONArray(response);
            // An empty array, or a reply that is not an array, such as the cache marker object,
            // returns null. Parse failures are caught here and also return null.
            if (jArr.length() > 0) {
                jObj = jArr.getJSONObject(0);
                if (null != jObj) {
                    peopleList = gson.fromJson(jObj.toString(), PeopleList.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return peopleList;
    }


    /***************************************************
     * Method to retrieve user's profile detail
     *
     * @param studentId api fetch data by useing studentId
     ****************************************************/
    public void retrieveProfileDetail(String studentId, final boolean fromServer, final boolean isShow) {
        // The profile uses the same cache-key scheme, but the categories are replaced per row
        // rather than by page.
        appDatabase = new AppDatabase(mContext);
        try {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_profile?view=studentprofile&id=%s", studentId));
            //where we have to insert in DB //and where we have to find updated date from database
            dbUrl = url;
            //encoding url to hexadecimal value
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            //  get update time for url
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);

            //here we have to send encoded value to request WS
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            WSUrl = WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //fetching data from server if user is online
        if (fromServer) {
            // isShow is passed through to CommonAsyncTask in place of the fixed false used by the
            // other fetches.
            new CommonAsyncTask(mContext, isShow) {

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {

                        try {
                            JSONObject obj = null;
                            Object value = new JSONTokener(result).nextValue();

                            //If server response is in the form of object
                            if (value instanceof JSONObject) {
                                obj = new JSONObject(result);
                                // The "cache" marker means the stored profile JSON for dbUrl is
                                // reused.
                                if (obj.has("cache")) {
                                    //if response has "cache" it means there is no change in record on server side and your record already updated
                                    int count = appDatabase.getRowCount(dbUrl);
                                    Log.e("profiledetail Count", "" + count);
                                    // With no stored row, mProfileDetail becomes null, and the
                                    // caller is still invoked.
                                    if (count != 0) {
                                        try {
                                            //get json from database here
                                            String json = appDatabase.getJson(dbUrl);
                                            //parse String json using parser
                                            mProfileDetail = parsePeopleDetailResponse(json);
                                            Log.e("DBCALLED<>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mProfileDetail = null;
                                        Toast.makeText(mContext, "No Feeds to show", Toast.LENGTH_LONG).show();
                                    }
                                } else {

                                    //means large amount data has came we have to save in database
                                    //insert or update json
                                    appDatabase.deleteRowValues(dbUrl);
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "profiledetail");
                                    //parse String json using parser
                                    mProfileDetail = parsePeopleDetailResponse(result);
                                }
                            } else {

                                //Server response is in the form of array
                                //will get full response in string from Server and will insert it in Database

                                //insert or update json
                                appDatabase.deleteRowValues(dbUrl);
                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "profiledetail");

                                //parse String json using parser
                                mProfileDetail = parsePeopleDetailResponse(result);

                            }
                            //call common onPostExecute handler for client
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(WSUrl, "Get", null);
        }
        //Getting data from database if internet is off
        else {
            // Offline path: the stored profile is read for the exact same URL.
            int count = appDatabase.getRowCount(dbUrl);
            Log.e("profiledetail Count", "" + count);
            if (count != 0) {
                try {
                    //get json from database here
                    String json = appDatabase.getJson(dbUrl);
                    //parse String json using parser
                    mProfileDetail = parsePeopleDetailResponse(json);
                    Log.e("DBCALLED<>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With nothing stored, mProfileDetail keeps its previous value when the caller
                    // is invoked.
                    AppUtility.showToast(mContext);
                    invoke();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }


    }

    /***************************************************
     * Method to retrieve user's profile Work detail
     *
     * @param studentId api fetch data by useing studentId
     ****************************************************/
    public void retrieveProfileResumeWork(String studentId, final boolean fromServer) {
        // Resume work entries are cached per student URL, and the stored update time is sent as
        // updated_on.
        appDatabase = new AppDatabase(mContext);
        try {
            // dbUrl is the unencoded URL. It is both the cache key and the value looked up by
            // getUpdatedDate.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_resume_work?student_id=%s", studentId));
            //where we have to insert in DB //and where we have to find updated date from database
            dbUrl = url;
            //encoding url to hexadecimal value
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            // get updateddate for url
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            //here we have to send encoded value to request WS
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            WSUrl = WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //fetching data from server if user is online
        if (fromServer) {
            new CommonAsyncTask(mContext, false) {

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {

                        try {
                            JSONObject obj = null;
                            Object value = new JSONTokener(result).nextValue();

                            //If server response is in the form of object
                            if (value instanceof JSONObject) {
                                obj = new JSONObject(result);
                                // The "cache" marker means the stored resume JSON is current.
                                if (obj.has("cache")) {
                                    //if response has "cache" it means there is no change in record on server side and your record already updated
                                    int count = appDatabase.getRowCount(dbUrl);
                                    Log.e("feeds Count", "" + count);
                                    // With no stored row, mWorkDetail is set to null without a
                                    // toast.
                                    if (count != 0) {
                                        try {
                                            //get json from database here
                                            String json = appDatabase.getJson(dbUrl);
                                            //parse String json using parser
                                            mWorkDetail = parseWorkDetailResponse(json);
                                            Log.e("DBCALLED<>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mWorkDetail = null;
                                    }
                                } else {

                                    //means large amount data has came we have to save in database
                                    //insert or update json
                                    appDatabase.deleteRowValues(dbUrl);
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "profileresume");
                                    //parse String json using parser
                                    mWorkDetail = parseWorkDetailResponse(result);
                                }
                            } else {

                                //Server response is in the form of array
                                //will get full response in string from Server and will insert it in Database

                                //insert or update json
                                appDatabase.deleteRowValues(dbUrl);
                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "profileresume");

                                //parse String json using parser
                                mWorkDetail = parseWorkDetailResponse(result);

                            }
                            // call common onPostExecute handler for client
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(WSUrl, "Get", null);
        }
        //Getting data from database if internet is off
        else {
            // Offline path: the cached resume JSON for this URL is read.
            int count = appDatabase.getRowCount(dbUrl);
            Log.e("resume Count", "" + count);
            if (count != 0) {
                try {
                    //get json from database here
                    String json = appDatabase.getJson(dbUrl);
                    //parse String json using parser
                    mWorkDetail = parseWorkDetailResponse(json);
                    Log.e("DBCALLED<>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With nothing cached, the caller is invoked and mWorkDetail keeps its
                    // previous value.
                    AppUtility.showToast(mContext);
                    invoke();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * @param response received from webserver
     * @return response mapped with appropriate model class wit the help of Gson
     */

    private WorkDetail parseWorkDetailResponse(String response) {
        // wrapping response  ex {"workDetails":response}
        String responseObj = String.format(resumeWrapperObject, response);
        // Gson maps the wrapped object, so the WorkDetail class receives the whole response array
        // under workDetails. Unlike the array parsers, exceptions here are not caught. They
        // propagate to the caller's catch, and invoke() is then skipped.
        Gson gson = new Gson();
        return gson.fromJson(responseObj, WorkDetail.class);
    }

    /***************************************************
     * Method to retrieve user's profile Academic Detail
     *
     * @param studentId api fetch data by useing studentId
     ****************************************************/
    public void retrieveProfileResumeAcademic(String studentId, final boolean fromServer) {
        // Academic resume entries follow the same cache-key and per-row replacement scheme as the
        // work entries.
        appDatabase = new AppDatabase(mContext);
        try {
            // dbUrl must stay unencoded, because it is the key for both the update date and the
            // stored JSON.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_resume_academic?student_id=%s", studentId));
            //where we have to insert in DB //and where we have to find updated date from database
            dbUrl = url;
            //encoding url to hexadecimal value
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            // get updateddate for url
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            //here we have to send encoded value to request WS
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            WSUrl = WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //fetching data from server if user is online
        if (fromServer) {
            new CommonAsyncTask(mContext, false) {

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {

                        try {
                            JSONObject obj = null;
                            Object value = new JSONTokener(result).nextValue();

                            //If server response is in the form of object
                            if (value instanceof JSONObject) {
                                obj = new JSONObject(result);
                                // The "cache" marker means the stored academic JSON is reused.
                                if (obj.has("cache")) {
                                    //if response has "cache" it means there is no change in record on server side and your record already updated
                                    int count = appDatabase.getRowCount(dbUrl);
                                    Log.e("feeds Count", "" + count);
                                    // With no stored row, mAcademicDetail is set to null and the
                                    // caller is still invoked.
                                    if (count != 0) {
                                        try {
                                            //get json from database here
                                            String json = appDatabase.getJson(dbUrl);
                                            //parse String json using parser
                                            mAcademicDetail = parseAcademicDetailResponse(json);
                                            Log.e("DBCALLED<>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mAcademicDetail = null;
                                        Toast.makeText(mContext, "No Feeds to show", Toast.LENGTH_LONG).show();
                                    }
                                } else {

                                    //means large amount data has came we have to save in database
                                    //insert or update json
                                    appDatabase.deleteRowValues(dbUrl);
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "profileresumeacademic");
                                    //parse String json using parser
                                    mAcademicDetail = parseAcademicDetailResponse(result);
                                }
                            } else {

                                //Server response is in the form of array
                                //will get full response in string from Server and will insert it in Database

                                //insert or update json
                                appDatabase.deleteRowValues(dbUrl);
                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "profileresumeacademic");

                                //parse String json using parser
                                mAcademicDetail = parseAcademicDetailResponse(result);

                            }
                            //call common onPostExecute handler for client
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(WSUrl, "Get", null);
        }
        //Getting data from database if internet is off
        else {
            // Offline path: the stored academic JSON is read for the same URL.
            int count = appDatabase.getRowCount(dbUrl);
            Log.e("resume Count", "" + count);
            if (count != 0) {
                try {
                    //get json from database here
                    String json = appDatabase.getJson(dbUrl);
                    //parse String json using parser
                    mAcademicDetail = parseAcademicDetailResponse(json);
                    Log.e("DBCALLED<>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With nothing cached, mAcademicDetail keeps its previous value when the
                    // caller is invoked.
                    AppUtility.showToast(mContext);
                    invoke();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    /**
     * Method to call profile events webservice
     *
     * @param range API pagination
     */
    public void retrieveProfileEvents(int range, String studentId, String clubId, String view, final boolean fromServer, String startdate) {
        // The URL is built from range, studentId, clubId, view and startdate, and
        // each distinct combination is cached as its own row.
        appDatabase = new AppDatabase(mContext);
        try {
            // dbUrl is taken from this unencoded URL, so a different startdate or view yields a
            // separate cache entry.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_events?range=%s&student_id=%s&club_id=%s&view=%s&date=%s", range, studentId, clubId, view, startdate));
            //where we have to insert in DB //and where we have to find updated date from database
            dbUrl = url;
            //encoding url to hexadecimal value
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            // get updateddate for url
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            //here we have to send encoded value to request WS
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            WSUrl = WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //fetching data from server if user is online
        if (fromServer) {
            new CommonAsyncTask(mContext, false) {

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {

                        try {
                            JSONObject obj = null;
                            Object value = new JSONTokener(result).nextValue();

                            //If server response is in the form of object
                            if (value instanceof JSONObject) {
                                obj = new JSONObject(result);
                                // The "cache" marker means the stored events JSON for this exact
                                // URL is still current.
                                if (obj.has("cache")) {
                                    //if response has "cache" it means there is no change in record on server side and your record already updated
                                    int count = appDatabase.getRowCount(dbUrl);
                                    Log.e("profileevents Count", "" + count);
                                    // With no stored row, mEventsData becomes null and the caller
                                    // is still invoked.
                                    if (count != 0) {
                                        try {
                                            //get json from database here
                                            String json = appDatabase.getJson(dbUrl);
                                            //parse String json using parser
                                            mEventsData = parseEventsResponse(json);
                                            Log.e("DBCALLED<>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mEventsData = null;
                                    }
                                } else {

                                    //means large amount data has came we have to save in database
                                    //insert or update json
                                    appDatabase.deleteRowValues(dbUrl);
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "profileevents");
                                    //parse String json using parser
                                    mEventsData = parseEventsResponse(result);
                                }
                            } else {

                                //Server response is in the form of array
                                //will get full response in string from Server and will insert it in Database

                                //insert or update json
                                appDatabase.deleteRowValues(dbUrl);
                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "profileevents");

                                //parse String json using parser
                                mEventsData = parseEventsResponse(result);

                            }
                            //call common onPostExecute handler for client
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(WSUrl, "Get", null);
        }
        //Getting data from database if internet is off
        else {
            // Offline path: the stored events JSON is read for this URL.
            int count = appDatabase.getRowCount(dbUrl);
            Log.e("resume Count", "" + count);
            if (count != 0) {
                try {
                    //get json from database here
                    String json = appDatabase.getJson(dbUrl);
                    //parse String json using parser
                    mEventsData = parseEventsResponse(json);
                    Log.e("DBCALLED<>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With nothing cached, mEventsData keeps its previous value when the caller is
                    // invoked.
                    AppUtility.showToast(mContext);
                    invoke();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * This overload keys the URL by range, student id, club id and view, with
     * no date. Its rows are separate from the dated overload's rows even for the same club.
     */
    public void retrieveProfileEvents(int range, String studentid, String clubid, String view, final boolean fromServer) {
        appDatabase = new AppDatabase(mContext);
        try {
            // dbUrl must stay unencoded, because it is the key used for the update date and the
            // stored row.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_events?range=%s&student_id=%s&club_id=%s&view=%s", range, studentid, clubid, view));
            //where we have to insert in DB //and where we have to find updated date from database
            dbUrl = url;
            //encoding url to hexadecimal value
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            // get updateddate for url
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            //here we have to send encoded value to request WS
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            WSUrl = WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //fetching data from server if user is online
        if (fromServer) {
            new CommonAsyncTask(mContext, false) {

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {

                        try {
                            JSONObject obj = null;
                            Object value = new JSONTokener(result).nextValue();

                            //If server response is in the form of object
                            if (value instanceof JSONObject) {
                                obj = new JSONObject(result);
                                // The "cache" marker means the stored events for this URL are
                                // reused.
                                if (obj.has("cache")) {
                                    //if response has "cache" it means there is no change in record on server side and your record already updated
                                    int count = appDatabase.getRowCount(dbUrl);
                                    Log.e("profileevents Count", "" + count);
                                    // With no stored row, mEventsData is set to null and the
                                    // caller is still invoked.
                                    if (count != 0) {
                                        try {
                                            //get json from database here
                                            String json = appDatabase.getJson(dbUrl);
                                            //parse String json using parser
                                            mEventsData = parseEventsResponse(json);
                                            Log.e("DBCALLED<>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mEventsData = null;
                                    }
                                } else {

                                    //means large amount data has came we have to save in database
                                    //insert or update json
                                    appDatabase.deleteRowValues(dbUrl);
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "profileevents");
                                    //parse String json using parser
                                    mEventsData = parseEventsResponse(result);
                                }
                            } else {

                                //Server response is in the form of array
                                //will get full response in string from Server and will insert it in Database

                                //insert or update json
                                appDatabase.deleteRowValues(dbUrl);
                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "profileevents");

                                //parse String json using parser
                                mEventsData = parseEventsResponse(result);

                            }
                            //call common onPostExecute handler for client
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(WSUrl, "Get", null);
        }
        //Getting data from database if internet is off
        else {
            // Offline path: the stored events are read for this exact URL.
            int count = appDatabase.getRowCount(dbUrl);
            Log.e("resume Count", "" + count);
            if (count != 0) {
                try {
                    //get json from database here
                    String json = appDatabase.getJson(dbUrl);
                    //parse String json using parser
                    mEventsData = parseEventsResponse(json);
                    Log.e("DBCALLED<>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With nothing cached, mEventsData is left unchanged when the caller is
                    // invoked.
                    AppUtility.showToast(mContext);
                    invoke();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * @param response received from webserver
     * @return response mapped with appropriate model class wit the help of Gson
     */
    private EventsData parseEventsResponse(String response) {
        JSONObject jObj = null;
        Gson gson = new Gson();
        EventsData eventsData = null;
        try {
            // Only the first array element is mapped to EventsData. An empty array or a parse
            // error returns null.
            JSONArray jArr = new JSONArray(response);
            if (jArr.length() > 0) {
                jObj = jArr.getJSONObject(0);
                if (null != jObj) {
                    eventsData = gson.fromJson(jObj.toString(), EventsData.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventsData;
    }


    /***************************************************
     * Method to call profile groups webservice detail
     *
     * @param studentId API student
     ****************************************************/
    public void retrieveProfileGroups(String studentId, final boolean fromServer) {
        // Group listings are cached per student URL with the same replace-row scheme.
        appDatabase = new AppDatabase(mContext);
        try {
            // dbUrl is the unencoded URL including version=2, so changing that parameter starts a
            // new cache key.
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_groups?student_id=%s&version=2", studentId));
            //where we have to insert in DB //and where we have to find updated date from database
            dbUrl = url;
            //encoding url to hexadecimal value
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            // get updateddate for url
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            //here we have to send encoded value to request WS
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));
            WSUrl = WSUrl.replace(" ", "%20");
            Log.e("WSUrl<>", WSUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //fetching data from server if user is online
        if (fromServer) {
            new CommonAsyncTask(mContext, false) {

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {

                        try {
                            JSONObject obj = null;
                            Object value = new JSONTokener(result).nextValue();

                            //If server response is in the form of object
                            if (value instanceof JSONObject) {
                                obj = new JSONObject(result);
                                // The "cache" marker means the stored group JSON is reused.
                                if (obj.has("cache")) {
                                    //if response has "cache" it means there is no change in record on server side and your record already updated
                                    int count = appDatabase.getRowCount(dbUrl);
                                    Log.e("profileevents Count", "" + count);
                                    // With no stored row, mGroupData is set to null and the caller
                                    // is still invoked.
                                    if (count != 0) {
                                        try {
                                            //get json from database here
                                            String json = appDatabase.getJson(dbUrl);
                                            //parse String json using parser
                                            mGroupData = parseGroupsListingResponse(json);
                                            Log.e("DBCALLED<>", "Query yes");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mGroupData = null;
                                        Toast.makeText(mContext, "No Events to show", Toast.LENGTH_LONG).show();
                                    }
                                } else {

                                    //means large amount data has came we have to save in database
                                    //insert or update json
                                    appDatabase.deleteRowValues(dbUrl);
                                    appDatabase.insertJsonInStringDatabase(result, dbUrl, "profileevents");
                                    //parse String json using parser
                                    mGroupData = parseGroupsListingResponse(result);
                                }
                            } else {

                                //Server response is in the form of array
                                //will get full response in string from Server and will insert it in Database

                                //insert or update json
                                appDatabase.deleteRowValues(dbUrl);
                                appDatabase.insertJsonInStringDatabase(result, dbUrl, "profileevents");

                                //parse String json using parser
                                mGroupData = parseGroupsListingResponse(result);

                            }
                            //call common onPostExecute handler for client
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(WSUrl, "Get", null);
        }
        //Getting data from database if internet is off
        else {
            // Offline path: the stored group JSON is read for this URL.
            int count = appDatabase.getRowCount(dbUrl);
            Log.e("resume Count", "" + count);
            if (count != 0) {
                try {
                    //get json from database here
                    String json = appDatabase.getJson(dbUrl);
                    //parse String json using parser
                    mGroupData = parseGroupsListingResponse(json);
                    Log.e("DBCALLED<>", "Query yes");
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With nothing cached, mGroupData keeps its previous value when the caller is
                    // invoked.
                    AppUtility.showToast(mContext);
                    invoke();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    /**
     * @param response received from webserver
     * @return response mapped with GroupData, or null if the array is empty
     */
    private GroupData parseGroupsListingResponse(String response) {
        JSONObject jObj = null;
        Gson gson = new Gson();
        GroupData groupData = null;
        try {
            JSONArray jArr = new JSONArray(response);
            // jObj stays null for an empty array, so the method returns null. Only the first
            // element is ever mapped.
            if (jArr.length() > 0) {
                jObj = jArr.getJSONObject(0);
            }
            if (null != jObj) {
                groupData = gson.fromJson(jObj.toString(), GroupData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupData;
    }

    /********************************************
     * method used to parse string in Object format using Gson
     *
     * @param response json string
     * @return object typeof AcademicDetail
     ********************************************/
    private AcademicDetail parseAcademicDetailResponse(String response) {
        // wrapping response  ex {"academicDetails":response}
        String responseObj = String.format(academicWrapperObject, response);
        // The wrapped object lets Gson place the raw response under academicDetails. Exceptions
        // are not caught here, so a malformed reply reaches the caller's catch and invoke() is
        // skipped.
        Gson gson = new Gson();
        return gson.fromJson(responseObj, AcademicDetail.class);
    }

    /**
     * @param response received from webserver
     * @return response mapped with ProfileDetail, or null if the array is empty
     */
    private ProfileDetail parsePeopleDetailResponse(String response) {
        JSONObject jObj = null;
        Gson gson = new Gson();
        ProfileDetail profileDetail = null;
        try {
            // Only the first array element becomes the ProfileDetail. An empty array or an
            // exception returns null.
            JSONArray jArr = new JSONArray(response);
            if (jArr.length() > 0) {
                jObj = jArr.getJSONObject(0);
                if (null != jObj) {
                    profileDetail = gson.fromJson(jObj.toString(), ProfileDetail.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profileDetail;
    }

    /**
     * Use for invoking a method of context
     *
     * @param args - unused; the controller itself is passed to the invoked method
     * @return - return Object of invoked method
     * @throws InvocationTargetException,IllegalAccessException,NoSuchMethodException
     */
    public Object invoke(Object... args) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // Reflection is how results reach the caller. The context's class must declare a public
        // method named mMethodname that takes exactly one Object parameter, because getMethod only
        // finds public methods with a matching signature. Otherwise NoSuchMethodException is
        // thrown, and every caller in this class catches it and only prints the stack trace.
        Method method = mContext.getClass().getMethod(mMethodname, Object.class);
        // The controller itself is passed as the single argument, not args. The receiving method
        // reads whichever public model field the finished request set, such as mPeopleList,
        // mProfileDetail or mEventsData. That field must therefore be assigned before invoke() is
        // called.
        return method.invoke(mContext, this);
    }
}
