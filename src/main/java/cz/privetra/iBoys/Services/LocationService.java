/*
 * Reads the device location, describes it as an address and posts it as a set_geo action to the
 * ACTIONS endpoint, then starts over. A location goes first to the platform Geocoder. When that
 * throws IOException, the Google geocoding web service is asked instead, and its answer returns
 * through onSuccess. Uploads, errors and empty geocode results all lead to
 * scheduleLocationRefresh, which posts a retry twenty minutes later and restarts network updates.
 * A partial wake lock is held from onCreate until onDestroy.
 */
package cz.privetra.iBoys.Services;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.format.DateUtils;

import cz.valnelor.http.ActionResponse;
import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpMethod;
import cz.valnelor.http.HttpRequest;
import cz.valnelor.http.ResponseCallback;
import cz.valnelor.http.ResponseType;
import cz.privetra.iBoys.fragments.LoginActionBar;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.AppPrefs;
import cz.privetra.iBoys.location.Endpoint;
import cz.privetra.iBoys.location.LocationTracker;
import cz.privetra.iBoys.location.TrackerCallback;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Place;
import cz.valnelor.util.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LocationService extends Service implements ResponseCallback, TrackerCallback
{
	private AppPrefs settings;
	
	private WakeLock wakeLock;
	
	private Handler handler;
	private Runnable refreshTask;
	
	private Place locationData;
	LocationTracker locator;
	
	private HttpClient
		locationNetworkManager,
		geocodeManager;
	
	private HttpRequest
		locationRequest,
		geocodeRequest;
	
	/**
	 * Five pairs in fixed order (action, add, lat, lng, acc). uploadLocation replaces positions 1
	 * to 4 by index, so this order must not change.
	 */
	private final ArrayList params = new ArrayList();
	
	private Geocoder geocoder;
	
	/**
	 * Latitude and longitude of the pending web geocode request, read back by
	 * handleGeocodeResponse when the answer arrives.
	 */
	private final double[] lastCoords = new double[2];
	/**
	 * Set only when handleLocation gets null. Tracker callbacks forward a location only while it
	 * is true.
	 */
	private boolean waitingForFix = true;
	
	/**
	 * Removing the task before posting keeps at most one retry pending, so repeated failures do
	 * not stack timers. The tracker is also restarted on the network provider, giving a second
	 * path to a fix besides the delayed task.
	 */
	private void scheduleLocationRefresh()
	{
		handler.removeCallbacks(refreshTask);
		handler.postDelayed(refreshTask, 20 * DateUtils.MINUTE_IN_MILLIS);
		
		locator.stopAllUpdates();
		locator.startUpdates(LocationManager.NETWORK_PROVIDER, 0, 0);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		// Keep the CPU running while the location is resolved and uploaded
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocationService_WakeLock");
		wakeLock.acquire();
		
		geocoder = new Geocoder(this, Locale.getDefault());
		
		handler = new Handler();
		refreshTask = new LocationRefreshTask(this);
		
		settings = new AppPrefs(this.getApplicationContext());
		locator = new LocationTracker(this);
		locator.setListener(this);
		locator.setIntervalSeconds(60);
		locator.setMaxAttempts(1);
		
		params.add(new BasicNameValuePair("action", "set_geo"));
		params.add(new BasicNameValuePair("add", null));
		params.add(new BasicNameValuePair("lat", null));
		params.add(new BasicNameValuePair("lng", null));
		params.add(new BasicNameValuePair("acc", null));
		
		locationRequest = new HttpRequest();
		locationRequest.method = HttpMethod.POST;
		locationRequest.responseType = ResponseType.JSONObject;
		locationRequest.tag = "LOCATION";
		
		locationNetworkManager = new HttpClient(this);
		locationNetworkManager.setCallback(this);
		locationNetworkManager.setRequest(locationRequest);
		
		geocodeRequest = new HttpRequest();
		geocodeRequest.method = HttpMethod.GET;
		geocodeRequest.responseType = ResponseType.JSONObject;
		// The tag lets the shared onSuccess tell the two clients apart: "GOOGLE_HELP" goes to the
		// geocode handler, and any other tag counts as the upload answering.
		geocodeRequest.tag = "GOOGLE_HELP";
		
		geocodeManager = new HttpClient(this);
		geocodeManager.setCallback(this);
		geocodeManager.setRequest(geocodeRequest);
		
		locator.stopAllUpdates();
		locator.startUpdates(LocationManager.NETWORK_PROVIDER, 0, 0);
		
		// The cached location is tried at once. If it is null, handleLocation schedules the retry
		// and marks the service as waiting for the tracker.
		handleLocation(locator.getBestLastKnownLocation());
	}
	
	@Override
	public void onDestroy()
	{
		handler.removeCallbacks(refreshTask);
		locator.stopAllUpdates();
		
		locationNetworkManager.cancel();
		geocodeManager.cancel();
		
		if (new AppPrefs(this).isAutoUpdateLocation())
		{
			// Restart the service while automatic location updates stay enabled
			LoginActionBar.startLocationService(this);
		}
		wakeLock.release();
		
		super.onDestroy();
	}
	
	@Override
	public void onStart(ActionResponse update)
	{
		// don't care
	}

	@Override
	public void onProgress(ActionResponse update, long bytesUploaded, long bytesTotal)
	{
		// don't care
	}

	@Override
	public void onSuccess(ActionResponse update)
	{
		// The upload answering starts the next twenty-minute round, the same as an error from
		// either client in onError.
		if (update.getTag().equals("GOOGLE_HELP"))
		{
			handleGeocodeResponse(lastCoords, update.getJson());
		}
		else
		{
			scheduleLocationRefresh();
		}
	}

	@Override
	public void onError(ActionResponse update)
	{
		scheduleLocationRefresh();
	}

	@Override
	public void onCancel(ActionResponse update)
	{
		// don't care
	}

	@Override
	public void onFinish(ActionResponse update)
	{
		// don't care
	}
	
	/**
	 * On a non-null location the pending retry is cancelled, and the accuracy in metres is
	 * truncated to int into count. The platform geocoder is then asked for one address.
	 */
	void handleLocation(Location location)
	{
		if (location == null)
		{
			waitingForFix = true;
			scheduleLocationRefresh();
			return;
		}
		
		// From here tracker callbacks ignore further locations until handleLocation next receives
		// null.
		waitingForFix = false;
		handler.removeCallbacks(refreshTask);
		
		Place locData = new Place();
		locData.latitude = location.getLatitude();
		locData.longitude = location.getLongitude();
		locData.count = (int) location.getAccuracy();
		
		List<Address> addresses = null;
		
		try
		{
			addresses = geocoder.getFromLocation(locData.latitude, locData.longitude, 1);
		}
		catch (IOException e)
		{
			// The web geocoder is asked only when neither latitude nor longitude is zero.
			if (Math.min(Math.abs(locData.latitude), Math.abs(locData.longitude)) > 0)
			{
				// The platform geocoder failed, ask the Google geocoding web service instead
				reverseGeocode(locData.latitude, locData.longitude);
			}
			// locData is not stored on this path; handleGeocodeResponse builds the place from
			// lastCoords instead.
			return;
		}
		
		locationData = locData;
		handleAddresses(addresses);
	}
	
	/**
	 * Only the first address is used. A null or empty list, or a null first entry, clears
	 * locationData and schedules a retry. Otherwise the address supplies coordinates, the
	 * thoroughfare as name and the admin area as address, count becomes 1, and the place is
	 * uploaded.
	 */
	void handleAddresses(List<Address> addresses)
	{
		if (addresses == null || addresses.size() == 0)
		{
			locationData = null;
			scheduleLocationRefresh();
			return;
		}
		
		Address address = addresses.get(0);
		
		if (address == null)
		{
			locationData = null;
			scheduleLocationRefresh();
			return;
		}
		
		if (locationData == null)
		{
			locationData = new Place();
		}
		
		locationData.latitude = address.getLatitude();
		locationData.longitude = address.getLongitude();
		
		locationData.name = address.getThoroughfare();
		locationData.address = address.getAdminArea();
		locationData.count = 1;
		
		uploadLocation();
	}
	
	/**
	 * The web result's results[0].formatted_address becomes the whole address, with coordinates
	 * taken from coords. A blank value clears locationData and schedules a retry.
	 */
	void handleGeocodeResponse(double[] coords, JSONObject json)
	{
		String formattedAddress = "" + JsonHelper.getByPath(json, "results[0].formatted_address");
		
		if (UiUtils.isBlank(formattedAddress))
		{
			locationData = null;
			scheduleLocationRefresh();
			return;
		}
		
		if (locationData == null)
		{
			locationData = new Place();
		}
		
		locationData.latitude = coords[0];
		locationData.longitude = coords[1];
		
		locationData.address = formattedAddress;
		// The web result is the whole address, so no street from an earlier lookup is kept.
		locationData.name = null;
		locationData.count = 1;
		
		uploadLocation();
	}
	
	void sendRequest(String url, ArrayList data)
	{
		locationRequest.url = url;
		locationRequest.params = data;
		locationNetworkManager.execute();
	}
	
	/**
	 * Coordinates are saved first because the answer arrives later through onSuccess. Locale.US
	 * keeps a dot as decimal separator: 50.08 and 14.42 format as "50.080000,14.420000".
	 */
	void reverseGeocode(double latitude, double longitude)
	{
		lastCoords[0] = latitude;
		lastCoords[1] = longitude;
		
		geocodeRequest.url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&sensor=true";
		geocodeRequest.url = String.format(Locale.US, geocodeRequest.url, latitude, longitude);
		
		geocodeManager.execute();
	}

	/**
	 * Needs a non-null locationData, which both callers set first. The add value is the address
	 * alone when name is blank, otherwise "address, name", e.g. "Region, Main Street". acc carries
	 * count, which is 1 on both geocode paths.
	 */
	private void uploadLocation()
	{
		if (UiUtils.isBlank(locationData.name))
		{
			params.set(1, new BasicNameValuePair("add", locationData.address));
		}
		else
		{
			params.set(1, new BasicNameValuePair("add", locationData.address + ", " + locationData.name));
		}
		
		params.set(2, new BasicNameValuePair("lat", "" + locationData.latitude));
		params.set(3, new BasicNameValuePair("lng", "" + locationData.longitude));
		params.set(4, new BasicNameValuePair("acc", "" + locationData.count));

		sendRequest(ApiUrls.buildUrl(Endpoint.ACTIONS) + "?sid=" + settings.getSid(), params);
	}

	/**
	 * Any callback stops updates, so each round uses at most one location. It is handled only
	 * while waitingForFix is true and the location is non-null.
	 */
	@Override
	public void onLocationChanged(String provider, Location location)
	{
		locator.stopAllUpdates();
		if (waitingForFix && location != null)
		{
			handleLocation(location);
		}
	}

	@Override
	public void onLocationFound(String provider, Location location)
	{
		onLocationChanged(provider, location);
	}

	@Override
	public void onProviderDisabled(String provider, Location location)
	{
		onLocationChanged(provider, location);
	}

	@Override
	public void onProviderEnabled(String provider, Location location)
	{
		onLocationChanged(provider, location);
	}
}
