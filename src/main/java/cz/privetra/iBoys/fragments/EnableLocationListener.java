package cz.privetra.iBoys.fragments;

import android.content.DialogInterface;
import android.os.Handler;

import cz.privetra.iBoys.binders.SettingsScreen;

/**
 * Turns on the first switch of the settings screen, then clicks the header button, for the
 * location-disabled dialog.
 */
class EnableLocationListener implements DialogInterface.OnClickListener
{
    final NearbyUsersTab tab;

    EnableLocationListener(NearbyUsersTab paramNearbyUsersTab)
    {
        tab = paramNearbyUsersTab;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        BaseTab localProfileFragment2 = ProfileFragment2.getInstance();
        // With no profile instance, the user is sent to the More tab instead.
        if (localProfileFragment2 == null)
        {
            MainTabsFragment.selectMoreTab();
            return;
        }
        ((SettingsScreen)localProfileFragment2.dataSource).getFirstSwitch().setChecked(true);
        // The 250 ms delay lets the switch change settle before the click.
        new Handler().postDelayed(new SwitchClickRunnable(this), 250L);
    }
}
