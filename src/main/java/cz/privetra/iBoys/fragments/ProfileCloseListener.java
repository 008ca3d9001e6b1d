package cz.privetra.iBoys.fragments;

import android.view.View;

//=========================================================================================================

class ProfileCloseListener implements View.OnClickListener {

	final ProfileFragment profile;

	//==============================================================================
	ProfileCloseListener(ProfileFragment pProfile) {
		profile = pProfile;
	}

	//==============================================================================
	@Override
	public void onClick(View v) {
		// Finishes the whole host activity, closing the profile screen.
		profile.activity.finish();
	}
}
