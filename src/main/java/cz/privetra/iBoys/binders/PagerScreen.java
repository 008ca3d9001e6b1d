/*
 * Keeps a pager screen's root, view pager, header and next button, all assigned in one bind call.
 */
package cz.privetra.iBoys.binders;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

public class PagerScreen extends ViewBinder {
	private ViewPager pager;
	private View header;
	private Button nextButton;

	public PagerScreen(Activity activity) {
		super(activity);
	}

	public ViewPager getPager() {
		return pager;
	}
	
	/**
	 * Needs root, pager, header, next button in that order; with fewer than four views nothing is
	 * stored.
	 */
	@Override
	public void bind(View... views) {
		// validate
		if (views.length < 4) return;
		// store
		super.rootView = views[0];
		pager = (ViewPager) views[1];
		header = views[2];
		nextButton = (Button) views[3];
	}

	public View getHeader() {
		return header;
	}

	public Button getNextButton() {
		return nextButton;
	}

}
