/*
 * Sends an error report, loads two about pages and sends a demo request. The two about loaders
 * share the public mAboutData field and the url cache key. With a connection they fetch the page,
 * then insert or update the single stored row for the URL, unless a JSON object reply carries a
 * "cache" key, in which case the stored copy is parsed. Without a connection they parse the stored
 * copy and call back synchronously. The error report and the about loaders end in invoke(), which
 * calls the context method named at construction with this controller; the demo request shows a
 * dialog instead.
 */
package com.cytalin.campusgroupsapp.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.AboutApp;
import com.cytalin.campusgroupsapp.model.RequestSuccess;
import com.cytalin.campusgroupsapp.services.CommonAsyncTask;
import com.cytalin.campusgroupsapp.utils.DialogProvider;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MoreController {

    /**
     * Both about loaders write this field, so it holds whichever page loaded last. It is null when
     * the reply or the stored text is not a JSON object.
     */
    public AboutApp mAboutData;
    public int usersRow;
    private AppDatabase appDatabase;
    private Context mContext;
    private String mMethodname;
    /**
     * Cache key for the about loaders, reassigned on each call; callbacks read it when they run,
     * so it holds the URL of the latest call.
     */
    String url;


    public MoreController(Context context, String mContextMethodName) {
        mContext = context;
        mMethodname = mContextMethodName;
    }

    /*
    * This Method is to call report error
    * */

    public void reportErrorData(String userId, String message) {

        // The single-argument URLEncoder.encode uses the platform default charset and turns a
        // message such as "it broke & froze" into it+broke+%26+froze; both values are appended
        // after buildWebServiceUrl returns.
        String reportErrorUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, UrlProvider.host("https://www.app-host.example") + "/mobile_ws/v18/mobile_support?student_id=") + URLEncoder.encode(userId) + "&description=" + URLEncoder.encode(message);
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                // Both branches call invoke(), so the context is called back whether or not a
                // reply arrived.
                if (null != result) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        invoke();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }

            }
        }.execute(reportErrorUrl, "Get");


    }
    //Web service call for about the app
    public void retrieveAboutInfo(boolean showProgressDialog, boolean internet) {
        // The about page reply is cached under this URL; the same URL is built again for the
        // request itself.
        appDatabase = new AppDatabase(mContext);
        url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_demo");
        if (internet) {
            new CommonAsyncTask(mContext, showProgressDialog) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // A null reply leaves mAboutData unchanged and makes no callback.
                    if (null != result) {
                        try {
                            // A non-object reply, such as a JSON array, is stored like a fresh
                            // object. parseAboutScreenResponse then returns null for it because it
                            // first builds a JSONObject, so mAboutData becomes null before
                            // invoke() runs.
                            Object jsonObject = new JSONTokener(result).nextValue();
                            if (jsonObject instanceof JSONObject) {
                                // Fresh data: when no row is stored for this URL one is inserted,
                                // otherwise the existing row for this URL is updated, so one row
                                // per URL is kept.
                                if (!((new JSONObject(result).has("cache")))) {
                                    int rowCount = appDatabase.getRowCount(url);
                                    Log.e("aboutapp Count", rowCount + "");

                                    if (rowCount == 0) {
                                        appDatabase.insertJsonInStringDatabase(result, url, "aboutapp");
                                    } else {
                                        appDatabase.updateJson(result, url);
                                    }
                                    mAboutData = parseAboutScreenResponse(result);
                                    invoke();
                                } else {
                                    // For a "cache" reply the stored JSON is fetched and parsed,
                                    // then invoke() is called.
                                    try {
                                        mAboutData = parseAboutScreenResponse(appDatabase.getJson(url));
                                        invoke();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                int rowCount = appDatabase.getRowCount(url);
                                Log.e("aboutapp Count", rowCount + "");

                                if (rowCount == 0) {
                                    appDatabase.insertJsonInStringDatabase(result, url, "aboutapp");
                                } else {
                                    appDatabase.updateJson(result, url);
                                }
                                mAboutData = parseAboutScreenResponse(result);
                                invoke();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }.execute(UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_demo"), "Get", null);
        } else {
            // Offline, the stored copy is parsed and the callback runs before this method returns;
            // stored text that is not a JSON object gives a null mAboutData.
            try {
                    String json1 = appDatabase.getJson(url);
                    mAboutData = parseAboutScreenResponse(json1);
                invoke();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
    //Web service call for about details
    public void retrieveAboutDetailInfo(boolean showProgressDialog, boolean internet) {
        // Follows the same flow as retrieveAboutInfo with the demo view URL and its own tag. It
        // writes the same mAboutData field and url key.
        appDatabase = new AppDatabase(mContext);
        url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_demo?view=demo");
        if (internet) {
            new CommonAsyncTask(mContext, showProgressDialog) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (null != result) {
                        try {
                            Object jsonObject = new JSONTokener(result).nextValue();
                            if (jsonObject instanceof JSONObject) {
                                if (!((new JSONObject(result).has("cache")))) {
                                    int rowCount = appDatabase.getRowCount(url);
                                    Log.e("aboutdetailapp Count", rowCount + "");

                                    if (rowCount == 0) {
                                        appDatabase.insertJsonInStringDatabase(result, url, "aboutdetailapp");
                                    } else {
                                        appDatabase.updateJson(result, url);
                                    }
                                    mAboutData = parseAboutScreenResponse(result);
                                    invoke();
                                } else {
                                    try {
                                        mAboutData = parseAboutScreenResponse(appDatabase.getJson(url));
                                        invoke();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                int rowCount = appDatabase.getRowCount(url);
                                Log.e("aboutdetailapp Count", rowCount + "");

                                if (rowCount == 0) {
                                    appDatabase.insertJsonInStringDatabase(result, url, "aboutdetailapp");
                                } else {
                                    appDatabase.updateJson(result, url);
                                }
                                mAboutData = parseAboutScreenResponse(result);
                                invoke();
                            }
                            } catch(Exception e){
                                e.printStackTrace();
                            }

                    }
                }
            }.execute(UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_demo?view=demo"), "Get", null);
        } else {
            try {
                String json1 = appDatabase.getJson(url);
                mAboutData = parseAboutScreenResponse(json1);

                invoke();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


        //Web service call for send demo request
    public void SendDemoRequest(boolean showProgressDialog, boolean internet, String name, String mobile, String email) {
        appDatabase = new AppDatabase(mContext);
        url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_demo_request?name=%s&email=%s&phone=%s");
        // Offline, only a toast is shown; no request is sent and no callback runs.
        if (internet) {
            // The request URL encodes name, email and mobile, so "Ann Lee" is sent as
            // name=Ann+Lee; this method never calls invoke().
            new CommonAsyncTask(mContext, showProgressDialog) {

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // A null reply does nothing.
                    if (null != result) {
                        try {
                            // A reply that is not a JSON object throws JSONException here, which
                            // is caught, so no dialog appears.
                            Log.e("json", new JSONObject(result).toString());
                            RequestSuccess requestSuccess = parseRequestSuccessResponse(result);
                            // The dialog is shown only when the reply parses and has a non-null
                            // demo_request.
                            if (requestSuccess != null && requestSuccess.demo_request != null) {
                                DialogProvider.getInstance().showRequestSuccessDialog(mContext, requestSuccess.demo_request);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }.execute(UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_demo_request?name=%s&email=%s&phone=%s", URLEncoder.encode(name), URLEncoder.encode(email), URLEncoder.encode(mobile))), "Get", null);
        } else {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_LONG).show();
        }
    }
    //Parse json to POJO class
    private RequestSuccess parseRequestSuccessResponse(String response) {
        Gson gson = new Gson();
        RequestSuccess requestSuccess = null;
        try {
            // Going through JSONObject makes any non-object input throw, which is caught and
            // returns null.
            JSONObject jsonObject = new JSONObject(response);
            requestSuccess = gson.fromJson(jsonObject.toString(), RequestSuccess.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestSuccess;
    }
    //Parse json to POJO class
    private AboutApp parseAboutScreenResponse(String response) {
        // Returns null for input that is not a JSON object, including null input, because the
        // exception is caught here.
        Gson gson = new Gson();
        AboutApp screenResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            screenResponse = gson.fromJson(jsonObject.toString(), AboutApp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenResponse;
    }

    /**
     * Looks up the public method on the context's class named mMethodname with one Object
     * parameter and calls it with this controller; a mismatched name or signature throws
     * NoSuchMethodException.
     */
    public Object invoke(Object... args) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        Class<?>[] parameterTypes = new Class<?>[1];
        parameterTypes[0] = Object.class;
        Log.e("", "====> " + parameterTypes.length);
        return mContext.getClass().getMethod(mMethodname, parameterTypes).invoke(mContext, this);
    }
}
