/*
 * Click handler for the map's refresh button. It restarts the location lookup with network updates
 * plus one GPS request, then passes the last known fix straight to handleLocation.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

final class GpsRefreshClickListener implements View.OnClickListener {
    
    final NearbyUsersMap fragment;

    GpsRefreshClickListener(NearbyUsersMap fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        // Does nothing while a location result is still awaited.
        if (!fragment.waitingForLocation) {
            fragment.locationProvider.stopAllUpdates();
            fragment.locationProvider.startUpdates("network", 0, 0);
            fragment.locationProvider.requestSingleUpdate("gps");
            fragment.handleLocation(fragment.locationProvider.getBestLastKnownLocation());
        }
    }
}
