/*
 * Base of the binders, keeping the activity and the root view that each subclass bind assigns; its
 * constructor is package-private.
 */
package cz.privetra.iBoys.binders;

import android.app.Activity;
import android.view.View;

public abstract class ViewBinder {
	final Activity activity;
	protected View rootView;
	
	ViewBinder(Activity activity) {
		this.activity = activity;
	}

	public abstract void bind(View... views);
	
	public final View getRootView() {
		return rootView;
	}
}
