/*
 * Posted by NearbyUsersTab.setHeaderHidden(false); calls setHeaderHidden(true) on the handler's
 * next pass so the count header slides up.
 */
package cz.privetra.iBoys.fragments;

class HideHeaderRunnable implements Runnable
{
    final NearbyUsersTab tab;

    HideHeaderRunnable(NearbyUsersTab tab)
    {
        this.tab = tab;
    }

    @Override
    public void run()
    {
        tab.setHeaderHidden(true);
    }
}
