package cz.privetra.iBoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.privetra.iBoys.Activities.MainActivity;
import cz.privetra.iBoys.Activities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends AppTestSupport {

    @Test
    public void splashGoesOnToTheLoginForm() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        waitForRequest("app-status.example/status.php", "package=cz.privetra.iBoys");
        waitFor("splash to finish", splash::isFinishing);
        Activity main = follow(splash);
        assertTrue(main instanceof MainActivity);
        waitFor("login form", () -> main.findViewById(R.id.login_submit) != null);
        assertNotNull(main.findViewById(R.id.login_user));
        assertNotNull(main.findViewById(R.id.login_pass));
        assertNotNull(main.findViewById(R.id.login_remember));
    }
}
