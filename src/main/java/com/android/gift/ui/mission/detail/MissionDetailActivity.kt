/*
 * Shows one mission's details and lets the user act on them, with MissionDetailPresenter doing the
 * loading and this activity receiving the results through the MissionDetailView callbacks. init
 * reads the mission id and shows a loading dialog, and onResume asks the presenter for the detail.
 * getMissionDetail then fills in the title, the task list and the invite section, while the error
 * callbacks close the screen. Task taps go through TaskClickListener to the presenter, and the
 * withdraw button asks it to complete the mission, after which completeMission opens an exchange
 * screen chosen by the goods type. getMissionDetail also builds the invite text in mShareContent,
 * which the share buttons read later.
 */
package com.android.gift.ui.mission.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.provider.lookup.ProviderLookup
import app.util2.AnalyticsTracker
import app.util2.Logger
import app.util2.ShareHelper
import com.android.gift.ui.BaseActivity
import com.android.gift.ui.exchange.detail.ExchangeCashActivity
import com.android.gift.ui.exchange.detail.ExchangeCashWithOptionPayPalActivity
import com.android.gift.ui.exchange.detail.ExchangeGameCoinsActivity
import com.android.gift.ui.exchange.detail.ExchangeGiftCardActivity
import com.android.gift.ui.exchange.detail.ExchangeIndiaCashActivity
import com.android.gift.ui.exchange.detail.ExchangeIndonesiaCashActivity
import com.android.gift.ui.exchange.detail.ExchangePhilippinesCashActivity
import com.android.gift.ui.exchange.detail.ExchangeRechargeActivity
import com.android.gift.ui.exchange.detail.ExchangeTrafficActivity
import com.android.gift.ui.mission.detail.adapter.MissionDetailTaskAdapter
import com.android.gift.ui.task.detail.TaskDetailsActivity
import com.id.jadiduit.R
import com.tyk.base.AppUtil
import mission.CompleteMissionData
import mission.MissionEntity
import mission.presenter.MissionDetailPresenter

class MissionDetailActivity : BaseActivity(), MissionDetailView {

    /**
     * Created along with the activity and bound to it as the view. It is public so that
     * TaskClickListener can forward task clicks to it.
     */
    val mPresenter: MissionDetailPresenter = MissionDetailPresenter(this)
    /**
     * Set in init from the intent. getLongExtra returns 0 when the extra is absent, so after init
     * this holds 0 rather than null in that case, and the ?.run guards below only skip while init
     * has not yet run.
     */
    private var mMissionId: Long? = null

    /**
     * A new adapter replaces this one on every detail load. It is null when the task list has no
     * adapter key.
     */
    private var mTaskAdapter: MissionDetailTaskAdapter? = null

    private lateinit var mLlWhatsAppShare: LinearLayout
    private lateinit var mLlFacebookShare: LinearLayout
    private lateinit var mRlOtherShare: RelativeLayout
    private lateinit var mTvMissionWithdraw: TextView
    private lateinit var mLlBack: LinearLayout
    private lateinit var mTvMissionTitle: TextView
    private lateinit var mTvMissionOutline: TextView
    private lateinit var mClMissionTask: ConstraintLayout
    private lateinit var mTvMissionTaskTitle: TextView
    private lateinit var mIvAllTaskComplete: ImageView
    private lateinit var mRvMissionTask: RecyclerView
    private lateinit var mClInvite: ConstraintLayout
    private lateinit var mTvMissionInviteTitle: TextView
    private lateinit var mIvShareComplete : ImageView

    /**
     * Assigns every lateinit view field. Reading any of them before this runs throws
     * UninitializedPropertyAccessException, so registerListener and all callbacks depend on it
     * having run first.
     */
    override fun findView() {
        mLlWhatsAppShare = findViewById(R.id.ll_whats_app_share)
        mLlFacebookShare = findViewById(R.id.ll_facebook_share)
        mRlOtherShare = findViewById(R.id.rl_other_share)
        mTvMissionWithdraw = findViewById(R.id.tv_mission_withdraw)
        mLlBack = findViewById(R.id.llayout_back)
        mTvMissionTitle = findViewById(R.id.tv_mission_title)
        mTvMissionOutline = findViewById(R.id.tv_mission_outline)
        mClMissionTask = findViewById(R.id.cl_mission_task)
        mTvMissionTaskTitle = findViewById(R.id.tv_mission_task_title)
        mIvAllTaskComplete = findViewById(R.id.iv_all_task_complete)
        mRvMissionTask = findViewById(R.id.rv_mission_task)
        mClInvite = findViewById(R.id.cl_invite)
        mTvMissionInviteTitle = findViewById(R.id.tv_mission_invite_title)
        mIvShareComplete = findViewById(R.id.iv_share_complete)
    }

    override fun init() {
        mMissionId = intent.getLongExtra("missionId", 0L)
        // The dialog stays up until one of the detail or task callbacks dismisses it.
        showLoadingDialog(false)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, not just the first, so returning from a task or exchange screen
        // redraws the mission with fresh progress.
        mMissionId?.run {
            mPresenter.loadDetail(this)
        }
    }

    override fun getMissionDetail(missionDetail: MissionEntity) {
        // Results that arrive after mIsDestroyed is set skip all view work, so views are not
        // touched once the activity is torn down.
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            mTvMissionWithdraw.run {
                // Withdraw can be tapped only when isFinished is exactly 1. For example, 0 or 2
                // leave the button disabled.
                mTvMissionWithdraw.isEnabled = missionDetail.isFinished == 1
            }
            mTvMissionTitle.text = missionDetail.title
            mTvMissionOutline.text = missionDetail.outline
            mTvMissionWithdraw.text = missionDetail.rewardButtonWords
            val missionTask = missionDetail.conditionTask
            // The task block shows only when conditionTask exists and has at least one task.
            // Otherwise the whole block is hidden, so a null section and an empty one look the
            // same.
            if (missionTask != null && missionTask.tasks.isNotEmpty()) {
                mClMissionTask.isVisible = true
                mTvMissionTaskTitle.text = missionTask.title
                // Only completeStatus 1 shows the done icon, and every other value shows the
                // undone icon.
                if (missionTask.completeStatus == 1)
                    mIvAllTaskComplete.setImageResource(R.drawable.ic_mission_task_done)
                else
                    mIvAllTaskComplete.setImageResource(R.drawable.ic_mission_task_undone)
                run {
                    if (mTaskAdapter != null) {
                        mTaskAdapter = null
                    }
                    // No adapter is created when the task list has no adapter key
                    mTaskAdapter = missionTask.adapterKey?.run {
                        MissionDetailTaskAdapter(this@MissionDetailActivity, this)
                    }
                    mTaskAdapter?.submitList(missionTask.tasks)
                    mTaskAdapter?.setOnItemClickListener(TaskClickListener(missionDetail, this))
                    // With a null adapter this clears the RecyclerView, so rows from an earlier
                    // load disappear.
                    mRvMissionTask.adapter = mTaskAdapter
                    // A new LinearLayoutManager is set on each load, together with the new
                    // adapter.
                    mRvMissionTask.layoutManager = LinearLayoutManager(this)
                }
            } else {
                mClMissionTask.isVisible = false
            }
            val missionInvite = missionDetail.conditionInvite
            val inviteData = missionInvite?.inviteData
            // The invite block needs both conditionInvite and its inviteData. If either is
            // missing, the block is hidden and mShareContent keeps its earlier value.
            if (missionInvite != null && inviteData != null) {
                mClInvite.isVisible = true
                mTvMissionInviteTitle.text = missionInvite.title
                if (missionInvite.isCompleted == 1)
                    mIvShareComplete.setImageResource(R.drawable.ic_mission_task_done)
                else
                    mIvShareComplete.setImageResource(R.drawable.ic_mission_task_undone)
                // Fill the invite link and code into the share text placeholders
                mShareContent = inviteData.shareWords
                // The replacements run in order on the stored text. For example, shareWords "Join
                // $InviteURL with $InviteCode", with inviteUrl "u" and inviteCode "c", becomes
                // "Join u with c". The backslash makes each pattern a literal dollar sign, not a
                // string template.
                mShareContent = mShareContent.replace("\$InviteURL", inviteData.inviteUrl)
                mShareContent = mShareContent.replace("\$InviteCode", inviteData.inviteCode)
            } else {
                mClInvite.isVisible = false
            }
        }
    }

    /**
     * A failed detail load shows the offline message and closes the screen. It returns RESULT_OK
     * to the caller, the same result that a completed mission returns.
     */
    override fun getMissionDetailErr(errCode: Int) {
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            showToastDialog(this@MissionDetailActivity.getString(R.string.activity_mission_detail_events_offline))
            setResult(Activity.RESULT_OK)
            finish()
            Logger.error("getMissionDetailErr : errCode = $errCode")
        }
    }

    /**
     * Handles an exception while loading the detail the same way as an error code: offline
     * message, RESULT_OK and finish. Only the log text differs.
     */
    override fun getMissionDetailException(errMsg: String?, throwable: Throwable?) {
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            showToastDialog(this@MissionDetailActivity.getString(R.string.activity_mission_detail_events_offline))
            setResult(Activity.RESULT_OK)
            finish()
            Logger.error("getMissionDetailException : errMsg = $errMsg")
        }
    }

    /**
     * Opens the task detail screen with the index it receives.
     */
    override fun clickMissionTask(missionId: Long, index: Long) {
        TaskDetailsActivity.toTaskDetail(this@MissionDetailActivity, index)
    }

    /**
     * A failed task click does not close the screen. It shows the offline message and then reloads
     * the mission with the loading dialog up, so the list reflects the server's current state.
     */
    override fun clickMissionTaskErr(missionId: Long, index: Long, errCode: Int) {
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            showToastDialog(this@MissionDetailActivity.getString(R.string.activity_mission_detail_events_offline))
            // Shown again here because the reload's getMissionDetail is what dismisses it.
            showLoadingDialog(false)
            mMissionId?.run {
                mPresenter.loadDetail(this)
            }
        }
    }

    /**
     * Handles an exception on a task click like clickMissionTaskErr, logging errMsg first and then
     * reloading the mission.
     */
    override fun clickMissionTaskException(
        missionId: Long,
        index: Long,
        errMsg: String?,
        throwable: Throwable?
    ) {
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            Logger.error(errMsg)
            showToastDialog(this@MissionDetailActivity.getString(R.string.activity_mission_detail_events_offline))
            showLoadingDialog(false)
            mMissionId?.run {
                mPresenter.loadDetail(this)
            }
        }
    }

    /**
     * Opens the exchange screen for the goods tied to a completed mission. For example, type 1
     * with accountType 3 and subType 6 falls through to the PayPal cash screen, and type 1 with
     * accountType 2 opens the India cash screen.
     */
    override fun completeMission(missionFinishEntity: CompleteMissionData) {
        dismissLoadingDialog()
        // goodsId must be non-null, because the !! throws NullPointerException otherwise. A value
        // of 0 or below means there are no goods to exchange.
        if (missionFinishEntity.goodsId!! > 0) {
            val type = missionFinishEntity.type
            val accountType = missionFinishEntity.accountType
            // type chooses the screen: 1 is cash, split further by region, then 2 through 5 are
            // traffic, recharge, game coins and gift card. Any other type gives no intent.
            val intent: Intent? = when (type) {
                1 -> {
                    // Within cash, accountType 2, 1 and 4 each pick a regional screen. Any other
                    // value falls to the generic screen or, when subType is 6, the PayPal screen.
                    when (accountType) {
                        2 -> Intent(mContext, ExchangeIndiaCashActivity::class.java)
                        1 -> Intent(mContext, ExchangeIndonesiaCashActivity::class.java)
                        4 -> Intent(
                            mContext,
                            ExchangePhilippinesCashActivity::class.java
                        )
                        else -> {
                            // subType 6 selects the PayPal option
                            if (missionFinishEntity.subType == 6)
                                Intent(
                                    mContext,
                                    ExchangeCashWithOptionPayPalActivity::class.java
                                )
                            else
                                Intent(
                                    mContext,
                                    ExchangeCashActivity::class.java
                                )
                        }
                    }
                }
                2 -> Intent(mContext, ExchangeTrafficActivity::class.java)
                3 -> Intent(mContext, ExchangeRechargeActivity::class.java)
                4 -> Intent(mContext, ExchangeGameCoinsActivity::class.java)
                5 -> Intent(mContext, ExchangeGiftCardActivity::class.java)
                else -> null
            }
            // With a null intent, for example type 7, none of the extras are set and no screen
            // opens. The activity still returns RESULT_OK and finishes.
            intent?.putExtra("goodsId", missionFinishEntity.goodsId!!)
            intent?.putExtra("is_from_mission", true)
            // The exchange screens read the goods' account type (6 = PayPal) from "account_type",
            // and that is subType here; accountType only chose the regional screen above.
            intent?.putExtra("account_type",missionFinishEntity.subType)
            // The result is set and the activity finished after the exchange screen is started, so
            // this screen leaves the back stack.
            intent?.let { startActivity(it) }
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            // When goodsId is 0 or below, no exchange screen opens and no result is set. The
            // activity closes and posts true to the provider looked up by "refresh_point".
            finish()
            ProviderLookup.getProvider("refresh_point")
                .post(true)
        }
    }

    /**
     * Only clears the loading dialog. The screen stays open and the mission is not reloaded.
     */
    override fun completeMissionErr(errCode: Int) {
        dismissLoadingDialog()
    }

    /**
     * Clears the loading dialog and logs the message, leaving the screen as it is.
     */
    override fun completeMissionException(errMsg: String?, throwable: Throwable?) {
        dismissLoadingDialog()
        Logger.error("completeMissionException = $errMsg")
    }

    /**
     * Invite text shared by all three share buttons. getMissionDetail overwrites it whenever the
     * detail includes invite data.
     */
    private var mShareContent = ""
    /**
     * Wires the share, withdraw and back buttons. The share handlers read mShareContent at tap
     * time, so they send whatever the latest detail load produced.
     */
    override fun registerListener() {
        // Shares the invite text directly to WhatsApp, and every path logs one
        // "sharefriends_choosemedia" analytics event.
        mLlWhatsAppShare.setOnClickListener {
            try {
                // When WhatsApp is not installed, no intent is sent. The user sees a toast and a
                // "fail" event is logged instead.
                if (AppUtil.isAppInstalled(this, "com.whatsapp")) {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.setPackage("com.whatsapp")
                    shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        mShareContent
                    )
                    // The chooser is limited to the WhatsApp package by setPackage, and its title
                    // comes from the string resource.
                    startActivity(
                        Intent.createChooser(
                            shareIntent,
                            getString(R.string.mtab_invite_share_chooser_title)
                        )
                    )
                    // The success event carries module, page, action, event_type, page_info (the
                    // target package) and response_type "success".
                    Bundle()
                        .apply {
                            putString(
                                "module",
                                "invite"
                            )
                            putString(
                                "page",
                                "invitepage"
                            )
                            putString(
                                "action",
                                "invitefriends"
                            )
                            putString(
                                "event_type",
                                "click"
                            )
                            putString(
                                "page_info",
                                "com.whatsapp"
                            )
                            putString(
                                "response_type",
                                "success"
                            )
                        }
                        .run {
                            AnalyticsTracker.getInstance().logEvent(
                                "sharefriends_choosemedia",
                                this
                            )
                        }
                } else {
                    toast(R.string.mtab_invite_share_whatsapp_failue)
                    // The failure event has the same keys as the success event, with response_type
                    // "fail" plus an error_info holding the toast text.
                    Bundle()
                        .apply {
                            putString(
                                "module",
                                "invite"
                            )
                            putString(
                                "page",
                                "invitepage"
                            )
                            putString(
                                "action",
                                "invitefriends"
                            )
                            putString(
                                "event_type",
                                "click"
                            )
                            putString(
                                "page_info",
                                "com.whatsapp"
                            )
                            putString(
                                "response_type",
                                "fail"
                            )
                            putString(
                                "error_info",
                                getString(R.string.mtab_invite_share_whatsapp_failue)
                            )
                        }
                        .run {
                            AnalyticsTracker.getInstance().logEvent(
                                "sharefriends_choosemedia",
                                this
                            )
                        }
                }
            } catch (e: Exception) {
                // Any exception in the block, for example startActivity finding no activity to
                // handle the intent, logs a failure event. No toast is shown on this path.
                Bundle()
                    .apply {
                        putString(
                            "module",
                            "invite"
                        )
                        putString(
                            "page",
                            "invitepage"
                        )
                        putString(
                            "action",
                            "invitefriends"
                        )
                        putString(
                            "event_type",
                            "click"
                        )
                        putString(
                            "page_info",
                            "com.whatsapp"
                        )
                        putString(
                            "response_type",
                            "fail"
                        )
                        putString(
                            "error_info",
                            getString(R.string.mtab_invite_share_whatsapp_failue)
                        )
                    }
                    .run {
                        AnalyticsTracker.getInstance().logEvent(
                            "sharefriends_choosemedia",
                            this
                        )
                    }
            }
        }
        // Follows the same flow as the WhatsApp button for the Facebook package: check install,
        // send a chooser, then log success or fail under the same event name.
        mLlFacebookShare.setOnClickListener {
            try {
                if (AppUtil.isAppInstalled(this, "com.facebook.katana")) {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.setPackage("com.facebook.katana")
                    shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        mShareContent
                    )
                    startActivity(
                        Intent.createChooser(
                            shareIntent,
                            getString(R.string.mtab_invite_share_chooser_title)
                        )
                    )
                    Bundle()
                        .apply {
                            putString(
                                "module",
                                "invite"
                            )
                            putString(
                                "page",
                                "invitepage"
                            )
                            putString(
                                "action",
                                "invitefriends"
                            )
                            putString(
                                "event_type",
                                "click"
                            )
                            putString(
                                "page_info",
                                "com.facebook.katana"
                            )
                            putString(
                                "response_type",
                                "success"
                            )
                        }
                        .run {
                            AnalyticsTracker.getInstance().logEvent(
                                "sharefriends_choosemedia",
                                this
                            )
                        }
                } else {
                    toast(R.string.mtab_invite_share_whatsapp_failue)
                    Bundle()
                        .apply {
                            putString(
                                "module",
                                "invite"
                            )
                            putString(
                                "page",
                                "invitepage"
                            )
                            putString(
                                "action",
                                "invitefriends"
                            )
                            putString(
                                "event_type",
                                "click"
                            )
                            putString(
                                "page_info",
                                "com.facebook.katana"
                            )
                            putString(
                                "response_type",
                                "fail"
                            )
                            putString(
                                "error_info",
                                getString(R.string.mtab_invite_share_whatsapp_failue)
                            )
                        }
                        .run {
                            AnalyticsTracker.getInstance().logEvent(
                                "sharefriends_choosemedia",
                                this
                            )
                        }
                }
            } catch (e: Exception) {
                Bundle()
                    .apply {
                        putString(
                            "module",
                            "invite"
                        )
                        putString(
                            "page",
                            "invitepage"
                        )
                        putString(
                            "action",
                            "com.facebook.katana"
                        )
                        putString(
                            "event_type",
                            "click"
                        )
                        putString(
                            "page_info",
                            "com.whatsapp"
                        )
                        putString(
                            "response_type",
                            "fail"
                        )
                        putString(
                            "error_info",
                            getString(R.string.mtab_invite_share_whatsapp_failue)
                        )
                    }
                    .run {
                        AnalyticsTracker.getInstance().logEvent(
                            "sharefriends_choosemedia",
                            this
                        )
                    }
            }
        }
        // Shares through ShareHelper's default channel with no installed-app check and no
        // analytics event.
        mRlOtherShare.setOnClickListener {
            ShareHelper().share(
                mShareContent,
                this,
                ShareHelper.ShareChannel.defaultChannel()
            )
        }
        // Asks the presenter to complete this mission. The button is enabled only when
        // getMissionDetail saw isFinished equal to 1.
        mTvMissionWithdraw.setOnClickListener {
            mMissionId?.run {
                mPresenter.completeMission2(this)
            }
        }
        // Closes without setting a result.
        mLlBack.setOnClickListener {
            finish()
        }
    }

    /**
     * The layout inflated for this screen, which holds every view id looked up in findView.
     */
    override fun getContentView(): Int {
        return R.layout.activity_mission_detail
    }

}
