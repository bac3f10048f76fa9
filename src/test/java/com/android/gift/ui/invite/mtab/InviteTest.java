/*
 * Robolectric tests of the invite tab and the invited-friends list against TestBackend. Tests set
 * their own Android id with onDevice and sign in a user. They open the fourth bottom-bar tab and
 * wait for the invite code to show before using it. Friends are made as separate sign-ups carrying
 * that code, and the tab or list is then refreshed and read back. The list screen holds pages in a
 * ViewPager2, so lookups go through shown(), which skips views on the page not on show.
 */
package com.android.gift.ui.invite.mtab;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gift.ui.exchange.ExchangeTest;
import com.android.gift.ui.main.MainActivity;
import com.id.jadiduit.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.api.LoginApiImpl;
import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    /**
     * The Robolectric application, used for the clipboard, the package manager and
     * started-activity records.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears server state, so invite counts and codes start fresh in each test.
        TestBackend.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void inviteTabShowsTheUsersCodeAndSharesTextWithLinkAndCode() {
        // Gives this test its own device id; the second test signs the friend up on yet another
        // id.
        onDevice("invite-phone-1");
        TestBackend.signIn("inviter01");
        MainActivity main = openInviteTab();
        String code = shownCode(main);
        // The code is the server's code of this user: the sign-up form's inviter lookup names them.
        String[] inviter = new String[1];
        new LoginApiImpl().submitInvitationCode(code, TestBackend.callback(data -> inviter[0] = String.valueOf(data)));
        TestBackend.waitFor(() -> inviter[0] != null);
        // The message argument shows the server's full answer if the name is not in it.
        assertTrue(inviter[0], inviter[0].contains("inviter01"));
        assertEquals("Invite friends, earn together", text(main, R.id.txt_rule_title));
        main.findViewById(R.id.ll_copy_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put the exact shown code on the clipboard.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registers the messaging app's package as installed, so the share button targets it.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        // Clears earlier start records, so the next started activity read is the share.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.ll_whatsapp_share).performClick();
        // The started intent carries the real send intent in EXTRA_INTENT, as a chooser does; the
        // package and text are checked on that inner intent.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        // The code appears twice: once at the end of the link path and once spelled out.
        assertEquals("Earn cash with me! Sign up at https://invite.example.invalid/i/" + code + " with my code " + code + ".",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFriendWhoSignsUpWithTheCodeIsListedWithTheReward() {
        onDevice("invite-phone-2");
        TestBackend.signIn("inviter02");
        MainActivity main = openInviteTab();
        String code = shownCode(main);
        // Waiting for "0" makes sure the tab's first statistics are in before the friend signs up,
        // so the later "1" comes from the refresh.
        TestBackend.waitFor(() -> "0".equals(text(main, R.id.tv_new_devices_invited)));

        // The friend signs up on another phone with the code, as the user-name sign-up sends it.
        onDevice("invite-phone-3");
        Object[] friend = new Object[1];
        // Logs in with type 2, the name friend02 and the inviter's code; the callback stores
        // whatever data comes back.
        new LoginApiImpl().login(2, "friend02", code, null, 1, null, TestBackend.callback(data -> friend[0] = data));
        TestBackend.waitFor(() -> friend[0] != null);

        // A refresh of the tab (MainActivity's, when points change) brings the new statistics.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InviteFragment) {
                ((InviteFragment) f).refreshDataList();
            }
        }
        // Each poll first runs main-looper tasks due within 100 ms, so the refreshed values can be
        // posted before the check.
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "1".equals(text(main, R.id.tv_new_devices_invited));
        });
        assertEquals("1", text(main, R.id.tv_new_uid_invited));
        // The friend earns the inviter a reward of 500, while the invite points stay at 0.
        assertEquals("500", text(main, R.id.tv_total_invite_reward));
        assertEquals("0", text(main, R.id.tv_total_invite_points));

        // The reward card opens the invited-devices list, which loads from the server.
        shadowOf(app).clearNextStartedActivities();
        // The reward card starts InviteFriendsDataActivity, which is then built from that intent.
        main.findViewById(R.id.cl_total_invite_reward).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        InviteFriendsDataActivity data = Robolectric.buildActivity(InviteFriendsDataActivity.class, next).setup().get();
        View pages = data.findViewById(R.id.vp_invite_friends);
        // Waits until the visible page's RecyclerView exists and shows exactly one row.
        TestBackend.waitFor(() -> shown(pages, R.id.rv_invite_friends_data) != null
                && ((RecyclerView) shown(pages, R.id.rv_invite_friends_data)).getChildCount() == 1);
        View row = ((RecyclerView) shown(pages, R.id.rv_invite_friends_data)).getChildAt(0);
        // The friend's name is cut to its first three letters plus two stars: "friend02" becomes
        // "fri**".
        assertEquals("fri**", ((TextView) row.findViewById(R.id.tv_invite_user_name)).getText().toString());
        assertEquals("500", ((TextView) row.findViewById(R.id.tv_invite_data_reward)).getText().toString());
        assertEquals(data.getString(R.string.matb_invite_your_invite_reward),
                ((TextView) shown(pages, R.id.tv_invite_data_type)).getText().toString());
    }

    @Test
    public void withNoFriendsTheInvitedListShowsTheEmptyPanelWithTheRewardRules() {
        onDevice("invite-phone-4");
        TestBackend.signIn("inviter04");
        MainActivity main = openInviteTab();
        shownCode(main);
        shadowOf(app).clearNextStartedActivities();
        // This time the points card is used to open the same list screen.
        main.findViewById(R.id.cl_total_invite_points).performClick();
        InviteFriendsDataActivity data = Robolectric.buildActivity(InviteFriendsDataActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View pages = data.findViewById(R.id.vp_invite_friends);
        // The empty panel must be on the page on show; the data card must be absent there.
        TestBackend.waitFor(() -> shown(pages, R.id.ll_invite_friends_no_data) != null);
        assertNull(shown(pages, R.id.cv_invited_data));
        assertEquals(data.getString(R.string.mtab_invite_you_haven_t_invite_any_friends),
                ((TextView) shown(pages, R.id.tv_invite_friends_no_data_title)).getText().toString());
        // The empty text is the format string filled with the reward 500 and the share "10%".
        assertEquals(data.getString(R.string.mtab_invite_no_data_content, 500, "10%"),
                ((TextView) shown(pages, R.id.tv_invite_friends_no_data_content)).getText().toString());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgainByTheNextLoadMore() throws Exception {
        // Eleven friends are one more than the first page holds, as the wait for 10 below shows,
        // so exactly one friend is left for page 2.
        ExchangeTest.signInWithFriends("inviter05", 11);
        MainActivity main = openInviteTab();
        shownCode(main);
        main.findViewById(R.id.cl_total_invite_points).performClick();
        InviteFriendsDataActivity data = Robolectric.buildActivity(InviteFriendsDataActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View pages = data.findViewById(R.id.vp_invite_friends);
        TestBackend.waitFor(() -> shown(pages, R.id.rv_invite_friends_data) != null && invited(pages) == 10);
        // The type comes from the assignment, through shown()'s generic return.
        SmartRefreshLayout refresh = shown(pages, R.id.refreshLayout);

        // Page 2 fails while the server is down; once it is back, the next load-more brings it.
        TestBackend.serverDown();
        // autoLoadMore returns true when it starts a load; here that load fails.
        assertTrue(refresh.autoLoadMore());
        // Back in the None state means the failed load has ended without adding rows.
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return refresh.getState() == RefreshState.None;
        });
        TestBackend.serverUp();
        // Had the failure moved the page number on, this load would ask for page 3. That page is
        // empty with 11 friends, so the count would stay at 10.
        assertTrue(refresh.autoLoadMore());
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return invited(pages) == 11;
        });
    }

    private static int invited(View pages) {
        // Counts the adapter's items, not the bound child views, so rows outside the screen are
        // counted too.
        return ((RecyclerView) shown(pages, R.id.rv_invite_friends_data)).getAdapter().getItemCount();
    }

    /** Opens the main screen and taps the fourth tab of the bottom bar, the invite tab. */
    private static MainActivity openInviteTab() {
        // setup() runs the activity up to resumed, so the bottom bar exists before its child is
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        return main;
    }

    private static String shownCode(MainActivity main) {
        // The code text is empty until the tab's request is answered.
        TestBackend.waitFor(() -> text(main, R.id.txt_invite_code).length() > 0);
        return text(main, R.id.txt_invite_code);
    }

    /** The view with this id on the page on show (the ViewPager2 may hold the other page too). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(View root, int id) {
        // isShown also needs every ancestor visible, so a view with this id on the hidden page
        // does not match.
        if (root.getId() == id && root.isShown()) {
            return (T) root;
        }
        // Searches depth-first in child order, and the first match found is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        // No shown view with this id anywhere under root.
        return null;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Writes the Android id into Robolectric's secure settings, so later reads of ANDROID_ID in
     * this test return this value.
     */
    private static void onDevice(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }
}
