/*
 * Runs the task screens in Robolectric against the test backend: TaskDetailsActivity for single
 * tasks and the task category pages inside MainActivity for the list. Each test signs a user in,
 * clicks the action view of step rows, and checks the server's total through points(), which goes
 * through ApiClient and blocks in call until the success callback has fired. The two run-time
 * tests share openRunTimeStep, which makes a launchable QuickNotes, records it moving to the
 * front, sets usage access and taps the run-time step; they then follow the RunningTimeDao record
 * kept for QuickNotes. Shared state a test changes, the seeded task array and the running-time
 * record, is put back in finally blocks.
 */
package com.android.gift.ui.task.detail;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gift.ui.main.MainActivity;
import com.android.gift.ui.task.mtab.TaskCategoryFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;
import com.id.jadiduit.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.gift.taskdb.RunningTimeDao;
import app.net.ApiClient;
import app.net.ResultCallback;
import config.UserManager;
import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * Package name of the fake task app, used both for its launcher activity and for the
     * running-time lookups.
     */
    private static final String QUICKNOTES = "com.example.quicknotes";
    /**
     * JUnit makes a new instance per test, so this field holds the application Robolectric set up
     * for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
    }

    /** Task 503: an "open" step (80 points) that opens its web page, then a picture step (40 points). */
    @Test
    public void doingEachStepAdvancesTheTaskAndCreditsItsPoints() throws Exception {
        TestBackend.signIn("ttask_steps");
        Intent start = new Intent(app, TaskDetailsActivity.class).putExtra(TaskDetailsActivity.KEY_TASK_ID, 503L)
                .putExtra(TaskDetailsActivity.KEY_TASK_CATEGORY, "Surveys");
        ActivityController<TaskDetailsActivity> controller = Robolectric.buildActivity(TaskDetailsActivity.class, start).setup();
        TaskDetailsActivity detail = controller.get();
        RecyclerView steps = detail.findViewById(R.id.recyclerview_task_step_content);
        TestBackend.waitFor(() -> texts(steps).contains("Open the survey and answer all questions."));
        assertEquals("Shopping habits survey", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());

        // Cleared so the wait below sees only what the click starts.
        shadowOf(app).clearNextStartedActivities();
        action(steps, 0).performClick();
        TestBackend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://survey.example.invalid/shopping", web.getStringExtra(TaskWebActivity.KEY_WEB_LINK));
        // 180 is the 100 held at sign-in plus the open step's 80.
        assertEquals(180, points());

        // The following wait depends on this pause and resume to find the first step done (its
        // action disabled) and the second step's picture area shown.
        controller.pause().resume();
        TestBackend.waitFor(() -> !action(steps, 0).isEnabled() && steps.getChildAt(1).findViewById(R.id.item_task_step_details_rlayout_add).isShown());
        // The picture step's action stays off until a picture has been picked.
        assertFalse(action(steps, 1).isEnabled());
        // Granted before the tap so that the tap goes straight to the ACTION_PICK the next lines
        // expect.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        steps.getChildAt(1).findViewById(R.id.item_task_step_details_rlayout_add).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 4 by 4 PNG in a temp file, so the returned Uri points to an image that can be
        // decoded.
        File png = File.createTempFile("thanks", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestBackend.waitFor(() -> action(steps, 1).isEnabled());
        action(steps, 1).performClick();
        // 220 is the earlier 180 plus the picture step's 40.
        TestBackend.waitFor(() -> points() == 220);
    }

    /** Paging ends on meta.more == 0 (not on a short page); a category with nothing left (-6001) shows the no-data stub. */
    @Test
    public void taskListPagesUntilTheServerSaysNoMoreAndShowsTheEmptyStub() throws Exception {
        // The array from seed is changed in place and trimmed back in the finally block so later
        // tests see the seeded list.
        JsonArray tasks = TestBackend.seed("tasks");
        int seeded = tasks.size();
        // Ten extra tasks, ids 601 to 610, all in category 1, each with one open step worth 5
        // points whose id is ten times the task id (6010 for task 601).
        for (int id = 601; id <= 610; id++) {
            tasks.add(JsonParser.parseString("{\"id\": " + id + ", \"category_id\": 1, \"type\": 1, \"name\": \"Extra " + id
                    + "\", \"package\": \"\", \"link\": \"\", \"steps\": [{\"id\": " + id * 10 + ", \"action\": \"open\", \"points\": 5}]}"));
        }
        try {
            TestBackend.signIn("ttask_paging");
            HashMap<String, String> offer = new HashMap<>();
            offer.put("adid", "504");
            // call waits for the success answer before MainActivity is built.
            call(cb -> ApiClient.getInstance().doTaskAction(offer, cb));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // page returns null until the category fragment and its page exist, so both are
            // checked before the view is used.
            TestBackend.waitFor(() -> page(main, 0) != null && page(main, 0).getView() != null);
            View apps = page(main, 0).getView();
            RecyclerView list = apps.findViewById(R.id.recyclerView);
            SmartRefreshLayout refresh = apps.findViewById(R.id.refreshLayout);
            TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 10);
            settle();
            // After a full first page of 10, autoLoadMore still starts a load and returns true.
            assertTrue(refresh.autoLoadMore());
            TestBackend.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Each poll moves the clock 100 ms so the load can finish; the second page adds 2
                // items.
                return list.getAdapter().getItemCount() == 12;
            });
            settle();
            // At 12 items autoLoadMore declines and returns false, so paging has stopped.
            assertFalse(refresh.autoLoadMore());

            RecyclerView tabs = main.findViewById(R.id.recyclerView_task_category);
            // Child 2 is the third category tab, whose page is position 2.
            tabs.getChildAt(2).performClick();
            TestBackend.waitFor(() -> page(main, 2) != null && page(main, 2).getView() != null
                    && texts(page(main, 2).getView()).contains(main.getString(R.string.mtab_task_list_no_data)));
        } finally {
            // Removes from the end until the seeded size is back, even after a failed assertion.
            while (tasks.size() > seeded) {
                tasks.remove(tasks.size() - 1);
            }
        }
    }

    /** -7003: a task gone offline closes its detail; a step with a wait shows the wait tip instead of its action. */
    @Test
    public void offlineTaskClosesAndAWaitingStepCannotBeDone() {
        TestBackend.signIn("ttask_rules");
        Intent gone = new Intent(app, TaskDetailsActivity.class).putExtra(TaskDetailsActivity.KEY_TASK_ID, 999L);
        TaskDetailsActivity offline = Robolectric.buildActivity(TaskDetailsActivity.class, gone).setup().get();
        // The detail for id 999 finishes by itself; the toast is read through its custom view's
        // textView.
        TestBackend.waitFor(offline::isFinishing);
        assertEquals(app.getString(R.string.task_detail_offline),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString());

        Intent puzzle = new Intent(app, TaskDetailsActivity.class).putExtra(TaskDetailsActivity.KEY_TASK_ID, 502L);
        TaskDetailsActivity detail = Robolectric.buildActivity(TaskDetailsActivity.class, puzzle).setup().get();
        RecyclerView steps = detail.findViewById(R.id.recyclerview_task_step_content);
        // The child count is checked first so action is only called once both rows exist.
        TestBackend.waitFor(() -> steps.getChildCount() == 2 && action(steps, 0).isEnabled());
        action(steps, 0).performClick();
        TestBackend.waitFor(() -> steps.getChildCount() == 2 && steps.getChildAt(1).findViewById(R.id.llayout_wait).isShown());
        assertTrue(texts(steps.getChildAt(1)).contains("Play for 10 minutes first."));
        assertFalse(action(steps, 1).isEnabled());
    }

    /**
     * Task 501's step 2 ("Use QuickNotes for 2 minutes"): with usage access and QuickNotes in front
     * for the target time, the run time is reported, the step is done and its 100 points are paid.
     */
    @Test
    public void usingTheTaskAppForItsTargetTimeFinishesTheStep() {
        ActivityController<TaskDetailsActivity> controller = openRunTimeStep("ttask_runtime", AppOpsManager.MODE_ALLOWED);
        RecyclerView steps = controller.get().findViewById(R.id.recyclerview_task_step_content);
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(QUICKNOTES, launched.getComponent().getPackageName());
        String userId = UserManager.getInstance().getUserId();
        // The record appears once the app starts timing QuickNotes.
        TestBackend.waitFor(() -> new RunningTimeDao().queryRunningTime(userId, QUICKNOTES) != null);

        // 121 s passes the 2-minute target (120 s) by one second.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(121));
        TestBackend.waitFor(() -> new RunningTimeDao().queryRunningTime(userId, QUICKNOTES) == null);
        controller.pause().resume();
        TestBackend.waitFor(() -> steps.getChildCount() >= 2 && !action(steps, 1).isEnabled());
        // 250 points: 100 held at sign-in, 50 for the first step and 100 for this step.
        assertEquals(100 + 50 + 100, points());
    }

    /** Without usage access "Open" leads to the usage-access screen; time while another app is in front counts for nothing. */
    @Test
    public void runTimeStepAsksForUsageAccessAndCountsOnlyItsOwnApp() throws Exception {
        ActivityController<TaskDetailsActivity> controller = openRunTimeStep("ttask_usage", AppOpsManager.MODE_IGNORED);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Nothing else was started, so QuickNotes was not launched without usage access.
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Another app moves to the front now, later than QuickNotes' event a second ago, so
        // QuickNotes is no longer the app in front.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent("com.example.other", System.currentTimeMillis(),
                UsageEvents.Event.MOVE_TO_FOREGROUND);
        controller.pause().resume();
        RecyclerView steps = controller.get().findViewById(R.id.recyclerview_task_step_content);
        TestBackend.waitFor(() -> action(steps, 1).isEnabled());
        action(steps, 1).performClick();
        String userId = UserManager.getInstance().getUserId();
        TestBackend.waitFor(() -> new RunningTimeDao().queryRunningTime(userId, QUICKNOTES) != null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(121));
        // A real sleep, not a clock move, so the app's checking gets a few passes with the clock
        // already 121 s ahead.
        Thread.sleep(2500);
        try {
            // The record stays at 0 ran time and only 150 points (100 plus the first step's 50)
            // are held, since the time was spent in the other app.
            assertEquals(0, new RunningTimeDao().queryRunningTime(userId, QUICKNOTES).getRanTime());
            assertEquals(100 + 50, points());
        } finally {
            // With no record left the reporter's once-a-second check stops before the next test.
            new RunningTimeDao().deleteRunningTime(userId, QUICKNOTES);
            Thread.sleep(2000);
        }
    }

    /** Signs in, does task 501's first step, installs QuickNotes (in front), sets usage access and taps the run-time step's "Open". */
    private ActivityController<TaskDetailsActivity> openRunTimeStep(String userName, int usageAccess) {
        TestBackend.signIn(userName);
        // Does task 501's first step (50 points) through the client before the screen opens.
        TestBackend.requestOk(ApiClient.getInstance()::doTaskAction, "adid", "501");
        // A launcher activity for QuickNotes, so a launch intent for its package resolves.
        ComponentName main = new ComponentName(QUICKNOTES, QUICKNOTES + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Moved to the front one second before now, so QuickNotes counts as the app in front.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(QUICKNOTES, System.currentTimeMillis() - 1000,
                UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                app.getPackageName(), usageAccess);
        Intent start = new Intent(app, TaskDetailsActivity.class).putExtra(TaskDetailsActivity.KEY_TASK_ID, 501L);
        ActivityController<TaskDetailsActivity> controller = Robolectric.buildActivity(TaskDetailsActivity.class, start).setup();
        RecyclerView steps = controller.get().findViewById(R.id.recyclerview_task_step_content);
        // Waits for both rows and for the second step's action to be enabled before tapping it.
        TestBackend.waitFor(() -> steps.getChildCount() >= 2 && action(steps, 1).isEnabled());
        // Cleared so that the wait below, and the caller, see only what the tap started.
        shadowOf(app).clearNextStartedActivities();
        action(steps, 1).performClick();
        TestBackend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return controller;
    }

    private static Fragment page(MainActivity main, int position) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskCategoryFragment) {
                // Only the first TaskCategoryFragment is searched; its child manager holds the
                // pages under the tag "f" plus their position, and null means that page is not
                // made yet.
                return f.getChildFragmentManager().findFragmentByTag("f" + position);
            }
        }
        return null;
    }

    /** Lets the refresh layout's animations end. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static View action(RecyclerView steps, int row) {
        // row is a child index of the RecyclerView, so it matches the step number only while every
        // row is laid out; a missing row makes getChildAt return null.
        return steps.getChildAt(row).findViewById(R.id.clayout_action);
    }

    /** The user's total points, asked of the server through the app's client. */
    private static int points() {
        // Gson turns the untyped answer into a LinkedTreeMap whose numbers are Doubles, hence the
        // cast and intValue.
        LinkedTreeMap<?, ?> points = (LinkedTreeMap<?, ?>) call(cb -> ApiClient.getInstance().getUserPoints(null, cb));
        return ((Double) points.get("total")).intValue();
    }

    /** One request through the app's client; the data of its success answer. */
    private static Object call(Consumer<ResultCallback<Object>> request) {
        // One-element arrays so the callback lambda can write its result.
        Object[] data = {null};
        boolean[] done = {false};
        request.accept(TestBackend.callback(d -> {
            data[0] = d;
            done[0] = true;
        }));
        // Only a success answer sets done, so a failed request leaves this wait unmet.
        TestBackend.waitFor(() -> done[0]);
        return data[0];
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // The view's own text comes before its children's, in depth-first order.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // The loop condition checks ViewGroup on each pass, so a plain view ends after its own
        // text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
