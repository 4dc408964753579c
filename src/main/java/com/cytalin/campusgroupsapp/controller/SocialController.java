/*
 * Requests a social access token for a site type and saves a token with its secret for a user,
 * each as a GET through CommonAsyncTask. On a non-null reply, both calls end in invoke(), which
 * calls the context method named at construction with this controller. A null reply makes no
 * callback.
 */
package com.cytalin.campusgroupsapp.controller;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cytalin.campusgroupsapp.services.CommonAsyncTask;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.lang.reflect.InvocationTargetException;

public class SocialController {

    private Context mContext;
    /* Name of the method called back on the context */
    private String mMethodName;

    public SocialController(Context context, String mContextMethodName) {
        mContext = context;
        mMethodName = mContextMethodName;
    }

    /*
    * This method will retrieve Access Token for Social Sites
    * */
    public void retrieveAccessToken(String type) {


        // The reply text is not stored on the controller, so the callback receives only this
        // controller.
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (null != result) {
                    try {
                        parseAccessTokenResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_social.aspx?type=%s", type)), "Get", null);
    }

    /*
    * This method handles the access token result by calling back the context
    * */

    private void parseAccessTokenResult(String result) {
        // Any exception from the callback is caught and printed here, so it never reaches
        // onPostExecute.
        try {

            invoke();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
    * This method is used to send Social Information
    * */
    public void saveAccessToken(String type, String userId, String token, String secretKey) {
        Log.e("values", type + userId);
        // token and secretKey go through Uri.encode, so "a/b+c" is sent as a%2Fb%2Bc; type and
        // userId are inserted as is.
        new CommonAsyncTask(mContext, true) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (null != result) {
                    try {
                        invoke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_save_social.aspx?type=%s&userid=%s&token=%s&secretkey=%s", type, userId, Uri.encode(token), Uri.encode(secretKey))), "Get", null);
    }

    /**
     * Reflective callback: calls the context's public method named mMethodName that takes one
     * Object, passing this controller.
     */
    public Object invoke(Object... args) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        Class<?>[] parameterTypes = new Class<?>[1];
        parameterTypes[0] = Object.class;
        return mContext.getClass().getMethod(mMethodName, parameterTypes).invoke(mContext, this);
    }
}
