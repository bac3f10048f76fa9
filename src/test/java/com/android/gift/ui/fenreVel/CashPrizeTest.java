/*
 * Robolectric tests of the cash-prize feature against TestBackend. Each test signs in its own user
 * and changes that user's server state through ApiClient requests. It then builds real activities
 * and reads their views, dialogs and started intents. The first test checks the detail screen
 * after one finished task. The second follows the main screen's popup from collecting to won,
 * through the withdrawal form, to the account screen. Server state and the PreferenceStore
 * singleton outlive a test, so reset() puts both back before each one.
 */
package com.android.gift.ui.fenreVel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.gift.ui.account.AccountActivity2;
import com.android.gift.ui.exchange.detail.ExchangeIndonesiaCashActivity;
import com.android.gift.ui.invite.mtab.entity.InviteEntity;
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

import app.dialog.FenreVelDialog;
import app.net.ApiClient;
import app.util2.PreferenceStore;
import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashPrizeTest {

    @Before
    public void reset() throws Exception {
        // Clears the server state first, so accounts and progress from an earlier test cannot
        // change what this test reads.
        TestBackend.reset();
        // Puts the stored flags to fixed values so every test starts alike. The last reward amount
        // is zeroed so the 5000 asserted later can only have been written by the detail screen.
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.putBoolean("guide_task_list", true);
        prefs.putBoolean("guide_activity_list", true);
        prefs.putBoolean("key_is_show_interstitial", false);
        prefs.putFloat("key_last_cash_prize_reward_amount", 0f);
    }

    private static String text(Activity screen, int id) {
        // Casts the view to TextView, so an id that is missing or is not a text view fails with an
        // exception rather than a wrong value.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheProgressTheServerCounts() {
        // Every test signs in under a different user name, so no two tests share server-side
        // progress.
        TestBackend.signIn("tact-prize1");
        // The daily offer is one step: opening it finishes the task, worth 5000 of the 50000 prize.
        TestBackend.requestOk(ApiClient.getInstance()::doTaskAction, "adid", "504");

        // setup() runs create, start and resume, so the screen sends its load requests before the
        // wait below.
        FenreVelDetailActivity screen = Robolectric.buildActivity(FenreVelDetailActivity.class).setup().get();
        // Non-empty rules text shows that the server's answer has been bound to the screen.
        TestBackend.waitFor(() -> !text(screen, R.id.tv_rules_content).isEmpty());
        // Runs main-looper tasks posted with delays of up to three seconds, so values the screen
        // sets later are in place before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 10 is 5000 of 50000 read as a percentage: 5000 / 50000 × 100 = 10.
        assertEquals(10, ((ProgressBar) screen.findViewById(R.id.pb_big_cash)).getProgress());
        assertEquals("5000", text(screen, R.id.tv_cash_prize_point));
        assertEquals("Rp", text(screen, R.id.tv_cash_prize_unit));
        // reset() left this at 0, so 5000 here means the detail screen stored the amount it
        // showed.
        assertEquals(5000f, PreferenceStore.getInstance(screen).getFloat("key_last_cash_prize_reward_amount"), 0);
        // A task is done and no friend is invited yet: the hand points at inviting; there are no friends' tasks to see.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_invite_friends_hand).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_friends_complete_task).getVisibility());
        // With no friend invited the friends' task line is gone, while the countdown stays shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_countdown_time).getVisibility());
    }

    @Test
    public void thePopupOnTheMainScreenLeadsToTheDetailOrToTheWithdrawal() {
        // Still collecting: the popup's button opens the detail.
        TestBackend.signIn("tact-prize2");
        // The popup is not shown at once but after MainActivity's own requests are answered, hence
        // the wait that follows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FenreVelDialog);
        FenreVelDialog popup = (FenreVelDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.cash_prize_received_cash_prize),
                ((TextView) popup.findViewById(R.id.tv_cash_prize_title)).getText().toString());
        // getNextStartedActivity removes the intent it returns, so each started screen is read
        // only once.
        popup.findViewById(R.id.tv_confirm).performClick();
        assertEquals(FenreVelDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Five invited friends fill the bar: the popup says the prize is won and opens the withdrawal.
        TestBackend.signIn("tact-prize3");
        // The invite code is read from the server for this user. The sign-ups below carry it.
        String code = ((InviteEntity) TestBackend.requestOk(ApiClient.getInstance()::getInviteContent)).getCode();
        for (int k = 0; k < 5; k++) {
            // Each request is a user-name sign-up (login_type 2) with a distinct name,
            // tact-friend0 to tact-friend4, and this user's code. That gives the five friends the
            // comment above counts.
            TestBackend.requestOk(ApiClient.getInstance()::getRankList, "login_type", "2", "user_name", "tact-friend" + k, "invitation_code", code);
        }
        // Drops the first popup from the shadow's record, so the wait below cannot match the
        // dialog left by the earlier MainActivity.
        ShadowDialog.reset();
        // A fresh MainActivity reads the prize state again, now with five friends, so its popup
        // shows the won title.
        MainActivity winner = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FenreVelDialog);
        FenreVelDialog won = (FenreVelDialog) ShadowDialog.getLatestDialog();
        assertEquals(winner.getString(R.string.cash_prize_have_won_cash_prize),
                ((TextView) won.findViewById(R.id.tv_cash_prize_title)).getText().toString());
        won.findViewById(R.id.tv_confirm).performClick();
        Intent withdraw = shadowOf(winner).getNextStartedActivity();
        assertEquals(ExchangeIndonesiaCashActivity.class.getName(), withdraw.getComponent().getClassName());
        // The withdrawal screen gets the goods id, account type and cash-prize flag as extras. The
        // next screen is built from this same intent.
        assertEquals(705L, withdraw.getLongExtra("goodsId", 0));
        assertEquals(2, withdraw.getIntExtra("account_type", 0));
        assertEquals(1, withdraw.getIntExtra("is_from_cash_prize", 0));

        // Withdrawn, the prize is claimed: the account card no longer offers it and leads to the detail.
        ExchangeIndonesiaCashActivity cash = Robolectric.buildActivity(ExchangeIndonesiaCashActivity.class, withdraw).setup().get();
        // The amount text fills only after the screen's own load, and the form is used only after
        // that.
        TestBackend.waitFor(() -> !text(cash, R.id.txt_money).isEmpty());
        ((EditText) cash.findViewById(R.id.et_wallet_num)).setText("081234567890");
        cash.findViewById(R.id.btn_confirm).performClick();
        // The latest dialog is the confirmation opened by the first confirm; its button sends the
        // withdrawal.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // A dialog with a tips text appears only once the withdrawal request has been answered.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_tips) != null);
        AccountActivity2 account = Robolectric.buildActivity(AccountActivity2.class).setup().get();
        // The card becomes visible only after the account screen loads the prize state.
        TestBackend.waitFor(() -> account.findViewById(R.id.cl_cash_prize).getVisibility() == View.VISIBLE);
        // After the withdrawal the win offer is hidden, yet the card still opens the detail, as
        // the click below checks.
        assertEquals(View.GONE, account.findViewById(R.id.tv_win_big_cash).getVisibility());
        account.findViewById(R.id.cl_cash_prize).performClick();
        assertEquals(FenreVelDetailActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}
