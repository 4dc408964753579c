package com.cytalin.campusgroupsapp.services;

import android.content.Context;
import android.util.Log;

import com.cytalin.campusgroupsapp.MyApplication;
import com.cytalin.campusgroupsapp.utils.CGLog;
import com.cytalin.campusgroupsapp.utils.NetworkUtility;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * This class call API
 */
public class HttpRequestService {

    private String responseJsonString;

    /**
     * Throws CustomException when offline or for a method other than GET; requestBuilder's own
     * context is the one checked, not the context parameter.
     */
    public String getRequestData(RequestBuilder requestBuilder, Context context)
            throws CustomException, ClientProtocolException, IOException,
            Exception {

        if (!NetworkUtility.getInstance(requestBuilder.getContext()).isOnline()) {
            CustomException customException = new CustomException();
            customException.setMessage("Please check your network connection.");
            throw customException;
        }
        Log.e("URL>>", ""+requestBuilder.getUrl());

        // Only GET performs a request; other methods are rejected with a CustomException.
        if (requestBuilder.getMethodType().equalsIgnoreCase("Get")) {


            HttpGet httpGet = new HttpGet(requestBuilder.getUrl());

            HttpResponse response = MyApplication.getInstance().getHttpUtils()
                    .getHttpClient().execute(httpGet);

            // EntityUtils reads the whole body into memory, using the response's charset or the
            // library default.
            responseJsonString=EntityUtils.toString(response.getEntity());

        } else {
            CustomException customException = new CustomException();
            customException.setMessage("Unsupported request method: " + requestBuilder.getMethodType());
            throw customException;
        }

        // The full response body is written to the log.
        CGLog.e("HttpRequestService", "=====> "+responseJsonString);

        return responseJsonString;
    }
}
