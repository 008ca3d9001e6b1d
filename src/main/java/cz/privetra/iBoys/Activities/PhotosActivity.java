/*
 * Lets the user manage photos through a PhotosFragment presenter and routes camera and gallery
 * results and context-menu choices to it. onCreate sets selectMode from the RETURN_PHOTO extra,
 * then attaches the views, binds the loading view and sets up the views; onDestroy hides the
 * presenter.
 */
package cz.privetra.iBoys.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.fragments.PhotosFragment;

/**
 * Activity for managing user's photos.
 */
public class PhotosActivity extends Activity {
	private PhotosFragment presenter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1111 counts as finished only when the camera returned RESULT_OK and no result
		// intent comes back.
		if (requestCode == 1111 && resultCode == RESULT_OK && data == null) {
			presenter.onCaptureFinished(true);
		}
		// Request 2222 forwards the Uri of the returned intent without checking resultCode.
		if (requestCode == 2222 && data != null) {
			presenter.onImagePicked(data.getData());
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The inflated menu resource depends on whether the device reports the camera feature.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			getMenuInflater().inflate(R.menu.upload_menu, menu);
		} else {
			getMenuInflater().inflate(R.menu.upload_menu_no_camera, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// Item ids not handled here fall through to the superclass and its default result.
		switch (menuItem.getItemId()) {
			case R.id.action_image_camera:
				presenter.takePhoto();
				return true;
			case R.id.action_image_gallery:
				presenter.pickPhoto();
				return true;
		}
		return super.onContextItemSelected(menuItem);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos);

		View mainView = findViewById(R.id.view_photos);
		View slider = findViewById(R.id.photos_slider);
		View counter = findViewById(R.id.photos_photo_count);
		View buttonView = findViewById(R.id.photos_button);
		View loadingView = findViewById(R.id.loading);
		Bundle bundle = getIntent().getExtras();

		presenter = new PhotosFragment(this, getFragmentManager());
		// A missing extras bundle or a missing RETURN_PHOTO key leaves selectMode false, since
		// getBoolean defaults to false.
		presenter.selectMode = bundle != null && bundle.getBoolean("RETURN_PHOTO");
		presenter.attachViews(mainView, slider, counter, buttonView);
		presenter.bindView(loadingView);
		presenter.setupViews();
	}

	@Override
	protected void onDestroy() {
		presenter.onHide();
		super.onDestroy();
	}
}
