/*
 * Fires after each interval of continuous updates. When maxAttempts is positive, it counts an
 * attempt and reports the best last known fix.
 */
package cz.privetra.iBoys.location;

class RepeatTask implements Runnable {
	final LocationTracker tracker;

	RepeatTask(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		if (tracker.maxAttempts > 0) {
			tracker.advanceAttempts();
			if (tracker.listener != null) {
				tracker.listener.onLocationFound(tracker.provider,
						tracker.getBestLastKnownLocation());
			}
		}
	}
}
