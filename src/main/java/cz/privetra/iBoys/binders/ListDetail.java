/*
 * Keeps a root view and a list from bind plus a footer text view; the footer is never set by bind,
 * so only setFooterView fills it.
 */
package cz.privetra.iBoys.binders;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class ListDetail extends ViewBinder {
	private ListView listView;
	private TextView footerView;

	public ListDetail(Activity activity) {
		super(activity);
	}

	public ListView getListView() {
		return listView;
	}

	public void setFooterView(TextView footerView) {
		this.footerView = footerView;
	}

	/**
	 * Takes the root first and the list second; with fewer than two views it returns without
	 * changing either.
	 */
	@Override
	public void bind(View... views) {
		// validate
		if (views.length < 2) return;
		// store
		super.rootView = views[0];
		listView = (ListView) views[1];
	}

	public TextView getFooterView() {
		return footerView;
	}
	
}
