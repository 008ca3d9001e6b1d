/*
 * Boots the app through its splash screen and reports the first screen it reaches, using a JUnit
 * test as a runner. start waits for the splash to finish, follows it to the next activity, prints
 * each visible text or hint, and renders the decor view into a PNG under target. The screen size
 * comes from the 360×640 dp mdpi qualifiers, and native graphics mode makes the view really draw
 * into the bitmap.
 */
package cz.privetra.iBoys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import cz.privetra.iBoys.Activities.SplashActivity;

/**
 * The start command's launcher, not a test: boots the stub server, launches SplashActivity under
 * Robolectric, follows it to MainActivity, prints the texts on that screen and saves a screenshot
 * as target/start-screen.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        waitFor("the splash to finish", splash::isFinishing);
        Activity main = follow(splash);
        // The login button's presence marks the first screen as ready.
        waitFor("the first screen", () -> main.findViewById(R.id.login_submit) != null);
        View screen = main.getWindow().getDecorView();
        System.out.println("Screen of " + main.getClass().getSimpleName() + ":");
        print(screen);
        // At mdpi one dp is one pixel, so a full-screen decor view gives a 360×640 bitmap.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins; with no text the hint is printed in parentheses; with neither, the view
            // prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
