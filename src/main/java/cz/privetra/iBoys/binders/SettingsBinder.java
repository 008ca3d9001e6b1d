/*
 * Binds a form of two text inputs, a switch and a submit button under a root view, and gives the
 * switch the Fonts icon typeface.
 */
package cz.privetra.iBoys.binders;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import cz.privetra.iBoys.location.Fonts;

public class SettingsBinder extends ViewBinder {
	private EditText primaryInput;
	private EditText secondaryInput;
	private Switch toggle;
	private Button submitButton;

	public SettingsBinder(Activity activity) {
		super(activity);
	}

	public EditText getPrimaryInput() {
		return primaryInput;
	}

	/**
	 * Views come as root, primary input, secondary input, switch, submit button; with fewer than
	 * five it returns before storing anything or setting the typeface.
	 */
	@Override
	public void bind(View... views) {
		// validate
		if (views.length < 5) return;
		// store
		super.rootView = views[0];
		primaryInput = (EditText) views[1];
		secondaryInput = (EditText) views[2];
		toggle = (Switch) views[3];
		submitButton = (Button) views[4];
		// dress
		toggle.setSwitchTypeface(Fonts.getIconTypeface(activity));
	}

	public EditText getSecondaryInput() {
		return secondaryInput;
	}

	public Switch getToggle() {
		return toggle;
	}

	public Button getSubmitButton() {
		return submitButton;
	}
}
