package cz.privetra.iBoys.fragments;

/**
 * Posted by setHeaderHidden(false); runs the animated hide.
 */
class HideHeaderRunnable implements Runnable
{
    final NearbyUsersTab tab;

    HideHeaderRunnable(NearbyUsersTab paramNearbyUsersTab)
    {
        tab = paramNearbyUsersTab;
    }

    @Override
    public void run()
    {
        tab.setHeaderHidden(true);
    }
}
