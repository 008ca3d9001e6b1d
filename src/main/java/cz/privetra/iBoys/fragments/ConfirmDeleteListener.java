/*
 * Positive button of the delete dialog: calls deletePhoto with false, so the request is sent
 * instead of asking again.
 */
package cz.privetra.iBoys.fragments;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final PhotosFragment host;

    ConfirmDeleteListener(final PhotosFragment f) {
        host = f;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        host.deletePhoto(false);
    }
}
