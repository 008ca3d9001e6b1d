/*
 * Starts a login attempt on the owning LoginFragment when the submit view is clicked.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

class LoginClickListener implements View.OnClickListener {

	final LoginFragment loginScreen;

	LoginClickListener(LoginFragment loginScreen) {
		this.loginScreen = loginScreen;
	}

	@Override
	public void onClick(View v) {
		loginScreen.attemptLogin();
	}
}
