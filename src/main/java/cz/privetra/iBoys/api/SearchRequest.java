package cz.privetra.iBoys.api;

import android.app.Activity;

import cz.privetra.iBoys.fragments.BaseTab;
import cz.net.http.ActionResponse;
import cz.net.http.HttpClient;
import cz.net.http.HttpMethod;
import cz.net.http.HttpRequest;
import cz.net.http.ResponseType;

import java.util.ArrayList;

/**
 * Loads search results into the tab.
 */
public class SearchRequest extends BaseRequest {
    public SearchRequest(BaseTab tab, Activity activity) {
        super(tab, activity);
    }

    @Override
    public void load(String url, ArrayList params) {
        HttpRequest request = new HttpRequest();
        request.type = HttpMethod.GET;
        request.returnType = ResponseType.JSONObject;
        request.tag = "SEARCH_LIST";
        request.uri = url;
        request.params = params;
        // A new client per call, so each search reports back separately.
        new HttpClient(activity).setCallback(this).setRequest(request).execute();
    }

    @Override
    public void onSuccess(ActionResponse response) {
        // A successful call without JSON is treated as an error, which still hands null to
        // onDataLoaded.
        if (response.getJson() == null) {
            onError(response);
        } else {
            super.onSuccess(response);
            callback.onDataLoaded(response.getJson());
        }
    }
}
