/*
 * Lists the accounts bound to this device's SIM cards and logs in with the chosen one, or opens
 * code login instead. onStart rebuilds the rows from LoginActivity's phone/IMSI list. getSimEntity
 * matches each entry to a SimInfo, and addAndSort orders the rows. Row taps update
 * mCurUserNameSimEntity and the icons in mSimImgSelectList. Sign-in sends the selected SimInfo to
 * the presenter. The login callbacks store the session in UserManager and PreferenceStore, then
 * open MainActivity. onStart uses views and lists set in findView and init, so those must run
 * first.
 */
package com.android.gift.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gift.api.LoginApi;
import app.gift.api.LoginPresenter;
import app.telephony.SimInfo;
import app.util2.AnalyticsTracker;
import app.util2.CarrierUtils;
import app.util2.Logger;
import app.util2.PreferenceStore;

import com.android.gift.data.RewardEntity;
import com.android.gift.ui.BaseFragment;
import com.android.gift.ui.login.entity.PhoneImsiEntity;
import com.android.gift.ui.main.MainActivity;
import com.android.gift.utils.GsonUtils;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import config.UserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import netinfo.NetworkUtils;
import settings.SettingsFlags;
import util.AppConfig;

/**
 * User login page. Displays the phones bound to the SIM cards of the device. Supports dual card users.
 * There are two cases:
 * 1. Direct login
 * 2. Opening the verification code login page
 */
public class PhoneLoginFragment extends BaseFragment implements LoginView {

    /**
     * Container of the SIM card entries
     * By default, the most recently logged-in user name and SIM card are selected
     */
    private LinearLayout mLlayoutSimContainer;
    private Button mBtnSignIn;
    private TextView mTvLogin;
    /**
     * Constructed in init with this fragment, which implements LoginView; the sign-in click sends
     * login2 requests through it.
     */
    private LoginApi mPresenter;

    /**
     * Selected login sim card
     */
    private SimEntry mCurUserNameSimEntity;
    /**
     * Holds one select icon per row of the multi-row layout, in display order.
     * SimSelectClickListener walks it to unselect every icon except the tapped one. It stays empty
     * when only one phone is bound.
     */
    private ArrayList<ImageView> mSimImgSelectList;

    @Override
    protected void findView(View v) {
        mLlayoutSimContainer = v.findViewById(R.id.llayout_sim_container);
        mBtnSignIn = v.findViewById(R.id.btn_sign_in);
        mTvLogin = v.findViewById(R.id.tv_login);
    }

    @Override
    protected void init() {
        // onStart clears mSimImgSelectList, so the list has to exist before the fragment starts.
        mPresenter = new LoginPresenter(this);
        mSimImgSelectList = new ArrayList<>();
    }

    @Override
    protected void registerListener() {
        // Both views share one listener class, which branches on the clicked view's id.
        mBtnSignIn.setOnClickListener(new LoginClickListener());
        mTvLogin.setOnClickListener(new LoginClickListener());
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_login_phone;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuild the SIM card list on every start
        mLlayoutSimContainer.removeAllViews();
        // Clearing the icons and the selection together with the views keeps them matched to the
        // rows added below. Without this, a selection from an earlier start could survive when no
        // row matches a SIM this time.
        mSimImgSelectList.clear();
        mCurUserNameSimEntity = null;
        // The fragment only works inside LoginActivity, since the cast fails in any other host. A
        // null or empty list just logs and leaves no row selected.
        List<PhoneImsiEntity> list = ((LoginActivity) getActivity()).getPhoneImsiList();
        if (list != null && !list.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // One bound phone or several bound phones
            if (list.size() == 1) {
                // With one bound phone there is no select icon or click listener; the single row
                // is selected automatically once its SIM is found.
                View rootView = inflater.inflate(R.layout.layout_login_one_sim, null);
                mLlayoutSimContainer.addView(rootView);
                ImageView imgCarrier = (ImageView) rootView.findViewById(R.id.img_carrier);
                TextView txtUserName = (TextView) rootView.findViewById(R.id.txt_user_name);
                TextView txtPhone = (TextView) rootView.findViewById(R.id.txt_phone);
                PhoneImsiEntity phoneImsiEntity = list.get(0);
                // With no user name, the "NO.HP:" label takes the name slot and the phone number
                // stands alone. Otherwise the label is prefixed to the phone number.
                if (TextUtils.isEmpty(phoneImsiEntity.getUserName())) {
                    txtUserName.setText("NO.HP:");
                    txtPhone.setText(phoneImsiEntity.getPhone());
                } else {
                    txtUserName.setText(phoneImsiEntity.getUserName());
                    txtPhone.setText("NO.HP:" + phoneImsiEntity.getPhone());
                }
                SimEntry simEntry = new SimEntry();
                simEntry.userName = phoneImsiEntity.getUserName();
                SimInfo simInfo = getSimEntity(phoneImsiEntity.getImsi(), phoneImsiEntity.getIccId());
                simEntry.simEntity = simInfo;
                // The row is already shown, but returning here leaves mCurUserNameSimEntity null,
                // so tapping sign-in does nothing.
                if (simInfo == null) {
                    Logger.info("According to imsi can not find sim card information. Imsi is " + phoneImsiEntity.getImsi());
                    return;
                }
                // From here on the SimInfo's serial number field holds the phone number. The row
                // text, analytics and the stored curPhone all read it through getSimSerialNumber.
                simEntry.simEntity.setSimSerialNumber(phoneImsiEntity.getPhone());
                simEntry.lastLoginTime = phoneImsiEntity.getLastLoginTime();
                mCurUserNameSimEntity = simEntry;
                imgCarrier.setImageResource(CarrierUtils.getCarrierIconRes(simEntry.simEntity.getMcc(), simEntry.simEntity.getMnc()));
            } else {
                // Entries with both a user name and a phone go to multiSims and are listed first;
                // phone-only entries go to singleSims. Each list is kept newest-login-first.
                ArrayList<SimEntry> multiSims = new ArrayList<>();
                ArrayList<SimEntry> singleSims = new ArrayList<>();
                for (PhoneImsiEntity phoneImsiEntity : list) {
                    SimEntry simEntry = new SimEntry();
                    simEntry.userName = phoneImsiEntity.getUserName();
                    SimInfo simInfo = getSimEntity(phoneImsiEntity.getImsi(), phoneImsiEntity.getIccId());
                    simEntry.simEntity = simInfo;
                    if (simInfo == null) {
                        Logger.info("According to imsi can not find sim card information. Imsi is " + phoneImsiEntity.getImsi());
                        // An entry whose IMSI or ICC id matches no SIM on the device gets no row
                        // at all.
                        continue;
                    }
                    simEntry.simEntity.setSimSerialNumber(phoneImsiEntity.getPhone());
                    simEntry.lastLoginTime = phoneImsiEntity.getLastLoginTime();
                    // There are two cases:
                    // 1. There is a user name and phone number
                    // 2. There is only a phone number
                    if (TextUtils.isEmpty(phoneImsiEntity.getUserName()) || TextUtils.isEmpty(phoneImsiEntity.getPhone())) {
                        // An entry with a user name but no phone number lands in neither list and
                        // is dropped. A phone-only entry goes to singleSims.
                        if (!TextUtils.isEmpty(phoneImsiEntity.getPhone())) {
                            addAndSort(singleSims, simEntry);
                        }
                    } else {
                        addAndSort(multiSims, simEntry);
                    }
                }
                // index only ever goes from 0 to 1, so it just records whether a row is already
                // preselected. Because both loops share it, a phone-only row is preselected only
                // when multiSims is empty.
                int index = 0;
                // Add a user name and phone number
                for (SimEntry simEntry : multiSims) {
                    View rootView = inflater.inflate(R.layout.layout_login_multi_sim, null);
                    mLlayoutSimContainer.addView(rootView);
                    LinearLayout llayoutMultiSim = (LinearLayout) rootView.findViewById(R.id.llayout_multi_sim);
                    ImageView imgCarrier = (ImageView) rootView.findViewById(R.id.img_carrier);
                    TextView txtUserName = (TextView) rootView.findViewById(R.id.txt_user_name);
                    TextView txtPhone = (TextView) rootView.findViewById(R.id.txt_phone);
                    ImageView imgSelect = (ImageView) rootView.findViewById(R.id.img_select);
                    imgCarrier.setImageResource(CarrierUtils.getCarrierIconFor(simEntry.simEntity));
                    txtUserName.setText(simEntry.userName);
                    // This shows the phone number written into the serial number field above.
                    txtPhone.setText(simEntry.simEntity.getSimSerialNumber());
                    if (index == 0) {
                        imgSelect.setImageResource(R.drawable.login_sim_select);
                    } else {
                        imgSelect.setImageResource(R.drawable.login_sim_unselect);
                    }
                    mSimImgSelectList.add(imgSelect);
                    // Each row's listener captures its own entry and icon, which is how a tap
                    // knows which SIM to select.
                    llayoutMultiSim.setOnClickListener(new SimSelectClickListener(simEntry, imgSelect));
                    if (index == 0) {
                        mCurUserNameSimEntity = simEntry;
                        index++;
                    }
                }
                // Add a phone number
                for (SimEntry simEntry : singleSims) {
                    View rootView = inflater.inflate(R.layout.layout_login_multi_sim, null);
                    mLlayoutSimContainer.addView(rootView);
                    LinearLayout llayoutMultiSim = (LinearLayout) rootView.findViewById(R.id.llayout_multi_sim);
                    ImageView imgCarrier = (ImageView) rootView.findViewById(R.id.img_carrier);
                    TextView txtUserName = (TextView) rootView.findViewById(R.id.txt_user_name);
                    TextView txtPhone = (TextView) rootView.findViewById(R.id.txt_phone);
                    ImageView imgSelect = (ImageView) rootView.findViewById(R.id.img_select);
                    imgCarrier.setImageResource(CarrierUtils.getCarrierIconFor(simEntry.simEntity));
                    // Phone-only rows hide the name view rather than showing an empty name.
                    txtUserName.setVisibility(View.GONE);
                    txtPhone.setText(simEntry.simEntity.getSimSerialNumber());
                    if (index == 0) {
                        imgSelect.setImageResource(R.drawable.login_sim_select);
                    } else {
                        imgSelect.setImageResource(R.drawable.login_sim_unselect);
                    }
                    mSimImgSelectList.add(imgSelect);
                    llayoutMultiSim.setOnClickListener(new SimSelectClickListener(simEntry, imgSelect));
                    if (index == 0) {
                        mCurUserNameSimEntity = simEntry;
                        index++;
                    }
                }
            }
        } else {
            // No rows are added, and the sign-in button then does nothing because no SIM is
            // selected.
            Logger.info("The binding list of the phone and imsi is empty.");
        }
    }

    /**
     * Inserts the element so that the list stays sorted by last login time, newest first.
     * An element with the same login time is placed before the existing ones.
     *
     * @param list    List
     * @param element Sim card info
     */
    private List<SimEntry> addAndSort(List<SimEntry> list, SimEntry element) {
        if (list.isEmpty()) {
            list.add(element);
            return list;
        }
        // The element goes before the first entry that is not newer than it, or at the end if all
        // entries are newer. Example: with times [300, 200, 100], adding 200 stops at i=1 and
        // gives [300, 200 (new), 200, 100]. Adding 50 matches nothing and is appended.
        int index = list.size();
        for (int i = 0; i < list.size(); i++) {
            if (element.lastLoginTime >= list.get(i).lastLoginTime) {
                index = i;
                break;
            }
        }
        list.add(index, element);
        return list;
    }

    /**
     * Returns null when the activity has no SIM data or both ids are empty. Otherwise each SIM is
     * checked in list order against the subscriber id, then the short ICC id, then the full ICC
     * id. So an ICC match on an earlier SIM wins over an IMSI match on a later one.
     */
    private SimInfo getSimEntity(String imsi, String iccId) {
        List<SimInfo> simInfoList = ((LoginActivity) getActivity()).getSimDataList();
        if (simInfoList == null || simInfoList.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(imsi) && TextUtils.isEmpty(iccId)) {
            return null;
        }
        for (SimInfo simInfo : simInfoList) {
            if (imsi != null && imsi.equals(simInfo.getSubscriberId())) {
                return simInfo;
            } else if (iccId != null && iccId.equals(simInfo.getShortIccId())) {
                return simInfo;
            } else if (iccId != null && iccId.equals(simInfo.getIccId())) {
                return simInfo;
            }
        }
        return null;
    }

    @Override
    public void login(String token, String uid, int loginType, String userName, SimInfo simInfo, int maxSmsRequestCount,
                      int requestSmsInterval, RewardEntity rewardEntity) {
        // simInfo must be non-null: it is read while building this log line, before anything is
        // stored.
        Logger.info("[login]" + mIsDestroyed + ", ***, " + uid + ", " + loginType + ", " + userName + ", "
                + simInfo.getSimSerialNumber() + ", " + simInfo.getSubscriberId() + ", " + simInfo.getDeviceId() + ", "
                + simInfo.getCarrierName() + ", " + simInfo.getCountryIso() + ", " + maxSmsRequestCount + ", " +
                requestSmsInterval + ", " + GsonUtils.objectToString(rewardEntity));
        // A failure here is reported and swallowed, so the session below is still stored.
        try {
            SettingsFlags.setLoginUserId(uid);
        } catch (Exception e) {
            SettingsFlags.logException(e);
        }
        // The session is first set in memory on UserManager and then saved to PreferenceStore
        // under matching keys.
        UserManager.getInstance().setToken(token);
        UserManager.getInstance().setUserId(uid);
        UserManager.getInstance().setLoginType(loginType);
        UserManager.getInstance().setUserName(userName);
        UserManager.getInstance().setCurPhone(simInfo.getSimSerialNumber());
        UserManager.getInstance().setCurImsi(simInfo.getSubscriberId());
        UserManager.getInstance().setCurImei(simInfo.getDeviceId());
        UserManager.getInstance().setCurIccid(simInfo.getIccId());
        UserManager.getInstance().setSimCarrier(simInfo.getCarrierName());
        Context ctx = UserManager.getInstance().getContext();
        PreferenceStore.getInstance(ctx).putString("token", token);
        PreferenceStore.getInstance(ctx).putString("userId", uid);
        PreferenceStore.getInstance(ctx).putInt("loginType", loginType);
        PreferenceStore.getInstance(ctx).putString("userName", userName);
        PreferenceStore.getInstance(ctx).putString("curPhone", simInfo.getSimSerialNumber());
        PreferenceStore.getInstance(ctx).putString("curImsi", simInfo.getSubscriberId());
        PreferenceStore.getInstance(ctx).putString("curImei", simInfo.getDeviceId());
        PreferenceStore.getInstance(ctx).putString("curIccid", simInfo.getIccId());
        PreferenceStore.getInstance(ctx).putString("curSimCarrier", simInfo.getCarrierName());
        PreferenceStore.getInstance(ctx).putInt("maxSmsRequestCount", maxSmsRequestCount);
        PreferenceStore.getInstance(ctx).putInt("requestSmsInterval", requestSmsInterval);
        // This screen's sign-in always passes type 1. For those logins the country code stored
        // here is the carrier index string set in LoginClickListener, not an ISO code.
        if (loginType == 1) {
            UserManager.getInstance().setMcc(simInfo.getMcc());
            UserManager.getInstance().setMnc(simInfo.getMnc());
            UserManager.getInstance().setSimCountryCode(simInfo.getCountryIso());
            PreferenceStore.getInstance(ctx).putInt("curMcc", simInfo.getMcc());
            PreferenceStore.getInstance(ctx).putInt("curMnc", simInfo.getMnc());
            PreferenceStore.getInstance(ctx).putString("curSimCountryCode", simInfo.getCountryIso());
        }
        // Login success event push
        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("page", "olduserpage");
        params.putString("action", "olduserlogin");
        params.putString("event_type", "others");
        AnalyticsTracker.getInstance().logEvent("olduserlogin_loginsuccess", params);
        // The session and analytics are recorded even if the fragment was destroyed meanwhile;
        // only the UI steps are skipped.
        if (!mIsDestroyed) {
            Logger.info("Successful login, login type is " + loginType);
            dismissLoadingDialog();
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // MainActivity receives the reward under "REWARD_DATA" only when the server sent
                // one.
                if (rewardEntity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("REWARD_DATA", rewardEntity);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                // Finishing the login activity keeps Back from returning to it after login.
                getActivity().finish();
                // App login successful event push
                Bundle bundle = new Bundle();
                bundle.putString("module", "login");
                bundle.putString("event_type", "others");
                bundle.putString("reference_way", "olduser");
                AnalyticsTracker.getInstance().logEvent("app_login_success", bundle);
            }
        }
    }

    /**
     * simInfo must be non-null, since the log line and the event read it. Only the loading dialog
     * and a generic network toast are shown, whatever the error code.
     */
    @Override
    public void loginErr(int loginType, String userName, String password, SimInfo simInfo, int errorCode, String msg) {
        Logger.error("[loginErr]" + mIsDestroyed + ", " + loginType + ", " + userName + ", " + password + ", "
                + simInfo.getCountryIso() + ", " + simInfo.getSubscriberId() + ", " + simInfo.getDeviceId() + ", "
                + simInfo.getCarrierName() + ", " + simInfo.getCountryIso() + ", " + errorCode);
        // Phone number login network request failed
        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("page", "olduserpage");
        params.putString("action", "olduserlogin");
        params.putString("event_type", "error");
        params.putString("error_type", "networkerror");
        // The numeric code is sent as a string, as the event parameters are all strings.
        params.putString("error_code", errorCode + "");
        params.putString("ex_b", String.valueOf(loginType));
        params.putString("ex_c", simInfo.getSimSerialNumber());
        params.putString("ex_d", simInfo.getSubscriberId());
        AnalyticsTracker.getInstance().logEvent("olduserlogin_loginfail", params);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    /**
     * Both simInfo and t must be non-null: t's message and class name are put into the failure
     * event.
     */
    @Override
    public void loginException(int loginType, String userName, String password, SimInfo simInfo, String msg, Throwable t) {
        Logger.errorThrowable("[loginException]" + mIsDestroyed + ", " + loginType + ", " + userName + ", " + password + ", "
                + simInfo.getSimSerialNumber() + ", " + simInfo.getSubscriberId() + ", " + simInfo.getDeviceId() +
                ", " + simInfo.getCarrierName() + ", " + simInfo.getCountryIso() + ", " + msg, t);
        // Phone number login failed with an exception
        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("page", "olduserpage");
        params.putString("action", "olduserlogin");
        params.putString("event_type", "error");
        params.putString("error_type", "others");
        params.putString("error_info", t.getMessage());
        params.putString("ex_a", t.getClass().getName());
        params.putString("ex_b", String.valueOf(loginType));
        params.putString("ex_c", simInfo.getSimSerialNumber());
        params.putString("ex_d", simInfo.getSubscriberId());
        AnalyticsTracker.getInstance().logEvent("olduserlogin_loginfail", params);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    /**
     * Holds one displayed row. simEntity's serial number holds the phone number, and lastLoginTime
     * drives the ordering in addAndSort.
     */
    private static class SimEntry {
        public String userName;
        public SimInfo simEntity;
        public long lastLoginTime;
    }

    private class SimSelectClickListener implements View.OnClickListener {

        private SimEntry simInfo;
        private ImageView selectIcon;

        public SimSelectClickListener(SimEntry simInfo, ImageView selectIcon) {
            this.simInfo = simInfo;
            this.selectIcon = selectIcon;
        }

        @Override
        public void onClick(View v) {
            // The selection is updated before the icons, so sign-in uses this row even if the icon
            // updates fail.
            mCurUserNameSimEntity = simInfo;
            selectIcon.setImageResource(R.drawable.login_sim_select);
            for (ImageView imgSelect : mSimImgSelectList) {
                // Icons are compared by reference, so only the tapped row's icon is skipped.
                if (imgSelect == selectIcon) {
                    continue;
                }
                imgSelect.setImageResource(R.drawable.login_sim_unselect);
            }
        }
    }

    private class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_sign_in) {
                LoginActivity loginActivity = (LoginActivity) getActivity();
                // The terms must be agreed first; otherwise a tip is shown and nothing is sent.
                if (!loginActivity.isAgreeTermsPolicy()) {
                    loginActivity.showAgreeTermsPolicyTips();
                    return;
                }
                // This stays null when no bound phone matched a SIM in onStart.
                if (mCurUserNameSimEntity == null) {
                    return;
                }
                Bundle params = new Bundle();
                params.putString("module", "login");
                params.putString("page", "olduserpage");
                params.putString("action", "olduserlogin");
                params.putString("event_type", "click");
                params.putString("page_info", mCurUserNameSimEntity.simEntity.getSimSerialNumber());
                AnalyticsTracker.getInstance().logEvent("olduserlogin_confirmlogin", params);
                // The confirm-login event is logged before this check, so clicks made offline are
                // still counted.
                if (NetworkUtils.getNetworkType(loginActivity) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                    return;
                }
                // The dialog is dismissed in login, loginErr or loginException, when the fragment
                // is not destroyed.
                showLoadingDialog(false);
                String carrierName = CarrierUtils.getCarrierName(mCurUserNameSimEntity.simEntity.getMcc(),
                        mCurUserNameSimEntity.simEntity.getMnc());
                String countryIso = String.valueOf(CarrierUtils.getCarrierIndex(mCurUserNameSimEntity.simEntity.getMcc(),
                        mCurUserNameSimEntity.simEntity.getMnc()));
                // Carrier name and carrier index are derived from the SIM's MCC/MNC and written
                // into the SimInfo before it is sent. The index goes into the country ISO field.
                mCurUserNameSimEntity.simEntity.setCarrierName(carrierName);
                mCurUserNameSimEntity.simEntity.setCountryIso(countryIso);
                // Login type 1 with a null password: the selected SIM and user name identify the
                // account.
                mPresenter.login2(1, mCurUserNameSimEntity.userName, null,
                        mCurUserNameSimEntity.simEntity, UserManager.getInstance().getAppGlobalConfig().getAppType()
                        , AppConfig.getAppChannel());
            } else if (v.getId() == R.id.tv_login) {
                // The user clicks to verify the login
                Bundle params = new Bundle();
                params.putString("module", "login");
                params.putString("page", "loginpage");
                params.putString("event_type", "click");
                AnalyticsTracker.getInstance().logEvent("click_verifylogin", params);

                Context context = getContext();
                if (context == null) {
                    return;
                }
                // Get the current time
                long currentTime = System.currentTimeMillis();
                // Date format for comparing days
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // Format today's date by time
                String currentDate = sdf.format(new Date(currentTime));
                // Date of the last verification code login error
                String lastErrorDate = PreferenceStore.getInstance(context).
                        getString("verification_code_login_error_date");
                // The block lasts only for the day of the last error: the dates are compared as
                // "yyyy-MM-dd" strings in the default locale. On the same day, a set flag shows
                // the dialog and stops navigation. A missing stored date never equals today, so
                // that case falls to the else branch.
                if (currentDate.equals(lastErrorDate)) {
                    boolean isVerificationCodeLoginTooManyErrors = PreferenceStore.getInstance(context).
                            getBoolean("is_verification_code_login_too_many_errors");
                    if (isVerificationCodeLoginTooManyErrors) {
                        // Verification code login error pop-up alerts times too many push
                        Bundle bundle = new Bundle();
                        bundle.putString("module", "login");
                        bundle.putString("page", "loginpage");
                        bundle.putString("event_type", "others");
                        AnalyticsTracker.getInstance().logEvent("show_errortimes", bundle);
                        showLoginErrDialog(R.string.activity_verification_code_login_too_many_error_times_tips);
                        return;
                    }
                } else {
                    boolean isVerificationCodeLoginTooManyErrors = PreferenceStore.getInstance(context).
                            getBoolean("is_verification_code_login_too_many_errors");
                    if (isVerificationCodeLoginTooManyErrors) {
                        // On a later day, a leftover flag is cleared so code login opens again.
                        PreferenceStore.getInstance(context).remove("is_verification_code_login_too_many_errors");
                    }
                }
                startActivity(new Intent(context, VerificationCodeLoginActivity.class));
            }
        }
    }

    /**
     * stringId goes into LoginErrDialog's errorCode parameter, which the dialog uses as the
     * message's string resource.
     */
    private void showLoginErrDialog(int stringId) {
        final LoginErrDialog loginErrDialog = new LoginErrDialog(getActivity(), stringId);
        loginErrDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginErrDialog.dismiss();
            }
        });
        loginErrDialog.show();
    }
}
