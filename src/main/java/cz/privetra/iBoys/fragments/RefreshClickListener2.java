package cz.privetra.iBoys.fragments;

import android.view.View;

/**
 * Manual refresh always reloads with the spinner, regardless of expiry.
 */
class RefreshClickListener2 implements View.OnClickListener {
    final ThreadListFragment owner;

    RefreshClickListener2(ThreadListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.loadThreads(false);
    }
}
