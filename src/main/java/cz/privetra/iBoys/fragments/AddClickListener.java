/*
 * Opens the context menu for the tapped view, which setupViews registers on the add button.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

class AddClickListener implements View.OnClickListener {

    final PhotosFragment host;

    AddClickListener(final PhotosFragment f) {
        host = f;
    }

    @Override
    public void onClick(final View view) {
        host.activity.openContextMenu(view);
    }

}
