package cz.privetra.iBoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.privetra.iBoys.Activities.MainActivity;
import cz.privetra.iBoys.location.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SignInJobTest extends AppTestSupport {

    static MainActivity signIn(String login, String password, boolean remember) {
        MainActivity main = launch(MainActivity.class, new Intent());
        ((EditText) main.findViewById(R.id.login_user)).setText(login);
        ((EditText) main.findViewById(R.id.login_pass)).setText(password);
        ((Switch) main.findViewById(R.id.login_remember)).setChecked(remember);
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
        MainActivity main = signedIn(true);
        AppPrefs prefs = new AppPrefs(main);
        assertNotNull(prefs.getSid());
        assertEquals("1", prefs.getUid());
        assertEquals("heslo1", prefs.getPassword());
        waitForRequest("POST", "/actions", "action=update_token", "token=reg-");
        assertNull(main.findViewById(R.id.login_submit));
    }

    @Test
    public void blankFieldsAreRequiredAndSendNothing() {
        MainActivity main = signIn("", "heslo1", false);
        String required = main.getString(R.string.field_required);
        assertEquals(required, ((EditText) main.findViewById(R.id.login_user)).getError().toString());
        main = signIn("adam", " ", false);
        assertEquals(required, ((EditText) main.findViewById(R.id.login_pass)).getError().toString());
        assertTrue(requests("/login").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        MainActivity main = signIn("adam", "wrong", false);
        assertEquals("Wrong login or password.", dialogMessage(waitForDialog()));
        assertNull(new AppPrefs(main).getSid());
        assertNotNull(main.findViewById(R.id.login_submit));
    }

    @Test
    public void storedSessionOpensTheTabsAtOnce() {
        new AppPrefs(RuntimeEnvironment.getApplication()).setSid("sid-kept").setUid("1");
        MainActivity main = launch(MainActivity.class, new Intent());
        assertNotNull(main.findViewById(R.id.tab_host));
        assertNull(main.findViewById(R.id.login_submit));
    }

    @Test
    public void logoutFromTheMoreTabReturnsToTheLoginForm() {
        MainActivity main = signedIn(false);
        waitForRequest("/profile-1");
        main.findViewById(R.id.login_exit).performClick();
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
        new AppPrefs(RuntimeEnvironment.getApplication()).setSid("sid-ended").setUid("1").setRemember(true);
        MainActivity main = launch(MainActivity.class, new Intent());
        AlertDialog dialog = waitForDialog();
        assertEquals(main.getString(R.string.error_logout), dialogMessage(dialog));
        assertNull(new AppPrefs(main).getSid());
        press(dialog);
        assertTrue(main.isFinishing());
    }
}
