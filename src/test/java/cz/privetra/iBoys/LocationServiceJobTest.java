/*
 * Exercises the background location service against the stub server: boot starts it only when the
 * auto-update preference is on, each run posts a set_geo built from the current fix and a geocoded
 * address, runs repeat every twenty minutes, and the web geocode endpoint answers when the device
 * geocoder fails. Both location tests read the service's private geocoder and HTTP client through
 * field, so those strings must match the service's field names.
 */
package cz.privetra.iBoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Geocoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cz.privetra.iBoys.Services.LocationService;
import cz.valnelor.http.HttpClient;
import cz.privetra.iBoys.location.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceJobTest extends AppTestSupport {

    @Test
    public void bootStartsTheServiceWhichPostsThePlaceEveryTwentyMinutes() throws Exception {
        session("adam", "heslo1");
        Application app = RuntimeEnvironment.getApplication();
        // Auto-update must be on before the boot intent is delivered; the last test shows that
        // without it no service is started.
        new AppPrefs(app).setAutoUpdateLocation(true);
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        locationServices();
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        address((Geocoder) field(service, "geocoder"), 50.0755, 14.4378, "Praha", "Vinohradská");
        fix(50.0755, 14.4378);
        waitForRequest("POST", "/actions", "action=set_geo", "add=Praha, Vinohradská", "lat=50.0755", "acc=1");
        HttpClient upload = (HttpClient) field(service, "locationNetworkManager");
        // Timing starts only after the first upload's client has stopped, so the counts below
        // cover timed runs and not an upload still in flight.
        waitFor("the reply", () -> !upload.isRunning());
        // At 19 minutes (19 × 60 × 1000 = 1,140,000 ms) there is still only the first set_geo; one
        // more minute reaches the twenty-minute mark, and a second post must follow.
        advance(19 * 60 * 1000);
        assertEquals(1, requests("action=set_geo").size());
        advance(60 * 1000);
        waitFor("the next run", () -> requests("action=set_geo").size() == 2);
    }

    @Test
    @Config(shadows = UsersTabJobTest.FailingGeocoder.class)
    public void westOfGreenwichTheWebGeocoderAnswersWithoutTheOldStreet() throws Exception {
        session("adam", "heslo1");
        locationServices();
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        fix(50.0870, 14.4210);
        waitForRequest("POST", "action=set_geo", "add=Praha, Karlova");
        HttpClient upload = (HttpClient) field(service, "locationNetworkManager");
        waitFor("the reply", () -> !upload.isRunning());
        // The failure flag is raised only for the second fix, so the first post uses the device
        // address and the second depends on the web geocoder; finally resets the static flag so
        // later tests get a working geocoder.
        UsersTabJobTest.FailingGeocoder.failing = true;
        try {
            fix(40.7128, -74.0060);
            advance(20 * 60 * 1000);
            // The web lookup carries the coordinates with six decimals, so 40.7128 is sent as
            // 40.712800.
            waitForRequest("maps.googleapis.com/maps/api/geocode/json", "latlng=40.712800,-74.006000");
            waitFor("the second set_geo", () -> requests("action=set_geo").size() == 2);
            String second = requests("action=set_geo").get(1);
            // The second post must carry the new longitude and must not reuse the street from the
            // earlier Prague address.
            assertTrue(second, second.contains("lng=-74.006") && !second.contains("Karlova"));
        } finally {
            UsersTabJobTest.FailingGeocoder.failing = false;
        }
    }

    @Test
    public void bootLeavesTheServiceOffWithoutAutoUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With no auto-update preference set, the boot broadcast starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
