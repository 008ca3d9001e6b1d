/*
 * Sets up the main tab host through a MainTabsFragment presenter and marks the user online on each
 * resume. On a restore with saved state it starts a fresh MainActivity and finishes the current
 * one, yet still builds the presenter and layout on that pass. Here the loading view is bound
 * before attachViews, and setupTabs gets the inflater.
 */
package cz.privetra.iBoys.fragments2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.privetra.iBoys.Activities.MainActivity;
import cz.privetra.iBoys.R;
import cz.privetra.iBoys.fragments.LoginActionBar;
import cz.privetra.iBoys.fragments.MainTabsFragment;
import cz.privetra.iBoys.location.AppPrefs;

public class TabsFragment extends Fragment {
	private MainTabsFragment presenter;
	private Activity activity;
	private View loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		activity = getActivity();
		if (savedInstanceState != null) {
			// Activity was destroyed/recreated
			Intent i = new Intent(activity, MainActivity.class);
			activity.startActivity(i);
			activity.finish();
		}

		this.presenter = new MainTabsFragment(activity, getFragmentManager());
		View view = inflater.inflate(R.layout.fragment_tabs, container, false);
		if (view != null && activity != null) {
			View tabHost = view.findViewById(R.id.tab_host);
			loadingView = activity.findViewById(R.id.loading);
			presenter.bindView(loadingView);
			presenter.attachViews(tabHost);
			presenter.setupTabs(inflater);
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
			// Runs on every resume, including the first one right after creation, so the online
			// status is sent again each time the fragment comes back to the foreground.
			LoginActionBar.sendOnlineStatus(activity, new AppPrefs(activity),
					true);
			presenter.bindView(loadingView);
		}
	}
}
