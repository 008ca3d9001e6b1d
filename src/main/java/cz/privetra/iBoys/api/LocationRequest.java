/*
 * Sends the device location, loads nearby users and reverse-geocodes coordinates through the
 * Google Maps geocoding service, each over its own fixed request and client. Replies are told
 * apart by tag: a LOCATION reply makes the NearbyUsersMap call requestNearby, a NEARDY reply
 * carries the nearby users to the tab, and a GOOGLE_HELP reply goes with the stored coordinates to
 * applyReverseGeocode. The loading view shows a location message for geocoding, nothing for the
 * location post, and the plain indicator for the nearby load. Errors for all three take the base
 * handling.
 */
package cz.privetra.iBoys.api;

import android.app.Activity;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.fragments.BaseTab;
import cz.privetra.iBoys.fragments.NearbyUsersMap;
import cz.valnelor.http.ActionResponse;
import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpMethod;
import cz.valnelor.http.HttpRequest;
import cz.valnelor.http.ResponseType;

import java.util.ArrayList;
import java.util.Locale;

public class LocationRequest extends BaseRequest {
    private final HttpClient locationClient;
    private final HttpClient nearbyClient;
    private final HttpClient geocodeClient;
    private final HttpRequest locationRequest = new HttpRequest();
    private final HttpRequest nearbyRequest = new HttpRequest();
    private final HttpRequest geocodeRequest = new HttpRequest();
    /**
     * Holds the coordinates last given to geocode, latitude then longitude, so the reply can be
     * paired with them; a second geocode before the first reply overwrites them.
     */
    private final double[] coordinates = new double[2];

    public LocationRequest(BaseTab tab, Activity activity) {
        super(tab, activity);
        locationRequest.method = HttpMethod.POST;
        locationRequest.responseType = ResponseType.JSONObject;
        locationRequest.tag = "LOCATION";
        nearbyRequest.method = HttpMethod.GET;
        nearbyRequest.responseType = ResponseType.JSONObject;
        nearbyRequest.tag = "NEARDY";
        geocodeRequest.method = HttpMethod.GET;
        geocodeRequest.responseType = ResponseType.JSONObject;
        geocodeRequest.tag = "GOOGLE_HELP";
        locationClient = new HttpClient(activity);
        locationClient.setCallback(this);
        locationClient.setRequest(locationRequest);
        nearbyClient = new HttpClient(activity);
        nearbyClient.setCallback(this);
        nearbyClient.setRequest(nearbyRequest);
        geocodeClient = new HttpClient(activity);
        geocodeClient.setCallback(this);
        geocodeClient.setRequest(geocodeRequest);
    }

    public void geocode(double lat, double lon) {
        coordinates[0] = lat;
        coordinates[1] = lon;
        geocodeRequest.url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&sensor=true";
        // Locale.US keeps a dot as the decimal mark, and %f prints six decimals: lat 50.08 and lon
        // 14.42 give latlng=50.080000,14.420000.
        geocodeRequest.url = String.format(Locale.US, geocodeRequest.url, lat, lon);
        geocodeClient.execute();
    }

    @Override
    public void onStart(ActionResponse response) {
        if (response.getTag().equals("GOOGLE_HELP")) {
            callback.showLoading(R.string.deter_location);
        } else if (!response.getTag().equals("LOCATION")) {
            callback.showLoading(0);
            super.onStart(response);
        }
    }

    /**
     * load does nothing here; calls go through geocode, sendLocation and loadNearby.
     */
    @Override
    public void load(String url, ArrayList params) {

    }

    @Override
    public void onSuccess(ActionResponse response) {
        // The tab must be a NearbyUsersMap for geocode and location replies.
        if (response.getTag().equals("GOOGLE_HELP")) {
            ((NearbyUsersMap) callback).applyReverseGeocode(coordinates, response.getJson());
        } else if (response.getTag().equals("LOCATION")) {
            ((NearbyUsersMap) callback).requestNearby();
        } else if (response.getTag().equals("NEARDY")) {
            // Only the nearby reply clears loadingEnabled; its JSON is passed on as received, even
            // if null.
            super.onSuccess(response);
            callback.onDataLoaded(response.getJson());
        }
    }

    public void loadNearby(String url, ArrayList params) {
        nearbyRequest.url = url;
        nearbyRequest.params = params;
        nearbyClient.execute();
    }

    public void sendLocation(String url, ArrayList params) {
        locationRequest.url = url;
        locationRequest.params = params;
        locationClient.execute();
    }
}
