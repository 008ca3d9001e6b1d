/*
 * Shows nearby users in a paged grid with a strip of VIP photos above it, after reporting the
 * device's location to the server. setupTab wires the action bar and grid, hands the last known
 * fix to handleLocation, then asks the tracker for network updates plus one GPS fix; tracker
 * callbacks feed later fixes into handleLocation. A fix becomes an address via the platform
 * Geocoder, or via the remote reverse geocoding when that throws. applyAddresses or
 * applyGeocodeResult then fills currentLocation and calls sendGeoUpdate. onDataLoaded takes the
 * VIP and nearby responses, resets paging on fresh VIP data and tracks nearbyOffset and
 * nearbyTotal, which maybeLoadMore uses to fetch further pages near the grid's end.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.b.a.a_2;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.adapters.UsersListAdapter;
import cz.privetra.iBoys.api.LocationLoader;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.Endpoint;
import cz.privetra.iBoys.location.LocationTracker;
import cz.privetra.iBoys.location.ScaleTransform;
import cz.privetra.iBoys.location.TrackerCallback;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Place;
import cz.privetra.iBoys.ui.ItemClickListener;
import cz.privetra.iBoys.ui.ListItemClickListener;
import cz.privetra.iBoys.ui.ScrollHideTouchListener;
import cz.privetra.iBoys.binders.GridScreen;
import cz.valnelor.util.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyUsersTab extends ExpiringFragment implements TrackerCallback
{
    /**
     * Fixed-slot parameter lists: geoParams holds action, add, lat, lng and acc at indices 0 to 4,
     * and nearbyParams holds sid, offset and count at 0 to 2. Later code replaces entries by
     * index, so the order set in the constructor must be kept.
     */
    private final ArrayList geoParams = new ArrayList();
    private final ArrayList nearbyParams = new ArrayList();
    private final ArrayList vipParams = new ArrayList();
    private final Handler animHandler;
    private final LayoutInflater inflater;
    private final Runnable showHeaderRunnable;
    private final Runnable hideHeaderRunnable;
    private final Geocoder geocoder;
    private final Handler layoutHandler;
    GridView usersGrid;
    TableLayout usersHolder;
    LinearLayout usersHolderMask;
    ScrollHideTouchListener holderTouchListener;
    private UsersListAdapter nearbyAdapter;
    private UsersListAdapter vipAdapter;
    private View emptyView;
    /**
     * nearbyTotal is the "records" value of the last nearby response, and nearbyOffset is the
     * number of items in the grid adapter; further pages load only while offset is below total.
     */
    private int nearbyTotal;
    private int nearbyOffset;
    /**
     * Set while a next page is in flight so repeated scroll events send no duplicate requests;
     * cleared in onDataLoaded.
     */
    private boolean loadingMore;
    /**
     * Starts true and is cleared the first time a null fix arrives with GPS disabled, so the
     * disabled dialog is shown at most once.
     */
    private boolean awaitingFirstFix;
    /**
     * Package-visible because listeners read and clear it. While it is true, tracker callbacks
     * handle the next location, and the refresh button does nothing.
     */
    boolean locating;
    private Runnable layoutAdjuster;
    /**
     * The place being reported, created from a fix and then filled with address fields by
     * applyAddresses or applyGeocodeResult.
     */
    private Place currentLocation;

    public NearbyUsersTab(Activity activity, FragmentManager fragmentManager)
    {

        // A null tag makes BaseTab animate this tab's loading overlay whatever tab id is current.
        super(activity, fragmentManager, null);

        this.nearbyTotal = 0;
        this.nearbyOffset = 0;
        this.loadingMore = false;
        this.awaitingFirstFix = true;
        this.locating = true;
        this.dataProvider = new LocationLoader(this, activity);
        this.dataSource = new GridScreen(activity);
        this.inflater = activity.getLayoutInflater();
        this.geocoder = new Geocoder(activity, Locale.getDefault());
        this.animHandler = new Handler();
        this.showHeaderRunnable = new ShowHeaderRunnable(this);
        this.hideHeaderRunnable = new HideHeaderRunnable(this);
        this.layoutHandler = new Handler();

        this.locationProvider = new LocationTracker(activity);
        this.locationProvider.setListener(this);
        this.locationProvider.setIntervalSeconds(60);
        this.locationProvider.setMaxAttempts(1);

        // The sid is read once here, so these lists keep the session id from construction time.
        this.vipParams.add(new BasicNameValuePair("sid", this.session.getSid()));
        this.nearbyParams.add(new BasicNameValuePair("sid", this.session.getSid()));
        this.nearbyParams.add(new BasicNameValuePair("offset", "" + this.nearbyOffset));
        // Pages are requested 48 at a time; the offset slot starts at 0 and is rewritten before
        // each request.
        this.nearbyParams.add(new BasicNameValuePair("count", "48"));
        this.geoParams.add(new BasicNameValuePair("action", "set_geo"));
        // Null values reserve slots 1 to 4, which sendGeoUpdate fills before each submit.
        this.geoParams.add(new BasicNameValuePair("add", null));
        this.geoParams.add(new BasicNameValuePair("lat", null));
        this.geoParams.add(new BasicNameValuePair("lng", null));
        this.geoParams.add(new BasicNameValuePair("acc", null));
    }

    private View createVipView(String tag, ViewGroup parent)
    {
        View view = this.inflater.inflate(R.layout.users_vip, parent, false);
        view.setTag(tag);
        return view;
    }

    final LocationTracker locationProvider;

    /**
     * Handles one fix or its absence. A null fix with GPS disabled, the first time, switches to
     * network updates, keeps locating set and shows the disabled dialog, whose button refreshes.
     * Any other null fix restarts network updates, clears locating and refreshes with the current
     * parameters. A real fix becomes a Place and is reverse-geocoded.
     */
    void handleLocation(Location location)
    {
        if (location == null)
        {
            if ((locationProvider.isGpsDisabled()) && (awaitingFirstFix))
            {
                awaitingFirstFix = false;
                locating = true;
                locationProvider.stopAllUpdates();
                locationProvider.startUpdates("network", 0L, 0L);
                LoginActionBar.showLocationDisabledDialog(activity, new RetryDialogListener(this));
            }
            else
            {
                locationProvider.stopAllUpdates();
                locationProvider.startUpdates("network", 0L, 0L);
                locating = false;
                refresh();
            }
        }
        else
        {
            showLoading(R.string.deter_location);
            Place place = new Place();
            place.latitude = location.getLatitude();
            place.longitude = location.getLongitude();
            // Accuracy is truncated to an int, so 23.7 becomes 23.
            place.count = (int) location.getAccuracy();
            List<Address> addresses;
            try
            {
                // Asks for at most one address; a null or empty result is reported as an error by
                // applyAddresses.
                addresses = geocoder.getFromLocation(place.latitude, place.longitude, 1);
            }
            catch (IOException e)
            {
                // Geocoder unavailable: fall back to the remote reverse geocoding
                if (Math.min(Math.abs(place.latitude), Math.abs(place.longitude)) <= 0.0D)
                {
                    // Reached when either coordinate is zero; in that case no remote lookup is
                    // attempted.
                    showLocationError();
                    return;
                }
                ((LocationLoader) dataProvider).reverseGeocode(place.latitude, place.longitude);
                return;
            }
            // Set before applyAddresses, which updates this Place in place instead of creating a
            // new one.
            currentLocation = place;
            applyAddresses(addresses);
        }
    }

    /**
     * Loads the next page only when more records exist, no page is in flight, the last item is
     * visible and the grid has no scrollY offset. Example: with 48 of 120 records loaded, first
     * visible 40 and 8 visible gives 48 >= 48, so offset 48 is requested. It also shows the header
     * and sends online status.
     */
    void maybeLoadMore(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if ((hasMoreRecords()) && (!loadingMore) && (firstVisibleItem + visibleItemCount >= totalItemCount) && (listView.getScrollY() == 0))
        {
            restartTimer();
            loadingMore = true;
            LoginActionBar.sendOnlineStatus(activity, session, true);
            setHeaderHidden(false);
            // Slot 1 is the offset; nearbyOffset equals the items already shown, so the request
            // asks for the following page.
            nearbyParams.set(1, new BasicNameValuePair("offset", "" + nearbyOffset));
            ((LocationLoader) dataProvider).loadMoreNeardy(ApiUrls.buildUrl(Endpoint.NEARDY), nearbyParams);
        }
    }

    /**
     * Rebuilds the VIP strip with one inflated view per entry. Each view is tagged with its index
     * as a string and opens the item through ItemClickListener on vipAdapter. Views are added even
     * without an image, so view j always carries tag j. An image is requested only when the
     * photo's "neeroticka" value is "1" and its size_s URL is not blank.
     */
    private void showVipPhotos(JSONArray vipUsers)
    {
        LinearLayout vipLayout = ((GridScreen) dataSource).getEmptyLayout();
        vipLayout.removeAllViews();
        int i = vipUsers.length();
        // j runs from 0 to length minus 1; the exit check sits inside the body.
        for (int j = 0; ; j++)
        {
            if (j >= i)
                return;
            JSONObject photo = JsonHelper.getObject(JsonHelper.getObjectAt(vipUsers, j), "photo");
            String photoUrl = null;
            // Prefixing "" turns a null value into "null", so a missing field means no image.
            if (("" + JsonHelper.getValue(photo, "neeroticka")).equals("1"))
                photoUrl = JsonHelper.getString(photo, "size_s");
            View vipView = createVipView("" + j, vipLayout);
            vipView.setVisibility(View.VISIBLE);
            vipView.setOnClickListener(new ItemClickListener(activity, vipAdapter));
            vipLayout.addView(vipView);
            ImageView imageView = (ImageView) vipView.findViewById(R.id.user_vip_img);
            if ((imageView == null) || (UiUtils.isBlank(photoUrl)))
                continue;
            a_2.a(photoUrl).b(R.drawable.fake_avatar_square).c(R.drawable.fake_avatar_square).a().a(new ScaleTransform(0.75F, 0.75F)).a(android.R.anim.fade_in).a(imageView);
        }
    }

    /**
     * Copies currentLocation into slots 1 to 4 of geoParams and posts them to the actions endpoint
     * with sid as a query parameter. Both callers fill currentLocation just before calling, since
     * it is dereferenced unchecked. "add" is the address alone, or "address, name" when a street
     * name exists. Clearing locating makes tracker callbacks skip their handling while the submit
     * runs.
     */
    private void sendGeoUpdate()
    {
        showLoading(0);
        locating = false;
        if (UiUtils.isBlank(currentLocation.name))
            geoParams.set(1, new BasicNameValuePair("add", currentLocation.address));
        else
            geoParams.set(1, new BasicNameValuePair("add", currentLocation.address + ", " + currentLocation.name));
        geoParams.set(2, new BasicNameValuePair("lat", "" + currentLocation.latitude));
        geoParams.set(3, new BasicNameValuePair("lng", "" + currentLocation.longitude));
        geoParams.set(4, new BasicNameValuePair("acc", "" + currentLocation.count));
        ((LocationLoader) dataProvider).submitLocation(ApiUrls.buildUrl(Endpoint.ACTIONS) + "?sid=" + session.getSid(), geoParams);
    }

    /**
     * Acts only once the grid has an adapter. Zeroing offset and total makes hasMoreRecords false
     * until a response sets the total again, and the next request starts at offset 0.
     */
    final void resetScroll()
    {
        if (nearbyAdapter != null)
        {
            ((GridScreen) dataSource).getGridView().scrollTo(0, 0);
            nearbyOffset = 0;
            nearbyTotal = 0;
        }
    }

    private boolean hasMoreRecords()
    {
        // Example: offset 96 with total 100 gives true; 0 with 0 gives false.
        return this.nearbyOffset < this.nearbyTotal;
    }

    /**
     * Ends the loading state and tells the user no location was found; address-lookup callers
     * clear currentLocation first.
     */
    private void showLocationError()
    {
        setLoadingHidden(false);
        LoginActionBar.stopRotation(dataSource.getRootView());
        UiUtils.showDialog(activity, activity.getString(R.string.error), activity.getString(R.string.error_no_location), null);
    }

    /**
     * Cancel only dismisses the dialog; Enable hands over to EnableLocationListener.
     */
    final void showLocationDisabledDialog()
    {
        if (!activity.isFinishing())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.map_disabled));
            builder.setNegativeButton(activity.getString(R.string.cancel), null);
            builder.setPositiveButton(activity.getString(R.string.enable), new EnableLocationListener(this));
            builder.show();
        }
    }

    public void setupTab()
    {
        restartTimer();
        View view = dataSource.getRootView();
        LoginActionBar.setTitle(view, R.string.tab_users);
        LoginActionBar.showRefreshButton(view).setOnClickListener(new UsersRefreshClickListener(this));
        LoginActionBar.showSearchButton(view).setOnClickListener(new SearchClickListener(this));

        // The map button is offered only when Play Services is available.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS)
        {
            LoginActionBar.showButton(view, R.string.map).setOnClickListener(new MapClickListener(this));
        }

        ((GridScreen)dataSource).getCountView().setTranslationX(0.0F);
        // The first child of the empty layout is kept so the VIP-empty branch of onDataLoaded can
        // re-add it after clearing the layout.
        emptyView = ((GridScreen)dataSource).getEmptyLayout().getChildAt(0);
        usersHolder = ((TableLayout)view.findViewById(R.id.users_holder));
        usersHolderMask = ((LinearLayout)view.findViewById(R.id.users_holder_mask));

        // The touch listener works on usersHolder, and ListScrollListener updates its pendingHide
        // flag.
        holderTouchListener = new ScrollHideTouchListener(usersHolder);
        usersGrid = ((GridScreen)dataSource).getGridView();
        usersGrid.setOnTouchListener(holderTouchListener);
        usersGrid.setOnItemClickListener(new ListItemClickListener());
        usersGrid.setOnScrollListener(new ListScrollListener(this));

        // Created here so onDataLoaded has a runnable to post.
        layoutAdjuster = new LayoutAdjustRunnable(this);
        // The last known fix is handled at once, even if null. Network updates and a single GPS
        // fix follow, and the tracker callbacks decide through locating whether to act on them.
        handleLocation(this.locationProvider.getBestLastKnownLocation());
        locationProvider.stopAllUpdates();
        locationProvider.startUpdates("network", 0L, 0L);
        locationProvider.requestSingleUpdate("gps");
    }

    /**
     * Every callback stops updates; a fix is handled only while locating is set. Clearing the flag
     * first means later callbacks are ignored until something sets it again.
     */
    @Override
    public void onLocationChanged(String provider, Location location)
    {
        locationProvider.stopAllUpdates();
        if (locating)
        {
            locating = false;
            handleLocation(location);
        }
    }

    @Override
    public void onLocationFound(String provider, Location location)
    {
        locationProvider.stopAllUpdates();
        if (locating)
        {
            locating = false;
            if (location == null)
            {
                locationProvider.requestSingleUpdate("gps");
                locationProvider.startUpdates("network", 0L, 0L);
                showLocationError();
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider, Location location)
    {
    }

    /**
     * While locating, shows progress. A null location re-arms network updates and sets locating so
     * the next fix is taken. A non-null location is handled right away if locating is still set.
     */
    @Override
    public void onProviderEnabled(String provider, Location location)
    {
        if (locating)
        {
            LoginActionBar.startRotation(dataSource.getRootView());
            showLoading(R.string.deter_location);
        }
        if (location == null)
        {
            locationProvider.stopAllUpdates();
            locationProvider.startUpdates("network", 0L, 0L);
            locating = true;
            return;
        }
        if (locating)
        {
            locating = false;
            handleLocation(location);
        }
    }

    /**
     * Uses the first address: its coordinates, the thoroughfare as name, the admin area as address
     * and count 1, then submits. A null or empty list, or a null first entry, clears
     * currentLocation and shows the error.
     */
    void applyAddresses(List<Address> addrs)
    {
        if (addrs == null || addrs.size() == 0)
        {
            currentLocation = null;
            showLocationError();
            return;
        }
        Address address = addrs.get(0);

        if (address == null)
        {
            currentLocation = null;
            showLocationError();
            return;
        }else{
            if (currentLocation == null)
                currentLocation = new Place();

            currentLocation.latitude = address.getLatitude();
            currentLocation.longitude = address.getLongitude();
            currentLocation.name = address.getThoroughfare();
            currentLocation.address = address.getAdminArea();
            currentLocation.count = 1;
            sendGeoUpdate();
        }
    }

    /**
     * Remote counterpart of applyAddresses: params[0] is latitude, params[1] is longitude, and the
     * first result's formatted address becomes the address.
     */
    public void applyGeocodeResult(double[] params, JSONObject json)
    {
        // Appending "" turns a missing path into "null", which isBlank counts as blank.
        String result = JsonHelper.getByPath(json, "results[0].formatted_address") + "";
        if (UiUtils.isBlank(result))
        {
            currentLocation = null;
            showLocationError();
            return;
        }
        if (currentLocation == null)
            currentLocation = new Place();

        currentLocation.latitude = params[0];
        currentLocation.longitude = params[1];
        currentLocation.address = result;
        // The web result is the whole address, so no street from an earlier lookup is kept.
        currentLocation.name = null;
        currentLocation.count = 1;
        sendGeoUpdate();
    }

    /**
     * Takes the VIP response from params[0] and the nearby response from params[1]; either may be
     * absent, which gives null arrays. When there is no VIP array, nearby users are appended to
     * the existing adapter, so they count as a further page. Example: a first load with 48 nearby
     * users creates the adapter with offset 48; a later response without a VIP array and 48 more
     * users raises the offset to 96.
     */
    @Override
    public void onDataLoaded(JSONObject... params)
    {
        super.onDataLoaded(params);
        JSONObject vipData = params.length > 0 ? params[0] : null;
        JSONObject nearbyData = params.length > 1 ? params[1] : null;
        View view = dataSource.getRootView();

        if (locating)
            LoginActionBar.startRotation(view);

        JSONArray vipUsers = JsonHelper.getArray(vipData, "Data");
        JSONArray regularUsers = JsonHelper.getArray(nearbyData, "Data");
        if (regularUsers == null)
            regularUsers = new JSONArray();

        // "records" is the server's total, compared with nearbyOffset by hasMoreRecords.
        nearbyTotal = JsonHelper.getInt(nearbyData, "records");

        if (vipUsers != null)
        {
            // New VIP data, empty or not, means a fresh list, so old nearby items are cleared and
            // paging starts again at offset 0.
            if (nearbyAdapter != null)
                nearbyAdapter.clear();
            nearbyOffset = 0;

            if (vipUsers.length() > 0)
            {
                if (vipAdapter == null)
                {
                    vipAdapter = new UsersListAdapter(activity, vipUsers);
                }
                else
                {
                    vipAdapter.clear();
                    vipAdapter.loadItems(vipUsers, false);
                }

                // Puts the holder back at its untranslated position at once, with zero duration.
                usersHolder.animate().translationY(0.0F).setDuration(0L);
                showVipPhotos(vipUsers);
            }
            else
            {
                LinearLayout vipLayout = ((GridScreen)this.dataSource).getEmptyLayout();
                vipLayout.removeAllViews();
                vipLayout.addView(this.emptyView);
            }
            // Posted with no delay, so the resize runs from the handler's queue after this method
            // returns.
            this.layoutHandler.postDelayed(this.layoutAdjuster, 0L);
        }

        if (regularUsers.length() > 0)
        {
            // Receiving users ends the locating phase.
            locating = false;
            if (nearbyAdapter == null)
            {
                nearbyAdapter = new UsersListAdapter(this.activity, regularUsers);
                usersGrid.setAdapter(nearbyAdapter);
            }
            else if (vipUsers == null)
            {
                nearbyAdapter.loadItems(regularUsers, false);
                nearbyAdapter.notifyDataSetChanged();
            }
            else
            {
                usersGrid.setAdapter(nearbyAdapter);
            }
            // The offset follows the adapter's item count, so the next page starts after the last
            // item shown.
            nearbyOffset = nearbyAdapter.getCount();
        }

        // Cleared after every response, even an empty one, so paging can start again.
        loadingMore = false;
        setLoadingHidden(false);
        // The header slides back in 500 ms later through ShowHeaderRunnable.
        setHeaderShown(false);
        LoginActionBar.stopRotation(view);
    }

    /**
     * Unlike FavouritesTab.refresh, this always reloads, keeping the current offset.
     */
    public void refresh()
    {
        restartTimer();
        LoginActionBar.startRotation(dataSource.getRootView());
        nearbyParams.set(1, new BasicNameValuePair("offset", "" + nearbyOffset));
        loadData();
    }

    /**
     * With true, the count view slides up by 40 dp over 600 ms at once. With false, the same is
     * posted through hideHeaderRunnable, after any pending one is removed, so at most one stays
     * queued.
     */
    void setHeaderHidden(boolean immediately)
    {
        if (immediately)
        {
            ViewPropertyAnimator animator = ((GridScreen)this.dataSource).getCountView().animate();
            animator.cancel();
            animator.setDuration(600L).translationY(-UiUtils.dpToPx(activity, 40.0F));
            return;
        }
        this.animHandler.removeCallbacks(this.hideHeaderRunnable);
        this.animHandler.postDelayed(this.hideHeaderRunnable, 0L);
    }

    /**
     * Sends two requests, VIP first and then nearby, with the current parameter lists.
     */
    public void loadData()
    {
        ((LocationLoader)this.dataProvider).loadVip(ApiUrls.buildUrl(Endpoint.VIP), this.vipParams);
        ((LocationLoader)this.dataProvider).loadNeardy(ApiUrls.buildUrl(Endpoint.NEARDY), this.nearbyParams);
    }

    /**
     * With true, the count view slides back to 0 over 1000 ms. With false, that is scheduled after
     * 500 ms, replacing a pending one.
     */
    void setHeaderShown(boolean immediately)
    {
        if (immediately)
        {
            ViewPropertyAnimator animator = ((GridScreen)this.dataSource).getCountView().animate();
            animator.cancel();
            animator.setDuration(1000L).translationY(0.0F);
            return;
        }
        this.animHandler.removeCallbacks(this.showHeaderRunnable);
        this.animHandler.postDelayed(this.showHeaderRunnable, 500L);
    }

    /**
     * When expired, clicks the refresh button, so the reload passes through
     * UsersRefreshClickListener and its locating check instead of calling refresh directly.
     */
    public void triggerRefresh()
    {
        if (isExpired())
        {
            View view = this.dataSource.getRootView();
            LoginActionBar.findRefreshButton(view).performClick();
        }
    }
}
