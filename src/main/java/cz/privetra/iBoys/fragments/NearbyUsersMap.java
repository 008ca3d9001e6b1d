/*
 * Map tab that locates the device, reports its position and address, and shows nearby users as
 * markers. The first fix arriving while waitingForLocation is set goes to handleLocation. That
 * method reverse geocodes with the platform Geocoder, or remotely through LocationRequest when it
 * throws, and submitLocation posts the resulting place. requestNearby queries users, and
 * onDataLoaded hands the list to LoadUsersTask, which fills the parallel users, markers and
 * imageLoaders arrays. onUserImageLoaded swaps placeholder markers for ones showing the downloaded
 * picture.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.api.LocationRequest;
import cz.privetra.iBoys.binders.TextPanel;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.BitmapCallback;
import cz.privetra.iBoys.location.Endpoint;
import cz.privetra.iBoys.location.LocationTracker;
import cz.privetra.iBoys.location.TrackerCallback;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Place;
import cz.valnelor.util.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearby users map.
 */
public class NearbyUsersMap extends BaseTab implements TrackerCallback {
    // Marker avatar size in pixels
    static int iconSize;

    // Placeholder marker bitmaps (offline, online)
    private static final Bitmap[] ringBitmaps = new Bitmap[2];

    /**
     * Parameters for submitting the user's location
     */
    private final ArrayList geoParams = new ArrayList();

    /**
     * Nearby filter loading parameters
     */
    private final ArrayList filterParams = new ArrayList();

    /**
     * Root view of the tab.
     */
    View rootView;

    /**
     * Whether the camera has been centered on the user
     */
    private boolean cameraCentered = false;

    /**
     * Whether the location-disabled dialog may still be shown
     */
    private boolean useNetworkFirst = true;

    /**
     * Whether a location result is awaited
     */
    boolean waitingForLocation = true;

    /**
     * Whether a Nearby query is in progress
     */
    private boolean filterActive = false;

    /**
     * Image loaders of markers still waiting for their picture
     */
    BitmapCallback[] imageLoaders = new BitmapCallback[0];

    /**
     * Latest loaded user data
     */
    Place[] users = new Place[0];

    /**
     * Currently dropped markers
     */
    Marker[] markers = new Marker[0];

    /**
     * Downloaded user images (keys are image URLs)
     */
    final Map bitmapCache = new HashMap();

    /**
     * Location being reported; filled by handleLocation or the geocode callbacks and read by
     * submitLocation, which needs it non-null.
     */
    private Place place;
    /**
     * Null until onMapReady receives a map, and createMarker, createMarkerWithBitmap and
     * centerMapOnUser dereference it, so they need the map to be ready.
     */
    private GoogleMap googleMap;
    private final Geocoder geocoder;
    /**
     * LoadUsersTask posts its delayed CenterMapRunnable to this handler.
     */
    final Handler handler;

    // Filter item values
    private final boolean onlyWithPhoto = false;
    private final boolean onlineOnly = false;
    private final int minAge = 15;
    private final int maxAge = 98;
    /**
     * Sent as count=30 together with offset 0.
     */
    private final int pageSize = 30;

    /* managers */
    final LocationTracker locationProvider;

    public NearbyUsersMap(Activity activity, FragmentManager fragmentManager) {
        super(activity, fragmentManager, null);
        dataProvider = new LocationRequest(this, activity);
        dataSource = new TextPanel(activity);
        geocoder = new Geocoder(activity, Locale.getDefault());
        handler = new Handler();
        // Static and set before the placeholders are built, because createMarkerIcon sizes its
        // canvas from it.
        iconSize = UiUtils.dpToPx(activity, 68f);
        // Slot 0 holds the gray placeholder and slot 1 the lime one. On the first construction
        // both slots are empty, so each call decodes the ring drawable; later constructions get
        // the static cache back.
        ringBitmaps[0] = createMarkerIcon(activity, null, false);
        ringBitmaps[1] = createMarkerIcon(activity, null, true);

        locationProvider = new LocationTracker(activity);
        locationProvider.setListener(this);
        locationProvider.setIntervalSeconds(60);
        locationProvider.setMaxAttempts(1);

        /* params init */
        geoParams.add(new BasicNameValuePair("action", "set_geo"));
        // Slots 1 to 4 (add, lat, lng, acc) start null and are overwritten by index in
        // submitLocation, so this order must stay.
        geoParams.add(new BasicNameValuePair("add", null));
        geoParams.add(new BasicNameValuePair("lat", null));
        geoParams.add(new BasicNameValuePair("lng", null));
        geoParams.add(new BasicNameValuePair("acc", null));
        // The sid is read once, here; the filter at index 3 is replaced by requestNearby.
        filterParams.add(new BasicNameValuePair("sid", session.getSid()));
        filterParams.add(new BasicNameValuePair("offset", "0"));
        filterParams.add(new BasicNameValuePair("count", "" + pageSize));
        filterParams.add(new BasicNameValuePair("filter", ""));
    }

    private static Bitmap createMarkerIcon(Activity context, Bitmap bitmap, boolean online) {
        Resources res = context.getResources();
        // Example: with a gap of 3 px and iconSize 68 px the canvas is 80 px square. The ring is
        // inset 3 px, and the picture is drawn at 6,6, covering 6 to 74 and leaving a 6 px border.
        int gap = UiUtils.dpToPx(context, 3f), canvasSize = iconSize + 4 * gap;

        // Null asks for the placeholder picture.
        if (bitmap == null) {

            // Use cached placeholder
            if (ringBitmaps[0] != null && ringBitmaps[1] != null) {
                // online selects slot 1 (lime) or slot 0 (gray); the cache is used only once both
                // slots exist.
                return ringBitmaps[online ? 1 : 0];
            }

            // Decode placeholder
            bitmap = BitmapFactory.decodeResource(res, R.drawable.fake_avatar_ring);
        }

        // Create canvas for the marker icon
        Bitmap canvasBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_4444);

        // Create paint for the outer tile
        Paint onBgPaint = new Paint();
        onBgPaint.setColor(res.getColor(R.color.white));
        onBgPaint.setAntiAlias(true);
        RectF rectW = new RectF(0, 0, canvasSize, canvasSize);

        // Create paint for the ring color
        Paint onFgPaint = new Paint();
        onFgPaint.setColor(res.getColor(online ? R.color.lime : R.color.gray));
        onFgPaint.setAntiAlias(true);
        RectF rectG = new RectF(gap, gap, canvasSize - gap, canvasSize - gap);

        // Draw into that canvas
        Canvas canvas = new Canvas(canvasBitmap);
        // A corner radius of half the side turns each rounded rectangle into a circle: first the
        // white disc, then the coloured disc one gap inside it, then the picture on top.
        canvas.drawRoundRect(rectW, rectW.width() / 2, rectW.height() / 2, onBgPaint);
        canvas.drawRoundRect(rectG, rectG.width() / 2, rectG.height() / 2, onFgPaint);
        canvas.drawBitmap(bitmap, 2 * gap, 2 * gap, null);

        return canvasBitmap;
    }

    Marker createMarker(Place user) {

        MarkerOptions options = buildMarkerOptions(user);
        // The hidden flag is passed as the online argument, so it picks the lime or the gray
        // placeholder.
        Bitmap ringed = createMarkerIcon(activity, null, user.hidden);
        options.icon(BitmapDescriptorFactory.fromBitmap(ringed));
        return googleMap.addMarker(options);
    }

    Marker createMarkerWithBitmap(Place user, Bitmap bitmap) {
        MarkerOptions options = buildMarkerOptions(user);
        // Unlike createMarker, this builds a new ringed bitmap on every call.
        Bitmap ringed = createMarkerIcon(activity, bitmap, user.hidden);
        options.icon(BitmapDescriptorFactory.fromBitmap(ringed));
        return googleMap.addMarker(options);
    }

    /**
     * Resolves the address of a location and submits it
     */
    void handleLocation(Location location) {
        // Null means no fix is known.
        if (location == null) {

            // Location services not available
            if (locationProvider.isGpsDisabled() && useNetworkFirst) {
                // Cleared so that this dialog appears at most once per fragment;
                // waitingForLocation is set so that a later network fix is still handled.
                useNetworkFirst = false;
                waitingForLocation = true;
                locationProvider.stopAllUpdates();
                locationProvider.startUpdates("network", 0, 0);
                LoginActionBar.showLocationDisabledDialog(activity, new LocationRetryDialogListener(this));
                return;
            }
            // Once past the dialog, a missing fix restarts network updates and shows the failure
            // dialog.
            locationProvider.stopAllUpdates();
            locationProvider.startUpdates("network", 0, 0);
            showLocationFailure();
            return;
        }
        showLoading(R.string.deter_location);
        LoginActionBar.startRotation(rootView);
        Place newLoc = new Place();
        newLoc.latitude = location.getLatitude();
        newLoc.longitude = location.getLongitude();
        // Accuracy in metres truncated to an int; 12.7 becomes 12.
        newLoc.count = (int) location.getAccuracy();

        // Reverse geocode
        List<Address> addresses;
        try {
            // Asks for at most one address for the fix's coordinates.
            addresses = geocoder.getFromLocation(newLoc.latitude, newLoc.longitude, 1);
        } catch (IOException exception) {

            // Fallback to remote geocoding
            if (Math.min(Math.abs(newLoc.latitude), Math.abs(newLoc.longitude)) > 0) {
                ((LocationRequest) dataProvider).geocode(newLoc.latitude, newLoc.longitude);
                // The remote fallback is used only when neither coordinate is zero; latitude 0.0
                // makes the minimum 0 and leads to the failure dialog. place is not updated here,
                // and applyReverseGeocode sets the coordinates from its own argument.
                return;
            }
            showLocationFailure();
            return;
        }
        // place is stored first; applyGeocodeResults then overwrites its coordinates with the
        // address's and its accuracy with 1.
        place = newLoc;
        applyGeocodeResults(addresses);
    }

    /**
     * Loads users in a background task
     * 
     * @param users JSON list of users
     */
    private void loadUsers(JSONArray users) {
        // attach sets the same fragment the constructor already holds, and buildUsers does not
        // read the execute argument.
        new LoadUsersTask(this, users).attach(this).execute(new JSONArray[]{users, null});
    }

    /**
     * Builds marker options at the user's position
     */
    private MarkerOptions buildMarkerOptions(Place user) {
        MarkerOptions result = new MarkerOptions();
        LatLng position = new LatLng(user.latitude, user.longitude);
        result.position(position);
        return result;
    }

    /**
     * Centers map on user location
     */
    final void centerMapOnUser() {
        // Only the first successful centering moves the camera; later calls from LoadUsersTask
        // return here.
        if (cameraCentered)
            return;
        Location newLocation = locationProvider.getBestLastKnownLocation();
        // With no fix yet the camera stays, and a later call centers it.
        if (newLocation == null)
            return;
        cameraCentered = true;
        CameraPosition rawCamera = CameraPosition.fromLatLngZoom(
        		new LatLng(newLocation.getLatitude(), newLocation.getLongitude()), 15f);
        // Zoom level 15, animated over 3000 ms with no callback.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(rawCamera), 3000, null);
    }

    /**
     * Dispatches current location
     */
    private void submitLocation() {
        showLoading(0);
        LoginActionBar.startRotation(rootView);
        // Cleared so that later location callbacks do not submit again.
        waitingForLocation = false;
        // Example: address Region with name Street sends add=Region, Street; a blank name sends
        // the address alone.
        if (UiUtils.isBlank(place.name)) {
            geoParams.set(1, new BasicNameValuePair("add", place.address));
        } else {
            geoParams.set(1, new BasicNameValuePair("add", place.address + ", " + place.name));
        }
        // Coordinates and accuracy are sent as decimal text.
        geoParams.set(2, new BasicNameValuePair("lat", "" + place.latitude));
        geoParams.set(3, new BasicNameValuePair("lng", "" + place.longitude));
        geoParams.set(4, new BasicNameValuePair("acc", "" + place.count));
        String requestUrl = ApiUrls.buildUrl(Endpoint.ACTIONS) + "?sid=" + session.getSid();
        ((LocationRequest) dataProvider).sendLocation(requestUrl, geoParams);
    }

    /**
     * Shows a location error dialog that closes the screen
     */
    final void showLocationFailure() {
        // Updates are stopped and the loading state cleared before the error dialog opens.
        locationProvider.stopAllUpdates();
        setLoadingHidden(false);
        LoginActionBar.stopRotation(rootView);
        UiUtils.showDialog(activity, activity.getString(R.string.error),
                 activity.getString(R.string.error_no_location), new MapFinishDialogListener(this));
    }

    /**
     * Builds filter parameter
     */
    private String buildFilterQuery() {
        // With the fixed field values this gives
        // vek_od:15,vek_do:98,jen_s_fotkou:0,pouze_online:0.
        return String.format("vek_od:%d,vek_do:%d,jen_s_fotkou:%d,pouze_online:%d",
                minAge, maxAge, onlyWithPhoto ? 1 : 0, onlineOnly ? 1 : 0);
    }

    public void setUpViews() {
        // rootView must be set before handleLocation runs, because it passes rootView to
        // startRotation.
        rootView = dataSource.getRootView();

        // Show back title
        LoginActionBar.setBackTitle(rootView, R.string.map_title).setOnClickListener(new FinishClickListener(this));

        // Show refresh button
        LoginActionBar.showRefreshButton(rootView).setOnClickListener(new GpsRefreshClickListener(this));

        // Move to location
        handleLocation(locationProvider.getBestLastKnownLocation());
        // Updates started by handleLocation's null branch are stopped here, then network updates
        // and one GPS request are started fresh.
        locationProvider.stopAllUpdates();

        // Try network first
        locationProvider.startUpdates("network", 0, 0);

        // Schedule GPS only as well
        locationProvider.requestSingleUpdate("gps");
    }

    public void onMapReady(GoogleMap map) {
        // Without a map an error is shown and googleMap stays null.
        if (map == null) {
            LoginActionBar.showUnexpectedError(activity, true, "Missing Google Map");
        } else {
            googleMap = map;
            googleMap.setOnMarkerClickListener(new MarkerClickListener(this));
            UiSettings settings = googleMap.getUiSettings();
            settings.setZoomControlsEnabled(false);
            settings.setMyLocationButtonEnabled(true);
        }
    }

    /**
     * Handles location found
     */
    @Override
    public void onLocationFound(String provider, Location location) {
        // Every report stops updates, so a single report ends the lookup until something restarts
        // it.
        locationProvider.stopAllUpdates();
        // While a nearby query is running, its loading state stays visible.
        if (!filterActive) {
            setLoadingHidden(false);
            LoginActionBar.stopRotation(rootView);
        }
        if (waitingForLocation) {
            waitingForLocation = false;
            // Only a null result is acted on here: GPS and network are requested again and the
            // failure dialog is shown.
            if (location == null) {

                // Schedule GPS as well
                locationProvider.requestSingleUpdate("gps");
                locationProvider.startUpdates("network", 0, 0);
                showLocationFailure();
            }
        }
    }

    public void onUserImageLoaded(String url, String markerId, Bitmap bitmap) {
        // With no markers loaded there is nothing to match.
        if (markers.length < 1) {
            return;
        }
        Marker matchedMarker = null;
        int includeIndex = 0, size = markers.length;
        // Linear search by marker id; the id was attached to the download in
        // LoadUsersTask.addUserMarker.
        for (; includeIndex < size; ++includeIndex) {
            if (markers[includeIndex] != null && markers[includeIndex].getId().equals(markerId)) {
                imageLoaders[includeIndex] = null;
                matchedMarker = markers[includeIndex];
                break;
            }
        }
        // There is no match when a newer load has replaced the markers; a null bitmap keeps the
        // placeholder.
        if (matchedMarker == null || bitmap == null) {
            return;
        }
        // The placeholder is removed and a new marker is created at the same index, so
        // MarkerClickListener finds the new id. The cache lets later loads of the same URL skip
        // the download.
        matchedMarker.remove();
        bitmapCache.put(url, bitmap);
        Place user = users[includeIndex];
        markers[includeIndex] = createMarkerWithBitmap(user, bitmap);
    }

    void applyGeocodeResults(List<Address> addresses) {
        // No result, or a null first address, clears place and ends in the failure dialog.
        if (addresses == null || addresses.size() == 0) {
            place = null;
            showLocationFailure();
            return;
        }
        Address mainAddress = addresses.get(0);
        if (mainAddress == null) {
            place = null;
            showLocationFailure();
            return;
        }
        if (place == null) {
            place = new Place();
        }
        place.latitude = mainAddress.getLatitude();
        place.longitude = mainAddress.getLongitude();
        // The street becomes name and the administrative area becomes address; submitLocation
        // joins them as address, name.
        place.name = mainAddress.getThoroughfare();
        place.address = mainAddress.getAdminArea();
        // Replaces the truncated accuracy from handleLocation with 1.
        place.count = 1;
        submitLocation();
    }

    public void applyReverseGeocode(double[] coordinates, JSONObject response) {
        // Reads the first result's formatted_address; concatenating with "" turns a missing value
        // into the text null.
        String address = "" + JsonHelper.getByPath(response, "results[0].formatted_address");
        if (UiUtils.isBlank(address)) {
            place = null;
            showLocationFailure();
            return;
        }
        if (place == null) {
            place = new Place();
        }
        // coordinates[0] is the latitude and coordinates[1] the longitude.
        place.latitude = coordinates[0];
        place.longitude = coordinates[1];
        place.address = address;
        // The web result is the whole address, so no street from an earlier lookup is kept.
        place.name = null;
        place.count = 1;
        submitLocation();
    }

    @Override
    public void onDataLoaded(JSONObject... data) {
        super.onDataLoaded(data);
        // The query is over, so later location callbacks may hide the loading state again.
        filterActive = false;
        JSONArray users = JsonHelper.getArray(data[0], "Data");
        // The previous load's markers are removed before the new list is checked, so an empty
        // result leaves an empty map.
        if (markers.length > 0) {
            for (Marker marker : markers) {
                marker.remove();
            }
        }
        if (users == null || users.length() == 0) {
            UiUtils.showDialog(activity, activity.getString(R.string.no_users_found));
            return;
        }
        TextView textView = ((TextPanel) dataSource).getTextView();
        // The hint fades only once: alpha set just below 1 makes this check fail on later loads.
        // The animation waits 6 s, then fades over 1 s.
        if (textView.getAlpha() == 1f) {
            textView.setAlpha(0.999999f);
            textView.animate().setStartDelay(6000).alpha(0f).setDuration(1000);
        }
        loadUsers(users);
    }

    /**
     * Query nearby location
     */
    public void requestNearby() {
        // Marks a query as running and stops waiting for location, so location callbacks neither
        // hide its loading state nor start another submission.
        filterActive = true;
        waitingForLocation = false;
        // Index 3 is the filter slot created in the constructor.
        filterParams.set(3, new BasicNameValuePair("filter", buildFilterQuery()));
        ((LocationRequest) dataProvider).loadNearby(ApiUrls.buildUrl(Endpoint.NEARDY), filterParams);
    }

    @Override
    public void onLocationChanged(String provider, Location location) {
        locationProvider.stopAllUpdates();
        if (!filterActive) {
            setLoadingHidden(false);
            LoginActionBar.stopRotation(rootView);
        }
        // Only the first fix arriving while waiting is geocoded and submitted.
        if (waitingForLocation) {
            waitingForLocation = false;
            handleLocation(location);
        }
    }

    @Override
    public void onProviderDisabled(String provider, Location location) {
        // empty method
    }

    @Override
    public void onHide() {
        // Hiding the tab clears the loading state and stops location updates.
        setLoadingHidden(true);
        LoginActionBar.stopRotation(rootView);
        locationProvider.stopAllUpdates();
    }

    @Override
    public void onProviderEnabled(String provider, Location location) {
        // The locating state is shown again only while a result is still awaited.
        if (waitingForLocation) {
            showLoading(R.string.deter_location);
            LoginActionBar.startRotation(rootView);
        }
        // With no fix yet, network updates restart and waiting is set, so the next reported fix is
        // handled.
        if (location == null) {
            locationProvider.stopAllUpdates();
            locationProvider.startUpdates("network", 0, 0);
            waitingForLocation = true;
        } else if (waitingForLocation) {
            waitingForLocation = false;
            handleLocation(location);
        }
    }
}
