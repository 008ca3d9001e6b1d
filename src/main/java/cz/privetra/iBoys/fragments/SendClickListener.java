/*
 * Sends the typed reply, or first uploads the pending attachment, when the send button is tapped.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final ThreadDetailFragment owner;

    SendClickListener(ThreadDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.sendReply();
    }
}
