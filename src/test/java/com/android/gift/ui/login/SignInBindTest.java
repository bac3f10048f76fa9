/*
 * Robolectric tests of what a signed-in user binds to the account: the SIM's phone, a phone by SMS
 * code, a user name and a social login. Each test signs in a fresh user, drives one bind screen
 * and checks the toast, dialog or error text it shows. It then reads the stored account back from
 * the server through account(). The tests that refuse a bind check that the stored field is still
 * empty. Names and phones come from SignInTest.phone(), which moves a shared counter on each call,
 * so every call gives a new value.
 */
package com.android.gift.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.id.jadiduit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.net.ApiClient;
import app.util2.PreferenceStore;
import backend.Backend;
import config.UserManager;
import login.LoginEntity;
import testsupport.TestBackend;

import static com.android.gift.ui.login.SignInTest.click;
import static com.android.gift.ui.login.SignInTest.dialogText;
import static com.android.gift.ui.login.SignInTest.phone;
import static testsupport.TestBackend.request;
import static com.android.gift.ui.login.SignInTest.setText;
import static com.android.gift.ui.login.SignInTest.string;
import static com.android.gift.ui.login.SignInTest.text;
import static com.android.gift.ui.login.SignInTest.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a signed-in user binds to the account from the sign-in screens: the SIM's phone, a phone by
 * SMS code, a user name and Facebook, against the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInBindTest {
    /** A seed user's phone (stubs/backend/seed.json): always bound to another account. */
    private static final String TAKEN_PHONE = "81234567890";
    /**
     * Kept from reset() to read the SMS codes the server issued for a phone.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.reset();
    }

    @Test
    public void verifyingTheSimPhoneConfirmsOnTheTipScreenAndBindsIt() {
        TestBackend.signIn("vfy" + phone().substring(4));
        String phone = phone();
        // The SIM extras the verify screen reads. The first three IMSI digits, "510", are the
        // mobile country code checked as curMcc below.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginVerifyActivity.class)
                .putExtra(LoginVerifyActivity.KEY_IMSI, "510109876543210")
                .putExtra(LoginVerifyActivity.KEY_ICCID, "89621099999999999999")
                .putExtra(LoginVerifyActivity.KEY_SIM_CARRIER, "Telkomsel")
                .putExtra(LoginVerifyActivity.KEY_COUNTRY_CODE, "62");
        LoginVerifyActivity verify = Robolectric.buildActivity(LoginVerifyActivity.class, start).setup().get();
        setText(verify, R.id.edt_phone, phone);
        click(verify, R.id.btn_confirm);
        // Confirms on the tip screen; the verify screen only binds after receiving that result.
        answerTip(verify, R.id.activity_bind_phone_tip_comfirm_btn);
        TestBackend.waitFor(verify::isFinishing);
        assertEquals(string(R.string.login_verify_bind_phone_success), toastText());
        assertEquals(510, PreferenceStore.getInstance(verify).getInt("curMcc"));
        // The server now keeps the typed phone on this account.
        assertEquals(phone, account().get("phone").getAsString());
    }

    @Test
    public void verifyScreenRejectsABadOrTakenPhoneAndEditDoesNotBind() {
        TestBackend.signIn("vfr" + phone().substring(4));
        LoginVerifyActivity verify = Robolectric.buildActivity(LoginVerifyActivity.class).setup().get();
        // "12345" fails the screen's own check, so the error shows at once without a request.
        setText(verify, R.id.edt_phone, "12345");
        click(verify, R.id.btn_confirm);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.txt_phone_err).getVisibility());
        setText(verify, R.id.edt_phone, TAKEN_PHONE);
        click(verify, R.id.btn_confirm);
        // The taken phone is refused by the server with a toast, and no tip screen is started.
        TestBackend.waitFor(() -> string(R.string.login_verify_bind_phone_exist_words).equals(toastText()));
        assertNull(shadowOf(verify).getNextStartedActivityForResult());

        setText(verify, R.id.edt_phone, phone());
        click(verify, R.id.btn_confirm);
        // Choosing edit on the tip screen returns to the form: the screen stays open and nothing
        // is bound.
        answerTip(verify, R.id.activity_bind_phone_tip_edit_btn);
        assertFalse(verify.isFinishing());
        assertEquals("", account().get("phone").getAsString());
    }

    @Test
    public void bindingAPhoneBySmsCode() {
        TestBackend.signIn("bps" + phone().substring(4));
        String phone = phone();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        setText(bind, R.id.et_phone_num, phone);
        click(bind, R.id.btn_verify);
        // The code request is asynchronous; the wait ends when the server has issued a code for
        // this phone.
        TestBackend.waitFor(() -> backend.smsCode(phone) != null);
        setText(bind, R.id.et_verification_code, backend.smsCode(phone));
        click(bind, R.id.btn_confirm);
        TestBackend.waitFor(bind::isFinishing);
        assertEquals(string(R.string.activity_bind_phone_success), toastText());
        assertEquals(phone, account().get("phone").getAsString());
    }

    @Test
    public void bindPhoneRefusesATakenPhoneAndAWrongCode() {
        TestBackend.signIn("bpr" + phone().substring(4));
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        setText(bind, R.id.et_phone_num, TAKEN_PHONE);
        click(bind, R.id.btn_verify);
        TestBackend.waitFor(() -> string(R.string.login_verify_bind_phone_exist_words).equals(toastText()));

        String phone = phone();
        setText(bind, R.id.et_phone_num, phone);
        click(bind, R.id.btn_verify);
        TestBackend.waitFor(() -> backend.smsCode(phone) != null);
        // wrong() returns a code that is never equal to the issued one.
        setText(bind, R.id.et_verification_code, wrong(backend.smsCode(phone)));
        click(bind, R.id.btn_confirm);
        // A wrong code is reported in a dialog, not a toast; the screen stays open and the phone
        // unbound.
        TestBackend.waitFor(() -> string(R.string.activity_verification_code_login_error_verification_code_tips).equals(dialogText()));
        assertFalse(bind.isFinishing());
        assertEquals("", account().get("phone").getAsString());
    }

    @Test
    public void aSimAccountWithoutANameBindsOne() {
        // The account has a phone but no user name, which is the case LoginUserNameActivity
        // serves.
        namelessSession();
        String name = "nm" + phone().substring(4);
        LoginUserNameActivity screen = Robolectric.buildActivity(LoginUserNameActivity.class).setup().get();
        setText(screen, R.id.edt_user_name, name);
        click(screen, R.id.btn_confirm);
        TestBackend.waitFor(screen::isFinishing);
        // The name is kept both locally in UserManager and on the server.
        assertEquals(name, UserManager.getInstance().getUserName());
        assertEquals(name, account().get("user_name").getAsString());
    }

    @Test
    public void bindUserNameShowsTheNameRuleAndATakenName() {
        namelessSession();
        LoginUserNameActivity screen = Robolectric.buildActivity(LoginUserNameActivity.class).setup().get();
        // The underscore breaks the screen's character rule, so the error shows before any
        // request.
        setText(screen, R.id.edt_user_name, "ab_cd");
        click(screen, R.id.btn_confirm);
        assertEquals(string(R.string.login_user_name_input_type), text(screen, R.id.txt_err));

        // A seed user's name: the server answers -3020, which ApiClient hands to onSuccess.
        setText(screen, R.id.edt_user_name, "budi");
        click(screen, R.id.btn_confirm);
        // Waits for either outcome, so a wrong success ends the wait instead of running it to its
        // limit.
        TestBackend.waitFor(() -> screen.isFinishing() || string(R.string.login_user_name_already_used).equals(text(screen, R.id.txt_err)));
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_err).getVisibility());
        assertEquals("", account().get("user_name").getAsString());
    }

    @Test
    public void bindingFacebook() {
        // The token value is built from a fresh phone number, so no earlier test used it.
        System.setProperty("facebook.stub.token", "fb-" + phone());
        TestBackend.signIn("fbk" + phone().substring(4));
        BindFacebookActivity screen = Robolectric.buildActivity(BindFacebookActivity.class).setup().get();
        click(screen, R.id.btn_associate_facebook);
        TestBackend.waitFor(screen::isFinishing);
        assertEquals(string(R.string.activity_bind_facebook_success), toastText());
        assertEquals(1, account().get("facebook_bound").getAsInt());
    }

    @Test
    public void aFacebookAccountBoundToAnotherUserIsRefused() {
        System.setProperty("facebook.stub.token", "fb-" + phone());
        TestBackend.signIn("fbo" + phone().substring(4));
        // The first user binds the account; the wait reads the server field so the bind is
        // complete before the second user tries.
        click(Robolectric.buildActivity(BindFacebookActivity.class).setup().get(), R.id.btn_associate_facebook);
        TestBackend.waitFor(() -> account().get("facebook_bound").getAsInt() == 1);

        // The property still holds the same value, so the second user tries to bind the account
        // already bound.
        TestBackend.signIn("fbt" + phone().substring(4));
        BindFacebookActivity screen = Robolectric.buildActivity(BindFacebookActivity.class).setup().get();
        click(screen, R.id.btn_associate_facebook);
        TestBackend.waitFor(() -> string(R.string.activity_bind_facebook_othere_account_bound).equals(toastText()));
        assertFalse(screen.isFinishing());
        // account() now reads the second user's account, which stays unbound.
        assertEquals(0, account().get("facebook_bound").getAsInt());
    }

    // ---- helpers ----

    /** A session of a new account made by a SIM login (login_type 1): a phone and no user name. */
    private static void namelessSession() {
        // A login_type 1 request with only a phone makes a new account with no user name.
        LoginEntity login = (LoginEntity) request(ApiClient.getInstance()::getRankList, "login_type", "1", "phone", phone());
        // Storing the token and uid makes later ApiClient requests and screens act as this
        // account.
        UserManager.getInstance().setToken(login.getToken());
        UserManager.getInstance().setUserId(login.getUid());
    }

    /** The signed-in account as the server keeps it (/v1/user/info). */
    private static JsonObject account() {
        // Gson turns the returned entity into a JSON tree, so tests read fields by their JSON
        // names.
        return new Gson().toJsonTree(request(ApiClient.getInstance()::getUserInfos)).getAsJsonObject();
    }

    /** Waits for the screen's confirm-phone request and answers it with the tip screen's choice. */
    private static void answerTip(LoginVerifyActivity verify, int button) {
        // A one-slot array lets the polling lambda keep the intent it found.
        ShadowActivity.IntentForResult[] tip = new ShadowActivity.IntentForResult[1];
        // The assignment inside the condition stores the intent on the same poll that finds it.
        TestBackend.waitFor(() -> (tip[0] = shadowOf(verify).getNextStartedActivityForResult()) != null);
        BindPhoneTipActivity confirm = Robolectric.buildActivity(BindPhoneTipActivity.class, tip[0].intent).setup().get();
        // The tip screen must show the same phone the user typed.
        assertEquals(text(verify, R.id.edt_phone), text(confirm, R.id.activity_bind_phone_tip_phone_number_txt));
        click(confirm, button);
        // Hands the tip screen's result code and intent back to the verify screen, as the system
        // would when the tip screen closes.
        shadowOf(verify).receiveResult(tip[0].intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
    }

    private static String toastText() {
        // Null when no toast was shown. Otherwise the text is read from the toast's custom view,
        // by its textView id.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }
}
