/*
 * Wraps a demo_request list of RequestSuccessModel, which is null when the key is absent.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class RequestSuccess {

    public List<RequestSuccessModel> demo_request;

}
