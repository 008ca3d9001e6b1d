/*
 * Builds the settings screen from eight child views of the inflated layout plus the activity's
 * loading view. These go to the presenter's attachViews, then the loading view is bound and
 * setUpViews runs. onResume rebinds the loading view and onDestroy calls onHide. refresh asks the
 * presenter to refreshIfLoggedIn rather than to refresh outright.
 */
package cz.privetra.iBoys.fragments2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.fragments.MoreTab;

/**
 * Wraps MoreTab for the settings screen; its layout is fragment_more.
 */
public class SettingsFragment extends BaseFragment {
	private MoreTab presenter;
	private Activity activity;
	private View loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		presenter = new MoreTab(getActivity(), getFragmentManager(),
				getTag());
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		activity = getActivity();
		// If the view or activity is missing, the presenter exists but has no views, yet refresh
		// and onResume still reach it.
		if (view != null && activity != null) {
			View avatarView = view.findViewById(R.id.settings_avatar);
			View usernameView = view.findViewById(R.id.settings_username);
			View statusView = view.findViewById(R.id.settings_status);
			View statusEditView = view.findViewById(R.id.settings_status_edit);
			View photosView = view.findViewById(R.id.settings_photos);
			View showLocationView = view
					.findViewById(R.id.settings_show_location);
			View updateLocationView = view
					.findViewById(R.id.settings_update_location);
			View exitView = view.findViewById(R.id.login_exit);
			loadingView = activity.findViewById(R.id.loading);
			// The order of the eight views must match SettingsScreen.bind.
			presenter.attachViews(view, avatarView, usernameView, statusView,
					statusEditView, photosView, showLocationView,
					updateLocationView, exitView);
			presenter.bindView(loadingView);
			presenter.setUpViews();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		// Destroyed before its view was made, it has no presenter to release.
		if (presenter != null) {
			presenter.onHide();
		}
		super.onDestroy();
	}

	@Override
	public void refresh() {
		// Unlike the other tabs this calls refreshIfLoggedIn. Like them, it needs onCreateView to
		// have created the presenter first.
		presenter.refreshIfLoggedIn();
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
