/*
 * Robolectric tests of the app's start path: the welcome screen handing on to login, a stored
 * session sending login straight to the main screen, and the login screen's terms and privacy
 * links. Each test first calls TestBackend.reset. Screens are built and driven in-process, and the
 * intents they start are read back from Robolectric shadows instead of being launched.
 */
package com.android.gift.ui.login;

import android.content.Intent;
import android.view.View;

import com.android.gift.ui.MyApp;
import com.android.gift.ui.main.MainActivity;
import com.id.jadiduit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.UserManager;
import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
    }

    @Test
    public void welcomeHandsOnToLoginWhichShowsTheAgreementRow() {
        // Confirms Robolectric created the app's own MyApp as the application, so the screens
        // below start under it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // getNextStartedActivity pops the intent the welcome screen queued during setup; the
        // welcome screen must both start login and finish itself.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Building login from the captured intent opens it exactly as the welcome screen asked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlayout_agree).getVisibility());
        // The agreement starts unticked, and one click on the checkbox turns isAgreeTermsPolicy
        // on.
        assertFalse(login.isAgreeTermsPolicy());
        login.findViewById(R.id.chk_agree).performClick();
        assertTrue(login.isAgreeTermsPolicy());
    }

    @Test
    public void aSessionKeptFromTheLastStartGoesStraightOnToMain() {
        TestBackend.signIn("start01");
        // The next start reads the session back from the preferences.
        UserManager.getInstance().setToken(null);
        // Clearing the in-memory token before init makes the session come only from what signIn
        // stored, so the test would fail if nothing had been saved.
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a session present, login forwards to MainActivity and finishes instead of staying
        // on its form.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirWebPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Drops any intents queued while login was set up, so the reads below see only what the
        // link clicks start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        login.findViewById(R.id.llayout_terms).performClick();
        Intent terms = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginWebActivity.class.getName(), terms.getComponent().getClassName());
        // The expected link is the string resource itself, so the test follows whatever URL the
        // resources hold.
        assertEquals(login.getString(R.string.login_user_terms_url), terms.getStringExtra(LoginWebActivity.KEY_WEB_LINK));

        login.findViewById(R.id.llayout_privacy).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(login.getString(R.string.login_policy_url), privacy.getStringExtra(LoginWebActivity.KEY_WEB_LINK));
    }
}
