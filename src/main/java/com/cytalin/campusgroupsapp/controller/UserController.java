/*
 * Sends requests to the app's web services and turns each reply into public fields that the
 * calling screen reads back. Each public request method builds a URL from the stored base URL,
 * UrlProvider or a fixed host, then starts a CommonAsyncTask. Its onPostExecute parses a non-null
 * reply into a field such as mobileAppList, mLoginData or mSideMenuData and then calls invoke(),
 * which uses reflection to call a one-Object method on the context with this controller as the
 * argument. Some methods also set responseSuccess and register an ErrorListener so the screen
 * hears back on network errors too. The two menu loaders cache menu JSON in AppDatabase under the
 * URL held in the url field. The image uploads replace doInBackground and post multipart bodies
 * through multipost.
 */
package com.cytalin.campusgroupsapp.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.constants.UrlConstants;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.AdminChangColorModel;
import com.cytalin.campusgroupsapp.model.AdminIconGridModel;
import com.cytalin.campusgroupsapp.model.AppAdminModel;
import com.cytalin.campusgroupsapp.model.AppBuilderModel;
import com.cytalin.campusgroupsapp.model.CGSchoolData;
import com.cytalin.campusgroupsapp.model.IconCategoryModel;
import com.cytalin.campusgroupsapp.model.LocationSettingsModel;
import com.cytalin.campusgroupsapp.model.LoginData;
import com.cytalin.campusgroupsapp.model.MapsData;
import com.cytalin.campusgroupsapp.model.MobileAppList;
import com.cytalin.campusgroupsapp.model.MobileMenu;
import com.cytalin.campusgroupsapp.model.PeopleMapData;
import com.cytalin.campusgroupsapp.model.ProfileDetail;
import com.cytalin.campusgroupsapp.model.QrCodeListItem;
import com.cytalin.campusgroupsapp.model.QrCodeWallet;
import com.cytalin.campusgroupsapp.model.StudentType;
import com.cytalin.campusgroupsapp.services.CommonAsyncTask;
import com.cytalin.campusgroupsapp.services.ErrorListener;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.BitmapUtility;
import com.cytalin.campusgroupsapp.utils.CGLog;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This class is Used to call different webservices of the application.
 * All the functions of {@link UserController} are declared public void in detail. These are the one which needs to
 * call service on backgroud with a specific url. Common parsing method of {@link UserController} are
 * all declared private, which just needs to take respective json response from the service and parse
 * it in to particular object to be used widely in the application.
 */
public class UserController {

    /**
     * This field is static, so every UserController instance shares it. Whichever two-argument
     * constructor ran most recently decides which callback instances built with the one-argument
     * constructor call through invoke().
     */
    private static String mMethodname;
    /**
     * Set only by the two-argument constructor. When it is non-null, invoke() uses it instead of
     * the shared static name, so a controller built with a name keeps calling that method even
     * after another controller changes mMethodname.
     */
    private String mOwnMethodname;
    /**
     * Static reference that resetInstance() clears; nothing else in this class assigns it.
     */
    static UserController userController;
    /**
     * The screen that owns this controller. It is the target of every invoke() callback, supplies
     * preferences and URL building, and is cast to AppCompatActivity wherever the code starts
     * another screen and finishes the current one.
     */
    private Context mContext;


    /**
     * Filled by the profile photo uploads: from the fileName key of the first array entry in
     * uploadProfileImageOnServer, or from the file_path key of the reply object in
     * editProfileImageOnServer.
     */
    public String mProfilePicPath;
    public LocationSettingsModel locationSettingsModel;
    public List<AdminChangColorModel> adminChangColorModel;
    public List<IconCategoryModel> mIconCategories;
    public List<AdminIconGridModel> mIconGridCategories;
    public List<AppAdminModel> appAdminList;
    public List<AppBuilderModel> appBuilderModels;
    /**
     * Database key for the cached menu row, shared with saveSideMenuDataInDatabase.
     * retrieveSideMenuConfiguration and retrieveAdminMenu set it before their requests start, and
     * the handlers read the field when the reply arrives, so the value in place at that moment is
     * the key that gets used.
     */
    private String url;
    /**
     * Created afresh by each menu loader; saveSideMenuDataInDatabase relies on one of them having
     * set it first.
     */
    private AppDatabase appDatabase;
    public QrCodeWallet qrCodeWalletObj;
    public QrCodeListItem qrCodeListItem;
    /**
     * Filled by getAdminUsers from the usersRow key of the first reply entry. It starts at 0 and
     * keeps its last value when a reply cannot be read.
     */
    public int usersRow;
    public CGSchoolData mSchoolData;
    public CGSchoolData mUnivSchoolData;
    public CGSchoolData mSearchedSchoolData;
    public List<MobileAppList> mobileAppList;
    public List<MobileAppList> searchMobileAppsList;
    public List<MobileMenu> mSideMenuData;
    public List<MobileMenu> mobileMenuList;
    public List<StudentType> studentTypeList;
    /**
     * Set by saveNewUser from the student_id key of an add reply; update replies leave it as it
     * was.
     */
    public String studentId;
    public boolean isResetLinkSent;
    public boolean isLoggedOut;
    /**
     * Outcome flag for the methods that assign it. It starts false and keeps whatever the last
     * writer left, so a screen reading it after a method that never assigns it sees an earlier
     * call's outcome.
     */
    public boolean responseSuccess = false;
    public LoginData mLoginData;
    /**
     * Wraps a bare JSON array so Gson can bind it to CGSchoolData. The %s receives the reply text
     * unchanged; for example, a reply [{...}] becomes {"schoolsList":[{...}]}.
     */
    private String schoolWrapperObject = "{\"schoolsList\":%s}";
    /**
     * Same wrapping for MapsData: a reply [{...}] becomes {"mapsList":[{...}]} before Gson binds
     * it.
     */
    private String mapsWrapperObject = "{\"mapsList\":%s}";
    public MapsData mMapsData;
    public PeopleMapData peopleMapData;
    public ProfileDetail mProfileDetail;

    /**
     * @param context  The reference of Current Activity
     */
    public UserController(Context context) {
        // With this constructor mOwnMethodname stays null, so invoke() falls back to the static
        // mMethodname last set by any two-argument constructor.
        this.mContext = context;
    }

    /**
     * Helper method to reset the {@link UserController} instance.
     */
    public static void resetInstance() {
        // Only the static reference is cleared; controllers already built keep working, and
        // mMethodname keeps its value.
        userController = null;
    }

    /**
     * @param context  The reference of Current Activity
     * @param methodName The method name of activity calling {@link UserController} to call listener methods
     */
    public UserController(Context context, String methodName) {
        this.mContext = context;
        // This assignment changes the shared callback name used by controllers built without one.
        // This controller keeps its own name.
        mMethodname = methodName;
        mOwnMethodname = methodName;
    }

    /**
     * This method hits the school webservice to fetch the available schools.
     * @param searchQuery If Search query is empty the response is stored in mSchoolData,
     *                    otherwise in mUnivSchoolData.
     */
    public void getAllSchools(String searchQuery, boolean showLoader) {
        // An empty query asks for the default school list. The result goes to mSchoolData.
        String url = AppSharedPreferences.getInstance(mContext).getBaseUrl() + "/mobile_ws/v18/mobile_apps?app_code=yale";
        // equalsIgnoreCase is called on the query, so a null query throws NullPointerException;
        // callers pass an empty string for the default list.
        if (!searchQuery.equalsIgnoreCase("")) {
            String baseUrl = AppSharedPreferences.getInstance(mContext).getBaseUrl();

            url = baseUrl + "/mobile_ws/v18/mobile_apps?app_code=yale&school=" + searchQuery;
        }

        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, showLoader) {
            @
                    Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        // The same emptiness test picks the target field, so a default request
                        // never overwrites a search result and the other way round. searchQuery
                        // can be read inside the anonymous class because the method never
                        // reassigns it.
                        if (searchQuery.equalsIgnoreCase("")) {
                            mSchoolData = parseSchoolsResponse(result);
                        } else {
                            mUnivSchoolData = parseSchoolsResponse(result);
                        }
                        // responseSuccess is set before the callback so the screen can tell a
                        // parse failure from success. invoke() sits in its own try block, so the
                        // screen is called back in both cases.
                        responseSuccess = true;

                    } catch (Exception e) {
                        responseSuccess = false;
                        e.printStackTrace();
                    }
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Network errors reported by CommonAsyncTask reach the screen through the same callback
        // with responseSuccess false. A null reply in onPostExecute makes no callback from that
        // handler.
        commonAsyncTask.setErrorListener(new ErrorListener() {
            @Override
            public void onError(String message) {
                try {
                    responseSuccess = false;
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * Loads the app list from a URL the caller builds, into mobileAppList.
     * parseMobileNetworkResponse catches its own errors and returns null, so mobileAppList can be
     * null while responseSuccess is true. This catch is reached mainly when invoke() fails, and
     * then it sets responseSuccess to false.
     */
    public void getSchool(boolean showGif, String url) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, showGif) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        mobileAppList = parseMobileNetworkResponse(json);
                        responseSuccess = true;
                        invoke();
                    } catch (Exception e) {
                        responseSuccess = false;
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.setErrorListener(new ErrorListener() {
            @Override
            public void onError(String message) {
                try {
                    responseSuccess = false;
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * Calls the send-link endpoint and stores the reply, parsed as a list of AppBuilderModel, in
     * appBuilderModels before calling back. No error listener is set, so a failed request makes no
     * callback.
     */
    public void sendAppBuilderLink() {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        parseAppBuilderResponse(json);
                        invoke();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_send_link.aspx");
        commonAsyncTask.execute(url, "Get", null);
    }

    public void getAppSearchList(String searchQuery) {
        // The query is percent-encoded, so characters such as &, # or + stay part of the search
        // text. Spaces are sent as %20.
        searchQuery = Uri.encode(searchQuery);
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        // The parser returns null for malformed JSON, which is why the list is
                        // checked before it is filtered.
                        searchMobileAppsList = parseMobileNetworkResponse(json);
                        // The removeAll call drops null entries so the screen does not get empty
                        // rows.
                        if (searchMobileAppsList != null)
                            searchMobileAppsList.removeAll(Arrays.asList(new String[]{"", null}));
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Search goes to a fixed host from UrlProvider.host rather than the stored base URL, so
        // the same service answers whichever school is selected. The %s receives the query already
        // encoded above.
        String url = String.format(UrlProvider.host("https://www.app-host.example") + "/mobile_ws/v18/mobile_apps?search=%s&app_code=yale", searchQuery);
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * Runs the same search request as getAppSearchList, but binds the reply through the schools
     * wrapper into mSearchedSchoolData. No error listener is set, and the loader is off because
     * the third constructor argument is false.
     */
    public void retrieveSearchedSchools(String searchQuery) {
        searchQuery = Uri.encode(searchQuery);
        Log.e("Search url", String.format(UrlProvider.host("https://www.app-host.example") + "/mobile_ws/v18/mobile_apps?search=%s&app_code=yale", searchQuery));
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        mSearchedSchoolData = parseSchoolsResponse(json);
                        // If schoolsList comes back null, this line throws; the catch prints the
                        // error and the screen is not called back.
                        mSearchedSchoolData.schoolsList.removeAll(Arrays.asList(new String[]{"", null}));
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = String.format(UrlProvider.host("https://www.app-host.example") + "/mobile_ws/v18/mobile_apps?search=%s&app_code=yale", searchQuery);
        commonAsyncTask.execute(url, "Get", null);
    }


    /**
     * Calls the user-delete endpoint with the id inserted as given. Any non-null reply triggers
     * the callback whatever its content, so the screen gets no success flag from this method.
     */
    public void deactivateUser(String studentId) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_user_delete?id=%s", studentId));
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * Calls the make-admin endpoint with admin=1 and the given id. As with deactivateUser, any
     * non-null reply calls back and no field records the outcome.
     */
    public void makeAdmin(String studentId) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_user_make_admin.aspx?admin=1&id=%s", studentId));
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * Sends the star rating; for example, rating 4 gives /mobile_rate?stars=4. The override only
     * runs the base onPostExecute, so no field is set and the screen is not called back.
     */
    public void ratingStarWs(int rating) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);

            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_rate?stars=%s", rating));
        commonAsyncTask.execute(url, "Get", null);
    }

    public void locationSettings(String id, boolean showLoader) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, showLoader) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        // getString throws JSONException when change_notif, duration or
                        // location_more is missing, which skips invoke(). The new model is
                        // assigned before the setters run, so after such a failure
                        // locationSettingsModel can hold a partly filled object.
                        JSONObject jsonObject = new JSONObject(json);
                        locationSettingsModel = new LocationSettingsModel();
                        locationSettingsModel.setChange_notif(jsonObject.getString("change_notif"));
                        locationSettingsModel.setDuration(jsonObject.getString("duration"));
                        locationSettingsModel.setLocation_more(jsonObject.getString("location_more"));
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_location_settings.aspx?id=%s", id));
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * All four values go into the query string as given, and task=save selects the save action.
     * The reply is not parsed; any non-null reply calls back.
     */
    public void saveLocationSettings(String id, String location_more, String duration, String change_notif) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_location_settings.aspx?id=%s&location_more=%s&duration=%s&change_notif=%s&task=save", id, location_more, duration, change_notif));
        commonAsyncTask.execute(url, "Get", null);
    }


    public void reportUser(final Context context, String id, String type, String text) {
        // Only text is URL-encoded here; type and id are inserted as given.
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_report?type=%s&type_id=%s&text=%s", type, id, encodeQueryValue(text)));
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, false) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        // Only the first array element is checked. A reply of [{"success":"true"}]
                        // shows the success toast; an empty array makes getJSONObject(0) throw,
                        // which shows the error toast. The success toast uses the context passed
                        // in, the error toast uses mContext, and no callback is made.
                        if (jsonArray.getJSONObject(0).has("success")) {
                            if (jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("true")) {
                                Toast.makeText(context, "User reported successfully", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Oops Something went worng. Please try after some time.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * Loads the student-type lookup into studentTypeList. fetchYearOfGradList writes the same
     * field, so a screen that calls both has to read the list between the two callbacks.
     */
    public void fetchStudentTypes() {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        parseStudentInfo(json);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_lookup.aspx?action=edit&lookup_name=student_type"));
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * Loads the graduation-year lookup into studentTypeList, the same field that fetchStudentTypes
     * fills.
     */
    public void fetchYearOfGradList() {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        parseStudentInfo(json);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_lookup.aspx?action=edit&lookup_name=year_of_graduation"));
        commonAsyncTask.execute(url, "Get", null);
    }

    public void saveNewUser(String id, String firstname, String lastname, String email, int accountType, int yog, String swipeId, String qrCode, String company_name, String bio, String user_id, boolean isUpdate) {
        // isUpdate picks the add endpoint or the update endpoint; only the update URL also passes
        // user_id as id. The event id, swipe id, QR code and the two numbers are inserted as
        // given.
        String url = "";
        if (!isUpdate) {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_add_user.aspx?event_id=%s&first_name=%s&last_name=%s&email=%s&account_type=%s&yog=%s&swipe_id=%s&qrcode=%s&company_name=%s&bio=%s", id, encodeQueryValue(firstname), encodeQueryValue(lastname), encodeQueryValue(email), accountType, yog, swipeId, qrCode, encodeQueryValue(company_name), encodeQueryValue(bio)));
        } else {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_update_user?event_id=%s&first_name=%s&last_name=%s&email=%s&account_type=%s&yog=%s&swipe_id=%s&qrcode=%s&company_name=%s&bio=%s&id=%s", id, encodeQueryValue(firstname), encodeQueryValue(lastname), encodeQueryValue(email), accountType, yog, swipeId, qrCode, encodeQueryValue(company_name), encodeQueryValue(bio), user_id));
        }
        // Spaces are replaced across the whole URL, including the base and every field. Names,
        // email, company name and bio are encoded above.
        url = url.replace(" ", "%20");
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Adds count as successful when the reply has a student_id key, which is
                        // then stored. Updates read a boolean success key instead, and an update
                        // reply without that key shows no toast.
                        if (!isUpdate) {
                            if (jsonObject.has("student_id")) {
                                studentId = String.valueOf(jsonObject.getString("student_id"));
                                // If message is missing, getString throws after studentId was
                                // already stored, so invoke() is skipped.
                                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, "Unable to add user.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (jsonObject.has("success")) {
                                if (jsonObject.getBoolean("success")) {
                                    Toast.makeText(mContext, "Profile updated successfully.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, "Unable to update profile.", Toast.LENGTH_LONG).show();
                                }
                            }

                        }
                        // Reached for every outcome above, so the screen is called back even when
                        // the add or update failed, provided the reply was a JSON object.
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * Binds a JSON array to a list of StudentType. Malformed JSON makes Gson throw
     * JsonSyntaxException to the caller, where it skips invoke().
     */
    private void parseStudentInfo(String json) {
        Gson gson = new Gson();
        if (json != null) {
            studentTypeList = gson.fromJson(json, new TypeToken<List<StudentType>>() {
            }.getType());
        }
    }

    /**
     * Binds a JSON array to adminChangColorModel. Both changeAppColor and uploadPostImageOnServer
     * read their replies through it, and a Gson exception reaches the caller.
     */
    private void parseAdminChangeColor(String json) {
        Gson gson = new Gson();
        if (json != null) {
            adminChangColorModel = gson.fromJson(json, new TypeToken<List<AdminChangColorModel>>() {
            }.getType());
        }
    }

    /**
     * Binds a JSON array to appBuilderModels. Both sendAppBuilderLink and sendInvite use it, and a
     * Gson exception reaches the caller.
     */
    private void parseAppBuilderResponse(String json) {
        Gson gson = new Gson();
        if (json != null) {
            appBuilderModels = gson.fromJson(json, new TypeToken<List<AppBuilderModel>>() {
            }.getType());
        }
    }

    /**
     * Takes the base URL and app id from the caller rather than from preferences. It fills
     * mobileAppList and calls back, with no responseSuccess and no error listener.
     */
    public void createSessionAppsWS(int appId, String baseUrl, boolean showLoader) {
        String url = baseUrl + "/mobile_ws/v18/mobile_apps?app_code=yale&app_id=" + appId;
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, showLoader) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        mobileAppList = parseMobileNetworkResponse(json);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.execute(url, "Get", null);
    }

    public void createAppsSession() {
        // Joining with an empty string turns the stored id into text whatever its type, and trim
        // removes surrounding whitespace before the id is added to the URL.
        String appId = AppSharedPreferences.getInstance(mContext).getApp_ID() + "";
        appId = appId.trim();
        String baseUrl = AppSharedPreferences.getInstance(mContext).getBaseUrl();
        String url = baseUrl + "/mobile_ws/v18/mobile_apps?app_code=yale&app_id=" + appId;
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        mobileAppList = parseMobileNetworkResponse(json);
                        responseSuccess = true;
                    } catch (Exception e) {
                        responseSuccess = false;
                        e.printStackTrace();
                    }
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Network errors call back with responseSuccess false, so the screen hears back on
        // success, parse failure or error.
        commonAsyncTask.setErrorListener(new ErrorListener() {
            @
                    Override
            public void onError(String message) {
                try {
                    responseSuccess = false;
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * Fills mobileAppList and responseSuccess but never calls invoke(), on success or on error.
     * The results are only left in the fields.
     */
    public void callSessionAppsSSO(String baseUrl, String appcode, String appId, boolean showLoader) {
        String url = baseUrl + "/mobile_ws/v18/mobile_apps?app_code=" + appcode + "&app_id=" + appId;
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, showLoader) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        mobileAppList = parseMobileNetworkResponse(json);
                        responseSuccess = true;
                    } catch (Exception e) {
                        responseSuccess = false;
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.setErrorListener(new ErrorListener() {
            @Override
            public void onError(String message) {
                responseSuccess = false;
            }
        });
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * Same request as callSessionAppsSSO but with callbacks. For example, base B, code c and id 7
     * give B/mobile_ws/v18/mobile_apps?app_code=c&app_id=7. The screen is called back on success,
     * parse failure or network error.
     */
    public void callSessionAppsWS(String baseUrl, String appcode, String appId, boolean showLoader) {
        String url = baseUrl + "/mobile_ws/v18/mobile_apps?app_code=" + appcode + "&app_id=" + appId;
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, showLoader) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        mobileAppList = parseMobileNetworkResponse(json);
                        responseSuccess = true;

                    } catch (Exception e) {
                        responseSuccess = false;
                        e.printStackTrace();
                    }
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.setErrorListener(new ErrorListener() {
            @
                    Override
            public void onError(String message) {
                try {
                    responseSuccess = false;
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        commonAsyncTask.execute(url, "Get", null);
    }

    private CGSchoolData parseSchoolsResponse(String json) {
        Gson gson = new Gson();
        // Gson exceptions here are not caught, so malformed replies are handled by the caller's
        // catch.
        CGSchoolData mainClassObject = gson.fromJson(String.format(schoolWrapperObject, json), CGSchoolData.class);
        try {
            // Side effect: when the reply is an array whose first element is an object, the stored
            // VINO event id is set to an empty string. An empty array or a non-array reply throws
            // inside this try and leaves it unchanged.
            JSONArray jsonarray = new JSONArray(json);
            JSONObject jsonobject = jsonarray.getJSONObject(0);
            if (jsonobject != null) {
                AppSharedPreferences.getInstance(mContext).setVINOEventID("");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mainClassObject;
    }

    public void loginWithCredentials(final String email, String password) {
        // The FCM token is read before the request so it can be placed into LOGIN_URL.
        final String token = AppSharedPreferences.getInstance(mContext).getFCMId();
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        mLoginData = parseLoginResponse(json);
                        // The email is saved whenever the reply is non-null, because
                        // parseLoginResponse returns null instead of throwing. The screen learns
                        // the outcome from mLoginData, which can be null.
                        AppSharedPreferences.getInstance(mContext).setUserEmail(email);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Email and password are encoded and posted in the body, out of the URL. The stored FCM
        // token is inserted as it is.
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format(UrlConstants.LOGIN_URL, token));
        commonAsyncTask.execute(url, "Post", String.format(UrlConstants.LOGIN_PARAMS, encodeQueryValue(email), encodeQueryValue(password)));
    }

    /**
     * Form-encodes a value as UTF-8: spaces become + and reserved characters become %XX, so "a
     * b&c" becomes "a+b%26c". Null stays null, and String.format then prints it as the text null.
     * UTF-8 is a charset every Java platform must support, so the fallback that returns the raw
     * value is not expected to run.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * fromDropDown takes priority over searchQuery. Otherwise a non-empty query asks for that
     * school, for example school=abc, and an empty query asks for the user's own apps. searchQuery
     * is only read when fromDropDown is false, and it must not be null then.
     */
    public void fetchSwitchAppsList(String searchQuery, boolean showLoader, boolean fromDropDown) {
        String url = "";
        if (fromDropDown) {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_apps?view=myapps&app_code=yale&dropdown=1");

        } else if (!searchQuery.equalsIgnoreCase("")) {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_apps?app_code=yale&school=%s", searchQuery));
        } else {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_apps?view=myapps&app_code=yale");
        }
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, showLoader) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        mobileAppList = parseMobileNetworkResponse(json);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.execute(url, "Get", null);
    }

    public void switchAppsList(String searchQuery, boolean showLoader, String baseUrl) {

        String url = "";
        // With a query the URL is built from the given baseUrl plus /mobile_ws/v18 and the query
        // as given. Without one, baseUrl is ignored and UrlProvider builds the my-apps URL.
        if (!searchQuery.equalsIgnoreCase("")) {
            url = baseUrl + "/mobile_ws/v18" + String.format("/mobile_apps?app_code=yale&school=%s", searchQuery);
        } else {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_apps?view=myapps&app_code=yale"));

        }
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, showLoader) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    if (json != null) {
                        try {
                            mobileAppList = parseMobileNetworkResponse(json);
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * Same my-apps request as the empty-query branch of fetchSwitchAppsList, always with the
     * loader on.
     */
    public void fetchMyAppsList() {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    if (json != null) {
                        try {
                            mobileAppList = parseMobileNetworkResponse(json);
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_apps?view=myapps&app_code=yale");
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * A null reply shows a toast here rather than leaving the screen silent; a parsed reply fills
     * mSchoolData and calls back.
     */
    public void fetchQrCodeSchoolList(String qrCode) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        mSchoolData = parseSchoolsResponse(result);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "Oops something went wrong.", Toast.LENGTH_SHORT).show();
                }

            }
        };

        String url = "";
        String baseUrl = "";
        baseUrl = UrlProvider.host("https://www.qr-host.example");
        // The QR code is added, without encoding, to a URL on a fixed host from UrlProvider.host
        // instead of the stored base URL.
        url = baseUrl + "/mobile_ws/v18/mobile_apps?app_code=yale&qrcode=" + qrCode;
        commonAsyncTask.execute(url, "Get", null);
    }

    public void loginWithToken(boolean showLoader) {
        // The stored login token and app id are inserted into LOGIN_TOKEN_URL below.
        String token = AppSharedPreferences.getInstance(mContext).getLoginToken();
        String fcmId = AppSharedPreferences.getInstance(mContext).getFCMId();
        String appId = "" + AppSharedPreferences.getInstance(mContext).getApp_ID();

        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, showLoader) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        mLoginData = parseLoginResponse(json);
                        // responseSuccess only says the reply was read; mLoginData can still
                        // describe a failed login, or be null, because parseLoginResponse does not
                        // throw.
                        responseSuccess = true;
                    } catch (Exception e) {
                        responseSuccess = false;
                        e.printStackTrace();
                    }
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.setErrorListener(new ErrorListener() {
            @
                    Override
            public void onError(String message) {
                try {
                    responseSuccess = false;
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format(UrlConstants.LOGIN_TOKEN_URL, token, appId));

        commonAsyncTask.execute(url, "Get", null);
    }

    public void loginWithTokenOnWelcomeScreen(boolean showLoader) {
        String token = AppSharedPreferences.getInstance(mContext).getLoginToken();
        String fcmId = AppSharedPreferences.getInstance(mContext).getFCMId();
        String url = AppSharedPreferences.getInstance(mContext).getLoginUrl() + fcmId;
        String appId = "" + AppSharedPreferences.getInstance(mContext).getApp_ID();

        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, showLoader) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        mLoginData = parseLoginResponse(json);
                        // mLoginData.success decides the outcome. If parseLoginResponse returned
                        // null, this line throws NullPointerException, and the catch sets
                        // responseSuccess false. The callback runs either way.
                        if (!mLoginData.success) {
                            Toast.makeText(mContext, "Failed to login, please login again", Toast.LENGTH_LONG).show();
                            responseSuccess = false;
                        } else {
                            responseSuccess = true;
                        }
                    } catch (Exception e) {
                        responseSuccess = false;
                        e.printStackTrace();
                    }
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // On a network error the screen is called back with responseSuccess set to false.
        commonAsyncTask.setErrorListener(new ErrorListener() {
            @
                    Override
            public void onError(String message) {
                try {
                    responseSuccess = false;
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The URL built from getLoginUrl above is replaced here, so the request goes to the same
        // token endpoint that loginWithToken uses.
        url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format(UrlConstants.LOGIN_TOKEN_URL, token, appId));
        commonAsyncTask.execute(url, "Get", null);
    }

    public void autoLoginWithUrl(String url, String fromWhere) {
        String baseUrl = AppSharedPreferences.getInstance(mContext).getBaseUrl();
        // The url argument is a path. For example, /login?x=1 becomes the base URL +
        // /mobile_ws/v18/login?x=1.
        url = baseUrl + "/mobile_ws/v18" + url;

        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        mLoginData = parseLoginResponse(json);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Shown when invoke() throws, for example when the screen has no matching
                        // method, since parsing itself returns null instead of throwing.
                        Toast.makeText(mContext, "Server error! Try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        commonAsyncTask.execute(url, "Get", null);
    }

    public void getAdminMenu() {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, false) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        // parseAppAdminResponse returns null on malformed JSON, so the screen can
                        // be called back with appAdminList null.
                        appAdminList = parseAppAdminResponse(json);
                        invoke();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_admin"));
        commonAsyncTask.execute(url, "Get", null);
    }


    public void changeAppColor(String hexCode) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        parseAdminChangeColor(json);
                        invoke();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The leading # is sent percent-encoded as %23, because a raw # would end the query part
        // of the URL. The caller passes only the hex digits, so ff0000 becomes value=%23ff0000.
        hexCode = "%23" + hexCode;
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_admin.aspx?task=color&value=%s", hexCode));
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * Returns null instead of throwing when Gson cannot bind the reply, so callers still reach
     * invoke() with a null list.
     */
    private List<AppAdminModel> parseAppAdminResponse(String json) {
        List<AppAdminModel> admminObj = null;
        try {
            Gson gson = new Gson();
            admminObj = gson.fromJson(json, new TypeToken<List<AppAdminModel>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return admminObj;
    }

    /**
     * Shared by every app-list request. On malformed JSON it prints the error and returns null, so
     * mobileAppList is replaced with null and not left at its earlier value.
     */
    private List<MobileAppList> parseMobileNetworkResponse(String json) {
        List<MobileAppList> apiList = null;
        try {
            Gson gson = new Gson();
            apiList = gson.fromJson(json, new TypeToken<List<MobileAppList>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();

        }
        return apiList;
    }

    /**
     * Returns null instead of throwing on malformed JSON. Callers that read mLoginData.success
     * afterwards throw NullPointerException in that case.
     */
    private LoginData parseLoginResponse(String json) {
        LoginData mainClassObject = null;
        try {
            Gson gson = new Gson();
            mainClassObject = gson.fromJson(json, LoginData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainClassObject;
    }

    /**
     * The upload runs in doInBackground; its reply, parsed like the app colour's, is handed to
     * the screen.
     */
    public void uploadPostImageOnServer(final String filename) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, false) {
            @
                    Override
            protected String doInBackground(String... params) {
                String response = null;
                try {
                    response = uploadPostImage(filename);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        parseAdminChangeColor(json);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.execute();
    }

    private String uploadPostImage(String picturePath) throws Exception {
        String result = null;
        Bitmap image = null;

        try {
            // checkForRotation loads the file. If it returns null, getHeight throws, the exception
            // is logged and image stays null.
            image = BitmapUtility.checkForRotation(picturePath);
            if (image.getHeight() > image.getWidth()) {
                int out_width = image.getWidth();
                int out_height = image.getHeight();
            } else {
                int out_width = image.getWidth();
                int out_height = image.getHeight();
            }
        } catch (Exception ex) {
            Log.e(ex.getClass().getName(), ex.getMessage());
        }

        // Images wider than 1000 pixels go through getResizedBitmap with 1000 as its size
        // argument; narrower ones are sent at their own size.
        if (image != null && image.getWidth() > 1000) {
            image = BitmapUtility.getResizedBitmap(image, 1000);
        }

        if (image != null) {
            CGLog.d("WIDTH: " + image.getWidth());
            CGLog.d("HEIGHT: " + image.getHeight());
        }

        try {
            // With no image the stream stays empty, and a zero-byte upload.jpg part is still
            // posted.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (image != null) {
                // Quality 100 is the highest JPEG setting, so the file is as large as JPEG makes
                // it.
                image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            }

            byte[] byte_arr = stream.toByteArray();
            ByteArrayBody fileBody = new ByteArrayBody(byte_arr, "upload.jpg");

            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The image goes in the files part, next to a mode part whose value is design.
            reqEntity.addPart("files", fileBody);
            StringBody mode = new StringBody("design");
            reqEntity.addPart("mode", mode);
            String imageUploadPath = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_upload_app_photo");
            // multipost returns null for any status other than 200 or on an exception, and
            // onPostExecute then makes no callback.
            result = multipost(imageUploadPath, reqEntity);

        } catch (Exception ex) {
            Log.e(ex.getClass().getName(), ex.getMessage());
        }

        return result;
    }

    public void sendPasswordResetLink(String email) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // success must be a boolean-compatible value; if it is missing, getBoolean
                        // throws and invoke() is skipped.
                        isResetLinkSent = jsonObject.getBoolean("success");
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The email is form-encoded, so a + in an address is sent as %2B and not read as a space.
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/password?api=1&update=1&email=%s", encodeQueryValue(email)));
        commonAsyncTask.execute(url, "Get", null);
    }

    public void sendInvite(String ids, int isAdminChecked) {
        String url = null;
        try {
            // Builds [{"users":[{"student_id":ids,"type":"Admin" or "User"}]}]. ids is stored as
            // one string, so several ids keep whatever format the caller joined them in.
            JSONArray jsonArray = new JSONArray();

            JSONObject json = new JSONObject();
            json.put("student_id", ids);

            // Only 1 marks an admin; 0 or any other value gives User.
            if (isAdminChecked == 1) {
                json.put("type", "Admin");
            } else {
                json.put("type", "User");
            }

            JSONArray userArray = new JSONArray();

            JSONObject json1 = new JSONObject();
            userArray.put(json);
            json1.put("users", userArray);
            jsonArray.put(json1);
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_invite_participants.aspx?json=%s");
            // The %s in the built URL is filled with the JSON, URL-encoded so its braces, quotes
            // and colons become %XX escapes.
            url = String.format(url, URLEncoder.encode(jsonArray.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        parseAppBuilderResponse(json);
                        invoke();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.execute(url, "Get", null);
    }

    public void logoutUser() {

        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/logout?api=1&email=logout");
        Log.e("Url", url);
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // If the logout key is missing, getBoolean throws first and nothing is
                        // cleared. Otherwise the cache and cookies are cleared whatever its value,
                        // before the screen is called back.
                        isLoggedOut = jsonObject.getBoolean("logout");
                        UserController.deleteCache(mContext);
                        UserController.clearCookies(mContext);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.execute(url, "Get", null);
    }

    public static void clearCookies(Context context) {
        // On API 22 and later, the asynchronous removeAllCookies is followed by flush, which
        // writes the change to storage. Older releases wrap the removal in a CookieSyncManager
        // start, stop and sync cycle.
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    // App cache delete
    public static void deleteCache(Context context) {
        try {
            // The whole cache directory is removed, the directory itself included, by deleteDir.
            // Errors are only printed.
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // App cache delete
    public static boolean deleteDir(File dir) {
        // Depth-first, because File.delete fails on a directory that is not empty. It stops at the
        // first failed delete and returns false, leaving later entries in place. It also returns
        // false for null or for a path that is neither file nor directory.
        if (dir != null && dir.isDirectory()) {
            // list() returns null on an I/O error, and the loop then throws NullPointerException,
            // which deleteCache catches.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    public void GetStudentProfile() {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        // parseProfileResponse returns null for an empty or unreadable reply, so
                        // the screen can be called back with mProfileDetail null.
                        mProfileDetail = parseProfileResponse(json);
                        invoke();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_profile?view=myprofile");
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * Takes the first element of the array reply and binds only it to ProfileDetail. An empty
     * array or a non-array reply prints the error and returns null.
     */
    private ProfileDetail parseProfileResponse(String klass) {
        ProfileDetail profileDetail = null;
        try {
            Gson gson = new Gson();
            JSONArray jarray = new JSONArray(klass);
            Object json = jarray.get(0);
            profileDetail = gson.fromJson(json.toString(), ProfileDetail.class);
            return profileDetail;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profileDetail;
    }

    /**
     * comingFromSplash makes a successful network load open LandingPageActivity. isFromSplash
     * moves the callback to a single invoke() after parsing, which also runs when parsing failed.
     * With both false, each branch calls back directly. When both are true, the landing page is
     * started and the callback runs as well.
     */
    public void retrieveSideMenuConfiguration(boolean isDialogRequired, boolean isNetworkAvailable, final boolean comingFromSplash, final boolean isFromSplash) {
        appDatabase = new AppDatabase(mContext);
        // The request always sends lat and lon of 0.000000, and the same string is the key of the
        // cached menu row.
        url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_menu?lat=0.000000&lon=0.000000");

        // Without network the JSON last stored under url is parsed instead of making a request.
        if (isNetworkAvailable) {
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, isDialogRequired) {
                @
                        Override
                protected void onPostExecute(String json) {
                    super.onPostExecute(json);
                    if (json != null) {
                        try {
                            JSONTokener tokener = new JSONTokener(json);
                            // an object instead of the menu array carries the cache or logout flag
                            if (tokener.nextValue() instanceof JSONObject) {
                                JSONObject menu = new JSONObject(json);
                                // On "cache", the menu comes from the database row keyed by url.
                                if (menu.has("cache")) {
                                    json = appDatabase.getJson(url);
                                    mSideMenuData = parseSideMenuResponse(json);
                                    if (comingFromSplash) {
                                        navigateForwardFromSplash();
                                    } else if (!isFromSplash) {
                                        invoke();
                                    }
                                } else {
                                    // Any other object is stored and parsed as if it were the
                                    // menu. parseSideMenuResponse then fails on the object and
                                    // returns its previous list, so mSideMenuData keeps the last
                                    // successfully parsed menu.
                                    saveSideMenuDataInDatabase(json);
                                    mSideMenuData = parseSideMenuResponse(json);

                                    if (comingFromSplash) {
                                        navigateForwardFromSplash();
                                    } else {
                                        // A reply object holding logout gets no callback on this
                                        // path.
                                        if (!menu.has("logout") && !isFromSplash) {
                                            invoke();
                                        }
                                    }
                                }
                            } else {
                                // A plain array is cached before parsing, so later offline loads
                                // and cache replies read this version.
                                saveSideMenuDataInDatabase(json);
                                mSideMenuData = parseSideMenuResponse(json);
                                if (comingFromSplash) {
                                    navigateForwardFromSplash();
                                } else if (!isFromSplash) {
                                    invoke();
                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When isFromSplash is true the branches above leave the callback to this
                        // block. It also runs after a parse failure, so the splash screen is never
                        // left waiting.
                        if (isFromSplash) {
                            try {
                                invoke();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            };
            // Only splash requests register an error listener, so other callers get no callback on
            // a network error.
            if (isFromSplash) {
                commonAsyncTask.setErrorListener(new ErrorListener() {
                    @Override
                    public void onError(String message) {
                        try {
                            invoke();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            commonAsyncTask.execute(url, "Get", null);
        } else {
            try {
                String json = appDatabase.getJson(url);
                mSideMenuData = parseSideMenuResponse(json);
                // Offline, the callback runs here even when comingFromSplash is true; only the
                // network path starts the landing page.
                invoke();
            } catch (Exception e) {
                // Reading the database can throw. Only splash callers are still called back then,
                // so the splash screen is not left waiting.
                if (isFromSplash) {
                    try {
                        invoke();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                e.printStackTrace();
            }
        }
    }

    private void saveSideMenuDataInDatabase(String json) {
        // A count of zero for this url means no row exists yet, so a fresh one is inserted.
        // Otherwise the existing row for this url is updated in place.
        int count = appDatabase.getRowCount(url);


        Log.e("sidemenu Count", Integer.toString(count));
        if (count == 0) {
            appDatabase.insertJsonInStringDatabase(json, url, "sidemenu");
        } else {
            appDatabase.updateJson(json, url);
        }


    }

    private void navigateForwardFromSplash() {
        Intent intent = new Intent(mContext, LandingPageActivity.class);
        // This flag is dropped by setFlags below, which replaces all flags with NEW_TASK and
        // CLEAR_TASK, so the landing page becomes the root of a cleared task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        // The cast needs the parsed list and its MobileMenu entries to be Serializable.
        bundle.putSerializable("sideMenuData", (Serializable) mSideMenuData);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // mContext must be an AppCompatActivity, because it is cast to one to finish the splash
        // screen after the landing page starts.
        mContext.startActivity(intent);
        ((AppCompatActivity) mContext).finish();
    }

    public void retrieveAdminMenu(boolean isDialogRequired, boolean isNetworkAvailable) {

        appDatabase = new AppDatabase(mContext);
        // The key is the plain /mobile_menu URL, while the request below adds mode=design. This is
        // a different row from the one retrieveSideMenuConfiguration uses, whose key includes lat
        // and lon.
        url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_menu");
        if (isNetworkAvailable) {
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, isDialogRequired) {
                @
                        Override
                protected void onPostExecute(String json) {
                    super.onPostExecute(json);
                    if (json != null) {

                        try {
                            JSONTokener tokener = new JSONTokener(json);
                            if (tokener.nextValue() instanceof JSONObject) {
                                JSONObject menu = new JSONObject(json);
                                if (menu.has("cache")) {
                                    // On "cache", the stored menu is loaded and the screen is
                                    // called back.
                                    try {
                                        json = appDatabase.getJson(url);

                                        mSideMenuData = parseSideMenuResponse(json);
                                        invoke();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Unlike the side-menu loader, a reply object holding logout
                                    // is still cached and called back here.
                                    saveSideMenuDataInDatabase(json);
                                    mSideMenuData = parseSideMenuResponse(json);

                                    invoke();
                                }
                            } else {
                                saveSideMenuDataInDatabase(json);
                                mSideMenuData = parseSideMenuResponse(json);
                                invoke();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // No error listener is set, so a network error makes no callback.
            commonAsyncTask.execute(UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_menu?mode=design"), "Get", null);
        } else {
            try {
                String json = appDatabase.getJson(url);
                mSideMenuData = parseSideMenuResponse(json);
                invoke();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success it stores the list in mobileMenuList and returns it. On malformed JSON it prints
     * the error and returns mobileMenuList unchanged, so a failed parse gives the previous result,
     * or null before any success. An empty array gives an empty list.
     */
    private List<MobileMenu> parseSideMenuResponse(String json) {
        try {
            Gson gson = new Gson();
            JSONArray jsonarray = new JSONArray(json);
            if (jsonarray.length() > 0) {
                // throws when the first entry is not an object
                jsonarray.getJSONObject(0);
            }
            mobileMenuList = gson.fromJson(json, new TypeToken<List<MobileMenu>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mobileMenuList;
    }

    public void retrieveMaps() {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, false) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        mMapsData = parseMapsResponse(json);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_maps");
        commonAsyncTask.execute(url, "Get", null);
    }

    private MapsData parseMapsResponse(String json) {
        Gson gson = new Gson();

        // For example, [{"a":1}] becomes {"mapsList":[{"a":1}]}. Gson exceptions reach
        // retrieveMaps, whose catch skips the callback.
        json = String.format(mapsWrapperObject, json);
        return gson.fromJson(json, MapsData.class);
    }

    public void getQrCode(String studentId) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        Gson gson = new Gson();
                        // The reply is bound as one object, not an array. Malformed JSON throws
                        // and skips the callback.
                        qrCodeWalletObj = gson.fromJson(json, QrCodeWallet.class);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The student id is added to the URL as given.
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_qrcode.aspx?student_id=" + studentId);
        commonAsyncTask.execute(url, "Get", null);
    }

    public void getQrCodeListData(String studentId) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        Gson gson = new Gson();
                        qrCodeListItem = gson.fromJson(json, QrCodeListItem.class);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // view=details asks for the detail form of the same QR endpoint, bound to QrCodeListItem.
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_qrcode.aspx?view=details&student_id=" + studentId);
        commonAsyncTask.execute(url, "Get", null);
    }

    public void getAdminUsers() {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {

                        JSONArray jsonarray = new JSONArray(json);
                        JSONObject jsonobject = jsonarray.getJSONObject(0);
                        if (jsonobject != null) {

                            // A missing usersRow key throws and skips invoke(), leaving usersRow
                            // at its previous value.
                            usersRow = jsonobject.getInt("usersRow");
                        }
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_administration");
        commonAsyncTask.execute(url, "Get", null);
    }


    public void updateMenuName(String menuName, int menuId) {
        // The name is encoded; spaces left in the URL are escaped after it is built.
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_menu_update?task=editname&value=%s&id=%s", encodeQueryValue(menuName), menuId)).replace(" ", "%20");
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        JSONArray jsonarray = new JSONArray(json);
                        JSONObject jsonobject = jsonarray.getJSONObject(0);
                        // Only the presence of success in the first element counts, not its value,
                        // so {"success":false} also calls back. Without the key, the screen gets a
                        // toast and no callback.
                        if (jsonobject.has("success")) {
                            invoke();
                        } else {
                            Toast.makeText(mContext, "Something went wrong, Try after sometime.", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        commonAsyncTask.execute(url, "Get", null);
    }

    public void deleteMenu(int menuId) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        JSONArray jsonarray = new JSONArray(json);
                        JSONObject jsonobject = jsonarray.getJSONObject(0);
                        // Same success test as updateMenuName: the key must be present in the
                        // first element, whatever its value.
                        if (jsonobject.has("success")) {
                            invoke();
                        } else {
                            Toast.makeText(mContext, "Something went wrong, Try after sometime.", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_menu_update?task=delete&id=%s", menuId));
        commonAsyncTask.execute(url, "Get", null);
    }

    public void fetchIconCategories() {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        // parseIconCategoriesResponse returns null on any parse failure, so the
                        // screen can be called back with mIconCategories null.
                        mIconCategories = parseIconCategoriesResponse(json);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_menu_icons?view=categories"));
        commonAsyncTask.execute(url, "Get", null);
    }

    public void fetchIconGrid(String folder) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        mIconGridCategories = parseIconGridResponse(json);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The folder name is inserted as given; fetchIconCategories supplies the categories a
        // caller would choose from.
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_menu_icons?folder=%s", folder));
        commonAsyncTask.execute(url, "Get", null);
    }

    public void updateAdminMenuIcon(int menuId, String folder, String iconName) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        // Every lowercase letter g is removed from the reply before parsing. The
                        // key success contains no g, so the check below still finds it.
                        JSONArray jsonarray = new JSONArray(json.replace("g", "").trim());
                        JSONObject jsonobject = jsonarray.getJSONObject(0);
                        if (jsonobject.has("success")) {
                            invoke();
                        } else {
                            Toast.makeText(mContext, "Something went wrong, Try after sometime.", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The value is the icon path folder/png/iconName. For example, folder arrows and icon
        // up.png give value=arrows/png/up.png.
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_menu_update?task=editicon&id=%s&value=%s", menuId, folder + "/png/" + iconName));
        commonAsyncTask.execute(url, "Get", null);
    }

    /**
     * Returns null when the reply is not an array or its first entry is not an object. An empty
     * array gives an empty list.
     */
    private List<IconCategoryModel> parseIconCategoriesResponse(String json) {
        List<IconCategoryModel> categoryObj;
        try {
            Gson gson = new Gson();
            JSONArray jsonarray = new JSONArray(json);
            if (jsonarray.length() > 0) {
                // throws when the first entry is not an object
                jsonarray.getJSONObject(0);
            }
            categoryObj = gson.fromJson(json, new TypeToken<List<IconCategoryModel>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            categoryObj = null;
        }
        return categoryObj;
    }

    /**
     * Same checks as parseIconCategoriesResponse, binding to AdminIconGridModel: null on failure,
     * an empty list for an empty array.
     */
    private List<AdminIconGridModel> parseIconGridResponse(String json) {
        List<AdminIconGridModel> gridObj;
        try {
            Gson gson = new Gson();
            JSONArray jsonarray = new JSONArray(json);
            if (jsonarray.length() > 0) {
                // throws when the first entry is not an object
                jsonarray.getJSONObject(0);
            }
            gridObj = gson.fromJson(json, new TypeToken<List<AdminIconGridModel>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            gridObj = null;
        }
        return gridObj;
    }

    public void changeMenuStatus(boolean active, int menuId) {
        String url = "";
        // true sends task=activate and false sends task=deactivate for the given menu id.
        if (active) {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_menu_update?task=activate&id=%s", menuId));
        } else {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_menu_update?task=deactivate&id=%s", menuId));
        }
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        // As in updateAdminMenuIcon, lowercase g characters are removed before the
                        // reply is parsed.
                        JSONArray jsonarray = new JSONArray(json.replace("g", "").trim());
                        JSONObject jsonobject = jsonarray.getJSONObject(0);
                        if (jsonobject.has("success")) {
                            invoke();
                        } else {
                            Toast.makeText(mContext, "Something went wrong, Try after sometime.", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.execute(url, "Get", null);
    }

    public void changeBackgroundStatus(boolean grey, int menuId) {
        String url = "";
        // false sends task=white and true sends task=grey, so grey selects the grey background.
        if (!grey) {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_menu_update?task=white&id=%s", menuId));
        } else {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_menu_update?task=grey&id=%s", menuId));
        }
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        JSONArray jsonarray = new JSONArray(json);
                        JSONObject jsonobject = jsonarray.getJSONObject(0);
                        if (jsonobject.has("success")) {
                            invoke();
                        } else {
                            Toast.makeText(mContext, "Something went wrong, Try after sometime.", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.execute(url, "Get", null);
    }

    public void changeMenuOrder(boolean moveUp, final int menuId, int arrayPosition) {
        String url = "";
        // true sends task=moveup and false sends task=movedown. The new order is applied by the
        // server, and the side menu is reloaded below.
        if (moveUp) {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_menu_update?task=moveup&id=%s", menuId));
        } else {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_menu_update?task=movedown&id=%s", menuId));
        }
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        JSONArray jsonarray = new JSONArray(json);
                        JSONObject jsonobject = jsonarray.getJSONObject(0);
                        if (jsonobject.has("success")) {
                            // The new controller calls updateSideMenu on the context when its side
                            // menu refresh, which runs in the background, finishes. The invoke()
                            // below uses this controller's own method name.
                            UserController userController = new UserController(mContext, "updateSideMenu");
                            userController.retrieveSideMenuConfiguration(true, true, false, false);
                            invoke();
                        } else {
                            Toast.makeText(mContext, "Something went wrong, Try after sometime.", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.execute(url, "Get", null);
    }

    public void deactivateQRCode(String qrCode, String studentId) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Both values are inserted as given, and deactivate=1 is always sent. Any non-null reply
        // calls back.
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_deactivate_qrcode.aspx?qrcode=%s&student_id=%s&deactivate=1", qrCode, studentId));
        commonAsyncTask.execute(url, "Get", null);
    }

    public void syncQRCode(String qrCode, String studentId) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Calls the QR sync endpoint with the code and student id as given. Any non-null reply
        // calls back.
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_sync_qrcode.aspx?qrcode=%s&student_id=%s", qrCode, studentId));
        commonAsyncTask.execute(url, "Get", null);
    }

    public void addMoney(String studentId, String amount) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // amount is sent as the caller's text, unchanged and without encoding. Any non-null reply
        // calls back, so the screen gets no success flag from this method.
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_add_money.aspx?student_id=%s&amount=%s", studentId, amount));
        commonAsyncTask.execute(url, "Get", null);
    }


    public void uploadProfileImageOnServer(final String filename, final String studentId) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected String doInBackground(String... params) {
                String response = null;
                try {
                    response = uploadProfileImage(filename, studentId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        // Expects an array whose first element has fileName. An empty array still
                        // calls back with mProfilePicPath unchanged, and a missing key throws and
                        // skips the callback.
                        JSONArray jsonArray = new JSONArray(json);
                        if (jsonArray.length() > 0) {
                            JSONObject jObj = jsonArray.getJSONObject(0);
                            if (jObj != null) {
                                mProfilePicPath = jObj.getString("fileName");
                            }
                        }
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.execute();
    }

    public String uploadProfileImage(String picturePath, String studentId) throws Exception {
        String result = null, orientation = "Portrait";
        Bitmap image = null;

        try {
            image = BitmapUtility.checkForRotation(picturePath);
            // orientation starts as Portrait, so a square image or a failed load is sent as
            // Portrait. Only a width greater than the height gives Landscape; for example, 800x600
            // is sent as Landscape.
            if (image.getHeight() > image.getWidth()) {
//               Portrait
                orientation = "Portrait";
            } else {
                if (image.getWidth() > image.getHeight()) {
//                  landscape
                    orientation = "Landscape";
                }
            }
        } catch (Exception ex) {
            Log.e(ex.getClass().getName(), ex.getMessage());
        }

        if (image != null && image.getWidth() > 1000) {
            image = BitmapUtility.getResizedBitmap(image, 1000);
        }

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (image != null) {
                image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            }

            byte[] byte_arr = stream.toByteArray();

            ByteArrayBody fileBody = new ByteArrayBody(byte_arr, "upload.jpg");

            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("photo", fileBody);
            // studentId must not be null, because equalsIgnoreCase is called on it. An empty
            // string leaves out the student_id part.
            if (!studentId.equalsIgnoreCase("")) {
                // These parts are declared as text/plain; editProfileImage builds the same fields
                // with the one-argument StringBody constructor.
                StringBody studentID = new StringBody(studentId, ContentType.TEXT_PLAIN);
                reqEntity.addPart("student_id", studentID);
            }
            StringBody size = new StringBody("s4", ContentType.TEXT_PLAIN);
            reqEntity.addPart("size", size);
            StringBody field = new StringBody("profile_photo_id", ContentType.TEXT_PLAIN);
            reqEntity.addPart("field", field);
            StringBody table = new StringBody("students", ContentType.TEXT_PLAIN);
            reqEntity.addPart("table", table);
            StringBody type = new StringBody("student_photos", ContentType.TEXT_PLAIN);
            reqEntity.addPart("type", type);
            StringBody orientationbody = new StringBody(orientation, ContentType.TEXT_PLAIN);
            reqEntity.addPart("orientation", orientationbody);

            String imageUploadPath = UrlProvider.getInstance().buildWebServiceUrl(mContext, "//upload_files.aspx");
            result = multipost(imageUploadPath, reqEntity);

        } catch (Exception ex) {
            Log.e(ex.getClass().getName(), ex.getMessage());
        }
        return result;
    }

    private static String multipost(String destinationUrl, MultipartEntity reqEntity) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(destinationUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Read timeout of 10 seconds and connect timeout of 15 seconds, both in milliseconds.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestProperty("Connection", "Keep-Alive");
            // The body length and the multipart Content-Type, including its boundary, come from
            // the entity, so the server can split the parts.
            conn.addRequestProperty("Content-length", reqEntity.getContentLength() + "");
            conn.addRequestProperty(reqEntity.getContentType().getName(), reqEntity.getContentType().getValue());

            OutputStream os = conn.getOutputStream();
            reqEntity.writeTo(conn.getOutputStream());
            os.close();
            // getOutputStream has already opened the connection, and connect() on an open
            // connection is ignored.
            conn.connect();

            // Only status 200 returns a body. Any other status, other 2xx codes included, falls
            // through to null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return readStream(conn.getInputStream());
            }

        } catch (Exception e) {
            Log.e("User Controller", "multipart post error " + e + "(" + destinationUrl + ")");
        }

        return null;
    }

    /**
     * Reads line by line and joins the lines with no separator, so line breaks are dropped.
     * InputStreamReader uses the default charset, which is UTF-8 on Android. After an IOException
     * it returns whatever was read before the error.
     */
    private static String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(is));
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public void editProfileImageOnServer(final String filename, final String studentId) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected String doInBackground(String... params) {
                String response = null;
                try {
                    response = editProfileImage(filename, studentId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Expects a single object with file_path, unlike
                        // uploadProfileImageOnServer, which reads an array. A missing key throws
                        // and skips the callback.
                        mProfilePicPath = jsonObject.getString("file_path");
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        commonAsyncTask.execute();
    }

    /**
     * Same resizing and orientation rules as uploadProfileImage, posted to the admin photo
     * endpoint. studentId must not be null, and an empty one leaves out the student_id part.
     */
    public String editProfileImage(String picturePath, String studentId) throws Exception {
        String result = null, orientation = "Portrait";
        Bitmap image = null;

        try {
            image = BitmapUtility.checkForRotation(picturePath);
            if (image.getHeight() > image.getWidth()) {
//               Portrait
                orientation = "Portrait";
            } else {
                if (image.getWidth() > image.getHeight()) {
//                  landscape
                    orientation = "Landscape";
                }
            }
        } catch (Exception ex) {
            Log.e(ex.getClass().getName(), ex.getMessage());
        }

        if (image != null && image.getWidth() > 1000) {
            image = BitmapUtility.getResizedBitmap(image, 1000);
        }

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (image != null) {
                image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            }

            byte[] byte_arr = stream.toByteArray();
            ByteArrayBody fileBody = new ByteArrayBody(byte_arr, "upload.jpg");
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("photo", fileBody);
            if (!studentId.equalsIgnoreCase("")) {
                StringBody studentID = new StringBody(studentId);
                reqEntity.addPart("student_id", studentID);
            }
            StringBody size = new StringBody("s4");
            reqEntity.addPart("size", size);
            StringBody field = new StringBody("profile_photo_id");
            reqEntity.addPart("field", field);
            StringBody table = new StringBody("students");
            reqEntity.addPart("table", table);
            StringBody type = new StringBody("student_photos");
            reqEntity.addPart("type", type);
            StringBody orientationbody = new StringBody(orientation);
            reqEntity.addPart("orientation", orientationbody);
            String imageUploadPath = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_admin_upload_photo.aspx");
            result = multipost(imageUploadPath, reqEntity);

        } catch (Exception ex) {
            Log.e(ex.getClass().getName(), ex.getMessage());
        }
        return result;
    }

    /**
     * Uses a full URL from the caller, with no base URL added. The reply is handled entirely by
     * parseLoginDataResponse, which opens the landing screen rather than calling back.
     */
    public void loginWithToken(String url) {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        parseLoginDataResponse(json);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        commonAsyncTask.execute(url, "Get", null);
    }

    private void parseLoginDataResponse(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString accepts a boolean or a string, so both true and "true" count as success. A
            // missing key throws, and the exception is only printed.
            if (jsonObject.getString("success") != null && jsonObject.getString("success").equalsIgnoreCase("true")) {
                String token = jsonObject.getString("mobile_token");
                String studentId = jsonObject.getString("student_id");

                // Token and student id are written to preferences before navigation, so they are
                // in place when the landing screen starts.
                AppSharedPreferences.getInstance(mContext).setLoginToken(token);
                AppSharedPreferences.getInstance(mContext).setStudentId(studentId);

                // mContext must be an AppCompatActivity; it is cast for navigation and then
                // finished.
                Navigator.getInstance().navigateToLandingScreen((AppCompatActivity) mContext);
                ((AppCompatActivity) mContext).finish();
            } else {
                Toast.makeText(mContext, "Oops something went wrong. Try again later.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendSideMenuOpenOrClose(int value, String clickedView) {
        String url = "";
        // 1 sends opensubbutton and any other value sends closesubbutton for the clicked view's
        // id. The reply is not read and the screen is not called back.
        if (value == 1) {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_menu?task=opensubbutton&id=%s", clickedView));
        } else {
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_menu?task=closesubbutton&id=%s", clickedView));
        }
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, false) {
            @
                    Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);

            }
        };
        commonAsyncTask.execute(url, "Get", null);
    }

    public void getTranslationData(String lang) {
        // en-GB is requested as en-US; any other tag is sent as given.
        if (lang.equalsIgnoreCase("en-GB")) {
            lang = "en-US";
        }
        String url = UrlProvider.host("https://www.app-host.example") + "/mobile_ws/v18/mobile_get_dict?lang=" + lang;

        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        // On success parseTranslationData calls back itself once storing is done,
                        // so the invoke() in this catch runs only when parseTranslationData
                        // throws. A null reply makes no callback from this handler.
                        parseTranslationData(json);
                    } catch (Exception e) {
                        responseSuccess = false;
                        e.printStackTrace();
                        try {
                            invoke();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        };
        commonAsyncTask.setErrorListener(new ErrorListener() {
            @Override
            public void onError(String message) {
                try {
                    responseSuccess = false;
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        commonAsyncTask.execute(url, "Get", null);
    }

    private void parseTranslationData(String json) {
        // Database work runs on a background thread. responseSuccess is set and invoke() is
        // called once the task has finished storing the translations.
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                String json = params[0];
                JSONObject js = null;
                try {
                    js = new JSONObject(json);
                    // The reply is parsed before anything is deleted, so malformed JSON leaves the
                    // stored translations as they were. Insertion happens only when the delete
                    // reports true. onPostExecute still sets responseSuccess true in both cases.
                    boolean changeDatabase = AppDatabase.getInstance(mContext).deleteTranslationValues();
                    if (changeDatabase) {
                        AppDatabase.getInstance(mContext).insertTranslationData(js);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                responseSuccess = true;
                try {
                    invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(json);
    }

    public void fetchPeopleMapData() {
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                if (json != null) {
                    try {
                        // The reply is bound as a single PeopleMapData object. Gson exceptions
                        // reach the catch here and skip the callback.
                        peopleMapData = parsePeopleMapResponse(json);
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_google_maps");
        commonAsyncTask.execute(url, "Get", null);
    }

    private PeopleMapData parsePeopleMapResponse(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, PeopleMapData.class);
    }

    /**
     * Calls back into the current screen by reflection. It looks up a public method on the
     * context's class named by this controller's own method name, or by mMethodname when it was
     * built without one, that takes exactly one Object parameter, and passes
     * this controller as the argument. The params passed to invoke are ignored. If no two-argument
     * constructor has run yet, mMethodname is null and the lookup fails. If the context class has
     * no matching method, a NoSuchMethodException is thrown, and most callers catch it and only
     * print it.
     */
    public Object invoke(Object... params) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        Class<?> klass = mContext.getClass();
        // getMethod finds only public methods, inherited ones included, whose single parameter
        // type is exactly Object. A method declared to take UserController would not match.
        Method method = klass.getMethod(mOwnMethodname != null ? mOwnMethodname : mMethodname, new Class[]{Object.class});
        // The controller itself is the argument, so the screen casts it and reads the public
        // result fields. An exception thrown by the screen's method arrives wrapped in
        // InvocationTargetException.
        return method.invoke(mContext, this);
    }
}
