/*
 * Keeps a root view and a text view from bind, root first; an array of fewer than two views is
 * ignored.
 */
package cz.privetra.iBoys.binders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class TextPanel extends ViewBinder {
	private TextView textView;

	public TextPanel(Activity activity) {
		super(activity);
	}
	
	public TextView getTextView() {
		return textView;
	}
	
	@Override
	public void bind(View... views) {
		// validate
		if (views.length < 2) return;
		// store
		super.rootView = views[0];
		textView = (TextView) views[1];
	}
}
