/*
 * Checks the profile screen reached from the favourites tab: the texts in its sections, three
 * status rows, a styled grouped line, and the favourite, like and message actions, each of which
 * posts to the stub server and flips its label. The texts helper flattens the visible view tree
 * into newline-separated text, so one contains check can assert neighbouring values in their
 * on-screen order. A last test launches with no cached profile and expects an error dialog that
 * closes the screen.
 */
package cz.privetra.iBoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.privetra.iBoys.Activities.ProfileActivity;
import cz.privetra.iBoys.Activities.ThreadActivity;
import cz.privetra.iBoys.location.ItemCache;
import cz.privetra.iBoys.model.Notice;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest extends AppTestSupport {

    /** Signs in as adam and opens the profile of his first favourite, bruno. */
    static ProfileActivity brunosProfile() throws Exception {
        ProfileActivity profile = (ProfileActivity) TabsJobTest.openFirstRow(R.id.tab_favourites, R.id.list_favourites, 2);
        // The favourite button appearing marks the profile as loaded and its views filled.
        waitFor("the profile", () -> profile.findViewById(R.id.profile_details_favourite_view) != null);
        return profile;
    }

    /** All texts under the view, one per line. */
    static String texts(View root) {
        StringBuilder all = new StringBuilder();
        collect(root, all);
        return all.toString();
    }

    /**
     * Depth-first in child order; a hidden view is skipped together with its whole subtree, and
     * each visible TextView adds its text plus one newline. A TextView is never descended into as
     * a group, so a visible Button, being a TextView, adds only its own label.
     */
    private static void collect(View view, StringBuilder all) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view.getVisibility() == View.VISIBLE && view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    @Test
    public void profileShowsItsSectionsAndTogglesFavouriteAndLike() throws Exception {
        ProfileActivity profile = brunosProfile();
        String shown = texts(profile.findViewById(R.id.profile_details));
        // Three adjacent lines, 34, a dash and 85, so their order on screen is part of the check.
        assertTrue(shown, shown.contains("34\n-\n85\n"));
        assertTrue(shown, shown.contains("1/2\n"));
        assertTrue(shown, shown.contains("Základní informace\nOrientation: bi\n"));
        assertTrue(shown, shown.contains("Zájmy\nbooks\n") && shown.contains("Kuchyně\nczech\n"));
        assertTrue(shown, shown.contains("Praha 2"));
        // Messages went both ways, bruno visited and liked adam: three status rows.
        for (int row : new int[] {R.id.profile_status_messaged, R.id.profile_status_visited, R.id.profile_status_rated}) {
            assertEquals(View.VISIBLE, profile.findViewById(row).getVisibility());
        }
        // The grouped line is styled text carrying exactly one StyleSpan, and its plain text is
        // the single entry Orientation: bi.
        Spanned grouped = (Spanned) ((TextView) profile.findViewById(R.id.profile_details_grouped)).getText();
        assertEquals(1, grouped.getSpans(0, grouped.length(), StyleSpan.class).length);
        assertEquals("Orientation: bi", grouped.toString());
        assertEquals("bruno", text(profile.findViewById(R.id.view_profile), R.id.actionbar_title));

        View favourite = profile.findViewById(R.id.profile_details_favourite_view);
        assertEquals("Remove from favourites", text(favourite, R.id.profile_details_favourite_text));
        // The first click removes user id 2 from favourites and the second adds it back; the
        // trailing comma in action=favourite, keeps the match from also hitting favourite_del.
        favourite.performClick();
        waitForRequest("POST", "action=favourite_del", "id=2");
        waitFor("add", () -> text(favourite, R.id.profile_details_favourite_text).equals("Add to favourites"));
        favourite.performClick();
        waitForRequest("POST", "action=favourite,", "id=2");
        waitFor("remove", () -> text(favourite, R.id.profile_details_favourite_text).equals("Remove from favourites"));

        View like = profile.findViewById(R.id.profile_details_thumbsup_view);
        assertEquals("Like", text(like, R.id.profile_details_thumbsup_text));
        // Likewise the comma in action=ratio, tells the like apart from ratio_del.
        like.performClick();
        waitForRequest("POST", "action=ratio,", "id=2");
        waitFor("unlike", () -> text(like, R.id.profile_details_thumbsup_text).equals("Unlike"));
        like.performClick();
        waitForRequest("POST", "action=ratio_del", "id=2");
        waitFor("like", () -> text(like, R.id.profile_details_thumbsup_text).equals("Like"));

        profile.findViewById(R.id.profile_details_message_view).performClick();
        assertEquals(ThreadActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // Before the thread screen starts, the profile has put the thread under THREAD_DATA in the
        // item cache for that screen to read.
        assertEquals("thread-2-1", ((Notice) ItemCache.get("THREAD_DATA")).text);
    }

    @Test
    public void noCachedItemClosesTheScreen() {
        // Removing PROFILE_DATA makes the screen start with nothing to show.
        ItemCache.remove("PROFILE_DATA");
        Activity profile = launch(ProfileActivity.class, new Intent());
        AlertDialog dialog = waitForDialog();
        assertEquals(profile.getString(R.string.error_profile_empty), dialogMessage(dialog));
        press(dialog);
        assertTrue(profile.isFinishing());
    }
}
