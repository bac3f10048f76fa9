/*
 * Robolectric tests of the main screen and screens it leads to, run against a test backend: home
 * contents and navigation, opening on the invite page, a forced update, notice read state and the
 * interstitial task prompt. setUp keeps the Backend returned by reset so seed can edit its private
 * data by reflection, and tearDown removes the guide flags one test sets in the shared preference
 * store. Asynchronous results are awaited with TestBackend.waitFor polling a condition, and
 * started intents are read from the application's shadow queue. Helpers collect a view tree's
 * texts, find a text and climb to its list row, and send one API request and wait for its answer
 * code.
 */
package com.android.gift.ui.main;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.gift.ui.account.AccountActivity2;
import com.android.gift.ui.notice.NoticeActivity;
import com.android.gift.ui.point.PointActivity;
import com.android.gift.ui.task.detail.TaskDetailsActivity;
import com.android.gift.ui.update.UpdateAppActivity;
import com.google.gson.JsonObject;
import com.id.jadiduit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.dialog.IncompleteTaskDialog;
import app.net.ApiClient;
import app.net.ResultCallback;
import app.util2.PreferenceStore;
import backend.Backend;
import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The backend reset by setUp; seed reads its private fields, so edits made through it change
     * what the server answers in the same test.
     */
    private Backend backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.reset();
    }

    /** The app's preferences outlive a test (a static store), so the guide flags set below are put back. */
    @After
    public void tearDown() {
        PreferenceStore.getInstance(app).remove("guide_task_list");
        PreferenceStore.getInstance(app).remove("guide_activity_list");
    }

    @Test
    public void mainScreenShowsPointsNoticesAndTheTaskTab() {
        TestBackend.signIn("tmain_home");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView points = main.findViewById(R.id.txt_point);
        // The total counts up from the last one shown (a second's animation), so the clock moves on.
        TestBackend.waitFor(() -> {
            // Each poll moves the main looper's clock on 100 ms, so a one-second count-up needs
            // about ten polls; without idleFor the text would never reach its final value.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "100".equals(points.getText().toString());
        });
        // "Today +N" stands in the points' row, below "My points".
        assertTrue(main.findViewById(R.id.layout_today_change_point).getTop() >= main.findViewById(R.id.txt_point_label).getBottom());
        ViewFlipper notices = main.findViewById(R.id.vf_notice_content);
        // Notices load asynchronously; the flipper holds one child per notice, and the seed has
        // two.
        TestBackend.waitFor(() -> notices.getChildCount() == 2);
        // texts walks the flipper's children in order, so the notice order is checked too.
        assertEquals(Arrays.asList("Welcome", "New goods"), texts(notices));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llayout_notice_container).getVisibility());
        RecyclerView tabs = main.findViewById(R.id.recyclerView_task_category);
        // The category tabs must match exactly and in this order, not just contain these names.
        TestBackend.waitFor(() -> texts(tabs).equals(Arrays.asList("Apps", "Surveys", "Offers")));
        View pager = main.findViewById(R.id.viewPager_task_category);
        // The pager holds many rows, so only one known title is required.
        TestBackend.waitFor(() -> texts(pager).contains("Play Puzzle Town"));

        // Clears the application's queue so each read below returns just the intent its click
        // started; reading from the application catches starts made from any context.
        shadowOf(app).clearNextStartedActivities();
        // rowOf climbs from the title to the whole row, so the click reaches the row's listener
        // rather than the bare text.
        rowOf(pager, "Try QuickNotes").performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the row's task id, 501 for this title in the seed.
        assertEquals(501L, detail.getLongExtra(TaskDetailsActivity.KEY_TASK_ID, 0));
        main.findViewById(R.id.img_carrier).performClick();
        assertEquals(AccountActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.clayout_point).performClick();
        assertEquals(PointActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.llayout_notice_container).performClick();
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
        // The notice bar opens the notice list at notice id 1, the first notice shown.
        assertEquals(1, notice.getIntExtra(NoticeActivity.NOTICE_ID, -1));
    }

    @Test
    public void openedTowardTheInvitePageTheBarMarksInviteOnceItIsBuilt() {
        TestBackend.signIn("tmain_invite");
        // ToInvitePage queues a MainActivity intent on the application; building from that intent
        // opens main with whatever it carries to select the invite page.
        MainActivity.ToInvitePage(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup bar = main.findViewById(R.id.bottomBar);
        // The bar is built when the server's unfinished tasks arrive, after the pager has moved.
        TestBackend.waitFor(() -> bar.getChildCount() == 4);
        // Page index 3 is the fourth page, the same position as the fourth bar child checked next.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        int selected = main.getColor(R.color.main_tab_text_selected);
        // Each bar child is a group whose second child is its label; the invite label has the
        // selected colour and the first tab's does not, showing the selection was applied after
        // the bar was built.
        assertEquals(selected, ((TextView) ((ViewGroup) bar.getChildAt(3)).getChildAt(1)).getCurrentTextColor());
        assertTrue(selected != ((TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void forcedUpdateSendsTheMainScreenToTheUpdateScreen() throws Exception {
        // seed returns the backend's own config object, not a copy, so changing min_version in
        // place changes the config the server sends; finally puts the old value back even if an
        // assertion fails.
        JsonObject update = seed("config").getAsJsonObject("update");
        String minVersion = update.get("min_version").getAsString();
        // A minimum of 99.0.0 makes the running app count as too old, forcing the update path.
        update.addProperty("min_version", "99.0.0");
        try {
            TestBackend.signIn("tmain_update");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Main finishes itself once it has decided an update is required.
            TestBackend.waitFor(main::isFinishing);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Main may start other screens first, so queued intents are popped until the
            // UpdateAppActivity one turns up.
            while (!next.getComponent().getClassName().equals(UpdateAppActivity.class.getName())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            UpdateAppActivity screen = Robolectric.buildActivity(UpdateAppActivity.class, next).setup().get();
            // The update screen shows the description from the seed's update block.
            assertEquals(update.get("description").getAsString(),
                    ((TextView) screen.findViewById(R.id.edt_description)).getText().toString());
            // Update type 2 leaves the update to InAppUpdateHelper, which opens the download.
            Intent[] download = new Intent[1];
            // Each poll pops one intent into the one-element array, which the lambda can write to,
            // until a VIEW intent appears; its data must be the seed's download URL.
            TestBackend.waitFor(() -> (download[0] = shadowOf(app).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(download[0].getAction()));
            assertEquals(update.get("download_url").getAsString(), download[0].getDataString());
        } finally {
            update.addProperty("min_version", minVersion);
        }
    }

    @Test
    public void expandingANoticeMarksItReadOnTheServer() {
        TestBackend.signIn("tmain_notice");
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        // The notice list loads both seed notices before any row is checked.
        TestBackend.waitFor(() -> list.getChildCount() == 2);
        View row = rowOf(list, "New goods");
        // The red dot marks an unread notice.
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_notice_red).getVisibility());
        row.findViewById(R.id.cardview_notice_list).performClick();
        // Rows are looked up again after each change because RecyclerView may rebind a different
        // view to the item; the content showing means the card expanded.
        TestBackend.waitFor(() -> rowOf(list, "New goods").findViewById(R.id.txt_notice_content).isShown());
        assertEquals(View.GONE, rowOf(list, "New goods").findViewById(R.id.img_notice_red).getVisibility());

        // A second screen loads the list again from the server: only the expanded notice lost its
        // dot and the other stays unread, so the read state was sent to the server rather than
        // kept in the view.
        NoticeActivity again = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView reloaded = again.findViewById(R.id.recyclerView);
        TestBackend.waitFor(() -> reloaded.getChildCount() == 2);
        assertEquals(View.GONE, rowOf(reloaded, "New goods").findViewById(R.id.img_notice_red).getVisibility());
        assertEquals(View.VISIBLE, rowOf(reloaded, "Welcome").findViewById(R.id.img_notice_red).getVisibility());
    }

    /** complete_status 1 (task not started) opens the task at once; 0 asks first, and closing it is kept by the server. */
    @Test
    public void interstitialOpensAnUnstartedTaskAndOffersToCloseAStartedOne() {
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        // Both guide flags are set here and removed in tearDown; the interstitial flag asks main
        // to show the interstitial on its next start.
        prefs.putBoolean("guide_task_list", true);
        prefs.putBoolean("guide_activity_list", true);
        prefs.putBoolean("key_is_show_interstitial", true);
        TestBackend.signIn("tmain_inter1");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Main clears key_is_show_interstitial once it has handled the interstitial, so the flag
        // turning false is the signal to read the queued intents.
        TestBackend.waitFor(() -> !prefs.getBoolean("key_is_show_interstitial"));
        Intent next = shadowOf(app).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(TaskDetailsActivity.class.getName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        // For the tmain_inter1 account the unstarted task 501 opens straight away, with no
        // question asked.
        assertEquals(501L, next.getLongExtra(TaskDetailsActivity.KEY_TASK_ID, 0));

        TestBackend.signIn("tmain_inter0");
        HashMap<String, String> step = new HashMap<>();
        step.put("adid", "501");
        // Starting task 501 for the tmain_inter0 account leaves it started, so the next
        // interstitial takes the ask-first path; the server answers code 0 here.
        assertEquals(0, call(cb -> ApiClient.getInstance().doTaskAction(step, cb)));
        // The flag is set again so the fresh main screen shows the interstitial once more.
        prefs.putBoolean("key_is_show_interstitial", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Other dialogs (e.g. the cash-prize popup) may open on top, so look among all shown.
        TestBackend.waitFor(() -> incompleteTaskDialog() != null);
        Dialog dialog = incompleteTaskDialog();
        assertTrue(dialog.isShowing());
        // Closing with the dialog's close icon clears the flag and hides the dialog.
        dialog.findViewById(R.id.iv_close_dialog).performClick();
        TestBackend.waitFor(() -> !prefs.getBoolean("key_is_show_interstitial"));
        assertFalse(dialog.isShowing());
        // After the close, the config request answers -6001, which is how the test sees that the
        // server kept the closing.
        assertEquals(-6001, call(cb -> ApiClient.getInstance().getConfig(null, cb)));
    }

    /**
     * Looks through every shown dialog rather than only the latest, since another may sit on top;
     * returns null until an IncompleteTaskDialog has been shown.
     */
    private static Dialog incompleteTaskDialog() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof IncompleteTaskDialog) {
                return shown;
            }
        }
        return null;
    }

    private JsonObject seed(String name) throws Exception {
        // Reads a private Backend field by name through reflection; the JsonObject returned is the
        // backend's live object, so changes to it change later responses.
        Field field = Backend.class.getDeclaredField(name);
        field.setAccessible(true);
        return (JsonObject) field.get(backend);
    }

    /** Sends one request through the app's client and returns the server's answer code. */
    private static int call(java.util.function.Consumer<ResultCallback<Object>> request) {
        // Integer.MIN_VALUE means no answer yet; the one-element array lets the anonymous callback
        // store the code.
        int[] code = {Integer.MIN_VALUE};
        request.accept(new ResultCallback<Object>() {
            @Override
            public void onSuccess(int c, Object data) {
                // Success and refusal both record their code, so a refused request returns its
                // code instead of failing the test.
                code[0] = c;
            }

            @Override
            public void onFailure2(int c, Object data) {
                code[0] = c;
            }

            @Override
            public void onException(String message, Throwable throwable) {
                // A transport error fails the test at once instead of leaving the wait below to
                // poll.
                throw new AssertionError(message, throwable);
            }
        });
        // Polls until the callback has stored a code, then returns it.
        TestBackend.waitFor(() -> code[0] != Integer.MIN_VALUE);
        return code[0];
    }

    private static View rowOf(View root, String text) {
        // If no view has the text, find returns null and view.getParent() throws
        // NullPointerException, failing the test; otherwise it climbs to the direct child of the
        // nearest RecyclerView.
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        // Text must match exactly; the search is depth-first and returns the first match in child
        // order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The ViewGroup check sits in the loop condition, so a plain View skips the loop and
        // returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Pre-order: a TextView's own text comes before its children's, so a flipper holding two
        // notice TextViews yields ["Welcome", "New goods"].
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
