/*
 * Runs when a single-update request times out: it removes the single listener and reports the best
 * last known fix.
 */
package cz.privetra.iBoys.location;

class StopTask implements Runnable {
	final LocationTracker tracker;

	StopTask(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		tracker.stopSingleUpdates();
		if (tracker.listener != null) {
			tracker.listener.onLocationFound(tracker.provider,
					tracker.getBestLastKnownLocation());
		}
	}
}
