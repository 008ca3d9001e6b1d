package cz.privetra.iBoys.fragments;

import android.view.View;

class RefreshClickListener3 implements View.OnClickListener
{
    final NearbyUsersTab tab;

    RefreshClickListener3(NearbyUsersTab paramNearbyUsersTab)
    {
        tab = paramNearbyUsersTab;
    }

    @Override
    public void onClick(View paramView)
    {
        // Ignored while a location is still being resolved.
        if (!tab.locating)
        {
            tab.restartTimer();
            tab.locationProvider.stopAllUpdates();
            tab.locationProvider.startUpdates("network", 0L, 0L);
            tab.locationProvider.requestSingleUpdate("gps");
            // Paging restarts at offset 0 for the new position.
            tab.resetScroll();
            tab.handleLocation(tab.locationProvider.getBestLastKnownLocation());
        }
    }
}
