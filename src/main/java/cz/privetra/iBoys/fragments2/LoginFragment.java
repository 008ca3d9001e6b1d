/*
 * Builds the login form and drives it through a fragments-package LoginFragment presenter. The
 * root, user, password, remember and submit views go to attachViews in that order. Then the
 * activity's loading view is bound and init runs. As a plain Fragment it has no refresh; onResume
 * rebinds the loading view and onDestroy calls onHide.
 */
package cz.privetra.iBoys.fragments2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.privetra.iBoys.R;

public class LoginFragment extends android.app.Fragment {
	private cz.privetra.iBoys.fragments.LoginFragment presenter;
	private Activity activity;
	private View loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		presenter = new cz.privetra.iBoys.fragments.LoginFragment(getActivity(),
				getFragmentManager());
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		activity = getActivity();
		// When the view or the activity is missing, the presenter is still created but is never
		// attached or initialised.
		if (view != null && activity != null) {
			View userView = view.findViewById(R.id.login_user);
			View passView = view.findViewById(R.id.login_pass);
			View rememberView = view.findViewById(R.id.login_remember);
			View submitView = view.findViewById(R.id.login_submit);
			loadingView = activity.findViewById(R.id.loading);
			presenter.attachViews(view, userView, passView, rememberView,
					submitView);
			presenter.bindView(loadingView);
			presenter.init();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		presenter.onHide();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		activity = getActivity();
		if (activity != null && presenter != null) {
			loadingView = activity.findViewById(R.id.loading);
			presenter.bindView(loadingView);
		}
	}
}
