/*
 * Posted with a 500 ms delay by setHeaderShown(false); calls setHeaderShown(true) to run the
 * slide-down animation.
 */
package cz.privetra.iBoys.fragments;

class ShowHeaderRunnable implements Runnable
{
    final NearbyUsersTab tab;

    ShowHeaderRunnable(NearbyUsersTab tab)
    {
        this.tab = tab;
    }

    @Override
    public void run()
    {
        tab.setHeaderShown(true);
    }
}
