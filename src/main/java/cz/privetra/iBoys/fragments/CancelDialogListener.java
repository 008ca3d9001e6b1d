/*
 * Closes the dialog whose button was clicked by cancelling it.
 */
package cz.privetra.iBoys.fragments;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
