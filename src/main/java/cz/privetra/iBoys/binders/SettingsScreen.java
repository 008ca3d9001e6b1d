/*
 * Binds a settings screen of an image, title and subtitle, an action button, a container, two
 * switches and a reset button, and gives the icon typeface to the action button, both switches and
 * an arrow found inside the container.
 */
package cz.privetra.iBoys.binders;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.location.Fonts;

public class SettingsScreen extends ViewBinder {
	private TextView titleView;
	private TextView subtitleView;
	private View container;
	private Switch firstSwitch;
	private Switch secondSwitch;
	private Button resetButton;
	private Button actionButton;
	private ImageView imageView;

	public SettingsScreen(Activity activity) {
		super(activity);
	}

	public ImageView getImageView() {
		return imageView;
	}
	
	/**
	 * The expected order differs from the field order: root, image, title, subtitle, action
	 * button, container, first switch, second switch, reset button; fewer than nine views returns
	 * before any field is set.
	 */
	@Override
	public void bind(View... views) {
		// validate
		if (views.length < 9) return;
		// store
		super.rootView = views[0];
		imageView = (ImageView) views[1];
		titleView = (TextView) views[2];
		subtitleView = (TextView) views[3];
		actionButton = (Button) views[4];
		container = views[5];
		firstSwitch = (Switch) views[6];
		secondSwitch = (Switch) views[7];
		resetButton = (Button) views[8];
		// dress
		TextView arrowView = (TextView) container.findViewById(
				R.id.settings_photos_arrow);
		// The container passed at index five must hold a view with id settings_photos_arrow, since
		// the result is used without a null check.
		arrowView.setTypeface(Fonts.getIconTypeface(activity));
		firstSwitch.setSwitchTypeface(Fonts.getIconTypeface(activity));
		secondSwitch.setSwitchTypeface(Fonts.getIconTypeface(activity));
		actionButton.setTypeface(Fonts.getIconTypeface(activity));
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getSubtitleView() {
		return subtitleView;
	}

	public View getContainer() {
		return container;
	}

	public Switch getFirstSwitch() {
		return firstSwitch;
	}

	public Switch getSecondSwitch() {
		return secondSwitch;
	}

	public Button getResetButton() {
		return resetButton;
	}

	public Button getActionButton() {
		return actionButton;
	}
	
}
