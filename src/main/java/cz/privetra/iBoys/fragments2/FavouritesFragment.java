/*
 * Hosts a FavouritesTab presenter and forwards this fragment's lifecycle to it. onCreateView
 * creates it with the activity, fragment manager and tag, attaches the inflated view and
 * favourites list, binds the loading view and then calls setupTab. onResume rebinds the loading
 * view, onDestroy calls onHide and refresh delegates.
 */
package cz.privetra.iBoys.fragments2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.privetra.iBoys.R;

public class FavouritesFragment extends BaseFragment {
	private cz.privetra.iBoys.fragments.FavouritesTab presenter;
	private Activity activity;
	private View loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		presenter = new cz.privetra.iBoys.fragments.FavouritesTab(getActivity(),
				getFragmentManager(), getTag());
		View view = inflater.inflate(R.layout.fragment_favourites, container,
				false);
		activity = getActivity();
		if (view != null && activity != null) {
			View listView = view.findViewById(R.id.list_favourites);
			// Looked up in the activity, so this tab uses the activity's loading view rather than
			// one of its own.
			loadingView = activity.findViewById(R.id.loading);
			presenter.attachViews(view, listView);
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
