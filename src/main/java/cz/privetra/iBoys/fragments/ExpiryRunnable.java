/*
 * The delayed task behind ExpiringFragment's timer: when the Handler runs it, it marks its tab as
 * stale.
 */
package cz.privetra.iBoys.fragments;

//=========================================================================================================

class ExpiryRunnable implements Runnable {

	final ExpiringFragment tab;

	//==============================================================================
	ExpiryRunnable(ExpiringFragment pTab) {
		tab = pTab;
	}

	//==============================================================================
	@Override
	public void run() {
		// Only sets the flag; nothing is reloaded here, and the flag stays true until restartTimer
		// clears it.
		tab.stale = true;
	}
}
