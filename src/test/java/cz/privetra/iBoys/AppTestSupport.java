package cz.privetra.iBoys;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import cz.privetra.iBoys.fragments.LoginActionBar;
import stubserver.StubServer;

/**
 * Starts a fresh stub server for each test and points the JVM's HTTP at it; helpers wait for the
 * app's background requests by running the main looper.
 */
public abstract class AppTestSupport {
    protected StubServer server;
    private com.sun.net.httpserver.HttpServer failing;

    @Before
    public void startServer() throws Exception {
        // The app keeps this flag static; each test starts as a fresh app would.
        java.lang.reflect.Field errorShown = LoginActionBar.class.getDeclaredField("errorShown");
        errorShown.setAccessible(true);
        errorShown.set(null, false);
        server = new StubServer();
        StubServer.useAsProxy(server.start(0));
    }

    /** Starts the server afresh from the seed. */
    public void reseed(org.json.JSONObject seed) throws Exception {
        server.stop();
        server = new StubServer(seed);
        StubServer.useAsProxy(server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Like waitFor, but moves the app's clock on a quarter second each round, for polls. */
    public static void waitForPoll(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            advance(250);
            return condition.getAsBoolean();
        });
    }

    /**
     * The device's media store, as far as a camera capture needs it: it takes a file to scan and
     * answers a content address for it.
     */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle result = new android.os.Bundle();
            result.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/1"));
            return result;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Moves the app's clock on, running what falls due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Requests the server has seen whose line contains every part. */
    public List<String> requests(String... parts) {
        List<String> found = new ArrayList<>();
        synchronized (server) {
            for (String line : server.log) {
                boolean all = true;
                for (String part : parts) {
                    all &= line.contains(part);
                }
                if (all) {
                    found.add(line);
                }
            }
        }
        return found;
    }

    public void waitForRequest(String... parts) {
        waitFor(String.join(" ", parts), () -> !requests(parts).isEmpty());
    }

    public static AlertDialog waitForDialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the dialog's one button. */
    public static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity the given one started last, launched with that intent. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("no activity started from " + from.getClass().getSimpleName());
        }
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Delivers a broadcast to the one receiver the manifest registers for it. */
    public static void deliver(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<android.content.pm.ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        org.junit.Assert.assertEquals(1, receivers.size());
        ((android.content.BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getConstructor()
                .newInstance()).onReceive(app, intent);
    }

    /** Posts the form to the URL, as another user's app would; returns the reply's Data. */
    public static org.json.JSONObject post(String url, String form) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        return new org.json.JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"))
                .optJSONObject("Data");
    }

    /** Signs in at the server as the app would and stores the session, as a past sign-in leaves it. */
    public static void session(String login, String password) throws Exception {
        org.json.JSONObject data = post("http://api.service.example/login", "p_login=" + login + "&p_heslo=" + password);
        new cz.privetra.iBoys.location.AppPrefs(RuntimeEnvironment.getApplication())
                .setSid(data.getString("sid")).setUid(data.getString("id")).setUsername(login);
    }

    /** From here on the app's HTTP goes to a server that answers every request with the code. */
    public void failingServer(int code) throws Exception {
        failing = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        failing.start();
        StubServer.useAsProxy(failing.getAddress().getPort());
    }

    /** A private field of the app's object, for reaching what a device would hand it. */
    public static Object field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The device's location services: providers on, with permission. */
    public static LocationManager locationServices() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return manager;
    }

    /** A network fix at the place. */
    public static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12.7f);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationServices()).simulateLocation(location);
    }

    /** Makes the app's geocoder answer one address: the area and the street at the place. */
    public static void address(Geocoder geocoder, double latitude, double longitude, String area, String street) {
        Address address = new Address(Locale.US);
        address.setAdminArea(area);
        address.setThoroughfare(street);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
    }

    /** The first view of the type under the root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
