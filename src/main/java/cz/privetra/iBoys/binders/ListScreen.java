/*
 * Stores the root and list views given to bind, root first; an array shorter than two changes
 * nothing, so the getters keep earlier values.
 */
package cz.privetra.iBoys.binders;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

public class ListScreen extends ViewBinder {
	private ListView listView;

	public ListScreen(Activity activity) {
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
