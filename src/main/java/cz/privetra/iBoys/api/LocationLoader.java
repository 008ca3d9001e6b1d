package cz.privetra.iBoys.api;

import android.app.Activity;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.fragments.BaseTab;
import cz.privetra.iBoys.fragments.NearbyUsersTab;
import cz.net.http.ActionResponse;
import cz.net.http.HttpClient;
import cz.net.http.HttpMethod;
import cz.net.http.HttpRequest;
import cz.net.http.ResponseType;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Drives four requests: location submit, VIP list, nearby users and reverse geocoding. Each
 * HttpClient reports back to this object, and serviceTag decides which branch handles the result.
 */
public class LocationLoader extends BaseRequest {
	// request objects
	private final HttpRequest locationRequest = new HttpRequest();
	private final HttpRequest vipRequest = new HttpRequest();
	/**
	 * Unlike the other requests, no serviceTag is set here. loadNeardy and loadMoreNeardy set it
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
		locationRequest.requestMethod = HttpMethod.POST;
		locationRequest.returnType = ResponseType.JSONObject;
		locationRequest.serviceTag = "LOCATION";
		// request to retrieve nearby VIPS
		vipRequest.requestMethod = HttpMethod.GET;
		vipRequest.returnType = ResponseType.JSONObject;
		vipRequest.serviceTag = "VIP";
		// request to retrieve nearby users
		neardyRequest.requestMethod = HttpMethod.GET;
		neardyRequest.returnType = ResponseType.JSONObject;
		// request to reverse geocode location
		helpRequest.requestMethod = HttpMethod.GET;
		helpRequest.returnType = ResponseType.JSONObject;
		helpRequest.serviceTag = "GOOGLE_HELP";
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
		helpRequest.actionURL = "http://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&sensor=true";
		helpRequest.actionURL = String.format(helpRequest.actionURL, latitude, longitude);
		helpManager.executeSoon();
	}

	@Override
	public void onStart(ActionResponse response) {
		// MORE_NEARDY and LOCATION show no start state. GOOGLE_HELP shows the location message,
		// and only VIP and NEARDY reach the base handler.
		if (!response.serviceTag().equals("MORE_NEARDY")) {
			if (response.serviceTag().equals("GOOGLE_HELP"))
				callback.onStart(R.string.deter_location);
			else if (!response.serviceTag().equals("LOCATION")) {
				callback.onStart(0);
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
		if (response.serviceTag().equals("GOOGLE_HELP"))
			((NearbyUsersTab) callback).applyGeocodeResult(locationCoords, 
					response.rawResult());
		else if (response.serviceTag().equals("LOCATION"))
			((NearbyUsersTab) callback).refresh();
		else if (response.serviceTag().equals("MORE_NEARDY"))
			callback.onDataLoaded(null, response.rawResult());
		else {
			// The count goes up for any two successes, and it is not reset if either request
			// fails.
			if (response.serviceTag().equals("NEARDY")) {
				neardyData = response.rawResult();
				pendingCount += 1;
			}
			if (response.serviceTag().equals("VIP")) {
				vipData = response.rawResult();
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
		vipRequest.actionURL = action;
		vipRequest.requestParams = params;
		// init processor
		vipManager.executeSoon();
	}

	/**
	 * A failed location submit still loads the lists, so the tab is not left empty.
	 */
	@Override
	public void onError(ActionResponse response) {
		super.onError(response);
		if (response.serviceTag().equals("LOCATION")) 
			((NearbyUsersTab) callback).loadData();
	}

	public void loadNeardy(String action, ArrayList params) {
		// set request id
		neardyRequest.serviceTag = "NEARDY";
		// register url and params
		neardyRequest.actionURL = action;
		neardyRequest.requestParams = params;
		// init processor
		neardyManager.executeSoon();
	}

	/**
	 * Shares neardyRequest and its client with loadNeardy. The result goes straight to
	 * onDataLoaded with null VIP data, without being paired.
	 */
	public void loadMoreNeardy(String action, ArrayList params) {
		// set request id
		neardyRequest.serviceTag = "MORE_NEARDY";
		// register url and params
		neardyRequest.actionURL = action;
		neardyRequest.requestParams = params;
		// init processor
		neardyManager.executeSoon();
	}

	public void submitLocation(String action, ArrayList params) {
		// register url and params
		locationRequest.actionURL = action;
		locationRequest.requestParams = params;
		// Starts a fresh VIP/NEARDY pair, so a count left from an earlier round cannot trigger an
		// early broadcast.
		pendingCount = 0;
		// init processor
		locationManager.executeSoon();
	}
}
