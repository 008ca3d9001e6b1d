/*
 * Click handler for the location-disabled dialog; a click calls showLocationFailure, which stops
 * updates and shows the error dialog.
 */
package cz.privetra.iBoys.fragments;

import android.content.DialogInterface;

final class LocationRetryDialogListener implements DialogInterface.OnClickListener {
    
    final NearbyUsersMap fragment;

    LocationRetryDialogListener(NearbyUsersMap fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.showLocationFailure();
    }
}
