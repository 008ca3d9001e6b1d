package cz.privetra.iBoys.fragments;

import android.view.View;

/**
 * A click opens the fragment's status dialog.
 */
class RefreshClickListener implements View.OnClickListener {

	final ProfileFragment2 fragment;

	RefreshClickListener(ProfileFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showStatusDialog();
	}
}
