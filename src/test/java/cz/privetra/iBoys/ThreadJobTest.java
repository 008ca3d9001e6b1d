/*
 * Covers the conversation screen opened from the threads tab. The tests load messages, send
 * replies and attach pictures from the user's photos, the gallery and the camera. They also open
 * an attachment and launch the screen from a notification's extras. brunosThread signs in as adam
 * and follows the first of two thread rows, messages waits for an exact message count, and type
 * fills the input bar. picture and camera prepare files the app receives as a gallery pick or a
 * camera shot. Each send is checked by the request it makes to the stub server.
 */
package cz.privetra.iBoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;

import cz.privetra.iBoys.Activities.AttachmentActivity;
import cz.privetra.iBoys.Activities.MainActivity;
import cz.privetra.iBoys.Activities.PhotosActivity;
import cz.privetra.iBoys.Activities.ProfileActivity;
import cz.privetra.iBoys.Activities.ThreadActivity;
import cz.privetra.iBoys.location.AppPrefs;
import cz.privetra.iBoys.location.ItemCache;
import cz.privetra.iBoys.model.Tag;

@RunWith(RobolectricTestRunner.class)
public class ThreadJobTest extends AppTestSupport {

    /** Signs in as adam and opens his thread with bruno from the threads tab. */
    static ThreadActivity brunosThread() throws Exception {
        // adam has two thread rows. The screen followed from the first is cast to ThreadActivity,
        // so any other screen fails with a ClassCastException.
        return (ThreadActivity) TabsJobTest.openFirstRow(R.id.tab_threads, R.id.list_threads, 2);
    }

    static ListView messages(Activity thread, int count) {
        ListView list = (ListView) thread.findViewById(R.id.list_thread);
        // As with the tab lists, the count must match exactly.
        waitFor(count + " messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    static void type(Activity thread, String text) {
        ((EditText) thread.findViewById(R.id.inputbar_text)).setText(text);
    }

    static Uri picture(String name) throws Exception {
        // The file goes to the app's cache directory. Its bytes are the stub server's class name
        // in UTF-8, a small file rather than image data.
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(stubserver.StubServer.class.getName().getBytes("UTF-8"));
        }
        // A file: Uri is returned, the form a gallery result carries as its data.
        return Uri.fromFile(file);
    }

    /**
     * Opens the camera, which makes the empty capture file as the platform does; a shot, when
     * given, is written into it; the camera returns with the result code.
     */
    static void camera(Activity screen, Uri shot, int result) throws Exception {
        // The camera menu choice starts a chooser for a result. The camera intent it wraps under
        // EXTRA_INTENT names the capture file in its "output" extra.
        screen.onContextItemSelected(new RoboMenuItem(R.id.action_image_camera));
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        File output = new File(((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra("output")).getPath());
        // The parent directories and an empty capture file are made here, so the file exists
        // before any result is delivered.
        output.getParentFile().mkdirs();
        new FileOutputStream(output).close();
        if (shot != null) {
            // renameTo must succeed, or the shot is not in the capture file and the test stops.
            assertTrue(new File(shot.getPath()).renameTo(output));
        }
        // The result is delivered for the chooser intent with no data Intent.
        shadowOf(screen).receiveResult(chooser, result, null);
    }

    @Test
    public void messagesAndAReplyThatShowsAfterThePoll() throws Exception {
        ThreadActivity thread = brunosThread();
        // The first load asks for the thread with all metadata.
        waitForRequest("GET", "/thread-2-1", "metadata=all");
        ListView list = messages(thread, 3);
        // Newest first.
        assertEquals("bruno", text(list.getAdapter().getView(0, null, list), R.id.item_login));
        // Index 0 is bruno's latest reply, index 1 adam's earlier message.
        assertEquals("adam", text(list.getAdapter().getView(1, null, list), R.id.item_login));
        assertEquals("Hi Bruno, how are you?", text(list.getAdapter().getView(1, null, list), R.id.item_text));

        type(thread, "See you at 8");
        thread.findViewById(R.id.inputbar_submit).performClick();
        // The reply is posted, but the list only grows to four after the next poll, with the new
        // message on top.
        waitForRequest("POST", "/thread-2-1", "text=See you at 8");
        waitForPoll("the poll", () -> list.getAdapter().getCount() == 4);
        assertEquals("See you at 8", text(list.getAdapter().getView(0, null, list), R.id.item_text));
    }

    @Test
    public void serverErrorOnSendIsShownAndKeepsTheSession() throws Exception {
        ThreadActivity thread = brunosThread();
        messages(thread, 3);
        // The server fails only after the thread has loaded, so only the send meets the error.
        failingServer(500);
        type(thread, "See you at 8");
        thread.findViewById(R.id.inputbar_submit).performClick();
        String shown = dialogMessage(waitForDialog());
        // endsWith lets the leading text vary while the status code and reason must close the
        // message.
        assertTrue(shown, shown.endsWith("Error info: 500, Internal Server Error"));
        // The error does not sign the user out: the stored sid is still there.
        assertNotNull(new AppPrefs(thread).getSid());
    }

    @Test
    public void blankReplySendsNothing() throws Exception {
        ThreadActivity thread = brunosThread();
        messages(thread, 3);
        // Two spaces count as empty, and the field shows the soft-empty error.
        type(thread, "  ");
        thread.findViewById(R.id.inputbar_submit).performClick();
        assertEquals(thread.getString(R.string.field_empty_soft),
                ((EditText) thread.findViewById(R.id.inputbar_text)).getError().toString());
        // No POST reached the thread.
        assertTrue(requests("POST", "/thread-2-1").isEmpty());
    }

    @Test
    public void attachmentsFromMyPhotosGalleryAndCamera() throws Exception {
        // Registers MediaStoreProvider under the "media" authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ThreadActivity thread = brunosThread();
        messages(thread, 3);

        thread.onContextItemSelected(new RoboMenuItem(R.id.action_image_web));
        Intent pick = shadowOf(thread).getNextStartedActivityForResult().intent;
        assertEquals(PhotosActivity.class.getName(), pick.getComponent().getClassName());
        // The photos screen is asked to return a chosen photo.
        assertTrue(pick.getBooleanExtra("RETURN_PHOTO", false));
        // Returning image id f7 is enough to send: no text is typed, and the post carries
        // id_souboru=f7.
        shadowOf(thread).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("IMAGE_ID", "f7"));
        thread.findViewById(R.id.inputbar_submit).performClick();
        waitForRequest("POST", "/thread-2-1", "id_souboru=f7");

        thread.onContextItemSelected(new RoboMenuItem(R.id.action_image_gallery));
        Intent gallery = shadowOf(thread).getNextStartedActivityForResult().intent;
        shadowOf(thread).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture("pick.png")));
        type(thread, "from the gallery");
        thread.findViewById(R.id.inputbar_submit).performClick();
        // The gallery picture is uploaded to /me/attachments before the message that refers to it
        // is posted.
        waitForRequest("POST", "/me/attachments", "name=Attachment");
        waitForRequest("POST", "/thread-2-1", "text=from the gallery", "id_souboru=f");

        // A cancelled camera leaves only the empty capture file.
        camera(thread, null, Activity.RESULT_CANCELED);
        type(thread, "no picture");
        thread.findViewById(R.id.inputbar_submit).performClick();
        waitForRequest("POST", "/thread-2-1", "text=no picture");
        // The cancelled shot's message has no id_souboru=f part, and the upload count stays at the
        // gallery's one.
        assertFalse(requests("POST", "/thread-2-1", "text=no picture").get(0).contains("id_souboru=f"));
        assertEquals(1, requests("POST", "/me/attachments").size());

        camera(thread, picture("shot.png"), Activity.RESULT_OK);
        type(thread, "from the camera");
        thread.findViewById(R.id.inputbar_submit).performClick();
        // A real shot makes a second upload, then the message carries its id.
        waitFor("the camera upload", () -> requests("POST", "/me/attachments").size() == 2);
        waitForRequest("POST", "/thread-2-1", "text=from the camera", "id_souboru=f");
    }

    @Test
    public void attachmentLinkOpensTheImageAndAvatarOpensTheProfile() throws Exception {
        ThreadActivity thread = brunosThread();
        ListView list = messages(thread, 3);
        // The top message, bruno's, shows its attachment link.
        android.view.View link = list.getAdapter().getView(0, null, list).findViewById(R.id.item_attachment);
        assertEquals(android.view.View.VISIBLE, link.getVisibility());
        link.performClick();
        Activity attachment = follow(thread);
        assertTrue(attachment instanceof AttachmentActivity);
        ImageView image = (ImageView) attachment.findViewById(R.id.attachment_image);
        // The wait ends once a bitmap is set on the image view.
        waitFor("the image", () -> image.getDrawable() instanceof BitmapDrawable);

        // The avatar in the action bar opens a ProfileActivity.
        thread.findViewById(R.id.actionbar_avatar).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingAttachmentClosesItsScreen() {
        // Clearing the cached attachment data before launch leaves the screen nothing to show.
        ItemCache.remove("ATTACHMENT_DATA");
        Activity attachment = launch(AttachmentActivity.class, new Intent());
        AlertDialog dialog = waitForDialog();
        assertEquals(attachment.getString(R.string.error_attachment_empty), dialogMessage(dialog));
        press(dialog);
        assertTrue(attachment.isFinishing());
    }

    @Test
    public void openedFromANotificationGoesBackToTheMainScreen() throws Exception {
        session("adam", "heslo1");
        // The extras carry the profile id, thread id, login and avatar that a notification passes.
        Intent push = new Intent().putExtra("profileId", "profile-2").putExtra("threadId", "thread-2-1")
                .putExtra("login", "bruno").putExtra("avatar", "");
        ThreadActivity thread = launch(ThreadActivity.class, push);
        messages(thread, 3);
        // Back from a screen opened this way starts MainActivity and finishes the thread screen.
        thread.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
        assertTrue(thread.isFinishing());

        // A notification that names no profile can't load the thread: the screen says so and closes.
        push.removeExtra("profileId");
        // The same intent, now without profileId, launches a new thread screen.
        ThreadActivity incomplete = launch(ThreadActivity.class, push);
        AlertDialog dialog = waitForDialog();
        assertEquals(incomplete.getString(R.string.error_thread_empty), dialogMessage(dialog));
        press(dialog);
        assertTrue(incomplete.isFinishing());
    }
}
