/*
 * Fetches campus group data from web service endpoints, turns the JSON replies into model objects
 * with Gson, and stores them in public fields. It then reports back by reflectively calling a
 * named method on the Context that created it. Each request runs through a CommonAsyncTask, and
 * the work after the reply happens in its onPostExecute. The listing, event-filter and detail
 * calls keep a database copy keyed by the full service URL: they send the stored update time to a
 * cache endpoint, replace the stored copy when fresh data comes back, and read it when offline.
 * The group-creation calls walk numbered steps and open the next screen themselves instead of
 * using the callback.
 */
package com.cytalin.campusgroupsapp.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytalin.campusgroupsapp.activity.CreateGroupNameActivity;
import com.cytalin.campusgroupsapp.activity.GroupPrivacySettingsActivity;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.EventFilter;
import com.cytalin.campusgroupsapp.model.Group;
import com.cytalin.campusgroupsapp.model.GroupData;
import com.cytalin.campusgroupsapp.model.GroupOfficersData;
import com.cytalin.campusgroupsapp.model.GroupmentAppTemplatesModel;
import com.cytalin.campusgroupsapp.model.PeopleList;
import com.cytalin.campusgroupsapp.services.CommonAsyncTask;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GroupController {
    private Context mContext;
    /**
     * Name of the public method, taking one Object, that invoke looks up on mContext and calls
     * with this controller once a result is ready.
     */
    private String mMethodname;
    /**
     * The public m-fields and groupmentAppTemplatesModel hold the results handed back; each
     * retrieve method writes one of them just before invoke, so the receiver reads the field that
     * matches the call it made.
     */
    public Group mGroup;
    public PeopleList mMemberList;
    public GroupOfficersData mGroupOfficersData;
    public GroupData mGroupData;
    public List<GroupData> mGroupHeadings;
    public GroupmentAppTemplatesModel groupmentAppTemplatesModel;
    public List<EventFilter> mEventFilter;
    /**
     * Format template that wraps the bare officers array reply in an object. For example, [{...}]
     * becomes {"groupOfficers":[{...}]}, so Gson can read it as a GroupOfficersData.
     */
    private String officerWrapperObject = "{\"groupOfficers\":%s}";
    /**
     * Created again by each cached retrieve method and read later inside that method's reply
     * handler.
     */
    private AppDatabase appDatabase;
    /**
     * url, WSUrl, dbUrl and lastUpdateTime are per-request values shared by all methods. The reply
     * handlers read dbUrl only when the reply arrives, so running one cached request at a time per
     * controller keeps each stored row matched to its request.
     */
    private String url = "";
    private String WSUrl = "";
    private String dbUrl = "";
    private String lastUpdateTime = "";
    /**
     * The context must declare a public method named methodname that takes a single Object.
     * Otherwise invoke throws NoSuchMethodException, which the callers only catch and print.
     */
    public GroupController(Context context, String methodname){
        mContext = context;
        mMethodname = methodname;
    }

    /**
     * Loads the group listing for range and view. With a network, it asks the cache endpoint about
     * the stored copy for this URL and then either uses that copy or stores the new reply. Without
     * a network, it reads the stored copy only. After either path sets mGroupData, invoke reports
     * back, but a null network reply produces no callback.
     */
    public void retrieveGroups(int range,String view,boolean isNetworkAvailable,boolean isvisible){
        appDatabase = new AppDatabase(mContext);
        try {
            // Example: range 0 and view "all" give "/mobile_groups?range=0&view=all&version=2"
            // before the service base is added.
            url = String.format("/mobile_groups?range=%s&view=%s&version=2", range, view);
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext,url);
            // The full URL before encoding is kept as the database key, so stored rows, their
            // update time and row counts are all looked up by it.
            dbUrl = url;
            // Encoding lets the whole URL travel as one query value of the cache request. "?"
            // becomes "%3F", "&" becomes "%26", "=" becomes "%3D" and spaces become "+", so the
            // inner parameters do not split the outer query.
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            // The time the stored copy for this key was last updated; it is sent as updated_on
            // next to the encoded URL.
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            WSUrl = String.format("/mobile_cache?name=%s&updated_on=%s",
                    url, lastUpdateTime);
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext,WSUrl);
            // Spaces still present in the built request, such as any in the timestamp, become
            // "%20"; URLEncoder has already turned spaces inside the inner URL into "+".
            WSUrl = WSUrl.replace(" ","%20");
            Log.e("WSUrl<>",WSUrl);
        }catch (Exception e){
            e.printStackTrace();
        }
        // isNetworkAvailable comes from the caller; this method makes no connectivity check of its
        // own.
        if (isNetworkAvailable) {
            Log.e("URL", UrlProvider.getInstance().buildWebServiceUrl(
                    mContext,
                    String.format("/mobile_groups?range=%s&view=%s&version=2", range, view)));
            // The request goes to WSUrl, the cache endpoint, not to the listing URL logged above;
            // isvisible is passed straight to CommonAsyncTask.
            new CommonAsyncTask(mContext, isvisible) {
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // A null reply ends the handler with no callback, so the receiver hears
                    // nothing in that case.
                    if (s != null) {
                        Log.d("The result is: ", s);
                        try{
                            int entries=0;
                            boolean cacheData = false;
                            // a JSON object with "cache" means the stored copy is used
                            if(new JSONTokener(s).nextValue() instanceof JSONObject){
                                JSONObject object=new JSONObject(s);
                                if(object.has("cache")){
                                    cacheData=true;

                                }else{
                                    cacheData=false;
                                }
                            }else{
                                cacheData = false;
                            }
                            // Example: a reply of {"cache":...} selects the stored copy, while a
                            // reply starting with "[" is a JSON array and is treated as fresh
                            // listing data.
                            if(cacheData){
                                // The row count matters because the cache answer may arrive when
                                // nothing is stored locally under dbUrl.
                                entries = appDatabase.getRowCount(dbUrl);
                                Log.e("groups Count",""+entries);
                                if (entries != 0) {
                                    try {
                                        // The stored text is the earlier raw reply, so it is
                                        // parsed exactly like a fresh one.
                                        String json = appDatabase.getJson(dbUrl);
                                        mGroupData = parseGroupsListingResponse(json);
                                        Log.e("DBCALLED<>","Query yes");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                else {

                                    // With no stored rows, the result is set to null before the
                                    // callback, so the receiver must handle a null mGroupData.
                                    mGroupData = null;
                                    Toast.makeText(mContext,"No groups to show",Toast.LENGTH_LONG).show();
                                }

                            }else {
                                // The old row is deleted before the new reply is inserted, which
                                // keeps one stored copy per URL key, tagged "groups".
                                appDatabase.deleteRowValues(dbUrl);
                                appDatabase.insertJsonInStringDatabase(s, dbUrl, "groups");
                                // parseGroupsListingResponse returns null rather than throwing
                                // when the reply is not a non-empty JSON array.
                                mGroupData = parseGroupsListingResponse(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // invoke has its own try, so the callback still runs when the parsing or
                        // database work above threw; mGroupData may then be null or still hold its
                        // previous value.
                        try {
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(WSUrl, "Get", null);
        }
        else {
            // On the offline path the stored copy is read on the calling thread and no request is
            // made.
            int entries = appDatabase.getRowCount(dbUrl);
            Log.e("groups Count",""+entries);
            if (entries != 0) {
                try {
                    String json = appDatabase.getJson(dbUrl);
                    mGroupData = parseGroupsListingResponse(json);
                    Log.e("DBCALLED<>","Query yes");
                    invoke();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else {
                // With nothing stored, AppUtility.showToast runs and the callback still fires,
                // leaving mGroupData as it was, which is null on a fresh controller.
                try{
                    AppUtility.showToast(mContext);
                    invoke();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Follows the same cache flow as retrieveGroups, but the result goes to mEventFilter and the
     * stored row is tagged "EventFilter".
     */
    public void retrieveFilteredGroups(String groupIds,boolean isNetworkAvailable,boolean isvisible){
        appDatabase = new AppDatabase(mContext);
        try {
            url = String.format("/mobile_event_filter", groupIds);
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext,url);
            dbUrl = url;
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            WSUrl = String.format("/mobile_cache?name=%s&updated_on=%s",
                    url, lastUpdateTime);
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext,WSUrl);
            WSUrl = WSUrl.replace(" ","%20");
            Log.e("WSUrl<>",WSUrl);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (isNetworkAvailable) {
            Log.e("URL", UrlProvider.getInstance().buildWebServiceUrl(
                    mContext,
                    String.format("/mobile_event_filter", groupIds)));
            new CommonAsyncTask(mContext, isvisible) {
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (s != null) {
                        try{
                            int entries=0;
                            boolean cacheData = false;
                            if(new JSONTokener(s).nextValue() instanceof JSONObject){
                                JSONObject object=new JSONObject(s);
                                if(object.has("cache")){
                                    cacheData=true;

                                }else{
                                    cacheData=false;
                                }
                            }else{
                                cacheData = false;
                            }
                            // The same "cache" marker check as in retrieveGroups chooses between
                            // the stored copy and this reply.
                            if(cacheData){

                                entries = appDatabase.getRowCount(dbUrl);
                                Log.e("groups Count",""+entries);
                                if (entries != 0) {
                                    try {
                                        String json = appDatabase.getJson(dbUrl);
                                        mEventFilter = parseEventFilterResponse(json);
                                        Log.e("DBCALLED<>","Query yes");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                else {

                                    // With no stored rows, the receiver gets a null mEventFilter.
                                    mEventFilter = null;
                                    Toast.makeText(mContext,"No groups to show",Toast.LENGTH_LONG).show();
                                }

                            }else {
                                appDatabase.deleteRowValues(dbUrl);
                                appDatabase.insertJsonInStringDatabase(s, dbUrl, "EventFilter");
                                mEventFilter = parseEventFilterResponse(s);
                            }
                            // Unlike in retrieveGroups, invoke sits inside the same try, so an
                            // exception while reading, storing or parsing skips the callback.
                            invoke();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }
            }.execute(WSUrl, "Get", null);
        }
        else {
            // Offline, the stored copy is read directly, and the callback runs only if that read
            // succeeds or nothing is stored.
            int entries = appDatabase.getRowCount(dbUrl);
            Log.e("groups Count",""+entries);
            if (entries != 0) {
                try {
                    String json = appDatabase.getJson(dbUrl);
                    mEventFilter = parseEventFilterResponse(json);
                    Log.e("DBCALLED<>","Query yes");
                    invoke();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else {
                try{
                    AppUtility.showToast(mContext);
                    invoke();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the network is used, and nothing is cached. searchString is percent-encoded as a
     * single query value.
     */
    public void retrieveSearchedGroups(String searchString){
        // The reply is parsed the same way as a listing, so only the first element of the array
        // becomes mGroupData.
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A null reply leaves mGroupData unchanged and triggers no callback.
                if (s != null) {
                    try {
                        mGroupData = parseGroupsListingResponse(s);
                        invoke();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.execute(UrlProvider.getInstance().buildWebServiceUrl(
                mContext,
                String.format("/mobile_groups?search=%s&version=2", Uri.encode(searchString))), "Get", null);
    }


    /**
     * Parses the first element of a JSON array reply into GroupData and ignores the rest;
     * "[{...},{...}]" yields only the first object. An empty array makes jo null and malformed
     * JSON throws JSONException. Both cases are caught and printed, so the method returns null
     * instead of throwing.
     */
    private GroupData parseGroupsListingResponse(String result){
        Gson gson = new Gson();
        GroupData groupData = null;
        try{
            JSONArray mainArray = new JSONArray(result);
            JSONObject jo = mainArray.length() > 0 ? mainArray.getJSONObject(0) : null;
            groupData = gson.fromJson(jo.toString(), GroupData.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        return groupData;
    }

    /**
     * Reads the whole reply as a list of EventFilter through a Gson TypeToken, one element per
     * array entry. Building the JSONArray first makes a non-array reply throw, which returns null.
     * An empty array "[]" gives an empty list.
     */
    private List<EventFilter> parseEventFilterResponse(String result){
        Gson gson = new Gson();
        List<EventFilter> list = null;
        try{
            JSONArray mainArray = new JSONArray(result);
            JSONObject jo = mainArray.length() > 0 ? mainArray.getJSONObject(0) : null;
            list = gson.fromJson(result,new TypeToken<List<EventFilter>>(){}.getType());
        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Sends the chosen group ids to the event filter endpoint, with ids placed in the query as
     * given; "12,34" gives group_ids=12,34. The reply body is not parsed and no field changes, so
     * any non-null reply simply triggers the callback.
     */
    public void sendEventFilterIDS(String ids) {
        Log.e("URL", UrlProvider.getInstance().buildWebServiceUrl(
                mContext,
                String.format("/mobile_event_filter?group_ids=%s", ids)));
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null) {
                    try {
                        invoke();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.execute(UrlProvider.getInstance().buildWebServiceUrl(
                mContext,
                String.format("/mobile_event_filter?group_ids=%s", ids)), "Get", null);
    }

    /**
     * Loads one group's detail into mGroup, with the same stored-copy handling as the listing.
     * Online, the request goes straight to the detail URL rather than to WSUrl, but the check
     * below still sends a {"cache":...} object to the stored copy.
     */
    public void retrieveGroupDetail(String groupId,boolean isNetworkAvailable){

        appDatabase = new AppDatabase(mContext);
        try {
            url = String.format("/mobile_group_detail?id=%s", groupId);
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext,url);
            dbUrl = url;
            url = URLEncoder.encode(url, "UTF-8");
            Log.e("url after encoding ", url);
            lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);
            WSUrl = String.format("/mobile_cache?name=%s&updated_on=%s",
                    url, lastUpdateTime);
            WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext,WSUrl);
            WSUrl = WSUrl.replace(" ","%20");
            Log.e("WSUrl<>",WSUrl);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (isNetworkAvailable) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (s != null) {
                        try{
                            int entries=0;
                            boolean cacheData = false;
                            if(new JSONTokener(s).nextValue() instanceof JSONObject){
                                JSONObject object=new JSONObject(s);
                                if(object.has("cache")){
                                    cacheData=true;

                                }else{
                                    cacheData=false;
                                }
                            }else{
                                cacheData = false;
                            }
                            if(cacheData){
                                entries = appDatabase.getRowCount(dbUrl);
                                Log.e("group detail Count",""+entries);
                                if (entries != 0) {
                                    try {
                                        String json = appDatabase.getJson(dbUrl);
                                        mGroup = parseGroupDetailResponse(json);
                                        Log.e("DBCALLED<>","Query yes");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                else {

                                    mGroup = null;
                                    Toast.makeText(mContext,"No details to show",Toast.LENGTH_LONG).show();
                                }

                            }else {

                                // The new reply replaces the old row for this detail URL, tagged
                                // "groupdetail".
                                appDatabase.deleteRowValues(dbUrl);
                                appDatabase.insertJsonInStringDatabase(s, dbUrl, "groupdetail");
                                mGroup = parseGroupDetailResponse(s);
                            }
                            // invoke is inside the try, so an exception before it skips the
                            // callback; a null Group from parsing still reaches the receiver.
                            invoke();

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }.execute(UrlProvider.getInstance().buildWebServiceUrl(
                    mContext,
                    String.format("/mobile_group_detail?id=%s", groupId)), "Get", null);
        }
        else {
            // Offline, the stored detail for this exact group URL is used, so each group id has
            // its own stored copy.
            int entries = appDatabase.getRowCount(dbUrl);
            Log.e("groupdetail Count",""+entries);
            if (entries != 0) {
                try {
                    String json = appDatabase.getJson(dbUrl);
                    mGroup = parseGroupDetailResponse(json);
                    Log.e("DBCALLED<>","Query yes");
                    invoke();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else {
                // With nothing stored, the toast is shown and the callback fires with mGroup
                // unchanged.
                try{
                    AppUtility.showToast(mContext);
                    invoke();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same first-element rule as parseGroupsListingResponse: it returns a Group for the
     * first array entry, or null for an empty or non-array reply.
     */
    private Group parseGroupDetailResponse(String result){
        Gson gson = new Gson();
        Group group = null;
        try{
            JSONArray mainArray = new JSONArray(result);
            JSONObject jo = mainArray.length() > 0 ? mainArray.getJSONObject(0) : null;
            group = gson.fromJson(jo.toString(), Group.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        return group;
    }

    /**
     * Fetches officers with no caching and no offline path; a null reply produces no callback.
     */
    public void retrieveGroupOfficers(String groupId){

        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null) {
                    try {
                        // If the reply cannot be parsed, the Gson exception is caught here and
                        // invoke is skipped, because parseOfficersResponse catches nothing itself.
                        mGroupOfficersData = parseOfficersResponse(s);
                        invoke();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.execute(UrlProvider.getInstance().buildWebServiceUrl(
                mContext,
                String.format("/mobile_group_officers?id=%s", groupId)), "Get", null);
    }
    /**
     * The reply is a bare JSON array, so officerWrapperObject wraps it before Gson reads it.
     * Malformed input throws here instead of returning null, unlike the other parse helpers.
     */
    private GroupOfficersData parseOfficersResponse(String result){
        Gson gson = new Gson();
        result = String.format(officerWrapperObject,result);
        return gson.fromJson(result, GroupOfficersData.class);
    }

    /**
     * Fetches the members of clubId, sent as club_id, with no caching; a null reply produces no
     * callback.
     */
    public void retrieveGroupMembers(String clubId){
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null) {
                    try {
                        mMemberList = parseMembers(s);
                        invoke();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.execute(UrlProvider.getInstance().buildWebServiceUrl(
                mContext,
                String.format("/mobile_members?club_id=%s", clubId)), "Get", null);
    }
    /**
     * Returns the first array element as a PeopleList and ignores later elements; an empty or
     * non-array reply gives null.
     */
    private PeopleList parseMembers(String result){
        Gson gson = new Gson();
        PeopleList list = null;
        try{
            JSONArray mainArray = new JSONArray(result);
            JSONObject jo = mainArray.length() > 0 ? mainArray.getJSONObject(0) : null;
            list = gson.fromJson(jo.toString(), PeopleList.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Step 1 of group creation fetches the template choices. The callback runs only when the first
     * object parses with isSuccess true; otherwise the server message is shown as a toast when
     * present.
     */
    public void fetchTemplates(){
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null) {
                    try {
                        // An empty body gets the generic error toast instead of a parse attempt.
                        if(s.toString().length()>0) {
                            try {
                                JSONArray jsonArray = new JSONArray(s.toString());
                                // getJSONObject(0) throws JSONException on "[]", which is caught
                                // below, so an empty array gives neither a callback nor a toast.
                                groupmentAppTemplatesModel = parseAppTemplates(jsonArray.getJSONObject(0).toString());
                                if (groupmentAppTemplatesModel.isSuccess()) {
                                    invoke();
                                } else {
                                    if(groupmentAppTemplatesModel.getMessage()!=null){
                                        Toast.makeText(mContext, groupmentAppTemplatesModel.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(mContext, "oops something went wrong, please try after some time", Toast.LENGTH_LONG).show();

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.execute(String.format(UrlProvider.host("https://www.clubhub.example") + "/mobile_ws/v18/mobile_create_group?step=1"), "Get", null);

    }

    /**
     * Step 2 sends the chosen template value. On success the name screen opens with the server
     * message as the "message" extra; on failure that message is shown as a toast. No field is set
     * and invoke is never called.
     */
    public void submitTemplate(final String value){
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null) {
                    try {
                        if(s.toString().length()>0) {
                            try {
                                JSONArray jsonArray = new JSONArray(s.toString());
                                // An empty array is ignored silently. A first object lacking
                                // "success" or "message" throws JSONException, which is caught and
                                // printed.
                                if(jsonArray.length()>0) {
                                    if (jsonArray.getJSONObject(0).getBoolean("success")) {
                                        Intent intent = new Intent(mContext, CreateGroupNameActivity.class);
                                        intent.putExtra("message", jsonArray.getJSONObject(0).getString("message"));
                                        mContext.startActivity(intent);
                                    } else {
                                        Toast.makeText(mContext, jsonArray.getJSONObject(0).getString("message"), Toast.LENGTH_LONG).show();

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(mContext, "oops something went wrong, please try after some time", Toast.LENGTH_LONG).show();

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.execute(String.format(UrlProvider.host("https://www.clubhub.example") + "/mobile_ws/v18/mobile_create_group?step=2&value=%s",value), "Get", null);

    }

    /**
     * Step 4 sends the privacy value. On success GroupPrivacySettingsActivity opens with the
     * returned message; otherwise the reply is handled the same way as in submitTemplate.
     */
    public void submitPrivacy(final String value){
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null) {
                    try {
                        if(s.toString().length()>0) {
                            try {
                                JSONArray jsonArray = new JSONArray(s.toString());
                                if(jsonArray.length()>0) {
                                    if (jsonArray.getJSONObject(0).getBoolean("success")) {
                                        Intent intent = new Intent(mContext, GroupPrivacySettingsActivity.class);
                                        intent.putExtra("message", jsonArray.getJSONObject(0).getString("message"));
                                        mContext.startActivity(intent);
                                    } else {
                                        Toast.makeText(mContext, jsonArray.getJSONObject(0).getString("message"), Toast.LENGTH_LONG).show();

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(mContext, "oops something went wrong, please try after some time", Toast.LENGTH_LONG).show();

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.execute(String.format(UrlProvider.host("https://www.clubhub.example") + "/mobile_ws/v18/mobile_create_group?step=4&value=%s",value), "Get", null);

    }

    /**
     * This is step 3. The name is percent-encoded as a single query value.
     */
    public void submitGroupName(final String groupName){
        // The reply is handled as in submitTemplate; success opens GroupPrivacySettingsActivity
        // with the returned message.
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null) {
                    try {
                        if(s.toString().length()>0) {
                            try {
                                JSONArray jsonArray = new JSONArray(s.toString());
                                if(jsonArray.length()>0) {
                                    if (jsonArray.getJSONObject(0).getBoolean("success")) {
                                        Intent intent = new Intent(mContext, GroupPrivacySettingsActivity.class);
                                        intent.putExtra("message", jsonArray.getJSONObject(0).getString("message"));
                                        mContext.startActivity(intent);
                                    } else {
                                        Toast.makeText(mContext, jsonArray.getJSONObject(0).getString("message"), Toast.LENGTH_LONG).show();

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(mContext, "oops something went wrong, please try after some time", Toast.LENGTH_LONG).show();

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.execute(String.format(UrlProvider.host("https://www.clubhub.example") + "/mobile_ws/v18/mobile_create_group?step=3&value=%s",Uri.encode(groupName)).replace(" ","%20"), "Get", null);

    }
    /**
     * Maps one JSON object to GroupmentAppTemplatesModel; fetchTemplates passes only the first
     * array element.
     */
    private GroupmentAppTemplatesModel parseAppTemplates(String result){
        Gson gson = new Gson();
        return gson.fromJson(result, GroupmentAppTemplatesModel.class);
    }

    /**
     * Adds sid to group gid, with officer sent as its decimal string, so 1 gives officer=1.
     * Offline, it only shows AppUtility's toast and sends nothing.
     */
    public void addMemberOfficerToGroup(String gid,String sid,int officer,boolean isNetworkAvailable){
        url = UrlProvider.getInstance().buildWebServiceUrl(mContext,String.format("/mobile_add_member?gid=%s&sid=%s&officer=%s",gid,sid,String.valueOf(officer)));
        if(isNetworkAvailable) {
            new CommonAsyncTask(mContext, false) {
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (s != null) {
                        Log.d("add member", s);
                        try {
                            // This reply is read as a JSON object, not an array; an array reply
                            // throws here and is only printed, with no toast.
                            JSONObject object = new JSONObject(s);
                            // has is checked first, so a missing "success" key counts as failure
                            // and shows the toast instead of throwing.
                            if (object.has("success") && object.getBoolean("success")) {
                                invoke();
                            }else {
                                Toast.makeText(mContext, "Failed to add the member", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // A null reply gets a generic error toast and no callback.
                        Toast.makeText(mContext, "Oops, something went wrong.", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute(url, "Get", null);
        }else {
            AppUtility.showToast(mContext);
        }
    }


    /**
     * Loads the groups a user can join. Each array element becomes one GroupData in a newly built
     * mGroupHeadings, in the order of the reply.
     */
    public void retrieveJoinGroups(){
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                if (s != null) {
                    try {
                        Gson gson = new Gson();

                        // The list is replaced rather than appended to, so results from an earlier
                        // call do not carry over.
                        mGroupHeadings = new ArrayList<GroupData>();
                        JSONArray jsonarray = new JSONArray(s);

                        // Example: a reply "[{...},{...},{...}]" gives a list of three and "[]"
                        // gives an empty list; the callback runs in both cases.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            GroupData groups = gson.fromJson(jsonobject.toString(), GroupData.class);
                            mGroupHeadings.add(groups);


                        }


                        invoke();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    // A null reply still calls back, leaving mGroupHeadings as it was, which is
                    // null if it was never loaded.
                    try {
                        invoke();}catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.execute(UrlProvider.getInstance().buildWebServiceUrl(
                mContext,
                String.format("/mobile_groups?join=1&version=2")), "Get", null);
    }

    /**
     * Works the same as retrieveJoinGroups() but is limited to clubId, which is appended to the
     * query as given.
     */
    public void retrieveJoinGroups(String clubId){
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String s) {
                if (s != null) {
                    try {
                        Gson gson = new Gson();
                        mGroupHeadings = new ArrayList<GroupData>();
                        JSONArray jsonarray = new JSONArray(s);

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            GroupData groups = gson.fromJson(jsonobject.toString(), GroupData.class);
                            mGroupHeadings.add(groups);


                        }


                        invoke();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    try {
                        invoke();}catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.execute(UrlProvider.getInstance().buildWebServiceUrl(
                mContext,
                String.format("/mobile_groups?join=1&version=2&club_id="+clubId)), "Get", null);
    }

    // calls back the context's method named mMethodname, passing this controller
    public Object invoke(Object... args)
            throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // Looks up a public method, declared or inherited, named mMethodname with exactly one
        // Object parameter on the context's runtime class; getMethod does not find a method that
        // takes a narrower type such as GroupController.
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = Object.class;
        Method m = mContext.getClass().getMethod(mMethodname, parameterTypes);
        // The receiver gets this controller and reads whichever result field the finished call
        // set; anything that method throws arrives wrapped in InvocationTargetException.
        return m.invoke(mContext, this);
    }
}
