/*
 * Robolectric tests of the mission detail screen against the test backend: listing a mission's
 * tasks, opening one, finishing them through the API, claiming the top-up reward on the recharge
 * screen, and closing on a mission the server no longer has. The first test runs as one long story
 * in which each step relies on the server state left by the step before. Task progress is made by
 * calling ApiClient directly through TestBackend.requestOk, as the task screens would, and the
 * screen is paused and resumed to load again.
 */
package com.android.gift.ui.mission.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gift.ui.exchange.detail.ExchangeRechargeActivity;
import com.android.gift.ui.task.detail.TaskDetailsActivity;
import com.id.jadiduit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.net.ApiClient;
import task.MissionTaskModels;
import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MissionDetailTest {

    @Before
    public void signIn() throws Exception {
        // Only resets the backend; each test then signs in its own account.
        TestBackend.reset();
    }

    private static String text(View row, int id) {
        // Reads the text of the TextView with the given id inside row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Does the mission's two tasks as the task screens report them: open, run the app, upload a screenshot. */
    private static void finishTheMissionTasks() throws Exception {
        ApiClient api = ApiClient.getInstance();
        // A temporary PNG holding three bytes; the upload only needs some file to send.
        File shot = File.createTempFile("shot", ".png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        ArrayList<File> files = new ArrayList<>();
        files.add(shot);
        // Task 503 is finished with two requests: start it, then upload the screenshot for step 2.
        TestBackend.requestOk(api::doTaskAction, "adid", "503");
        TestBackend.requestOk((p, c) -> api.submitTaskImage(p, files, c), "adid", "503", "step", "2");
        TestBackend.requestOk(api::doTaskAction, "adid", "501");
        // The answer to the second doTaskAction for task 501 is kept because it carries the
        // click_id needed for the run-time report.
        Object started = TestBackend.requestOk(api::doTaskAction, "adid", "501");
        String clickId = (String) ((java.util.Map<?, ?>) started).get("click_id");
        // Reports 120 as the app experience duration, then step 3's screenshot finishes task 501.
        TestBackend.requestOk(api::reportAppRunTime, "click_id", clickId, "extra_app_experience_duration", "120");
        TestBackend.requestOk((p, c) -> api.submitTaskImage(p, files, c), "adid", "501", "step", "3");
    }

    @Test
    public void showsTheTaskConditionsAndWithdrawsToTheExchangeScreen() throws Exception {
        TestBackend.signIn("tact-mission");
        // The mission id travels as the missionId extra; the tact-mission account has mission 301.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MissionDetailActivity.class).putExtra("missionId", 301L);
        ActivityController<MissionDetailActivity> controller = Robolectric.buildActivity(MissionDetailActivity.class, open).setup();
        MissionDetailActivity screen = controller.get();
        RecyclerView tasks = screen.findViewById(R.id.rv_mission_task);
        // Waits for both the adapter and the two task rows, since the list loads asynchronously.
        TestBackend.waitFor(() -> tasks.getAdapter() != null && tasks.getChildCount() == 2);
        assertEquals("Starter mission", text(screen.getWindow().getDecorView(), R.id.tv_mission_title));
        assertEquals("Try QuickNotes", text(tasks.getChildAt(0), R.id.tv_mission_task_title));
        assertEquals("Shopping habits survey", text(tasks.getChildAt(1), R.id.tv_mission_task_title));
        assertEquals("Go", text(tasks.getChildAt(0), R.id.tv_mission_task_status));
        TextView withdraw = screen.findViewById(R.id.tv_mission_withdraw);
        // While tasks are unfinished the withdraw button is disabled and the invite block is
        // hidden.
        assertFalse(withdraw.isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.cl_invite).getVisibility());

        // "Go" on a task row opens that task.
        tasks.getChildAt(1).findViewById(R.id.tv_mission_task_status).performClick();
        // peekNextStartedActivity waits without removing the intent, so getNextStartedActivity
        // below still returns it.
        TestBackend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent task = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(503L, task.getLongExtra(TaskDetailsActivity.KEY_TASK_ID, 0));

        // Once both tasks are done, coming back to the screen shows the mission finished.
        finishTheMissionTasks();
        // Pausing and resuming makes the screen load again and see the finished tasks.
        controller.pause().resume();
        TestBackend.waitFor(withdraw::isEnabled);
        assertEquals("Get my top-up", withdraw.getText().toString());
        // A finished task's status button is disabled.
        assertFalse(tasks.getChildAt(0).findViewById(R.id.tv_mission_task_status).isEnabled());

        // The reward is phone credit: the recharge screen opens for goods 702, marked as a mission reward.
        withdraw.performClick();
        TestBackend.waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExchangeRechargeActivity.class.getName(), next.getComponent().getClassName());
        // The recharge intent carries goods 702, the mission flag and account_type 3, and the
        // mission screen sets RESULT_OK before it finishes.
        assertEquals(702L, next.getLongExtra("goodsId", 0));
        assertTrue(next.getBooleanExtra("is_from_mission", false));
        assertEquals(3, next.getIntExtra("account_type", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The recharge screen offers the reward whatever the points, and the top-up takes none.
        Object points = TestBackend.requestOk(ApiClient.getInstance()::getUserPoints);
        ExchangeRechargeActivity recharge = Robolectric.buildActivity(ExchangeRechargeActivity.class, next).setup().get();
        // Waits for the recharge amount to load before checking the confirm button.
        TestBackend.waitFor(() -> !text(recharge.getWindow().getDecorView(), R.id.txt_recharge).isEmpty());
        assertEquals(recharge.getString(R.string.btn_exchange_cash_confirm), text(recharge.getWindow().getDecorView(), R.id.btn_confirm));
        ((EditText) recharge.findViewById(R.id.et_phone_num)).setText("081234567890");
        recharge.findViewById(R.id.btn_confirm).performClick();
        // The first confirm opens a dialog whose own btn_confirm sends the exchange; the success
        // tips dialog follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_tips) != null);
        assertEquals(recharge.getString(R.string.exchange_cash_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_tips)).getText().toString());
        assertEquals(points, TestBackend.requestOk(ApiClient.getInstance()::getUserPoints));

        // The reward is claimed: the server refuses a second finish, and the screen stays open.
        MissionDetailActivity again = Robolectric.buildActivity(MissionDetailActivity.class, open).setup().get();
        TextView withdrawAgain = again.findViewById(R.id.tv_mission_withdraw);
        TestBackend.waitFor(withdrawAgain::isEnabled);
        withdrawAgain.performClick();
        assertEquals("Done", ((MissionTaskModels) TestBackend.requestOk(ApiClient.getInstance()::getMissionDetailList)).getItemList().get(0).getStatus());
        assertFalse(again.isFinishing());
    }

    @Test
    public void aMissionTheServerNoLongerHasClosesWithANote() {
        TestBackend.signIn("tact-mission2");
        // The tact-mission2 account has no mission 399, so the screen finishes with RESULT_OK and
        // shows the offline note in a tips dialog.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MissionDetailActivity.class).putExtra("missionId", 399L);
        MissionDetailActivity screen = Robolectric.buildActivity(MissionDetailActivity.class, open).setup().get();
        TestBackend.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.activity_mission_detail_events_offline),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_tips)).getText().toString());
    }
}
