/*
 * Handles the click on the forced-logout dialog. It clears the shared error flag and the cached
 * thread and profile objects. It then returns to MainActivity and finishes the current activity.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cz.privetra.iBoys.Activities.MainActivity;
import cz.privetra.iBoys.R;
import cz.privetra.iBoys.location.ItemCache;

final class LogoutDialogListener implements DialogInterface.OnClickListener {
	
	final Activity activity;
	
	LogoutDialogListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		LoginActionBar.errorShown = false;
		ItemCache.remove("THREAD_DATA");
		ItemCache.remove("PROFILE_DATA");
		// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the task.
		final Intent intent = new Intent(activity, MainActivity.class);
		// ActivityOptions.makeCustomAnimation needs API 16; older devices start the activity
		// without the slide animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Bundle options = ActivityOptions.makeCustomAnimation(activity, R.anim.slide_in_right, R.anim.slide_out_right).toBundle();
			activity.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), options);
		} else {
			activity.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		activity.finish();
	}
}
