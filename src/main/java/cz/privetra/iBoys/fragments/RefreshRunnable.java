/*
 * Runs a silent thread-list load; ThreadListFragment posts it ten seconds after each loaded
 * response.
 */
package cz.privetra.iBoys.fragments;

class RefreshRunnable implements Runnable {
    final ThreadListFragment owner;

    RefreshRunnable(ThreadListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.loadThreads(true);
    }
}
