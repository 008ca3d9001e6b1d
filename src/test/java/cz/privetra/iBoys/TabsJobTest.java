/*
 * Exercises the main screen's five tabs after sign-in. Lists load from the stub server, and the
 * refresh button and timed silent reloads ask the server again. The activities filter works on
 * rows already loaded, and tapping a row opens the matching screen. The static helpers are shared
 * with other tests: list switches to a tab, rows waits for an exact row count and joins the rows'
 * texts, and openFirstRow signs in, shows a tab and follows what its first row starts.
 * advance(10000) comes before each wait for a silent reload.
 */
package cz.privetra.iBoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.privetra.iBoys.Activities.MainActivity;
import cz.privetra.iBoys.Activities.PhotosActivity;
import cz.privetra.iBoys.Activities.ProfileActivity;
import cz.privetra.iBoys.Activities.ThreadActivity;
import cz.privetra.iBoys.Services.LocationService;
import cz.privetra.iBoys.location.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class TabsJobTest extends AppTestSupport {

    /** Taps the tab at the index and returns its list. */
    static ListView list(MainActivity main, int tab, int id) {
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        // The tab ids in the order of the tab widget's children, so an id's index is the child
        // tapped. For example, R.id.tab_threads is at index 2, so child 2 is clicked. An id
        // missing from this array taps nothing.
        int[] order = {R.id.tab_users, R.id.tab_favourites, R.id.tab_threads, R.id.tab_activities, R.id.tab_more};
        for (int i = 0; i < order.length; i++) {
            if (order[i] == tab) {
                tabs.getChildTabViewAt(i).performClick();
            }
        }
        // The view is looked up inside the tab's own view. The result is null when it is not a
        // ListView, which the More-tab test relies on when it passes the tab id twice just to
        // switch tabs.
        View found = main.findViewById(tab).findViewById(id);
        return found instanceof ListView ? (ListView) found : null;
    }

    /** The rows' texts at the view id, once the list holds the count. */
    static String rows(ListView list, int count, int id) {
        // The count must match exactly, not at least: a list that grows past it keeps the wait
        // going.
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // getView with no recycled view builds each row afresh, so rows off screen are read
            // too. Texts are joined by "|" with none before the first, so two rows give
            // "bruno|dan".
            texts.append(i == 0 ? "" : "|").append(text(list.getAdapter().getView(i, null, list), id));
        }
        return texts.toString();
    }

    /** Signs in as adam and opens the first row of the tab's list. */
    static Activity openFirstRow(int tab, int list, int rows) throws Exception {
        // adam's session is set up before the main screen launches.
        session("adam", "heslo1");
        MainActivity main = launch(MainActivity.class, new Intent());
        ListView shown = list(main, tab, list);
        rows(shown, rows, R.id.item_login);
        // The click passes row 0's freshly built view with position 0 and id 0.
        shown.performItemClick(shown.getAdapter().getView(0, null, shown), 0, 0);
        return follow(main);
    }

    static String startedClass(MainActivity main) {
        // getNextStartedActivity takes the oldest intent off the shadow's queue, so each call
        // reads the next start. It throws a NullPointerException when nothing was started.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void favouritesListReloadAndOpen() {
        MainActivity main = SignInJobTest.signedIn(true);
        ListView favourites = list(main, R.id.tab_favourites, R.id.list_favourites);
        assertEquals("bruno|dan", rows(favourites, 2, R.id.item_login));
        main.findViewById(R.id.tab_favourites).findViewById(R.id.actionbar_refresh).performClick();
        // Two requests are the load when the tab opened plus the one the refresh button made.
        waitFor("a reload", () -> requests("/list-favourite").size() == 2);
        favourites.performItemClick(favourites.getChildAt(1), 1, 1);
        assertEquals(ProfileActivity.class.getName(), startedClass(main));
    }

    @Test
    public void noFavouritesOrThreadsShowTheNotFoundRow() throws Exception {
        MainActivity main = SignInJobTest.signIn("cyril", "heslo3", false);
        waitFor("the tabs", () -> main.findViewById(R.id.tab_host) != null);
        ListView favourites = list(main, R.id.tab_favourites, R.id.list_favourites);
        // cyril has no favourites, so the only row is the not-found text, read from item_text
        // rather than item_login.
        assertEquals(main.getString(R.string.no_users_found), rows(favourites, 1, R.id.item_text));
        favourites.performItemClick(favourites.getChildAt(0), 0, 0);
        // Tapping the not-found row starts nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Bruno's first message replaces the no-threads row at the next silent reload.
        ListView threads = list(main, R.id.tab_threads, R.id.list_threads);
        assertEquals(main.getString(R.string.no_discussion_found), rows(threads, 1, R.id.item_text));
        // The row must be laid out before the reload, so the later check of child 0 looks at the
        // same slot.
        waitFor("the row laid out", () -> threads.getChildCount() == 1);
        // The server is called directly as bruno, outside the app, to post into the thread with
        // cyril.
        String sid = post("http://api.service.example/login", "p_login=bruno&p_heslo=heslo2").getString("sid");
        post("http://api.service.example/thread-3-2?sid=" + sid, "text=Hello Cyril");
        advance(10000);
        // In this check the not-found row is the one with a null tag, so a tagged single child is
        // bruno's real thread row.
        waitFor("bruno's thread", () -> threads.getChildCount() == 1 && threads.getChildAt(0).getTag() != null);
        assertEquals("bruno", text(threads.getChildAt(0), R.id.item_login));
    }

    @Test
    public void threadsListBadgeSilentReloadAndOpen() {
        MainActivity main = SignInJobTest.signedIn(true);
        ListView threads = list(main, R.id.tab_threads, R.id.list_threads);
        assertEquals("bruno|dan", rows(threads, 2, R.id.item_login));
        assertEquals("Fine, coffee later?", text(threads.getChildAt(0), R.id.item_preview));
        // One unread message shows both on the row and on the threads tab, child 2 of the tab
        // widget.
        assertEquals("1", text(threads.getChildAt(0), R.id.item_unread));
        assertEquals("1", text(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2), R.id.tab_count));
        // Counting before the clock moves lets the wait pass only on a request made after it.
        int before = requests("/me/threads").size();
        advance(10000);
        waitFor("the silent reload", () -> requests("/me/threads").size() > before);
        threads.performItemClick(threads.getChildAt(0), 0, 0);
        assertEquals(ThreadActivity.class.getName(), startedClass(main));
    }

    @Test
    public void activitiesFiltersKeepToTheLoadedList() {
        MainActivity main = SignInJobTest.signedIn(true);
        ListView activities = list(main, R.id.tab_activities, R.id.list_activities);
        assertEquals("dan|cyril|bruno|bruno", rows(activities, 4, R.id.item_login));
        Spinner filters = (Spinner) main.findViewById(R.id.tab_activities).findViewById(R.id.actionbar_spinner);
        int loads = requests("/me/dashboard").size();
        String[] expected = {"dan|cyril|bruno|bruno", "dan|cyril|bruno", "bruno", "dan|bruno|bruno", "bruno|bruno"};
        // Filters are picked from last to first so the list ends on filter 0, the full list, whose
        // first row dan is then tapped. The listener is called directly with a null view.
        for (int filter = 4; filter >= 0; filter--) {
            filters.getOnItemSelectedListener().onItemSelected(filters, null, filter, filter);
            // The row count comes from the expected text: "dan|cyril|bruno" splits into 3.
            int count = expected[filter].split("\\|").length;
            assertEquals("filter " + filter, expected[filter], rows(activities, count, R.id.item_login));
        }
        // The dashboard request count is unchanged, so every filter worked on the rows already
        // loaded.
        assertEquals(loads, requests("/me/dashboard").size());
        activities.performItemClick(activities.getChildAt(0), 0, 0);
        assertEquals(ProfileActivity.class.getName(), startedClass(main));
    }

    @Test
    public void moreTabShowsAndChangesTheProfile() {
        MainActivity main = SignInJobTest.signedIn(true);
        // Only switches to the More tab; the null it returns is ignored.
        list(main, R.id.tab_more, R.id.tab_more);
        waitFor("own status", () -> text(main.findViewById(R.id.tab_more), R.id.settings_status).equals("Coffee anyone?"));
        assertEquals("adam", text(main.findViewById(R.id.tab_more), R.id.settings_username));

        main.findViewById(R.id.settings_status_edit).performClick();
        AlertDialog dialog = waitForDialog();
        EditText status = find(dialog.getWindow().getDecorView(), EditText.class);
        // Masking with TYPE_MASK_CLASS compares just the input class and ignores flag bits.
        assertEquals(InputType.TYPE_CLASS_TEXT, status.getInputType() & InputType.TYPE_MASK_CLASS);
        status.setText("Back at 8");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new status is posted with action nadpis, and the tab then shows it.
        waitForRequest("POST", "action=nadpis", "msg=Back at 8");
        waitFor("the new status", () -> text(main.findViewById(R.id.tab_more), R.id.settings_status).equals("Back at 8"));

        Switch show = (Switch) main.findViewById(R.id.settings_show_location);
        // The first show=1 update is awaited before the switch changes, so the show=0 below is
        // matched as a separate request.
        waitForRequest("action=update_show_address", "show=1");
        show.setChecked(false);
        waitForRequest("action=update_show_address", "show=0");
        assertFalse(new AppPrefs(main).isShowOnMap());

        Application app = RuntimeEnvironment.getApplication();
        ((Switch) main.findViewById(R.id.settings_update_location)).setChecked(true);
        assertTrue(new AppPrefs(main).isAutoUpdateLocation());
        // Turning automatic updates on saves the preference and starts LocationService; turning
        // them off saves false and stops the same service.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ((Switch) main.findViewById(R.id.settings_update_location)).setChecked(false);
        assertFalse(new AppPrefs(main).isAutoUpdateLocation());
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        main.findViewById(R.id.settings_photos).performClick();
        assertEquals(PhotosActivity.class.getName(), startedClass(main));
    }
}
