/*
 * Reloads the thread list when the refresh button is tapped, visibly: the spinner turns and the
 * request is not silent.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

class ThreadsRefreshClickListener implements View.OnClickListener {
    final ThreadListFragment owner;

    ThreadsRefreshClickListener(ThreadListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.loadThreads(false);
    }
}
