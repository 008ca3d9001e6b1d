/*
 * Binds a root view and a list view passed in that order; bind ignores arrays with fewer than two
 * entries and keeps the old fields.
 */
package cz.privetra.iBoys.binders;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

public class ListPanel extends ViewBinder {
	private ListView listView;

	public ListPanel(Activity activity) {
		super(activity);
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public void bind(View... views) {
		// validate
		if (views.length < 2) return;
		// store
		super.rootView = views[0];
		listView = (ListView) views[1];
	}
}
