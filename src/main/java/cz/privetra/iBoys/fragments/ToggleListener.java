/*
 * Switch handler that saves the show-on-map choice in the session and passes it to the fragment's
 * setShowPosition.
 */
package cz.privetra.iBoys.fragments;

import android.widget.CompoundButton;

class ToggleListener implements CompoundButton.OnCheckedChangeListener {

	final MoreTab fragment;

	ToggleListener(MoreTab fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.session.setShowOnMap(isChecked);
		fragment.setShowPosition(isChecked);
	}
}
