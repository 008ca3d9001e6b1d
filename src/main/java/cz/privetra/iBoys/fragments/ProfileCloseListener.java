/*
 * Wires a view click, the profile's back title, to finish the activity that hosts the given
 * ProfileFragment.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

//=========================================================================================================

class ProfileCloseListener implements View.OnClickListener {

	final ProfileFragment profile;

	//==============================================================================
	ProfileCloseListener(ProfileFragment profile) {
		this.profile = profile;
	}

	//==============================================================================
	@Override
	public void onClick(View v) {
		profile.activity.finish();
	}
}
