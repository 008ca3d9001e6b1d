/*
 * Binds a TabHost only; the one view given is the TabHost itself, so rootView is never set here
 * and getRootView returns null.
 */
package cz.privetra.iBoys.binders;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

public class TabScreen extends ViewBinder {
	private TabHost tabHost;

	public TabScreen(Activity activity) {
		super(activity);
	}
	
	public TabHost getTabHost() {
		return tabHost;
	}

	@Override
	public void bind(View... views) {
		// validate
		if (views.length < 1) return;
		// store
		tabHost = (TabHost) views[0];
	}

}
