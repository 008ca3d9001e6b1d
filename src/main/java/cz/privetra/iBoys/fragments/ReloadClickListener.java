/*
 * Restarts the photo load on the host when the refresh button is tapped.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final PhotosFragment host;

    ReloadClickListener(final PhotosFragment f) {
        host = f;
    }

    @Override
    public void onClick(final View view) {
        host.reloadPhotos();
    }

}
