/*
 * Runs the account screen, which shows profile rows, country-dependent social links, a FenreVel
 * panel with a countdown, and entry points for feedback, legal pages, notices, logout and app
 * updates. Actions go to AccountPresenter (logout, version check, feedback QA list, FenreVel
 * detail), and results come back through the AccountView callbacks overridden here, which update
 * views only while mIsDestroyed is false. Every tap arrives at ViewClickListener and is dispatched
 * on the view id. A version check stores its AppVerInfoEntity so that a later permission result
 * can resume the APK download. Nearly every action also logs an AnalyticsTracker event built from
 * a Bundle of module, page and event fields.
 */
package com.android.gift.ui.account

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.android.gift.background.service.UpdateService
import com.android.gift.ui.BaseActivity
import com.android.gift.ui.account.entity.AppVerInfoEntity
import com.android.gift.ui.fenreVel.FenreVelDetailActivity
import com.android.gift.ui.exchange.detail.ExchangeCashActivity
import com.android.gift.ui.exchange.detail.ExchangeCashWithOptionPayPalActivity
import com.android.gift.ui.exchange.detail.ExchangeIndiaCashActivity
import com.android.gift.ui.exchange.detail.ExchangeIndonesiaCashActivity
import com.android.gift.ui.exchange.detail.ExchangePhilippinesCashActivity
import com.android.gift.ui.feedback.edit.FeedbackConfirmDialog
import com.android.gift.ui.feedback.list.FeedbackActivity
import com.android.gift.ui.feedback.qa.FeedbackQaActivity
import com.android.gift.ui.login.BindFacebookActivity
import com.android.gift.ui.login.LoginActivity
import com.android.gift.ui.login.LoginUserNameActivity
import com.android.gift.ui.login.LoginWebActivity
import com.android.gift.ui.notice.NoticeActivity
import com.id.jadiduit.R
import com.tyk.base.net.NetworkTypeEnum
import app.receiver.DownloadFinishReceiver
import app.dialog.UpdateAppDialog
import app.util2.AnalyticsTracker
import app.util2.FacebookOpener
import app.util2.Logger
import app.util2.PreferenceStore
import app.util2.StringFormatUtil
import app.util2.TimeFormatter
import util.AppUtil
import config.UserManager
import netinfo.NetworkUtils
import presenter.AccountPresenter
import presenter.AccountPresenterImpl
import reward.RewardTask
import update.InAppUpdateHelper
import qa.FeedbackQaItem
import permission.PermissionUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.util.ArrayList

/**
 * Views are bound in findView, listeners in registerListener and the presenter in init; init reads
 * mTxtCurVersion, which is lateinit, so findView must have run before init.
 */
class AccountActivity2 : BaseActivity(), AccountView {

    /**
     * Request code for the exchange screens opened from the FenreVel panel; a RESULT_OK with this
     * code hides the panel in onActivityResult.
     */
    private val REQUEST_CODE_EXCHANGE = 18
    /**
     * Request code passed to startUpdateFlowForResult; onActivityResult matches on it to log the
     * outcome or retry the flexible update.
     */
    private val REQUEST_CODE_GP_IN_APP_UPDATES = 1
    /**
     * Request code for the storage permission asked before an APK download;
     * onRequestPermissionsResult acts only on this code.
     */
    private val REQUEST_CODE_PERMISSION = 17
    private var mAccountPresenter: AccountPresenter? = null
    /**
     * Set by findNewVersion and read again by onRequestPermissionsResult, which resumes the
     * download after the user grants storage permission; it stays null until a version check has
     * found an update.
     */
    private var mAppVerInfoEntity: AppVerInfoEntity? = null
    private lateinit var mAvatarIV: ImageView
    private var mConfirmDialog: FeedbackConfirmDialog? = null
    private lateinit var mCLayoutFacebook: ConstraintLayout
    private lateinit var mCLayoutTelegram: ConstraintLayout
    /**
     * Created and registered at most once, on the first download started by updateByService, and
     * unregistered in onDestroy; the null check is what prevents a second registration.
     */
    private var mDownloadFinishReceiver: DownloadFinishReceiver? = null
    private lateinit var mClayoutInstagram: ConstraintLayout
    private lateinit var mFacebookViewDot: View
    private lateinit var mImgEdit: ImageView
    private lateinit var mImgLogout: ImageView
    private lateinit var mImgSim: ImageView
    private lateinit var mInstagramViewDot: View
    private lateinit var mLlayoutBack: LinearLayout
    private lateinit var mLlayoutFeedback: LinearLayout
    private lateinit var mLlayoutNotice: LinearLayout
    private lateinit var mLlayoutPhone: LinearLayout
    private lateinit var mLlayoutPrivacy: LinearLayout
    private lateinit var mLlayoutTerms: LinearLayout
    private lateinit var mLlayoutUserName: LinearLayout
    private lateinit var mLlayoutVersion: LinearLayout
    private lateinit var mLlSocialMediaHomepage: LinearLayout
    private lateinit var mViewLineTelegram: View
    private lateinit var mTelegramViewDot: View
    private lateinit var mTxtCurVersion: TextView
    private lateinit var mTxtPhone: TextView
    private lateinit var mTxtUserName: TextView
    private lateinit var mTxtUserId: TextView
    private lateinit var mViDot1: View
    private lateinit var mViDot2: View
    /**
     * Chooses the feedback destination: true opens FeedbackActivity and false opens
     * FeedbackQaActivity. It stays false until a QA-list response sets it, so a tap before the
     * response opens the QA page.
     */
    private var mToFeedBackPage = false
    lateinit var mClFenreVel: ConstraintLayout
    lateinit var mTvFenreVelCountdown: TextView
    private lateinit var mTvFenreVelTitle: TextView
    private lateinit var mTvFenreVelUnitPoint: TextView
    private var mFenreVelDetailEntity: RewardTask? = null
    /**
     * Seconds left on the FenreVel countdown. The countdown coroutine decrements it once per
     * second and formats it for display, so it holds the value actually shown rather than the loop
     * index.
     */
    var mFenreVelCountDownTime: Long = 0
    /**
     * Handle of the running countdown coroutine, kept so that a restart or onDestroy can cancel it
     * and two loops never write the same TextView.
     */
    private var mFenreVelCountdownJob: Job? = null
    private lateinit var mTvWinFenreVel: TextView
    private lateinit var mTvWinFenreVelTitle: TextView

    /**
     * Dismisses only when a dialog exists and is showing, so it is harmless to call after the
     * dialog is gone.
     */
    private fun dismissConfirmDialog() {
        if (mConfirmDialog != null && mConfirmDialog!!.isShowing) {
            mConfirmDialog!!.dismiss()
        }
    }

    /**
     * Clears every stored login and profile value from PreferenceStore and from the in-memory
     * UserManager, so the next screen starts logged out. The notification setting is written as 1
     * rather than removed, and the phone bind state is reset to 1, which also stops the phone row
     * from opening the bind flow later.
     */
    private fun logoutResult() {
        PreferenceStore.getInstance(this).remove("token")
        PreferenceStore.getInstance(this).remove("loginType")
        PreferenceStore.getInstance(this).remove("userId")
        PreferenceStore.getInstance(this).remove("userName")
        PreferenceStore.getInstance(this).remove("curPhone")
        PreferenceStore.getInstance(this).remove("curImsi")
        PreferenceStore.getInstance(this).remove("curImei")
        PreferenceStore.getInstance(this).remove("verifyPhone")
        PreferenceStore.getInstance(this).remove("curIccid")
        PreferenceStore.getInstance(this).remove("app_global_config")
        PreferenceStore.getInstance(this).remove("key_pay_pal_email")
        PreferenceStore.getInstance(this).remove("key_user_time_zone")
        PreferenceStore.getInstance(this).remove("avatar_url")
        PreferenceStore.getInstance(this).remove("key_gift_card_email")
        PreferenceStore.getInstance(this).putInt("normal_notification_setting", 1)
        UserManager.getInstance().token = null
        UserManager.getInstance().unreadFeedbackCount = 0
        UserManager.getInstance().userId = null
        UserManager.getInstance().userName = null
        UserManager.getInstance().phone = null
        // The country code and the extra info are read from the device, so there is nothing to clear.
        UserManager.getInstance().avatarUrl = null
        UserManager.getInstance().loginType = 0
        UserManager.getInstance().setPayPalEmail(null)
        UserManager.getInstance().setGiftCardEmail(null)
        UserManager.getInstance().setUserTimeZone(null)
        UserManager.getInstance().setVerifyPhone(null)
        UserManager.getInstance().setPhoneBindState(1)
    }

    /**
     * Returning while a dialog is still visible keeps repeated taps on the logout icon from
     * stacking dialogs; otherwise a fresh dialog is built on every call.
     */
    private fun showConfirmDialog() {
        if (mConfirmDialog != null && mConfirmDialog!!.isShowing) {
            return
        }
        mConfirmDialog = FeedbackConfirmDialog(this)
        mConfirmDialog!!.setTipsText(R.string.dialog_account_logout_tips)
        mConfirmDialog!!.setConfirmButtonListener(View.OnClickListener { v ->
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "accountpage")
            bundle.putString("action", "applogout")
            bundle.putString("event_type", "click")
            AnalyticsTracker.getInstance().logEvent("click_logout_yes", bundle)
            dismissConfirmDialog()
            // Without a network the logout request is never sent and the user stays logged in;
            // with a network, a loading dialog is shown until one of logout, logoutErr or
            // logoutException dismisses it.
            if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
                showNetErrDialog()
            } else {
                showLoadingDialog(false)
                if (mAccountPresenter != null) {
                    mAccountPresenter!!.logout()
                }
            }
        })
        mConfirmDialog?.setCancelButtonListener(View.OnClickListener { v ->
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "accountpage")
            bundle.putString("action", "applogout")
            bundle.putString("event_type", "click")
            AnalyticsTracker.getInstance().logEvent("click_logout_cancel", bundle)
            dismissConfirmDialog()
        })
        mConfirmDialog!!.show()
    }

    /**
     * Builds the update prompt from the entity's title and content. Touching outside does not
     * close it, so the user must pick confirm or cancel. The popup event is logged only after
     * show().
     */
    private fun showUpdateAppDialog(entity: AppVerInfoEntity) {
        val dialog = UpdateAppDialog(this)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setTitleText(entity.title)
        dialog.setContent(entity.newContent)
        dialog.setConfirmListener(View.OnClickListener { v ->
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "account")
            bundle.putString("action", "checkversion")
            bundle.putString("event_type", "click")
            AnalyticsTracker.getInstance().logEvent("checkversion_seccomfirn_yes", bundle)
            dialog.dismiss()
            // The network is checked again at confirm time because the dialog may have stayed open
            // while connectivity changed.
            if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
                showNetErrDialog(R.string.common_network_err)
            } else {
                updateApplication(entity)
            }
        })
        dialog.setCancelListener(View.OnClickListener {
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "account")
            bundle.putString("action", "checkversion")
            bundle.putString("event_type", "click")
            AnalyticsTracker.getInstance()
                .logEvent("checkversion_seccomfirn_yes_seccomfirn_cancel", bundle)
            dialog.dismiss()
        })
        dialog.show()
        val bundle = Bundle()
        bundle.putString("module", "account")
        bundle.putString("page", "account")
        bundle.putString("action", "checkversion")
        bundle.putString("event_type", "others")
        AnalyticsTracker.getInstance().logEvent("checkversion_seccomfirn_popup", bundle)
    }

    /**
     * Makes the panel visible, cancels any earlier countdown and starts a coroutine in
     * lifecycleScope, which runs on the main thread and so may touch views. With countdown = 3 it
     * shows formatSeconds(3), formatSeconds(2) and formatSeconds(1), one second apart, then hides
     * the panel about three seconds after the start. A countdown of zero or less skips the loop
     * and hides the panel at once.
     */
    private fun startFenreVelCountDownTask(countdown: Long) {
        mClFenreVel.visibility = View.VISIBLE
        if (mFenreVelCountdownJob != null) {
            mFenreVelCountdownJob!!.cancel()
            mFenreVelCountdownJob = null
        }
        try {
            mFenreVelCountDownTime = countdown
            mFenreVelCountdownJob = lifecycleScope.launch {
                for (i in countdown downTo 1) {
                    mTvFenreVelCountdown.text =
                        TimeFormatter.formatSeconds(mFenreVelCountDownTime)
                    delay(1000)
                    mFenreVelCountDownTime--
                }
                mClFenreVel.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Normalises the update type, then picks a route: 1 uses Google Play (in-app updates on
     * Lollipop and above, the store page below it), 2 uses InAppUpdateHelper, 3 downloads the APK
     * after a storage-permission check, and 4 opens the store page. A null entity does nothing.
     */
    private fun updateApplication(entity: AppVerInfoEntity?) {
        if (entity == null) {
            return
        }

        // Edit the type of update
        var updateType = entity.updateType
        Logger.debug("Original update type: $updateType")
        // A type outside 1..4 becomes 2 when apkUrl is empty and 3 when it is set, so an entity
        // with a bad type and a download URL still goes through the APK download route.
        if (updateType < 1 || updateType > 4) {
            updateType = if ("googleplay" == "samsung") {
                1
            } else {
                if (TextUtils.isEmpty(entity.apkUrl)) {
                    2
                } else {
                    3
                }
            }
            Logger.debug("Amended update type: $updateType")
        }

        // update the app based on the type of update
        if (updateType == 1) { // update the application via google play
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                updateByGooglePlay()
            } else {
                updateByGooglePlayInAppUpdates()
            }
        } else if (updateType == 2) {
            updateByInAppUpdates()
        } else if (updateType == 3) {// Download to local storage and then update
            // Runtime permissions exist only from Marshmallow on. If the permission is denied, the
            // method returns here and onRequestPermissionsResult restarts the download through
            // updateByService(mAppVerInfoEntity), not through this entity parameter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                val permCheckResult: Map<String, Array<String>> =
                    PermissionUtil.checkPermissions(mContext, *perms)
                if (permCheckResult.containsKey("denied")) {
                    val deniedPerms = permCheckResult["denied"]
                    PermissionUtil.requestPermissions(this, REQUEST_CODE_PERMISSION, *deniedPerms!!)
                    return
                }
            }
            updateByService(entity)
        } else if (updateType == 4) {
            updateByGooglePlay()
        }
    }

    private fun updateByBrowser(appUrl: String?) {
        if (TextUtils.isEmpty(appUrl)) {
            return
        }
        var openChromeResult = false
        try {
            openChromeResult = com.tyk.base.AppUtil.openInChrome(this, appUrl)
        } catch (e: Exception) {
            Logger.errorThrowable("Open chrome browser failed, url: $appUrl", e)
        }
        if (!openChromeResult) {
            try {
                com.tyk.base.AppUtil.openBrowser(this, appUrl)
            } catch (e: Exception) {
                Logger.errorThrowable("Open browser failed, url: $appUrl", e)
            }
        }
    }

    /**
     * Opens the Play Store listing of the fixed package id through the browser helper. Any
     * exception becomes a toast dialog, so the user always sees either the store or an error.
     */
    private fun updateByGooglePlay() {
        try {
            val appUrl = String.format(
                "https://play.google.com/store/apps/details?id=%s",
                "com.id.jadiduit"
            )
            com.tyk.base.AppUtil.openBrowser(this, appUrl)
        } catch (e: Exception) {
            showToastDialog(R.string.account_open_google_play_fail)
            Logger.errorThrowable("Open play store app failed", e)
        }
    }

    /**
     * Asks Play Core for update info asynchronously and acts only in the success listener, so a
     * failed lookup produces no visible result. The flow is started only when an update is
     * available and the flexible type is allowed; its outcome arrives in onActivityResult under
     * REQUEST_CODE_GP_IN_APP_UPDATES.
     */
    private fun updateByGooglePlayInAppUpdates() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.FLEXIBLE,
                        this,
                        REQUEST_CODE_GP_IN_APP_UPDATES
                    )
                } catch (e: IntentSender.SendIntentException) {
                    // starting the in-app update flow failed, try again
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        updateByGooglePlay()
                    } else {
                        updateByGooglePlayInAppUpdates()
                    }
                }
            } else {
                Logger.debug("Newer version of the application does not exist on the google play")
            }
        }
    }

    private fun updateByInAppUpdates() {
        InAppUpdateHelper.startInAppUpdate()
    }

    /**
     * When key_is_download_new_apk is already set, the method only logs. Otherwise it resolves the
     * APK path in the public Downloads folder and checks that the path stays inside that folder.
     * It installs an existing file at once, shows a network error when offline, and in any other
     * case starts UpdateService with the entity under the "appVerinfo" extra.
     */
    private fun updateByService(entity: AppVerInfoEntity?) {
        if (!PreferenceStore.getInstance(mContext).getBoolean("key_is_download_new_apk")) {
            val downloadDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val path = downloadDir.toString() + "/" + entity?.apkName
            val apkFile = File(path)
            // apkName comes from the server entity and is joined to the path as-is, so a name
            // holding separators or ".." could resolve outside Downloads; such a name is refused
            // here before any install or download.
            if (!isInsideDirectory(downloadDir, apkFile)) {
                Logger.error("Invalid apk name: " + entity?.apkName)
                return
            }
            if (AppUtil.isFileExists(path)) { // directly prompt to install in this condition
                AppUtil.installApk(
                    mContext,
                    apkFile
                )
            } else if (NetworkUtils.getNetworkType(mContext) == NetworkTypeEnum.NO_NETWORK) {
                showNetErrDialog(R.string.common_network_err)
            } else {
                val intent = Intent(mContext, UpdateService::class.java)
                intent.putExtra("appVerinfo", entity)
                startService(intent)
                // Listens for the DownloadManager complete, notification-click and view-downloads
                // broadcasts so that DownloadFinishReceiver can react when UpdateService's
                // download ends.
                if (mDownloadFinishReceiver == null) {
                    mDownloadFinishReceiver = DownloadFinishReceiver()
                    val intentFilter = IntentFilter()
                    intentFilter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS)
                    intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                    registerReceiver(mDownloadFinishReceiver, intentFilter)
                }
            }
        } else {
            Log.v("update_app", "has install")
        }
    }

    /**
     * Compares canonical paths, which resolves "..", "." and links. With dir /sdcard/Download and
     * file /sdcard/Download/a.apk, the target starts with "/sdcard/Download/" and the result is
     * true. For /sdcard/Download/../a.apk the canonical target is /sdcard/a.apk, so the result is
     * false. Adding the separator keeps a sibling such as /sdcard/Download2/a.apk from matching.
     * An IOException counts as outside.
     */
    private fun isInsideDirectory(dir: File, file: File): Boolean {
        return try {
            val basePath = dir.canonicalPath
            val targetPath = file.canonicalPath
            targetPath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * The loading dialog was opened by the version-row tap; both error callbacks close it and show
     * the same network toast, but only while the activity is alive.
     */
    override fun checkNewVersionErr(errCode: Int) {
        Logger.error("[checkNewVersionErr]" + mIsDestroyed + ", " + errCode)
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            toast(R.string.common_network_err)
        }
    }

    override fun checkNewVersionException(errMsg: String, e: Throwable?) {
        Logger.errorThrowable("[checkNewVersionException]$mIsDestroyed, $errMsg", e)
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            toast(R.string.common_network_err)
        }
    }

    /**
     * Records the new version globally so onResume keeps the red dot on later visits, stores the
     * entity for a later permission-driven download, then shows the update dialog and logs the
     * version and APK URL.
     */
    override fun findNewVersion(appVerInfoEntity: AppVerInfoEntity) {
        if (Logger.isEnabled()) {
            Logger.debug("[findNewVersion]" + mIsDestroyed + ", " + appVerInfoEntity.newVersion)
        }
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            UserManager.getInstance().setHasNewVersion(true)
            mViDot2.visibility = View.VISIBLE
            mAppVerInfoEntity = appVerInfoEntity
            showUpdateAppDialog(appVerInfoEntity)
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "accountpage")
            bundle.putString("action", "checkversion")
            bundle.putString("event_type", "others")
            bundle.putString("page_info", appVerInfoEntity.newVersion)
            bundle.putString("request_info", appVerInfoEntity.apkUrl)
            bundle.putString("ex_a", UserManager.getInstance().extraInfo)
            AnalyticsTracker.getInstance().logEvent("checkversion_jumpupdate", bundle)
        }
    }

    /**
     * Binds every lateinit view. Each later method that reads one of these fields needs this to
     * have run first, or it throws UninitializedPropertyAccessException.
     */
    override fun findView() {
        mLlayoutBack = findViewById(R.id.llayout_back)
        mImgLogout = findViewById(R.id.img_logout)
        mLlayoutUserName = findViewById(R.id.llayout_user_name)
        mTxtUserName = findViewById(R.id.txt_user_name)
        mImgEdit = findViewById(R.id.img_edit)
        mLlayoutPhone = findViewById(R.id.llayout_phone)
        mAvatarIV = findViewById(R.id.activity_account_user_avatar_iv)
        mImgSim = findViewById(R.id.img_sim)
        mTxtPhone = findViewById(R.id.txt_phone)
        mTxtUserId = findViewById(R.id.activity_account_id_tv)
        mCLayoutFacebook = findViewById(R.id.activity_account_llayout_facebook)
        mClayoutInstagram = findViewById(R.id.activity_account_clayout_instagram)
        mCLayoutTelegram = findViewById(R.id.activity_account_clayout_telegram)
        mViewLineTelegram = findViewById(R.id.view_line_telegram)
        mLlayoutFeedback = findViewById(R.id.llayout_feedback)
        mLlayoutPrivacy = findViewById(R.id.llayout_privacy)
        mLlayoutTerms = findViewById(R.id.llayout_terms)
        mLlayoutVersion = findViewById(R.id.llayout_version)
        mLlayoutNotice = findViewById(R.id.llayout_notice)
        mLlSocialMediaHomepage = findViewById(R.id.ll_social_media_homepage)
        mTxtCurVersion = findViewById(R.id.txt_cur_version)
        mViDot1 = findViewById(R.id.vi_dot_1)
        mViDot2 = findViewById(R.id.vi_dot_2)
        mFacebookViewDot = findViewById(R.id.activity_account_facebook_red_dot)
        mInstagramViewDot = findViewById(R.id.activity_account_instagram_red_dot)
        mTelegramViewDot = findViewById(R.id.activity_account_telegram_red_dot)
        mClFenreVel = findViewById(R.id.cl_cash_prize)
        mTvFenreVelUnitPoint = findViewById(R.id.tv_cash_prize_unit_point)
        mTvFenreVelCountdown = findViewById(R.id.tv_big_cash_countdown)
        mTvFenreVelTitle = findViewById(R.id.tv_cash_prize_title)
        mTvWinFenreVelTitle = findViewById(R.id.tv_win_big_cash_title)
        mTvWinFenreVel = findViewById(R.id.tv_win_big_cash)
    }

    /**
     * Keeps the entity for the panel's click handler. A win value other than 1 shows the first
     * background, and when countdown is above 0 it also fills the unit and amount text and starts
     * the countdown. A win of 1 swaps to the second background and hides the unit, title and
     * countdown views in favour of the win views; no method in this class shows those hidden views
     * again.
     */
    override fun getFenreVelDetail(fenreVelDetailEntity: RewardTask) {
        this.mFenreVelDetailEntity = fenreVelDetailEntity
        val status = fenreVelDetailEntity.win
        if (status != 1) {// Not have cash prize,show new cash prize title
            mClFenreVel.visibility = View.VISIBLE
            mClFenreVel.setBackgroundResource(R.drawable.ic_cash_bg)
            if (fenreVelDetailEntity.countdown > 0) {
                mClFenreVel.visibility = View.VISIBLE
                mTvFenreVelUnitPoint.text = getString(
                    R.string.cash_prize_unit_cash,
                    fenreVelDetailEntity.itemUnit,
                    StringFormatUtil.stripTrailingZeros(fenreVelDetailEntity.itemAmount.toString())
                )
                startFenreVelCountDownTask(fenreVelDetailEntity.countdown)
            }
        } else {// have cash prize status= 1;
            mClFenreVel.setBackgroundResource(R.drawable.ic_cash_bg2)
            mClFenreVel.visibility = View.VISIBLE
            mTvFenreVelUnitPoint.visibility = View.INVISIBLE
            mTvFenreVelTitle.visibility = View.INVISIBLE
            mTvFenreVelCountdown.visibility = View.INVISIBLE
            mTvWinFenreVel.visibility = View.VISIBLE
            mTvWinFenreVelTitle.visibility = View.VISIBLE
        }
    }

    /**
     * Both failure callbacks hide the panel, so a failed load leaves no half-filled FenreVel view
     * on screen.
     */
    override fun getFenreVelDetailException(s: String?, e: Throwable?) {
        mClFenreVel.visibility = View.GONE
    }

    override fun getFenreVelDetailErr(errCode: Int) {
        mClFenreVel.visibility = View.GONE
    }

    /**
     * An empty or null QA list means there is nothing to browse, so the feedback row will open the
     * plain feedback list instead.
     */
    override fun getFeedbackQaList(feedbackQaList: ArrayList<FeedbackQaItem?>?) {
        if (!mIsDestroyed) {
            mToFeedBackPage = feedbackQaList == null || feedbackQaList.isEmpty()
        }
    }

    override fun getFeedbackQaListErr(errCode: Int) {
        // Only error code -6001 switches to the feedback list; other codes, and
        // getFeedbackQaListException, leave the flag as it was.
        if (!mIsDestroyed && errCode == -6001) {
            mToFeedBackPage = true
        }
    }

    override fun getFeedbackQaListException(errMsg: String?, e: Throwable?) {}
    /**
     * Creates the presenter before issuing the QA-list and FenreVel requests, whose answers come
     * back through the callbacks above. The interstitial flag is set to true on every entry to
     * this screen.
     */
    override fun init() {
        mAccountPresenter = AccountPresenterImpl(this)
        mTxtCurVersion.text = getString(
            R.string.account_cur_version, UserManager.getInstance().versionName
        )
        mAccountPresenter?.requestFeedbackQaList()
        mAccountPresenter?.loadFenreVelDetail()
        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", true)
    }

    /**
     * Clears local login state only after the server logout succeeds. It then starts LoginActivity
     * with NEW_TASK and CLEAR_TASK, which removes every activity of the task, and finishes this
     * one.
     */
    override fun logout() {
        Logger.info("[logout]" + mIsDestroyed)
        if (!mIsDestroyed) {
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "accountpage")
            bundle.putString("action", "applogout")
            bundle.putString("event_type", "others")
            AnalyticsTracker.getInstance().logEvent("account_logout_success", bundle)
            dismissLoadingDialog()
            logoutResult()
            val intent = Intent(this, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
    }

    /**
     * On failure the local session is kept; the user sees a network toast and the failing code is
     * logged to analytics.
     */
    override fun logoutErr(errCode: Int) {
        Logger.error("[logoutErr]" + mIsDestroyed + ", " + errCode)
        if (!mIsDestroyed) {
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "accountpage")
            bundle.putString("action", "applogout")
            bundle.putString("event_type", "error")
            bundle.putString("error_type", "networkerror")
            bundle.putString("error_code", errCode.toString())
            AnalyticsTracker.getInstance().logEvent("account_logout_fail", bundle)
            dismissLoadingDialog()
            toast(R.string.common_network_err)
        }
    }

    /**
     * The analytics event for an exception carries the message and the exception class name under
     * ex_a, while the UI reaction matches logoutErr.
     */
    override fun logoutException(errMsg: String, e: Throwable) {
        Logger.errorThrowable("[logoutException]$mIsDestroyed, $errMsg", e)
        if (!mIsDestroyed) {
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "accountpage")
            bundle.putString("action", "applogout")
            bundle.putString("event_type", "error")
            bundle.putString("error_type", "others")
            bundle.putString("error_info", errMsg)
            bundle.putString("ex_a", e.javaClass.name)
            AnalyticsTracker.getInstance().logEvent("account_logout_fail", bundle)
            dismissLoadingDialog()
            toast(R.string.common_network_err)
        }
    }

    /**
     * Besides telling the user there is no update, it clears the global new-version flag and hides
     * the version red dot, so the dot stays hidden after later resumes.
     */
    override fun noNewVersion() {
        if (Logger.isEnabled()) {
            Logger.debug("[noNewVersion]$mIsDestroyed")
        }
        if (!mIsDestroyed) {
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "accountpage")
            bundle.putString("action", "checkversion")
            bundle.putString("event_type", "others")
            AnalyticsTracker.getInstance().logEvent("checkversion_newest", bundle)
            dismissLoadingDialog()
            showToastDialog(R.string.account_no_have_new_version)
            UserManager.getInstance().setHasNewVersion(false)
            mViDot2.visibility = View.GONE
        }
    }

    /**
     * Routes results by request code. In-app update results are logged, and result code 1 restarts
     * the same update path used by updateApplication. A RESULT_OK from an exchange screen hides
     * the FenreVel panel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GP_IN_APP_UPDATES) {
            if (resultCode == Activity.RESULT_OK) { // User agrees to update the app via google play in-app updates
                Logger.info("User agrees to update application using google play in-app updates")
            } else if (resultCode == Activity.RESULT_CANCELED) { // User cancels to update the app via google play in-app updates
                Logger.info("User cancels to update application using google play in-app updates")
            } else if (resultCode == 1) { // in-app update failed, try again
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    updateByGooglePlay()
                } else {
                    updateByGooglePlayInAppUpdates()
                }
            }
        } else if (requestCode == REQUEST_CODE_EXCHANGE) {
            if (resultCode == Activity.RESULT_OK) {
                mClFenreVel.visibility = View.GONE
            }
        }
    }

    /**
     * The hardware back logs page_action click_systemcontrol, while the on-screen back row logs
     * click_backbtn under the same event name, which keeps the two exits apart in analytics.
     */
    override fun onBackPressed() {
        val bundle = Bundle()
        bundle.putString("module", "account")
        bundle.putString("page", "accountpage")
        bundle.putString("event_type", "click")
        bundle.putString("page_action", "click_systemcontrol")
        AnalyticsTracker.getInstance().logEvent("accountpage_back", bundle)
        super.onBackPressed()
    }

    /**
     * Unregisters the download receiver only if it was registered and cancels any running
     * countdown job, setting both fields back to null.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mDownloadFinishReceiver != null) {
            unregisterReceiver(mDownloadFinishReceiver)
            mDownloadFinishReceiver = null
        }
        if (mFenreVelCountdownJob != null) {
            mFenreVelCountdownJob!!.cancel()
            mFenreVelCountdownJob = null
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is read by the same index as permissions, so the loop collects every denied
        // name. An empty permissions array, which arrives when the request is interrupted, skips
        // all handling.
        if (requestCode == REQUEST_CODE_PERMISSION && permissions.isNotEmpty()) {
            // record all failing authorizations
            val deniedPermissions = ArrayList<String>()
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permissions[i])
                }
            }
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "app_update")
            bundle.putString("action", "update")
            bundle.putString("event_type", "click")
            if (deniedPermissions.isNotEmpty()) {
                bundle.putString("response_info", "permission_notallow")
            } else {
                bundle.putString("response_info", "permission_allow")
            }
            AnalyticsTracker.getInstance().logEvent("feedback_chooseimage", bundle)
            // Resumes the download with the entity stored by findNewVersion, because the entity
            // passed to updateApplication is not kept anywhere else.
            if (deniedPermissions.isEmpty()) { // all permissions granted, download the apk file and update application
                updateByService(mAppVerInfoEntity)
            } else { // some permissions were denied
                val deniedPermissionArray = deniedPermissions.toTypedArray()
                // Only permissions denied for good lead to the app settings screen; a plain denial
                // ends here with no further prompt.
                val tipPermissionArray = PermissionUtil.getPermanentlyDeniedPermissions(
                    this, *deniedPermissionArray
                )
                if (tipPermissionArray != null && tipPermissionArray.isNotEmpty()) {
                    PermissionUtil.openAppSettings(
                        this,
                        102
                    )
                }
            }
        }
    }

    /**
     * Refreshes the screen on each resume from UserManager and PreferenceStore. Social links show
     * for ID, IN and PH; Telegram shows only for ID. For PH with a saved phone, the ID check first
     * hides the phone row and sets the id text to 16sp, and the phone check below then shows the
     * row and sets 14sp, so the later block wins.
     */
    override fun onResume() {
        super.onResume()
        val countryCode = UserManager.getInstance().countryCode
        if (TextUtils.isEmpty(countryCode) || countryCode != "ID" && countryCode != "IN" && countryCode != "PH") {
            mLlSocialMediaHomepage.visibility = View.GONE
        } else {
            mLlSocialMediaHomepage.visibility = View.VISIBLE
            // Each red dot is only set visible here and hidden in its click handler, so once the
            // click flag is stored the dot stays hidden on later resumes.
            if (!PreferenceStore.getInstance(this)
                    .getBoolean("key_facebook_already_click")
            ) {
                mFacebookViewDot.visibility = View.VISIBLE
            }
            if (!PreferenceStore.getInstance(this)
                    .getBoolean("key_instagram_already_click")
            ) {
                mInstagramViewDot.visibility = View.VISIBLE
            }
        }
        if (TextUtils.isEmpty(countryCode) || countryCode != "ID") {
            mCLayoutTelegram.visibility = View.GONE
            mViewLineTelegram.visibility = View.GONE
            mLlayoutPhone.visibility = View.GONE
            mTxtUserId.textSize = 16f
        } else {
            mCLayoutTelegram.visibility = View.VISIBLE
            mViewLineTelegram.visibility = View.VISIBLE
            if (!PreferenceStore.getInstance(this)
                    .getBoolean("key_telegram_already_click")
            ) {
                mTelegramViewDot.visibility = View.VISIBLE
            }
        }
        if (!TextUtils.isEmpty(UserManager.getInstance().phone)) {
            mImgSim.visibility = View.GONE
            mTxtPhone.text = UserManager.getInstance().phone
            mTxtPhone.setTextColor(
                resources.getColor(R.color.account_txt_phone)
            )
            mTxtUserId.textSize = 14f
            mLlayoutPhone.visibility = View.VISIBLE
        } else {
            mTxtUserId.textSize = 16f
            mLlayoutPhone.visibility = View.GONE
        }
        // The edit icon is only hidden when a user name exists; no branch in this class shows it
        // again.
        if (!TextUtils.isEmpty(UserManager.getInstance().userName)) {
            mTxtUserName.text = UserManager.getInstance().userName
            mImgEdit.visibility = View.GONE
        }
        // show user avatar
        Glide.with(this).load(UserManager.getInstance().avatarUrl)
            .placeholder(R.drawable.account_icon_photo).into(mAvatarIV)
        // account_user_id is used as a format string with the user id as its single argument.
        val userId = String.format(
            getString(R.string.account_user_id), UserManager.getInstance().userId
        )
        mTxtUserId.text = userId
        // The feedback red dot follows the unread count kept in UserManager, and its display is
        // logged on every resume where the count is above 0.
        if (UserManager.getInstance().unreadFeedbackCount > 0) {
            mViDot1.visibility = View.VISIBLE
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "accountpage")
            bundle.putString("event_type", "others")
            AnalyticsTracker.getInstance().logEvent("feedbacklogo_showred", bundle)
        } else {
            mViDot1.visibility = View.GONE
        }
        if (UserManager.getInstance().hasNewVersion()) {
            mViDot2.visibility = View.VISIBLE
        } else {
            mViDot2.visibility = View.GONE
        }
    }

    /**
     * Each clickable view gets its own ViewClickListener, and all of them dispatch on the view id.
     * A view added here needs a matching branch in onClick, or the final else branch ignores the
     * tap.
     */
    override fun registerListener() {
        mLlayoutBack.setOnClickListener(ViewClickListener())
        mImgLogout.setOnClickListener(ViewClickListener())
        mLlayoutUserName.setOnClickListener(ViewClickListener())
        mLlayoutPhone.setOnClickListener(ViewClickListener())
        mLlayoutFeedback.setOnClickListener(ViewClickListener())
        mLlayoutPrivacy.setOnClickListener(ViewClickListener())
        mLlayoutTerms.setOnClickListener(ViewClickListener())
        mLlayoutVersion.setOnClickListener(ViewClickListener())
        mLlayoutNotice.setOnClickListener(ViewClickListener())
        mCLayoutFacebook.setOnClickListener(ViewClickListener())
        mClayoutInstagram.setOnClickListener(ViewClickListener())
        mCLayoutTelegram.setOnClickListener(ViewClickListener())
        mClFenreVel.setOnClickListener(ViewClickListener())
    }

    override fun getContentView(): Int {
        return R.layout.activity_account
    }

    /**
     * Holds the click handling for every row of the screen and uses the outer activity's state,
     * such as mToFeedBackPage, mFenreVelDetailEntity and the red-dot views.
     */
    private inner class ViewClickListener : View.OnClickListener {
        @SuppressLint("NonConstantResourceId")
        override fun onClick(v: View) {
            when (v.id) {
                R.id.llayout_back -> {
                    val bundle = Bundle()
                    bundle.putString("module", "account")
                    bundle.putString("page", "accountpage")
                    bundle.putString("event_type", "click")
                    bundle.putString("page_action", "click_backbtn")
                    AnalyticsTracker.getInstance().logEvent("accountpage_back", bundle)
                    finish()
                }
                R.id.img_logout -> showConfirmDialog()
                // A user type of 2, or a name that is already set, makes the row inert; otherwise
                // the user-name entry screen opens.
                R.id.llayout_user_name -> {
                    if (UserManager.getInstance().userType == 2
                        || !TextUtils.isEmpty(UserManager.getInstance().userName)
                    ) {
                        return
                    }
                    val m = Bundle()
                    m.putString("module", "account")
                    m.putString("page", "setusername")
                    m.putString("action", "setusername")
                    m.putString("event_type", "pageview")
                    AnalyticsTracker.getInstance().logEvent("setusername_enter", m)
                    val intent = Intent(this@AccountActivity2, LoginUserNameActivity::class.java)
                    this@AccountActivity2.startActivity(intent)
                }
                R.id.llayout_phone -> {
                    // The bind flow opens only when no phone is stored and the bind state is not
                    // 1; logoutResult sets the state to 1, which disables this path after a logout
                    // until something changes it again.
                    if (TextUtils.isEmpty(UserManager.getInstance().phone)
                        && UserManager.getInstance()
                            .getPhoneBindState() != 1
                    ) {
                        val bundle = Bundle()
                        bundle.putString("module", "account")
                        bundle.putString("page", "verifyphonenum")
                        bundle.putString("action", "verifyphonenum")
                        bundle.putString("event_type", "pageview")
                        bundle.putString("reference_way", "account_bindphone")
                        AnalyticsTracker.getInstance().logEvent("verifyphonenum_checksimcard", bundle)
                        BindFacebookActivity.launch(mContext)
                    }
                }
                R.id.llayout_feedback -> {
                    val mm = Bundle()
                    mm.putString("module", "account")
                    mm.putString("page", "accountpage")
                    mm.putString("event_type", "click")
                    if (UserManager.getInstance().unreadFeedbackCount > 0) {
                        mm.putString("page_info", "feedback_showred")
                    } else {
                        mm.putString("page_info", "feedback_noshowred")
                    }
                    AnalyticsTracker.getInstance().logEvent("click_feedback", mm)
                    intent = if (mToFeedBackPage) {
                        Intent(this@AccountActivity2, FeedbackActivity::class.java)
                    } else {
                        Intent(this@AccountActivity2, FeedbackQaActivity::class.java)
                    }
                    startActivity(intent)
                }
                R.id.llayout_privacy -> {
                    val m33 = Bundle()
                    m33.putString("module", "account")
                    m33.putString("page", "accountpage")
                    m33.putString("event_type", "click")
                    AnalyticsTracker.getInstance().logEvent("click_privacy", m33)
                    intent = Intent(this@AccountActivity2, LoginWebActivity::class.java)
                    intent!!.putExtra(
                        "webLink", getLocalizedString(
                            R.string.login_policy_url,
                            UserManager.getInstance().localeConfig.language,
                            UserManager.getInstance().localeConfig.country
                        )
                    )
                    startActivity(intent)
                }
                R.id.llayout_terms -> {
                    val mm2 = Bundle()
                    mm2.putString("module", "account")
                    mm2.putString("page", "accountpage")
                    mm2.putString("event_type", "click")
                    AnalyticsTracker.getInstance().logEvent("click_terms", mm2)
                    intent = Intent(this@AccountActivity2, LoginWebActivity::class.java)
                    intent!!.putExtra(
                        "webLink", getLocalizedString(
                            R.string.login_user_terms_url,
                            UserManager.getInstance().localeConfig.language,
                            UserManager.getInstance().localeConfig.country
                        )
                    )
                    startActivity(intent)
                }
                R.id.llayout_version -> {
                    val m1 = Bundle()
                    m1.putString("module", "account")
                    m1.putString("page", "accountpage")
                    m1.putString("action", "checkversion")
                    m1.putString("event_type", "click")
                    AnalyticsTracker.getInstance().logEvent("checkversion_click", m1)
                    // The loading dialog opened here is closed by whichever version callback the
                    // presenter calls: findNewVersion, noNewVersion, checkNewVersionErr or
                    // checkNewVersionException.
                    if (NetworkUtils.getNetworkType(this@AccountActivity2) == NetworkTypeEnum.NO_NETWORK) {
                        showNetErrDialog(R.string.common_network_err)
                    } else {
                        showLoadingDialog(true)
                        mAccountPresenter?.checkNewVersion()
                    }
                }
                R.id.llayout_notice -> {
                    startActivity(Intent(this@AccountActivity2, NoticeActivity::class.java))
                    val bundle = Bundle()
                    bundle.putString("module", "account")
                    bundle.putString("page", "accountpage")
                    bundle.putString("event_type", "click")
                    bundle.putString("action", "checknotice")
                    AnalyticsTracker.getInstance().logEvent("click_account_notice", bundle)
                }
                // Chooses the country's Facebook page link, falling back to the generic link for
                // other codes. If no installed app resolves that link, FacebookOpener opens the
                // matching action link. The click flag is stored and the dot hidden only when no
                // exception is thrown; otherwise the failure event is logged and the dot stays.
                R.id.activity_account_llayout_facebook -> {
                    try {
                        val countryCode = UserManager.getInstance().countryCode
                        var fbPageLink = getString(R.string.activity_main_fb_page_link)
                        when (countryCode) {
                            "ID" -> {
                                fbPageLink = getString(R.string.activity_main_fb_page_link_id)
                            }
                            "PH" -> {
                                fbPageLink = getString(R.string.activity_main_fb_page_link_ph)
                            }
                            "IN" -> {
                                fbPageLink = getString(R.string.activity_main_fb_page_link_in)
                            }
                        }
                        intent = Intent(Intent.ACTION_VIEW)
                        intent!!.data = Uri.parse(fbPageLink)
                        if (intent!!.resolveActivity(packageManager) == null) {
                            var fbActionLink = getString(R.string.activity_main_fb_action_link)
                            when (UserManager.getInstance().countryCode) {
                                "ID" -> {
                                    fbActionLink =
                                        getString(R.string.activity_main_fb_action_link_id)
                                }
                                "PH" -> {
                                    fbActionLink =
                                        getString(R.string.activity_main_fb_action_link_ph)
                                }
                                "IN" -> {
                                    fbActionLink =
                                        getString(R.string.activity_main_fb_action_link_in)
                                }
                            }
                            FacebookOpener.openLink(mContext, fbActionLink)
                        } else {
                            startActivity(intent)
                        }
                        PreferenceStore.getInstance(this@AccountActivity2)
                            .putBoolean("key_facebook_already_click", true)
                        mFacebookViewDot.visibility = View.GONE
                        val bundle01 = Bundle()
                        bundle01.putString("module", "account")
                        bundle01.putString("page", "accountpage")
                        bundle01.putString("event_type", "click")
                        bundle01.putString("action", "fbpage")
                        bundle01.putString("page_action", "jumpfbsuccess")
                        AnalyticsTracker.getInstance().logEvent("click_fbpage", bundle01)
                    } catch (e: Exception) {
                        val m21 = Bundle()
                        m21.putString("module", "account")
                        m21.putString("page", "accountpage")
                        m21.putString("event_type", "click")
                        m21.putString("action", "fbpage")
                        m21.putString("page_action", "jumpfbfail")
                        AnalyticsTracker.getInstance().logEvent("click_fbpage", m21)
                    }
                }
                R.id.activity_account_clayout_instagram -> {
                    try {
                        val countryCode = UserManager.getInstance().countryCode
                        val instagramId: String
                        // The country code selects the Instagram account id, and any code other
                        // than ID, PH or IN uses the generic id.
                        instagramId = when (countryCode) {
                            "ID" -> {
                                getString(R.string.activity_main_instagram_id_id)
                            }
                            "PH" -> {
                                getString(R.string.activity_main_instagram_id_ph)
                            }
                            "IN" -> {
                                getString(R.string.activity_main_instagram_id_in)
                            }
                            else -> {
                                getString(R.string.activity_main_instagram_id)
                            }
                        }
                        intent = Intent(Intent.ACTION_VIEW)
                        val instagramLink = "http://instagram.com/_u/$instagramId"
                        intent!!.data = Uri.parse(instagramLink)
                        // Pinning the Instagram package makes resolveActivity return null when
                        // that app is missing, which sends the user to the web profile instead.
                        intent!!.setPackage("com.instagram.android")
                        if (intent!!.resolveActivity(packageManager) != null) {
                            startActivity(intent)
                        } else {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW, Uri
                                        .parse("https://www.instagram.com/$instagramId")
                                )
                            )
                        }
                        PreferenceStore.getInstance(this@AccountActivity2)
                            .putBoolean("key_instagram_already_click", true)
                        mInstagramViewDot.visibility = View.GONE
                        val m22 = Bundle()
                        m22.putString("module", "account")
                        m22.putString("page", "accountpage")
                        m22.putString("event_type", "click")
                        m22.putString("action", "inspage")
                        m22.putString("page_action", "jumpinssuccess")
                        AnalyticsTracker.getInstance().logEvent("click_inspage", m22)
                    } catch (e: Exception) {
                        val m2 = Bundle()
                        m2.putString("module", "account")
                        m2.putString("page", "accountpage")
                        m2.putString("event_type", "click")
                        m2.putString("action", "inspage")
                        m2.putString("page_action", "jumpinsfail")
                        AnalyticsTracker.getInstance().logEvent("click_inspage", m2)
                    }
                }
                R.id.activity_account_clayout_telegram -> {
                    if (AppUtil.isAppInstalled("org.telegram.messenger", mContext)) {
                        val bundle = Bundle()
                        bundle.putString("module", "account")
                        bundle.putString("page", "accountpage")
                        bundle.putString("event_type", "click")
                        bundle.putString("action", "telegram")
                        bundle.putString("page_action", "jumpin_telegram_ssuccess")
                        AnalyticsTracker.getInstance().logEvent("click_telegram", bundle)
                        intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("tg://resolve?domain=example_channel")
                        )
                        startActivity(intent)
                    } else {
                        try {
                            val bundle = Bundle()
                            bundle.putString("module", "account")
                            bundle.putString("page", "accountpage")
                            bundle.putString("event_type", "click")
                            bundle.putString("action", "telegram")
                            bundle.putString("page_action", "jumpin_telegram_google_chrome_ssuccess")
                            AnalyticsTracker.getInstance().logEvent("click_telegram", bundle)
                            intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://t.me/example_channel")
                            )
                            intent!!.setClassName(
                                "com.android.chrome",
                                "com.google.android.apps.chrome.Main"
                            )
                            startActivity(intent)
                        } catch (e: Exception) {
                            // Chrome is not available, fall back to the default browser
                            val bundle = Bundle()
                            bundle.putString("module", "account")
                            bundle.putString("page", "accountpage")
                            bundle.putString("event_type", "click")
                            bundle.putString("action", "telegram")
                            bundle.putString("page_action", "jumpin_telegram_default_chrome_ssuccess")
                            AnalyticsTracker.getInstance().logEvent("click_telegram", bundle)
                            intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://t.me/example_channel")
                            )
                            startActivity(intent)
                        }
                    }
                    PreferenceStore.getInstance(this@AccountActivity2)
                        .putBoolean("key_telegram_already_click", true)
                    mTelegramViewDot.visibility = View.GONE
                }
                // A win of 1 opens an exchange screen chosen by appType: 1 Indonesia, 2 India, 4
                // Philippines, and for any other value the PayPal-option screen when accountType
                // is 6, else the generic cash screen. The goods id, account type and
                // is_from_cash_prize = 1 are passed, and a RESULT_OK later hides the panel. Any
                // other win value opens the FenreVel detail page.
                R.id.cl_cash_prize -> {
                    if (mFenreVelDetailEntity!!.win == 1) {
                        val intent = when (mFenreVelDetailEntity!!.rewardData!!.appType) {
                            1 -> {
                                Intent(mContext, ExchangeIndonesiaCashActivity::class.java)
                            }
                            2 -> {
                                Intent(mContext, ExchangeIndiaCashActivity::class.java)
                            }
                            4 -> {
                                Intent(mContext, ExchangePhilippinesCashActivity::class.java)
                            }
                            else -> {
                                if (mFenreVelDetailEntity!!.rewardData!!.accountType == 6) {
                                    Intent(mContext, ExchangeCashWithOptionPayPalActivity::class.java)
                                } else {
                                    Intent(mContext, ExchangeCashActivity::class.java)
                                }
                            }
                        }
                        intent.putExtra(
                            "goodsId",
                            mFenreVelDetailEntity!!.rewardData!!.rewardItemId
                        )
                        intent.putExtra(
                            "account_type",
                            mFenreVelDetailEntity!!.rewardData!!.accountType
                        )
                        intent.putExtra("is_from_cash_prize", 1)
                        startActivityForResult(intent, REQUEST_CODE_EXCHANGE)
                    } else {
                        FenreVelDetailActivity.start(this@AccountActivity2)
                    }
                }
                else -> {
                }
            }
        }
    }

}
