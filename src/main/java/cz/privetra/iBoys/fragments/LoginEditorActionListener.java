/*
 * Lets the keyboard's Send action on the password field start a login attempt.
 */
package cz.privetra.iBoys.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

	final LoginFragment loginScreen;

	LoginEditorActionListener(LoginFragment loginScreen) {
		this.loginScreen = loginScreen;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_SEND is handled; the result of attemptLogin says whether the action was
		// consumed, and other actions return false for default handling.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			return loginScreen.attemptLogin();
		}
		return false;
	}
}
