/*
 * Drives the Activity tab of the main screen in Robolectric against TestBackend: the daily
 * check-in, the check-in reminder switch, the rows for unfinished tasks and missions, and the game
 * banner's daily click limit. The @Before step resets the backend and marks the guides and the
 * interstitial as seen. Each test then signs in, builds MainActivity and opens the tab through
 * openActivityTab, which returns the root view of its ActivityFragment. Server state is prepared
 * or read back with request, which sends one ApiClient call and waits for its success. Screen
 * changes that depend on the server are awaited with TestBackend.waitFor.
 */
package com.android.gift.ui.activity.mtab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gift.ui.main.MainActivity;
import com.android.gift.ui.mission.detail.MissionDetailActivity;
import com.android.gift.ui.notification.NotificationSettingActivity;
import com.android.gift.ui.task.detail.TaskDetailsActivity;
import com.android.gift.widget.RewardDialog;
import com.id.jadiduit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BiConsumer;

import app.dialog.ToastDialog;
import app.mission.presenter.MissionPresenterImpl;
import app.net.ApiClient;
import app.net.ResultCallback;
import app.util2.PreferenceStore;
import config.UserManager;
import task.ActivityEntity;
import task.SignInfoEntity;
import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityTabTest {

    @Before
    public void signIn() throws Exception {
        TestBackend.reset();
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // A returning user: the first-run guides and this session's interstitial were seen.
        prefs.putBoolean("guide_task_list", true);
        prefs.putBoolean("guide_activity_list", true);
        prefs.putBoolean("key_is_show_interstitial", false);
    }

    /** Opens the main screen and taps the Activity tab in the bottom bar, as the user does. */
    private static View openActivityTab(MainActivity main) {
        ViewGroup bottomBar = main.findViewById(R.id.bottomBar);
        // The bar is filled after the activity starts, so its four items are awaited first; index
        // 1 is the Activity tab.
        TestBackend.waitFor(() -> bottomBar.getChildCount() == 4);
        bottomBar.getChildAt(1).performClick();
        // The fragment is looked up among those the main screen holds after the click; the tests
        // search its root view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivityFragment) {
                return f.requireView();
            }
        }
        // Reached when the click added no ActivityFragment.
        throw new AssertionError("no activity tab");
    }

    /** One request through ApiClient; fails unless the server answers success. */
    private static Object request(BiConsumer<HashMap<String, String>, ResultCallback<Object>> call, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        // keyValues alternate key and value, so an odd count throws on the missing last value.
        for (int k = 0; k < keyValues.length; k += 2) {
            params.put(keyValues[k], keyValues[k + 1]);
        }
        // Only a non-null success answer ends the wait; onFailure2 and onException throw
        // AssertionError from the callback instead.
        Object[] answer = new Object[1];
        call.accept(params, new ResultCallback<Object>() {
            @Override
            public void onSuccess(int code, Object data) {
                answer[0] = data;
            }

            @Override
            public void onFailure2(int code, Object data) {
                throw new AssertionError("server code " + code);
            }

            @Override
            public void onException(String message, Throwable throwable) {
                throw new AssertionError(message, throwable);
            }
        });
        TestBackend.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void checkInOnceADay() {
        TestBackend.signIn("tact-checkin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = openActivityTab(main);
        View button = tab.findViewById(R.id.ll_check_in);
        // The button becomes enabled once the check-in state has loaded, and no days are kept
        // before the first check-in.
        TestBackend.waitFor(button::isEnabled);
        assertEquals("0", text(tab, R.id.txt_keep_day));
        assertEquals(main.getString(R.string.mtab_activity_btn_check_in), text(tab, R.id.tv_check_in));

        button.performClick();
        // After the server accepts the check-in, the kept-day count becomes 1 and a RewardDialog
        // is shown.
        TestBackend.waitFor(() -> text(tab, R.id.txt_keep_day).equals("1"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Checked in, the button offers the rewarded video; it plays, closes, and the tab reloads (the header gets the check-in's points).
        assertEquals("+20 points", text(tab, R.id.tv_check_in));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_video).getVisibility());
        // The header's points text is noted before the video plays, so the wait below ends once
        // the reload changes it.
        String header = text(main.getWindow().getDecorView(), R.id.txt_point);
        button.performClick();
        TestBackend.waitFor(() -> !text(main.getWindow().getDecorView(), R.id.txt_point).equals(header));
        assertEquals("+20 points", text(tab, R.id.tv_check_in));

        // The server keeps the day: its check-in info says one day in a row.
        assertEquals(1, ((SignInfoEntity) request(ApiClient.getInstance()::getCheckInInfo)).getKeepDays());

        // A second check-in the same day (a stale screen) is refused and the tab says so.
        ShadowToast.reset();
        Fragment fragment = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ActivityFragment).findFirst().get();
        // A new presenter on the same fragment calls checkIn directly, as a stale screen would,
        // without going through the button's current state.
        new MissionPresenterImpl((ActivityFragment) fragment).checkIn();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The refusal is reported with the general network error text, and the kept days stay at
        // 1.
        assertEquals(main.getString(R.string.common_network_err),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString());
        assertEquals("1", text(tab, R.id.txt_keep_day));
    }

    @Test
    public void theReminderSwitchAsksForNotificationsFirst() {
        TestBackend.signIn("tact-remind");
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.putInt("normal_notification_setting", 0);
        prefs.putInt("checkInNotificationSetting", 0);
        // init comes after the two writes, so whatever it reads from the store sees both settings
        // at zero.
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = openActivityTab(main);
        Switch reminder = tab.findViewById(R.id.swt_push);
        // The reminder row shows only once the tab has loaded, so it is awaited before the switch
        // is read.
        TestBackend.waitFor(() -> tab.findViewById(R.id.llayout_push).getVisibility() == View.VISIBLE);
        assertFalse(reminder.isChecked());

        // Notifications are off: the switch stays off and a note leads to the notification settings.
        reminder.performClick();
        // With notifications off, the click leaves the switch off and a ToastDialog explains why.
        assertFalse(reminder.isChecked());
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note instanceof ToastDialog);
        assertEquals(main.getString(R.string.mtab_activity_turn_on_notification_setting_tips),
                ((TextView) note.findViewById(R.id.txt_tips)).getText().toString());
        // The settings screen opens once the note is cancelled and the main looper has run.
        note.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationSettingActivity.class.getName(), settings.getComponent().getClassName());

        // The user turns notifications on there and comes back: the reminder is on and kept.
        NotificationSettingActivity screen = Robolectric.buildActivity(NotificationSettingActivity.class, settings).setup().get();
        screen.findViewById(R.id.switch_normal_notification).performClick();
        screen.findViewById(R.id.llayout_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result is passed back by hand, since Robolectric does not link two activities it
        // built separately.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(reminder.isChecked());
        // The reminder is saved as 1 along with the checked switch.
        assertEquals(1, prefs.getInt("checkInNotificationSetting"));

        // Turning it off again needs no detour.
        reminder.performClick();
        assertFalse(reminder.isChecked());
        assertEquals(0, prefs.getInt("checkInNotificationSetting"));
        assertEquals(main.getString(R.string.mtab_activity_turn_off_check_in_push_tips),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_tips)).getText().toString());
    }

    @Test
    public void unfinishedTasksAndMissionsOpenTheirScreens() {
        TestBackend.signIn("tact-rows");
        // Task 501 begun: its first step is done, two are left.
        request(ApiClient.getInstance()::doTaskAction, "adid", "501");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = openActivityTab(main);
        RecyclerView undone = tab.findViewById(R.id.fragment_mtab_activity_un_done_task_recyclerview);
        RecyclerView missions = tab.findViewById(R.id.fragment_mtab_activity_latest_events_recyclerview);
        // Both lists load from the server, and each is awaited until it holds one row.
        TestBackend.waitFor(() -> undone.getChildCount() == 1 && missions.getChildCount() == 1);
        View task = undone.getChildAt(0);
        assertEquals("Try QuickNotes", text(task, R.id.item_un_finish_task_title_txt));
        assertEquals("+250", text(task, R.id.item_un_finish_task_point));
        // The red point shows on the unfinished task row until the row is opened.
        assertEquals(View.VISIBLE, task.findViewById(R.id.iv_red_point).getVisibility());

        // The server lets the user in: the task detail opens for that task.
        task.performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can take
        // it on the next line.
        TestBackend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(501L, detail.getLongExtra("taskId", 0));
        // After the click, the first row's red point is gone.
        assertEquals(View.GONE, undone.getChildAt(0).findViewById(R.id.iv_red_point).getVisibility());

        View mission = missions.getChildAt(0);
        assertEquals("Starter mission", text(mission, R.id.tv_mission_task_title));
        assertEquals("0/2", text(mission, R.id.tv_mission_task_status));
        // The status text also acts as the control that opens the mission detail.
        mission.findViewById(R.id.tv_mission_task_status).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MissionDetailActivity.class.getName(), open.getComponent().getClassName());
        // The mission id travels as a long extra, 301 here.
        assertEquals(301L, open.getLongExtra("missionId", 0));
    }

    @Test
    public void aGameBannerOpensItsPageUntilTheDailyLimit() {
        TestBackend.signIn("tact-banner");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView banners = openActivityTab(main).findViewById(R.id.recyclerView_game);
        TestBackend.waitFor(() -> banners.getChildCount() == 1);
        // Each of the five clicks opens the game page with the banner's link and id; none of them
        // is refused yet.
        for (int k = 0; k < 5; k++) {
            banners.getChildAt(0).findViewById(R.id.img_game_banner).performClick();
            Intent game = shadowOf(main).getNextStartedActivity();
            assertEquals(ActivityGameWebActivity.class.getName(), game.getComponent().getClassName());
            assertEquals("https://games.example.invalid/lucky-wheel", game.getStringExtra(ActivityGameWebActivity.KEY_GAME_WEB_LINK));
            assertEquals("21", game.getStringExtra(ActivityGameWebActivity.KEY_GAME_ID));
        }
        // The server counted the five clicks: the next load shows the banner masked, and it no longer opens.
        TestBackend.waitFor(() -> ((ActivityEntity) request(ApiClient.getInstance()::getGameRankInfo))
                .getItemList().get(0).getRewardedVideoData().getReachDailyLimit() == 1);
        // A new MainActivity loads the tab afresh, so it picks up the limit.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView masked = openActivityTab(later).findViewById(R.id.recyclerView_game);
        TestBackend.waitFor(() -> masked.getChildCount() == 1);
        assertEquals(View.VISIBLE, masked.getChildAt(0).findViewById(R.id.mask_tip_clayout).getVisibility());
        masked.getChildAt(0).findViewById(R.id.img_game_banner).performClick();
        // The masked banner starts nothing when clicked.
        assertNull(shadowOf(later).getNextStartedActivity());
    }
}
