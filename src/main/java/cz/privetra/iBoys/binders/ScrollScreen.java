/*
 * Keeps a root view, a scroll view and the linear layout holding its content, set by bind and read
 * through getters.
 */
package cz.privetra.iBoys.binders;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ScrollScreen extends ViewBinder {
	private ScrollView scrollView;
	private LinearLayout contentLayout;

	public ScrollScreen(Activity activity) {
		super(activity);
	}

	public ScrollView getScrollView() {
		return scrollView;
	}

	/**
	 * Order is root, scroll view, content layout; fewer than three views returns early and keeps
	 * the previous fields.
	 */
	@Override
	public void bind(View... views) {
		// validate
		if (views.length < 3) return;
		// store
		super.rootView = views[0];
		scrollView = (ScrollView) views[1];
		contentLayout = (LinearLayout) views[2];
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

}
