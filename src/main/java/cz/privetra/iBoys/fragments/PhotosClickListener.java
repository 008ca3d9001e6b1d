/*
 * Click handler that starts PhotosActivity from the MoreTab's activity.
 */
package cz.privetra.iBoys.fragments;

import android.content.Intent;
import android.view.View;

import cz.privetra.iBoys.Activities.PhotosActivity;

class PhotosClickListener implements View.OnClickListener {

	final MoreTab fragment;

	PhotosClickListener(MoreTab fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.activity.startActivity(new Intent(fragment.activity, PhotosActivity.class));
	}
}
