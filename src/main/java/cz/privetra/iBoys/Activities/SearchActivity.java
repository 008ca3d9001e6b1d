/*
 * Shows search results through a SearchFragment presenter. onCreate attaches the root and list
 * views, binds the loading view and then calls init, and onDestroy hides the presenter.
 */
package cz.privetra.iBoys.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.fragments.SearchFragment;

/**
 * Activity for viewing search profile
 */
public class SearchActivity extends Activity {
	private SearchFragment presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		View mainView = findViewById(R.id.view_search);
		View listView = findViewById(R.id.list_search);
		View loadingView = findViewById(R.id.loading);

		presenter = new SearchFragment(this, getFragmentManager());
		presenter.attachViews(mainView, listView);
		presenter.bindView(loadingView);
		// init runs after attachViews and bindView, so the presenter already holds its views when
		// it starts.
		presenter.init();
	}

	@Override
	protected void onDestroy() {
		presenter.onHide();
		super.onDestroy();
	}
}
