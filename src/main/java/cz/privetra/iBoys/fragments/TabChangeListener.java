/*
 * On every tab change, swaps the tab icons and creates or refreshes the selected tab's fragment.
 */
package cz.privetra.iBoys.fragments;

import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final MainTabsFragment owner;

    TabChangeListener(MainTabsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onTabChanged(String tabId) {
        owner.refreshTabIcons();
    }
}
