/*
 * Sends only on the keyboard's send action; the event counts as handled only when sendReply
 * reports success, so other actions and refused replies keep their default handling.
 */
package cz.privetra.iBoys.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendEditorActionListener implements TextView.OnEditorActionListener {
    final ThreadDetailFragment owner;

    SendEditorActionListener(ThreadDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        return actionId == EditorInfo.IME_ACTION_SEND && owner.sendReply();
    }
}
