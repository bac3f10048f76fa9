/*
 * Shows a reward goal screen with a progress bar, an animated amount, a countdown and three action
 * buttons. init shows a loading dialog and asks a presenter for the detail and the invite content,
 * and the results come back through the overridden callback methods. The detail callback fills the
 * views through setData, which starts a one-second countdown coroutine and passes the amounts to
 * setAmountProgress. The last amount shown is saved in PreferenceStore under one key, so the
 * count-up animation runs only when the amount has changed since that save. The animators and the
 * countdown job are kept in fields so that onDestroy can cancel them.
 */
package com.android.gift.ui.fenreVel

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.fenrevel.FenreVelContract
import app.fenrevel.FenreVelPresenter
import com.android.gift.ui.BaseActivity
import com.android.gift.ui.invite.mtab.InviteFriendsDataActivity
import com.android.gift.ui.invite.mtab.entity.InviteEntity
import com.android.gift.ui.main.MainActivity
import com.google.android.material.imageview.ShapeableImageView
import com.id.jadiduit.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import reward.RewardTask
import app.util2.DisplayUtil
import app.util2.ImageLoader
import app.util2.PreferenceStore
import app.util2.StringFormatUtil
import app.util2.TimeFormatter

class FenreVelDetailActivity : BaseActivity(), FenreVelCallback {
    private lateinit var mTvBarTitle: TextView
    private lateinit var mLlBack: LinearLayout
    private lateinit var mTvFenreVelTitle: TextView
    private lateinit var mTvFenreVelUnit: TextView
    private lateinit var mTvFenreVelPoint: TextView
    internal lateinit var mTvCountdownTime: TextView
    private lateinit var mTvRulesContent: TextView
    private lateinit var mTvCompleteTask: TextView
    private lateinit var mTvInviteFriends: TextView
    private lateinit var mTvFriendsCompleteTask: TextView
    private lateinit var mIvCompleteTaskHand: ImageView
    private lateinit var mIvInviteFriendsHand: ImageView
    private lateinit var mIvFriendsCompleteTaskHand: ImageView
    private lateinit var mPbBigCash: ProgressBar
    private lateinit var mIvProgressThumb: ImageView
    private lateinit var mIvFenreVelWallet: ShapeableImageView
    /**
     * Set only in init; the detail and invite requests both go through it.
     */
    private var mPresenter: FenreVelContract? = null
    /**
     * Stays null until getInviteContent delivers a value, and until then a tap on the friends
     * button does nothing.
     */
    private var mInviteEntity: InviteEntity? = null

    /**
     * Seconds left on the countdown. The coroutine decrements it once per second and reads it for
     * the label.
     */
    internal var mFenreVelCountDownTime: Long = 0
    /**
     * Kept so that a new countdown or onDestroy can cancel the running loop.
     */
    private var mFenreVelCountdownJob: Job? = null

    /**
     * New animators are created on each setAmountProgress call. Only one of the two amount
     * animators gets listeners and is started.
     */
    private var mProgressAnimator: ValueAnimator? = null
    private var mRewardAmountFloatAnimator: ValueAnimator? = null
    private var mRewardAmountIntegerAnimator: ValueAnimator? = null

    companion object {
        /**
         * Request code passed to startActivityForResult when this screen is opened.
         */
        const val CASH_PRIZE_REQUEST_CODE = 1000

        fun start(context: Activity) {
            // The inner explicit intent goes through Intent's copy constructor, so the launched
            // intent targets this activity.
            val intent = Intent(Intent(context, FenreVelDetailActivity::class.java))
            context.startActivityForResult(intent, CASH_PRIZE_REQUEST_CODE)
        }

        /**
         * One frame of the progress animation: the animated percent goes into progressPercentRef
         * and the bar, the thumb's left margin (bar width * percent / 100, less 13dp) into
         * progressWidthRef and the thumb.
         */
        fun updateAmountProgress(
            progressPercentRef: Ref.IntRef,
            activity: FenreVelDetailActivity,
            progressWidthRef: Ref.IntRef,
            pbWidth: Int,
            layoutParams: ConstraintLayout.LayoutParams,
            animation: ValueAnimator
        ) {
            progressPercentRef.element = animation.animatedValue as Int
            activity.mPbBigCash.progress = progressPercentRef.element
            // Example: a 600px bar at 50% gives 300px minus 13dp in pixels. At 0% the margin is
            // negative by 13dp.
            progressWidthRef.element = pbWidth * progressPercentRef.element / 100 - DisplayUtil.dpToPx(13f)
            layoutParams.marginStart = progressWidthRef.element
            activity.mIvProgressThumb.layoutParams = layoutParams
        }
    }

    /**
     * 设置目标进度金额
     */
    private fun setAmountProgress(rewardAmount: Double, itemAmount: Double, isNew: Boolean) {
        // The fields always point at the latest set of animators, and those are what onDestroy
        // cancels.
        mProgressAnimator = ValueAnimator()
        mRewardAmountFloatAnimator = ValueAnimator()
        mRewardAmountIntegerAnimator = ValueAnimator()
        val layoutParams =
            mIvProgressThumb.layoutParams as ConstraintLayout.LayoutParams
        // The width is measured once and reused in every frame. If the bar has not been measured
        // yet it is 0, and every margin becomes -13dp.
        val pbWidth = mPbBigCash.measuredWidth
        var progressWidth = 0
        var progressPercent = 0
        // Example: a reward of 3 with a goal of 10 gives 30. A goal of 0 gives Infinity, or NaN
        // for 0/0, which toInt turns into Int.MAX_VALUE or 0.
        val targetRes = (rewardAmount / itemAmount * 100).toInt()
        if (isNew) {
            //金额有变化时才执行动画
            val savedRewardAmount = PreferenceStore.getInstance(this)
                .getFloat("key_last_cash_prize_reward_amount")
            var lastRewardAmount: Float = savedRewardAmount!!
            // If the saved amount is above the new one, the animation starts from the new amount
            // instead, so the display never counts down.
            if (savedRewardAmount > rewardAmount) {
                lastRewardAmount = rewardAmount.toFloat()
            }
            // Example: a start of 2.5 with a goal of 10 gives 25. The value is truncated, not
            // rounded.
            val lastIntRes = ((lastRewardAmount.toDouble() / itemAmount) * 100).toInt()
            // The bar and the thumb jump to the old position first, so the animation continues
            // from where the last visit ended.
            mPbBigCash.progress = lastIntRes
            progressWidth = pbWidth * lastIntRes / 100 - DisplayUtil.dpToPx(13f)
            layoutParams.marginStart = progressWidth
            mIvProgressThumb.layoutParams = layoutParams
            // Counting by integers is used only when the starting amount, the current amount and
            // the goal all have no fraction once trailing zeros are stripped. For example, "5.0" becomes "5" and
            // qualifies, while "5.5" does not.
            val useIntegerAnimation = StringFormatUtil.isWithoutDecimal(
                StringFormatUtil.stripTrailingZeros(lastRewardAmount.toString())
            )
                    && StringFormatUtil.isWithoutDecimal(
                StringFormatUtil.stripTrailingZeros(itemAmount.toString())
            )
                    && StringFormatUtil.isWithoutDecimal(
                StringFormatUtil.stripTrailingZeros(rewardAmount.toString())
            )
            // The final amount is shown at once. The amount animator then overwrites it frame by
            // frame until it ends at the same value.
            mTvFenreVelPoint.text = StringFormatUtil.stripTrailingZeros(rewardAmount.toString())
            //金额进度
            mProgressAnimator?.setIntValues(lastIntRes, targetRes)
            mProgressAnimator?.setDuration(2000L)
            // Uses the same margin arithmetic as updateAmountProgress, applied to the layoutParams
            // and width captured above.
            mProgressAnimator?.addUpdateListener { animation ->
                progressPercent = animation.animatedValue as Int

                //更新进度条
                mPbBigCash.progress = progressPercent
                progressWidth = pbWidth * progressPercent / 100 - DisplayUtil.dpToPx(13f)
                layoutParams.marginStart = progressWidth
                mIvProgressThumb.layoutParams = layoutParams
            }

            // Example: going from 3 to 7 shows the whole numbers 3 through 7 over two seconds.
            if (useIntegerAnimation) {
                //整数后为0什么也不显示
                mRewardAmountIntegerAnimator?.setIntValues(
                    lastRewardAmount.toInt(),
                    rewardAmount.toInt()
                )
                mRewardAmountIntegerAnimator?.setDuration(2000L)
                mRewardAmountIntegerAnimator?.addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    //数字进度
                    mTvFenreVelPoint.text = value.toString()
                }
            } else {
                //整数后为非0显示小数
                mRewardAmountFloatAnimator?.setFloatValues(
                    lastRewardAmount,
                    rewardAmount.toFloat()
                )
                // Each frame is formatted through formatDecimal, so fractional amounts keep their
                // decimals while counting.
                mRewardAmountFloatAnimator?.setDuration(2000L)
                mRewardAmountFloatAnimator?.addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    //数字进度
                    mTvFenreVelPoint.text = StringFormatUtil.formatDecimal(value)
                }
            }

            //开始动画
            mProgressAnimator?.start()

            // The bar and the amount both run for 2000ms and start together, so they finish
            // together. The new amount is saved afterwards, so a later visit with the same amount
            // takes the non-animated branch.
            if (useIntegerAnimation) {
                mRewardAmountIntegerAnimator?.start()
            } else {
                mRewardAmountFloatAnimator?.start()
            }

            //记录本次金额
            PreferenceStore.getInstance(this)
                .putFloat(
                    "key_last_cash_prize_reward_amount",
                    rewardAmount.toFloat()
                )
        } else {

            //设置为进入页面前的状态
            progressPercent = targetRes
            // No animation here: the bar and the thumb go straight to the target percent, using
            // the same arithmetic as the animated path.
            mPbBigCash.progress = progressPercent
            progressWidth = pbWidth * progressPercent / 100 - DisplayUtil.dpToPx(13f)
            layoutParams.marginStart = progressWidth
            mIvProgressThumb.layoutParams = layoutParams

            mTvFenreVelPoint.text = StringFormatUtil.stripTrailingZeros(rewardAmount.toString())
        }
    }

    /**
     * Fills every view from one detail result. isNew compares the saved float with the new reward
     * amount converted to float, and that comparison decides whether setAmountProgress animates.
     * When nothing was saved before, the comparison depends on what getFloat returns for a missing
     * key.
     */
    @SuppressLint("UseCompatLoadingForDrawables", "ResourceAsColor")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setData(fenreVelDetailEntity: RewardTask) {
        //红包标题
        val fenreVelTitle = (getString(R.string.cash_prize_reach)
                + "<font color='#ffa922'>"
                + getString(
            R.string.cash_prize_unit_cash2,
            fenreVelDetailEntity.itemUnit,
            StringFormatUtil.stripTrailingZeros(fenreVelDetailEntity.itemAmount.toString())
        )
                + "</font>"
                + getString(R.string.cash_prize_can_be_withdraw_to, fenreVelDetailEntity.walletName))

        // The goal part of the title sits inside a font tag, so Html.fromHtml renders it in the
        // highlight color.
        mTvFenreVelTitle.text = Html.fromHtml(fenreVelTitle)
        //红包单位
        mTvFenreVelUnit.text = fenreVelDetailEntity.itemUnit
        //红包值
        mTvFenreVelPoint.text = StringFormatUtil.stripTrailingZeros(
            fenreVelDetailEntity.itemAmount.toString()
        )
        //规则
        mTvRulesContent.text = fenreVelDetailEntity.rules
        //钱包图标
        val url = fenreVelDetailEntity.itemIcon
        // The wallet icon is loaded into the ShapeableImageView by the shared ImageLoader helper.
        ImageLoader.loadIconImage(this, url, mIvFenreVelWallet)
        //红包雨倒计时
        if (fenreVelDetailEntity.countdown > 0) {
            // The countdown starts only for a positive value. Otherwise the label keeps its
            // visibility from the layout.
            startFenreVelCountDownTask(fenreVelDetailEntity.countdown)
        }
        //当前金额与上次记录的金额作比较，不一致则动画渲染，否则仅设置位置，否则不进行金额动画
        val isNew = PreferenceStore.getInstance(this)
            .getFloat("key_last_cash_prize_reward_amount") != fenreVelDetailEntity.rewardAmount.toFloat()
        //设置任务完成进度
        setAmountProgress(
            fenreVelDetailEntity.rewardAmount.toDouble(),
            fenreVelDetailEntity.itemAmount.toDouble(),
            isNew
        )
        // The friends button appears only when jump is 1. The hand hint below follows the same
        // rule.
        mTvFriendsCompleteTask.visibility =
            if (fenreVelDetailEntity.jump == 1) View.VISIBLE else View.GONE

        //设置首先提示完成的按钮
        if (fenreVelDetailEntity.fingerTo == 1) {
            //完成任务手指提示
            mIvCompleteTaskHand.visibility = View.VISIBLE

            // fingerTo 1 highlights the complete task button with a filled background and white
            // text, and outlines the other two in yellow.
            mIvInviteFriendsHand.visibility = View.GONE
            mIvFriendsCompleteTaskHand.visibility = View.GONE

            mTvCompleteTask.background = getDrawable(R.drawable.bg_yellow_rad20)
            mTvInviteFriends.background = getDrawable(R.drawable.bg_yellow_9f0_rad20)
            mTvFriendsCompleteTask.background = getDrawable(R.drawable.bg_yellow_9f0_rad20)

            mTvCompleteTask.setTextColor(mContext.resources.getColor(R.color.white))
            mTvInviteFriends.setTextColor(mContext.resources.getColor(R.color.color_yellow_ffa922))
            mTvFriendsCompleteTask.setTextColor(mContext.resources.getColor(R.color.color_yellow_ffa922))
        } else if (fenreVelDetailEntity.fingerTo == 2) {
            //邀请好友手指提示
            mIvCompleteTaskHand.visibility = View.GONE
            // fingerTo 2 moves the highlight and the hand to the invite button.
            mIvInviteFriendsHand.visibility = View.VISIBLE
            mIvFriendsCompleteTaskHand.visibility = View.GONE

            mTvCompleteTask.background = getDrawable(R.drawable.bg_yellow_9f0_rad20)
            mTvInviteFriends.background = getDrawable(R.drawable.bg_yellow_rad20)
            mTvFriendsCompleteTask.background = getDrawable(R.drawable.bg_yellow_9f0_rad20)

            mTvCompleteTask.setTextColor(mContext.resources.getColor(R.color.color_yellow_ffa922))
            mTvInviteFriends.setTextColor(mContext.resources.getColor(R.color.white))
            mTvFriendsCompleteTask.setTextColor(mContext.resources.getColor(R.color.color_yellow_ffa922))
        } else {
            //好友完成手指提示
            mIvCompleteTaskHand.visibility = View.GONE
            mIvInviteFriendsHand.visibility = View.GONE

            // Any other fingerTo value, including 0, highlights the friends button. Its hand shows
            // only when jump is 1, since otherwise the button is hidden.
            if (fenreVelDetailEntity.jump == 1) {
                mIvFriendsCompleteTaskHand.visibility = View.VISIBLE
            } else {
                mIvFriendsCompleteTaskHand.visibility = View.GONE
            }

            mTvCompleteTask.background = getDrawable(R.drawable.bg_yellow_9f0_rad20)
            mTvInviteFriends.background = getDrawable(R.drawable.bg_yellow_9f0_rad20)
            mTvFriendsCompleteTask.background = getDrawable(R.drawable.bg_yellow_rad20)

            mTvCompleteTask.setTextColor(mContext.resources.getColor(R.color.color_yellow_ffa922))
            mTvInviteFriends.setTextColor(mContext.resources.getColor(R.color.color_yellow_ffa922))
            mTvFriendsCompleteTask.setTextColor(mContext.resources.getColor(R.color.white))
        }
    }

    /**
     * 红包雨倒计时定时器
     */
    private fun startFenreVelCountDownTask(countdown: Long) {
        // The label is made visible before the loop starts, and the loop hides it again when it
        // reaches zero.
        mTvCountdownTime.visibility = View.VISIBLE
        // A previous job is cancelled first, so that two loops never decrement the shared counter
        // at once.
        if (mFenreVelCountdownJob != null) {
            mFenreVelCountdownJob!!.cancel()
            mFenreVelCountdownJob = null
        }
        try {
            mFenreVelCountDownTime = countdown
            // lifecycleScope runs on the main thread and is cancelled on destroy, so views can be
            // set from inside the loop.
            mFenreVelCountdownJob = lifecycleScope.launch {
                var remaining = countdown
                // The local counter drives the loop and the field drives the label, and both start
                // at countdown. Example: 3 shows formatSeconds of 3, then 2, then 1, one second
                // apart, and then hides the label.
                while (0 < remaining) {
                    //展示红包雨倒计时
                    mTvCountdownTime.text = TimeFormatter.formatSeconds(mFenreVelCountDownTime)
                    delay(1000)
                    mFenreVelCountDownTime--
                    remaining--
                }
                mTvCountdownTime.visibility = View.GONE
            }
        } catch (exception: Exception) {
            // This catches only exceptions thrown while starting the coroutine, not those thrown
            // inside its loop.
            exception.printStackTrace()
        }
    }

    /**
     * Binds every lateinit view. Reading one of them before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun findView() {
        mTvBarTitle = findViewById(R.id.txt_bar_title)
        mLlBack = findViewById(R.id.llayout_back)

        mTvFenreVelTitle = findViewById(R.id.tv_cash_prize_title)
        mTvFenreVelUnit = findViewById(R.id.tv_cash_prize_unit)
        mTvFenreVelPoint = findViewById(R.id.tv_cash_prize_point)
        mTvCountdownTime = findViewById(R.id.tv_countdown_time)
        mTvCompleteTask = findViewById(R.id.tv_complete_task)
        mTvInviteFriends = findViewById(R.id.tv_invite_friends)
        mTvFriendsCompleteTask = findViewById(R.id.tv_friends_complete_task)
        mIvCompleteTaskHand = findViewById(R.id.iv_complete_task_hand)
        mIvInviteFriendsHand = findViewById(R.id.iv_invite_friends_hand)
        mIvFriendsCompleteTaskHand = findViewById(R.id.iv_friends_complete_task_hand)
        mTvRulesContent = findViewById(R.id.tv_rules_content)
        mPbBigCash = findViewById(R.id.pb_big_cash)
        mIvProgressThumb = findViewById(R.id.iv_progress_thumb)
        mIvFenreVelWallet = findViewById(R.id.iv_cash_prize_wallet)
    }

    override fun getContentView(): Int {
        return R.layout.activity_cash_prize_detail
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun getFenreVelDetail(fenreVelDetailEntity: RewardTask) {
        // The callback can arrive after the activity is destroyed. Returning early keeps it from
        // touching views or the dialog.
        if (isDestroyed) {
            return
        }
        dismissLoadingDialog()
        setData(fenreVelDetailEntity)
    }

    /**
     * On an error code the dialog is only dismissed, and the screen keeps its layout defaults.
     */
    override fun getFenreVelDetailErr(code: Int) {
        if (isDestroyed) {
            return
        }
        dismissLoadingDialog()
    }

    /**
     * An exception is handled like an error code: the dialog is dismissed and the data stays
     * unset.
     */
    override fun getFenreVelDetailException(errMsg: String?, e: Throwable?) {
        if (isDestroyed) {
            return
        }
        dismissLoadingDialog()
    }

    /**
     * Sets the title, shows a loading dialog, and then starts both requests. The loading dialog is
     * dismissed by one of the three detail callbacks.
     */
    override fun init() {
        mTvBarTitle.setText(R.string.cash_prize_big_cash_prize)
        mTvBarTitle.visibility = View.VISIBLE

        showLoadingDialog(false)

        mPresenter = FenreVelPresenter(this)
        // The detail and the invite content load independently, and either may arrive first.
        mPresenter!!.loadDetail()
        mPresenter?.loadInviteContent()
    }

    /**
     * Cancels the countdown and all three animators, so that their listeners stop updating views
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mFenreVelCountdownJob != null) {
            mFenreVelCountdownJob!!.cancel()
            mFenreVelCountdownJob = null
        }
        mProgressAnimator?.cancel()
        mProgressAnimator = null
        mRewardAmountFloatAnimator?.cancel()
        mRewardAmountFloatAnimator = null
        mRewardAmountIntegerAnimator?.cancel()
        mRewardAmountIntegerAnimator = null
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun registerListener() {
        mLlBack.setOnClickListener { finish() }
        // The complete task and invite buttons navigate through MainActivity helpers that take
        // this activity.
        mTvCompleteTask.setOnClickListener { MainActivity.ToTaskListPage(this) }
        mTvInviteFriends.setOnClickListener { MainActivity.ToInvitePage(this) }
        // Opens the invite data screen with 2 only once the invite content has arrived.
        mTvFriendsCompleteTask.setOnClickListener {
            if (mInviteEntity != null) {
                InviteFriendsDataActivity.start(this, 2, mInviteEntity!!)
            }
        }
    }

    /**
     * A failed invite load is ignored and mInviteEntity stays null.
     */
    override fun getInviteContentErr(code: Int) {
    }

    /**
     * Kept for the friends button click.
     */
    override fun getInviteContent(inviteEntity: InviteEntity) {
        mInviteEntity = inviteEntity
    }

    /**
     * An invite exception is ignored the same way as an error code.
     */
    override fun getInviteContentException(errMsg: String?, e: Throwable?) {
    }
}
