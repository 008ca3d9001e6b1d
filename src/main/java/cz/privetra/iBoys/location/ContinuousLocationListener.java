/*
 * Handles the tracker's continuous updates. Each fix counts an attempt, refreshes the GPS flag, is
 * stored if it is better and goes to the callback. Provider events are handed to the single-update
 * listener, so both listeners share one handler for them.
 */
package cz.privetra.iBoys.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class ContinuousLocationListener implements LocationListener {
	final LocationTracker tracker;

	ContinuousLocationListener(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onLocationChanged(final Location location) {
		// With maxAttempts 3, the third fix (count 2, and 2+1 >= 3) removes this listener and
		// resets the count to 0. With maxAttempts of 0 or less, the listener is never removed.
		tracker.advanceAttempts();
		tracker.gpsEnabled = tracker.locationManager.isProviderEnabled("gps");
		if (LocationTracker.isBetterLocation(tracker.getSavedLocation(),
				location)) {
			tracker.saveLocation(location);
		}

		if (tracker.listener != null) {
			if (location == null) {
				tracker.listener.onLocationFound(tracker.provider,
						tracker.getBestLastKnownLocation());
			} else {
				tracker.listener
						.onLocationChanged(location.getProvider(), location);
			}
		}
	}

	@Override
	public void onStatusChanged(final String provider, final int status,
	        final Bundle extras) {

	}

	@Override
	public void onProviderEnabled(final String provider) {
		tracker.singleListener.onProviderEnabled(provider);
	}

	@Override
	public void onProviderDisabled(final String provider) {
		tracker.singleListener.onProviderDisabled(provider);
	}
}
