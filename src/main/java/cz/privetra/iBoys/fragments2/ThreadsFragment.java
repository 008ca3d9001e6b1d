/*
 * Shows the thread list through a ThreadListFragment presenter, which polls only between onResume
 * and onStop. onCreateView creates the presenter, attaches the view and list, binds the activity's
 * loading view and calls setupList. refresh maps to refreshThreads and onDestroy to onHide.
 */
package cz.privetra.iBoys.fragments2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.privetra.iBoys.R;

public class ThreadsFragment extends BaseFragment {
	private cz.privetra.iBoys.fragments.ThreadListFragment presenter;
	private Activity activity;
	private View loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		presenter = new cz.privetra.iBoys.fragments.ThreadListFragment(
				getActivity(), getFragmentManager(), getTag());
		View view = inflater.inflate(R.layout.fragment_threads, container,
				false);
		activity = getActivity();
		if (view != null && activity != null) {
			View listView = view.findViewById(R.id.list_threads);
			loadingView = activity.findViewById(R.id.loading);
			presenter.attachViews(view, listView);
			presenter.bindView(loadingView);
			presenter.setupList();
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
		presenter.refreshThreads();
	}

	@Override
	public void onResume() {
		super.onResume();
		activity = getActivity();
		if (activity != null && presenter != null) {
			loadingView = activity.findViewById(R.id.loading);
			presenter.bindView(loadingView);
			// Polling starts here and is cancelled in onStop, so each resume after a stop
			// schedules it again.
			presenter.schedulePoll(true);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		presenter.cancelPoll();
	}
}
