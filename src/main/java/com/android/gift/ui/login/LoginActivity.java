package com.android.gift.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.gift.ui.BaseActivity;
import com.android.gift.ui.login.entity.PhoneImsiEntity;
import com.android.gift.ui.main.MainActivity;
import com.android.gift.ui.update.UpdateAppActivity;
import com.id.jadiduit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.gift.api.StartupApi;
import app.gift.api.StartupPresenter;
import app.telephony.SimInfo;
import app.util2.Logger;
import app.util2.PreferenceStore;
import app.util2.SimCardUtil;
import config.AppGlobalConfigEntity;
import config.UserManager;
import permission.PermissionUtil;

/**
 * The login screen: hosts the login fragments and the terms/privacy agreement row that every way
 * in has to pass. The terms and privacy links open LoginWebActivity.
 * <p>
 * One fragment fills the container: Google sign-in (FacebookLoginFragment) at first. When the
 * device has valid SIM cards, the accounts last signed in with them are asked for: with any,
 * PhoneLoginFragment lets the user pick one; with none, UserNameLoginFragment registers a new
 * user. At start it also loads the app config and checks for a forced update. A user who still
 * has a session goes straight on to MainActivity.
 */
public class LoginActivity extends BaseActivity implements AppConfigView {
    private static final int REQUEST_CODE_READ_PHONE_STATE = 1;
    private static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    private RelativeLayout mRlayoutAgree;
    private CheckBox mChkAgree;
    private LinearLayout mLlayoutTerms;
    private LinearLayout mLlayoutPrivacy;
    private TextView mTxtDisagreeTips;

    private StartupApi mPresenter;
    /**
     * The device's valid SIM cards; null until read, or when there is none.
     */
    private List<SimInfo> mSimDataList;
    /**
     * The accounts bound to those SIM cards; null until the server has answered.
     */
    private List<PhoneImsiEntity> mPhoneImsiList;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void findView() {
        mRlayoutAgree = findViewById(R.id.rlayout_agree);
        mChkAgree = findViewById(R.id.chk_agree);
        mLlayoutTerms = findViewById(R.id.llayout_terms);
        mLlayoutPrivacy = findViewById(R.id.llayout_privacy);
        mTxtDisagreeTips = findViewById(R.id.txt_disagree_tips);
    }

    @Override
    protected void init() {
        // A session kept from the last start goes straight on; one the server no longer knows is
        // ended there and comes back here without a token.
        if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        goneView(mTxtDisagreeTips);
        // Until the app config names the country, the locale's stands in for it (the Google
        // login sends its id).
        if (UserManager.getInstance().getCountry() == null) {
            UserManager.getInstance().setCountry(UserManager.getInstance().getLocaleConfig().getCountry().toLowerCase(Locale.ROOT));
        }
        showLoginFragment(new FacebookLoginFragment());

        mPresenter = new StartupPresenter(this);
        mPresenter.fetchAppConfig();
        mPresenter.checkForceUpdate();
        if (PermissionUtil.hasPermission(this, PERMISSION_READ_PHONE_STATE)) {
            loadSimAccounts();
        } else {
            PermissionUtil.requestPermissions(this, REQUEST_CODE_READ_PHONE_STATE, PERMISSION_READ_PHONE_STATE);
        }
    }

    @Override
    protected void registerListener() {
        mChkAgree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                goneView(mTxtDisagreeTips);
            }
        });
        mLlayoutTerms.setOnClickListener(v -> openWebPage(R.string.login_user_terms_url));
        mLlayoutPrivacy.setOnClickListener(v -> openWebPage(R.string.login_policy_url));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_READ_PHONE_STATE) {
            // Denied: SimCardUtil finds no card, and Google sign-in stays.
            loadSimAccounts();
        }
    }

    private void openWebPage(int urlRes) {
        Intent intent = new Intent(this, LoginWebActivity.class);
        intent.putExtra(LoginWebActivity.KEY_WEB_LINK, getLocalizedString(urlRes,
                UserManager.getInstance().getLocaleConfig().getLanguage(),
                UserManager.getInstance().getLocaleConfig().getCountry()));
        startActivity(intent);
    }

    private void showLoginFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Reads the valid SIM cards and asks which accounts were signed in with them; each request
     * value lists one entry per card, comma-separated.
     */
    private void loadSimAccounts() {
        mSimDataList = SimCardUtil.getValidSimCards(this);
        if (mSimDataList == null || mSimDataList.isEmpty()) {
            return;
        }
        List<String> imsi = new ArrayList<>();
        List<String> iccId = new ArrayList<>();
        List<String> shortIccId = new ArrayList<>();
        List<String> imei = new ArrayList<>();
        for (SimInfo simInfo : mSimDataList) {
            imsi.add(emptyIfNull(simInfo.getSubscriberId()));
            iccId.add(emptyIfNull(simInfo.getIccId()));
            shortIccId.add(emptyIfNull(simInfo.getShortIccId()));
            imei.add(emptyIfNull(simInfo.getDeviceId()));
        }
        mPresenter.fetchPhones(TextUtils.join(",", imsi), TextUtils.join(",", iccId),
                TextUtils.join(",", shortIccId), TextUtils.join(",", imei));
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    public List<PhoneImsiEntity> getPhoneImsiList() {
        return mPhoneImsiList;
    }

    public List<SimInfo> getSimDataList() {
        return mSimDataList;
    }

    public boolean isAgreeTermsPolicy() {
        return mChkAgree.isChecked();
    }

    public void showAgreeTermsPolicyTips() {
        visibleView(mTxtDisagreeTips);
    }

    public void hidePolicyLayout() {
        goneView(mRlayoutAgree);
    }

    public void setShowPolicyLayout(boolean showPolicyLayout) {
        if (showPolicyLayout) {
            visibleView(mRlayoutAgree);
        } else {
            goneView(mRlayoutAgree);
        }
    }

    @Override
    public void getAppGlobalConfigSuccess(AppGlobalConfigEntity entity) {
        Logger.info("[getAppGlobalConfigSuccess]" + mIsDestroyed + ", " + entity);
        UserManager.getInstance().setAppGlobalConfig(entity);
        UserManager.getInstance().setCountry(entity.getCountry().toLowerCase(Locale.ROOT));
        PreferenceStore.getInstance(this).putBoolean("key_is_disable_vpn", entity.getDisableVpn());
        PreferenceStore.getInstance(this).putBoolean("key_is_disable_developer_mode", entity.getDisableDevelopMode());
    }

    @Override
    public void getAppGlobalConfigError(int errorCode) {
        Logger.error("[getAppGlobalConfigError]" + mIsDestroyed + ", " + errorCode);
    }

    @Override
    public void getAppGlobalConfigException(String msg, Throwable t) {
        Logger.errorThrowable("[getAppGlobalConfigException]" + mIsDestroyed + ", " + msg, t);
    }

    /**
     * Only isForce 1 forces the update: the update screen opens and this one finishes.
     */
    @Override
    public void forceUpdateNewVersion(int isForce, int updateType, String imageUrl, String description, int countdownTime,
                                      String apkDownloadUrl) {
        Logger.info("[forceUpdateNewVersion]" + mIsDestroyed + ", " + isForce + ", " + updateType + ", " + apkDownloadUrl);
        if (!mIsDestroyed && isForce == 1) {
            UpdateAppActivity.open(this, updateType, imageUrl, description, countdownTime, apkDownloadUrl);
            finish();
        }
    }

    @Override
    public void forceUpdateNewVersionErr(int errorCode) {
        Logger.error("[forceUpdateNewVersionErr]" + mIsDestroyed + ", " + errorCode);
    }

    @Override
    public void forceUpdateNewVersionException(String msg, Throwable t) {
        Logger.errorThrowable("[forceUpdateNewVersionException]" + mIsDestroyed + ", " + msg, t);
    }

    @Override
    public void getPhones(ArrayList<PhoneImsiEntity> phoneImsiList) {
        Logger.info("[getPhones]" + mIsDestroyed + ", " + (phoneImsiList == null ? 0 : phoneImsiList.size()));
        mPhoneImsiList = phoneImsiList;
        if (mIsDestroyed) {
            return;
        }
        if (phoneImsiList != null && !phoneImsiList.isEmpty()) {
            showLoginFragment(new PhoneLoginFragment());
        } else {
            showLoginFragment(new UserNameLoginFragment());
        }
    }

    @Override
    public void getPhonesErr(String imsi, String iccId, int errorCode) {
        Logger.error("[getPhonesErr]" + mIsDestroyed + ", " + imsi + ", " + iccId + ", " + errorCode);
    }

    @Override
    public void getPhonesException(String imsi, String iccId, String msg, Throwable t) {
        Logger.errorThrowable("[getPhonesException]" + mIsDestroyed + ", " + imsi + ", " + iccId + ", " + msg, t);
    }
}
