/*
 * Loads an activities list with one GET request per call and passes the JSON object to the tab.
 * Each load builds its own request and client, so overlapping loads share no request state.
 */
package cz.privetra.iBoys.api;

import android.app.Activity;

import cz.privetra.iBoys.fragments.BaseTab;
import cz.valnelor.http.ActionResponse;
import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpMethod;
import cz.valnelor.http.HttpRequest;
import cz.valnelor.http.ResponseType;

import java.util.ArrayList;

public class ActivitiesRequest extends BaseRequest {
    public ActivitiesRequest(BaseTab callback, Activity activity) {
        super(callback, activity);
    }

    @Override
    public void load(String url, ArrayList params) {
        HttpRequest request = new HttpRequest();
        request.method = HttpMethod.GET;
        request.responseType = ResponseType.JSONObject;
        request.tag = "ACTIVITIES_LIST";
        request.url = url;
        request.params = params;
        new HttpClient(activity).setCallback(this).setRequest(request).execute();
    }

    @Override
    public void onSuccess(ActionResponse response) {
        // A missing JSON body counts as a failure even when the call itself succeeded, and the
        // base error handling then still calls the tab's onDataLoaded.
        if (response.getJson() == null) {
            onError(response);
        } else {
            super.onSuccess(response);
            callback.onDataLoaded(response.getJson());
        }
    }
}
