package cz.privetra.iBoys.fragments;

import android.view.View;

/**
 * Clicking the back title finishes the host activity.
 */
final class FinishClickListener implements View.OnClickListener {
    
    final MapFragment2 fragment;

    FinishClickListener(MapFragment2 fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        fragment.activity.finish();
    }
}
