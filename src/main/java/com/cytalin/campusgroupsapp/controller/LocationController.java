/*
 * Sends a latitude and longitude to the mobile_loc endpoint as a GET and only logs a non-null
 * reply. saveUserLocation does not call invoke(), so the context method named at construction is
 * reached only if other code calls invoke().
 */
package com.cytalin.campusgroupsapp.controller;

import android.content.Context;
import android.util.Log;

import com.cytalin.campusgroupsapp.services.CommonAsyncTask;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.lang.reflect.InvocationTargetException;

public class LocationController {

    private Context mContext;
    private String mMethodName;

    public LocationController(Context context, String contextMethod) {
        mContext = context;
        mMethodName = contextMethod;
    }

    /*
    * This sends the user location to the server
    * */

    public void saveUserLocation(double latitude, double longitude) {
        // %s formats each double with Double.toString: 41.5 and -87.25 give lat=41.5&lon=-87.25,
        // while 0.00001 would appear as 1.0E-5.
        Log.e("URL", UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_loc?lat=%s&lon=%s", latitude, longitude)));
        new CommonAsyncTask(mContext, false) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (null != result) {
                    try {
                        Log.e("result>>>", result.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_loc?lat=%s&lon=%s", latitude, longitude)), "Get", null);
    }

    /**
     * Calls the context's public method named mMethodName that takes one Object, passing this
     * controller; a name or signature mismatch throws NoSuchMethodException.
     */
    public Object invoke(Object... args) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        Class<?>[] parameterTypes = new Class<?>[1];
        parameterTypes[0] = Object.class;
        return mContext.getClass().getMethod(mMethodName, parameterTypes).invoke(mContext, this);
    }
}
