package cz.privetra.iBoys.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests location fixes and keeps the best one in shared preferences.
 */
public class LocationTracker {
	/**
	 * 120000 ms. chooseBetter treats a fix more than this far apart in time as significantly newer
	 * or older.
	 */
	private final static long TWO_MINUTES = 1000 * 60 * 2;
	/**
	 * Both Handlers bind to the Looper of the thread that builds the tracker, so it must be
	 * constructed on a Looper thread such as the main one.
	 */
	private final Handler stopHandler = new Handler();
	private final Handler repeatHandler = new Handler();
	private final LocationListener continuousListener = new ContinuousLocationListener(
	        this);
	private final Runnable stopTask = new StopTask(this);
	private final Runnable repeatTask = new RepeatTask(this);
	final LocationListener singleListener = new SingleLocationListener(this);
	final LocationManager locationManager;
	String provider;
	private long intervalMillis;
	// Shared state
	int maxAttempts;
	private int attemptCount;
	// Stores the last saved location
	private final SharedPreferences prefs;
	// Callback
	TrackerCallback listener;
	// GPS State
	boolean gpsEnabled;

	/**
	 * Parses a location from its JSON form
	 */
	public static Location parseLocation(String string) {
		try {
			JSONObject json = new JSONObject("" + string);
			if (json.getString("provider") != null) {
				Location location = new Location(json.getString("provider"));
				location.setProvider(json.getString("provider"));
				location.setTime(json.getLong("time"));
				location.setLatitude(json.getDouble("latitude"));
				location.setLongitude(json.getDouble("longitude"));
				location.setAltitude(json.getDouble("altitude"));
				location.setSpeed((float) json.getDouble("speed"));
				location.setBearing((float) json.getDouble("bearing"));
				location.setAccuracy((float) json.getDouble("accuracy"));
				return location;
			}
		} catch (JSONException ex) {
		}
		return null;
	}

	/**
	 * Returns null if a value cannot be stored, for example a NaN or infinite double.
	 */
	public static JSONObject locationToJson(Location location) {
		JSONObject object = new JSONObject();
		try {
			object.put("provider", location.getProvider());
			object.put("time", location.getTime());
			object.put("latitude", location.getLatitude());
			object.put("longitude", location.getLongitude());
			object.put("altitude", location.getAltitude());
			object.put("speed", location.getSpeed());
			object.put("bearing", location.getBearing());
			object.put("accuracy", location.getAccuracy());
		} catch (JSONException ex) {
			object = null;
		}
		return object;
	}

	/**
	 * Null-safe equality: two nulls are equal.
	 */
	private static boolean sameString(String str1, String str2) {
		if (str1 == null)
			return str2 == null;
		return str1.equals(str2);
	}

	/**
	 * A null argument yields the other one. Fixes more than two minutes newer always win and ones
	 * more than two minutes older always lose. Within that window, a more accurate fix wins. A
	 * newer fix also wins if it is not less accurate, or if it is at most 200 less accurate and
	 * from the same provider.
	 */
	private static Location chooseBetter(Location bestLocation,
			Location checkLocation) {
		Location fixedLocation = bestLocation;
		if (bestLocation != null) {
			if (checkLocation != null) {
				long timeDelta = checkLocation.getTime()
						- bestLocation.getTime();
				boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
				boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
				boolean isNewer = timeDelta > 0;

				if (!isSignificantlyNewer) {
					if (isSignificantlyOlder) {
						fixedLocation = bestLocation;
					} else {
						// Check whether the new location fix is more or less
						// accurate
						int accuracyDelta = (int) (checkLocation.getAccuracy() - bestLocation
								.getAccuracy());
						boolean isLessAccurate = accuracyDelta > 0;
						boolean isMoreAccurate = accuracyDelta < 0;
						boolean isSignificantlyLessAccurate = accuracyDelta > 200;
						// Check if the old and new location are from the same
						// provider
						boolean isFromSameProvider = sameString(
								checkLocation.getProvider(),
								bestLocation.getProvider());

						if (isMoreAccurate) {
							fixedLocation = checkLocation;
						} else if (isNewer && !isLessAccurate) {
							fixedLocation = checkLocation;
						} else if (isNewer && !isSignificantlyLessAccurate
								&& isFromSameProvider) {
							fixedLocation = checkLocation;
						}
					}
				} else {
					fixedLocation = checkLocation;
				}
			}
		} else {
			fixedLocation = checkLocation;
		}
		return fixedLocation;
	}

	public LocationTracker(final Context context) {
		// The file name is unique per package.
		this.prefs = context.getSharedPreferences(context
				.getApplicationInfo().packageName + ".SimpleLocation", Context.MODE_PRIVATE);
		this.locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		this.gpsEnabled = locationManager.isProviderEnabled("gps");
	}

	/**
	 * Returns the location saved in preferences
	 */
	public Location getSavedLocation() {
		// The empty default makes parseLocation return null when nothing has been saved.
		String value = prefs.getString("jsonLocation", "");

		return parseLocation(value);
	}

	/**
	 * Set the delay in seconds after which pending requests are stopped or
	 * repeated
	 */
	public void setIntervalSeconds(final int seconds) {
		// Int arithmetic, so values above 2147483 overflow before widening. Zero or negative
		// disables both the stop and the repeat timers.
		this.intervalMillis = seconds * 1000;
	}

	public void saveLocation(Location location) {
		// Make sure the fix is better
		if (location != null && isBetterLocation(getSavedLocation(), location)) {
			JSONObject object = locationToJson(location);
			if (object != null) {
				// commit writes synchronously, so the saved fix is readable as soon as this
				// returns.
				prefs.edit().putString("jsonLocation", object.toString())
						.commit();
			}
		}
	}

	/**
	 * Set callback listener for location updates
	 */
	public void setListener(final TrackerCallback listener) {
		this.listener = listener;
	}

	/**
	 * Requests one quick fix
	 * 
	 * @param provider The provider used for the request
	 */
	public void requestSingleUpdate(final String provider) {
		this.provider = provider;
		locationManager.requestSingleUpdate(this.provider, singleListener,
				Looper.getMainLooper());
		// Trigger onLocationFound
		scheduleStop(false);
	}

	/**
	 * Start getting continuous location fixes from either network or GPS
	 * 
	 * @param provider the provider used
	 * @param minTime minimum time in milliseconds
	 * @param minDistance minimum distance change
	 */
	public void startUpdates(final String provider, final long minTime,
	        final long minDistance) {
		this.provider = provider;
		locationManager.requestLocationUpdates(this.provider, minTime,
		        minDistance, continuousListener);
		// Trigger onLocationFound
		scheduleRepeat(false);
	}

	/**
	 * Iterate over available providers and their last location fix to determine
	 * the best most recent location, falling back to the saved location
	 */
	public Location getBestLastKnownLocation() {
		Location savedLocation = getSavedLocation();
		Location bestLocation = null;
		List<String> providers = locationManager.getAllProviders();

		for (int i = providers.size() - 1; i >= 0; i--) {
			Location checkLocation = locationManager
					.getLastKnownLocation(providers.get(i));
			bestLocation = chooseBetter(bestLocation, checkLocation);
		}
		// The saved location is a fallback only and is never compared against provider fixes.
		return bestLocation == null ? savedLocation : bestLocation;
	}

	/**
	 * Set how many times we want to get a location fix in a continuous state
	 */
	public void setMaxAttempts(final int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}

	/**
	 * Stop the single update request and cancel the pending stop task
	 */
	public void stopSingleUpdates() {
		locationManager.removeUpdates(singleListener);
		// Cancels the pending StopTask so it cannot report after a manual stop.
		scheduleStop(true);
	}

	/**
	 * Stop getting callback updates from system
	 */
	public void stopContinuousUpdates() {
		locationManager.removeUpdates(continuousListener);
		// Also resets the attempt counter.
		scheduleRepeat(true);
	}

	public void stopAllUpdates() {
		stopSingleUpdates();
		stopContinuousUpdates();
	}

	void scheduleStop(final boolean cancel) {
		// Remove previous stop requests
		stopHandler.removeCallbacks(stopTask);
		if (!cancel) {
			if (intervalMillis > 0)
				stopHandler.postDelayed(stopTask, intervalMillis);
		}
	}

	/**
	 * Cancel the pending repeat task, then either reset the counter or
	 * schedule the repeat task again
	 */
	private void scheduleRepeat(final boolean hardReset) {
		repeatHandler.removeCallbacks(repeatTask);
		if (hardReset) {
			attemptCount = 0;
		} else {
			if (intervalMillis > 0)
				repeatHandler.postDelayed(repeatTask, intervalMillis);
		}
	}

	/**
	 * Update the attempts count
	 */
	final void advanceAttempts() {
		// Hard reset
		if (maxAttempts <= 0)
			attemptCount = 0;
		else {
			// With maxAttempts 3, calls move the count 0→1→2, and the third call stops continuous
			// updates. Fixes and repeat timeouts both count. Each earlier call restarts the repeat
			// timer.
			if (attemptCount + 1 >= maxAttempts) {
				// Stop the attempts
				attemptCount = 0;
				this.locationManager.removeUpdates(continuousListener);
				scheduleRepeat(true);
			} else {
				// Continue updating the counter
				attemptCount++;
				scheduleRepeat(false);
			}
		}
	}

	public boolean isGpsDisabled() {
		return !gpsEnabled;
	}

	static boolean isBetterLocation(Location currentBestLocation,
	        Location location) {
		if (location == null)
			return false;
		if (currentBestLocation == null)
			return true;
		boolean locationHasProvider = (location.getProvider() != null);
		boolean currentBestHasProvider = (currentBestLocation.getProvider() != null);
		// Any GPS fix replaces the saved one, as does any fix with a provider when the saved one
		// has none.
		return LocationManager.GPS_PROVIDER.equals(location.getProvider())
		        || (locationHasProvider && !currentBestHasProvider);
	}
}
