package cz.privetra.iBoys.fragments;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener
{
    final NearbyUsersTab tab;

    ListScrollListener(NearbyUsersTab paramNearbyUsersTab)
    {
        tab = paramNearbyUsersTab;
    }

    @Override
    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
    {
        // Marks the list as scrolled to the top only when the first item is visible.
        tab.holderTouchListener.pendingHide = (paramInt1 == 0);
        tab.maybeLoadMore(paramAbsListView, paramInt1, paramInt2, paramInt3);
    }

    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
    {
    }
}
