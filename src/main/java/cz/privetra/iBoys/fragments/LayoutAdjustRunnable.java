/*
 * Resizes the nearby users grid and its holder table, posted from NearbyUsersTab.onDataLoaded
 * after VIP data arrives. Both are first reset to MATCH_PARENT. The grid then gets the mask's
 * height, and the holder gets the mask height plus the first child's height, each only when that
 * measured height is positive.
 */
package cz.privetra.iBoys.fragments;

import android.view.ViewGroup;

class LayoutAdjustRunnable implements Runnable
{
    final NearbyUsersTab tab;

    LayoutAdjustRunnable(NearbyUsersTab tab)
    {
        this.tab = tab;
    }

    @Override
    public void run()
    {
        ViewGroup.LayoutParams gridParams = tab.usersGrid.getLayoutParams();
        ViewGroup.LayoutParams holderParams = tab.usersHolder.getLayoutParams();
        // Heights read below come from the last layout pass, because setLayoutParams only
        // requests a new layout.
        gridParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        tab.usersGrid.setLayoutParams(gridParams);
        holderParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        tab.usersHolder.setLayoutParams(holderParams);

        int maskHeight = tab.usersHolderMask.getHeight();
        // Expects usersHolder to have at least one child. Example: a 900 px mask and a 200 px
        // first child give the grid height 900 and the holder height 1100.
        int childHeight = tab.usersHolder.getChildAt(0).getHeight();
        if (maskHeight > 0)
        {
            gridParams.height = maskHeight;
            tab.usersGrid.setLayoutParams(gridParams);
        }

        if (childHeight > 0){
            holderParams.height = (maskHeight + childHeight);
            tab.usersHolder.setLayoutParams(holderParams);
        }
    }
}
