/*
 * Loads a profile from three GET replies (its data, its photos and the favourites) and hands them
 * to the tab together once all three have succeeded; it also sends POST actions whose replies go
 * straight to the profile fragment. Each kind of call has its own HttpRequest and HttpClient, made
 * once, and the methods only set url and params before executing. Replies come back through
 * onSuccess, which sorts them by tag and counts the three parts in loadedCount. The tab must be a
 * ProfileFragment, as several paths cast to it.
 */
package cz.privetra.iBoys.api;

import android.app.Activity;

import cz.privetra.iBoys.fragments.BaseTab;
import cz.privetra.iBoys.fragments.LoginActionBar;
import cz.privetra.iBoys.fragments.ProfileFragment;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.Endpoint;
import cz.valnelor.http.ActionResponse;
import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpMethod;
import cz.valnelor.http.HttpRequest;
import cz.valnelor.http.ResponseType;

import java.util.ArrayList;

import org.json.JSONObject;

public class DetailRequest extends BaseRequest {
    private final HttpRequest dataRequest = new HttpRequest();
    private final HttpRequest photosRequest = new HttpRequest();
    private final HttpRequest favouritesRequest = new HttpRequest();
    private final HttpRequest uploadRequest = new HttpRequest();
    /**
     * Each client is bound to its request and to this object as callback in the constructor, and
     * is reused for every call of its kind.
     */
    private final HttpClient dataClient;
    private final HttpClient photosClient;
    private final HttpClient favouritesClient;
    private final HttpClient uploadClient;
    private JSONObject photosJson;
    private JSONObject dataJson;
    private JSONObject favouritesJson;
    /**
     * Counts the data, photos and favourites replies received in this load round.
     */
    private int loadedCount = 0;

    public DetailRequest(BaseTab tab, Activity activity) {
        super(tab, activity);
        dataClient = new HttpClient(activity);
        dataClient.setCallback(this);
        dataClient.setRequest(dataRequest);
        photosClient = new HttpClient(activity);
        photosClient.setCallback(this);
        photosClient.setRequest(photosRequest);
        favouritesClient = new HttpClient(activity);
        favouritesClient.setCallback(this);
        favouritesClient.setRequest(favouritesRequest);
        uploadClient = new HttpClient(activity);
        uploadClient.setCallback(this);
        uploadClient.setRequest(uploadRequest);
        dataRequest.method = HttpMethod.GET;
        dataRequest.responseType = ResponseType.JSONObject;
        dataRequest.tag = "DATA";
        photosRequest.method = HttpMethod.GET;
        photosRequest.responseType = ResponseType.JSONObject;
        photosRequest.tag = "PHOTOS";
        favouritesRequest.method = HttpMethod.GET;
        favouritesRequest.responseType = ResponseType.JSONObject;
        favouritesRequest.tag = "FAVOURITES";
        uploadRequest.method = HttpMethod.POST;
        uploadRequest.responseType = ResponseType.JSONObject;
    }

    /**
     * load does nothing here; the profile parts are fetched with loadData, loadPhotos and
     * loadFavourites.
     */
    @Override
    public void load(String url, ArrayList params) {

    }

    /**
     * The tag is chosen by the caller: a reply whose tag is not DATA, PHOTOS or FAVOURITES goes to
     * the profile fragment's onActionResponse and is not counted.
     */
    public void post(String url, ArrayList params, String tag) {
        uploadRequest.url = url;
        uploadRequest.params = params;
        uploadRequest.tag = tag;
        // Reuses one request object, so a second post before the reply overwrites its url, params
        // and tag.
        uploadClient.execute();
    }

    public void loadFavourites(ArrayList params) {
        // The favourites URL is fixed by the endpoint; only params come from the caller.
        favouritesRequest.url = ApiUrls.buildUrl(Endpoint.FAVOURITES);
        favouritesRequest.params = params;
        favouritesClient.execute();
    }

    public void loadData(String url, ArrayList params) {
        // A new round starts with the data request, so parts left from a failed round don't count.
        loadedCount = 0;
        dataRequest.url = url;
        dataRequest.params = params;
        dataClient.execute();
    }

    public void loadPhotos(String userId, ArrayList params) {
        // The photos URL is built from the endpoint with the user id filled in.
        photosRequest.url = ApiUrls.buildFormattedUrl(Endpoint.PHOTOS, userId);
        photosRequest.params = params;
        photosClient.execute();
    }

    @Override
    public void onSuccess(ActionResponse response) {
        // A reply without JSON goes to onError and is not counted, so that round can only complete
        // after loadData resets the count.
        if (response.getJson() == null) {
            onError(response);
        } else {
            switch (response.getTag()) {
                case "DATA":
                    dataJson = response.getJson();
                    loadedCount++;
                    break;
                case "PHOTOS":
                    photosJson = response.getJson();
                    loadedCount++;
                    break;
                case "FAVOURITES":
                    favouritesJson = response.getJson();
                    loadedCount++;
                    break;
                default:
                    ((ProfileFragment) callback).onActionResponse(response);
            }
            // the profile is handed on once data, photos and favourites have all arrived
            if (loadedCount == 3) {
                // Reset here so later replies start a fresh count. Example: data, photos and
                // favourites each succeed once, the count goes 1, 2, 3, this branch runs and the
                // count is back at 0.
                loadedCount = 0;
                // The count does not record which parts came, so two favourites replies and one
                // data reply also reach 3; photosJson is then null if no photos reply has ever
                // been stored, and the fragment shows its error instead. Favourites are passed on
                // even when null.
                if (dataJson != null && photosJson != null) {
                    // loadingEnabled is cleared only when a complete profile is handed on.
                    super.onSuccess(response);
                    callback.onDataLoaded(dataJson, photosJson, favouritesJson);
                } else {
                    ((ProfileFragment) callback).showError();
                }
            }
        }
    }

    @Override
    public void onError(ActionResponse response) {
        // Errors never raise loadedCount. A 404 for any part shows the fragment's error view in
        // place of the base dialog; other codes above 0 take the base handling, which also calls
        // the tab's onDataLoaded with the reply's JSON.
        switch (response.getStatusCode()) {
            case 404:
                ((ProfileFragment) callback).showError();
                break;
            default:
                if (response.getStatusCode() > 0) {
                    super.onError(response);
                } else {
                    // A status of 0 or below skips the base handling: it is shown as an unexpected
                    // error with the flag set to true, and onDataLoaded is not called.
                    LoginActionBar.showUnexpectedError(activity, true, response.getStatusCode() + ", " + response.getMessage());
                }
                break;
        }
    }
}
