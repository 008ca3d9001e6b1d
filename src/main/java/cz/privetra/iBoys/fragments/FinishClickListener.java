/*
 * Click handler for the map's back title that finishes the fragment's activity, closing the
 * screen.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    
    final NearbyUsersMap fragment;

    FinishClickListener(NearbyUsersMap fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        fragment.activity.finish();
    }
}
