/*
 * Decides what follows the status check. A success, or any error other than HTTP 401, fades the
 * splash view to full opacity, and the end of that animation moves on to the main screen. A 401
 * shows an unexpected-error dialog instead, with the server's reason or else the response message.
 */
package cz.privetra.iBoys.Activities;

import android.app.Activity;

import cz.valnelor.http.ActionResponse;
import cz.valnelor.http.HttpCallback;
import cz.privetra.iBoys.R;
import cz.privetra.iBoys.fragments.LoginActionBar;
import cz.valnelor.util.JsonHelper;

class SplashStatusCallback extends HttpCallback {
	final SplashActivity owner;
	/**
	 * Must be set through withActivity before a 401 arrives, because the error dialog is shown on
	 * it.
	 */
	Activity activity;

	SplashStatusCallback(SplashActivity owner) {
		this.owner = owner;
	}

	public HttpCallback withActivity(Activity activity) {
		this.activity = activity;
		return this;
	}

	@Override
	public void onSuccess(ActionResponse r) {
		owner.findViewById(R.id.splash)
			.animate()
			.alpha(1.0f)
			.setListener(new SplashAnimatorListener(this));
	}

	@Override
	public void onError(ActionResponse r) {
		String serverAppStatus;
		if (r.getStatusCode() == 401) {
			serverAppStatus = JsonHelper.getString(r.getJson(), "reason");
			serverAppStatus = serverAppStatus != null ? serverAppStatus : r.getMessage();
			LoginActionBar.showUnexpectedError(activity, true, r.getStatusCode() + ", " + serverAppStatus);
			return;
		}
		onSuccess(r);
	}
}
