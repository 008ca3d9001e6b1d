/*
 * Shows a profile through a ProfileFragment presenter. onCreate passes in the root, scroll and
 * detail views and the layout inflater, binds the loading view, and calls loadProfile last, after
 * all of these are in place; onDestroy hides the presenter.
 */
package cz.privetra.iBoys.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.fragments.ProfileFragment;

/**
 * Activity for viewing profile
 */
public class ProfileActivity extends Activity {
	private ProfileFragment presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		View mainView = findViewById(R.id.view_profile);
		View scrollView = findViewById(R.id.profile_details_scroll);
		View detailView = findViewById(R.id.profile_details);
		View loadingView = findViewById(R.id.loading);

		presenter = new ProfileFragment(this, getFragmentManager());
		presenter.attachViews(mainView, scrollView, detailView);
		presenter.setInflater(getLayoutInflater());
		presenter.bindView(loadingView);
		presenter.loadProfile();
	}

	@Override
	protected void onDestroy() {
		presenter.onHide();
		super.onDestroy();
	}
}
