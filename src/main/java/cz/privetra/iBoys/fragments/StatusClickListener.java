/*
 * Click handler that opens the MoreTab's status dialog.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

class StatusClickListener implements View.OnClickListener {

	final MoreTab fragment;

	StatusClickListener(MoreTab fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showStatusDialog();
	}
}
