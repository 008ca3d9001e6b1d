/*
 * Shows one chat thread through a ThreadDetailFragment presenter. onCreate attaches the list and
 * input bar views, binds the loading view and starts the thread from the intent extras. Polling is
 * tied to visibility: it starts in onResume and is cancelled in onStop. Activity results and
 * attachment context-menu choices are forwarded to the presenter, and back presses go to
 * clickHeader instead of the default back behaviour.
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
import cz.privetra.iBoys.fragments.ThreadDetailFragment;

/**
 * Activity for viewing (thread) chat messages.
 */
public class ThreadActivity extends Activity {
	private ThreadDetailFragment presenter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1111 reports completion only when the camera returned RESULT_OK and no intent;
		// 2222 passes the returned Uri; 3333 reads the IMAGE_ID extra.
		if (requestCode == 1111 && resultCode == RESULT_OK && data == null) {
			presenter.onImageScanned(true);
		}
		if (requestCode == 2222 && data != null) {
			presenter.onPhotoTaken(data.getData());
		}
		// Request 3333 returns an IMAGE_ID extra, which becomes the attachment id; a missing extra
		// passes null.
		if (requestCode == 3333 && data != null) {
			presenter.setAttachmentId(data.getStringExtra("IMAGE_ID"));
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so whether the screen closes depends on clickHeader.
		presenter.clickHeader();
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// The web item calls pickPhoto, the gallery item calls pickFile, and cancel clears the
		// current attachment; other ids go to the superclass.
		switch (menuItem.getItemId()) {
			case R.id.action_image_camera:
				presenter.takePhoto();
				return true;
			case R.id.action_image_web:
				presenter.pickPhoto();
				return true;
			case R.id.action_image_gallery:
				presenter.pickFile();
				return true;
			case R.id.action_image_cancel:
				presenter.clearAttachment();
				return true;
		}

		return super.onContextItemSelected(menuItem);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thread);

		View mainView = findViewById(R.id.view_thread);
		View listView = findViewById(R.id.list_thread);
		View inputBarView = findViewById(R.id.inputbar);
		View inputTextView = findViewById(R.id.inputbar_text);
		View inputSubmitView = findViewById(R.id.inputbar_submit);
		View inputAttachmentView = findViewById(R.id.inputbar_attachment);
		View loadingView = findViewById(R.id.loading);

		presenter = new ThreadDetailFragment(this, getFragmentManager());
		presenter.attachViews(mainView, listView, inputBarView, inputTextView, inputSubmitView, inputAttachmentView);
		presenter.bindView(loadingView);
		presenter.initThread(getIntent().getExtras());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			getMenuInflater().inflate(R.menu.thread_menu, menu);
		} else {
			getMenuInflater().inflate(R.menu.thread_menu_no_camera, menu);
		}
	}

	@Override
	protected void onDestroy() {
		presenter.onHide();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Started on every resume and cancelled only in onStop, so polling continues while the
		// activity is paused but still visible.
		presenter.startPolling();
	}

	@Override
	protected void onStop() {
		super.onStop();
		presenter.cancelPoll();
	}
}
