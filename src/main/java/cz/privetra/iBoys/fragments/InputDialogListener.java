/*
 * Dialog button handler that stores the input field's text as the MoreTab's pendingStatus, then
 * calls sendStatus, which runs after that field has been set.
 */
package cz.privetra.iBoys.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import cz.privetra.iBoys.location.UiUtils;

class InputDialogListener implements DialogInterface.OnClickListener {

	final MoreTab fragment;
	final EditText inputField;

	InputDialogListener(MoreTab fragment, EditText inputField) {
		this.fragment = fragment;
		this.inputField = inputField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.pendingStatus = UiUtils.getText(inputField);
		fragment.sendStatus();
	}
}
