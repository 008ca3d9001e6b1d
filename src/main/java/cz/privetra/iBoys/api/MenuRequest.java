/*
 * Runs the More tab's profile, location, description and logout calls over one shared HttpRequest
 * and HttpClient, with the tag set by each method telling the replies apart. The profile call uses
 * executeGet, the others executePost. A DESC reply refreshes the MoreTab status text, LOGOUT
 * forces a logout, and PROFILE or LOCATION replies reach the tab's onDataLoaded.
 */
package cz.privetra.iBoys.api;

import android.app.Activity;

import cz.privetra.iBoys.fragments.BaseTab;
import cz.privetra.iBoys.fragments.LoginActionBar;
import cz.privetra.iBoys.fragments.MoreTab;
import cz.valnelor.http.ActionResponse;
import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpRequest;
import cz.valnelor.http.ResponseType;

import java.util.ArrayList;

public class MenuRequest extends BaseRequest {
    private final HttpClient client;
    /**
     * Each load method rewrites this object's tag, params and url before executing.
     */
    private final HttpRequest profileRequest = new HttpRequest();

    public MenuRequest(BaseTab tab, Activity activity) {
        super(tab, activity);
        // Only the response type is set once; the HTTP method comes from executeGet or executePost
        // at each call.
        profileRequest.responseType = ResponseType.JSONObject;
        client = new HttpClient(activity);
        client.setCallback(this);
        client.setRequest(profileRequest);
    }

    /**
     * load does nothing here; the named methods set the tag and start the call.
     */
    @Override
    public void load(String url, ArrayList params) {

    }

    @Override
    public void onSuccess(ActionResponse response) {
        // The tab must be a MoreTab for DESC replies.
        if (response.getTag().equals("DESC")) {
            ((MoreTab) callback).updateStatusText();
        } else if (response.getTag().equals("LOGOUT")) {
            LoginActionBar.forceLogout(activity);
        } else {
            // Only a profile reply clears loadingEnabled and carries JSON; a LOCATION reply calls
            // onDataLoaded with null.
            if (response.getTag().equals("PROFILE")) {
                super.onSuccess(response);
            }
            callback.onDataLoaded(response.getTag().equals("PROFILE") ? response.getJson() : null);
        }
    }

    public void loadProfile(String url, ArrayList params) {
        profileRequest.tag = "PROFILE";
        profileRequest.params = params;
        profileRequest.url = url;
        client.executeGet();
    }

    @Override
    public void onError(ActionResponse response) {
        // A failed logout is handled as a success, so the user is logged out locally either way.
        if (response.getTag().equals("LOGOUT")) {
            onSuccess(response);
        } else {
            super.onError(response);
        }
    }

    public void loadLocation(String url, ArrayList params) {
        profileRequest.tag = "LOCATION";
        profileRequest.params = params;
        profileRequest.url = url;
        client.executePost();
    }

    public void loadDescription(String url, ArrayList params) {
        profileRequest.tag = "DESC";
        profileRequest.params = params;
        profileRequest.url = url;
        client.executePost();
    }

    public void logout(String url, ArrayList params) {
        profileRequest.tag = "LOGOUT";
        profileRequest.params = params;
        profileRequest.url = url;
        client.executePost();
    }
}
