/*
 * Hosts the fragments-package ActivitiesFragment as a presenter and forwards this fragment's
 * lifecycle to it. onCreateView builds the presenter, inflates the layout, then hands it the root
 * view and list, binds the loading view and calls initView, in that order. onResume rebinds the
 * loading view, onDestroy calls onHide and refresh is passed straight through.
 */
package cz.privetra.iBoys.fragments2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.privetra.iBoys.R;

public class ActivitiesFragment extends BaseFragment {
	private cz.privetra.iBoys.fragments.ActivitiesFragment presenter;
	private Activity activity;
	private View loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		presenter = new cz.privetra.iBoys.fragments.ActivitiesFragment(
				getActivity(), getFragmentManager(), getTag());
		View view = inflater.inflate(R.layout.fragment_activities, container,
				false);
		activity = getActivity();
		if (view != null && activity != null) {
			View listView = view.findViewById(R.id.list_activities);
			// The loading view is found in the activity's layout, not in this fragment's view.
			loadingView = activity.findViewById(R.id.loading);
			presenter.attachViews(view, listView);
			presenter.bindView(loadingView);
			presenter.initView();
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
		// Needs onCreateView to have run first, because the presenter is only created there.
		presenter.refresh();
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
