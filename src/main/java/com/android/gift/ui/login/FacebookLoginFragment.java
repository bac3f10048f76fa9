/*
 * Runs a Google sign-in screen. A button opens Google's sign-in activity, and the returned account
 * is passed to the presenter to check whether the user already exists. Existing users are logged
 * in at once; new users first see an invite-code form whose submit button performs the login. The
 * presenter answers through the view callbacks, which store the session in UserManager and
 * PreferenceStore and open MainActivity on success. mGoogleAccount and isUserExists carry state
 * from the sign-in result to the existence check, the code submission and the success handler, and
 * a separate link opens verification-code login unless it is locked out for the day.
 */
package com.android.gift.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.gift.ui.BaseFragment;
import com.android.gift.ui.main.MainActivity;
import com.android.gift.widget.SuggestionEditText;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.id.jadiduit.R;

import config.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import app.util2.AnalyticsTracker;
import app.util2.Logger;
import app.util2.PreferenceStore;
import app.util2.RegexValidator;

import auth.GoogleLoginHandler;
import auth.GoogleLoginPresenter;

import login.LoginEntity;
import netinfo.NetworkUtils;

import util.AppConfig;

public class FacebookLoginFragment extends BaseFragment implements GoogleLoginView{
    /**
     * Matched in onActivityResult to pick out the result of the Google sign-in intent; no other
     * request code is handled.
     */
    private static final int GOOGLE_LOGIN_REQUEST_CODE = 1;
    private ConstraintLayout submitCodeLayout;
    private Button mSumitCodeBtn;
    private Button mBtnGoogleLogin;
    private TextView mTvlogin;
    private ImageView mAvatarIV;
    private TextView mUserNameTV;
    private LinearLayout mLlGoogle;
    /**
     * Built in init with this fragment as its view, so its results arrive in the callback methods
     * below.
     */
    private GoogleLoginHandler mILoginFbPresenter;
    private SuggestionEditText mInviteCodeEditText;
    private TextView mInviteCodeErrorTip;
    private LinearLayout mLlIndonesiaOldUser;
    /**
     * Set only from a successful sign-in result; showSubmitCodeLayout and both loginByGoogle calls
     * read it, so they rely on a sign-in having finished first.
     */
    private GoogleSignInAccount mGoogleAccount;
    /**
     * Holds the last existence-check answer and is false until one arrives; the success handlers
     * treat false as a new registration.
     */
    private boolean isUserExists = false;

    @Override
    protected void findView(View root) {
        mLlGoogle = root.findViewById(R.id.ll_google);
        submitCodeLayout = root.findViewById(R.id.fragment_login_facebook_submit_code_layout);
        mBtnGoogleLogin = root.findViewById(R.id.btn_google_login);
        mSumitCodeBtn = root.findViewById(R.id.fragment_login_facebook_submit_code_btn);
        mAvatarIV = root.findViewById(R.id.fragment_login_facebook_avatar);
        mUserNameTV = root.findViewById(R.id.fragment_login_facebook_username);
        mInviteCodeEditText = root.findViewById(R.id.fragment_login_edt_invite_code);
        mInviteCodeErrorTip = root.findViewById(R.id.fragment_login_facebook_txt_err);
        mLlIndonesiaOldUser = root.findViewById(R.id.ll_indonesia_old_user);
        mTvlogin = root.findViewById(R.id.txt_login);
    }

    @Override
    protected void init() {
        // The old-user block is shown when the stored country id is 1 or the configured country
        // code is "in". A null country falls through to the code check, which calls equals on
        // AppConfig.getCountryCode() and so expects a non-null value.
        if ((UserManager.getInstance().getCountry() != null && UserManager.getInstance().getCountry().getId() == 1)
                || AppConfig.getCountryCode().equals("in")) {
            mLlIndonesiaOldUser.setVisibility(View.VISIBLE);
        } else {
            mLlIndonesiaOldUser.setVisibility(View.GONE);
        }
        mILoginFbPresenter = new GoogleLoginPresenter(this);
    }

    @Override
    protected void registerListener() {
        mBtnGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 21 up, a mobile-network or proxy connection blocks sign-in only while
                // the "key_is_disable_vpn" preference is true; on older releases no check is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if ((NetworkUtils.isMobileNetworkConnected(requireActivity()) || NetworkUtils.isProxyEnabled(requireActivity())) && PreferenceStore.getInstance(requireActivity()).getBoolean("key_is_disable_vpn")) {
                        showToastDialog(R.string.login_close_vpn);
                        return;
                    }
                }
                // Configure Google Sign In
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .build();

                // A client is built on each click from these options; its intent's result comes
                // back through onActivityResult with GOOGLE_LOGIN_REQUEST_CODE.
                GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, GOOGLE_LOGIN_REQUEST_CODE);
            }
        });
        // The form holding this button is shown only after the existence check reports a new user,
        // so mGoogleAccount is already set. An empty code passes validation and is sent as "". The
        // call also expects UserManager to hold a country, and the click event is logged right
        // after the request starts, not when it finishes.
        mSumitCodeBtn.setOnClickListener(v -> {
            if (isLegalInviteCode()) {
                showLoadingDialog(false);
                mILoginFbPresenter.loginByGoogle(UserManager.getInstance().getCountry().getId(), AppConfig.getDeviceId(),
                        Objects.requireNonNull(mInviteCodeEditText.getText()).toString().trim(), mGoogleAccount);
                Bundle params = new Bundle();
                params.putString("module", "login");
                params.putString("event_type", "click");
                AnalyticsTracker.getInstance().logEvent("facebook_login", params);
            }
        });

        // The click is logged before the context check, so it is counted even when the fragment is
        // detached and nothing else happens.
        mTvlogin.setOnClickListener(v -> {
            Bundle params = new Bundle();
            params.putString("module", "login");
            params.putString("page", "loginpage");
            params.putString("event_type", "click");
            AnalyticsTracker.getInstance().logEvent("click_verifylogin", params);
            Context context = getContext();
            if (context == null) {
                return;
            }
            // Same mobile-network or proxy gate as the Google button, applied before the lockout
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if ((NetworkUtils.isMobileNetworkConnected(requireActivity()) || NetworkUtils.isProxyEnabled(requireActivity())) && PreferenceStore.getInstance(requireActivity()).getBoolean("key_is_disable_vpn")) {
                    showToastDialog(R.string.login_close_vpn);
                    return;
                }
            }
            // Today's date is compared as text with the stored error date, so the too-many-errors
            // flag blocks only on the day it was recorded. On any other day, a flag left from an
            // earlier day is removed and the user goes on to the verification screen.
            String str = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            if (str.equals(PreferenceStore.getInstance(context).getString("verification_code_login_error_date"))) {
                if (PreferenceStore.getInstance(context).getBoolean("is_verification_code_login_too_many_errors")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "login");
                    bundle.putString("page", "loginpage");
                    bundle.putString("event_type", "others");
                    AnalyticsTracker.getInstance().logEvent("show_errortimes", bundle);
                    showLoginErrDialog(R.string.activity_verification_code_login_too_many_error_times_tips);
                    return;
                }
            } else {
                if (PreferenceStore.getInstance(context).getBoolean("is_verification_code_login_too_many_errors")) {
                    PreferenceStore.getInstance(context).remove("is_verification_code_login_too_many_errors");
                }
            }
            Intent intent = new Intent(context, VerificationCodeLoginActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_login_facebook;
    }

    /**
     * The tip is hidden first so an old message does not stay after a valid entry. Empty text
     * returns true; for example, a five-character entry fails the length check with the
     * 8-character message, while any entry of eight or more characters goes to
     * RegexValidator.isEightCharCode, which decides the rest.
     */
    private boolean isLegalInviteCode() {
        mInviteCodeErrorTip.setVisibility(View.GONE);
        if (mInviteCodeEditText.getText().length() == 0) {
            return true;
        }
        if (mInviteCodeEditText.getText().length() < 8) {
            mInviteCodeErrorTip.setVisibility(View.VISIBLE);
            mInviteCodeErrorTip.setText(R.string.login_invite_code_input_8);
            return false;
        }
        if (!RegexValidator.isEightCharCode(mInviteCodeEditText.getText().toString())) {
            mInviteCodeErrorTip.setVisibility(View.VISIBLE);
            mInviteCodeErrorTip.setText(R.string.login_invite_code_input_type);
            return false;
        }
        return true;
    }

    /**
     * The confirm button only dismisses the dialog; the caller has already returned, so nothing
     * continues after it.
     */
    private void showLoginErrDialog(int resId) {
        LoginErrDialog dialog = new LoginErrDialog(getActivity(), resId);
        dialog.setConfirmListener(v -> dialog.dismiss());
        dialog.show();
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is left to the superclass call above.
        if (requestCode == GOOGLE_LOGIN_REQUEST_CODE) {
            Task<GoogleSignInAccount> signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(data);
            // getResult throws ApiException when sign-in fails or is cancelled; then only a toast
            // and a log line follow and no loading dialog is shown. On success the account is
            // stored before the check, and the loading dialog stays up until a check callback
            // dismisses it.
            try {
                GoogleSignInAccount account = signedInAccountFromIntent.getResult(ApiException.class);
                mGoogleAccount = account;
                showLoadingDialog(false);
                // The Google account id is sent with login type 4 to ask whether this user already
                // has an account.
                mILoginFbPresenter.checkUserExists(4, account.getId());
            } catch (ApiException e) {
                toast(getString(R.string.login_without_gp_service));
                Logger.error(e.getMessage());
            }
        }
    }
    /**
     * Stores the answer for the later success handler. An existing user is marked not new in
     * "key_is_new_user" and logged in with an empty invite code. A new user is marked new and gets
     * the code form in place of the Google button and its container, and the host, cast to
     * LoginActivity, is told to hide its policy layout.
     */
    @Override
    public void checkUserExistsSuccess(Boolean isExist, int loginType) {
        if (mIsDestroyed) {
            return;
        }
        isUserExists = isExist;
        dismissLoadingDialog();
        if (isExist) {
            PreferenceStore.getInstance(requireActivity()).putBoolean("key_is_new_user", false);
            mILoginFbPresenter.loginByGoogle(UserManager.getInstance().getCountry().getId(), AppConfig.getDeviceId(),
                    "", mGoogleAccount);
        } else {
            PreferenceStore.getInstance(requireActivity()).putBoolean("key_is_new_user", true);
            showSubmitCodeLayout(loginType);
            mBtnGoogleLogin.setVisibility(View.GONE);
            mLlGoogle.setVisibility(View.GONE);
            if (getActivity() != null) {
                ((LoginActivity) getActivity()).hidePolicyLayout();
                ((LoginActivity) getActivity()).setShowPolicyLayout(false);
            }
        }
    }
    /**
     * The error code is not read; every failure shows the same network toast.
     */
    @Override
    public void checkUserExistsError(int errorCode) {
        if (mIsDestroyed) {
            return;
        }
        toast(R.string.common_network_err);
        dismissLoadingDialog();
    }
    /**
     * Same handling as checkUserExistsError; the message and throwable are not used.
     */
    @Override
    public void checkUserExistsException(String errorMsg, Throwable t) {
        if (mIsDestroyed) {
            return;
        }
        toast(R.string.common_network_err);
        dismissLoadingDialog();
    }
    /**
     * Needs mGoogleAccount to be set. It swaps the old-user block for the invite-code form and
     * then fills in avatar and name from the Google account.
     */
    private void showSubmitCodeLayout(int loginType) {
        mLlIndonesiaOldUser.setVisibility(View.GONE);
        submitCodeLayout.setVisibility(View.VISIBLE);
        // The photo is skipped when getPhotoUrl() returns null. The default avatar is only the
        // placeholder shown while Glide loads.
        if (mGoogleAccount.getPhotoUrl() != null && !TextUtils.isEmpty(mGoogleAccount.getPhotoUrl().toString()) && getContext() != null) {
            Glide.with(getContext())
                    .load(mGoogleAccount.getPhotoUrl())
                    .placeholder(R.drawable.default_avatar)
                    .into(mAvatarIV);
        }
        // The name is set only when the account has a non-empty display name; otherwise the text
        // view keeps whatever it already shows.
        if (!TextUtils.isEmpty(mGoogleAccount.getDisplayName())) {
            mUserNameTV.setText(mGoogleAccount.getDisplayName());
        }
    }


    public void loginByFacebookSuccess(LoginEntity mLoginEntity) {
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        UserManager.getInstance().setToken(mLoginEntity.getToken());
        UserManager.getInstance().setUserId(mLoginEntity.getUid());
        UserManager.getInstance().setLoginType(3);
        UserManager.getInstance().setUserName(mLoginEntity.getUsername());
        UserManager.getInstance().setAvatarUrl(mLoginEntity.getAvatar());
        UserManager.getInstance().setPhoneNumber(mLoginEntity.getPhoneNumber());
        Context mContext = UserManager.getInstance().getContext();
        PreferenceStore.getInstance(mContext).putString("token", mLoginEntity.getToken());
        PreferenceStore.getInstance(mContext).putString("userId", mLoginEntity.getUid());
        PreferenceStore.getInstance(mContext).putInt("loginType", 3); // 3 means facebook login.
        PreferenceStore.getInstance(mContext).putString("userName", mLoginEntity.getUsername());
        PreferenceStore.getInstance(mContext).putString("avatar_url", mLoginEntity.getAvatar());
        PreferenceStore.getInstance(mContext).putInt("maxSmsRequestCount", mLoginEntity.getSmsMaxCount());
        PreferenceStore.getInstance(mContext).putInt("requestSmsInterval", mLoginEntity.getSmsInterval());

        // The registration event is sent only when the last existence check said the user was new,
        // or when no check has run, since the flag starts false.
        if(!isUserExists){
            AppsFlyerLib.getInstance().start(requireActivity());
            //注册成功事件追踪
            HashMap<String, Object> eventValue = new HashMap<>();
            eventValue.put(AFInAppEventParameterName.DESCRIPTION, "New user register");
            eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, mLoginEntity.getUid());
            AppsFlyerLib.getInstance().setDebugLog(true);
            AppsFlyerLib.getInstance().logEvent(requireActivity(), AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
            Logger.info("FacebookLogin:" + "New user register");
        }
        // MainActivity starts and the host finishes only while an activity is attached; the
        // analytics event below is logged either way.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        }
        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("event_type", "others");
        AnalyticsTracker.getInstance().logEvent("facebook_login_success", params);
    }

    public void loginByFacebookError(int errCode) {
        if (mIsDestroyed) {
            return;
        }

        // Only -3019 is shown, as the invalid-invite-code tip under the form; every code is logged
        // with error_type "networkerror".
        if (errCode == -3019) {
            mInviteCodeErrorTip.setVisibility(View.VISIBLE);
            mInviteCodeErrorTip.setText(R.string.login_invite_code_invalid);
        }

        dismissLoadingDialog();

        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("event_type", "others");
        params.putString("error_type", "networkerror");
        params.putString("error_code", String.valueOf(errCode));
        AnalyticsTracker.getInstance().logEvent("facebook_login_fail", params);
    }

    /**
     * Shows the user nothing; it only closes the loading dialog and logs errMsg.
     */
    public void loginByFacebookException(String errMsg, Throwable t) {
        if (mIsDestroyed) {
            return;
        }

        dismissLoadingDialog();

        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("event_type", "others");
        params.putString("error_type", "others");
        params.putString("error_info", errMsg);
        AnalyticsTracker.getInstance().logEvent("facebook_login_fail", params);
    }

    /**
     * Saves token, uid, name, avatar and phone with login type 4 in UserManager, and most of these
     * with the SMS limits in PreferenceStore, before starting MainActivity. It then logs
     * "google_login_success".
     */
    @Override
    public void loginByGoogleSuccess(LoginEntity mLoginEntity) {
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        UserManager.getInstance().setToken(mLoginEntity.getToken());
        UserManager.getInstance().setUserId(mLoginEntity.getUid());
        UserManager.getInstance().setLoginType(4);
        UserManager.getInstance().setUserName(mLoginEntity.getUsername());
        UserManager.getInstance().setAvatarUrl(mLoginEntity.getAvatar());
        UserManager.getInstance().setPhoneNumber(mLoginEntity.getPhoneNumber());
        Context mContext = UserManager.getInstance().getContext();
        PreferenceStore.getInstance(mContext).putString("token", mLoginEntity.getToken());
        PreferenceStore.getInstance(mContext).putString("userId", mLoginEntity.getUid());
        PreferenceStore.getInstance(mContext).putInt("loginType", 4);
        PreferenceStore.getInstance(mContext).putString("userName", mLoginEntity.getUsername());
        PreferenceStore.getInstance(mContext).putString("avatar_url", mLoginEntity.getAvatar());
        PreferenceStore.getInstance(mContext).putInt("maxSmsRequestCount", mLoginEntity.getSmsMaxCount());
        PreferenceStore.getInstance(mContext).putInt("requestSmsInterval", mLoginEntity.getSmsInterval());

        if(!isUserExists){
            AppsFlyerLib.getInstance().start(requireActivity());
            //注册成功事件追踪
            HashMap<String, Object> eventValue = new HashMap<>();
            eventValue.put(AFInAppEventParameterName.DESCRIPTION, "New user register");
            eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, mLoginEntity.getUid());
            AppsFlyerLib.getInstance().setDebugLog(true);
            AppsFlyerLib.getInstance().logEvent(requireActivity(), AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
            Logger.info("FacebookLogin:" + "New user register");
        }
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        }
        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("event_type", "others");
        AnalyticsTracker.getInstance().logEvent("google_login_success", params);
    }

    @Override
    public void loginByGoogleError(int errCode) {
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        // -3019 shows the inline invalid-code tip, and -3025 to -3029 each open a toast dialog
        // with their own message. Any other code shows nothing and is only logged below.
        switch (errCode) {
            case -3019:
                mInviteCodeErrorTip.setVisibility(View.VISIBLE);
                mInviteCodeErrorTip.setText(R.string.login_invite_code_invalid);
                break;
            case -3025:
                showToastDialog(R.string.login_gaid_already_exists);
                break;
            case -3026:
                showToastDialog(R.string.login_gaid_illegal);
                break;
            case -3027:
                showToastDialog(R.string.login_google_email_abn);
                break;
            case -3028:
                showToastDialog(R.string.login_google_register_ip_error);
                break;
            case -3029:
                showToastDialog(R.string.login_google_point_too_low);
                break;

        }


        // Logged for every code, including those already shown to the user.
        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("event_type", "others");
        params.putString("error_type", "networkerror");
        params.putString("error_code", String.valueOf(errCode));
        AnalyticsTracker.getInstance().logEvent("google_login_fail", params);
    }

    /**
     * Like loginByFacebookException: it closes the loading dialog and logs errMsg under
     * "google_login_fail", with no message shown.
     */
    @Override
    public void loginByGoogleException(String errMsg, Throwable t) {
        if (mIsDestroyed) {
            return;
        }

        dismissLoadingDialog();

        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("event_type", "others");
        params.putString("error_type", "others");
        params.putString("error_info", errMsg);
        AnalyticsTracker.getInstance().logEvent("google_login_fail", params);
    }

}
