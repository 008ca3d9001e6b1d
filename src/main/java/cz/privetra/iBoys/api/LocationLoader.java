package cz.privetra.iBoys.api;

import android.app.Activity;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.fragments.BaseTab;
import cz.privetra.iBoys.fragments.NearbyUsersTab;
import cz.valnelor.http.ActionResponse;
import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpMethod;
import cz.valnelor.http.HttpRequest;
import cz.valnelor.http.ResponseType;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Drives four requests: location submit, VIP list, nearby users and reverse geocoding. Each
 * HttpClient reports back to this object, and the tag decides which branch handles the result.
 */
public class LocationLoader extends BaseRequest {
	// request objects
	private final HttpRequest locationRequest = new HttpRequest();
	private final HttpRequest vipRequest = new HttpRequest();
	/**
	 * Unlike the other requests, no tag is set here. loadNeardy and loadMoreNeardy set it
	 * on each call, so the tag reflects the most recent of the two.
	 */
	private final HttpRequest neardyRequest = new HttpRequest();
	private final HttpRequest helpRequest = new HttpRequest();
	private final HttpClient locationManager;
	private final HttpClient vipManager;
	private final HttpClient neardyManager;
	private final HttpClient helpManager;
	// private store
	private final double[] locationCoords = new double[2];
	private JSONObject vipData;
	private JSONObject neardyData;
	/**
	 * Counts NEARDY and VIP successes. The data is broadcast once the count reaches 2, and
	 * submitLocation resets it.
	 */
	private int pendingCount;
	
	public LocationLoader(BaseTab fragment, Activity activity) {
		super(fragment, activity);
		// request to submit location to iBoys
		locationRequest.method = HttpMethod.POST;
		locationRequest.responseType = ResponseType.JSONObject;
		locationRequest.tag = "LOCATION";
		// request to retrieve nearby VIPS
		vipRequest.method = HttpMethod.GET;
		vipRequest.responseType = ResponseType.JSONObject;
		vipRequest.tag = "VIP";
		// request to retrieve nearby users
		neardyRequest.method = HttpMethod.GET;
		neardyRequest.responseType = ResponseType.JSONObject;
		// request to reverse geocode location
		helpRequest.method = HttpMethod.GET;
		helpRequest.responseType = ResponseType.JSONObject;
		helpRequest.tag = "GOOGLE_HELP";
		// init connector
		locationManager = new HttpClient(activity);
		locationManager.setCallback(this);
		locationManager.setRequest(locationRequest);
		// init connector vip
		vipManager = new HttpClient(activity);
		vipManager.setCallback(this);
		vipManager.setRequest(vipRequest);
		// init neardy
		neardyManager = new HttpClient(activity);
		neardyManager.setCallback(this);
		neardyManager.setRequest(neardyRequest);
		// init helper
		helpManager = new HttpClient(activity);
		helpManager.setCallback(this);
		helpManager.setRequest(helpRequest);
	}
	
	public void reverseGeocode(double latitude, double longitude) {
		locationCoords[0] = latitude;
		locationCoords[1] = longitude;
		helpRequest.url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&sensor=true";
		// Locale.US keeps a decimal point; a decimal comma would clash with the comma separator.
		helpRequest.url = String.format(Locale.US, helpRequest.url, latitude, longitude);
		helpManager.execute();
	}

	@Override
	public void onStart(ActionResponse response) {
		// MORE_NEARDY and LOCATION show no start state. GOOGLE_HELP shows the location message,
		// and only VIP and NEARDY reach the base handler.
		if (!response.getTag().equals("MORE_NEARDY")) {
			if (response.getTag().equals("GOOGLE_HELP"))
				callback.showLoading(R.string.deter_location);
			else if (!response.getTag().equals("LOCATION")) {
				callback.showLoading(0);
				super.onStart(response);
			}
		}
	}
	
	// not used by this loader
	@Override
	public void load(String action, ArrayList params) {}
	
	// Broadcast data
	@Override
	public void onSuccess(ActionResponse response) {
		// GOOGLE_HELP and LOCATION cast callback to NearbyUsersTab, so any other callback type
		// throws ClassCastException.
		if (response.getTag().equals("GOOGLE_HELP"))
			((NearbyUsersTab) callback).applyGeocodeResult(locationCoords, 
					response.getJson());
		else if (response.getTag().equals("LOCATION"))
			((NearbyUsersTab) callback).refresh();
		else if (response.getTag().equals("MORE_NEARDY"))
			callback.onDataLoaded(null, response.getJson());
		else {
			// The count goes up for any two successes, and it is not reset if either request
			// fails.
			if (response.getTag().equals("NEARDY")) {
				neardyData = response.getJson();
				pendingCount += 1;
			}
			if (response.getTag().equals("VIP")) {
				vipData = response.getJson();
				pendingCount += 1;
			}
			// wait for both vip & neardy
			if (pendingCount == 2) {
				pendingCount = 0;
				// The base class only sees the second of the two responses.
				super.onSuccess(response);
				// broadcast data
				callback.onDataLoaded(vipData, neardyData);
			}
		}
	}
	
	public void loadVip(String action, ArrayList params) {
		// register url and params
		vipRequest.url = action;
		vipRequest.params = params;
		// init processor
		vipManager.execute();
	}

	/**
	 * A failed location submit still loads the lists, so the tab is not left empty.
	 */
	@Override
	public void onError(ActionResponse response) {
		super.onError(response);
		if (response.getTag().equals("LOCATION")) 
			((NearbyUsersTab) callback).loadData();
	}

	public void loadNeardy(String action, ArrayList params) {
		// set request id
		neardyRequest.tag = "NEARDY";
		// register url and params
		neardyRequest.url = action;
		neardyRequest.params = params;
		// init processor
		neardyManager.execute();
	}

	/**
	 * Shares neardyRequest and its client with loadNeardy. The result goes straight to
	 * onDataLoaded with null VIP data, without being paired.
	 */
	public void loadMoreNeardy(String action, ArrayList params) {
		// set request id
		neardyRequest.tag = "MORE_NEARDY";
		// register url and params
		neardyRequest.url = action;
		neardyRequest.params = params;
		// init processor
		neardyManager.execute();
	}

	public void submitLocation(String action, ArrayList params) {
		// register url and params
		locationRequest.url = action;
		locationRequest.params = params;
		// Starts a fresh VIP/NEARDY pair, so a count left from an earlier round cannot trigger an
		// early broadcast.
		pendingCount = 0;
		// init processor
		locationManager.execute();
	}
}
