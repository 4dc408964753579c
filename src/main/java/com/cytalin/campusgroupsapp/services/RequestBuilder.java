package com.cytalin.campusgroupsapp.services;

import android.content.Context;

/**
 * What one web service call needs: the context it runs in (for the network check), its URL, its
 * method ("Get", "Post", "PostNameValue") and, for posts, the body.
 */
public class RequestBuilder {
    private Context context;
    private String url;
    private String methodType;
    private String parameters;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethodType() {
        return methodType;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
