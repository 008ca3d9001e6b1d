/*
 * Receives tracker results: each real fix, the best last known fix when none arrived or a timer
 * fired, and provider toggles.
 */
package cz.privetra.iBoys.location;

import android.location.Location;

public interface TrackerCallback {
	public void onLocationChanged(final String provider,
			final Location location);

	public void onLocationFound(final String provider,
			final Location bestLocation);

	public void onProviderEnabled(final String provider,
			final Location bestLocation);

	public void onProviderDisabled(final String provider,
			final Location bestLocation);
}
