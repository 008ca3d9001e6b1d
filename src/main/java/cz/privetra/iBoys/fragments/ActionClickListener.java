/*
 * Routes a tap on the fragment's action button: in select mode it returns the shown photo's id,
 * otherwise it starts a delete that asks first.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final PhotosFragment host;

    ActionClickListener(final PhotosFragment f) {
        host = f;
    }

    @Override
    public void onClick(final View view) {
        if (host.selectMode) {
            host.returnSelectedPhoto();
        } else {
            host.deletePhoto(true);
        }
    }

}
