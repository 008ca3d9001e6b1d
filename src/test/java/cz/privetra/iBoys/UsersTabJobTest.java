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
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;

import cz.privetra.iBoys.Activities.MainActivity;
import cz.privetra.iBoys.Activities.MapActivity;
import cz.privetra.iBoys.Activities.ProfileActivity;
import cz.privetra.iBoys.Activities.SearchActivity;
import cz.privetra.iBoys.location.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class UsersTabJobTest extends AppTestSupport {

    /** Signs in with location services on and no fix yet; returns the Users tab's presenter. */
    static Object usersTab(MainActivity main) {
        return field(main.getFragmentManager().findFragmentByTag("tab_users"), "presenter");
    }

    static MainActivity locatedAt(String area, String street) {
        locationServices();
        MainActivity main = SignInJobTest.signedIn(true);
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
        waitForRequest("POST", "/actions", "action=set_geo", "add=Praha, Karlova", "lat=50.087", "lng=14.421", "acc=1");
        waitFor("the nearby grid", () -> requests("/list-nearby").size() >= 2 && grid(main).getAdapter() != null
                && grid(main).getAdapter().getCount() == 48);
        LinearLayout vip = (LinearLayout) main.findViewById(R.id.list_users);
        assertEquals(1, vip.getChildCount());
        waitFor("the first tile", () -> grid(main).getChildCount() > 0);
        assertEquals("guest3", text(grid(main).getChildAt(0), R.id.item_users_name));
        assertTrue(text(grid(main).getChildAt(0), R.id.item_users_distance).matches("\\d+m"));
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
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field(grid(main), "mOnScrollListener");
        scroll.onScroll(grid(main), 45, 3, 48);
        waitForRequest("/list-nearby", "offset=48", "count=48");
        waitFor("the second page", () -> grid(main).getAdapter().getCount() == 53);
    }

    /** A device whose geocoder has no backend: it throws, as the platform's does then. */
    @Implements(Geocoder.class)
    public static class FailingGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int results) throws IOException {
            throw new IOException("Service not Available");
        }
    }

    @Test
    @Config(shadows = FailingGeocoder.class)
    public void webGeocoderAnswersWhenThePlatformOneFails() {
        locationServices();
        MainActivity main = SignInJobTest.signedIn(true);
        fix(50.0870, 14.4210);
        main.findViewById(R.id.tab_users).findViewById(R.id.actionbar_refresh).performClick();
        waitForRequest("maps.googleapis.com/maps/api/geocode/json", "latlng=50.087");
        waitForRequest("POST", "/actions", "action=set_geo", "add=Staroměstské náměstí, Praha 1");
    }

    @Test
    public void noFixWithGpsOffAsksOnce() {
        LocationManager manager = locationServices();
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = SignInJobTest.signedIn(true);
        AlertDialog dialog = waitForDialog();
        assertEquals(main.getString(R.string.error_location), dialogMessage(dialog));
    }

    @Test
    public void headerButtonsOpenSearchAndTheMap() {
        MainActivity main = SignInJobTest.signedIn(true);
        main.findViewById(R.id.tab_users).findViewById(R.id.actionbar_search_button).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        waitForRequest("action=update_show_address", "show=1");
        ((Switch) main.findViewById(R.id.settings_show_location)).setChecked(false);
        waitForRequest("action=update_show_address", "show=0");
        assertFalse(new AppPrefs(main).isShowOnMap());
        main.findViewById(R.id.tab_users).findViewById(R.id.actionbar_button).performClick();
        AlertDialog offer = waitForDialog();
        assertEquals(main.getString(R.string.map_disabled), dialogMessage(offer));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(300);
        waitFor("show=1 again", () -> requests("POST", "action=update_show_address", "show=1").size() == 2);
        assertTrue(new AppPrefs(main).isShowOnMap());
        assertEquals(MapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
