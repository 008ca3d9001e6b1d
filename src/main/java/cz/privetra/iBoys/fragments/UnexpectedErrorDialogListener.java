/*
 * Handles the click on the unexpected-error dialog: it finishes the activity if requested and
 * allows the next error dialog.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.content.DialogInterface;

final class UnexpectedErrorDialogListener implements DialogInterface.OnClickListener {
	
	final boolean why;
	final Activity activity;
	
	UnexpectedErrorDialogListener(boolean why, Activity activity) {
		this.why = why;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// The flag comes from the finish argument of showUnexpectedError.
		if (why) {
			activity.finish();
		}
		LoginActionBar.errorShown = false;
	}
}
