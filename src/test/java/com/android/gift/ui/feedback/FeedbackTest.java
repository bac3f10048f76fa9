/*
 * Robolectric tests of the feedback screens (the edit form, the history list, the reply detail and
 * the Q&A page) against TestBackend, which is reset before each test. Each test signs in, fills or
 * submits the form, and waits with TestBackend.waitFor for the asynchronous answers. It then opens
 * the history list to see what the server actually stored. Screens are chained by taking the
 * intent a screen started from its shadow and building the next activity from it; results go back
 * through receiveResult. The helpers read a failure count from ShadowLog and the unread-reply
 * count from the server's user info.
 */
package com.android.gift.ui.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gift.ui.feedback.detail.FeedbackDetailActivity;
import com.android.gift.ui.feedback.edit.FeedbackEditActivity;
import com.android.gift.ui.feedback.edit.FeedbackTipsDialog;
import com.android.gift.ui.feedback.list.FeedbackActivity;
import com.android.gift.ui.feedback.qa.FeedbackQaActivity;
import com.google.gson.JsonArray;
import com.id.jadiduit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.dialog.ToastDialog;
import app.net.ApiClient;
import config.UserManager;
import entity.UserInfoEntity;
import testsupport.TestBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Application of the current test, set in setUp before each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void feedbackWithTextAndAScreenshotIsSentAndThenListed() throws Exception {
        TestBackend.signIn("feedback01");
        // A small temporary file whose bytes are compared byte for byte with what the server later
        // serves back.
        File picture = File.createTempFile("screenshot", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 7, 8, 9});
        FeedbackEditActivity edit = Robolectric.buildActivity(FeedbackEditActivity.class).setup().get();

        // The "+" tile opens the gallery; the picked picture takes its place, the tile moves after it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is granted beforehand; the click is then expected to start an ACTION_PICK
        // activity for a result.
        edit.findViewById(R.id.rlayout_add).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Feeds the picked file back as the gallery's result.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Two children: the picked picture plus the add tile after it.
        assertEquals(2, ((LinearLayout) edit.findViewById(R.id.llayout_screenshot)).getChildCount());

        ((EditText) edit.findViewById(R.id.edt_description)).setText("The points of my last task are missing");
        edit.findViewById(R.id.btn_send).performClick();
        // Sending is asynchronous; the FeedbackTipsDialog marks its answer.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FeedbackTipsDialog);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.dialog_feedback_tips_send_ok), text(tips.findViewById(R.id.txt_tips)));
        tips.dismiss();
        // Dismissing the tips is followed, asynchronously, by the form finishing.
        TestBackend.waitFor(edit::isFinishing);

        // The history page loads it back from the server, not answered yet, with the picture.
        FeedbackActivity list = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // A new user, so the single row is the feedback just sent.
        TestBackend.waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("The points of my last task are missing", text(row.findViewById(R.id.item_feedback_status_desc)));
        assertEquals(list.getString(R.string.feedback_list_no_response_tip), text(row.findViewById(R.id.item_feedback_status_txt)));
        RecyclerView images = row.findViewById(R.id.item_feedback_image_recyclerview);
        TestBackend.waitFor(() -> images.getChildCount() == 1);
        images.getChildAt(0).findViewById(R.id.item_feedback_list_image).performClick();
        // The image click passes the picture's URL as "imgPath"; downloading it and comparing
        // bytes shows the upload was stored unchanged.
        String url = shadowOf(list).getNextStartedActivity().getStringExtra("imgPath");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aRowOpensItsReplyAndComingBackTheRedDotIsOff() {
        // The seed account rina has one answered feedback she has not read; she signs in on her phone.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "seed-device-1");
        TestBackend.signIn("rina");
        UserManager.getInstance().setFeedbackUnread(unreadReplies()); // as MainActivity keeps the user info
        ActivityController<FeedbackQaActivity> qa = Robolectric.buildActivity(FeedbackQaActivity.class).setup();
        // The dot is visible because the unread count set above is above zero.
        assertEquals(View.VISIBLE, qa.get().findViewById(R.id.toolbar_feedback_red_dot).getVisibility());

        qa.get().findViewById(R.id.rlayout_feedback_list).performClick();
        // The list is built from the intent the Q&A page started.
        FeedbackActivity list = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(qa.get()).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        TestBackend.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class, open.intent).setup().get();
        TestBackend.waitFor(() -> text(detail.findViewById(R.id.txt_reply)).length() > 0);
        assertEquals("Thank you. The step was reviewed and the points were added.", text(detail.findViewById(R.id.txt_reply)));
        // Only one reply exists, so the block for a second reply stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.llayout_reply_1).getVisibility());

        // Back hands the list the id and read=1 once the read mark's answer has arrived; the row keeps it.
        TestBackend.waitFor(() -> {
            // Back is clicked again on each try, because the result carries read=1 only after the
            // read mark's answer has arrived.
            detail.findViewById(R.id.llayout_back).performClick();
            return shadowOf(detail).getResultIntent().getIntExtra(FeedbackDetailActivity.KEY_READ, 0) == 1;
        });
        // Handing the detail's result to the list updates its row, so the next click on the row
        // already passes read=1.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        rows.getChildAt(0).performClick();
        assertEquals(1, shadowOf(list).getNextStartedActivityForResult().intent.getIntExtra(FeedbackDetailActivity.KEY_READ, 0));
        // The server's own count has dropped to zero, not just the row.
        assertEquals(0, unreadReplies());

        // The server cleared the mark: back on the Q&A page its red dot is off.
        TestBackend.waitFor(() -> qa.pause().resume().get().findViewById(R.id.toolbar_feedback_red_dot).getVisibility() == View.GONE);
    }

    @Test
    public void emptyOrTooLongFeedbackIsNotSentAndAnEmptyHistoryShowsNoData() {
        TestBackend.signIn("feedback03");
        FeedbackEditActivity edit = Robolectric.buildActivity(FeedbackEditActivity.class).setup().get();
        EditText description = edit.findViewById(R.id.edt_description);
        View errorTip = edit.findViewById(R.id.activity_feedback_edit_error_tip);

        // Sending with an empty description marks the box as selected and shows the error tip;
        // typing one character hides the tip again.
        edit.findViewById(R.id.btn_send).performClick();
        assertTrue(edit.findViewById(R.id.llayout_description).isSelected());
        assertEquals(View.VISIBLE, errorTip.getVisibility());
        description.setText("x");
        assertEquals(View.GONE, errorTip.getVisibility());

        // 501 'x' characters: the array starts as '\0' characters, which replace() turns into 'x'.
        description.setText(new String(new char[501]).replace('\0', 'x'));
        edit.findViewById(R.id.btn_send).performClick();
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast instanceof ToastDialog);
        assertEquals(edit.getString(R.string.feedback_edit_description_too_long_tips), text(toast.findViewById(R.id.txt_tips)));
        // The form stays open after the refusal.
        assertFalse(edit.isFinishing());

        // Nothing reached the server: its empty answer (-6001) shows the no-data page.
        FeedbackActivity list = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The tips view is checked for null first because it can be missing until the server's
        // answer arrives.
        TestBackend.waitFor(() -> list.findViewById(R.id.txt_tips) != null && list.findViewById(R.id.txt_tips).isShown());
        assertEquals(list.getString(R.string.feedback_list_no_data), text(list.findViewById(R.id.txt_tips)));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void aCategoryFromTheServersListIsSentWithItsOwnId() throws Exception {
        // This server lists its categories in another order than the built-in one.
        JsonArray categories = TestBackend.seed("feedbackCategories");
        // A deep copy keeps the original order; the loop writes it reversed into the seed the
        // server serves.
        JsonArray given = categories.deepCopy();
        for (int k = 0; k < given.size(); k++) {
            categories.set(k, given.get(given.size() - 1 - k));
        }
        try {
            TestBackend.signIn("feedback04");
            FeedbackEditActivity edit = Robolectric.buildActivity(FeedbackEditActivity.class).setup().get();
            Spinner spinner = edit.findViewById(R.id.spinner_category);
            // Waiting for "Other" in first place shows the spinner now holds the server's reversed
            // list, in place of the built-in one that starts with "Login".
            TestBackend.waitFor(() -> "Other".equals(spinner.getItemAtPosition(0)));
            // Position 1 of the reversed list is "Suggestion".
            spinner.setSelection(1);
            assertEquals("Suggestion", spinner.getSelectedItem());
            ((EditText) edit.findViewById(R.id.edt_description)).setText("Please add more e-wallets");
            edit.findViewById(R.id.btn_send).performClick();
            TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FeedbackTipsDialog);

            // The server files it under the category that was picked.
            FeedbackActivity list = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            RecyclerView rows = list.findViewById(R.id.recyclerView);
            TestBackend.waitFor(() -> rows.getChildCount() == 1);
            rows.getChildAt(0).performClick();
            Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
            FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class, open).setup().get();
            TestBackend.waitFor(() -> text(detail.findViewById(R.id.txt_category)).length() > 0);
            // The detail names the picked category, so the form sent that category's id from the
            // server's list rather than a position in the built-in order.
            assertEquals("Suggestion", text(detail.findViewById(R.id.txt_category)));
        } finally {
            // Puts the original order back even when an assertion fails.
            for (int k = 0; k < given.size(); k++) {
                categories.set(k, given.get(k));
            }
        }
    }

    @Test
    public void withNoNetworkAFailedCategoryRequestIsNotRepeated() throws Exception {
        TestBackend.signIn("feedback05");
        TestBackend.serverDown();
        // With no active network as well, the form's category request fails.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FeedbackEditActivity edit = Robolectric.buildActivity(FeedbackEditActivity.class).setup().get();
        // The first failure shows up as one log line.
        TestBackend.waitFor(() -> categoryFailures() == 1);
        // A further second of wall time passes; the count still at 1 shows no retry was made.
        long until = System.currentTimeMillis() + 1000;
        TestBackend.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(1, categoryFailures());
        // The built-in names stay.
        assertEquals("Login", ((Spinner) edit.findViewById(R.id.spinner_category)).getItemAtPosition(0));
    }

    /** How many category requests of the feedback form have failed (its log). */
    private static long categoryFailures() {
        // Counts the log entries under the activity's class name whose message starts with the
        // category-failure prefix.
        return ShadowLog.getLogsForTag(FeedbackEditActivity.class.getName()).stream()
                .filter(log -> log.msg.startsWith("getFeedbackCategoryException")).count();
    }

    /** The server's count of answered feedback the user has not read (user info). */
    private static int unreadReplies() {
        // One-element array so the callback lambda can hand back the answer.
        Object[] info = new Object[1];
        ApiClient.getInstance().getUserInfos(null, TestBackend.callback(data -> info[0] = data));
        TestBackend.waitFor(() -> info[0] != null);
        // The callback's data is the user info, which holds the unread count.
        return ((UserInfoEntity) info[0]).getFeedbackUnread();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
