/*
 * Hosts the LoginActionBar presenter and ties global state to its own lifetime: Flags.debug stays
 * on while it exists, and on destroy it hides the presenter and removes the PROFILE_DATA and
 * THREAD_DATA cache entries.
 */
package cz.privetra.iBoys.Activities;

import android.app.Activity;
import android.os.Bundle;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.fragments.LoginActionBar;
import cz.privetra.iBoys.location.Flags;
import cz.privetra.iBoys.location.ItemCache;

public class MainActivity extends Activity {
	private LoginActionBar presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		presenter = new LoginActionBar(this, getFragmentManager());
		presenter.init();
		Flags.debug = true;
	}

	@Override
	protected void onDestroy() {
		presenter.onHide();
		ItemCache.remove("PROFILE_DATA");
		ItemCache.remove("THREAD_DATA");
		Flags.debug = false;
		super.onDestroy();
	}
}
