/*
 * Runs the login screen against the stub server: sign-in through the keyboard action, blank-field
 * checks, a wrong password, server replies lacking sid or id, a stored session that skips the
 * form, logout, and a session the server has ended. fill, signIn and signedIn build on one another
 * so each test starts at the step it needs; a successful sign-in shows as the tab host appearing
 * and the login button going away. What the app stored is read back through AppPrefs.
 */
package cz.privetra.iBoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import cz.privetra.iBoys.Activities.MainActivity;
import cz.privetra.iBoys.location.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SignInJobTest extends AppTestSupport {

    static MainActivity fill(String login, String password, boolean remember) {
        MainActivity main = launch(MainActivity.class, new Intent());
        ((EditText) main.findViewById(R.id.login_user)).setText(login);
        ((EditText) main.findViewById(R.id.login_pass)).setText(password);
        ((Switch) main.findViewById(R.id.login_remember)).setChecked(remember);
        return main;
    }

    static MainActivity signIn(String login, String password, boolean remember) {
        MainActivity main = fill(login, password, remember);
        main.findViewById(R.id.login_submit).performClick();
        return main;
    }

    /** Signs in as adam and waits for the five tabs. */
    static MainActivity signedIn(boolean remember) {
        MainActivity main = signIn("adam", "heslo1", remember);
        waitFor("the tabs", () -> main.findViewById(R.id.tab_host) != null);
        return main;
    }

    @Test
    public void rightPasswordOpensTheTabs() {
        // Sent with the password field's own keyboard action.
        MainActivity main = fill("adam", "heslo1", true);
        EditText password = (EditText) main.findViewById(R.id.login_pass);
        // The action is masked from the field's own IME options, so the test follows whatever
        // action the layout assigns.
        password.onEditorAction(password.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        waitFor("the tabs", () -> main.findViewById(R.id.tab_host) != null);
        AppPrefs prefs = new AppPrefs(main);
        assertNotNull(prefs.getSid());
        assertEquals("1", prefs.getUid());
        assertEquals("heslo1", prefs.getPassword());
        // After sign-in the app registers its push token with update_token; the token value begins
        // with reg-.
        waitForRequest("POST", "/actions", "action=update_token", "token=reg-");
        assertNull(main.findViewById(R.id.login_submit));
    }

    @Test
    public void withoutPlayServicesTheTabsOpenWithNoPushOrMap() {
        // The static availability is set to SERVICE_MISSING only for this test and restored in
        // finally, so later tests see Play services present.
        GooglePlayServicesUtil.availability = ConnectionResult.SERVICE_MISSING;
        try {
            MainActivity main = signedIn(false);
            waitForRequest("/profile-1");
            assertTrue(ShadowDialog.getShownDialogs().stream()
                    .anyMatch(dialog -> dialogMessage(dialog).contains("Google Play services")));
            assertTrue(requests("update_token").isEmpty());
            // Without Play services the users tab's action bar button is gone.
            assertEquals(View.GONE, main.findViewById(R.id.tab_users).findViewById(R.id.actionbar_button).getVisibility());
        } finally {
            GooglePlayServicesUtil.availability = ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void blankFieldsAreRequiredAndSendNothing() {
        // An empty login and a one-space password are both rejected with field_required, and no
        // /login request is sent for either.
        MainActivity main = signIn("", "heslo1", false);
        String required = main.getString(R.string.field_required);
        assertEquals(required, ((EditText) main.findViewById(R.id.login_user)).getError().toString());
        main = signIn("adam", " ", false);
        assertEquals(required, ((EditText) main.findViewById(R.id.login_pass)).getError().toString());
        assertTrue(requests("/login").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        MainActivity main = signIn("adam", "wrong", false);
        assertEquals("Wrong login or password.", dialogMessage(waitForDialog()));
        assertNull(new AppPrefs(main).getSid());
        assertNotNull(main.findViewById(R.id.login_submit));

        // A reply that lacks the session or the user id signs nobody in either.
        cz.privetra.iBoys.fragments.LoginFragment login = (cz.privetra.iBoys.fragments.LoginFragment)
                field(main.getFragmentManager().findFragmentByTag("fragment_login"), "presenter");
        // Each reply holds only one of the two keys; handleLoginResponse is fed them directly on
        // the login presenter.
        for (String reply : new String[] {"{\"Data\":{\"sid\":\"s1\"}}", "{\"Data\":{\"id\":\"1\"}}"}) {
            login.handleLoginResponse(new org.json.JSONObject(reply));
            // The 100 ms advance lets any follow-up work run before the checks.
            advance(100);
            assertNull(reply, new AppPrefs(main).getSid());
            assertNull(reply, main.findViewById(R.id.tab_host));
        }
    }

    @Test
    public void storedSessionOpensTheTabsAtOnce() throws Exception {
        session("adam", "heslo1");
        MainActivity main = launch(MainActivity.class, new Intent());
        assertNotNull(main.findViewById(R.id.tab_host));
        assertNull(main.findViewById(R.id.login_submit));
        ListView threads = TabsJobTest.list(main, R.id.tab_threads, R.id.list_threads);
        assertEquals("bruno|dan", TabsJobTest.rows(threads, 2, R.id.item_login));
        // Exactly one /login request stays on record while the tabs and thread list load.
        assertEquals(1, requests("/login").size());
    }

    @Test
    public void logoutFromTheMoreTabReturnsToTheLoginForm() {
        MainActivity main = signedIn(false);
        waitForRequest("/profile-1");
        main.findViewById(R.id.login_exit).performClick();
        // Logout posts action=logout, clears the stored username and shows error_logout; pressing
        // the dialog leads to a screen with the login form again.
        waitForRequest("POST", "/actions", "action=logout");
        AlertDialog dialog = waitForDialog();
        assertEquals(main.getString(R.string.error_logout), dialogMessage(dialog));
        assertNull(new AppPrefs(main).getUsername());
        press(dialog);
        Activity next = follow(main);
        assertNotNull(next.findViewById(R.id.login_submit));
    }

    @Test
    public void endedSessionForcesTheLogout() {
        // A stored session with uid and remember set, whose sid is sid-ended, sends the launch
        // down the forced-logout path.
        new AppPrefs(RuntimeEnvironment.getApplication()).setSid("sid-ended").setUid("1").setRemember(true);
        MainActivity main = launch(MainActivity.class, new Intent());
        AlertDialog dialog = waitForDialog();
        assertEquals(main.getString(R.string.error_logout), dialogMessage(dialog));
        assertNull(new AppPrefs(main).getSid());
        press(dialog);
        assertTrue(main.isFinishing());
    }
}
