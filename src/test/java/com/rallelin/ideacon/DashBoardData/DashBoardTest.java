/*
 * Robolectric tests for the dashboard launch screen and the attachment list, run against a local
 * HTTP server started before each test. Each test sets the stored conference id, which picks the
 * server's data set, then launches the main activity or clicks a grid button and reads the outcome
 * through screen, rows and the latest toast. After each launch or click the main looper is idled
 * so fragment transactions and posted work complete, and waitUntil polls for the results of
 * background network calls. Analytics events are checked through log entries tagged Tracker.
 */
package com.rallelin.ideacon.DashBoardData;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallelin.ideacon.MainActivityOld;
import com.rallelin.ideacon.R;
import com.rallelin.ideacon.Util.UserDataPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import conference.ConferenceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {
    /**
     * Name and description each followed by a space, as rows joins them; it is used as a prefix
     * because the progress text after it changes from 0% to Downloaded.
     */
    private static final String PROGRAMME = "Programme Sessions and rooms, day by day ";
    /**
     * A complete one-row list as rows prints it: name, description and progress separated by
     * spaces, then a newline.
     */
    private static final String WORKSHOP = "Workshop guide What to bring to the workshops 0%\n";

    @Before
    public void setUp() throws Exception {
        // start returns at once when port 1344 is already bound, so calling it before every test
        // reuses one server.
        ConferenceServer.start();
        // Conference 1 is the default data set; tests switch ids before opening the list when they
        // need another.
        conference("1");
    }

    private static SharedPreferences.Editor prefs() {
        // The same preferences file UserDataPreferences reads; mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(UserDataPreferences.PREFS_NAME, 0).edit();
    }

    private static void conference(String id) {
        // commit writes synchronously, so the next activity already reads the new id.
        prefs().putString("conferenceId", id).commit();
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 seconds, idling the main looper each round so
        // results posted from background threads are delivered; the final assert fails the test on
        // timeout.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static MainActivityOld start(Intent intent) {
        // setup runs create, start, resume and visible; idling afterwards executes the fragment
        // commit queued in onCreate.
        MainActivityOld activity = Robolectric.buildActivity(MainActivityOld.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static MainActivityOld click(int button) {
        // Each call starts a fresh activity, so every click begins from the dashboard.
        MainActivityOld activity = start(new Intent());
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String screen(MainActivityOld activity) {
        // getNextStartedActivity consumes the intent. A started activity gives its short class
        // name, e.g. .Events.NotesListActivity; otherwise the result is the container fragment's
        // class name plus the toolbar title, e.g. DashBoard Conference.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started != null ? started.getComponent().getShortClassName()
                : activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName()
                + " " + activity.getSupportActionBar().getTitle();
    }

    private static DashBoardAttachment open() throws Exception {
        // Launches the activity that the attachments button starts, with that button's intent,
        // then waits until its progress bar is hidden, meaning the server call has ended.
        Intent intent = shadowOf(click(R.id.imageView7)).getNextStartedActivity();
        DashBoardAttachment activity = Robolectric.buildActivity(DashBoardAttachment.class, intent).setup().get();
        waitUntil(() -> activity.progressBar.getVisibility() == View.GONE);
        return activity;
    }

    private static String rows() {
        String text = "";
        // Assumes each row's first three children are the name, description and progress
        // TextViews; only rows currently laid out as children are read.
        for (int i = 0; i < DashBoardAttachment.attachmentList.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) DashBoardAttachment.attachmentList.getChildAt(i);
            for (int j = 0; j < 3; j++) {
                text += ((TextView) row.getChildAt(j)).getText() + (j < 2 ? " " : "\n");
            }
        }
        return text;
    }

    @Test
    public void launcherShowsDashboardGridAndMenu() {
        MainActivityOld activity = start(new Intent());
        assertEquals("DashBoard Conference", screen(activity));
        // Counts the children of imageView2's grandparent, the container expected to hold the
        // eight dashboard buttons.
        assertEquals(8, ((ViewGroup) activity.findViewById(R.id.imageView2).getParent().getParent()).getChildCount());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(!toolbar.getMenu().findItem(R.id.itemSearch).isVisible() && !toolbar.getMenu().findItem(R.id.itemAbout).isVisible());
    }

    @Test
    public void extrasRouteToAgendaOrDelegateDirectory() {
        // showEvent true routes to the agenda and passes eventId on; showEvent false routes to the
        // delegate directory.
        MainActivityOld activity = start(new Intent().putExtra("showEvent", true).putExtra("eventId", "E7"));
        assertEquals("AgendaFragment Agenda", screen(activity));
        assertEquals("E7", activity.agendaFragment.getArguments().getString("eventId"));
        assertEquals("MembersAreaFragment Delegate Directory", screen(start(new Intent().putExtra("showEvent", false))));
    }

    @Test
    public void quizNeedsCompletedProfile() {
        MainActivityOld activity = click(R.id.imageView2);
        // peek leaves the intent in place so screen can still consume it on the next line.
        assertTrue(shadowOf(activity).peekNextStartedActivity().getBooleanExtra("isMemberArea", false));
        assertEquals(".loginandupdate.UpdateProfileActivity", screen(activity));

        // Set after the first click, so only the second launch sees a completed profile.
        prefs().putBoolean("isProfileUpdated", true).commit();
        assertEquals("QAFrag Quiz & Polls", screen(click(R.id.imageView2)));
        // The hit is logged as a map's text, so this check needs category to be its first key.
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("{category=Q & A"));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // Four buttons start activities and three swap fragments; only the fragment screens are
        // checked for analytics events below.
        assertEquals(".Notification.NotificationActivity", screen(click(R.id.imageView4)));
        assertEquals(".Events.NotesListActivity", screen(click(R.id.imageView6)));
        assertEquals(".DashBoardData.DashBoardAttachment", screen(click(R.id.imageView7)));
        assertEquals(".loginandupdate.UpdateProfileActivity", screen(click(R.id.imageView10)));
        assertEquals("CommitteMainFragment Organizing Committee", screen(click(R.id.imageView8)));
        assertEquals("ContactUsFragment Contact Us", screen(click(R.id.imageView9)));
        assertEquals("VenueFragment Venue Details", screen(click(R.id.imageView5)));
        String hits = ShadowLog.getLogsForTag("Tracker").toString();
        assertTrue(hits.contains("{category=Organizing Committee") && hits.contains("{category=Contact Us Screen")
                && hits.contains("{category=Venue Details"));
    }

    @Test
    public void firstOpenListsServerAttachmentsThenTheCache() throws Exception {
        // Conference 1 serves two attachments. Conference 2 serves only the Workshop row, as the
        // refresh test shows, so the second open still starting with Programme means the list came
        // from the local cache and the server was not asked.
        open();
        assertEquals(PROGRAMME + "0%\nVenue map How to reach the halls 0%\n", rows());
        conference("2");
        open();
        assertTrue(rows().startsWith(PROGRAMME));
    }

    @Test
    public void pullToRefreshReplacesListAndCache() throws Exception {
        DashBoardAttachment activity = open();
        // The listener is read from SwipeRefreshLayout's private field by reflection so the test
        // can trigger refreshes directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefresh);
        // An empty id takes the server error path, as errorsShowMessageAndEmptyState shows; the
        // wait only needs the list visible again once that refresh finishes.
        conference("");
        refresh.onRefresh();
        waitUntil(() -> DashBoardAttachment.attachmentList.getVisibility() == View.VISIBLE);
        conference("2");
        refresh.onRefresh();
        // Waiting for exactly one Workshop row shows the refresh replaced the list instead of
        // adding to it.
        waitUntil(() -> rows().equals(WORKSHOP));
        conference("1");
        // Back on conference 1, a fresh open still shows Workshop, so the refresh also overwrote
        // the cache.
        open();
        assertEquals(WORKSHOP, rows());
    }

    @Test
    public void searchFiltersAsOneTypes() throws Exception {
        DashBoardAttachment activity = open();
        // setQuery without submitting is enough to filter; the match ignores case, so HALLS keeps
        // only the Venue map row.
        activity.searchView.setQuery("HALLS", false);
        waitUntil(() -> rows().equals("Venue map How to reach the halls 0%\n"));
        assertEquals(View.GONE, DashBoardAttachment.noResultText.getVisibility());
        // keynote matches no name or description, so the empty-state text becomes visible.
        activity.searchView.setQuery("keynote", false);
        assertEquals(View.VISIBLE, DashBoardAttachment.noResultText.getVisibility());
    }

    @Test
    public void errorsShowMessageAndEmptyState() throws Exception {
        // An empty conference id ends in a server error toast with the empty state shown.
        conference("");
        open();
        assertEquals("Server error, please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, DashBoardAttachment.noResultText.getVisibility());

        // Conference 3 also ends with the empty state showing; no new toast is asserted here.
        conference("3");
        open();
        assertEquals(View.VISIBLE, DashBoardAttachment.noResultText.getVisibility());

        // With no active network AppConstant.isNetworkAvailable reports false, and this open ends
        // with the no-internet toast.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapDownloadsAfterPermissionThenOpens() throws Exception {
        DashBoardAttachment activity = open();
        // The first tap finds no file and no write permission, so the adapter only requests it
        // with code 24.
        DashBoardAttachment.attachmentList.getChildAt(0).performClick();
        assertEquals(24, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Calling the callback by hand replaces the system dialog; 0 equals
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(24, new String[0], new int[]{0});
        assertEquals("Permission granted! try again to download attachment", ShadowToast.getTextOfLatestToast());

        DashBoardAttachment.attachmentList.getChildAt(0).performClick();
        // The second tap starts the download; the row reads Downloaded once onPostExecute has run.
        waitUntil(() -> rows().startsWith(PROGRAMME + "Downloaded"));

        DashBoardAttachment.attachmentList.getChildAt(0).performClick();
        // The third tap finds the file on disk and fires a view intent for it instead of
        // downloading again.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file sits in the app-name folder of external storage under the attachment's file
        // name.
        assertTrue(view.getData().getPath().endsWith("/Conference/programme.txt"));
    }

    @Test
    public void backAndUpFinishWithResultOne() throws Exception {
        DashBoardAttachment activity = open();
        // Back must finish with result code 1 and set the left_to_right enter animation.
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(R.anim.left_to_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        // A new activity is needed because the first one has already finished.
        activity = open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
