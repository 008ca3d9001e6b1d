/*
 * Loads the thread list with one GET request and client per call and passes the JSON to the tab,
 * routing a reply without JSON to the base error handling. The public silent flag, set before a
 * load, keeps onStart from showing the loading view.
 */
package cz.privetra.iBoys.api;

import android.app.Activity;

import cz.privetra.iBoys.fragments.BaseTab;
import cz.valnelor.http.ActionResponse;
import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpRequest;
import cz.valnelor.http.ResponseType;

import java.util.ArrayList;

public class ThreadsRequest extends BaseRequest {
    /**
     * Read as each request starts, so it can change between loads; false by default.
     */
    public boolean silent;

    public ThreadsRequest(BaseTab tab, Activity activity) {
        super(tab, activity);
    }

    @Override
    public void onStart(ActionResponse response) {
        if (!silent) {
            super.onStart(response);
        }
    }

    @Override
    public void load(String url, ArrayList params) {
        HttpRequest request = new HttpRequest();
        request.responseType = ResponseType.JSONObject;
        request.tag = "THREADS_LIST";
        request.url = url;
        request.params = params;
        new HttpClient(activity).setCallback(this).setRequest(request).executeGet();
    }

    @Override
    public void onSuccess(ActionResponse response) {
        if (response.getJson() == null) {
            onError(response);
        } else {
            super.onSuccess(response);
            callback.onDataLoaded(response.getJson());
        }
    }
}
