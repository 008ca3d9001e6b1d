package cz.privetra.iBoys.fragments;

import android.view.ViewGroup;

/**
 * Fits the grid to the mask height and the holder to the mask plus its first child.
 */
class LayoutAdjustRunnable implements Runnable
{
    final NearbyUsersTab tab;

    LayoutAdjustRunnable(NearbyUsersTab paramNearbyUsersTab)
    {
        tab = paramNearbyUsersTab;
    }

    @Override
    public void run()
    {
        int i = -1;
        ViewGroup.LayoutParams localLayoutParams1 = tab.usersGrid.getLayoutParams();
        ViewGroup.LayoutParams localLayoutParams2 = tab.usersHolder.getLayoutParams();
        // -1 is MATCH_PARENT. Heights read below come from the last layout pass, because
        // setLayoutParams only requests a new layout.
        localLayoutParams1.height = i;
        tab.usersGrid.setLayoutParams(localLayoutParams1);
        localLayoutParams2.height = i;
        tab.usersHolder.setLayoutParams(localLayoutParams2);

        int j = tab.usersHolderMask.getHeight();
        int k = tab.usersHolder.getChildAt(0).getHeight();
        // A zero height means not yet laid out, and MATCH_PARENT is kept. Example: mask 800 and
        // first child 120 give grid 800 and holder 920.
        if (j > 0)
        {
            localLayoutParams1.height = j;
            tab.usersGrid.setLayoutParams(localLayoutParams1);
        }

        if (k > 0){
            localLayoutParams2.height = (j + k);
            tab.usersHolder.setLayoutParams(localLayoutParams2);
        }
    }
}
