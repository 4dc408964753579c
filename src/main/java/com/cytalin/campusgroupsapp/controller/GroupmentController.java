/*
 * Runs two server-backed flows for the Android screen passed in as its Context: email and
 * one-time-code sign-in, and a stepwise group-creation wizard. Each public method builds a GET URL
 * from stored preferences and hands it to a CommonAsyncTask, whose overridden onPostExecute parses
 * the JSON reply and then stores values in AppSharedPreferences, starts the next request, shows a
 * Toast or opens the next activity. Sign-in runs sendConfirmationCode, matchOtpCode, a
 * loginWithToken overload and callSessionAppsWS, then refreshes the side menu or calls
 * sendFullName. Group creation runs createGroupStep0 to createGroupStep3, then optionally
 * autoLoginWithUrl, then callCgAppsWS. Fields carry state between these asynchronous steps, so a
 * later step only sees values set earlier on the same instance.
 */
package com.cytalin.campusgroupsapp.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.activity.AddFullNameGroupmentActivity;
import com.cytalin.campusgroupsapp.activity.CreateGroupStepThreeActivity;
import com.cytalin.campusgroupsapp.activity.CreateGroupStepTwoActivity;
import com.cytalin.campusgroupsapp.activity.GroupmentEmailActivity;
import com.cytalin.campusgroupsapp.activity.OtpConfirmationActivity;
import com.cytalin.campusgroupsapp.interfaces.CreateGroupCallback;
import com.cytalin.campusgroupsapp.interfaces.EmailConfirmation;
import com.cytalin.campusgroupsapp.model.GroupmentAppTemplatesModel;
import com.cytalin.campusgroupsapp.model.LoginData;
import com.cytalin.campusgroupsapp.model.MobileAppList;
import com.cytalin.campusgroupsapp.services.CommonAsyncTask;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupmentController {

    /**
     * Used for preferences and Toasts, and also cast to EmailConfirmation, CreateGroupCallback,
     * Activity or AppCompatActivity on some reply paths, so the caller's Context must implement
     * whatever its path reaches.
     */
    private Context mContext;
    /**
     * The first two are captured by sendConfirmationCode and read later in parseEmailResponse when
     * the reply arrives; userFullName is set by loginWithToken(String) and sent by sendFullName
     * once the session apps call returns.
     */
    private String emailAppName, confirmationEmail, userFullName;
    /**
     * Holds the last auto-login reply parsed by Gson, or null when that reply could not be parsed.
     */
    public LoginData mLoginData;
    public boolean responseSuccess;
    /**
     * Passed through unchanged to the code-entry screen as the "otp_code" extra.
     */
    private int otpCode;
    /**
     * jumpToHome is set from the OTP reply: true sends a returning user straight to the side menu,
     * false leads to name entry and sendFullName. startActivityFlag picks between opening the code
     * screen and only showing a "resent" toast.
     */
    private boolean jumpToHome, startActivityFlag;

    /**
     * Only stores the Context; no request is made until one of the public methods is called.
     */
    public GroupmentController(Context context) {
        this.mContext = context;

    }

    // Send Confirmation code
    public void sendConfirmationCode(final String email, boolean startActivity,String appname,int otpCode)
    {
        // Kept in fields because the reply is handled later, in parseEmailResponse, which needs
        // them to fill the code screen.
        emailAppName = appname;
        confirmationEmail = email;
        this.otpCode = otpCode;
        startActivityFlag = startActivity;
        String FCMId = AppSharedPreferences.getInstance(mContext).getFCMId();
        // Concatenating with "" turns the stored int id into text, e.g. 12 becomes "12", for the
        // query string.
        String app_id = "" + AppSharedPreferences.getInstance(mContext).getApp_ID();
        // The email is encoded for the query; the device token is placed into it as is.
        String url = UrlProvider.getInstance().buildWebServiceUrl(mContext,String.format("/mobile_login_email?email=%s&deviceToken=%s&app_id=%s&device=android&appVersion=4.7.7", Uri.encode(email), FCMId, app_id));
        Log.e("URL",url);
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A null result skips all handling, so no message is shown to the user on that
                // path.
                if (result != null) {
                    try {
                        // parseEmailResponse catches its own parse errors and shows a toast, so
                        // this catch only covers failures outside it.
                        parseEmailResponse(result, email);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(url, "Get", null);
    }

    //Send User Full Name
    private void sendFullName(String full_name) {
        // This request uses the stored base URL directly instead of UrlProvider, and its task is
        // created with false where most others here pass true.
        String url = AppSharedPreferences.getInstance(mContext).getBaseUrl() + "/mobile_ws/v18/mobile_otp_name.aspx?full_name=" + Uri.encode(full_name);
        // The name is encoded above; any remaining spaces in the URL are escaped here.
        url = url.replace(" ", "%20");
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // getBoolean throws when "success" is missing or not a boolean, which
                        // lands in the catch below with only a stack trace and no message.
                        boolean success = json.getBoolean("success");
                        if (success) {
                            // The app user value is reset to 0 before the side menu configuration
                            // is requested, the same order callSessionAppsWS uses for returning
                            // users, but with true as the first flag instead of false.
                            AppSharedPreferences.getInstance(mContext).setAppUserVal(0);
                            UserController userController = new UserController(mContext, "");
                            userController.retrieveSideMenuConfiguration(true, true, true, false);
                        } else {
                            Toast.makeText(mContext, "Oops some error occurred.Try Later", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(url, "Get", null);
    }


    /**
     * Expects a JSON array whose first object holds "token"; the token is saved before it is
     * checked, so an empty one overwrites any earlier token.
     */
    private void parseEmailResponse(String result, String email) {
        try {
            JSONArray json = new JSONArray(result);
            AppSharedPreferences.getInstance(mContext).setEmailToken(json.getJSONObject(0).getString("token"));
            // An empty token, e.g. "", hands the raw reply to the Context's EmailConfirmation
            // callback instead of moving on; a non-empty token continues to the code screen or the
            // resend toast.
            if (json.getJSONObject(0).getString("token") != null && json.getJSONObject(0).getString("token").equalsIgnoreCase("")) {

                ((EmailConfirmation)mContext).emailResult(result);

            } else {
                // The email is remembered only when the server issued a token.
                AppSharedPreferences.getInstance(mContext).setGroupmentEmail(confirmationEmail);
                if (startActivityFlag) {
                    Intent intent = new Intent(mContext, OtpConfirmationActivity.class);
                    intent.putExtra("appname", emailAppName);
                    // All four server texts must be present, or getString throws and the catch
                    // below shows the generic error instead of opening the screen.
                    intent.putExtra("passphrase", json.getJSONObject(0).getString("passphrase"));
                    intent.putExtra("otp_top_message", json.getJSONObject(0).getString("otp_top_message"));
                    intent.putExtra("otp_textbox_label", json.getJSONObject(0).getString("otp_textbox_label"));
                    intent.putExtra("otp_full_keyboard", json.getJSONObject(0).getString("otp_full_keyboard"));
                    intent.putExtra("otp_code", otpCode);
                    intent.putExtra("email", email);
                    mContext.startActivity(intent);
                    // The keyboard is hidden and the current screen finished right after starting
                    // the code screen, so the email screen is not left behind it; both casts need
                    // an AppCompatActivity.
                    AppUtility.controlKeyboard((AppCompatActivity) mContext, false);
                    ((AppCompatActivity) mContext).finish();
                } else {
                        Toast.makeText(mContext, "Confirmation Resent. Please check your email.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Also reached when the reply is not a JSON array or the array is empty.
            Toast.makeText(mContext, "Oops something went wrong, please try again later.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    /*
     * Match otp code
     * */

    public void matchOtpCode(String otp) {
        // The reply is an array whose first object carries "success" as text, so it is compared as
        // a string here rather than read as a boolean.
        CommonAsyncTask task = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        JSONObject json = jsonArray.getJSONObject(0);
                        if (json.getString("success").equalsIgnoreCase("false")) {
                            Toast.makeText(mContext, "invalid code", Toast.LENGTH_SHORT).show();
                        } else {
                            // When "first_time" is absent nothing further happens: no toast and no
                            // navigation.
                            if (json.has("first_time")) {
                                // For example "first_time" of "0" sets jumpToHome to true
                                // (straight to login), while "1" sets it to false (name entry
                                // first).
                                jumpToHome = json.getString("first_time").equalsIgnoreCase("0");
                                parseOtpResponse(result);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Uses the token saved by parseEmailResponse, so a successful sendConfirmationCode must
        // come before this check.
        String param = String.format("/mobile_check_otp?token=%s&otp=%s", AppSharedPreferences.getInstance(mContext).getEmailToken(), otp);
        task.execute(UrlProvider.getInstance().buildWebServiceUrl(mContext,param), "Get", null);
    }

    /*
     * Parse the otp check response
     * */
    private void parseOtpResponse(String result) {
        try {
            JSONArray respJsonArray = new JSONArray(result);
            // The same reply is parsed again, and "success" is checked again, before the login URL
            // is read.
            if (respJsonArray.getJSONObject(0).getString("success") != null && respJsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("true")) {
                String loginUrl = respJsonArray.getJSONObject(0).getString("login_url");
                // Stored for both loginWithToken overloads, which read it back from preferences
                // rather than taking it as an argument.
                AppSharedPreferences.getInstance(mContext).setLoginUrl(loginUrl);
                if (jumpToHome) {
                    loginWithToken();
                } else {
                    // For a first-time user the login is not started here; only the name screen is
                    // opened.
                    mContext.startActivity(new Intent(mContext, AddFullNameGroupmentActivity.class));
                }
            } else {
                Toast.makeText(mContext, "Invalid code, please enter correct code.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "Oops something went wrong, please try again later.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /*
     * After login get final token and login via that token
     * */
    public void loginWithToken(String userFullName) {
        // Kept so that callSessionAppsWS can pass it to sendFullName after the login and session
        // steps succeed.
        this.userFullName = userFullName;
        // The stored login URL is requested as is, while the no-argument overload appends the FCM
        // id first.
        String url = AppSharedPreferences.getInstance(mContext).getLoginUrl();
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        parseLoginResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(url, "Get", null);
    }

    public void loginWithToken() {
        // The FCM id is concatenated directly onto the stored login URL with no separator added
        // between them.
        String url = AppSharedPreferences.getInstance(mContext).getLoginUrl().concat(AppSharedPreferences.getInstance(mContext).getFCMId());
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        parseLoginResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(url, "Get", null);
    }

    /*
     * Parse the login response
     * */
    private void parseLoginResponse(String result) {
        try {
            // Expects a JSON object, not an array, holding "success", "mobile_token" and
            // "student_id"; a missing key throws and shows the same toast as a false success.
            JSONObject json = new JSONObject(result);
            if (json.getString("success") != null && json.getString("success").equalsIgnoreCase("true")) {
                // Once this token is non-empty, the create-group methods build their URLs through
                // UrlProvider instead of the fixed host, and callCgAppsWS takes its side-menu
                // branch.
                AppSharedPreferences.getInstance(mContext).setLoginToken(json.getString("mobile_token"));
                AppSharedPreferences.getInstance(mContext).setStudentId(json.getString("student_id"));
                callSessionAppsWS();
            } else {
                Toast.makeText(mContext, "Oops something went wrong. Try again later.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "Oops something went wrong. Try again later.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /*
     * Call session app webservice
     * */
    private void callSessionAppsWS() {
        // The stored int app id is turned into text for the query, e.g. 12 becomes "12".
        String app_id = Integer.toString(AppSharedPreferences.getInstance(mContext).getApp_ID()).trim();
        // The app code is fixed in this URL, unlike callCgAppsWS, which takes it from the step 3
        // reply.
        String url = AppSharedPreferences.getInstance(mContext).getBaseUrl() + "/mobile_ws/v18/mobile_apps?app_code=yale&app_id=" + app_id;
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        // The inherited progress dialog is closed here, if still showing, before
                        // the follow-up request starts its own.
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        // The reply body is never parsed; any non-null result continues. On a new
                        // instance jumpToHome is still false, so this goes to sendFullName with
                        // the name given to loginWithToken(String).
                        if (jumpToHome) {
                            AppSharedPreferences.getInstance(mContext).setAppUserVal(0);
                            UserController userController = new UserController(mContext, "");
                            userController.retrieveSideMenuConfiguration(false, true, true, false);


                        } else {
                            sendFullName(userFullName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }.execute(url, "Get", null);
    }



    /*
     * Step1 for create group
     */
    public void createGroup(String message) {
        String url;
        // With no login token yet, the request goes to the fixed host from UrlProvider.host;
        // otherwise UrlProvider builds the URL. The message is encoded and any remaining spaces
        // are escaped as %20.
        if (AppSharedPreferences.getInstance(mContext).getLoginToken().equalsIgnoreCase(""))
            url = String.format(UrlProvider.host("https://www.groupapp.example") + "/mobile_ws/v18/mobile_new_group?step=1&value=%s", Uri.encode(message)).replace(" ", "%20");
        else
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext,String.format("/mobile_ws/v18/mobile_new_group?step=1&value=%s", Uri.encode(message)).replace(" ", "%20"));

        CommonAsyncTask task = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        JSONArray respJsonArray = new JSONArray(result);
                        // success is read as a boolean here, and the server's acronym and message
                        // are passed on to the step two screen as extras.
                        if (result.length() > 0 && respJsonArray.getJSONObject(0).getBoolean("success")) {
                            Intent intent = new Intent(mContext, CreateGroupStepTwoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("acronym", respJsonArray.getJSONObject(0).getString("acronym"));
                            bundle.putString("message", respJsonArray.getJSONObject(0).getString("message"));
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "Oops something went wrong, please try again later.", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e1) {
                        Toast.makeText(mContext, "Oops something went wrong, please try again later.", Toast.LENGTH_LONG).show();
                        e1.printStackTrace();
                    }
                }
            }
        };
        task.execute(url, "Get", null);
    }

    /*
     * create group step 3
     * */
    public void createGroupStep3(String group_name) {
        String url;
        // Only spaces in group_name are escaped, e.g. "Chess Club" becomes "Chess%20Club"; other
        // characters go into the query as given.
        if (AppSharedPreferences.getInstance(mContext).getLoginToken().equalsIgnoreCase(""))
            url = String.format(UrlProvider.host("https://www.groupapp.example") + "/mobile_ws/v18/mobile_new_group?step=3&value=%s", group_name).replace(" ", "%20");
        else
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext,String.format("/mobile_ws/v18/mobile_new_group?step=3&value=%s", group_name).replace(" ", "%20"));

        CommonAsyncTask asyncTask = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        if (result.length() > 0) {
                            JSONArray jsonArray = new JSONArray(result);
                            // An empty login_url goes straight to loading the new group's apps,
                            // while a non-empty one logs in with that URL first; both paths use
                            // the same app_id, school_code and base_url from the reply.
                            if (jsonArray.getJSONObject(0).getString("login_url").equalsIgnoreCase("")) {
                                callCgAppsWS(jsonArray.getJSONObject(0).getInt("app_id"), jsonArray.getJSONObject(0).getString("school_code"), jsonArray.getJSONObject(0).getString("base_url"));
                            } else {
                                autoLoginWithUrl(jsonArray.getJSONObject(0).getString("login_url"), jsonArray.getJSONObject(0).getInt("app_id"), jsonArray.getJSONObject(0).getString("school_code"), jsonArray.getJSONObject(0).getString("base_url"));
                            }
                        } else {
                            Toast.makeText(mContext, "Oops something went wrong, please try after some time", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e1) {
                        Toast.makeText(mContext, "Oops something went wrong, please try after some time", Toast.LENGTH_LONG).show();
                        e1.printStackTrace();
                    }
                }
            }

        };
        asyncTask.execute(url, "Get", null);
    }

    /*
     * Auto login using url
     * */
    private void autoLoginWithUrl(final String url, final int app_id, final String schoolCode, final String baseUrl) {
        CommonAsyncTask task = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        // The parse returns null instead of throwing on malformed JSON, and the
                        // check below treats null like a failed login.
                        mLoginData = parseAutoLoginResponse(result);
                        if (mLoginData != null && mLoginData.success) {
                            AppSharedPreferences.getInstance(mContext).setLoginToken(mLoginData.mobile_token);
                            AppSharedPreferences.getInstance(mContext).setStudentId(mLoginData.student_id);
                            // Tokens are stored before loading the apps, so callCgAppsWS sees a
                            // non-empty login token and takes its side-menu branch.
                            callCgAppsWS(app_id, schoolCode, baseUrl);
                        } else {
                            Toast.makeText(mContext, "Auto login failed.", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        };
        task.execute(url, "Get", null);
    }

    /**
     * Maps the reply onto LoginData with Gson; any parse failure is printed and null is returned
     * to the caller.
     */
    private LoginData parseAutoLoginResponse(String result) {
        Gson gson = new Gson();
        LoginData logindata = null;
        try {
            logindata = gson.fromJson(result, LoginData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logindata;
    }

    /*
     *call cgapps ws after step 3
     * */
    private void callCgAppsWS(int app_id, String schoolCode, String baseUrl) {
        // Built from the step 3 reply, e.g. base_url "B", school_code "c" and app_id 7 give
        // "B/mobile_ws/v18/mobile_apps?app_code=c&app_id=7".
        String url = baseUrl + "/mobile_ws/v18/mobile_apps?app_code=" + schoolCode + "&app_id=" + app_id;
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        List<MobileAppList> networkResponseList = parseMobileNetworkResponse(result);
                        // The app values are saved before the branch below, even when the list
                        // could not be parsed and is null.
                        AppUtility.saveMobileAppValues((Activity) mContext, networkResponseList, 0);
                        // A logged-in user, or a reply that could not be parsed, refreshes the
                        // side menu. Only a logged-out user with a parsed list reaches the first
                        // entry's otp setting.
                        if (!AppSharedPreferences.getInstance(mContext).getLoginToken().equalsIgnoreCase("") || networkResponseList == null) {
                            AppSharedPreferences.getInstance(mContext).setAppUserVal(0);
                            UserController userController = new UserController(mContext, "updateSideMenu");
                            userController.retrieveSideMenuConfiguration(true, true, true, false);
                        } else {
                            // An otp value of 1 or 2 opens the email screen with the school name
                            // and that value. Any other value opens the login screen for that
                            // entry. An empty list throws here and shows the toast below.
                            if (networkResponseList.get(0).getOtp() == 1 || networkResponseList.get(0).getOtp() == 2) {
                                Intent intent = new Intent(mContext, GroupmentEmailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("appname", networkResponseList.get(0).getSchool_name());
                                bundle.putInt("otp", networkResponseList.get(0).getOtp());
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                                ((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            } else {
                                Navigator.getInstance().navigateToLoginScreen((Activity) mContext, networkResponseList.get(0), true);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Something went wrong, please try after sometime", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }

        }.execute(url, "Get", null);
    }


    /*
     * Parse mobile network call response
     * */
    private List<MobileAppList> parseMobileNetworkResponse(String result) {
        // Returns null instead of throwing when the reply is not a JSON array of app entries.
        Gson gson = new Gson();
        List<MobileAppList> responseList = null;
        try {
            responseList = gson.fromJson(result, new TypeToken<List<MobileAppList>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseList;
    }

    /*
     * Call to service for step2
     * */
    public void createGroupStep2(String category_name) {

        String url;
        // Uses the same host choice and encoding as step 1, but a successful reply leads to the
        // step three screen.
        if (AppSharedPreferences.getInstance(mContext).getLoginToken().equalsIgnoreCase(""))
            url = String.format(UrlProvider.host("https://www.groupapp.example") + "/mobile_ws/v18/mobile_new_group?step=2&value=%s", Uri.encode(category_name)).replace(" ", "%20");
        else
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext,String.format("/mobile_ws/v18/mobile_new_group?step=2&value=%s", Uri.encode(category_name)).replace(" ", "%20"));

        CommonAsyncTask task = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        if (result.length() > 0) {
                            JSONArray respJsonArray = new JSONArray(result);
                            // The first array element is turned back into text so Gson can map it
                            // onto the templates model.
                            GroupmentAppTemplatesModel appTemplatesModel = parseAppTemplates(respJsonArray.getJSONObject(0).toString());
                            // On success the template list and title go to the step three screen.
                            // A failure with a message shows that server message, and a failure
                            // without one shows nothing.
                            if (appTemplatesModel.isSuccess()) {
                                Intent intent = new Intent(mContext, CreateGroupStepThreeActivity.class);
                                Bundle bundle = new Bundle();
                                // The list built by Gson is put into the bundle as a Serializable
                                // so the step three screen can read it back.
                                bundle.putSerializable("apptemplate", (Serializable) appTemplatesModel.getApp_templates());
                                bundle.putString("title", appTemplatesModel.getMessage());
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            } else if (appTemplatesModel.getMessage() != null) {
                                Toast.makeText(mContext, appTemplatesModel.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, "Oops something went wrong, please try after some time", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e1) {
                        Toast.makeText(mContext, "Oops something went wrong, please try after some time", Toast.LENGTH_LONG).show();
                        e1.printStackTrace();
                    }
                }
            }
        };
        task.execute(url, "Get", null);
    }

    /*
     * Parse for create group step 2 response for app_templates
     * */
    private GroupmentAppTemplatesModel parseAppTemplates(String result) {
        Gson gson = new Gson();
        // Gson errors are not caught here; they reach the caller's catch, which shows the generic
        // toast.
        return gson.fromJson(result, GroupmentAppTemplatesModel.class);
    }

    /*
     *Call Group mgs ws
     * */
    public void createGroupStep0() {

        String url;
        // Step 0 sends no value; only the host choice depends on whether a login token is stored.
        if (AppSharedPreferences.getInstance(mContext).getLoginToken().equalsIgnoreCase(""))
            url = (UrlProvider.host("https://www.groupapp.example") + "/mobile_ws/v18/mobile_new_group?step=0").replace(" ", "%20");
        else
            url = UrlProvider.getInstance().buildWebServiceUrl(mContext,"/mobile_ws/v18/mobile_new_group?step=0");

        CommonAsyncTask task = new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                      ((CreateGroupCallback)mContext).groupResponse(result);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        task.execute(url, "Get", null);
    }
}
