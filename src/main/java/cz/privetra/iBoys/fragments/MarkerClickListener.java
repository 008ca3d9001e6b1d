/*
 * Marker tap handler that finds the tapped marker in the map's markers array by id and opens the
 * profile of the users entry at the same index.
 */
package cz.privetra.iBoys.fragments;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    
    final NearbyUsersMap fragment;

    MarkerClickListener(NearbyUsersMap fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onMarkerClick(Marker marker) {
        int counter = 0, size = fragment.markers.length;
        for (; counter < size; ++counter) {
            if (fragment.markers[counter] != null &&
                fragment.markers[counter].getId().equals(marker.getId())) {
                LoginActionBar.openProfile(fragment.activity, fragment.users[counter]);
                break;
            }
        }
        // Returning true also suppresses the map's default marker behaviour, even when no marker
        // matched.
        return true; // consume event
    }
}
