/*
 * Keeps a screen's root view, grid, empty-state layout and count text, set together by bind and
 * exposed through getters.
 */
package cz.privetra.iBoys.binders;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridScreen extends ViewBinder {
	private GridView gridView;
	private LinearLayout emptyLayout;
	private TextView countView;

	public GridScreen(Activity activity) {
		super(activity);
	}
	
	public GridView getGridView() {
		return gridView;
	}
	
	/**
	 * Order is root, grid, empty layout, count view; an array shorter than four leaves every field
	 * as it was, and a view of the wrong type fails its cast.
	 */
	@Override
	public void bind(View... views) {
		// validate
		if (views.length < 4) return;
		// store
		super.rootView = views[0];
		gridView = (GridView) views[1];
		emptyLayout = (LinearLayout) views[2];
		countView = (TextView) views[3];
	}
	
	public LinearLayout getEmptyLayout() {
		return emptyLayout;
	}

	public TextView getCountView() {
		return countView;
	}

}
