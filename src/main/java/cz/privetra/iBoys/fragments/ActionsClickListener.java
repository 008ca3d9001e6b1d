/*
 * Click handler that sends a logout request for the MoreTab through its data provider, which must
 * be a MenuRequest.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

import cz.privetra.iBoys.api.MenuRequest;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.Endpoint;

class ActionsClickListener implements View.OnClickListener {

	final MoreTab fragment;

	ActionsClickListener(MoreTab fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The session id goes in the query string, and the fragment's params go alongside it.
		String url = ApiUrls.buildUrl(Endpoint.ACTIONS) + "?sid=" + fragment.session.getSid();
		((MenuRequest) fragment.dataProvider).logout(url, fragment.params);
	}
}
