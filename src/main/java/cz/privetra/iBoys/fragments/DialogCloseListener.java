/*
 * Gives a dialog button the job of closing the whole screen: clicking it finishes the activity
 * that owns the given ProfileFragment, whichever button was pressed.
 */
package cz.privetra.iBoys.fragments;

import android.content.DialogInterface;

//=========================================================================================================

class DialogCloseListener implements DialogInterface.OnClickListener {

	final ProfileFragment profile;

	//==============================================================================
	DialogCloseListener(ProfileFragment profile) {
		this.profile = profile;
	}

	//==============================================================================
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Ignores both the dialog and the button index, so every button wired to this listener
		// closes the screen.
		profile.activity.finish();
	}
}
