/*
 * Closes the thread detail's activity when the dialog's button is pressed, whichever button index
 * arrives.
 */
package cz.privetra.iBoys.fragments;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final ThreadDetailFragment owner;

    FinishDialogListener(ThreadDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.activity.finish();
    }
}
