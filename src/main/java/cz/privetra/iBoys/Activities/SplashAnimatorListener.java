/*
 * When the splash fade-in ends, starts MainActivity with CLEAR_TOP and CLEAR_TASK so it replaces
 * the task's existing activities, then finishes the splash.
 */
package cz.privetra.iBoys.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cz.privetra.iBoys.R;

class SplashAnimatorListener extends AnimatorListenerAdapter {
	final SplashStatusCallback parent;

	SplashAnimatorListener(SplashStatusCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		Intent i = new Intent(parent.activity, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Custom slide animations through ActivityOptions need API 16 (Jelly Bean); older devices
		// start the activity with the default transition.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Bundle bundle = ActivityOptions.makeCustomAnimation(parent.activity, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
			parent.activity.startActivity(i, bundle);
		} else {
			parent.activity.startActivity(i);
		}
		parent.activity.finish();
	}
}
