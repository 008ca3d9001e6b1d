/*
 * Opens the given button's context menu on a plain tap; the button must already be registered for
 * a context menu, as ThreadDetailFragment.initThread does.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;
import android.widget.Button;

class ContextMenuClickListener implements View.OnClickListener {
    final ThreadDetailFragment owner;
    final Button button;

    ContextMenuClickListener(ThreadDetailFragment fragment, Button button) {
        owner = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        owner.activity.openContextMenu(button);
    }
}
