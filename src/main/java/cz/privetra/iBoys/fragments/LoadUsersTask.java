/*
 * Background task that turns a JSON array of users into Place entries and map markers. The
 * worker-thread pass first reallocates the fragment's users, markers and imageLoaders arrays to
 * the array's length. It then parses each user into users and publishes its index. For each index,
 * the UI thread creates a marker, either from a cached bitmap or as a placeholder whose picture is
 * downloaded over HTTP. The three arrays stay parallel: index i in each refers to the same user.
 * After the loop a delayed centering is posted, and completion centers the map and hides the
 * loading indicators.
 */
package cz.privetra.iBoys.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.Marker;

import cz.valnelor.http.HttpClient;
import cz.valnelor.http.HttpRequest;
import cz.valnelor.http.ResponseType;
import cz.privetra.iBoys.location.BitmapCallback;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.model.Place;
import cz.valnelor.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadUsersTask extends AsyncTask {
    
    final NearbyUsersMap mapFragment;

    final JSONArray usersJson;
    
    /**
     * Set only through attach; this is the fragment handed to each BitmapCallback.
     */
    private NearbyUsersMap fragment;

    LoadUsersTask(NearbyUsersMap fragment, JSONArray usersJson) {
        this.mapFragment = fragment;
        this.usersJson = usersJson;
    }
    
    /**
     * Returns the task itself so that attach can be chained before execute, as loadUsers does.
     */
    public AsyncTask attach(NearbyUsersMap fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * Parses users and publishes each one for its marker
     */
    protected Void buildUsers(JSONArray... dummy) {

        /* initialize arrays */
        int usersCount = usersJson.length();
        // Reallocating drops the previous load's markers from the arrays;
        // NearbyUsersMap.onDataLoaded removes them from the map before starting this task.
        mapFragment.imageLoaders = new BitmapCallback[usersCount];
        mapFragment.markers = new Marker[usersCount];
        mapFragment.users = new Place[usersCount];

        for (int index = 0; index < usersCount; ++index) {                            
            final JSONObject userJson = JsonHelper.getObjectAt(usersJson, index);
            Place place = new Place();
            
            place.url = JsonHelper.getString(userJson, "id");
            // The hidden flag later selects the marker ring: true draws lime, false gray.
            place.hidden = UiUtils.isStatusValid(userJson);
            place.label = JsonHelper.getString(userJson, "login");
            place.latitude = JsonHelper.getDouble(userJson, "lat");
            place.longitude = JsonHelper.getDouble(userJson, "lng");
            final JSONObject photoJson = JsonHelper.getObject(userJson, "photo");
            
            // Concatenating with "" turns a missing value into the text null, so only a value
            // printing as 1 makes this code assign imageUrl.
            if (("" + JsonHelper.getValue(photoJson, "neeroticka")).equals("1")) {
                place.imageUrl = JsonHelper.getString(photoJson, "size_s");
            }
    
            mapFragment.users[index] = place;
            // Each index is published right after its entry is stored, so addUserMarker on the UI
            // thread finds users[index] filled.
            publishProgress(new Integer[]{index});
    
            // Short pause between users
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        // Center map on user
        mapFragment.handler.postDelayed(new CenterMapRunnable(this), 1000);
        // The result only reaches finishLoading as null.
        return null;
    }

    /**
     * Runs on the UI thread after parsing. If no fix was known yet, centerMapOnUser returns
     * without moving the camera, and the CenterMapRunnable posted one second earlier retries.
     */
    protected void finishLoading(Void dummy) {
        // Hide loading icons
        mapFragment.centerMapOnUser();
        LoginActionBar.stopRotation(mapFragment.rootView);
        mapFragment.setLoadingHidden(false);
    }

    /**
     * Creates the marker of a published user
     */
    protected void addUserMarker(Integer... row) {
        // row[0] is the index published by buildUsers.
        int index = row[0];
        Place user = mapFragment.users[index];
        
        // With no picture URL only the placeholder ring marker is created and nothing is
        // downloaded.
        if (UiUtils.isBlank(user.imageUrl)) {
            mapFragment.markers[index] = mapFragment.createMarker(user);
            
        } else {                                   
            Bitmap bitmap = (Bitmap) mapFragment.bitmapCache.get(user.imageUrl);
            
            // The placeholder marker is added first so that its id can tag both the request and
            // the callback; onUserImageLoaded matches that id to swap in the picture.
            if (bitmap == null) { // no cached image                                        
                // Load bitmap
                mapFragment.markers[index] = mapFragment.createMarker(user);
                mapFragment.imageLoaders[index] = new BitmapCallback(fragment, user.imageUrl,
                        NearbyUsersMap.iconSize, mapFragment.markers[index].getId());
                HttpRequest request = new HttpRequest();
                request.cacheEnabled = true;
                request.tag = mapFragment.markers[index].getId();
                request.responseType = ResponseType.BITMAP;
                request.url = user.imageUrl;
                HttpClient httpClient = new HttpClient(mapFragment.activity);
                httpClient.setRequest(request);
                httpClient.setCallback(mapFragment.imageLoaders[index]);
                httpClient.execute();
            } else {                                
                // Add marker right here
                mapFragment.markers[index] = mapFragment.createMarkerWithBitmap(user, bitmap);
            }
        }
    }    

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on a worker thread; the array passed to execute is not read, because buildUsers
        // works from usersJson.
        return buildUsers((JSONArray[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread once doInBackground returns.
        finishLoading((Void) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Runs on the UI thread for each publishProgress call made by buildUsers.
        addUserMarker((Integer[]) values);
    }
    
}
