/*
 * Runs the account screen: it shows the stored profile, per-country social links and red-dot
 * badges, and handles logout, feedback navigation and app-update checks. Network work goes through
 * AccountPresenterImpl, which reports back through the AccountView callbacks below. Each callback
 * checks the inherited mIsDestroyed flag before touching views. State is shared across calls:
 * mToFeedBackPage is set by the feedback-list callbacks and read on a feedback click;
 * mAppVerInfoEntity is stored by findNewVersion and reused once storage permission is granted;
 * mDownloadFinishReceiver is registered when a download starts and released in onDestroy. findView
 * must fill the view fields before init, registerListener and onResume use them.
 */
package com.android.gift.ui.account;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.gift.background.service.UpdateService;
import com.android.gift.ui.BaseActivity;
import com.android.gift.ui.account.entity.AppVerInfoEntity;
import com.android.gift.ui.feedback.edit.FeedbackConfirmDialog;
import com.android.gift.ui.feedback.list.FeedbackActivity;
import com.android.gift.ui.feedback.qa.FeedbackQaActivity;
import com.android.gift.ui.login.BindFacebookActivity;
import com.android.gift.ui.login.LoginActivity;
import com.android.gift.ui.login.LoginUserNameActivity;
import com.android.gift.ui.login.LoginWebActivity;
import com.android.gift.ui.notice.NoticeActivity;
import com.bumptech.glide.Glide;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import config.UserManager;

import app.dialog.UpdateAppDialog;

import update.InAppUpdateHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import netinfo.NetworkUtils;

import permission.PermissionUtil;

import presenter.AccountPresenter;
import presenter.AccountPresenterImpl;

import qa.FeedbackQaItem;

import app.receiver.DownloadFinishReceiver;

import reward.RewardTask;

import app.util2.AnalyticsTracker;
import util.AppUtil;
import app.util2.FacebookOpener;
import app.util2.Logger;
import app.util2.PreferenceStore;

/**
 * Implements AccountView so the presenter's results land here. UI state is rebuilt from
 * UserManager and PreferenceStore on every onResume, so returning from a child screen (set user
 * name, bind phone) shows the new values without extra calls.
 */
public class AccountActivity extends BaseActivity implements AccountView {
    /**
     * Matched only in onRequestPermissionsResult, which resumes the APK download after the storage
     * permission prompt that updateApplication starts.
     */
    private static final int REQUEST_CODE_PERMISSION = 17;
    /**
     * Matched only in onActivityResult for the Play in-app update flow started in
     * updateByGooglePlayInAppUpdates. It is a request code and is separate from the result code 1
     * handled in that switch.
     */
    private static final int REQUEST_CODE_GP_IN_APP_UPDATES = 1;

    private LinearLayout mLlayoutBack;
    private ImageView mImgLogout;
    private LinearLayout mLlayoutUserName;
    private TextView mTxtUserName;
    private ImageView mImgEdit;
    private LinearLayout mLlayoutPhone;
    private ImageView mAvatarIV;
    private ConstraintLayout mCLayoutFacebook;
    private ConstraintLayout mClayoutInstagram;
    private ConstraintLayout mCLayoutTelegram;
    private View mViewLineTelegram;
    private ImageView mImgSim;
    private TextView mTxtPhone;
    private LinearLayout mLlayoutFeedback;
    private LinearLayout mLlayoutPrivacy;
    private LinearLayout mLlayoutTerms;
    private LinearLayout mLlayoutVersion;
    private LinearLayout mLlayoutNotice;
    private LinearLayout mLlSocialMediaHomepage;
    private TextView mTxtCurVersion;
    private TextView mTxtUserId;
    /**
     * Feedback badge: visible only while UserManager reports an unread feedback count above zero
     * (set in onResume).
     */
    private View mViDot1;
    /**
     * New-version badge: tied to UserManager.hasNewVersion, which findNewVersion sets and
     * noNewVersion clears, so it persists across visits.
     */
    private View mViDot2;

    /**
     * Chooses the feedback destination. It stays false, opening the QA page, until the QA list
     * callback reports an empty list or the specific error code, which switches it to the feedback
     * list page.
     */
    private boolean mToFeedBackPage = false;
    /**
     * Per-network red dots. onResume only ever makes them visible; each click handler hides its
     * own dot and stores a "clicked" preference so it stays hidden on later visits.
     */
    private View mFacebookViewDot;
    private View mInstagramViewDot;
    private View mTelegramViewDot;

    /**
     * Created in init; its results arrive asynchronously through the AccountView callbacks of this
     * class.
     */
    private AccountPresenter mAccountPresenter;
    /**
     * Kept so a second tap on logout does not stack another dialog while one is showing, and so
     * dismissConfirmDialog can close it.
     */
    private FeedbackConfirmDialog mConfirmDialog;
    /**
     * Null until the first download is started in updateByService; onDestroy unregisters it and
     * resets it to null.
     */
    private DownloadFinishReceiver mDownloadFinishReceiver;
    /**
     * Last version info from findNewVersion. It is needed after the permission prompt because
     * onRequestPermissionsResult has no other way to reach the entity that triggered it.
     */
    private AppVerInfoEntity mAppVerInfoEntity;

    @Override
    protected int getContentView() {
        return R.layout.activity_account;
    }

    /**
     * Looks up every view once. The fields stay null until this runs, and every later method
     * dereferences them without checks.
     */
    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mImgLogout = findViewById(R.id.img_logout);
        mLlayoutUserName = findViewById(R.id.llayout_user_name);
        mTxtUserName = findViewById(R.id.txt_user_name);
        mImgEdit = findViewById(R.id.img_edit);
        mLlayoutPhone = findViewById(R.id.llayout_phone);
        mAvatarIV = findViewById(R.id.activity_account_user_avatar_iv);
        mImgSim = findViewById(R.id.img_sim);
        mTxtPhone = findViewById(R.id.txt_phone);
        mTxtUserId = findViewById(R.id.activity_account_id_tv);
        mCLayoutFacebook = findViewById(R.id.activity_account_llayout_facebook);
        mClayoutInstagram = findViewById(R.id.activity_account_clayout_instagram);
        mCLayoutTelegram = findViewById(R.id.activity_account_clayout_telegram);
        mViewLineTelegram = findViewById(R.id.view_line_telegram);
        mLlayoutFeedback = findViewById(R.id.llayout_feedback);
        mLlayoutPrivacy = findViewById(R.id.llayout_privacy);
        mLlayoutTerms = findViewById(R.id.llayout_terms);
        mLlayoutVersion = findViewById(R.id.llayout_version);
        mLlayoutNotice = findViewById(R.id.llayout_notice);
        mLlSocialMediaHomepage = findViewById(R.id.ll_social_media_homepage);
        mTxtCurVersion = findViewById(R.id.txt_cur_version);
        mViDot1 = findViewById(R.id.vi_dot_1);
        mViDot2 = findViewById(R.id.vi_dot_2);
        mFacebookViewDot = findViewById(R.id.activity_account_facebook_red_dot);
        mInstagramViewDot = findViewById(R.id.activity_account_instagram_red_dot);
        mTelegramViewDot = findViewById(R.id.activity_account_telegram_red_dot);
    }

    /**
     * Creates the presenter before asking it for anything, because its callbacks write straight
     * into this activity.
     */
    @Override
    protected void init() {
        mAccountPresenter = new AccountPresenterImpl(this);

        // The version label comes from UserManager, not from the package manager, so it shows
        // whatever version name UserManager holds.
        mTxtCurVersion.setText(getString(R.string.account_cur_version, UserManager.getInstance().getVersionName()));

        // Pre-fetches the feedback QA list so mToFeedBackPage is decided before the user taps
        // feedback. If the tap comes first, the default QA page is used.
        mAccountPresenter.requestFeedbackQaList();

        // Writes this flag as true on each initialisation of the screen; the flag is read
        // elsewhere.
        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", true);
    }

    /**
     * Each clickable view gets its own stateless AccountClickListener, which dispatches on the
     * view id. The dots and the Telegram divider line are not clickable.
     */
    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(new AccountClickListener());
        mImgLogout.setOnClickListener(new AccountClickListener());
        mLlayoutUserName.setOnClickListener(new AccountClickListener());
        mLlayoutPhone.setOnClickListener(new AccountClickListener());
        mLlayoutFeedback.setOnClickListener(new AccountClickListener());
        mLlayoutPrivacy.setOnClickListener(new AccountClickListener());
        mLlayoutTerms.setOnClickListener(new AccountClickListener());
        mLlayoutVersion.setOnClickListener(new AccountClickListener());
        mLlayoutNotice.setOnClickListener(new AccountClickListener());
        mCLayoutFacebook.setOnClickListener(new AccountClickListener());

        mClayoutInstagram.setOnClickListener(new AccountClickListener());
        mCLayoutTelegram.setOnClickListener(new AccountClickListener());
    }

    /**
     * Finishes the storage-permission step of a type-3 update. If every requested permission was
     * granted, the download resumes with the stored mAppVerInfoEntity. If any is denied and also
     * permanently blocked, app settings open. If it is denied but can still be asked, nothing
     * further happens until the user taps update again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes and an empty permissions array, which the platform can
        // deliver when the prompt is interrupted.
        if (requestCode == REQUEST_CODE_PERMISSION && permissions.length > 0) {
            List<String> deniedPermissionList = new ArrayList<>();
            // Indexes grantResults by the permissions index, relying on the platform giving both
            // arrays the same length. Example: permissions [WRITE_EXTERNAL_STORAGE] with grants
            // [DENIED] gives a denied list of one entry.
            for (int i = 0; i < permissions.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    deniedPermissionList.add(permissions[i]);
                }
            }

            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "app_update");
            params.putString("action", "update");
            params.putString("event_type", "click");
            // Records "permission_notallow" if even one permission was denied, and
            // "permission_allow" only when the denied list is empty.
            if (!deniedPermissionList.isEmpty()) {
                params.putString("response_info", "permission_notallow");
            } else {
                params.putString("response_info", "permission_allow");
            }
            AnalyticsTracker.getInstance().logEvent("feedback_chooseimage", params);

            // mAppVerInfoEntity was set by findNewVersion before the update dialog could be
            // confirmed, so it is non-null on this path when the request started from
            // updateApplication.
            if (deniedPermissionList.isEmpty()) {
                updateByService(mAppVerInfoEntity);
            } else {
                // Narrows the denied list to permissions the user blocked from being asked again.
                // Only those make the settings screen worth opening, since another prompt would be
                // suppressed.
                String[] neverAskPermissions = PermissionUtil.getPermanentlyDeniedPermissions(this, deniedPermissionList
                        .toArray(new String[deniedPermissionList.size()]));
                if (neverAskPermissions != null && neverAskPermissions.length > 0) {
                    // Opens the app's settings page with its own request code; no handler for that
                    // code reacts to the return, so the user must tap update again afterwards.
                    PermissionUtil.openAppSettings(this, 0x66);
                }
            }
        }
    }

    /**
     * A null or empty QA list means there are no prepared answers to show, so feedback taps go
     * straight to the feedback list page. A non-empty list sends them to the QA page. Later calls
     * overwrite earlier ones.
     */
    @Override
    public void getFeedbackQaList(ArrayList<FeedbackQaItem> QaList) {
        if (!mIsDestroyed) {
            boolean listIsEmpty = QaList == null || QaList.isEmpty();
            if (listIsEmpty) {
                mToFeedBackPage = true;
            } else {
                mToFeedBackPage = false;
            }
        }
    }

    /**
     * Only this one error code switches to the feedback list page. Any other code leaves
     * mToFeedBackPage at its previous value, false by default, so the QA page is used.
     */
    @Override
    public void getFeedbackQaListErr(int errCode) {
        if (!mIsDestroyed) {
            if (errCode == -6001) {
                mToFeedBackPage = true;
            }
        }
    }

    /**
     * Exceptions leave mToFeedBackPage unchanged, so the QA page stays the default destination.
     */
    @Override
    public void getFeedbackQaListException(String api, Throwable tr) {
    }

    /**
     * Success path of the presenter's logout: logs the event, clears all local login state, then
     * replaces the whole task with the login screen.
     */
    @Override
    public void logout() {
        Logger.info("[logout]" + mIsDestroyed);
        if (!mIsDestroyed) {
            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "accountpage");
            params.putString("action", "applogout");
            params.putString("event_type", "others");
            AnalyticsTracker.getInstance().logEvent("account_logout_success", params);

            dismissLoadingDialog();

            // Clears the local session before LoginActivity starts, so the login screen never sees
            // the old token or user id in UserManager.
            this.logoutResult();
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity in the current task, so back from the
            // login screen cannot return to a logged-in page. finish() ends this one explicitly as
            // well.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
            finish();
        }
    }

    // Clears the stored login state and cached user data
    private void logoutResult() {
        // Each preference removal here has a matching UserManager reset below. Both stores must
        // change together, because other screens may read either one. A key added to one list
        // needs its twin in the other.
        PreferenceStore.getInstance(this).remove("token");
        PreferenceStore.getInstance(this).remove("loginType");
        PreferenceStore.getInstance(this).remove("userId");
        PreferenceStore.getInstance(this).remove("userName");
        PreferenceStore.getInstance(this).remove("curPhone");
        PreferenceStore.getInstance(this).remove("curImsi");
        PreferenceStore.getInstance(this).remove("curImei");
        PreferenceStore.getInstance(this).remove("verifyPhone");
        PreferenceStore.getInstance(this).remove("curIccid");
        PreferenceStore.getInstance(this).remove("app_global_config");
        PreferenceStore.getInstance(this).remove("key_pay_pal_email");
        PreferenceStore.getInstance(this).remove("key_user_time_zone");
        PreferenceStore.getInstance(this).remove("avatar_url");
        PreferenceStore.getInstance(this).remove("key_gift_card_email");
        // The notification setting is reset to 1 rather than removed, in both PreferenceStore and
        // UserManager, so the next user starts with that value instead of no value.
        PreferenceStore.getInstance(this).putInt("normal_notification_setting", 1);
        UserManager.getInstance().setToken(null);
        UserManager.getInstance().setLoginType(0);
        UserManager.getInstance().setUserId(null);
        UserManager.getInstance().setUserName(null);
        UserManager.getInstance().setCurPhone(null);
        UserManager.getInstance().setCurImsi(null);
        UserManager.getInstance().setCurImei(null);
        UserManager.getInstance().setVerifyPhone(null);
        UserManager.getInstance().setCurIccid(null);
        UserManager.getInstance().setPayPalEmail(null);
        UserManager.getInstance().setUserTimeZone(null);
        UserManager.getInstance().setAvatarUrl(null);
        UserManager.getInstance().setGiftCardEmail(null);
        UserManager.getInstance().setNotificationSetting(1);
    }

    /**
     * Server-side logout failure: the local session is left intact, the loading dialog closes and
     * a network error toast shows, so the user stays logged in and can retry.
     */
    @Override
    public void logoutErr(int errCode) {
        Logger.error("[logoutErr]" + mIsDestroyed + ", " + errCode);
        if (!mIsDestroyed) {
            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "accountpage");
            params.putString("action", "applogout");
            params.putString("event_type", "error");
            params.putString("error_type", "networkerror");
            params.putString("error_code", String.valueOf(errCode));
            AnalyticsTracker.getInstance().logEvent("account_logout_fail", params);

            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    /**
     * Same outcome as logoutErr. The event records the failing api and the exception class name;
     * tr.getClass() needs a non-null throwable from the presenter.
     */
    @Override
    public void logoutException(String api, Throwable tr) {
        Logger.errorThrowable("[logoutException]" + mIsDestroyed + ", " + api, tr);
        if (!mIsDestroyed) {
            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "accountpage");
            params.putString("action", "applogout");
            params.putString("event_type", "error");
            params.putString("error_type", "others");
            params.putString("error_info", api);
            params.putString("ex_a", tr.getClass().getName());
            AnalyticsTracker.getInstance().logEvent("account_logout_fail", params);

            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    /**
     * This screen takes no action on these presenter callbacks.
     */
    @Override
    public void getFenreVelDetail(RewardTask rewardTask) {
    }

    @Override
    public void getFenreVelDetailErr(int errCode) {
    }

    @Override
    public void getFenreVelDetailException(String api, Throwable tr) {
    }

    /**
     * A newer version exists: it closes the loading dialog, persists the flag that drives the
     * version badge, keeps the entity for the permission flow, and shows the update dialog.
     */
    @Override
    public void findNewVersion(AppVerInfoEntity appVerInfoEntity) {
        // Runs before the mIsDestroyed check, so it reads appVerInfoEntity even when the screen is
        // gone; the entity is therefore expected to be non-null here.
        if (Logger.isEnabled()) {
            Logger.debug("[findNewVersion]" + mIsDestroyed + ", " + appVerInfoEntity.getNewVersion());
        }
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            // Stored in UserManager, not only in the view, so onResume can redraw mViDot2 on later
            // visits.
            UserManager.getInstance().setHasNewVersion(true);
            mViDot2.setVisibility(View.VISIBLE);

            // Must be stored before the dialog is shown, because confirming can lead to a
            // permission prompt whose result handler reads this field.
            mAppVerInfoEntity = appVerInfoEntity;

            showUpdateAppDialog(appVerInfoEntity);

            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "accountpage");
            params.putString("action", "checkversion");
            params.putString("event_type", "others");
            params.putString("page_info", appVerInfoEntity.getNewVersion());
            params.putString("request_info", appVerInfoEntity.getApkUrl());
            params.putString("ex_a", UserManager.getInstance().getExtraInfo());
            AnalyticsTracker.getInstance().logEvent("checkversion_jumpupdate", params);

        }
    }

    /**
     * No update: logs the event, closes the loading dialog, shows a toast dialog, and clears the
     * persisted flag so the version badge disappears here and on later visits.
     */
    @Override
    public void noNewVersion() {
        if (Logger.isEnabled()) {
            Logger.debug("[noNewVersion]" + mIsDestroyed);
        }
        if (!mIsDestroyed) {
            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "accountpage");
            params.putString("action", "checkversion");
            params.putString("event_type", "others");
            AnalyticsTracker.getInstance().logEvent("checkversion_newest", params);

            dismissLoadingDialog();
            showToastDialog(R.string.account_no_have_new_version);

            UserManager.getInstance().setHasNewVersion(false);
            mViDot2.setVisibility(View.GONE);
        }
    }

    /**
     * Request failed with an exception: closes the loading dialog and shows a network error toast.
     * hasNewVersion and the badge keep their previous state.
     */
    @Override
    public void checkNewVersionException(String api, Throwable tr) {
        Logger.errorThrowable("[checkNewVersionException]" + mIsDestroyed + ", " + api, tr);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    /**
     * Same handling as the exception case for a server error code. The badge is not touched.
     */
    @Override
    public void checkNewVersionErr(int errCode) {
        Logger.error("[checkNewVersionErr]" + mIsDestroyed + ", " + errCode);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    /**
     * System back logs "accountpage_back" with page_action "click_systemcontrol"; the on-screen
     * back button logs the same event name with "click_backbtn", so the two can be told apart.
     * super then finishes the screen.
     */
    @Override
    public void onBackPressed() {
        Bundle params = new Bundle();
        params.putString("module", "account");
        params.putString("page", "accountpage");
        params.putString("event_type", "click");
        params.putString("page_action", "click_systemcontrol");
        AnalyticsTracker.getInstance().logEvent("accountpage_back", params);
        super.onBackPressed();
    }

    /**
     * Rebuilds every user-dependent view from UserManager and PreferenceStore, so changes made in
     * child screens appear on return. Order matters: the phone block runs after the country block
     * and decides the final phone-row visibility and id text size.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final String country = UserManager.getInstance().getCountryCode();

        if (!TextUtils.isEmpty(country)) {
            // The social-media section shows only for country codes ID, IN and PH. A null or empty
            // code and any other code hide it.
            if (country.equals("ID") || country.equals("IN") || country.equals("PH")) {
                mLlSocialMediaHomepage.setVisibility(View.VISIBLE);

                // A dot shows while its "already_click" preference is false. It is never hidden
                // here, only in the click handler, so within a visit it stays until tapped.
                if (!PreferenceStore.getInstance(AccountActivity.this).getBoolean("key_facebook_already_click")) {
                    mFacebookViewDot.setVisibility(View.VISIBLE);
                }
                if (!PreferenceStore.getInstance(AccountActivity.this).getBoolean("key_instagram_already_click")) {
                    mInstagramViewDot.setVisibility(View.VISIBLE);
                }
            } else {
                mLlSocialMediaHomepage.setVisibility(View.GONE);
            }
        } else {
            mLlSocialMediaHomepage.setVisibility(View.GONE);
        }
        // Telegram is offered only for ID. Other countries hide its row and divider.
        if (!TextUtils.isEmpty(country) && country.equals("ID")) {
            mCLayoutTelegram.setVisibility(View.VISIBLE);
            mViewLineTelegram.setVisibility(View.VISIBLE);
            if (!PreferenceStore.getInstance(AccountActivity.this).getBoolean("key_telegram_already_click")) {
                mTelegramViewDot.setVisibility(View.VISIBLE);
            }
        } else {
            // These two settings are overwritten by the phone check just below, which always sets
            // the phone row visibility and id text size. Example: a non-ID user with a stored
            // phone still ends with the row visible and size 14.
            mCLayoutTelegram.setVisibility(View.GONE);
            mViewLineTelegram.setVisibility(View.GONE);
            mLlayoutPhone.setVisibility(View.GONE);
            mTxtUserId.setTextSize(16);
        }
        // With a stored phone, the SIM icon hides, the number shows in the phone colour and the id
        // text shrinks to 14; without one, the row hides and the id uses 16. Nothing here sets the
        // SIM icon back to visible.
        if (!TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
            mImgSim.setVisibility(View.GONE);
            mTxtPhone.setText(UserManager.getInstance().getPhone());
            mTxtPhone.setTextColor(getResources().getColor(R.color.account_txt_phone));
            mTxtUserId.setTextSize(14);
            mLlayoutPhone.setVisibility(View.VISIBLE);
        } else {
            mTxtUserId.setTextSize(16);
            mLlayoutPhone.setVisibility(View.GONE);
        }

        // A set user name replaces the label and hides the edit icon, matching the click handler,
        // which refuses to reopen the name screen once a name exists.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserName())) {
            mTxtUserName.setText(UserManager.getInstance().getUserName());
            mImgEdit.setVisibility(View.GONE);
        }

        // Glide loads the stored avatar URL into the avatar view and shows the placeholder
        // drawable while it loads.
        Glide.with(this).load(UserManager.getInstance().getAvatarUrl())
                .placeholder(R.drawable.account_icon_photo)
                .into(mAvatarIV);
        // Fills the id placeholder of the string resource with the stored user id, formatted by
        // String.format.
        mTxtUserId.setText(String.format(getString(R.string.account_user_id), UserManager.getInstance().getUserId()));

        // The "feedbacklogo_showred" event is logged on every resume while unread feedback exists,
        // not just once.
        if (UserManager.getInstance().getUnreadFeedbackCount() > 0) {
            mViDot1.setVisibility(View.VISIBLE);

            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "accountpage");
            params.putString("event_type", "others");
            AnalyticsTracker.getInstance().logEvent("feedbacklogo_showred", params);
        } else {
            mViDot1.setVisibility(View.GONE);
        }

        // Redraws the version badge from the persisted flag, so a result seen in an earlier visit
        // is still reflected.
        if (UserManager.getInstance().hasNewVersion()) {
            mViDot2.setVisibility(View.VISIBLE);
        } else {
            mViDot2.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the download receiver if updateByService registered one. Resetting it to null keeps
     * a second unregister from happening.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mDownloadFinishReceiver != null) {
            unregisterReceiver(this.mDownloadFinishReceiver);
            this.mDownloadFinishReceiver = null;
        }
    }

    /**
     * Dismisses only when the dialog exists and is showing, so calling it twice or before any
     * dialog was created does nothing.
     */
    private void dismissConfirmDialog() {
        if (this.mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
    }

    /**
     * Builds a fresh logout confirmation each time unless one is already showing. Confirming
     * checks connectivity first and either shows the no-network dialog or shows a loading dialog
     * and asks the presenter to log out; the result arrives in logout, logoutErr or
     * logoutException.
     */
    private void showConfirmDialog() {
        // A dialog that is already visible blocks a new one, so a double tap produces one dialog.
        if (mConfirmDialog == null || !this.mConfirmDialog.isShowing()) {
            mConfirmDialog = new FeedbackConfirmDialog(AccountActivity.this);
            mConfirmDialog.setTipsText(R.string.dialog_account_logout_tips);
            mConfirmDialog.setConfirmButtonListener(view -> {
                Bundle params = new Bundle();
                params.putString("module", "account");
                params.putString("page", "accountpage");
                params.putString("action", "applogout");
                params.putString("event_type", "click");
                AnalyticsTracker.getInstance().logEvent("click_logout_yes", params);

                dismissConfirmDialog();

                // Checked after the dialog closes. With no network the presenter is never called,
                // so no logout callback follows and the loading dialog is never shown.
                if (NetworkUtils.getNetworkType(AccountActivity.this) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                } else {
                    showLoadingDialog(false);
                    mAccountPresenter.logout();
                }
            });
            mConfirmDialog.setCancelButtonListener(view -> {
                Bundle params = new Bundle();
                params.putString("module", "account");
                params.putString("page", "accountpage");
                params.putString("action", "applogout");
                params.putString("event_type", "click");
                AnalyticsTracker.getInstance().logEvent("click_logout_cancel", params);

                dismissConfirmDialog();
            });
            mConfirmDialog.show();
        }
    }

    /**
     * Shows the server-provided title and text in a new dialog that outside touches cannot
     * dismiss. Confirm starts the update path and cancel only closes it. A popup event is logged
     * after the dialog is shown.
     */
    private void showUpdateAppDialog(AppVerInfoEntity appVerInfoEntity) {
        UpdateAppDialog updateAppDialog = new UpdateAppDialog(this);
        updateAppDialog.setCanceledOnTouchOutside(false);
        updateAppDialog.setTitleText(appVerInfoEntity.getTitle());
        updateAppDialog.setContent(appVerInfoEntity.getNewContent());
        // With no network, only an error dialog shows; otherwise updateApplication picks the
        // update route from the entity.
        updateAppDialog.setConfirmListener(v -> {
            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "account");
            params.putString("action", "checkversion");
            params.putString("event_type", "click");
            AnalyticsTracker.getInstance().logEvent("checkversion_seccomfirn_yes", params);

            updateAppDialog.dismiss();

            if (NetworkUtils.getNetworkType(AccountActivity.this) == NetworkTypeEnum.NO_NETWORK) {
                showNetErrDialog(R.string.common_network_err);
            } else {
                updateApplication(appVerInfoEntity);
            }
        });
        // Logs "checkversion_seccomfirn_yes_seccomfirn_cancel" and closes the dialog; no update
        // route runs.
        updateAppDialog.setCancelListener(v -> {
            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "account");
            params.putString("action", "checkversion");
            params.putString("event_type", "click");
            AnalyticsTracker.getInstance().logEvent("checkversion_seccomfirn_yes_seccomfirn_cancel", params);

            updateAppDialog.dismiss();
        });
        updateAppDialog.show();

        // Logged once per dialog shown, independent of the user's later choice.
        Bundle params = new Bundle();
        params.putString("module", "account");
        params.putString("page", "account");
        params.putString("action", "checkversion");
        params.putString("event_type", "others");
        AnalyticsTracker.getInstance().logEvent("checkversion_seccomfirn_popup", params);
    }

    /**
     * Chooses how to install the new version from the server's update type: 1 Play in-app update,
     * 2 the in-app update helper, 3 downloading the APK through UpdateService, 4 opening the store
     * page. A null entity returns at once.
     */
    private void updateApplication(AppVerInfoEntity appVerInfoEntity) {
        if (appVerInfoEntity == null) {
            return;
        }
        int updateType = appVerInfoEntity.getUpdateType();
        Logger.debug("Original update type: " + updateType);
        // Types outside 1..4 are replaced by a route based on the APK URL. Example: type 0 with an
        // empty URL becomes 2, and type 7 with a non-empty URL becomes 3, a direct download.
        if (updateType < 1 || updateType > 4) {
            if (TextUtils.isEmpty(appVerInfoEntity.getApkUrl())) {
                updateType = 2;
            } else {
                updateType = 3;
            }
            Logger.debug("Amended update type: " + updateType);
        }
        switch (updateType) {
            case 1:
                // Below Lollipop the store page opens instead of the Play in-app flow.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    updateByGooglePlay();
                } else {
                    updateByGooglePlayInAppUpdates();
                }
                break;
            case 2:
                updateByInAppUpdates();
                break;
            case 3:
                // On Marshmallow and later WRITE_EXTERNAL_STORAGE is a runtime permission and must
                // be granted before the APK is written to the public Downloads directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    HashMap<String, String[]> permissionResult = PermissionUtil.checkPermissions(mContext, permissions);
                    if (permissionResult.containsKey("denied")) {
                        // Returns without downloading. The download resumes in
                        // onRequestPermissionsResult, which reads mAppVerInfoEntity because this
                        // parameter is no longer reachable there.
                        PermissionUtil.requestPermissions(this, REQUEST_CODE_PERMISSION, permissionResult.get("denied"));
                        return;
                    }
                }
                updateByService(appVerInfoEntity);
                break;
            case 4:
                updateByGooglePlay();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the store listing through the helper. Any exception, such as no app able to open it,
     * shows a toast dialog instead of crashing.
     */
    private void updateByGooglePlay() {
        try {
            com.tyk.base.AppUtil.openPlayStore(this, String.format("https://play.google.com/store/apps/details?id=%s", "com.example.giftapp"));
        } catch (Exception e) {
            showToastDialog(R.string.account_open_google_play_fail);
            Logger.errorThrowable("Open play store app failed", e);
        }
    }

    /**
     * Asks the Play Core AppUpdateManager whether an update exists and starts a FLEXIBLE flow only
     * when one is available and that type is allowed. The user's answer arrives in
     * onActivityResult under REQUEST_CODE_GP_IN_APP_UPDATES. When no update is available, only a
     * debug line is written.
     */
    private void updateByGooglePlayInAppUpdates() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, REQUEST_CODE_GP_IN_APP_UPDATES);
                        } catch (IntentSender.SendIntentException e) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                updateByGooglePlay();
                            } else {
                                updateByGooglePlayInAppUpdates();
                            }
                        }
                    } else {
                        Logger.debug("Newer version of the application does not exist on the google play");
                    }
                });
    }

    /**
     * Delegates entirely to InAppUpdateHelper; this screen gets no result from it.
     */
    private void updateByInAppUpdates() {
        InAppUpdateHelper.checkForUpdate();
    }

    /**
     * Installs a previously downloaded APK if one exists in Downloads; otherwise it starts
     * UpdateService to fetch it and listens for download broadcasts. When the
     * "key_is_download_new_apk" preference is true, it only writes a verbose log and does nothing
     * else.
     */
    private void updateByService(AppVerInfoEntity appVerInfoEntity) {
        if (!PreferenceStore.getInstance(mContext).getBoolean("key_is_download_new_apk")) {
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The file name comes from the server entity and is joined onto the Downloads path, so
            // it is checked against that directory before any install or download.
            File apkFile = new File(downloadDir + "/" + appVerInfoEntity.getApkName());
            // A name that resolves outside Downloads, such as one containing "../", stops the
            // update with an error log and no user message.
            if (!isInsideDirectory(downloadDir, apkFile)) {
                Logger.error("Invalid apk name: " + appVerInfoEntity.getApkName());
                return;
            }
            // An APK already at that path is installed directly; no network check or download
            // happens.
            if (AppUtil.isFileExists(apkFile.getPath())) {
                AppUtil.installApk(mContext, apkFile);
            } else {
                if (NetworkUtils.getNetworkType(mContext) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog(R.string.common_network_err);
                } else {
                    // The entity is passed to the service as an intent extra, so AppVerInfoEntity
                    // must stay serializable or parcelable for this call.
                    Intent intent = new Intent(mContext, UpdateService.class);
                    intent.putExtra("appVerinfo", appVerInfoEntity);
                    startService(intent);
                    // Registered at most once per activity instance, no matter how many downloads
                    // are started, and released in onDestroy.
                    if (null == this.mDownloadFinishReceiver) {
                        this.mDownloadFinishReceiver = new DownloadFinishReceiver();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("android.intent.action.VIEW_DOWNLOADS");
                        intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
                        intentFilter.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
                        registerReceiver(this.mDownloadFinishReceiver, intentFilter);
                    }
                }
            }
        } else {
            Log.v("update_app", "has install");
        }
    }

    /**
     * Returns true only when the canonical file path starts with the canonical directory path plus
     * a trailing separator. Example: dir "/sdcard/Download" and name "../a.apk" resolve to
     * "/sdcard/a.apk", which is rejected. The added separator also rejects
     * "/sdcard/Download2/a.apk". Canonical resolution errors return false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Tries Chrome first and falls back to the default browser only if Chrome reports failure or
     * throws. An empty url does nothing, and failures are only logged.
     */
    private void updateByBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean openChromeSuccess = false;
        try {
            openChromeSuccess = com.tyk.base.AppUtil.openInChrome(this, url);
        } catch (Exception e) {
            Logger.errorThrowable("Open chrome browser failed, url: " + url, e);
        }

        if (!openChromeSuccess) {
            try {
                com.tyk.base.AppUtil.openBrowser(this, url);
            } catch (Exception e) {
                Logger.errorThrowable("Open browser failed, url: " + url, e);
            }
        }
    }

    /**
     * Handles the result of the Play in-app update flow. OK and CANCELED are only logged. Result
     * code 1 restarts the update route chosen by API level, and other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GP_IN_APP_UPDATES) {
            switch (resultCode) {
                case RESULT_OK:
                    Logger.info("User agrees to update application using google play in-app updates");
                    break;
                case RESULT_CANCELED:
                    Logger.info("User cancels to update application using google play in-app updates");
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        updateByGooglePlay();
                    } else {
                        updateByGooglePlayInAppUpdates();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One dispatcher for every clickable row, keyed on view id. It keeps no state, so each view
     * can hold its own instance.
     */
    private class AccountClickListener implements View.OnClickListener {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            // The @SuppressLint covers switching on R.id values, which lint flags because they may
            // not be constants in library modules.
            switch (v.getId()) {
                // Logs the back event with page_action "click_backbtn" and then finishes, without
                // going through onBackPressed, so the system-back event is not logged as well.
                case R.id.llayout_back:
                    Bundle params4 = new Bundle();
                    params4.putString("module", "account");
                    params4.putString("page", "accountpage");
                    params4.putString("event_type", "click");
                    params4.putString("page_action", "click_backbtn");
                    AnalyticsTracker.getInstance().logEvent("accountpage_back", params4);
                    finish();
                    break;
                case R.id.img_logout:
                    showConfirmDialog();
                    break;
                // The name screen opens only for user types other than 2 and only while no user
                // name is set, so a name can be set once from here.
                case R.id.llayout_user_name:
                    if (UserManager.getInstance().getUserType() == 2) {
                        return;
                    }

                    if (!TextUtils.isEmpty(UserManager.getInstance().getUserName())) {
                        return;
                    }

                    Bundle params5 = new Bundle();
                    params5.putString("module", "account");
                    params5.putString("page", "setusername");
                    params5.putString("action", "setusername");
                    params5.putString("event_type", "pageview");
                    AnalyticsTracker.getInstance().logEvent("setusername_enter", params5);

                    Intent userNameIntent = new Intent(AccountActivity.this, LoginUserNameActivity.class);
                    startActivity(userNameIntent);
                    break;
                // Opens the binding screen only when no phone is stored and the bind state is not
                // 1. Otherwise the tap does nothing.
                case R.id.llayout_phone:
                    if (TextUtils.isEmpty(UserManager.getInstance().getPhone())
                            && UserManager.getInstance().getPhoneBindState() != 1) {
                        Bundle params6 = new Bundle();
                        params6.putString("module", "account");
                        params6.putString("page", "verifyphonenum");
                        params6.putString("action", "verifyphonenum");
                        params6.putString("event_type", "pageview");
                        params6.putString("reference_way", "account_bindphone");
                        AnalyticsTracker.getInstance().logEvent("verifyphonenum_checksimcard", params6);

                        BindFacebookActivity.Companion.launch(mContext);
                    }
                    break;
                // The event records whether the unread badge was showing. The destination depends
                // on mToFeedBackPage, which the QA list callbacks set earlier.
                case R.id.llayout_feedback:
                    Bundle params7 = new Bundle();
                    params7.putString("module", "account");
                    params7.putString("page", "accountpage");
                    params7.putString("event_type", "click");

                    if (UserManager.getInstance().getUnreadFeedbackCount() > 0) {
                        params7.putString("page_info", "feedback_showred");
                    } else {
                        params7.putString("page_info", "feedback_noshowred");
                    }
                    AnalyticsTracker.getInstance().logEvent("click_feedback", params7);

                    Intent intent2;
                    if (mToFeedBackPage) {
                        intent2 = new Intent(AccountActivity.this, FeedbackActivity.class);
                    } else {
                        intent2 = new Intent(AccountActivity.this, FeedbackQaActivity.class);
                    }
                    startActivity(intent2);
                    break;
                // Checks connectivity before showing the loading dialog, so with no network no
                // request is made and no loading dialog needs closing. Otherwise the presenter
                // reports through findNewVersion, noNewVersion or the two error callbacks.
                case R.id.llayout_version:
                    Bundle params8 = new Bundle();
                    params8.putString("module", "account");
                    params8.putString("page", "accountpage");
                    params8.putString("action", "checkversion");
                    params8.putString("event_type", "click");
                    AnalyticsTracker.getInstance().logEvent("checkversion_click", params8);

                    if (NetworkUtils.getNetworkType(AccountActivity.this) == NetworkTypeEnum.NO_NETWORK) {
                        showNetErrDialog(R.string.common_network_err);
                    } else {
                        showLoadingDialog(true);
                        mAccountPresenter.checkNewVersion();
                    }
                    break;
                // The notice screen starts before the click event is logged; the event is written
                // whether or not the new screen shows.
                case R.id.llayout_notice:
                    Intent intent3 = new Intent(AccountActivity.this, NoticeActivity.class);
                    startActivity(intent3);

                    Bundle params9 = new Bundle();
                    params9.putString("module", "account");
                    params9.putString("page", "accountpage");
                    params9.putString("event_type", "click");
                    params9.putString("action", "checknotice");
                    AnalyticsTracker.getInstance().logEvent("click_account_notice", params9);
                    break;
                // Opens the privacy page in LoginWebActivity, filling the URL resource with the
                // stored locale's language and country.
                case R.id.llayout_privacy:
                    Bundle params1 = new Bundle();
                    params1.putString("module", "account");
                    params1.putString("page", "accountpage");
                    params1.putString("event_type", "click");
                    AnalyticsTracker.getInstance().logEvent("click_privacy", params1);

                    Intent policyIntent = new Intent(AccountActivity.this, LoginWebActivity.class);
                    policyIntent.putExtra("webLink",
                            getLocalizedString(R.string.login_policy_url,
                                    UserManager.getInstance().getLocaleConfig().getLanguage(),
                                    UserManager.getInstance().getLocaleConfig().getCountry()));
                    startActivity(policyIntent);
                    break;
                // Same flow as privacy, with the terms URL resource.
                case R.id.llayout_terms:
                    Bundle params = new Bundle();
                    params.putString("module", "account");
                    params.putString("page", "accountpage");
                    params.putString("event_type", "click");
                    AnalyticsTracker.getInstance().logEvent("click_terms", params);

                    Intent termsIntent = new Intent(AccountActivity.this, LoginWebActivity.class);
                    termsIntent.putExtra("webLink",
                            getLocalizedString(R.string.login_user_terms_url,
                                    UserManager.getInstance().getLocaleConfig().getLanguage(),
                                    UserManager.getInstance().getLocaleConfig().getCountry()));
                    startActivity(termsIntent);
                    break;
                // Picks a page link resource by country code and opens it if some app can handle
                // it, otherwise an action link through FacebookOpener. On success the dot hides
                // for good. Any exception is caught and logged as "jumpfbfail", and the dot stays.
                case R.id.activity_account_llayout_facebook:
                    try {
                        final String country = UserManager.getInstance().getCountryCode();
                        String facebookPageId;
                        // Switching on a null String throws NullPointerException, so a missing
                        // country code falls into the catch below and logs the failure event.
                        switch (country) {
                            case "ID":
                                facebookPageId = getString(R.string.activity_main_fb_page_link_id);
                                break;
                            case "IN":
                                facebookPageId = getString(R.string.activity_main_fb_page_link_in);
                                break;
                            case "PH":
                                facebookPageId = getString(R.string.activity_main_fb_page_link_ph);
                                break;
                            default:
                                facebookPageId = getString(R.string.activity_main_fb_page_link);
                                break;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(facebookPageId));

                        // resolveActivity returns null when no installed app handles the page
                        // link's URI, and in that case the action link is used instead.
                        if (intent.resolveActivity(getPackageManager()) == null) {
                            // No app handles the page link, so open the action link instead
                            final String country1 = UserManager.getInstance().getCountryCode();
                            String actionLink;
                            switch (country1) {
                                case "ID":
                                    actionLink = getString(R.string.activity_main_fb_action_link_id);
                                    break;
                                case "IN":
                                    actionLink = getString(R.string.activity_main_fb_action_link_in);
                                    break;
                                case "PH":
                                    actionLink = getString(R.string.activity_main_fb_action_link_ph);
                                    break;
                                default:
                                    actionLink = getString(R.string.activity_main_fb_action_link);
                                    break;
                            }

                            FacebookOpener.INSTANCE.openLink(mContext, actionLink);
                        } else {
                            startActivity(intent);
                        }

                        // Runs only after a launch did not throw, so a failed attempt keeps the
                        // dot for the next visit.
                        PreferenceStore.getInstance(AccountActivity.this).putBoolean("key_facebook_already_click", true);
                        mFacebookViewDot.setVisibility(View.GONE);

                        Bundle params2 = new Bundle();
                        params2.putString("module", "account");
                        params2.putString("page", "accountpage");
                        params2.putString("event_type", "click");
                        params2.putString("action", "fbpage");
                        params2.putString("page_action", "jumpfbsuccess");
                        AnalyticsTracker.getInstance().logEvent("click_fbpage", params2);
                    } catch (Exception e) {
                        Bundle params3 = new Bundle();
                        params3.putString("module", "account");
                        params3.putString("page", "accountpage");
                        params3.putString("event_type", "click");
                        params3.putString("action", "fbpage");
                        params3.putString("page_action", "jumpfbfail");
                        AnalyticsTracker.getInstance().logEvent("click_fbpage", params3);
                    }
                    break;

                // Tries the app first and then the website. The clicked preference and dot update
                // only if neither launch threw; otherwise the fail event is logged.
                case R.id.activity_account_clayout_instagram:
                    try {
                        final String country = UserManager.getInstance().getCountryCode();
                        String instagramName;
                        switch (country) {
                            case "ID":
                                instagramName = getString(R.string.activity_main_instagram_id_id);
                                break;
                            case "IN":
                                instagramName = getString(R.string.activity_main_instagram_id_in);
                                break;
                            case "PH":
                                instagramName = getString(R.string.activity_main_instagram_id_ph);
                                break;
                            default:
                                instagramName = getString(R.string.activity_main_instagram_id);
                                break;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://instagram.com/_u/" + instagramName));
                        // Restricting the intent to the app's package makes resolveActivity return
                        // null when it is not installed, which selects the web fallback.
                        intent.setPackage("com.instagram.android");

                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            // Web fallback with the same account name. If no browser exists this
                            // throws and the catch logs "jumpinsfail".
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/" + instagramName)));
                        }

                        PreferenceStore.getInstance(AccountActivity.this).putBoolean("key_instagram_already_click", true);
                        mInstagramViewDot.setVisibility(View.GONE);

                        Bundle paramsInstagram = new Bundle();
                        paramsInstagram.putString("module", "account");
                        paramsInstagram.putString("page", "accountpage");
                        paramsInstagram.putString("event_type", "click");
                        paramsInstagram.putString("action", "inspage");
                        paramsInstagram.putString("page_action", "jumpinssuccess");
                        AnalyticsTracker.getInstance().logEvent("click_inspage", paramsInstagram);
                    } catch (Exception e) {
                        Bundle paramsInstagram1 = new Bundle();
                        paramsInstagram1.putString("module", "account");
                        paramsInstagram1.putString("page", "accountpage");
                        paramsInstagram1.putString("event_type", "click");
                        paramsInstagram1.putString("action", "inspage");
                        paramsInstagram1.putString("page_action", "jumpinsfail");
                        AnalyticsTracker.getInstance().logEvent("click_inspage", paramsInstagram1);
                    }
                    break;
                // Three launch attempts in order: the installed app's deep link, then Chrome
                // explicitly, then any handler of the web link. Each branch logs its event before
                // starting the activity, so the event reflects the path taken rather than a
                // confirmed success.
                case R.id.activity_account_clayout_telegram:
                    if (AppUtil.isAppInstalled("org.telegram.messenger", mContext)) {
                        Bundle paramsTelegram = new Bundle();
                        paramsTelegram.putString("module", "account");
                        paramsTelegram.putString("page", "accountpage");
                        paramsTelegram.putString("event_type", "click");
                        paramsTelegram.putString("action", "telegram");
                        paramsTelegram.putString("page_action", "jumpin_telegram_ssuccess");
                        AnalyticsTracker.getInstance().logEvent("click_telegram", paramsTelegram);
                        // The app is confirmed installed by package name just before this deep
                        // link is sent.
                        Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_channel"));
                        startActivity(shareIntent);
                    } else {
                        try {
                            Bundle paramsTelegram = new Bundle();
                            paramsTelegram.putString("module", "account");
                            paramsTelegram.putString("page", "accountpage");
                            paramsTelegram.putString("event_type", "click");
                            paramsTelegram.putString("action", "telegram");
                            paramsTelegram.putString("page_action", "jumpin_telegram_google_chrome_ssuccess");
                            AnalyticsTracker.getInstance().logEvent("click_telegram", paramsTelegram);
                            Intent chromeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
                            // Targeting Chrome by class name throws if it is not installed, which
                            // moves to the generic VIEW intent in the catch.
                            chromeIntent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
                            startActivity(chromeIntent);

                        } catch (Exception e) {
                            // Last resort: an implicit VIEW intent that lets the system choose any
                            // handler for the web link.
                            Bundle paramsTelegram = new Bundle();
                            paramsTelegram.putString("module", "account");
                            paramsTelegram.putString("page", "accountpage");
                            paramsTelegram.putString("event_type", "click");
                            paramsTelegram.putString("action", "telegram");
                            paramsTelegram.putString("page_action", "jumpin_telegram_default_chrome_ssuccess");
                            AnalyticsTracker.getInstance().logEvent("click_telegram", paramsTelegram);
                            Intent chromeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
                            startActivity(chromeIntent);
                        }
                    }

                    // Reached after any launch branch that did not throw, so the dot is hidden and
                    // remembered as soon as a Telegram link was opened.
                    PreferenceStore.getInstance(AccountActivity.this).putBoolean("key_telegram_already_click", true);
                    mTelegramViewDot.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
