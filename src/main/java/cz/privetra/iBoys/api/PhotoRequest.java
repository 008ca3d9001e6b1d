/*
 * Lists, uploads and deletes the user's photos, each call with a fresh request and client. Replies
 * without JSON take the base error handling. An UPLOAD_PHOTO reply goes to the PhotosFragment's
 * onUploadResult with its status code, while MY_PHOTOS and DELETE_PHOTO replies clear
 * loadingEnabled and reach the fragment's onDataLoaded. The tab must be a PhotosFragment.
 */
package cz.privetra.iBoys.api;

import android.app.Activity;
import android.net.Uri;

import cz.privetra.iBoys.fragments.BaseTab;
import cz.privetra.iBoys.fragments.PhotosFragment;
import cz.valnelor.http.ActionResponse;
import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpRequest;
import cz.valnelor.http.ResponseType;

import java.util.ArrayList;

public class PhotoRequest extends BaseRequest {
    public PhotoRequest(BaseTab tab, Activity activity) {
        super(tab, activity);
    }

    public void uploadPhoto(String url, Uri photo, ArrayList params) {
        HttpRequest request = new HttpRequest();
        request.responseType = ResponseType.JSONObject;
        request.tag = "UPLOAD_PHOTO";
        // The upload sets timeout to 120000, while the list and delete calls keep the request
        // default.
        request.timeout = 120000;
        request.params = params;
        request.url = url;
        new HttpClient(activity).setCallback(this).setRequest(request).upload("fotka", photo);
    }

    @Override
    public void load(String url, ArrayList params) {
        HttpRequest request = new HttpRequest();
        request.responseType = ResponseType.JSONObject;
        request.tag = "MY_PHOTOS";
        request.params = params;
        request.url = url;
        new HttpClient(activity).setCallback(this).setRequest(request).executeGet();
    }

    @Override
    public void onSuccess(ActionResponse response) {
        if (response.getJson() == null) {
            onError(response);
        } else if (response.getTag().equals("UPLOAD_PHOTO")) {
            ((PhotosFragment) callback).onUploadResult(response.getJson(), response.getStatusCode());
        } else {
            super.onSuccess(response);
            ((PhotosFragment) callback).onDataLoaded(response.getJson());
        }
    }

    /**
     * A delete reply takes the same path as a list reply in onSuccess, so the fragment's
     * onDataLoaded receives the delete response's JSON.
     */
    public void deletePhoto(String url, ArrayList params) {
        HttpRequest request = new HttpRequest();
        request.responseType = ResponseType.JSONObject;
        request.tag = "DELETE_PHOTO";
        request.params = params;
        request.url = url;
        new HttpClient(activity).setCallback(this).setRequest(request).executePost();
    }
}
