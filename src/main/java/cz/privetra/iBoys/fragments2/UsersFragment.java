/*
 * Shows nearby users through a NearbyUsersTab presenter. Unlike the presenters of the Activities,
 * Favourites, Threads and Settings fragments, this one is built without the fragment tag. The root
 * view, grid, list and grid loading view are attached in that order. Then the activity-wide
 * loading view is bound and setupTab runs, and refresh maps to triggerRefresh.
 */
package cz.privetra.iBoys.fragments2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.privetra.iBoys.R;

public class UsersFragment extends BaseFragment {
	private cz.privetra.iBoys.fragments.NearbyUsersTab presenter;
	private Activity activity;
	private View loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		presenter = new cz.privetra.iBoys.fragments.NearbyUsersTab(getActivity(),
				getFragmentManager());
		View view = inflater.inflate(R.layout.fragment_users, container, false);
		activity = getActivity();
		if (view != null && activity != null) {
			View gridView = view.findViewById(R.id.grid_users);
			View listView = view.findViewById(R.id.list_users);
			// grid_loading is a child of this layout and is separate from the activity's loading
			// view found next.
			View gridLoadingView = view.findViewById(R.id.grid_loading);
			loadingView = activity.findViewById(R.id.loading);
			presenter.attachViews(view, gridView, listView, gridLoadingView);
			presenter.bindView(loadingView);
			presenter.setupTab();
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
		presenter.triggerRefresh();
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
