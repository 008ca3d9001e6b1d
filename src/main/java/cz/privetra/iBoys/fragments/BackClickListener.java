/*
 * Closes the host's activity when the back title in the action bar is tapped.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final PhotosFragment host;

    BackClickListener(final PhotosFragment f) {
        host = f;
    }

    @Override
    public void onClick(final View view) {
        host.activity.finish();
    }

}
