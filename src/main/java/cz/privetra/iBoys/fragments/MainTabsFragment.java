/*
 * Builds the five-tab main screen, creating each tab's content fragment on its first visit and
 * refreshing it on later visits. Tab i is described by entry i of six parallel static arrays, so
 * they must keep equal length and the same order. setupTabs creates the tab views, then selects
 * every tab once through refreshTabIcons, which swaps icons, records the current tag in
 * currentTabId and calls showTabFragment; after that TabChangeListener makes the same call on each
 * tab change. The last constructed instance is held statically for selectMoreTab.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.fragments2.ActivitiesFragment;
import cz.privetra.iBoys.fragments2.BaseFragment;
import cz.privetra.iBoys.fragments2.FavouritesFragment;
import cz.privetra.iBoys.fragments2.SettingsFragment;
import cz.privetra.iBoys.fragments2.ThreadsFragment;
import cz.privetra.iBoys.fragments2.UsersFragment;
import cz.privetra.iBoys.binders.TabScreen;
import cz.privetra.iBoys.location.Fonts;

public class MainTabsFragment extends BaseTab {
    /**
     * These classes are instantiated by reflection, so each needs a public no-argument
     * constructor.
     */
    private final static Class[] tabFragmentClasses;
    private final static String[] tabTags;
    private final static int[] inactiveTabIcons;
    private final static int[] activeTabIcons;
    private final static int[] tabTitles;
    private final static int[] tabContentIds;
    public static String currentTabId = "";

    static {
        tabFragmentClasses = new Class[]{UsersFragment.class, FavouritesFragment.class,
                ThreadsFragment.class, ActivitiesFragment.class,
                SettingsFragment.class};
        // Each tag names both the tab spec and the fragment added to that tab's container, which
        // is how showTabFragment finds an existing fragment.
        tabTags = new String[]{"tab_users", "tab_favourites",
                "tab_threads", "tab_activities", "tab_more"};
        inactiveTabIcons = new int[]{R.string.ion_ios7_people_outline,
                R.string.ion_ios7_star_outline,
                R.string.ion_ios7_chatbubble_outline,
                R.string.ion_ios7_eye_outline, R.string.ion_ios7_gear_outline};
        activeTabIcons = new int[]{R.string.ion_ios7_people,
                R.string.ion_ios7_star, R.string.ion_ios7_chatbubble,
                R.string.ion_ios7_eye, R.string.ion_ios7_gear};
        tabTitles = new int[]{R.string.tab_users, R.string.tab_favourites,
                R.string.tab_threads, R.string.tab_activities, R.string.tab_more};
        tabContentIds = new int[]{R.id.tab_users, R.id.tab_favourites,
                R.id.tab_threads, R.id.tab_activities, R.id.tab_more};
    }

    /**
     * Set by the constructor; selectMoreTab needs a constructed instance before it is called.
     */
    private static MainTabsFragment instance;
    private LayoutInflater inflater;

    public MainTabsFragment(Activity activity, FragmentManager fragmentManager) {
        super(activity, fragmentManager, null);
        dataProvider = null;
        dataSource = new TabScreen(activity);
        instance = this;
    }

    private TabHost.TabSpec createTabSpec(TabHost tabHost, int tabIndex) {
        ViewGroup tabRoot = (ViewGroup) activity.findViewById(android.R.id.tabs);
        View rootView = inflater.inflate(R.layout.view_tab, tabRoot, false);
        if (rootView != null) {
            TextView tabIcon = (TextView) rootView.findViewById(R.id.tab_icon);
            TextView tabTitle = (TextView) rootView.findViewById(R.id.tab_title);
            tabIcon.setTypeface(Fonts.getIconTypeface(activity));
            tabIcon.setText(inactiveTabIcons[tabIndex]);
            tabTitle.setText(tabTitles[tabIndex]);
        }
        return tabHost.newTabSpec(tabTags[tabIndex]).setIndicator(rootView)
                .setContent(tabContentIds[tabIndex]);
    }

    /**
     * Selects the last index, 4 with five classes, which is the settings tab tagged tab_more.
     */
    public static void selectMoreTab() {
        ((TabScreen) instance.dataSource).getTabHost().setCurrentTab(tabFragmentClasses.length - 1);
    }

    final void refreshTabIcons() {
        TabHost tabHost = ((TabScreen) dataSource).getTabHost();
        TabWidget tabWidget = tabHost.getTabWidget();
        int tabCount = tabWidget.getTabCount();
        int currentTab = tabHost.getCurrentTab();
        // setupTabs added the tabs in array order, so the current index also indexes tabTags and
        // both icon arrays.
        currentTabId = "" + tabTags[currentTab];
        for (int i = 0; i < tabCount; i++) {
            View child = tabWidget.getChildAt(i);
            if (child != null) {
                TextView tabIcon = (TextView) child.findViewById(R.id.tab_icon);
                if (i == currentTab) {
                    tabIcon.setText(activeTabIcons[i]);
                } else {
                    tabIcon.setText(inactiveTabIcons[i]);
                }
            }
        }
        showTabFragment(currentTab);
    }

    private void showTabFragment(int tabIndex) {
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tabTags[tabIndex]);
        // No fragment carries this tag yet, so one is created and added to the tab's container
        // under the tag; later visits only refresh it.
        if (fragment == null) {
            try {
                fragment = (BaseFragment) tabFragmentClasses[tabIndex].newInstance();
            } catch (Exception e) {
                // If instantiation fails, the tab is left empty and no error is shown.
                return;
            }
            fragmentManager.beginTransaction().add(tabContentIds[tabIndex], fragment, tabTags[tabIndex]).commit();
        } else {
            fragment.refresh();
        }
    }

    public void setupTabs(LayoutInflater inflater) {
        showLoading(0);
        this.inflater = inflater;
        TabHost tabHost = ((TabScreen) dataSource).getTabHost();
        // setup() must be called before addTab when the TabHost is not hosted by a TabActivity.
        tabHost.setup();
        int totalTabs = tabFragmentClasses.length;
        for (int i = 0; i < totalTabs; i++) {
            TabHost.TabSpec tabSpec = createTabSpec(tabHost, i);
            tabHost.addTab(tabSpec);
        }
        // Visit every tab from last to first so each tab's fragment is created, ending on the first tab
        for (int i = totalTabs; i > 0; i--) {
            // With five tabs the indices run 4, 3, 2, 1, 0, so tab 0 is the one left selected.
            tabHost.setCurrentTab(i - 1);
            refreshTabIcons();
        }
        // Set only after the loop, so the forced selections above trigger no listener call and
        // each refreshes once, through the direct call.
        tabHost.setOnTabChangedListener(new TabChangeListener(this));
    }
}
