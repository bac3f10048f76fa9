/*
 * Drives PointActivity in Robolectric against the test backend: users are signed in, their task
 * and invite point history and their exchange records are loaded, and the screen is read back as
 * text through ExchangeTest.shown. Server answers come back asynchronously, so every check on
 * loaded content waits with TestBackend.waitFor, and where the screen animates the wait also moves
 * the main looper's clock on. The expected strings treat shown as texts joined by |, so a chain
 * such as "E-wallet Rp 10.000|Rejected|" asserts neighbouring texts. Exchange records open through
 * the TO_PAGE extra, and closeDialogs removes the share dialog the list may open before rows are
 * read.
 */
package com.android.gift.ui.point;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.android.gift.ui.main.MainActivity;
import com.id.jadiduit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.net.ApiClient;
import exchange.model.ExchangeEntity;
import exchange.model.ExchangeListResult;
import testsupport.TestBackend;

import static testsupport.TestBackend.request;
import static com.android.gift.ui.exchange.ExchangeTest.shown;
import static com.android.gift.ui.exchange.ExchangeTest.signInWithFriends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points screen: point history (tasks, invitations) and exchange records with sharing. */
@RunWith(RobolectricTestRunner.class)
public class PointTest {

    @Before
    public void reset() throws Exception {
        // Fresh backend state for each test, so points and records from one test do not reach the
        // next.
        TestBackend.reset();
    }

    @Test
    public void pointHistoryListsTheTaskAndInvitePointsTheServerCounted() {
        signInWithFriends("pearner", 1);
        // The first step of "Try QuickNotes" opens the app: doing it earns 50 points.
        request(ApiClient.getInstance()::doTaskAction, "adid", "501");
        PointActivity point = Robolectric.buildActivity(PointActivity.class).setup().get();
        TestBackend.waitFor(() -> shown(point).contains("Try QuickNotes|"));
        // The header counts up from the total last shown (kept in the preferences), so the clock runs.
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // 650 is the 50 from the task and the 500 from the invite on top of 100 held before
            // them.
            return shown(point).contains("Current points|650|");
        });
        assertTrue(shown(point).contains("Points from tasks: 50|Try QuickNotes|+50|"));
        // The invitation: the friend's masked name and the reward for a new device.
        point.findViewById(R.id.btn_invite_tab).performClick();
        // The invite history is waited for on its own after the tab switch.
        TestBackend.waitFor(() -> shown(point).contains("Points from invites: 500|pea**|"));
        assertTrue(shown(point).contains("|+500|"));
    }

    @Test
    public void emptyHistoriesShowTheirStubs() {
        // Zero friends and no task done leave both history lists empty.
        signInWithFriends("pnewcomer", 0);
        PointActivity point = Robolectric.buildActivity(PointActivity.class).setup().get();
        String noTasks = point.getString(R.string.point_task_list_no_data_title);
        TestBackend.waitFor(() -> shown(point).contains(noTasks));
        point.findViewById(R.id.btn_invite_tab).performClick();
        String noInvites = point.getString(R.string.point_invite_list_no_data_title);
        TestBackend.waitFor(() -> shown(point).contains(noInvites));

        PointActivity records = openRecords();
        String noRecords = records.getString(R.string.point_exchange_list_no_data_title);
        TestBackend.waitFor(() -> shown(records).contains(noRecords));
        records.findViewById(R.id.btn_no_history).performClick();
        // The empty-records button starts MainActivity and closes the points screen.
        assertEquals(MainActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
        assertTrue(records.isFinishing());
    }

    @Test
    public void recordsShowPaidAndRejectedWithTheReasonOnTap() {
        signInAsBudi();
        PointActivity records = openRecords();
        TestBackend.waitFor(() -> shown(records).contains("Rejected|"));
        closeDialogs();
        String reason = "No e-wallet account uses this number.";
        assertTrue(shown(records).contains("E-wallet Rp 10.000|Rejected|"));
        assertTrue(shown(records).contains("Phone credit Rp 5.000|Paid|"));
        // The rejection reason stays hidden until its row's Rejected label is tapped.
        assertFalse(shown(records).contains(reason));
        tapText(records.findViewById(R.id.recyclerView), "Rejected");
        assertTrue(shown(records).contains(reason));
    }

    @Test
    public void sharingAPaidRecordReportsTheShare() {
        signInAsBudi();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // A package with this name is installed so the share dialog's option has an app to hand
        // the share to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        PointActivity records = openRecords();
        TestBackend.waitFor(() -> shown(records).contains("|Paid|"));
        closeDialogs();
        View list = records.findViewById(R.id.recyclerView);
        tapText(list, "Share");
        ShadowDialog.getLatestDialog().findViewById(R.id.llayout_whatsapp_share).performClick();
        // The share goes out through a chooser started for a result; handing back RESULT_OK is
        // what leads to the share being reported.
        Intent chooser = shadowOf(records).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(records).receiveResult(chooser, Activity.RESULT_OK, null);

        // The server notes the share; the list reloads without the share tip.
        TestBackend.waitFor(() -> {
            // Each poll moves the clock 100 ms so the reload after the report can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !shown(records).contains("|Share|");
        });
        List<ExchangeEntity> server = ((ExchangeListResult) request(ApiClient.getInstance()::getPointExchangeList)).getList();
        // Every record the server returns must have share status 0 once the share is done.
        for (ExchangeEntity record : server) {
            assertEquals(0, record.getShareStatus());
        }
    }

    private static void signInAsBudi() {
        // The seed account budi, on his own device, has one paid and one rejected exchange.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "seed-device-2");
        TestBackend.signIn("budi");
    }

    private static PointActivity openRecords() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointActivity.class)
                .putExtra(PointActivity.TO_PAGE, PointActivity.TO_EXCHANGE_LIST);
        return Robolectric.buildActivity(PointActivity.class, intent).setup().get();
    }

    /** Closes the share dialog the list opens by itself for an unshared paid record. */
    private static void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // Idling runs the dismissal work before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapText(View view, String text) {
        // contentEquals compares the CharSequence as given, so styled text still matches a plain
        // string.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                tapText(((ViewGroup) view).getChildAt(k), text);
            }
        }
    }
}
