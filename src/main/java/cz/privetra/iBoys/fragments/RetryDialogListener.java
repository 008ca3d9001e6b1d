/*
 * Button handler for the GPS-disabled dialog: it clears locating, then reloads the lists with the
 * current parameters through refresh.
 */
package cz.privetra.iBoys.fragments;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener
{
    final NearbyUsersTab tab;

    RetryDialogListener(NearbyUsersTab tab)
    {
        this.tab = tab;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        tab.locating = false;
        tab.refresh();
    }
}
