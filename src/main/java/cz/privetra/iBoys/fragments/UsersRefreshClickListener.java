/*
 * Refresh button for nearby users, ignored while locating. Otherwise it restarts the expiry timer
 * and location updates, resets paging and hands the last known fix to handleLocation, which starts
 * a new address lookup.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

class UsersRefreshClickListener implements View.OnClickListener
{
    final NearbyUsersTab tab;

    UsersRefreshClickListener(NearbyUsersTab tab)
    {
        this.tab = tab;
    }

    @Override
    public void onClick(View view)
    {
        if (!tab.locating)
        {
            tab.restartTimer();
            tab.locationProvider.stopAllUpdates();
            tab.locationProvider.startUpdates("network", 0L, 0L);
            tab.locationProvider.requestSingleUpdate("gps");
            // Runs before handleLocation, so any reload that follows starts at offset 0.
            tab.resetScroll();
            tab.handleLocation(tab.locationProvider.getBestLastKnownLocation());
        }
    }
}
