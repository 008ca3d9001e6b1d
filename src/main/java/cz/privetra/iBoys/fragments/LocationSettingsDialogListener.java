/*
 * Handles the positive button of the location-disabled dialog by opening the system location
 * settings screen from the stored Activity.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
	
	final Activity activity;
	
	LocationSettingsDialogListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivity(intent);
	}
}
