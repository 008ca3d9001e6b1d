/*
 * Covers three features through the app's screens and broadcast entry: instant search by login,
 * the nearby-users map and its markers, and push messages turned into notifications. The map tests
 * post the place from a fixed location, wait for the list-nearby request, then inspect the
 * GoogleMap's markers list and click listener directly. PragueGeocoder replaces the device
 * geocoder so the posted address is predictable, and push builds the receive intent with every
 * extra the notification reads.
 */
package cz.privetra.iBoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cz.privetra.iBoys.Activities.MapActivity;
import cz.privetra.iBoys.Activities.ProfileActivity;
import cz.privetra.iBoys.Activities.SearchActivity;
import cz.privetra.iBoys.Activities.ThreadActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchMapPushJobTest extends AppTestSupport {

    static SearchActivity search(String text) throws Exception {
        session("adam", "heslo1");
        SearchActivity search = launch(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.actionbar_edittext)).setText(text);
        search.findViewById(R.id.actionbar_search_button).performClick();
        return search;
    }

    @Test
    public void searchListsMatchingLoginsAndOpensOne() throws Exception {
        SearchActivity search = search("br");
        waitForRequest("GET", "/actions", "action=instant_search", "search=br");
        ListView list = (ListView) search.findViewById(R.id.list_search);
        assertEquals("bruno", TabsJobTest.rows(list, 1, R.id.item_login));
        // Clicks the first row that the adapter builds, as a user tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(ProfileActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blankSearchSendsNothingAndNoMatchSaysSo() throws Exception {
        // A query of two spaces sends no instant_search request even after 100 ms.
        SearchActivity search = search("  ");
        advance(100);
        assertTrue(requests("instant_search").isEmpty());
        ((EditText) search.findViewById(R.id.actionbar_edittext)).setText("nobody");
        search.findViewById(R.id.actionbar_search_button).performClick();
        ListView list = (ListView) search.findViewById(R.id.list_search);
        assertEquals(search.getString(R.string.no_users_found), TabsJobTest.rows(list, 1, R.id.item_text));
    }

    /** The device's geocoder, answering one address in Prague wherever it is asked. */
    @Implements(Geocoder.class)
    public static class PragueGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int results) {
            Address address = new Address(Locale.US);
            address.setAdminArea("Praha");
            address.setThoroughfare("Karlova");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /** The marker at the latitude. */
    static Marker at(GoogleMap map, double latitude) {
        // Loops over a copy of the marker list; a match lies within 1e-6 degrees of latitude, and
        // null means no marker there.
        for (Marker marker : new ArrayList<>(map.markers)) {
            if (Math.abs(marker.position.latitude - latitude) < 1e-6) {
                return marker;
            }
        }
        return null;
    }

    static MapActivity map() throws Exception {
        session("adam", "heslo1");
        locationServices();
        // The fix is in place before the map launches, so the place can be posted right away.
        fix(50.0870, 14.4210);
        return launch(MapActivity.class, new Intent());
    }

    @Test
    @Config(shadows = PragueGeocoder.class)
    public void mapPostsThePlaceAndShowsOneMarkerPerUser() throws Exception {
        MapActivity activity = map();
        waitForRequest("POST", "action=set_geo", "add=Praha, Karlova");
        waitForRequest("GET", "/list-nearby", "count=30", "filter=vek_od:");
        GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map_canvas)).getMap();
        // The request asks for count=30 users, and the map shows one marker per user.
        waitFor("30 markers", () -> map.markers.size() == 30);
        // Placeholders wear one of the two shared rings; a fetched avatar gets its own icon.
        List<Bitmap> rings = Arrays.asList((Bitmap[]) field(field(activity, "presenter"), "ringBitmaps"));
        waitFor("bruno's avatar", () -> !rings.contains(at(map, 50.0755).icon.bitmap));
        // The marker at 50.0871 + 0.01 × sin(1) × 1.1 ≈ 50.0871 + 0.00926 = 50.09636 still wears a
        // ring bitmap.
        assertTrue(rings.contains(at(map, 50.0871 + 0.01 * Math.sin(1) * 1.1).icon.bitmap));
        assertEquals(30, map.markers.size());
        // What a tap on bruno's marker does: the listener the app set on the map.
        assertTrue(((GoogleMap.OnMarkerClickListener) field(map, "markerClickListener")).onMarkerClick(at(map, 50.0755)));
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = PragueGeocoder.class)
    public void mapWithNoUsersSaysSo() throws Exception {
        // A seed with crowd 0 and only the first user kept leaves the map with nobody to show.
        JSONObject seed = StubServer.seed().put("crowd", 0);
        seed.put("users", new JSONArray().put(seed.getJSONArray("users").getJSONObject(0)));
        reseed(seed);
        MapActivity activity = map();
        assertEquals(activity.getString(R.string.no_users_found), dialogMessage(waitForDialog()));
    }

    static Intent push(String message) {
        // The RECEIVE action is the cloud messaging broadcast; the extras give the title, message,
        // thread and profile ids, login and an empty avatar.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "bruno")
                .putExtra("message", message).putExtra("threadId", "thread-2-1").putExtra("profileId", "profile-2")
                .putExtra("login", "bruno").putExtra("avatar", "");
    }

    @Test
    public void pushShowsANotificationThatOpensTheThread() throws Exception {
        deliver(push("Coffee at 8?"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The app posts its notification under id 21.
        Notification notification = shadowOf(manager).getNotification(21);
        assertEquals("bruno", shadowOf(notification).getContentTitle().toString());
        assertEquals("Coffee at 8?", shadowOf(notification).getContentText().toString());
        // The saved intent of the notification's pending intent is what a tap opens: the thread
        // screen for thread-2-1.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ThreadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("thread-2-1", open.getStringExtra("threadId"));
    }

    @Test
    public void blankPushMessageShowsThePlaceholder() throws Exception {
        // A message of a single space is shown as the message_empty string rather than as blank
        // text.
        deliver(push(" "));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_empty),
                shadowOf(shadowOf(manager).getNotification(21)).getContentText().toString());
    }
}
