/*
 * Dialog click handler that finishes the AttachmentActivity through its activity field, whichever
 * button index is clicked.
 */
package cz.privetra.iBoys.Activities;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	final AttachmentActivity activity;

	FinishOnClickListener(AttachmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activity.activity.finish();
	}
}
