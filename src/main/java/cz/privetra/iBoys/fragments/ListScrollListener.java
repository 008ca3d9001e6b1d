/*
 * Grid scroll handler for NearbyUsersTab. It marks the holder touch listener's pendingHide while
 * the first item is visible and passes every scroll event to maybeLoadMore for paging.
 */
package cz.privetra.iBoys.fragments;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener
{
    final NearbyUsersTab tab;

    ListScrollListener(NearbyUsersTab tab)
    {
        this.tab = tab;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        tab.holderTouchListener.pendingHide = (firstVisibleItem == 0);
        tab.maybeLoadMore(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }
}
