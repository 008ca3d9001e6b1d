/*
 * Drives a message thread screen: loading the thread profile, fetching its status, sending a reply
 * and uploading a file, each over its own fixed request and client bound to this object. Replies
 * with JSON from PROFILE, STATUS and SEND clear loadingEnabled and go to the tab's onDataLoaded,
 * while an UPLOAD reply goes to the ThreadDetailFragment's onReplyPosted. Any error, a reply
 * without JSON included, cancels the fragment's poll and calls setLoadingHidden(false). The tab
 * must be a ThreadDetailFragment.
 */
package cz.privetra.iBoys.api;

import android.app.Activity;
import android.net.Uri;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.fragments.BaseTab;
import cz.privetra.iBoys.fragments.LoginActionBar;
import cz.privetra.iBoys.fragments.ThreadDetailFragment;
import cz.privetra.iBoys.location.UiUtils;
import cz.valnelor.http.ActionResponse;
import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpMethod;
import cz.valnelor.http.HttpRequest;
import cz.valnelor.http.ResponseType;

import java.util.ArrayList;

public class ThreadDetailRequest extends BaseRequest {
    private final HttpClient profileClient;
    private final HttpClient statusClient;
    private final HttpClient sendClient;
    private final HttpClient uploadFileClient;
    private final HttpRequest profileRequest = new HttpRequest();
    private final HttpRequest statusRequest = new HttpRequest();
    private final HttpRequest sendRequest = new HttpRequest();
    private final HttpRequest uploadRequest = new HttpRequest();

    public ThreadDetailRequest(BaseTab tab, Activity activity) {
        super(tab, activity);
        profileClient = new HttpClient(activity);
        profileClient.setCallback(this);
        profileClient.setRequest(profileRequest);
        statusClient = new HttpClient(activity);
        statusClient.setCallback(this);
        statusClient.setRequest(statusRequest);
        sendClient = new HttpClient(activity);
        sendClient.setCallback(this);
        sendClient.setRequest(sendRequest);
        uploadFileClient = new HttpClient(activity);
        uploadFileClient.setCallback(this);
        uploadFileClient.setRequest(uploadRequest);
        profileRequest.method = HttpMethod.GET;
        profileRequest.responseType = ResponseType.JSONObject;
        profileRequest.tag = "PROFILE";
        statusRequest.method = HttpMethod.GET;
        statusRequest.responseType = ResponseType.JSONObject;
        statusRequest.tag = "STATUS";
        sendRequest.method = HttpMethod.POST;
        sendRequest.responseType = ResponseType.JSONObject;
        sendRequest.tag = "SEND";
        uploadRequest.method = HttpMethod.POST;
        uploadRequest.responseType = ResponseType.JSONObject;
        uploadRequest.tag = "UPLOAD";
        // Uploads get a timeout of 120000; the other three requests keep the request default.
        uploadRequest.timeout = 120000;
    }

    @Override
    public void load(String url, ArrayList params) {
        // load fetches the thread profile under the PROFILE tag with the caller's url and params.
        profileRequest.url = url;
        profileRequest.params = params;
        profileClient.execute();
    }

    /**
     * Returns what the client reports from isRunning right after the upload is started, so the
     * caller learns whether it is under way.
     */
    public boolean upload(String url, Uri file, ArrayList params) {
        uploadRequest.url = url;
        uploadRequest.params = params;
        uploadFileClient.upload("file", file);
        return uploadFileClient.isRunning();
    }

    @Override
    public void onSuccess(ActionResponse response) {
        // A reply without JSON is routed to onError, so it also cancels the poll.
        if (response.getJson() == null) {
            onError(response);
        } else {
            if (response.getTag().equals("UPLOAD")) {
                ((ThreadDetailFragment) callback).onReplyPosted(response.getJson());
            } else {
                super.onSuccess(response);
                callback.onDataLoaded(response.getJson());
            }
        }
    }

    public void loadStatus(String url, ArrayList params) {
        statusRequest.url = url;
        statusRequest.params = params;
        statusClient.execute();
    }

    @Override
    public void onError(ActionResponse response) {
        // Outside SEND, only 404 is acted on: a dialog is shown and input is locked. A SEND logs
        // out on 401 and 403, as the base handling does, and shows any other code.
        if (!response.getTag().equals("SEND")) {
            if (response.getStatusCode() == 404) {
                UiUtils.showDialog(activity, activity.getString(R.string.error_profile_empty));
                ((ThreadDetailFragment) callback).lockInput();
            }
        } else if (response.getStatusCode() == 401 || response.getStatusCode() == 403) {
            LoginActionBar.forceLogout(activity);
        } else {
            LoginActionBar.showUnexpectedError(activity, false, response.getStatusCode() + ", " + response.getMessage());
        }
        ((ThreadDetailFragment) callback).cancelPoll();
        // This and the cancelPoll call above run for every error, whatever the tag; unlike the
        // base handling, onDataLoaded is never called here.
        callback.setLoadingHidden(false);
    }

    /**
     * Like upload, reports isRunning right after execute; the one sendRequest is reused, so each
     * send replaces its url and params.
     */
    public boolean send(String url, ArrayList params) {
        sendRequest.url = url;
        sendRequest.params = params;
        sendClient.execute();
        return sendClient.isRunning();
    }

    /**
     * Cancellations are ignored here: neither the poll nor the loading view is touched.
     */
    @Override
    public void onCancel(ActionResponse response) {
    }
}
