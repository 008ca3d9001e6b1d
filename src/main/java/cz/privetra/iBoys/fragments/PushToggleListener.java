/*
 * Switch handler that saves the auto-update-location setting in the session, then starts or stops
 * the location service to match it.
 */
package cz.privetra.iBoys.fragments;

import android.widget.CompoundButton;

class PushToggleListener implements CompoundButton.OnCheckedChangeListener {

	final MoreTab fragment;

	PushToggleListener(MoreTab fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.session.setAutoUpdateLocation(isChecked);
		if (isChecked) {
			LoginActionBar.startLocationService(fragment.activity);
		} else {
			LoginActionBar.stopLocationService(fragment.activity);
		}
	}
}
