/*
 * Tests the Users tab. It locates the device, posts the place to the server as set_geo, and shows
 * nearby users in a paged grid with VIPs in a separate row. It falls back to a web geocoder when
 * the platform one throws, and it opens search, the map and profiles. locatedAt is the shared
 * setup: sign in with location services, wait for the first page loaded without a fix, stub the
 * geocoder's answer for a point, give that fix and tap refresh. Several steps read private fields
 * by reflection through field, such as the tab's presenter, its geocoder and its loaders. Renaming
 * those fields breaks these tests.
 */
package cz.privetra.iBoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import cz.privetra.iBoys.Activities.MainActivity;
import cz.privetra.iBoys.Activities.MapActivity;
import cz.privetra.iBoys.Activities.ProfileActivity;
import cz.privetra.iBoys.Activities.SearchActivity;
import cz.privetra.iBoys.location.AppPrefs;
import cz.valnelor.http.HttpClient;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UsersTabJobTest extends AppTestSupport {

    /** Signs in with location services on and no fix yet; returns the Users tab's presenter. */
    static Object usersTab(MainActivity main) {
        // Finds the fragment tagged "tab_users" and reads its presenter field by reflection; the
        // fragment must already exist.
        return field(main.getFragmentManager().findFragmentByTag("tab_users"), "presenter");
    }

    static MainActivity locatedAt(String area, String street) {
        // Location services are set up before sign-in so the tab has them from the start.
        locationServices();
        MainActivity main = SignInJobTest.signedIn(true);
        // The refresh below is tapped once the first page, loaded without a fix, is shown.
        waitFor("the first page", () -> grid(main).getAdapter() != null);
        // The geocoder's answer is stubbed for the same point the next fix gives, so the refresh
        // resolves it to area and street.
        address((Geocoder) field(usersTab(main), "geocoder"), 50.0870, 14.4210, area, street);
        fix(50.0870, 14.4210);
        main.findViewById(R.id.tab_users).findViewById(R.id.actionbar_refresh).performClick();
        return main;
    }

    static GridView grid(MainActivity main) {
        return (GridView) main.findViewById(R.id.grid_users);
    }

    @Test
    public void locatesPostsThePlaceAndShowsNearbyUsers() {
        MainActivity main = locatedAt("Praha", "Karlova");
        // The place is sent as "area, street". The coordinates print without the trailing zero,
        // 50.0870 as 50.087, and the accuracy goes as acc=1.
        waitForRequest("POST", "/actions", "action=set_geo", "add=Praha, Karlova", "lat=50.087", "lng=14.421", "acc=1");
        // At least two nearby requests: the first page without a fix and the one after the
        // refresh. The grid then holds a full page of 48.
        waitFor("the nearby grid", () -> requests("/list-nearby").size() >= 2 && grid(main).getAdapter() != null
                && grid(main).getAdapter().getCount() == 48);
        LinearLayout vip = (LinearLayout) main.findViewById(R.id.list_users);
        // VIP users sit in their own linear row, here one entry.
        assertEquals(1, vip.getChildCount());
        waitFor("the first tile", () -> grid(main).getChildCount() > 0);
        assertEquals("guest3", text(grid(main).getChildAt(0), R.id.item_users_name));
        // The distance is whole metres followed by m, such as "350m".
        assertTrue(text(grid(main).getChildAt(0), R.id.item_users_distance).matches("\\d+m"));
        // Both a grid tile and the VIP entry open a profile.
        grid(main).performItemClick(grid(main).getChildAt(0), 0, 0);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        vip.getChildAt(0).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        MainActivity main = locatedAt("Praha", "Karlova");
        // After the refresh the grid refills its first page; then the user scrolls to its end.
        waitFor("the first page", () -> requests("/list-nearby").size() >= 3 && grid(main).getAdapter() != null
                && grid(main).getAdapter().getCount() == 48);
        // The grid's scroll listener is read from AbsListView's private field and called directly,
        // since no real scrolling happens.
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field(grid(main), "mOnScrollListener");
        // The first visible tile is 45 and 3 are visible, which reaches the total of 48. So the
        // next page is asked from offset 48, and the grid then grows by 5 to 53.
        scroll.onScroll(grid(main), 45, 3, 48);
        waitForRequest("/list-nearby", "offset=48", "count=48");
        waitFor("the second page", () -> grid(main).getAdapter().getCount() == 53);
    }

    /**
     * A device's geocoder that answers in Prague until it loses its backend; then it throws, as the
     * platform's does.
     */
    @Implements(Geocoder.class)
    public static class FailingGeocoder {
        /**
         * The flag is static, so every shadowed Geocoder sees the value the test sets. It must be
         * reset afterwards, which the test's finally block does.
         */
        static boolean failing;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int results) throws IOException {
            if (failing) {
                throw new IOException("Service not Available");
            }
            // While not failing, it answers like the Prague geocoder from SearchMapPushJobTest.
            return new SearchMapPushJobTest.PragueGeocoder().getFromLocation(latitude, longitude, results);
        }
    }

    @Test
    @Config(shadows = FailingGeocoder.class)
    public void webGeocoderAnswersWhenThePlatformOneFails() {
        // The default locale is switched to Czech for this test and restored in finally.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("cs", "CZ"));
        try {
            locationServices();
            MainActivity main = SignInJobTest.signedIn(true);
            fix(50.0870, 14.4210);
            View refresh = main.findViewById(R.id.tab_users).findViewById(R.id.actionbar_refresh);
            refresh.performClick();
            waitForRequest("POST", "/actions", "action=set_geo", "add=Praha, Karlova");
            // Only the second refresh meets a failing platform geocoder.
            FailingGeocoder.failing = true;
            refresh.performClick();
            // The fallback asks the web geocoding service with the fix's latitude.
            waitForRequest("maps.googleapis.com/maps/api/geocode/json", "latlng=50.087");
            waitFor("the second set_geo", () -> requests("action=set_geo").size() == 2);
            // The web result is the whole address: no street is left from the platform's answer.
            assertTrue(requests("action=set_geo").get(1).contains("add=Staroměstské náměstí, Praha 1"));
            assertFalse(requests("action=set_geo").get(1).contains("Karlova"));
        } finally {
            FailingGeocoder.failing = false;
            Locale.setDefault(locale);
        }
    }

    static String firstTile(MainActivity main, int id) {
        // Empty when there is no adapter or no row, so waits comparing with equals never fail on a
        // null adapter or an empty grid.
        return grid(main).getAdapter() == null || grid(main).getAdapter().getCount() == 0 ? ""
                : text(grid(main).getAdapter().getView(0, null, grid(main)), id);
    }

    @Test
    public void refreshWithNoVipsNearbyShowsTheNewDistances() throws Exception {
        // The seed is changed before the app starts: crowd is 0 and each user's vip flag is false.
        JSONObject seed = StubServer.seed().put("crowd", 0);
        for (int i = 0; i < seed.getJSONArray("users").length(); i++) {
            seed.getJSONArray("users").getJSONObject(i).put("vip", false);
        }
        reseed(seed);
        MainActivity main = locatedAt("Praha", "Karlova");
        waitForRequest("POST", "action=set_geo", "add=Praha, Karlova");
        // Near Prague, bruno is the first tile.
        waitFor("the grid", () -> requests("/list-nearby").size() >= 3 && firstTile(main, R.id.item_users_name).equals("bruno"));
        // A second point near Brno is stubbed and fixed. After the refresh, cyril is first and his
        // distance is still shown in metres.
        address((Geocoder) field(usersTab(main), "geocoder"), 49.1951, 16.6068, "Brno", "Česká");
        fix(49.1951, 16.6068);
        main.findViewById(R.id.tab_users).findViewById(R.id.actionbar_refresh).performClick();
        waitForRequest("POST", "action=set_geo", "add=Brno, Česká");
        waitFor("cyril nearest", () -> firstTile(main, R.id.item_users_name).equals("cyril"));
        assertTrue(firstTile(main, R.id.item_users_distance).matches("\\d+m"));
    }

    /** Waits, without running the app, until the server has seen a request with every part. */
    void seen(String... parts) throws InterruptedException {
        // Polls by wall-clock time with Thread.sleep, so the app's own queue does not run
        // meanwhile. It checks every 10 ms and fails after 10 seconds with the parts as the
        // message.
        for (long end = System.currentTimeMillis() + 10000; requests(parts).isEmpty(); Thread.sleep(10)) {
            assertTrue(String.join(" ", parts), System.currentTimeMillis() < end);
        }
    }

    @Test
    public void refreshTappedBeforeTheFirstPageCameStillFillsTheGrid() throws Exception {
        reseed(StubServer.seed().put("crowd", 0));
        locationServices();
        MainActivity main = SignInJobTest.signIn("adam", "heslo1", true);
        // Waits on the server side for the login request without running the app.
        seen("/login");
        // The server takes no request while the test holds it: here, until the first page is asked.
        synchronized (server) {
            // With the server held, this waits until the tab exists and its nearby loader is
            // running, so the first page request is in flight.
            waitFor("the first page asked", () -> main.getFragmentManager().findFragmentByTag("tab_users") != null
                    && ((HttpClient) field(field(usersTab(main), "dataProvider"), "neardyManager")).isRunning());
        }
        // Once the lock is released, the server receives the nearby and VIP requests.
        seen("/list-nearby");
        seen("/list-vip");
        // The refresh is tapped before that page is shown; its set_geo is answered after it.
        synchronized (server) {
            // With the server held again, the new fix and the refresh tap happen, and the grid
            // shows the first page's 3 tiles.
            address((Geocoder) field(usersTab(main), "geocoder"), 50.0870, 14.4210, "Praha", "Karlova");
            fix(50.0870, 14.4210);
            main.findViewById(R.id.tab_users).findViewById(R.id.actionbar_refresh).performClick();
            waitFor("the first page", () -> grid(main).getAdapter() != null && grid(main).getAdapter().getCount() == 3);
        }
        // The loader is read once, so the wait below watches the same object.
        Object loader = field(usersTab(main), "dataProvider");
        // Both loaders must be idle, and nearby asked at least twice, before the first tile is
        // checked.
        waitFor("the refreshed lists", () -> requests("/list-nearby").size() >= 2
                && !((HttpClient) field(loader, "neardyManager")).isRunning() && !((HttpClient) field(loader, "vipManager")).isRunning());
        // bruno first means the refreshed, located list has filled the grid.
        waitFor("the refilled grid", () -> firstTile(main, R.id.item_users_name).equals("bruno"));
    }

    @Test
    public void noFixWithGpsOffAsksOnce() {
        LocationManager manager = locationServices();
        // With GPS disabled on the shadow LocationManager, the tab shows error_location in a
        // dialog.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = SignInJobTest.signedIn(true);
        AlertDialog dialog = waitForDialog();
        assertEquals(main.getString(R.string.error_location), dialogMessage(dialog));
    }

    @Test
    public void headerButtonsOpenSearchAndTheMap() {
        MainActivity main = SignInJobTest.signedIn(true);
        // The search button starts SearchActivity.
        main.findViewById(R.id.tab_users).findViewById(R.id.actionbar_search_button).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first show=1 is awaited before the switch is turned off.
        waitForRequest("action=update_show_address", "show=1");
        ((Switch) main.findViewById(R.id.settings_show_location)).setChecked(false);
        waitForRequest("action=update_show_address", "show=0");
        assertFalse(new AppPrefs(main).isShowOnMap());
        // With map showing off, the map button offers to turn it on rather than opening the map.
        main.findViewById(R.id.tab_users).findViewById(R.id.actionbar_button).performClick();
        AlertDialog offer = waitForDialog();
        assertEquals(main.getString(R.string.map_disabled), dialogMessage(offer));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive answer and advance(300), show=1 goes out a second time, the
        // preference is on, and MapActivity starts.
        advance(300);
        waitFor("show=1 again", () -> requests("POST", "action=update_show_address", "show=1").size() == 2);
        assertTrue(new AppPrefs(main).isShowOnMap());
        assertEquals(MapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
