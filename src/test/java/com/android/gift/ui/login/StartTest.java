package com.android.gift.ui.login;

import android.content.Intent;
import android.view.View;

import com.android.gift.ui.MyApp;
import com.id.jadiduit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void welcomeHandsOnToLoginWhichShowsTheAgreementRow() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlayout_agree).getVisibility());
        assertFalse(login.isAgreeTermsPolicy());
        login.findViewById(R.id.chk_agree).performClick();
        assertTrue(login.isAgreeTermsPolicy());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirWebPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        login.findViewById(R.id.llayout_terms).performClick();
        Intent terms = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginWebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(login.getString(R.string.login_user_terms_url), terms.getStringExtra(LoginWebActivity.KEY_WEB_LINK));

        login.findViewById(R.id.llayout_privacy).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(login.getString(R.string.login_policy_url), privacy.getStringExtra(LoginWebActivity.KEY_WEB_LINK));
    }
}
