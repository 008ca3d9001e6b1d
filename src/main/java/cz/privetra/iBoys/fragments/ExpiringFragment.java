/*
 * Adds a five-minute freshness timer to a tab. restartTimer clears the stale flag and schedules an
 * ExpiryRunnable on this fragment's Handler. When the runnable fires it sets stale, which
 * isExpired then reports. Callers restart the timer after loading data and check isExpired to
 * decide whether the content should be refreshed.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Handler;

//=========================================================================================================

abstract class ExpiringFragment extends BaseTab {

	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * builds the fragment.
	 */
	private final Handler handler = new Handler();
	/**
	 * One runnable per fragment, so removeCallbacks in restartTimer can find and cancel the
	 * pending expiry.
	 */
	private final Runnable expiryRunnable = new ExpiryRunnable(this);

	boolean stale;

	//==============================================================================
	ExpiringFragment(Activity pActivity, FragmentManager pFm, String pTab) {
		super(pActivity, pFm, pTab);
	}

	//==============================================================================
	void restartTimer() {
		// Cancels any pending expiry first, so repeated restarts leave a single scheduled run
		// instead of several.
		handler.removeCallbacks(expiryRunnable);
		// 5*60*1000 = 300000 ms, so the flag turns stale five minutes after the last restart.
		handler.postDelayed(expiryRunnable, 5*60*1000L);
		stale = false;
	}

	//==============================================================================
	boolean isExpired() {
		return this.stale;
	}
}
