/*
 * Robolectric tests of the login screen's ways in — Google, SIM, user-name sign-up and SMS code —
 * against TestBackend, with the input rules each one checks. Accounts are made through the API the
 * way the app makes them (simAccount), the device's SIMs are set on Robolectric's
 * SubscriptionManager, and the screen is then driven by clicks. Results started for other screens
 * are handed back by hand. The static helpers, the counter and the value makers are shared with
 * SignInBindTest. Names, phones and ICC IDs all come from one counter, so no two values in a run
 * repeat.
 */
package com.android.gift.ui.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gift.ui.main.MainActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.id.jadiduit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import app.net.ApiClient;
import app.util2.PreferenceStore;
import backend.Backend;
import config.UserManager;
import testsupport.TestBackend;

import static testsupport.TestBackend.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ways in on the login screen (Google, SIM, user name, SMS code) against the replacement backend,
 * and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Starts at a random value below 100000, and each generated name, phone or ICC ID moves it on
     * by one. phone() pads it to seven digits, so the start leaves plenty of room.
     */
    private static int serial = new Random().nextInt(100_000);
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Clears server state and keeps the Backend for reading issued SMS codes.
        backend = TestBackend.reset();
    }

    @Test
    public void googleSignInAsksANewUserForTheOptionalInviteCodeThenOpensMain() {
        // A fresh Google id is unknown to the server, so the invite-code form is shown.
        LoginActivity login = googleSignIn("g" + (++serial));
        // The form hides the agree row.
        assertEquals(View.GONE, login.findViewById(R.id.rlayout_agree).getVisibility());
        assertEquals("Stub User", text(login, R.id.fragment_login_facebook_username));
        // Submitting with the code left empty still signs up, since the code is optional.
        click(login, R.id.fragment_login_facebook_submit_code_btn);
        TestBackend.waitFor(login::isFinishing);
        assertStarted(login, MainActivity.class);
        // A Google session has login type 4.
        assertEquals(4, UserManager.getInstance().getLoginType());
        // After a restart the saved session is still a Google one.
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(4, UserManager.getInstance().getLoginType());
    }

    @Test
    public void googleInviteCodeRulesAndAKnownAccountGoingStraightIn() {
        String id = "g" + (++serial);
        LoginActivity login = googleSignIn(id);
        // "abc" fails the eight-character rule on the screen, before any request.
        setText(login, R.id.fragment_login_edt_invite_code, "abc");
        click(login, R.id.fragment_login_facebook_submit_code_btn);
        assertEquals(string(R.string.login_invite_code_input_8), text(login, R.id.fragment_login_facebook_txt_err));
        // Eight letters and digits pass the screen; the server knows no such code (-3019).
        setText(login, R.id.fragment_login_edt_invite_code, "ZZ999999");
        click(login, R.id.fragment_login_facebook_submit_code_btn);
        TestBackend.waitFor(() -> string(R.string.login_invite_code_invalid).equals(text(login, R.id.fragment_login_facebook_txt_err)));
        // A code the server accepts, so the sign-up completes and the screen finishes.
        setText(login, R.id.fragment_login_edt_invite_code, "JD001001");
        click(login, R.id.fragment_login_facebook_submit_code_btn);
        TestBackend.waitFor(login::isFinishing);

        // Signed out, the account exists now: no form, straight to the main screen.
        UserManager.getInstance().setToken(null);
        LoginActivity again = openLogin();
        // The Google id property still holds the same id, so the server finds the account made
        // above.
        clickGoogle(again);
        TestBackend.waitFor(again::isFinishing);
        assertStarted(again, MainActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.fragment_login_facebook_submit_code_layout).getVisibility());
    }

    @Test
    public void simLoginSignsInTheAccountOfTheDevicesSim() {
        String phone = phone();
        String iccId = iccId();
        // The name uses the counter after phone() and iccId() have both moved it on.
        simAccount("sim" + serial, phone, iccId);
        sims(iccId);
        LoginActivity login = openLogin();
        // rows() gives -1 until the SIM list exists, so the wait also covers the list being built.
        TestBackend.waitFor(() -> rows(login) == 1);
        assertEquals("sim" + serial, text(login, R.id.txt_user_name));
        // The SIM as the screen read it keeps its carrier and country for the login request.
        assertEquals("Telkomsel", login.getSimDataList().get(0).getCarrierName());
        assertEquals("id", login.getSimDataList().get(0).getCountryIso());
        // Without the agree box checked, the first press only shows the disagree tip.
        click(login, R.id.btn_sign_in);
        assertEquals(View.VISIBLE, login.findViewById(R.id.txt_disagree_tips).getVisibility());
        click(login, R.id.chk_agree);
        click(login, R.id.btn_sign_in);
        TestBackend.waitFor(login::isFinishing);
        assertStarted(login, MainActivity.class);
        // The signed-in session keeps the SIM account's phone.
        assertEquals(phone, UserManager.getInstance().getCurPhone());
    }

    @Test
    public void simListPutsTheLatestAccountFirstSignsInTheSelectedOneAndNotOffline() {
        String older = phone();
        String a = iccId();
        String b = iccId();
        String newer = "newer" + serial;
        // The older account is made first, and the later one is expected at the top of the list.
        simAccount("older" + serial, older, a);
        simAccount(newer, phone(), b);
        sims(a, b);
        LoginActivity login = openLogin();
        TestBackend.waitFor(() -> rows(login) == 2);
        LinearLayout list = login.findViewById(R.id.llayout_sim_container);
        assertEquals(newer, ((TextView) list.getChildAt(0).findViewById(R.id.txt_user_name)).getText().toString());
        // Selects the second row, the older account, and the sign-in below must use it.
        list.getChildAt(1).findViewById(R.id.llayout_multi_sim).performClick();
        click(login, R.id.chk_agree);

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network: the press shows a dialog instead of signing in.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(login, R.id.btn_sign_in);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Network back, the same press goes through.
        shadowOf(cm).setActiveNetworkInfo(online);
        click(login, R.id.btn_sign_in);
        TestBackend.waitFor(login::isFinishing);
        assertEquals(older, UserManager.getInstance().getCurPhone());
    }

    @Test
    public void userNameSignUpWhenTheSimHasNoAccount() {
        LoginActivity login = userNameForm();
        String name = "new" + (++serial);
        setText(login, R.id.edt_user_name, name);
        click(login, R.id.btn_login);
        TestBackend.waitFor(login::isFinishing);
        // A new sign-up passes REWARD_DATA to the main screen.
        assertNotNull(assertStarted(login, MainActivity.class).getSerializableExtra("REWARD_DATA"));
        assertEquals(name, UserManager.getInstance().getUserName());
    }

    @Test
    public void userNameAndInviteCodeRulesAndTheServersAnswers() {
        LoginActivity login = userNameForm();
        // "ab1" has 3 characters, under the 4 minimum. "abcdefghij1234567" has 17, over the 16
        // maximum. "ab_cd" has a character the rule refuses.
        String[] names = {"ab1", "abcdefghij1234567", "ab_cd"};
        int[] tips = {R.string.login_user_name_input_4, R.string.login_user_name_input_16, R.string.login_user_name_input_type};
        for (int i = 0; i < names.length; i++) {
            setText(login, R.id.edt_user_name, names[i]);
            click(login, R.id.btn_login);
            // The name is the failure message, so a failing case names its input.
            assertEquals(names[i], string(tips[i]), text(login, R.id.txt_user_err));
        }
        setText(login, R.id.edt_user_name, "free" + (++serial));
        // Eight characters, but the hyphen breaks the letters-and-digits rule, which the screen
        // checks before any request.
        setText(login, R.id.edt_invite_code, "ABCD-123");
        click(login, R.id.btn_login);
        assertEquals(string(R.string.login_invite_code_input_type), text(login, R.id.txt_invite_err));
        setText(login, R.id.edt_invite_code, "ZZ999999");
        click(login, R.id.btn_login);
        TestBackend.waitFor(() -> string(R.string.login_invite_code_invalid).equals(text(login, R.id.txt_invite_err)));

        // -3020: a seed user's name (from another device); the field takes the server's suggestion.
        setText(login, R.id.edt_invite_code, "");
        setText(login, R.id.edt_user_name, "rina");
        click(login, R.id.btn_login);
        TestBackend.waitFor(() -> string(R.string.login_user_name_already_used).equals(text(login, R.id.txt_user_err)));
        // The server's suggestion is the taken name followed by digits.
        assertTrue(text(login, R.id.edt_user_name).matches("rina\\d+"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void smsCodeLoginSendsACodeCountsDownAndSignsIn() {
        String phone = phone();
        // A null ICC ID is sent as an empty string by simAccount.
        simAccount("sms" + serial, phone, null);
        VerificationCodeLoginActivity sms = smsScreen(phone);
        // After a code is sent, the button shows the countdown starting at 60 and is disabled.
        TestBackend.waitFor(() -> "60".equals(text(sms, R.id.activity_verification_code_login_verify)));
        assertFalse(sms.findViewById(R.id.activity_verification_code_login_verify).isEnabled());
        confirm(sms, backend.smsCode(phone));
        TestBackend.waitFor(sms::isFinishing);
        assertStarted(sms, MainActivity.class);
        assertEquals("sms" + serial, UserManager.getInstance().getUserName());
        // The phone is also stored in preferences as curPhone.
        assertEquals(phone, PreferenceStore.getInstance(sms).getString("curPhone"));
    }

    @Test
    public void smsCodeRulesWrongUsedAndTooOftenCodes() {
        String phone = phone();
        simAccount("smr" + serial, phone, null);
        // "0712345678" fails the screen's phone rule, so the dialog is there at once.
        VerificationCodeLoginActivity sms = smsScreen("0712345678");
        assertEquals(string(R.string.login_verify_phone_rule), dialogText());
        setText(sms, R.id.activity_verification_code_login_input_phone_number, phone);
        click(sms, R.id.activity_verification_code_login_verify);
        TestBackend.waitFor(() -> backend.smsCode(phone) != null);
        String code = backend.smsCode(phone);
        // Another request within the server's interval is refused (-3011).
        VerificationCodeLoginActivity again = smsScreen(phone);
        TestBackend.waitFor(() -> again.getString(R.string.login_verify_request_too_often, "60").equals(dialogText()));

        // "123" has the wrong length and is refused on the screen without a request.
        confirm(sms, "123");
        assertEquals(string(R.string.activity_verification_code_login_confirm_invalid_verification_code), dialogText());
        confirm(sms, wrong(code));
        TestBackend.waitFor(() -> string(R.string.activity_verification_code_login_error_verification_code_tips).equals(dialogText()));
        confirm(sms, code);
        TestBackend.waitFor(sms::isFinishing);
        // A used code is no longer valid (-3014).
        confirm(again, code);
        TestBackend.waitFor(() -> string(R.string.activity_verification_code_login_invalid_verification_code_tips).equals(dialogText()));
    }

    @Test
    public void tooManyWrongCodesLockSmsLoginForTheDay() {
        String phone = phone();
        simAccount("lck" + serial, phone, null);
        VerificationCodeLoginActivity sms = smsScreen(phone);
        TestBackend.waitFor(() -> backend.smsCode(phone) != null);
        // Each loop resets the shadow's dialogs, so the wait sees the dialog for this answer, not
        // an earlier one; five wrong answers are sent.
        for (int i = 0; i < 5; i++) {
            ShadowDialog.reset();
            confirm(sms, wrong(backend.smsCode(phone)));
            TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        }
        // The fifth wrong code locks the phone: the next code request is refused (-1012).
        smsScreen(phone);
        TestBackend.waitFor(() -> string(R.string.activity_verification_code_login_too_many_error_times_tips).equals(dialogText()));
        PreferenceStore prefs = PreferenceStore.getInstance(sms);
        // The lockout is stored with today's date as yyyy-MM-dd in the default locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()),
                prefs.getString("verification_code_login_error_date"));

        // Today the login screen's code-login link shows the lockout instead of opening the screen.
        LoginActivity login = openLogin();
        // Clears earlier start records, so the null check below covers only this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(login, R.id.txt_login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginErrDialog);
        assertEquals(string(R.string.activity_verification_code_login_too_many_error_times_tips),
                ((TextView) dialog.findViewById(R.id.dialog_login_error_content)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A lockout from an earlier day is dropped.
        prefs.putString("verification_code_login_error_date", "2000-01-01");
        click(login, R.id.txt_login);
        assertStarted(login, VerificationCodeLoginActivity.class);
        assertFalse(prefs.getBoolean("is_verification_code_login_too_many_errors"));
    }

    // ---- helpers ----

    private static LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits until the app's global config has loaded, since the screen's flows need it.
        TestBackend.waitFor(() -> UserManager.getInstance().getAppGlobalConfig() != null);
        return login;
    }

    /** Signs in with the Google account id on a new login screen; a new account gets the invite-code form. */
    private static LoginActivity googleSignIn(String id) {
        // The id is set as a system property and stays set, so a later clickGoogle in the same
        // test signs in the same account.
        System.setProperty("google.stub.id", id);
        LoginActivity login = openLogin();
        clickGoogle(login);
        // Only a new account shows the form; for a known account the screen finishes instead and
        // this wait never ends.
        TestBackend.waitFor(() -> login.findViewById(R.id.fragment_login_facebook_submit_code_layout).getVisibility() == View.VISIBLE);
        return login;
    }

    /** Presses the Google button and hands the stand-in sign-in screen's result back. */
    private static void clickGoogle(LoginActivity login) {
        click(login, R.id.btn_google_login);
        // The press must start SignInHubActivity for a result; its result code and intent are then
        // handed back to the login screen.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), request.intent.getComponent().getClassName());
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, request.intent).setup().get();
        shadowOf(login).receiveResult(request.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
    }

    /** A SIM card no account was signed in with: the login screen offers the user-name form. */
    private static LoginActivity userNameForm() {
        // A fresh ICC ID has no account, so the login screen offers the user-name form.
        sims(iccId());
        LoginActivity login = openLogin();
        // The form's button exists only once the screen has built the form.
        TestBackend.waitFor(() -> login.findViewById(R.id.btn_login) != null);
        // Checks agree up front, so later login presses are not stopped by the agree tip.
        click(login, R.id.chk_agree);
        return login;
    }

    /** The device's SIM cards (Telkomsel, then XL), readable with READ_PHONE_STATE granted. */
    private static void sims(String... iccIds) {
        // Without this permission the screen cannot read the SIMs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SubscriptionInfo[] infos = new SubscriptionInfo[iccIds.length];
        for (int i = 0; i < iccIds.length; i++) {
            // SIM i gets id i+1 and slot i, with MCC 510. The first SIM gets MNC 10 and the first
            // carrier name; every later one gets MNC 11 and the second.
            infos[i] = SubscriptionInfoBuilder.newBuilder().setId(i + 1).setSimSlotIndex(i).setIccId(iccIds[i])
                    .setMcc("510").setMnc(i == 0 ? "10" : "11").setCarrierName(i == 0 ? "Telkomsel" : "XL")
                    .setCountryIso("id").buildSubscriptionInfo();
        }
        // Sets these as the device's active subscriptions, which the login screen lists.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(infos);
    }

    /**
     * An account made as the app makes one: sign-up by name, then its phone bound with the SIM card
     * (LoginVerifyActivity's request; the ICCID may be null); the session is cleared again.
     */
    static void simAccount(String name, String phone, String iccId) {
        // Signs up by name first; the phone is then bound to that session.
        TestBackend.signIn(name);
        // The IMSI is "51010" plus the phone, matching the first SIM's MCC 510 and MNC 10. Phone
        // 87700000042 gives 5101087700000042.
        request(ApiClient.getInstance()::bindPhone, "is_bind", "1", "phone", phone, "area", "62",
                "imsi", "51010" + phone, "iccid", iccId == null ? "" : iccId);
        // Signing out leaves the account on the server for the login screen to find.
        UserManager.getInstance().setToken(null);
    }

    /** The SMS-code login screen with the phone typed and "get code" pressed. */
    private static VerificationCodeLoginActivity smsScreen(String phone) {
        VerificationCodeLoginActivity sms = Robolectric.buildActivity(VerificationCodeLoginActivity.class).setup().get();
        setText(sms, R.id.activity_verification_code_login_input_phone_number, phone);
        click(sms, R.id.activity_verification_code_login_verify);
        return sms;
    }

    private static void confirm(Activity sms, String code) {
        setText(sms, R.id.activity_verification_code_login_input_verification_code, code);
        click(sms, R.id.activity_verification_code_login_confirm);
    }

    static String wrong(String code) {
        // Any code other than "0000" becomes "0000", and "0000" becomes "1111", so the result
        // never equals the input.
        return code.equals("0000") ? "1111" : "0000";
    }

    static String phone() {
        // "8770" plus the counter padded to seven digits: counter 42 gives "87700000042", 11
        // digits. Past 9,999,999 the number grows longer.
        return "8770" + String.format(Locale.ROOT, "%07d", ++serial);
    }

    private static String iccId() {
        // "89621" plus the counter padded to fifteen digits, 20 characters in all.
        return "89621" + String.format(Locale.ROOT, "%015d", ++serial);
    }

    private static int rows(LoginActivity login) {
        LinearLayout list = login.findViewById(R.id.llayout_sim_container);
        // -1 tells "list not built yet" apart from an empty list.
        return list == null ? -1 : list.getChildCount();
    }

    private static Intent assertStarted(Activity from, Class<?> screen) {
        // Takes the next start record off the shadow. If nothing was started, next is null and the
        // call throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static void click(Activity screen, int id) {
        // Clicks through the view's listener.
        screen.findViewById(id).performClick();
    }

    /**
     * Casts to TextView, so EditText fields are set the same way.
     */
    static void setText(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or it has no tips text, so waits can compare against it
        // safely.
        TextView tips = dialog == null ? null : dialog.findViewById(R.id.txt_tips);
        return tips == null ? null : tips.getText().toString();
    }

    static String string(int id) {
        // Resolves the string from the application's resources.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
