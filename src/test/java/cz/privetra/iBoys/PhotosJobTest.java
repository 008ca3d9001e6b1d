/*
 * Drives the photo gallery screen through its UI against the stub server: opening it from the More
 * tab, revealing the action button only on a tap of the pager, deleting after a confirmation,
 * uploading gallery pictures up to a limit, and a select mode that returns the shown photo's id as
 * the activity result. The static helpers are also used to reach the screen and to fake a tap, and
 * upload counts send_picture requests before and after so it waits for exactly one new one.
 */
package cz.privetra.iBoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import cz.privetra.iBoys.Activities.MainActivity;
import cz.privetra.iBoys.Activities.PhotosActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotosJobTest extends AppTestSupport {

    /** Signs in as adam and opens "my photos" from the More tab. */
    static PhotosActivity myPhotos() throws Exception {
        session("adam", "heslo1");
        MainActivity main = launch(MainActivity.class, new Intent());
        TabsJobTest.list(main, R.id.tab_more, R.id.tab_more);
        main.findViewById(R.id.settings_photos).performClick();
        return (PhotosActivity) follow(main);
    }

    static String label(Activity photos) {
        // The position label reads current photo over total, for example 1/2.
        return text(photos.findViewById(R.id.view_photos), R.id.photos_photo_position);
    }

    /** Taps the pager as a finger would, which fades the action button in, and returns it. */
    static Button tapPager(Activity photos) {
        View slider = photos.findViewById(R.id.photos_slider);
        // A down and an up at the same point 50 ms apart make a tap; the 400 ms advance lets the
        // fade finish, which the visibility and full-alpha checks below confirm.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        advance(400);
        Button button = (Button) photos.findViewById(R.id.photos_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(1f, button.getAlpha(), 0f);
        return button;
    }

    /** Picks a gallery picture for upload and returns the dialog that answers it. */
    AlertDialog upload(PhotosActivity photos, String name) throws Exception {
        photos.onContextItemSelected(new RoboMenuItem(R.id.action_image_gallery));
        // The gallery pick is started for a result; feeding its intent back with a picture URI
        // lets the screen continue as if the user had chosen that file.
        Intent gallery = shadowOf(photos).getNextStartedActivityForResult().intent;
        // Counting first lets the wait pass on one new send_picture request even when earlier
        // uploads in the same test already ran.
        int before = requests("action=send_picture").size();
        shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(ThreadJobTest.picture(name)));
        waitFor("the upload", () -> requests("action=send_picture").size() > before);
        return waitForDialog();
    }

    @Test
    public void pagerDeleteAndUpload() throws Exception {
        PhotosActivity photos = myPhotos();
        waitFor("two photos", () -> label(photos).equals("1/2"));
        // A long upward swipe is a drag, not a tap: the button stays hidden.
        View slider = photos.findViewById(R.id.photos_slider);
        // Down at y=300, a move to y=10, then up: 290 pixels of vertical travel, which the pager
        // treats as a drag.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        advance(400);
        // After the same 400 ms the alpha is still 0, so the button never began to fade in.
        assertEquals(0f, photos.findViewById(R.id.photos_button).getAlpha(), 0f);
        Button delete = tapPager(photos);
        assertEquals(photos.getString(R.string.delete), delete.getText().toString());
        delete.performClick();
        AlertDialog confirm = waitForDialog();
        assertEquals(photos.getString(R.string.really_delete), dialogMessage(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming sends delete_picture for the shown photo, and the label then drops from 1/2
        // to 1/1.
        waitForRequest("POST", "action=delete_picture", "id=f");
        waitFor("one photo", () -> label(photos).equals("1/1"));

        // Backing out of the camera, which has made an empty capture file, sends nothing.
        org.robolectric.Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ThreadJobTest.camera(photos, null, Activity.RESULT_CANCELED);
        AlertDialog uploaded = upload(photos, "new.png");
        assertEquals(photos.getString(R.string.photo_upload_message), dialogMessage(uploaded));
        // Exactly one send_picture: the cancelled camera capture added none, and only the gallery
        // pick was uploaded.
        assertEquals(1, requests("action=send_picture").size());
        assertTrue(requests("action=send_picture").get(0).contains("popis=Photo"));
    }

    @Test
    public void uploadAtThePhotoLimitSaysSo() throws Exception {
        PhotosActivity photos = myPhotos();
        waitFor("two photos", () -> label(photos).equals("1/2"));
        // The third and fourth pictures are accepted and their dialogs dismissed; the fifth upload
        // then gets the limit message instead of the success one.
        press(upload(photos, "third.png"));
        press(upload(photos, "fourth.png"));
        AlertDialog refused = upload(photos, "fifth.png");
        assertEquals(photos.getString(R.string.photo_upload_limit), dialogMessage(refused));
    }

    @Test
    public void selectModeReturnsTheShownPhotosId() throws Exception {
        session("adam", "heslo1");
        // The RETURN_PHOTO extra switches the screen into select mode, where the pager button
        // reads Select instead of Delete.
        PhotosActivity photos = launch(PhotosActivity.class, new Intent().putExtra("RETURN_PHOTO", true));
        waitForRequest("GET", "/me/attachments");
        // The attachment list arrives asynchronously, so the tap waits until the pager holds at
        // least one page.
        waitFor("the attachment page", () -> ((android.support.v4.view.ViewPager) photos.findViewById(R.id.photos_slider))
                .getChildCount() > 0);
        Button select = tapPager(photos);
        assertEquals(photos.getString(R.string.select), select.getText().toString());
        select.performClick();
        assertTrue(photos.isFinishing());
        assertEquals(3333, shadowOf(photos).getResultCode());
        assertTrue(shadowOf(photos).getResultIntent().getStringExtra("IMAGE_ID").startsWith("f"));
    }
}
