/*
 * Robolectric tests that drive the exchange screens (the exchange tab, a category list, the
 * e-wallet detail screen and the points record page) against TestBackend, which is reset before
 * each test. Each test signs up a fresh user through signInWithFriends, whose invited friends set
 * the starting points. It then opens screens from intents, clicks buttons and confirm dialogs, and
 * waits with TestBackend.waitFor for the asynchronous answers. Results are checked in two places:
 * on screen through shown(), a '|'-joined dump of the visible texts, and on the server through
 * points(). Some tests first spend points with a direct request, so that the screen's own submit
 * meets a server error.
 */
package com.android.gift.ui.exchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.gift.ui.exchange.category.details.ExchangeGoodsListActivity;
import com.android.gift.ui.exchange.detail.ExchangeIndonesiaCashActivity;
import com.android.gift.ui.exchange.mtab.ExchangeFragment;
import com.android.gift.ui.main.MainActivity;
import com.android.gift.ui.point.PointActivity;
import com.google.gson.internal.LinkedTreeMap;
import com.id.jadiduit.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.net.ApiClient;
import login.LoginEntity;
import testsupport.TestBackend;

import static testsupport.TestBackend.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exchange screens against the replacement backend: goods lists, detail screens, submitting. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    /**
     * Name of the e-wallet goods as the server lists it; the shown() dumps below match against it.
     */
    private static final String WALLET = "E-wallet Rp 10.000";

    @Before
    public void reset() throws Exception {
        // Every test then starts from the same backend state, and each test also signs up under
        // its own user name.
        TestBackend.reset();
    }

    @Test
    public void exchangingFromADetailScreenSpendsThePointsAndLeavesARecord() {
        signInWithFriends("xc-spender", 2); // 100 + 2 x 500 points
        ExchangeIndonesiaCashActivity detail = openWallet();
        // The detail screen shows the cost as a deduction; with 1100 points the user can afford
        // it, and 1100 - 1000 = 100 is checked after the exchange.
        assertEquals("-1000", text(detail, R.id.txt_point));
        ((EditText) detail.findViewById(R.id.et_wallet_num)).setText("081234567890");
        detail.findViewById(R.id.btn_confirm).performClick();

        // The first click only opens a confirmation dialog that repeats the typed number; nothing
        // is sent until its own confirm button is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("081234567890", ((TextView) confirm.findViewById(R.id.txt_wallet_number)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        // The submit is asynchronous, so this waits until the newest dialog is the result dialog,
        // the one holding txt_tips.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_tips) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.exchange_cash_success), ((TextView) done.findViewById(R.id.txt_tips)).getText().toString());
        done.dismiss();
        // Dismissing posts work to the main looper; idling runs it so the result code and the
        // finish are visible to the next asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());

        assertEquals(100.0, points(), 0);
        // Opens the points screen directly on its exchange-record page.
        Intent records = new Intent(RuntimeEnvironment.getApplication(), PointActivity.class)
                .putExtra(PointActivity.TO_PAGE, PointActivity.TO_EXCHANGE_LIST);
        PointActivity point = Robolectric.buildActivity(PointActivity.class, records).setup().get();
        // The header holds what is left; the new record is pending, with the points it cost and its arrival note.
        TestBackend.waitFor(() -> shown(point).contains(WALLET) && shown(point).contains("Current points|100|"));
        assertTrue(shown(point).contains(WALLET + "|Processing|"));
        assertTrue(shown(point).contains("|1000 points|Arrives within 24 hours.|"));
    }

    @Test
    public void tooFewPointsLeadToTasksAndAShortfallAtSubmitFails() {
        // 100 points is below the 1000 that goods 701 costs, so the screen opens in its not-enough
        // state.
        signInWithFriends("xc-poor", 0); // 100 points
        ExchangeIndonesiaCashActivity detail = openWallet();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_not_enough_point).getVisibility());
        assertEquals(detail.getString(R.string.txt_exchange_get_more_point_tip), text(detail, R.id.btn_confirm));
        detail.findViewById(R.id.btn_confirm).performClick();
        // The button now leads to MainActivity instead of submitting.
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Enough points when the screen opened, spent elsewhere before confirming: the server's -4001.
        signInWithFriends("xc-late", 2);
        ExchangeIndonesiaCashActivity late = openWallet();
        // Spends points behind the open screen's back: the account keeps 500 of its 1100, so this
        // request cost 600, and the screen still believes it has enough.
        request(ApiClient.getInstance()::submitExchangeGoods, "good_id", "702", "account_type", "3", "account", "081234567890",
                "from_mission", "0", "from_cash_prize", "0");
        submitWallet(late);
        assertEquals(late.getString(R.string.exchange_cash_fail), dialogTips());
        // Only the direct request's cost has left the account; the refused submit took nothing.
        assertEquals(500.0, points(), 0);
        // A second e-wallet on one day: the daily limit, -3029.
        signInWithFriends("xc-twice", 3);
        ExchangeIndonesiaCashActivity second = openWallet();
        // xc-twice starts with 1600; this direct e-wallet exchange of 701 costs 1000 and leaves
        // 600, which the refused second one must not touch.
        request(ApiClient.getInstance()::submitExchangeGoods, "good_id", "701", "account_type", "2", "account", "081234567890",
                "from_mission", "0", "from_cash_prize", "0");
        submitWallet(second);
        assertEquals(second.getString(R.string.exchange_limit_today), dialogTips());
        assertEquals(600.0, points(), 0);
    }

    @Test
    public void theExchangeTabAndACategoryListTheServersGoods() {
        signInWithFriends("xc-browser", 0);
        // The call starts an activity on the application; the test takes that started intent and
        // builds MainActivity from it.
        MainActivity.ToExchangeListPage(RuntimeEnvironment.getApplication());
        Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        // Each category block reads as title, "View all", goods name, cost.
        TestBackend.waitFor(() -> shown(main).contains("E-wallet cash|View all|" + WALLET + "|1000|"));
        assertTrue(shown(main).contains("Phone credit|View all|Phone credit Rp 5.000|600|"));
        // The cash prize goods is hidden by the server.
        assertFalse(shown(main).contains("Cash prize"));

        // findViewById returns the first match in the view tree, which is the e-wallet category's
        // "View all", as the title extra below confirms.
        main.findViewById(R.id.llayout_view_all).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals("E-wallet cash", category.getStringExtra(ExchangeGoodsListActivity.CATEGORY_TITLE));
        ExchangeGoodsListActivity list = Robolectric.buildActivity(ExchangeGoodsListActivity.class, category).setup().get();
        TestBackend.waitFor(() -> shown(list).contains("E-wallet cash|" + WALLET + "|1000|"));
        ((ViewGroup) list.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.clayout_exchange_goods).performClick();
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ExchangeIndonesiaCashActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(701L, detail.getLongExtra(ExchangeIndonesiaCashActivity.KEY_GOODS_ID, 0));

        // A category without goods: the server's -6001 shows the no-goods stub.
        Intent data = new Intent(category).putExtra(ExchangeGoodsListActivity.EXCHANGE_TYPE, 2);
        ExchangeGoodsListActivity empty = Robolectric.buildActivity(ExchangeGoodsListActivity.class, data).setup().get();
        String none = empty.getString(R.string.mtab_exchange_list_no_data);
        TestBackend.waitFor(() -> shown(empty).contains(none));
    }

    @Test
    public void aPullToRefreshEndsWhenTheServerCannotBeReached() throws Exception {
        // The server is down when the tab opens, so the country is not known yet.
        signInWithFriends("xc-offline", 0);
        // The server goes down before the tab opens, so its first loads fail.
        TestBackend.serverDown();
        MainActivity.ToExchangeListPage(RuntimeEnvironment.getApplication());
        Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        // One-element array so the lambda can store the fragment it finds.
        ExchangeFragment[] exchange = new ExchangeFragment[1];
        TestBackend.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Keeps an ExchangeFragment only once its view exists; the wait ends when one is
                // attached.
                exchange[0] = f instanceof ExchangeFragment && f.getView() != null ? (ExchangeFragment) f : exchange[0];
            }
            return exchange[0] != null;
        });
        // Advances two seconds of main-looper time so the failed first loads and their delayed
        // work settle before the pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RefreshLayout refresh = exchange[0].requireView().findViewById(R.id.refreshLayout);

        // A pull asks for the country config again, which fails too: the indicator closes again.
        exchange[0].refreshDataList();
        // The refresh starts at once, before any answer.
        assertNotEquals(RefreshState.None, refresh.getState());
        TestBackend.waitFor(() -> {
            // Each try advances the looper clock by 100 ms, because the indicator's return to None
            // runs on the main looper, which the test must advance.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return refresh.getState() == RefreshState.None;
        });
    }

    @Test
    public void theWalletNumberIsCheckedBeforeAnythingIsSent() {
        // 1100 points, so only the number check can stop the exchange.
        signInWithFriends("xc-typo", 2);
        ExchangeIndonesiaCashActivity detail = openWallet();
        EditText number = detail.findViewById(R.id.et_wallet_num);
        View confirm = detail.findViewById(R.id.btn_confirm);
        // Seven digits keep the button disabled and eight enable it, so the length threshold lies
        // between them.
        number.setText("0812345");
        assertFalse(confirm.isEnabled());
        // Long enough to enable the button, but not a phone number.
        number.setText("12345678");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals(detail.getString(R.string.exchange_cash_phone_illegal_tips), dialogTips());
        // Unchanged 1100 shows the rejected number never reached the server.
        assertEquals(1100.0, points(), 0);
    }

    /** The user's points as the server counts them. */
    private static double points() {
        // The answer is parsed by Gson into a LinkedTreeMap, where numbers arrive as Double; hence
        // the cast and the exact comparisons with delta 0.
        return (Double) ((LinkedTreeMap<?, ?>) request(ApiClient.getInstance()::getUserPoints)).get("total");
    }

    /** The e-wallet goods (701) as the exchange tab opens it, once its detail has arrived. */
    private static ExchangeIndonesiaCashActivity openWallet() {
        // Goods 701 with account type 2, the same extras the tab puts on its e-wallet goods.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeIndonesiaCashActivity.class)
                .putExtra(ExchangeIndonesiaCashActivity.KEY_GOODS_ID, 701L)
                .putExtra(ExchangeIndonesiaCashActivity.KEY_ACCOUNT_TYPE, 2);
        ExchangeIndonesiaCashActivity detail = Robolectric.buildActivity(ExchangeIndonesiaCashActivity.class, intent).setup().get();
        // txt_money stays empty until the goods detail has arrived, so a non-empty text means the
        // screen is ready.
        TestBackend.waitFor(() -> !text(detail, R.id.txt_money).isEmpty());
        return detail;
    }

    /** Types a good number and confirms twice; waits for the screen's answer. */
    private static void submitWallet(ExchangeIndonesiaCashActivity detail) {
        ((EditText) detail.findViewById(R.id.et_wallet_num)).setText("081234567890");
        // First click opens the confirmation dialog; the second click, on that dialog, sends the
        // exchange.
        detail.findViewById(R.id.btn_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_tips) != null);
    }

    private static String dialogTips() {
        // Reads the newest dialog, which callers expect to be the result dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_tips)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the visible TextViews on screen, in layout order, each followed by '|'. */
    public static String shown(Activity activity) {
        // Measures and lays out the whole window at a fixed 720 x 2400, because a RecyclerView
        // only creates its row views during layout; without this the lists would add nothing.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2400);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the dump never has an empty field between two bars.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                collect(((ViewGroup) view).getChildAt(k), out);
            }
        }
    }

    /**
     * Signs up (as a new device) and has `friends` new devices sign up with this account's invitation
     * code: the server gives the sign-up bonus and 500 points per friend.
     */
    public static LoginEntity signInWithFriends(String name, int friends) {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The server treats each ANDROID_ID as a separate device, so the user signs up from one
        // named after them.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, name + "-device");
        LoginEntity me = TestBackend.signIn(name);
        for (int k = 0; k < friends; k++) {
            // Each friend needs its own device id to count as a new sign-up; for example, uid 42
            // gives invitation code JD000042.
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, name + "-friend-device-" + k);
            // The server's invitation codes are JD and the six-digit uid.
            request(ApiClient.getInstance()::getRankList, "login_type", "2", "user_name", name + "-friend-" + k,
                    "invitation_code", String.format("JD%06d", Long.parseLong(me.getUid())));
        }
        // Restores the user's own device id so that later requests come from the user's device
        // again.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, name + "-device");
        return me;
    }
}
