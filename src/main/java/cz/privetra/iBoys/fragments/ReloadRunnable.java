/*
 * Drives the detail screen's poll: each run either starts a request or, while one is outstanding,
 * rechecks up to ten times at 2.5 s intervals before showing an error and stopping.
 */
package cz.privetra.iBoys.fragments;

class ReloadRunnable implements Runnable {
    final ThreadDetailFragment owner;

    ReloadRunnable(ThreadDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        if (owner.polling) {
            // If a response never arrives, the error comes about 30 s after the request: a 5 s
            // wait, then ten 2.5 s waits.
            if (owner.pollCount < 10) {
                owner.handler.postDelayed(owner.pollRunnable, 2500);
                owner.pollCount++;
                return;
            }
            LoginActionBar.showUnexpectedError(owner.activity, false, null);
            return;
        }
        owner.pollCount = 0;
        owner.polling = true;
        owner.requestUpdates();
        owner.handler.postDelayed(owner.pollRunnable, 5000);
    }
}
