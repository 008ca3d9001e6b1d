/*
 * Drives the launch screen through three outcomes against the stub server: a normal status answer,
 * a failing status server and a blocked package. In the first two the splash finishes and starts
 * the main screen; in the last a dialog shows the server's reason and nothing is started.
 */
package cz.privetra.iBoys;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cz.privetra.iBoys.Activities.MainActivity;
import cz.privetra.iBoys.Activities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends AppTestSupport {

    @Test
    public void splashGoesOnToTheLoginForm() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        // The splash must ask the status endpoint for this package before it finishes.
        waitForRequest("app-status.example/status.php", "package=cz.privetra.iBoys");
        waitFor("splash to finish", splash::isFinishing);
        // follow returns the activity the splash started, so the login form is checked on that
        // screen.
        Activity main = follow(splash);
        assertTrue(main instanceof MainActivity);
        waitFor("login form", () -> main.findViewById(R.id.login_submit) != null);
        assertNotNull(main.findViewById(R.id.login_user));
        assertNotNull(main.findViewById(R.id.login_pass));
        assertNotNull(main.findViewById(R.id.login_remember));
    }

    @Test
    public void statusServerFailureStillGoesOn() throws Exception {
        failingServer(500);
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        waitFor("splash to finish", splash::isFinishing);
        assertTrue(follow(splash) instanceof MainActivity);
        // A failed status check passes silently and leaves no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void blockedPackageShowsTheReasonAndStops() {
        server.block("cz.privetra.iBoys");
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        AlertDialog dialog = waitForDialog();
        // The message doubles as the assertion text, so a mismatch shows what the dialog said.
        assertTrue(dialogMessage(dialog), dialogMessage(dialog).contains("401, This version of the app is no longer supported."));
        press(dialog);
        assertTrue(splash.isFinishing());
        // Once the dialog is pressed, the splash closes without starting another screen.
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
    }
}
