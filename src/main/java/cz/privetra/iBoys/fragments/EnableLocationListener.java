/*
 * Handles the Enable button of the location-disabled dialog. If a More tab instance exists, it
 * ticks the first switch of that tab's settings screen, then 250 ms later SwitchClickRunnable
 * clicks a button in the nearby users tab. If no instance exists, it only switches to the More
 * tab.
 */
package cz.privetra.iBoys.fragments;

import android.content.DialogInterface;
import android.os.Handler;

import cz.privetra.iBoys.binders.SettingsScreen;

class EnableLocationListener implements DialogInterface.OnClickListener
{
    final NearbyUsersTab tab;

    EnableLocationListener(NearbyUsersTab tab)
    {
        this.tab = tab;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        BaseTab profileTab = MoreTab.getInstance();
        if (profileTab == null)
        {
            MainTabsFragment.selectMoreTab();
            return;
        }
        ((SettingsScreen)profileTab.dataSource).getFirstSwitch().setChecked(true);
        new Handler().postDelayed(new SwitchClickRunnable(this), 250L);
    }
}
