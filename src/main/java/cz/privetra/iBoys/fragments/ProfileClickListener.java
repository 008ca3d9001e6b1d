/*
 * Click handler that opens the profile of the Item given at construction, using the clicked view's
 * context.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

import cz.privetra.iBoys.model.Item;

class ProfileClickListener implements View.OnClickListener {

	final MoreTab fragment;
	final Item item;

	ProfileClickListener(MoreTab fragment, Item item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		LoginActionBar.openProfile(v.getContext(), item);
	}
}
