/*
 * Holds a root view, a list, an empty-state view, a search field and two buttons, all filled in by
 * bind and read back through the getters, each of which returns null until a bind call has had
 * enough views.
 */
package cz.privetra.iBoys.binders;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cz.privetra.iBoys.location.Fonts;

public class EditScreen extends ViewBinder {
	private ListView listView;
	private View emptyView;
	private EditText searchInput;
	private Button firstButton;
	private Button secondButton;

	public EditScreen(Activity activity) {
		super(activity);
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * Expects views in the order root, list, empty view, search input, first button, second
	 * button; with fewer than six it returns before touching any field, and it gives both buttons
	 * the Fonts icon typeface.
	 */
	@Override
	public void bind(View... views) {
		// validate
		if (views.length < 6) return;
		// store
		super.rootView = views[0];
		listView = (ListView) views[1];
		emptyView = views[2];
		searchInput = (EditText) views[3];
		firstButton = (Button) views[4];
		secondButton = (Button) views[5];
		// dress
		firstButton.setTypeface(Fonts.getIconTypeface(activity));
		secondButton.setTypeface(Fonts.getIconTypeface(activity));
	}

	public View getEmptyView() {
		return emptyView;
	}

	public EditText getSearchInput() {
		return searchInput;
	}

	public Button getFirstButton() {
		return firstButton;
	}

	public Button getSecondButton() {
		return secondButton;
	}

}
