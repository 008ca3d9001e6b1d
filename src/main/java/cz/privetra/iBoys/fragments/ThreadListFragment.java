/*
 * Shows the thread list, keeps the threads-tab badge at the unread count and reloads silently
 * every 10 s. setupList must run first: it sets the sid parameter and creates pollRunnable. Each
 * response goes through onDataLoaded, which cancels any queued poll and posts the next one, so at
 * most one poll is pending; loads started by the user or by refreshThreads show the spinner, polls
 * do not.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Handler;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.adapters.DiscussionListAdapter;
import cz.privetra.iBoys.api.ThreadsRequest;
import cz.privetra.iBoys.binders.ListDetail;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.Endpoint;
import cz.privetra.iBoys.location.FilterCondition;
import cz.privetra.iBoys.location.FilterOperator;
import cz.privetra.iBoys.location.JsonUtils;
import cz.valnelor.util.JsonHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ThreadListFragment extends ExpiringFragment {
    private final Handler pollHandler = new Handler();
    /**
     * Filters on neprectenych with MORE_THAN and 0; the number of matching threads becomes the
     * badge count.
     */
    private final FilterCondition unreadFilter = new FilterCondition("neprectenych", 0, FilterOperator.MORE_THAN);
    private DiscussionListAdapter threadAdapter = null;
    private Runnable pollRunnable;

    public ThreadListFragment(Activity activity, FragmentManager fragmentManager, String tag) {
        super(activity, fragmentManager, tag);
        dataProvider = new ThreadsRequest(this, activity);
        dataSource = new ListDetail(activity);
    }

    private void updateUnreadBadge(int unreadCount) {
        TextView badge = ((ListDetail) dataSource).getFooterView();
        // The badge view is looked up once and cached as the list's footer view; if the tabs are
        // not built yet the lookup returns null and is tried again on the next update.
        if (badge == null) {
            badge = findTabCountView();
            ((ListDetail) dataSource).setFooterView(badge);
        }
        if (badge != null) {
            // A count of 3 shows "3", while 0 hides the badge.
            badge.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            badge.setText("" + unreadCount);
        }
    }

    private TextView findTabCountView() {
        Fragment tabFragment = fragmentManager.findFragmentByTag("fragment_tabs");
        TextView tabCountView = null;
        if (tabFragment != null) {
            Activity activity = tabFragment.getActivity();
            if (activity != null) {
                TabWidget tabWidget = (TabWidget) activity.findViewById(android.R.id.tabs);
                if (tabWidget != null) {
                    // Takes the middle child: with five tabs, 5 / 2 = 2, the threads tab in
                    // MainTabsFragment's order.
                    View threadTabView = tabWidget.getChildTabViewAt(tabWidget.getTabCount() / 2);
                    if (threadTabView != null) {
                        tabCountView = (TextView) threadTabView.findViewById(R.id.tab_count);
                    }
                }
            }
        }
        return tabCountView;
    }

    public void setupList() {
        restartTimer();
        View rootView = dataSource.getRootView();
        LoginActionBar.setTitle(rootView, R.string.tab_threads);
        LoginActionBar.showRefreshButton(rootView).setOnClickListener(new ThreadsRefreshClickListener(this));
        ((ListDetail) dataSource).getListView().setOnItemClickListener(new ThreadItemClickListener(this));
        ((ListDetail) dataSource).setFooterView(findTabCountView());
        // Must exist before the first response arrives, because onDataLoaded posts it.
        pollRunnable = new RefreshRunnable(this);
        params.add(new BasicNameValuePair("sid", session.getSid()));
    }

    @Override
    public void onDataLoaded(JSONObject... jObjects) {
        super.onDataLoaded(jObjects);
        // Drops a queued poll so only the one posted below stays pending.
        cancelPoll();
        View rootView = dataSource.getRootView();
        LoginActionBar.stopRotation(rootView);
        JSONArray threads = JsonHelper.getArray(jObjects[0], "Data");
        if (threads == null) {
            threads = new JSONArray();
        }
        // The badge is counted before the placeholder row is added, so the placeholder never
        // counts; an empty or missing Data gives one isNotFoundItem row instead of a blank list.
        updateUnreadBadge(JsonUtils.filter(threads, unreadFilter).length());
        if (threads.length() == 0) {
            threads.put(JsonUtils.parseObject("{\"isNotFoundItem\":true}"));
        }
        // The first load creates and attaches the adapter; later loads refill it in place.
        if (threadAdapter == null) {
            threadAdapter = new DiscussionListAdapter(activity, threads);
            ((ListDetail) dataSource).getListView().setAdapter(threadAdapter);
        } else {
            threadAdapter.clear();
            threadAdapter.loadItems(threads, false);
            threadAdapter.notifyDataSetChanged();
        }
        // With no response object no further poll is posted, so polling stops until the next load.
        if (jObjects[0] != null) {
            schedulePoll(false);
        }
    }

    public void cancelPoll() {
        if (pollRunnable != null) {
            pollHandler.removeCallbacks(pollRunnable);
        }
    }

    void loadThreads(boolean poll) {
        cancelPoll();
        restartTimer();
        ((ThreadsRequest) dataProvider).silent = poll;
        // Polls run silently and leave the refresh icon still; user loads rotate it until
        // onDataLoaded stops it.
        if (!poll) {
            LoginActionBar.startRotation(dataSource.getRootView());
        }
        dataProvider.load(ApiUrls.buildUrl(Endpoint.THREADS), params);
    }

    public void refreshThreads() {
        // Reloads only after the expiry timer has run out; loadThreads restarts the timer as well.
        if (isExpired()) {
            restartTimer();
            loadThreads(false);
        }
    }

    public void schedulePoll(boolean immediate) {
        if (immediate) {
            loadThreads(true);
        } else {
            // After 10 s, RefreshRunnable calls loadThreads(true).
            pollHandler.postDelayed(pollRunnable, 10000L);
        }
    }
}
