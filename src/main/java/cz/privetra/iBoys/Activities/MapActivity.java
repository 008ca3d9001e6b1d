/*
 * Wires the map screen's views and the Google Maps MapFragment into a NearbyUsersMap presenter.
 * The presenter gets the map before bindView and setUpViews run, and onDestroy hides it.
 */
package cz.privetra.iBoys.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.fragments.NearbyUsersMap;

/**
 * Activity showing the map screen.
 */
public class MapActivity extends Activity {
	private NearbyUsersMap presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		View mainView = findViewById(R.id.view_map);
		View infoView = findViewById(R.id.map_info);
		View loadingView = findViewById(R.id.loading);
		// The layout must contain the map_canvas fragment; otherwise mapFragment is null and the
		// getMap call below throws.
		com.google.android.gms.maps.MapFragment mapFragment = (com.google.android.gms.maps.MapFragment) getFragmentManager().findFragmentById(R.id.map_canvas);

		presenter = new NearbyUsersMap(this, getFragmentManager());
		presenter.attachViews(mainView, infoView);
		presenter.onMapReady(mapFragment.getMap());
		presenter.bindView(loadingView);
		presenter.setUpViews();
	}

	@Override
	protected void onDestroy() {
		presenter.onHide();
		super.onDestroy();
	}
}
