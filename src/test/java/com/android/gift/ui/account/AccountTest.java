/*
 * Drives the account screens in Robolectric against TestBackend: logging out, the feedback
 * questions, the version check, and binding a PayPal address or a gift-card Gmail name. Each test
 * resets the backend, signs in under its own user name and builds the activities itself. Requests
 * are answered asynchronously, so TestBackend.waitFor polls until a screen finishes, a dialog or
 * toast appears, or a callback has run. Where one screen opens another for a result, the test
 * builds the second from the started intent and hands its result back by hand. userInfo reads the
 * profile from the server to check what was stored there.
 */
package com.android.gift.ui.account;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gift.ui.account.bindemailaccount.BindEmailActivity;
import com.android.gift.ui.account.bindpaypalaccount.BindPayPalAccountActivity;
import com.android.gift.ui.feedback.edit.FeedbackEditActivity;
import com.android.gift.ui.feedback.qa.FeedbackQaActivity;
import com.android.gift.ui.login.BindEmailTipActivity;
import com.android.gift.ui.login.LoginActivity;
import com.id.jadiduit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.dialog.UpdateAppDialog;
import app.net.ApiClient;
import app.util2.PreferenceStore;
import config.UserManager;
import entity.UserInfoEntity;
import login.LoginEntity;
import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Called before every test. The tests also use distinct user names, so none relies on
        // another test's account.
        TestBackend.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        LoginEntity login = TestBackend.signIn("account01");
        // setup takes the activity through create, start and resume, so its views are filled from
        // the signed-in account.
        AccountActivity2 account = Robolectric.buildActivity(AccountActivity2.class).setup().get();
        assertEquals("account01", text(account.findViewById(R.id.txt_user_name)));

        account.findViewById(R.id.img_logout).performClick();
        // Clicking logout first shows a confirm dialog; the logout only proceeds once that
        // dialog's confirm button is pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(account.getString(R.string.dialog_account_logout_tips), text(confirm.findViewById(R.id.txt_tips)));
        confirm.findViewById(R.id.btn_confirm).performClick();
        // The logout needs a server round trip, after which the screen finishes.
        TestBackend.waitFor(account::isFinishing);
        Intent loginScreen = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginScreen.getComponent().getClassName());
        // Login starts a fresh task, so Back cannot return to the signed-in screens.
        int fresh = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each one is set, whatever other flags the intent
        // carries.
        assertEquals(fresh, loginScreen.getFlags() & fresh);
        assertNull(UserManager.getInstance().getToken());
        // The stored token is overwritten with an empty string rather than left as it was.
        assertEquals("", PreferenceStore.getInstance(app).getString("token"));

        // The server has ended the session: the old token is refused.
        UserManager.getInstance().setToken(login.getToken());
        // 0 means no answer yet. Success writes 1 and failure writes its code, so -1005 shows that
        // the refusal came through onFailure2.
        int[] refused = new int[1];
        ApiClient.getInstance().getUserPoints(null, TestBackend.callback(data -> refused[0] = 1, code -> refused[0] = code));
        TestBackend.waitFor(() -> refused[0] != 0);
        assertEquals(-1005, refused[0]);
        // The client then logs out again and opens the login screen; let it finish here.
        TestBackend.waitFor(() -> PreferenceStore.getInstance(app).getBoolean("jumpLoginActivity"));
    }

    @Test
    public void feedbackRowOpensTheServersQuestionsWhoseLastRowOpensTheEditor() {
        TestBackend.signIn("account02");
        AccountActivity2 account = Robolectric.buildActivity(AccountActivity2.class).setup().get();
        account.findViewById(R.id.llayout_feedback).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(FeedbackQaActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent, so the screen gets whatever extras the account screen put
        // in it.
        FeedbackQaActivity qa = Robolectric.buildActivity(FeedbackQaActivity.class, next).setup().get();
        RecyclerView rows = qa.findViewById(R.id.recyclerView);
        // The four rows come from the server, so the count is awaited rather than read at once.
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("How do I earn points?", text(rows.getChildAt(0).findViewById(R.id.txt_question)));
        // A view holder exists only for a row that has been laid out; scrolling lays out the
        // fourth and last row, which carries the feedback button.
        rows.scrollToPosition(3);
        TestBackend.waitFor(() -> rows.findViewHolderForAdapterPosition(3) != null);
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.btn_feedback).performClick();
        assertEquals(FeedbackEditActivity.class.getName(), shadowOf(qa).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionRowOffersTheNewerVersionTheServerHas() {
        TestBackend.signIn("account06");
        AccountActivity2 account = Robolectric.buildActivity(AccountActivity2.class).setup().get();
        // The current version is shown through a format string filled with 5.9.5.
        assertEquals(account.getString(R.string.account_cur_version, "5.9.5"), text(account.findViewById(R.id.txt_cur_version)));
        account.findViewById(R.id.llayout_version).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Version 5.9.6", text(update.findViewById(R.id.tv_msg_title)));
        assertEquals("A faster task list and new goods to exchange.", text(update.findViewById(R.id.tv_content)));
        // The red dot on the version row marks that a newer version exists.
        assertEquals(View.VISIBLE, account.findViewById(R.id.vi_dot_2).getVisibility());

        // Update type 2: one confirm opens the download, with no second offer.
        shadowOf(app).clearNextStartedActivities();
        update.findViewById(R.id.btn_confirm).performClick();
        Intent[] download = new Intent[1];
        // The assignment inside the condition keeps the intent it found, since
        // getNextStartedActivity consumes it.
        TestBackend.waitFor(() -> (download[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("https://downloads.example.invalid/app-5.9.6.apk", download[0].getDataString());
        // Only one update dialog was ever shown, so confirming did not offer the update a second
        // time.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateAppDialog).count());
    }

    @Test
    public void aPayPalAccountIsBoundAfterTheConfirmDialog() {
        TestBackend.signIn("account03");
        BindPayPalAccountActivity bind = Robolectric.buildActivity(BindPayPalAccountActivity.class).setup().get();
        // The address has spaces around it; the confirm dialog shows it trimmed.
        fill(bind, " ann03@example.com ", "Ann", "Lee");
        bind.findViewById(R.id.activity_bind_pay_pal_account_confirm).performClick();
        // The server finds the address free; the dialog repeats what will be bound.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_paypal_info_comfirm_email_txt) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("ann03@example.com", text(confirm.findViewById(R.id.dialog_paypal_info_comfirm_email_txt)));
        confirm.findViewById(R.id.dialog_paypal_info_comfirm_comfirm_btn).performClick();
        TestBackend.waitFor(bind::isFinishing);

        // The address is held locally by UserManager and also stored by the server, as the fresh
        // profile shows.
        assertEquals("ann03@example.com", UserManager.getInstance().getPayPalAccount());
        assertEquals("ann03@example.com", userInfo().getPayPalEmail());
    }

    @Test
    public void aGiftCardGmailIsBoundAfterTheTipScreenAndRefusedToAnotherAccount() {
        TestBackend.signIn("account04");
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        EditText name = bind.findViewById(R.id.activity_bind_input_email_edit);
        // Only the Gmail name is typed: an address or a dotted name is refused before any request.
        name.setText("gift.04");
        shadowOf(app).clearNextStartedActivities();
        bind.findViewById(R.id.activity_bind_email_btn_confirm).performClick();
        // The error is shown and no tip screen was started, so the dotted name never reached the
        // server.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.activity_bind_email_layout_email_err).getVisibility());
        assertNull(shadowOf(bind).getNextStartedActivityForResult());

        name.setText("gift04");
        bind.findViewById(R.id.activity_bind_email_btn_confirm).performClick();
        ShadowActivity.IntentForResult[] ask = new ShadowActivity.IntentForResult[1];
        TestBackend.waitFor(() -> (ask[0] = shadowOf(bind).getNextStartedActivityForResult()) != null);
        // Robolectric does not pass results between activities it builds separately, so the tip
        // screen's result is fed back to bind by hand.
        BindEmailTipActivity tip = Robolectric.buildActivity(BindEmailTipActivity.class, ask[0].intent).setup().get();
        tip.findViewById(R.id.activity_bind_email_tip_comfirm_btn).performClick();
        shadowOf(bind).receiveResult(ask[0].intent, shadowOf(tip).getResultCode(), shadowOf(tip).getResultIntent());
        TestBackend.waitFor(bind::isFinishing);
        // The typed name is stored with the Gmail domain appended.
        assertEquals("gift04@gmail.com", PreferenceStore.getInstance(app).getString("key_gift_card_email"));

        // A second account tries the same name. The server refuses it, the error comes as a toast,
        // and no tip screen opens.
        TestBackend.signIn("account04b");
        BindEmailActivity other = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        ((EditText) other.findViewById(R.id.activity_bind_input_email_edit)).setText("gift04");
        shadowOf(app).clearNextStartedActivities();
        other.findViewById(R.id.activity_bind_email_btn_confirm).performClick();
        // Toasts here use a custom view, so their text is read from its textView.
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null
                && other.getString(R.string.bind_email_already_bind_err).equals(text(ShadowToast.getLatestToast().getView().findViewById(R.id.textView))));
        assertNull(shadowOf(other).getNextStartedActivityForResult());
    }

    @Test
    public void payPalFormRefusesBadAddressesEmptyNamesAndAnAddressAnotherAccountHas() {
        TestBackend.signIn("account05");
        HashMap<String, String> taken = new HashMap<>();
        taken.put("email", "taken05@example.com");
        taken.put("first_name", "Tia");
        taken.put("last_name", "Ray");
        boolean[] bound = new boolean[1];
        // getWelcomeInfo is the binding call here. With these fields it binds the taken address to
        // account05, and the callback confirms this simply by running.
        ApiClient.getInstance().getWelcomeInfo(taken, TestBackend.callback(data -> bound[0] = true));
        TestBackend.waitFor(() -> bound[0]);

        TestBackend.signIn("account05b");
        BindPayPalAccountActivity bind = Robolectric.buildActivity(BindPayPalAccountActivity.class).setup().get();
        View emailError = bind.findViewById(R.id.activity_bind_pay_pal_account_email_layout_email_err);
        View confirm = bind.findViewById(R.id.activity_bind_pay_pal_account_confirm);
        // One address lacks a dot in the domain, one lacks the @ sign and one holds a space; each
        // is refused by the local check.
        for (String bad : new String[]{"ann05@examplecom", "ann05.example.com", "ann 05@example.com"}) {
            fill(bind, bad, "Ann", "Lee");
            confirm.performClick();
            // The bad address serves as the assertion message, so a failure names the one that got
            // through.
            assertEquals(bad, View.VISIBLE, emailError.getVisibility());
            assertEquals(bind.getString(R.string.activity_bind_pay_pal_account_invalid_email_tips), text(emailError));
        }
        // A first name of only spaces counts as empty: its error shows and no confirm dialog
        // opens.
        fill(bind, "ann05@example.com", "   ", "Lee");
        confirm.performClick();
        assertEquals(View.VISIBLE, bind.findViewById(R.id.activity_bind_pay_pal_account_email_layout_first_name_err).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // This address differs from the taken one only in the case of its first letter, yet the
        // server still refuses it.
        fill(bind, "Taken05@example.com", "Ann", "Lee");
        confirm.performClick();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(bind.getString(R.string.activity_bind_pay_pal_account_account_has_been_bound),
                text(ShadowToast.getLatestToast().getView().findViewById(R.id.textView)));
        // After the refusal the screen stays open, and the server holds an empty PayPal address
        // for this account.
        assertFalse(bind.isFinishing());
        assertEquals("", userInfo().getPayPalEmail());
    }

    private static void fill(BindPayPalAccountActivity bind, String email, String first, String last) {
        ((EditText) bind.findViewById(R.id.activity_bind_pay_pal_account_input_email)).setText(email);
        ((EditText) bind.findViewById(R.id.activity_bind_pay_pal_account_input_first_name)).setText(first);
        ((EditText) bind.findViewById(R.id.activity_bind_pay_pal_account_input_last_name)).setText(last);
    }

    /**
     * Asks the server for the current profile and waits for it, so the checks see the stored state
     * rather than the screen's.
     */
    private static UserInfoEntity userInfo() {
        Object[] info = new Object[1];
        ApiClient.getInstance().getUserInfos(null, TestBackend.callback(data -> info[0] = data));
        TestBackend.waitFor(() -> info[0] != null);
        return (UserInfoEntity) info[0];
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
