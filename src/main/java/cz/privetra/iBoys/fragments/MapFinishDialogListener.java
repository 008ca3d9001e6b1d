/*
 * Closes the map screen from the location-failure dialog that showLocationFailure shows, by
 * finishing the activity held by the given NearbyUsersMap.
 */
package cz.privetra.iBoys.fragments;

import android.content.DialogInterface;

final class MapFinishDialogListener implements DialogInterface.OnClickListener {
    
    final NearbyUsersMap fragment;

    MapFinishDialogListener(NearbyUsersMap fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Any button finishes the host activity.
        fragment.activity.finish();
    }
}
