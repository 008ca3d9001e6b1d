/*
 * Handles the one-shot fix and the provider events of both tracker listeners. A fix cancels the
 * pending stop task, refreshes the GPS flag, is stored if better and goes to the callback.
 * Provider events change gpsEnabled only for the GPS provider and pass the best last known fix
 * along.
 */
package cz.privetra.iBoys.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

class SingleLocationListener implements LocationListener {
	final LocationTracker tracker;

	SingleLocationListener(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onLocationChanged(final Location location) {
		// Cancelling first keeps StopTask from later reporting onLocationFound for a request that
		// already got its fix.
		tracker.scheduleStop(true);
		tracker.gpsEnabled = tracker.locationManager.isProviderEnabled("gps");
		if (LocationTracker.isBetterLocation(tracker.getSavedLocation(),
				location)) {
			tracker.saveLocation(location);
		}

		if (tracker.listener != null) {
			// A null fix is reported as onLocationFound with the best last known location instead.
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
		// Update internal property
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			tracker.gpsEnabled = true;
		}
		if (tracker.listener != null) {
			tracker.listener.onProviderEnabled(provider,
					tracker.getBestLastKnownLocation());
		}
	}

	@Override
	public void onProviderDisabled(final String provider) {
		// Update internal property
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			tracker.gpsEnabled = false;
		}
		if (tracker.listener != null) {
			tracker.listener.onProviderDisabled(provider,
					tracker.getBestLastKnownLocation());
		}
	}
}
