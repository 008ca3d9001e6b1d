package cz.privetra.iBoys.fragments;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener
{
    final NearbyUsersTab tab;

    RetryDialogListener(NearbyUsersTab paramNearbyUsersTab)
    {
        tab = paramNearbyUsersTab;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // Clearing locating lets refresh and later refresh clicks run.
        tab.locating = false;
        tab.refresh();
    }
}
