/*
 * Shows a daily check-in card with a seven-day strip, a check-in push switch, an unfinished-task
 * list, a latest-missions list and a banner list that can host native ads and launch rewarded
 * videos. lazyLoadData and pull-to-refresh send requests through MissionPresenter, and its
 * success, Err and Exception callbacks update each section; each callback that touches views first
 * checks mIsDestroyed. A pull-to-refresh stops only after both the check-in info callback and the
 * banner list callback have raised mFinishRefreshCount to 2. After a check-in, the flags
 * mIsCheckingIn and mIsTodayCheckIn and the field mRewardedVideoData decide whether the check-in
 * button calls the presenter or plays a rewarded video. The blacklist and close-VPN overlays are
 * ViewStubs that are inflated the first time they are shown and only toggled after that.
 */
package com.android.gift.ui.activity.mtab

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.gift.data.InterfaceEnum
import com.android.gift.ui.BaseFragment
import com.android.gift.ui.main.MainActivity
import com.android.gift.ui.mission.detail.MissionDetailActivity
import com.android.gift.ui.notification.NotificationSettingActivity
import com.android.gift.ui.point.PointActivity
import com.android.gift.ui.task.detail.TaskDetailsActivity
import com.android.gift.widget.DividerItemDecorationNoBottom
import com.android.gift.widget.PopupHelper
import com.android.gift.widget.RewardDialog
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.MediaView
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.appnext.nativeads.NativeAdView
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.id.jadiduit.R
import com.openmediation.sdk.InitCallback
import com.openmediation.sdk.utils.error.Error
import com.openmediation.sdk.utils.model.Scene
import com.openmediation.sdk.video.RewardedVideoAd
import com.openmediation.sdk.video.RewardedVideoListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tyk.base.AppUtil
import com.tyk.base.net.NetworkTypeEnum
import util.AppConfig
import app.dialog.LoadingDialog
import app.dialog.ToastDialog
import entity.LocationEntity
import entity.UserInfoEntity
import main.MainPresenter
import main.MainView
import mediation.MediationManager
import task.ActivityEntity
import model.CheckInDayItem
import model.CheckInRewardVideo
import task.MissionTaskModels
import task.SignInfoEntity
import task.UnfinishedTaskEntity
import netinfo.NetworkUtils
import app.mission.presenter.MissionPresenter
import app.mission.presenter.MissionPresenterImpl
import app.dorvolix.GuideManager
import config.UserManager
import app.util2.AnalyticsTracker
import app.util2.DisplayUtil
import app.util2.Logger
import app.util2.PreferenceStore
import app.util2.StringFormatUtil
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Acts as the MTabActivityView that MissionPresenterImpl reports to, and as the single click
 * listener for the question icon, push switch, check-in button and go-to-task text, all of which
 * registerListener wires to this.
 */
class ActivityFragment : BaseFragment(), MTabActivityView, View.OnClickListener {

    /**
     * The check-in button's enabled state works as a guard. It is disabled in init, while a
     * check-in request is in flight, and once today is checked in; the check-in and check-in-info
     * callbacks enable it again.
     */
    private var mLlCheckIn: LinearLayout? = null
    private var mBannerListAdapter: BannerListAdapter? = null
    private var mScrollView: NestedScrollView? = null
    /**
     * Created in init, so every call goes through ?. and does nothing before init has run.
     */
    private var mPresenter: MissionPresenter? = null
    /**
     * Holds a MainPresenter built in init under the MainView type. It is used only by refresh, to
     * reload user info and check for a new version.
     */
    private var mMainPresenter: MainView? = null
    /**
     * Stays true until the first successful getActivityBanner logs banner_sdk_request. A -6001
     * error from getActivityBannerErr sets it back to true, so the next success logs the event
     * again.
     */
    private var mIsRequestBanner = true
    /**
     * 签到列表
     */
    private var mRecyclerViewCheckIn: RecyclerView? = null
    /**
     * 填充 SDK 广告页面
     */
    private var mNativeAd: NativeAd? = null
    /**
     * Its ruleType is compared with the server's ruleType in checkIn and getCheckInInfo; a missing
     * adapter or a changed rule type triggers a style switch and an adapter rebuild.
     */
    private var mCheckInListAdapter: CheckInListAdapter? = null
    /**
     * Built again on every question-icon tap; closeRulePopupWindow dismisses it and clears the
     * reference.
     */
    private var mRulePopupWindow: PopupHelper? = null
    private var mLlayoutGame: LinearLayout? = null
    private var mTxtGameTitle: TextView? = null
    private var mLlayoutCheckIn: LinearLayout? = null
    /**
     * 连续签到的天数
     */
    private var mTxtKeepDay: TextView? = null
    /**
     * 关于签到的说明
     */
    private var mImgQuestion: ImageView? = null
    /**
     * Filled only by getCheckInInfo. While it is null or empty, a question-icon tap logs its
     * analytics event and shows no popup.
     */
    private var mCheckInRule: String? = null
    /**
     * Formatted into the confirmation toast when the user turns check-in push on.
     */
    private var mCheckInPushTime: String? = null
    private var mTxtPopup: TextView? = null
    /**
     * Always seven entries, one per day. The same list object is passed to CheckInListAdapter, so
     * refreshCheckInList clears and refills it in place and then calls notifyDataSetChanged
     * instead of passing a new list.
     */
    private var mCheckInDataList: ArrayList<CheckInDayItem>? = null
    /**
     * One Calendar is reused for all date arithmetic in initCheckInList and refreshCheckInList.
     * The time zone set in refreshCheckInList stays on it afterwards.
     */
    private var mCalendar: Calendar? = null
    private var mLlayoutPush: LinearLayout? = null
    private var mSwtPush: Switch? = null
    /**
     * True from the check-in tap until checkIn, checkInErr or checkInException runs; while true,
     * further check-in taps return at once.
     */
    private var mIsCheckingIn = false
    /**
     * Set by refreshCheckInList when today's item is checked or the server's day is ahead of
     * todayTime. Together with mRewardedVideoData it sends the next button tap to a rewarded video
     * instead of a new check-in.
     */
    private var mIsTodayCheckIn = false
    /**
     * Counts the check-in-info and banner-list responses of one refresh, success or failure. The
     * response that brings it to 2 finishes the refresh. RefreshListener and reset set it back to
     * 0.
     */
    private var mFinishRefreshCount = 0
    private var mRefreshLayout: SmartRefreshLayout? = null
    /**
     * Set only by RefreshListener, so finishRefresh stops the layout's spinner only for
     * pull-to-refresh rounds and not for the first lazy load.
     */
    private var mIsRefreshing = false
    private var mLlayoutTask: LinearLayout? = null
    private var mTxtTaskTitle: TextView? = null
    private var mRecyclerViewTask: RecyclerView? = null
    private var mViStubBlacklist: ViewStub? = null
    /**
     * A ViewStub can be inflated only once, so after the first showBlacklistLayout this flag makes
     * later calls only change visibility. reset clears it.
     */
    private var mIsAlreadyInflateBlacklist = false
    private var mViStubCloseVpn: ViewStub? = null
    /**
     * Same role as mIsAlreadyInflateBlacklist, but for the close-VPN overlay; reset does not touch
     * this one.
     */
    private var mIsAlreadyInflateCloseVpn = false
    /**
     * 任务列表适配器对象
     */
    private var mUnDoneTaskListAdapter: UnDoneTaskListAdapter? = null
    /**
     * 任务列表数据刷新
     */
    fun refreshDataList() {
        // autoRefresh drives the layout into its refreshing state, which calls
        // RefreshListener.onRefresh and so runs the full refresh path; it does nothing new while
        // mIsRefreshing is already true.
        mRefreshLayout?.autoRefresh()
    }

    /**
     * 首次出现手动加载完成任务列表
     */
    private var mIsFirstRequestTask = true
    /**
     * 签到任务列表展示控件（开启任务签到显示）
     */
    private var mTaskProgress: ProgressBar? = null
    /**
     * These counters, tips, arrows and reward views belong to the task-based check-in style and
     * are shown only when switchCheckInStyle gets ruleType 1.
     */
    private var mTvCompletedTaskCount: TextView? = null
    private var mTvTotalTaskCount: TextView? = null
    private var mTvTaskTips: TextView? = null
    private var mTvGoToDoTask: TextView? = null
    private var mIvRightArrow: ImageView? = null
    private var mIvCombine: ImageView? = null
    private var mIvReward: ImageView? = null
    private var mIvRewardContentArrow: ImageView? = null
    private var mTvRewardContent: TextView? = null
    /**
     * 记录签到任务数
     */
    private var mCompletedTaskCount = 0
    /**
     * Copied from the latest SignInfoEntity and sent with the dailycheckin_click event, together
     * with mCompletedTaskCount.
     */
    private var mTotalTaskCount = 0
    private var mTvCheckIn: TextView? = null
    /**
     * Made visible only when refreshCheckInList offers a rewarded video on the check-in button
     * after today's check-in.
     */
    private var mIvVideo: ImageView? = null
    /**
     * These lateinit views must be assigned by findView before initLatestEvent or any mission
     * callback touches them; reading them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mLlMission: LinearLayout
    private lateinit var mRvMission: RecyclerView
    private lateinit var mTvMissionTitle: TextView
    private var mMissionListAdapter: ActivityMissionTaskListAdapter? = null
    /**
     * 签到任务项点击跳转详情
     */
    private fun toTaskDetail(
        context: Context, taskId: Long, showUrl: String?,
        clickUrl: String?
    ) {
        // The taskCategory extra is put on every launch, while the two URL extras are added only
        // when non-empty. The result comes back with REQUEST_CODE_TASK_DETAIL, and
        // onActivityResult reloads the page whatever the result code is.
        val intent = Intent(context, TaskDetailsActivity::class.java)
        intent.putExtra("taskId", taskId)
        intent.putExtra("taskCategory", "")
        if (!TextUtils.isEmpty(showUrl)) {
            intent.putExtra("task_show_url", showUrl)
        }
        if (!TextUtils.isEmpty(clickUrl)) {
            intent.putExtra("task_click_url", clickUrl)
        }
        startActivityForResult(intent, REQUEST_CODE_TASK_DETAIL)
    }

    /**
     * 点击事件处理
     */
    override fun onClick(v: View) {
        // The view id picks the action: rule popup, push switch, check-in or a jump to the task
        // list.
        when (v.id) {
            R.id.img_question -> {
                // The analytics event is logged before the rule check, so taps are counted even
                // when no rule text has arrived yet.
                val bundle = Bundle()
                bundle.putString("module", "activity")
                bundle.putString("page", "activitylist")
                bundle.putString("event_type", "click")
                AnalyticsTracker.getInstance().logEvent("click_checkin_qmark", bundle)

                if (TextUtils.isEmpty(mCheckInRule) || activity == null) {
                    return
                }
                // Closing the old popup before building a new one keeps at most one rule popup on
                // screen.
                closeRulePopupWindow()
                mRulePopupWindow = PopupHelper.Builder()
                    .setLayout(R.layout.popupwindow_mtab_activity_tips)
                    .setActivity(activity)
                    .setOutsideTouchable(true)
                    .setFocusable(true)
                    .setWidth(DisplayUtil.dpToPx(200f))
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setDimAmount(1f)
                    .build()
                (mRulePopupWindow?.findViewById(R.id.txt_tips) as TextView).text = mCheckInRule
                // The x offset depends on whether the country code is empty. With a popup 600 px
                // wide, txt_popup 100 px and the icon 40 px: the empty case gives -600 + 50 - 40 =
                // -590, and the other case gives -600 + 100 + 20 = -480. Both drop the popup 2 dp
                // below the icon.
                if (UserManager.getInstance().getCountryCode() == "") {
                    mRulePopupWindow?.showAsDropDown(
                        mImgQuestion, -mRulePopupWindow?.getWidth()!! +
                                mTxtPopup?.width!! / 2 - mImgQuestion?.width!!,
                        DisplayUtil.dpToPx(2f)
                    )
                } else {
                    mRulePopupWindow?.showAsDropDown(
                        mImgQuestion, -mRulePopupWindow?.getWidth()!! +
                                mTxtPopup?.width!! + mImgQuestion?.width!! / 2,
                        DisplayUtil.dpToPx(2f)
                    )
                }

            }

            // A click listener runs after the Switch has toggled itself, so isChecked already
            // holds the state the user just chose.
            R.id.swt_push -> {
                val bundle = Bundle()
                bundle.putString("module", "activity")
                bundle.putString("page", "activitylist")
                bundle.putString("action", "setnotice")
                bundle.putString("event_type", "click")
                if (mSwtPush?.isChecked == true) {
                    bundle.putString("page_action", "")
                } else bundle.putString("page_action", "off")
                AnalyticsTracker.getInstance().logEvent("dailycheck_setnotice", bundle)

                // Turning the switch on while both stored notification settings are 0 and push
                // status is 1 puts the switch back off and shows a toast that opens the
                // notification settings screen when dismissed. Any other turn-on case that matches
                // neither this branch nor the next one stores nothing.
                if (mSwtPush?.isChecked == true && UserManager.getInstance().getNotificationSetting() == 0
                    && UserManager.getInstance().getCheckInNotificationSetting() == 0 && UserManager.getInstance()
                        .getCheckInPushStatus() == 1
                ) {
                    // The switch is reset before the toast so the UI shows the unsaved state. The
                    // true flag makes the toast's dismissal start NotificationSettingActivity with
                    // REQUEST_CODE_NOTIFICATION_SETTING, and onActivityResult then syncs the
                    // switch.
                    mSwtPush?.isChecked = false
                    showToastDialog(
                        getString(R.string.mtab_activity_turn_on_notification_setting_tips),
                        true
                    )
                    return
                }

                if (mSwtPush?.isChecked == true && UserManager.getInstance().getCheckInNotificationSetting() == 1
                    && UserManager.getInstance().getCheckInPushStatus() == 1
                ) {
                    // The choice is written both to UserManager and to the
                    // checkInNotificationSetting preference. checkIn, getCheckInInfo and
                    // onActivityResult write the same pair, so both stores stay in step.
                    UserManager.getInstance().setNotificationSetting(1)
                    PreferenceStore.getInstance(UserManager.getInstance().getAppContext())
                        .putInt("checkInNotificationSetting", 1)
                    showToastDialog(
                        getString(
                            R.string.mtab_activity_turn_on_check_in_push_tips,
                            mCheckInPushTime
                        ), false
                    )

                    val bundle = Bundle()
                    bundle.putString("module", "activity")
                    bundle.putString("page", "activitylist")
                    bundle.putString("action", "setnotice")
                    bundle.putString("event_type", "others")
                    AnalyticsTracker.getInstance().logEvent("setnotice_success", bundle)

                    val bundle1 = Bundle()
                    bundle1.putString("module", "activity")
                    bundle1.putString("page", "activitylist")
                    bundle1.putString("action", "loadactivitylist")
                    bundle1.putString("event_type", "others")
                    bundle1.putString("page_info", "show_on")
                    AnalyticsTracker.getInstance().logEvent("activitylist_dailycheckin_status", bundle1)
                    return
                }
                // Turning the switch off always succeeds: the setting is stored as 0 in both
                // places and a confirmation toast is shown.
                if (mSwtPush != null && !mSwtPush!!.isChecked) {
                    UserManager.getInstance().setNotificationSetting(0)
                    PreferenceStore.getInstance(UserManager.getInstance().getAppContext())
                        .putInt("checkInNotificationSetting", 0)
                    showToastDialog(
                        getString(R.string.mtab_activity_turn_off_check_in_push_tips),
                        false
                    )

                    val bundle = Bundle()
                    bundle.putString("module", "activity")
                    bundle.putString("page", "activitylist")
                    bundle.putString("action", "setnotice")
                    bundle.putString("event_type", "others")
                    AnalyticsTracker.getInstance().logEvent("setnotice_success", bundle)

                    val bundle1 = Bundle()
                    bundle1.putString("module", "activity")
                    bundle1.putString("page", "activitylist")
                    bundle1.putString("action", "loadactivitylist")
                    bundle1.putString("event_type", "others")
                    bundle1.putString("page_info", "show_off")
                    AnalyticsTracker.getInstance().logEvent("activitylist_dailycheckin_status", bundle1)
                }
            }

            R.id.ll_check_in -> {
                // Returns while a check-in request is pending or when the fragment has no
                // activity, which blocks double submission.
                if (mIsCheckingIn || activity == null) {
                    return
                }
                // After today's check-in, refreshCheckInList stores mRewardedVideoData only when
                // the video has points above 0 and videoStatus 0. A tap then plays the ad on
                // firstPlacementId, or shows a toast if no ad is ready. The data is cleared either
                // way, so a later tap takes the check-in path below.
                if (mRewardedVideoData != null && mIsTodayCheckIn) {
                    val mediationManager = MediationManager.getInstance()
                    mediationManager.setRewardedPlacement(mRewardedVideoData?.firstPlacementId)
                    if (RewardedVideoAd.isReady()) {
                        RewardedVideoAd.showAd()
                    } else {
                        toast(R.string.fragment_activity_reward_video_no_ad)
                    }
                    mRewardedVideoData = null
                    return
                }

                val bundle1 = Bundle()
                bundle1.putString("module", "activity")
                bundle1.putString("page", "activitylist")
                bundle1.putString("action", "checkin")
                bundle1.putString("event_type", "click")
                bundle1.putString("", mTotalTaskCount.toString())
                bundle1.putString("", mCompletedTaskCount.toString())
                AnalyticsTracker.getInstance().logEvent("dailycheckin_click", bundle1)

                // The network check comes before the in-flight flag is set, so an offline tap
                // leaves the button usable.
                if (NetworkUtils.getNetworkType(activity) === NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog()
                    return
                }
                // The flag and the disabled button hold until checkIn, checkInErr or
                // checkInException clears them.
                mIsCheckingIn = true
                mLlCheckIn?.isEnabled = false
                mPresenter?.checkIn()
            }

            R.id.fragment_activity_go_to_do_task -> {
                val context: Context = v.context
                // Hands navigation to MainActivity's task list page, using the tapped view's
                // context.
                MainActivity.ToTaskListPage(context)
            }
        }
    }

    /**
     * Asks for the task list again only once the first task response has arrived. Until then it
     * does nothing, because lazyLoadData already requests the list.
     */
    fun updateListData() {
        if (!mIsDestroyed && !mIsFirstRequestTask) {
            mPresenter?.requestUndoneTaskList()
        }
    }

    /**
     * Receives the unfinished-task list. It re-marks items whose ids are in
     * mClickedUnFinishedTaskIdList, so the clicked state survives a reload, then updates the
     * adapter, the bottom-bar icon, the title and the section's visibility.
     */
    override fun getUndoneTaskList(unDoneTaskEntity: UnfinishedTaskEntity?) {
        if (!mIsDestroyed) {
            mIsFirstRequestTask = false
            val unfinishTaskList: List<UnfinishedTaskEntity.UnfinishedTaskItem>? = unDoneTaskEntity?.unfinishTaskList

            if (null != unfinishTaskList) {
                if (mClickedUnFinishedTaskIdList.size > 0) {
                    // Each new item is compared with every remembered id. For example, remembered
                    // ids [a, c] and items a, b, c leave a and c marked clicked and b unmarked.
                    for (unDoneTaskItem in unfinishTaskList) {
                        for (unDoneTaskId in mClickedUnFinishedTaskIdList) {
                            if (unDoneTaskItem.taskId == unDoneTaskId) {
                                unDoneTaskItem.clicked = true
                            }
                        }
                    }
                } else {
                    mClickedUnFinishedTaskIdList.clear()
                }
            } else {
                // A null list from the server forgets all remembered clicks, so a later list
                // starts with no items marked.
                mClickedUnFinishedTaskIdList.clear()
            }


            // The "hot" bottom-bar icon is used when at least one item has not been clicked. With
            // items a (clicked) and b (not), hasUnfinishedTask is true; a null list, an empty list
            // or an all-clicked list gives the plain icon.
            var hasUnfinishedTask = false
            if (unfinishTaskList != null) {
                for (unfinishedTaskItem in unfinishTaskList) {
                    if (!unfinishedTaskItem.clicked) {
                        hasUnfinishedTask = true
                        break
                    }
                }
            }
            mUnDoneTaskListAdapter?.submitList(unfinishTaskList)
            if (hasUnfinishedTask) {
                // The host must be MainActivity and the fragment must be attached, or
                // requireActivity and the cast throw.
                val mainActivity = requireActivity() as MainActivity
                mainActivity.changeBottomBarDefaultImg(
                    R.drawable.mtab_activity_unselect_hot,
                    1, "Activity", true
                )
            } else {
                val mainActivity = requireActivity() as MainActivity
                mainActivity.changeBottomBarDefaultImg(
                    R.drawable.mtab_activity_unselect,
                    1, "Activity", true
                )
            }
            mTxtTaskTitle?.text = unDoneTaskEntity?.title
            // The section is shown after every successful response, even an empty one; only the
            // Err and Exception callbacks hide it.
            mLlayoutTask?.visibility = View.VISIBLE

            Logger.info(
                "[getUndoneTaskList]" + mIsDestroyed + ", unDoneTaskEntity::"
                        + unDoneTaskEntity
            )
        }
    }

    /**
     * A failure hides the task section and resets the bottom-bar icon to plain. The log line is
     * written even after destroy.
     */
    override fun getUndoneTaskListErr(code: Int) {
        if (!mIsDestroyed) {
            mLlayoutTask?.visibility = View.GONE
            val mainActivity = requireActivity() as MainActivity
            mainActivity.changeBottomBarDefaultImg(
                R.drawable.mtab_activity_unselect,
                1, "Activity", true
            )
        }
        Logger.error("[getUndoneTaskListErr]" + mIsDestroyed + ", errCode::" + code)
    }

    override fun getUndoneTaskException(s: String?, e: Throwable?) {
        if (!mIsDestroyed) {
            mLlayoutTask?.visibility = View.GONE
            val mainActivity = requireActivity() as MainActivity
            mainActivity.changeBottomBarDefaultImg(
                R.drawable.mtab_activity_unselect,
                1, "Activity", true
            )
        }
        Logger.error("[getUndoneTaskException]" + mIsDestroyed + ", errMsg:" + s + "" + e?.message)
    }

    /**
     * Answers the presenter's clickability check that follows a task tap. Code 1 opens the task
     * detail; any other code shows the server's tip and reloads the list. The taskId text must be
     * numeric, because toLong throws on anything else.
     */
    override fun taskClickable(
        code: Int,
        tipWords: String?,
        taskId: String?,
        showUrl: String,
        clickUrl: String
    ) {
        if (!mIsDestroyed) {
            Logger.info(
                "[taskClickable]" + mIsDestroyed + ", enable::" + code + ",tipWords:"
                        + tipWords + ",taskId:" + taskId
            )
            // Closes the loading dialog that the item click opened before it asked the presenter.
            dismissLoadingDialog()
            if (1 == code) {
                val context = activity
                context?.let { taskId?.toLong()?.let { it1 -> toTaskDetail(it, it1, showUrl, clickUrl) } }
            } else {
                toast(tipWords)
                mPresenter?.requestUndoneTaskList()
            }
        }
    }

    /**
     * A failed clickability check closes the loading dialog and shows the generic network error.
     * The task list is not reloaded.
     */
    override fun taskClickableErr(code: Int) {
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            toast(R.string.common_network_err)
            Logger.error("[taskClickableErr]" + mIsDestroyed + ", errCode::" + code)
        }
    }

    override fun taskClickableException(s: String?, e: Throwable?) {
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            toast(R.string.common_network_err)
            Logger.error("[taskClickableException]" + mIsDestroyed + ", errMsg:" + s + "" + e?.message)
        }
    }

    /**
     * 刷新数据集合
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun refresh() {
        // Each early exit calls finishRefresh(false) so the pull-to-refresh spinner does not stay
        // open.
        if (null == activity) {
            finishRefresh(false)
            return
        }
        //检查网络
        if (NetworkUtils.getNetworkType(activity) === NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog()
            finishRefresh(false)
            return
        }
        // The VPN gate blocks the page when the connection is mobile or uses a proxy and the
        // stored key_is_disable_vpn flag is true. The same check runs in lazyLoadData, onResume
        // and setUserVisibleHint.
        if ((NetworkUtils.isMobileNetworkConnected(requireActivity())
                    || NetworkUtils.isProxyEnabled(requireActivity()))
            && PreferenceStore.getInstance(requireActivity())
                .getBoolean("key_is_disable_vpn")
        ) {
            finishRefresh(false)
            showCloseVpnLayout()
            return
        }
        hideCloseVpnLayout()

        // Of these requests, only the check-in info and banner list responses count toward
        // finishing the refresh; the others update their own sections when they return.
        mPresenter?.requestActivityBanner(3)
        mPresenter?.requestCheckInInfo()
        mPresenter?.requestBannerList()
        mPresenter?.requestUndoneTaskList()
        mPresenter?.requestMissionList()

        val bundle = Bundle()
        bundle.putString("module", "activity")
        bundle.putString("page", "activitylist")
        bundle.putString("action", "loadactivitylist")
        bundle.putString("event_type", "others")
        AnalyticsTracker.getInstance().logEvent("activitylist_dailycheckin_request", bundle)

        val bundle1 = Bundle()
        bundle1.putString("module", "activity")
        bundle1.putString("page", "activitylist")
        bundle1.putString("event_type", "others")
        AnalyticsTracker.getInstance().logEvent("instantgame_request", bundle1)

        val bundle2 = Bundle()
        bundle2.putString("module", "main")
        bundle2.putString("page", "main")
        bundle2.putString("event_type", "others")
        bundle2.putString("request_info", "3")
        AnalyticsTracker.getInstance().logEvent("banner_server_request", bundle2)

        // Unlike lazyLoadData, a refresh also reloads points, user info, the force-update check
        // and the new-version check, but it does not set up the ad SDKs again.
        mPresenter?.requestUserPoints()
        mMainPresenter?.getUserInfos2()
        mPresenter?.checkForceUpdate()
        mMainPresenter?.checkNewVersion()
    }

    /**
     * 完成刷新对象
     */
    private fun finishRefresh(success: Boolean) {
        // Calls the layout only during a pull-to-refresh round; the flag is cleared in every case
        // so the next pull can start.
        if (mIsRefreshing) {
            mRefreshLayout?.finishRefresh(success)
        }
        mIsRefreshing = false
    }

    override fun getContentView(): Int {
        return R.layout.fragment_mtab_activity
    }

    /**
     * Binds all views once from the inflated layout. The nullable fields tolerate ids missing from
     * the layout; the lateinit mission views do not.
     */
    override fun findView(rootView: View) {
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout)
        mViStubBlacklist = rootView.findViewById(R.id.stub_blacklist)
        mViStubCloseVpn = rootView.findViewById(R.id.stub_close_vpn)

        mScrollView = rootView.findViewById(R.id.scrollView)

        mLlayoutCheckIn = rootView.findViewById(R.id.llayout_check_in)
        mTxtKeepDay = rootView.findViewById(R.id.txt_keep_day)
        mTxtPopup = rootView.findViewById(R.id.txt_popup)
        mImgQuestion = rootView.findViewById(R.id.img_question)
        mRecyclerViewCheckIn = rootView.findViewById(R.id.fragment_activity_recycler_view_check_in)
        mTaskProgress = rootView.findViewById(R.id.fragment_activity_task_progress)
        mTvCompletedTaskCount = rootView.findViewById(R.id.fragment_activity_completed_task_count)
        mTvTotalTaskCount = rootView.findViewById(R.id.fragment_activity_total_task_count)
        mTvTaskTips = rootView.findViewById(R.id.fragment_activity_task_tips)
        mTvGoToDoTask = rootView.findViewById(R.id.fragment_activity_go_to_do_task)
        mIvRightArrow = rootView.findViewById(R.id.fragment_activity_right_arrow)
        mIvCombine = rootView.findViewById(R.id.fragment_activity_combine_image)
        mIvReward = rootView.findViewById(R.id.fragment_activity_reward_image)
        mIvRewardContentArrow = rootView.findViewById(R.id.fragment_activity_reward_content_arrow)
        mTvRewardContent = rootView.findViewById(R.id.fragment_activity_reward_content)
        mLlCheckIn = rootView.findViewById(R.id.ll_check_in)
        mTvCheckIn = rootView.findViewById(R.id.tv_check_in)
        mIvVideo = rootView.findViewById(R.id.iv_video)

        mLlayoutPush = rootView.findViewById(R.id.llayout_push)
        mSwtPush = rootView.findViewById(R.id.swt_push)

        mLlayoutGame = rootView.findViewById(R.id.llayout_game)
        mTxtGameTitle = rootView.findViewById(R.id.txt_game_title)
        mRecyclerViewGame = rootView.findViewById(R.id.recyclerView_game)
        //每日任务
        mLlayoutTask = rootView.findViewById(R.id.fragment_mtab_activity_un_done_task_llayout)
        mTxtTaskTitle = rootView.findViewById(R.id.fragment_mtab_activity_un_done_task_title_txt)
        mRecyclerViewTask =
            rootView.findViewById(R.id.fragment_mtab_activity_un_done_task_recyclerview)

        //最新事件
        mLlMission = rootView.findViewById(R.id.fragment_mtab_activity_latest_events_llayout)
        mTvMissionTitle = rootView.findViewById(R.id.fragment_mtab_activity_latest_events_title_txt)
        mRvMission =
            rootView.findViewById(R.id.fragment_mtab_activity_latest_events_recyclerview)
    }

    /**
     * The order matters: mCalendar must exist before initCheckInList, because that method
     * dereferences it with !!, and reset must run first so the refresh counters start at zero.
     */
    override fun init() {
        reset()
        mPresenter = MissionPresenterImpl(this)
        mMainPresenter =  MainPresenter(activity as MainActivity?)
        mCalendar = Calendar.getInstance()
        mTxtKeepDay?.text = "0"
        initCheckInList()
        initCheckInTask()

        // The check-in button stays disabled and the push row hidden until the first check-in
        // response decides their state.
        mLlCheckIn?.isEnabled = false
        mLlayoutPush?.visibility = View.GONE
        mRefreshLayout?.setEnableLoadMore(false) //关闭上拉加载功能
        //游戏列表
        mBannerListAdapter = BannerListAdapter(context)
        mRecyclerViewGame?.adapter = mBannerListAdapter
        val layoutManager = LinearLayoutManager(context)
        mRecyclerViewGame?.layoutManager = layoutManager
        //任务列表
        initTaskData()
        initLatestEvent()
    }

    /**
     * Tapping a mission opens its detail page. onActivityResult reloads the page only when that
     * page returns RESULT_OK (-1).
     */
    private fun initLatestEvent() {
        mMissionListAdapter = ActivityMissionTaskListAdapter(requireActivity())
        mRvMission.adapter = mMissionListAdapter
        mRvMission.layoutManager = LinearLayoutManager(activity)
        mMissionListAdapter?.setOnItemClickListener(object :
            ActivityMissionTaskListAdapter.MissionTaskItemClickListener {
            override fun onItemClick(id: Long) {
                val intent = Intent(context, MissionDetailActivity::class.java)
                intent.putExtra("missionId", id)
                startActivityForResult(intent, REQUEST_CODE_MISSION_DETAIL)
            }
        })
    }

    /**
     * 任务列表初始化
     */
    private fun initTaskData() {
        // A divider is added only when the fragment is attached and the drawable resolves;
        // otherwise the list has no divider.
        mUnDoneTaskListAdapter = UnDoneTaskListAdapter(activity)
        mRecyclerViewTask?.adapter = mUnDoneTaskListAdapter
        mRecyclerViewTask?.layoutManager = LinearLayoutManager(activity)
        val decoration = DividerItemDecorationNoBottom(activity, 1)
        if (activity != null) {
            val drawable =
                ContextCompat.getDrawable(requireActivity(), R.drawable.shape_recyclerview_divider_bg)
            if (drawable != null) {
                decoration.setDrawable(drawable)
                mRecyclerViewTask?.addItemDecoration(decoration)
            }
        }
    }

    /**
     * Shows zero counts and the gift image until refreshCheckInTask fills real values. mIvReward
     * must exist, or the !! throws.
     */
    private fun initCheckInTask() {
        mTvCompletedTaskCount?.text = "0"
        mTvTotalTaskCount?.text =
            getString(R.string.fragment_activity_total_task_count, 0)
        mTvTaskTips?.text = getString(R.string.fragment_activity_task_tips, 0)
        if (context == null) {
            return
        }
        Glide.with(context!!).load(R.drawable.mtab_activity_gift).into(mIvReward!!)
    }

    /**
     * Builds a placeholder seven-day strip from the device's local date before any server response
     * arrives; refreshCheckInList later rebuilds it from server time.
     */
    private fun initCheckInList() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerViewCheckIn?.layoutManager = layoutManager
        mCheckInDataList = ArrayList<CheckInDayItem>()
        mCalendar?.time = Date()
        // Moves the calendar to 00:00:00 of today in the calendar's zone, so the seven days are
        // counted from a day boundary.
        mCalendar!!.set(
            mCalendar!!.get(Calendar.YEAR), mCalendar!!.get(Calendar.MONTH),
            mCalendar!!.get(Calendar.DAY_OF_MONTH), 0, 0, 0
        )
        val time = mCalendar?.timeInMillis
        var i = 0
        while (i < 7) {
            // 从今天起依次向后推 i 天
            val dayTime = if (time != null) time + 86400000 * i else null
            if (dayTime != null) {
                mCalendar?.setTimeInMillis(dayTime)
            }
            val month = mCalendar!![Calendar.MONTH] + 1
            val day = mCalendar!![Calendar.DAY_OF_MONTH]
            val item = CheckInDayItem()
            item.isChecked = false
            val date = StringBuilder()
            // Month and day are zero-padded to two digits: March 7 becomes "03.07" and November 25
            // becomes "11.25".
            if (month > 9) {
                date.append(month)
            } else {
                date.append("0")
                date.append(month)
            }
            date.append(".")
            if (day > 9) {
                date.append(day)
            } else {
                date.append("0")
                date.append(day)
            }
            item.date = date.toString()
            // The first entry shows the "today" string instead of its date.
            if (i == 0) {
                item.isToday = true
                item.date = getString(R.string.mtab_activity_check_in_today)
            } else {
                item.isToday = false
            }
            mCheckInDataList?.add(item)
            i++
        }
        // The placeholder adapter uses rule type 1; a different server ruleType later causes a
        // style switch and a new adapter.
        mCheckInListAdapter = CheckInListAdapter(
            activity, mCheckInDataList, 1
        )
        mRecyclerViewCheckIn?.adapter = mCheckInListAdapter
    }

    override fun registerListener() {
        mImgQuestion?.setOnClickListener(this)
        mSwtPush?.setOnClickListener(this)
        mLlCheckIn?.setOnClickListener(this)
        mRefreshLayout?.setOnRefreshListener(RefreshListener())
        mBannerListAdapter?.setOnItemClickListener(BannerItemClickListener())
        mTvGoToDoTask?.setOnClickListener(this)
        mUnDoneTaskListAdapter?.setOnItemClickListener(object :
            UnDoneTaskListAdapter.UnDoneTaskItemClickListener {
            // The first tap on an item marks it clicked and remembers its id for
            // getUndoneTaskList. Every tap, repeated ones included, shows the loading dialog and
            // asks the presenter whether the task can be opened; the answer arrives in
            // taskClickable or its error callbacks.
            override fun onItemClick(taskItemBean: UnfinishedTaskEntity.UnfinishedTaskItem, position: Int) {
                if (!taskItemBean.clicked) {
                    taskItemBean.clicked = true
                    val taskId = taskItemBean.taskId
                    if (taskId != null) {
                        mClickedUnFinishedTaskIdList.add(taskId)
                    }
                    mUnDoneTaskListAdapter?.notifyItemChanged(position)
                }
                showLoadingDialog()
                mPresenter?.requestTaskClickable(taskItemBean.taskId, taskItemBean.showUrl ?: "", taskItemBean.clickUrl ?: "")
                Logger.info("itemClickListener:" + taskItemBean.taskId)
            }
        })
    }

    /**
     * Runs the first load when the tab becomes visible. The no-network and VPN exits call
     * finishRefresh(false), which only matters if a pull-to-refresh is running.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        if (NetworkUtils.getNetworkType(activity) === NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog()
            finishRefresh(false)
            return
        }

        if ((NetworkUtils.isMobileNetworkConnected(requireActivity())
                    || NetworkUtils.isProxyEnabled(requireActivity()))
            && PreferenceStore.getInstance(requireActivity())
                .getBoolean("key_is_disable_vpn")
        ) {
            showCloseVpnLayout()
            finishRefresh(false)
            return
        }
        hideCloseVpnLayout()

        // The native-ad hook is attached to the banner adapter before requestBannerList is sent.
        initAppNextAd()

        initOpenMediationSDK()

        mPresenter?.requestActivityBanner(3)
        mPresenter?.requestCheckInInfo()
        mPresenter?.requestUndoneTaskList()
        mPresenter?.requestBannerList()
        mPresenter?.requestMissionList()

        val bundle = Bundle()
        bundle.putString("module", "activity")
        bundle.putString("page", "activitylist")
        bundle.putString("action", "loadactivitylist")
        bundle.putString("event_type", "others")
        AnalyticsTracker.getInstance().logEvent("activitylist_dailycheckin_request", bundle)

        val bundle1 = Bundle()
        bundle1.putString("module", "activity")
        bundle1.putString("page", "activitylist")
        bundle1.putString("event_type", "others")
        AnalyticsTracker.getInstance().logEvent("instantgame_request", bundle1)

        val bundle2 = Bundle()
        bundle2.putString("module", "main")
        bundle2.putString("page", "main")
        bundle2.putString("event_type", "others")
        bundle2.putString("request_info", "3")
        AnalyticsTracker.getInstance().logEvent("banner_server_request", bundle2)
    }

    /**
     * Set in refreshCheckInList only when a rewarded video with points above 0 and videoStatus 0
     * is offered after today's check-in; cleared when the check-in button is tapped.
     */
    private var mRewardedVideoData: CheckInRewardVideo? = null

    /**
     * Handles a successful check-in. It updates the counts, push state and strip the same way
     * getCheckInInfo does, then shows the reward dialogs. It does not change mFinishRefreshCount,
     * mCheckInRule or mCheckInPushTime.
     */
    override fun checkIn(checkInEntity: SignInfoEntity) {
        if (Logger.isEnabled()) {
            Logger.debug("[checkIn]$mIsDestroyed")
        }
        if (mIsDestroyed) {
            return
        }
        val bundle1 = Bundle()
        bundle1.putString("module", "activity")
        bundle1.putString("page", "activitylist")
        bundle1.putString("action", "checkin")
        bundle1.putString("event_type", "others")
        bundle1.putString("response_info", checkInEntity.keepDays.toString())
        AnalyticsTracker.getInstance().logEvent("dailycheckin_success", bundle1)

        // The in-flight flag is cleared first. The button enabled below may be disabled again by
        // refreshCheckInList when today turns out to be checked.
        mIsCheckingIn = false
        mTotalTaskCount = checkInEntity.totalTaskCount
        mCompletedTaskCount = checkInEntity.completedTaskCount
        mTxtKeepDay?.text = checkInEntity.keepDays.toString()
        // The push row appears only when pushStatus is 1, with the switch matching the stored
        // setting; otherwise the setting is forced to 0 in both stores.
        if (checkInEntity.pushStatus == 1) {
            mLlayoutPush?.visibility = View.VISIBLE
            mSwtPush?.isChecked = UserManager.getInstance().getNotificationSetting() == 1
        } else {
            mLlayoutPush?.visibility = View.GONE
            mSwtPush?.isChecked = false
            UserManager.getInstance().setNotificationSetting(0)
            PreferenceStore.getInstance(UserManager.getInstance().getAppContext())
                .putInt("checkInNotificationSetting", 0)

            val bundle = Bundle()
            bundle.putString("module", "activity")
            bundle.putString("page", "activitylist")
            bundle.putString("action", "loadactivitylist")
            bundle.putString("event_type", "others")
            bundle.putString("page_info", "noshow")
            AnalyticsTracker.getInstance().logEvent("activitylist_dailycheckin_status", bundle)
        }
        // Push status and notification type are saved so onClick and onActivityResult can test
        // them later.
        UserManager.getInstance().setCheckInPushStatus(checkInEntity.pushStatus)
        UserManager.getInstance().setCheckInNotificationType(checkInEntity.notificationType)
        PreferenceStore.getInstance(UserManager.getInstance().getAppContext())
            .putInt("checkInNotificationType", checkInEntity.notificationType)
        mLlCheckIn?.isEnabled = true
        // The style must switch before refreshCheckInList, because that method replaces the
        // adapter with one of the new ruleType, after which this test would be false.
        if (mCheckInListAdapter == null || mCheckInListAdapter?.ruleType != checkInEntity.ruleType) {
            switchCheckInStyle(checkInEntity.ruleType)
        }
        refreshCheckInList(checkInEntity)
        if (checkInEntity.ruleType == 1) {
            refreshCheckInTask(checkInEntity)
        }
        if (context != null) {
            // The reward message dialog's analytics name depends on the times:
            // first_dailycheckin_toast when serverTime equals todayTime, otherwise
            // last_dailycheckin_toast.
            if (!StringFormatUtil.isNullOrBlank(checkInEntity.rewardMessage)) {
                val bundle = Bundle()
                bundle.putString("module", "activity")
                bundle.putString("page", "activitylist")
                bundle.putString("action", "checkin")
                bundle.putString("event_type", "others")
                if (checkInEntity.serverTime == checkInEntity.todayTime) {
                    AnalyticsTracker.getInstance().logEvent("first_dailycheckin_toast", bundle)
                } else {
                    AnalyticsTracker.getInstance().logEvent("last_dailycheckin_toast", bundle)
                }
                // Each dialog closes the previous one first. When both rewardMessage and reward
                // are present, the reward dialog below dismisses the message dialog and takes its
                // place.
                closeRewardDialog()
                mRewardDialog = RewardDialog.create(
                    requireContext(), getString(R.string.mtab_activity_dialog_first_check_in_title),
                    checkInEntity.rewardMessage, 2, null, null
                )
                mRewardDialog?.show()
            }
        }

        checkInEntity.reward?.let { reward ->
            if (activity != null) {
                closeRewardDialog()
                // The dialog's button action opens the voucher list through the application
                // context.
                mRewardDialog = RewardDialog.create(requireActivity(), reward.WithdrawalButton,
                    reward.content, reward.buttonType,
                    { PointActivity.toVoucherList(UserManager.getInstance().getAppContext()) }, null
                )
                mRewardDialog?.show()

                val bundle = Bundle()
                bundle.putString("module", "main")
                bundle.putString("event_type", "others")
                bundle.putString("reference_info", "daily_checkin")
                // page_info is added only when todayTime is earlier than serverTime.
                if (checkInEntity.todayTime < checkInEntity.serverTime) {
                    bundle.putString("page_info", reward.pageInfo.toString())
                }
                AnalyticsTracker.getInstance().logEvent("reward_show", bundle)
            }
        }
    }

    /**
     * Builds the seven-day strip from the server's day in the user's time zone, or AppConfig's
     * default zone when none is set. Days up to the checked day are marked, today is labelled, and
     * the button is set up for check-in, a rewarded video or "come back tomorrow".
     */
    private fun refreshCheckInList(checkInEntity: SignInfoEntity) {
        mCalendar?.timeZone = TimeZone.getTimeZone(
            if (TextUtils.isEmpty(
                    UserManager.getInstance().getTimeZone()
                )
            ) AppConfig.getDefaultTimeZone() else UserManager.getInstance().getTimeZone()
        )
        // Server times are in seconds and are multiplied by 1000 for Calendar.
        mCalendar?.timeInMillis = checkInEntity.serverTime * 1000
        mCalendar!!.set(
            mCalendar!!.get(Calendar.YEAR), mCalendar!![Calendar.MONTH],
            mCalendar!![Calendar.DAY_OF_MONTH], 0, 0, 0
        )
        val time = mCalendar?.timeInMillis
        var checkedTimeMillis: Long = 0
        // When checkedTime is 0 or less, checkedTimeMillis stays 0 and every day is left
        // unchecked.
        if (checkInEntity.checkedTime > 0) {
            mCalendar!!.timeInMillis = checkInEntity.checkedTime * 1000
            mCalendar!!.set(
                mCalendar!!.get(Calendar.YEAR), mCalendar!![Calendar.MONTH],
                mCalendar!![Calendar.DAY_OF_MONTH], 0, 0, 0
            )
            checkedTimeMillis = mCalendar!!.timeInMillis
        }
        // todayTime supplies only the month and day used to find the "today" entry.
        mCalendar?.timeInMillis = checkInEntity.todayTime * 1000
        val todayMonth: Int = mCalendar!!.get(Calendar.MONTH) + 1
        val todayDay: Int = mCalendar!!.get(Calendar.DAY_OF_MONTH)
        mIsTodayCheckIn = false
        mCheckInDataList?.clear()
        for (i in 0..6) {
            // 从服务器当天起依次向后推 i 天
            val dayTime = if (time != null) time + 86400000 * i else null
            if (dayTime != null) {
                mCalendar?.setTimeInMillis(dayTime)
            }
            val month: Int = mCalendar!!.get(Calendar.MONTH) + 1
            val day: Int = mCalendar!!.get(Calendar.DAY_OF_MONTH)
            val item = CheckInDayItem()
            item.reward = checkInEntity.rewardImage
            val date = StringBuilder()
            if (month > 9) {
                date.append(month)
            } else {
                date.append("0")
                date.append(month)
            }
            date.append(".")
            if (day > 9) {
                date.append(day)
            } else {
                date.append("0")
                date.append(day)
            }
            item.date = date.toString()
            if (dayTime != null) {
                item.isChecked = checkedTimeMillis != 0L && dayTime <= checkedTimeMillis
            }
            // "Today" is matched by month and day only. If todayTime falls outside the seven-day
            // window, no entry is labelled here.
            if (month == todayMonth && day == todayDay) {
                item.isToday = true
                item.date = getString(R.string.mtab_activity_check_in_today)
            } else {
                item.isToday = false
            }
            // Only the seventh entry carries the reward text.
            if (i == 6) {
                item.rewardText = checkInEntity.rewardContent
            }
            mCheckInDataList?.add(item)
            // When today's entry is both today and checked, the button is locked with the "come
            // back tomorrow" text and mIsTodayCheckIn is set.
            if (item.isToday && item.isChecked) {
                mLlCheckIn?.isEnabled = false
                mTvCheckIn?.setText(R.string.fragment_activity_come_back_tomorrow)
                mIsTodayCheckIn = true
            }
        }
        // When the server's day is ahead of todayTime, the first entry is forced to be today and
        // the button is locked, whether or not that entry is checked.
        if (checkInEntity.todayTime < checkInEntity.serverTime) {
            mCheckInDataList!![0].isToday = true
            mLlCheckIn?.isEnabled = false
            mTvCheckIn?.setText(R.string.fragment_activity_come_back_tomorrow)
            mIsTodayCheckIn = true


        }
        // The adapter is rebuilt only when it is missing or its rule type differs. A detached
        // fragment returns here, which also skips the notify and the rewarded-video setup below.
        if (mCheckInListAdapter == null || mCheckInListAdapter?.ruleType != checkInEntity.ruleType) {
            val context = context ?: return
            mCheckInListAdapter = CheckInListAdapter(
                context, mCheckInDataList, checkInEntity.ruleType
            )
            mRecyclerViewCheckIn?.adapter = mCheckInListAdapter
        }
        mCheckInListAdapter?.notifyDataSetChanged()
        // When rewardedVideo is null, the button keeps the state set above. When it is present:
        // today checked, points above 0 and status 0 enable the button with the video icon and a
        // points label; today checked otherwise locks it; today not checked enables the plain
        // check-in button.
        if (checkInEntity.rewardedVideo != null) {

            if (mIsTodayCheckIn) {
                if (checkInEntity.rewardedVideo!!.rewardPoints > 0) {

                    if (checkInEntity.rewardedVideo!!.videoStatus == 0) {
                        mLlCheckIn?.isEnabled = true
                        mIvVideo?.visibility = View.VISIBLE
                        mTvCheckIn?.text = String.format(
                            getString(R.string.fragment_activity_point),
                            checkInEntity.rewardedVideo!!.rewardPoints
                        )
                        mRewardedVideoData = checkInEntity.rewardedVideo
                        // The in-flight flag is cleared here because the next tap plays the video
                        // instead of sending a request.
                        mIsCheckingIn = false
                    } else {
                        mIvVideo?.visibility = View.GONE
                        mLlCheckIn?.isEnabled = false
                        mTvCheckIn?.setText(R.string.fragment_activity_come_back_tomorrow)
                    }
                } else {
                    mIvVideo?.visibility = View.GONE
                    mLlCheckIn?.isEnabled = false
                    mTvCheckIn?.setText(R.string.fragment_activity_come_back_tomorrow)
                }
            } else {
                mIvVideo?.visibility = View.GONE
                mLlCheckIn?.isEnabled = true
                mTvCheckIn?.setText(R.string.mtab_activity_btn_check_in)
            }
        }
    }

    /**
     * For -3023, the button stays disabled and the page reloads; the check-in info callback then
     * sets the button up again. Any other code enables the button again and shows the generic
     * error.
     */
    override fun checkInErr(code: Int) {
        Logger.error("[checkInErr]$mIsDestroyed, $code")
        if (mIsDestroyed) {
            return
        }

        val bundle = Bundle()
        bundle.putString("module", "activity")
        bundle.putString("page", "activitylist")
        bundle.putString("action", "checkin")
        bundle.putString("event_type", "error")
        bundle.putString("error_type", "networkerror")
        bundle.putString("error_code", code.toString())
        AnalyticsTracker.getInstance().logEvent("dailycheckin_fail", bundle)

        mIsCheckingIn = false
        if (code == -3023) {
            toast(R.string.mtab_activity_check_in_activity_offline)
            mRefreshLayout?.autoRefresh()
        } else {
            mLlCheckIn?.isEnabled = true
            toast(R.string.common_network_err)
        }
    }

    /**
     * An exception during check-in always enables the button again and shows the generic network
     * error.
     */
    override fun checkInException(errMsg: String, e: Throwable) {
        Logger.errorThrowable("[checkInException]$mIsDestroyed, $errMsg", e)
        if (mIsDestroyed) {
            return
        }

        val bundle = Bundle()
        bundle.putString("module", "activity")
        bundle.putString("page", "activitylist")
        bundle.putString("action", "checkin")
        bundle.putString("event_type", "error")
        bundle.putString("error_type", "others")
        bundle.putString("error_info", e.message)
        bundle.putString("", e.javaClass.name)
        AnalyticsTracker.getInstance().logEvent("dailycheckin_fail", bundle)
        mIsCheckingIn = false
        mLlCheckIn?.isEnabled = true
        toast(R.string.common_network_err)
    }

    /**
     * Handles the check-in info load. It hides the blacklist overlay, shows the card, and stores
     * the rule text and push time for the popup and the toast. It counts as one of the two
     * responses that finish a refresh.
     */
    override fun getCheckInInfo(checkInEntity: SignInfoEntity) {
        if (Logger.isEnabled()) {
            Logger.debug("[getCheckInInfo]" + mIsDestroyed)
        }
        if (mIsDestroyed) {
            return
        }
        hideBlacklistLayout()
        mScrollView?.visibility = View.VISIBLE
        mLlayoutCheckIn?.visibility = View.VISIBLE
        mTxtKeepDay?.text = checkInEntity.keepDays.toString()
        mCheckInRule = checkInEntity.rule
        mCheckInPushTime = checkInEntity.pushTime
        mTotalTaskCount = checkInEntity.totalTaskCount
        mCompletedTaskCount = checkInEntity.completedTaskCount
        if (checkInEntity.pushStatus == 1) {
            mLlayoutPush?.visibility = View.VISIBLE
            if (UserManager.getInstance().getNotificationSetting() == 1) {
                mSwtPush?.isChecked = true

                val bundle = Bundle()
                bundle.putString("module", "activity")
                bundle.putString("page", "activitylist")
                bundle.putString("action", "loadactivitylist")
                bundle.putString("event_type", "others")
                bundle.putString("page_info", "show_on")
                AnalyticsTracker.getInstance().logEvent("activitylist_dailycheckin_status", bundle)
            } else {
                mSwtPush?.isChecked = false

                val bundle = Bundle()
                bundle.putString("module", "activity")
                bundle.putString("page", "activitylist")
                bundle.putString("action", "loadactivitylist")
                bundle.putString("event_type", "others")
                bundle.putString("page_info", "show_off")
                AnalyticsTracker.getInstance().logEvent("activitylist_dailycheckin_status", bundle)
            }
        } else {
            mLlayoutPush?.visibility = View.GONE
            mSwtPush?.isChecked = false
            UserManager.getInstance().setNotificationSetting(0)
            PreferenceStore.getInstance(UserManager.getInstance().getAppContext())
                .putInt("checkInNotificationSetting", 0)

            val bundle = Bundle()
            bundle.putString("module", "activity")
            bundle.putString("page", "activitylist")
            bundle.putString("action", "loadactivitylist")
            bundle.putString("event_type", "others")
            bundle.putString("page_info", "noshow")
            AnalyticsTracker.getInstance().logEvent("activitylist_dailycheckin_status", bundle)
        }
        UserManager.getInstance().setCheckInPushStatus(checkInEntity.pushStatus)
        UserManager.getInstance().setCheckInNotificationType(checkInEntity.notificationType)
        PreferenceStore.getInstance(UserManager.getInstance().getAppContext())
            .putInt("checkInNotificationType", checkInEntity.notificationType)
        // The button is enabled before refreshCheckInList, which may lock it again for an
        // already-checked day.
        mLlCheckIn?.isEnabled = true
        if (mCheckInListAdapter == null || mCheckInListAdapter?.ruleType != checkInEntity.ruleType) {
            switchCheckInStyle(checkInEntity.ruleType)
        }
        refreshCheckInList(checkInEntity)
        if (checkInEntity.ruleType == 1) {
            refreshCheckInTask(checkInEntity)
        }
        // The second of the two responses decides the result: if the banner list failed first and
        // check-in info then succeeds, the count reaches 2 here and finishRefresh(true) runs.
        mFinishRefreshCount++
        if (mFinishRefreshCount == 2) {
            finishRefresh(true)
        }
        // Reports this half's result to the guide and passes DEFAULT for the banner half, which
        // the banner callbacks report themselves.
        GuideManager.getInstance().showActivityGuide(
            this,
            InterfaceEnum.RESULT_SUCCESS, InterfaceEnum.DEFAULT
        )

        val bundle = Bundle()
        bundle.putString("module", "activity")
        bundle.putString("page", "activitylist")
        bundle.putString("action", "loadactivitylist")
        bundle.putString("event_type", "others")
        bundle.putString("response_type", "success")
        // With keepDays 5, response_info is "checked_5" after a check-in today and "nocheck_5"
        // otherwise.
        if (mIsTodayCheckIn) {
            bundle.putString("response_info", "checked_" + checkInEntity.keepDays)
        } else {
            bundle.putString("response_info", "nocheck_" + checkInEntity.keepDays)
        }
        bundle.putString("", checkInEntity.totalTaskCount.toString())
        bundle.putString("", checkInEntity.completedTaskCount.toString())
        AnalyticsTracker.getInstance().logEvent("activitylist_dailycheckin_response", bundle)
    }

    /**
     * -6004 replaces the whole scroll view with the blacklist overlay. -3023 only hides the
     * check-in card without a toast. Any other code keeps the card and shows the network error.
     */
    override fun getCheckInInfoErr(code: Int) {
        Logger.error("[getCheckInInfoErr]$mIsDestroyed, $code")
        if (mIsDestroyed) {
            return
        }
        if (code == -6004) {
            val bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("event_type", "others")
            bundle.putString("page_info", "activity")
            AnalyticsTracker.getInstance().logEvent("access_deny", bundle)

            showBlacklistLayout()
            mScrollView?.visibility = View.GONE
        } else {
            hideBlacklistLayout()
            mScrollView?.visibility = View.VISIBLE

            if (code == -3023) {
                mLlayoutCheckIn?.visibility = View.GONE

                val bundle = Bundle()
                bundle.putString("module", "activity")
                bundle.putString("page", "activitylist")
                bundle.putString("action", "loadactivitylist")
                bundle.putString("event_type", "others")
                bundle.putString("response_type", "noresult")
                AnalyticsTracker.getInstance().logEvent("activitylist_dailycheckin_response", bundle)
            } else {
                mLlayoutCheckIn?.visibility = View.VISIBLE
                toast(R.string.common_network_err)

                val bundle = Bundle()
                bundle.putString("module", "activity")
                bundle.putString("page", "activitylist")
                bundle.putString("action", "loadactivitylist")
                bundle.putString("event_type", "others")
                bundle.putString("response_type", "error")
                bundle.putString("error_type", "networkerror")
                bundle.putString("error_code", code.toString())
                AnalyticsTracker.getInstance().logEvent("activitylist_dailycheckin_response", bundle)
            }
        }
        mFinishRefreshCount++
        if (mFinishRefreshCount == 2) {
            finishRefresh(false)
        }
        GuideManager.getInstance().showActivityGuide(
            this,
            InterfaceEnum.RESULT_FAILURE, InterfaceEnum.DEFAULT
        )

    }

    /**
     * An exception shows the generic error and still counts toward finishing the refresh, with a
     * failure result.
     */
    override fun getCheckInInfoException(errMsg: String, e: Throwable) {
        Logger.errorThrowable("[getCheckInInfoException]$mIsDestroyed, $errMsg", e)
        if (mIsDestroyed) {
            return
        }
        val bundle = Bundle()
        bundle.putString("module", "activity")
        bundle.putString("page", "activitylist")
        bundle.putString("action", "loadactivitylist")
        bundle.putString("event_type", "others")
        bundle.putString("response_type", "error")
        bundle.putString("error_type", "others")
        bundle.putString("error_info", e.message)
        bundle.putString("", e.javaClass.name)
        AnalyticsTracker.getInstance().logEvent("activitylist_dailycheckin_response", bundle)
        toast(R.string.common_network_err)
        mFinishRefreshCount++
        if (mFinishRefreshCount == 2) {
            finishRefresh(false)
        }
        GuideManager.getInstance().showActivityGuide(
            this,
            InterfaceEnum.RESULT_FAILURE, InterfaceEnum.DEFAULT
        )

    }

    /**
     * Handles the banner list load. It hides both overlays and shows the section. The adapter is
     * updated only when itemList is non-null, so a null list keeps the previous items. It counts
     * toward finishing the refresh.
     */
    override fun getBannerList(bannerDataEntity: ActivityEntity) {
        if (Logger.isEnabled()) {
            Logger.debug("[getGameInfo]$mIsDestroyed")
        }
        if (mIsDestroyed) {
            return
        }
        hideBlacklistLayout()
        hideCloseVpnLayout()
        mScrollView?.visibility = View.VISIBLE

        mLlayoutGame?.visibility = View.VISIBLE
        mTxtGameTitle?.text = bannerDataEntity.title
        if (bannerDataEntity.itemList != null) {
            mBannerListAdapter?.submitList(bannerDataEntity.itemList)
        }

        mFinishRefreshCount++
        if (mFinishRefreshCount == 2) {
            finishRefresh(true)
        }
        GuideManager.getInstance().showActivityGuide(
            this,
            InterfaceEnum.DEFAULT, InterfaceEnum.RESULT_SUCCESS
        )

        val bundle = Bundle()
        bundle.putString("module", "activity")
        bundle.putString("page", "activitylist")
        bundle.putString("event_type", "others")
        bundle.putString("response_type", "success")
        bundle.putString(
            "response_info",
            getGameIds(bannerDataEntity.itemList)
        )
        AnalyticsTracker.getInstance().logEvent("instantgame_response", bundle)
    }

    /**
     * Joins item ids with commas for analytics: ids 12, 15 and 20 give "12,15,20", because the
     * trailing comma is removed. A null or empty list gives "", and so does any exception, after
     * its message is logged to Crashlytics.
     */
    private fun getGameIds(gameList: List<ActivityEntity.ActivityItem>?): String {
        try {
            val ids = StringBuilder()
            if (gameList != null && gameList.isNotEmpty()) {
                for (gameInfo in gameList) {
                    ids.append(gameInfo.itemId)
                    ids.append(",")
                }
                if (ids.isNotEmpty()) {
                    ids.deleteCharAt(ids.length - 1)
                }
                return ids.toString()
            }
            return ""
        } catch (e: Exception) {
            if (e.message != null) {
                FirebaseCrashlytics.getInstance().log(e.message ?: "")
            }
            return ""
        }
    }

    /**
     * -6004 shows the blacklist overlay and hides the whole scroll view. -6001 only hides the
     * banner section. Other codes also show the network error.
     */
    override fun getBannerListErr(code: Int) {
        Logger.error("[getBannerListErr]$mIsDestroyed, $code")
        if (mIsDestroyed) {
            return
        }
        if (code == -6004) {
            showBlacklistLayout()
            hideCloseVpnLayout()
            mScrollView?.visibility = View.GONE
            mLlayoutGame?.visibility = View.GONE
        } else if (code == -6001) {
            hideBlacklistLayout()
            hideCloseVpnLayout()
            mScrollView?.visibility = View.VISIBLE
            mLlayoutGame?.visibility = View.GONE
        } else {
            hideBlacklistLayout()
            hideCloseVpnLayout()
            mScrollView?.visibility = View.VISIBLE
            mLlayoutGame?.visibility = View.GONE
            toast(R.string.common_network_err)
        }
        mFinishRefreshCount++
        if (mFinishRefreshCount == 2) {
            finishRefresh(false)
        }
        GuideManager.getInstance().showActivityGuide(
            this,
            InterfaceEnum.DEFAULT, InterfaceEnum.RESULT_FAILURE
        )


        val bundle = Bundle()
        bundle.putString("module", "activity")
        bundle.putString("page", "activitylist")
        bundle.putString("event_type", "others")
        bundle.putString("response_type", "error")
        bundle.putString("error_type", "others")
        bundle.putString("error_code", code.toString())
        AnalyticsTracker.getInstance().logEvent("instantgame_response", bundle)
    }

    /**
     * An exception hides only the banner section; the overlays and scroll view keep their state.
     */
    override fun getBannerListException(errMsg: String, e: Throwable) {
        Logger.errorThrowable("[getBannerListException]$mIsDestroyed, $errMsg", e)
        if (mIsDestroyed) {
            return
        }
        toast(R.string.common_network_err)
        mLlayoutGame?.visibility = View.GONE
        mFinishRefreshCount++
        if (mFinishRefreshCount == 2) {
            finishRefresh(false)
        }
        GuideManager.getInstance().showActivityGuide(
            this,
            InterfaceEnum.DEFAULT, InterfaceEnum.RESULT_FAILURE
        )

        val bundle = Bundle()
        bundle.putString("module", "activity")
        bundle.putString("page", "activitylist")
        bundle.putString("event_type", "others")
        bundle.putString("response_type", "error")
        bundle.putString("error_type", "others")
        bundle.putString("error_info", e.message)
        AnalyticsTracker.getInstance().logEvent("instantgame_response", bundle)
    }

    /**
     * Back from notification settings, the switch is synced from the stored settings. Request code
     * 1638 comes from the banner web-page launches and only closes the loading dialog opened
     * before them. Task detail always reloads the page; mission detail reloads only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_NOTIFICATION_SETTING) {
            if (UserManager.getInstance().getCheckInNotificationSetting() == 1 && UserManager.getInstance()
                    .getCheckInPushStatus() == 1
            ) {
                mSwtPush?.isChecked = true
                UserManager.getInstance().setNotificationSetting(1)
                PreferenceStore.getInstance(UserManager.getInstance().getAppContext())
                    .putInt("checkInNotificationSetting", 1)

                val bundle = Bundle()
                bundle.putString("module", "activity")
                bundle.putString("page", "activitylist")
                bundle.putString("action", "setnotice")
                bundle.putString("event_type", "others")
                AnalyticsTracker.getInstance().logEvent("setnotice_success", bundle)

                val bundle1 = Bundle()
                bundle1.putString("module", "activity")
                bundle1.putString("page", "activitylist")
                bundle1.putString("action", "loadactivitylist")
                bundle1.putString("event_type", "others")
                bundle1.putString("page_info", "show_on")
                AnalyticsTracker.getInstance().logEvent("activitylist_dailycheckin_status", bundle1)
            } else {
                mSwtPush?.isChecked = false
                UserManager.getInstance().setNotificationSetting(0)
                PreferenceStore.getInstance(UserManager.getInstance().getAppContext())
                    .putInt("checkInNotificationSetting", 0)

                val bundle = Bundle()
                bundle.putString("module", "activity")
                bundle.putString("page", "activitylist")
                bundle.putString("action", "setnotice")
                bundle.putString("event_type", "error")
                AnalyticsTracker.getInstance().logEvent("setnotice_fail", bundle)
            }
        } else if (requestCode == 1638) {
            dismissLoadingDialog()
        } else if (requestCode == REQUEST_CODE_TASK_DETAIL) {
            mRefreshLayout?.autoRefresh()
        } else if (requestCode == REQUEST_CODE_MISSION_DETAIL) {
            if (resultCode == -1) {
                mRefreshLayout?.autoRefresh()
            }
        }
    }

    /**
     * An empty mission list hides the section; otherwise the items and title are shown. Mission
     * responses do not count toward finishing a refresh.
     */
    override fun getMissionList(missionListEntity: MissionTaskModels) {
        if (mIsDestroyed) {
            return
        }
        val mission = missionListEntity.itemList
        if (mission.isEmpty()) {
            mLlMission.visibility = View.GONE
        } else {
            mMissionListAdapter?.submitList(missionListEntity.itemList)
            mTvMissionTitle.text = missionListEntity.title
            mLlMission.visibility = View.VISIBLE
        }

        Logger.info(
            "[getMissionList]" + mIsDestroyed + ", missionListEntity::"
                    + missionListEntity
        )
    }

    /**
     * Mission errors and exceptions only hide the section; nothing is shown to the user.
     */
    override fun getMissionListErr(code: Int) {
        if (!mIsDestroyed) {
            mLlMission.visibility = View.GONE
        }
        Logger.error("[getMissionListErr]" + mIsDestroyed + ", errCode::" + code)
    }

    override fun getMissionListException(s: String?, e: Throwable?) {
        if (!mIsDestroyed) {
            mLlMission.visibility = View.GONE
        }
        Logger.error("[getMissionListException]" + mIsDestroyed + ", errMsg:" + s + "" + e?.message)
    }

    /**
     * Used only for ruleType 1. The progress bar's max is the total task count and its progress is
     * the completed count; the reward image loads with the gift drawable as placeholder.
     */
    private fun refreshCheckInTask(checkInEntity: SignInfoEntity) {
        mTaskProgress?.max = checkInEntity.totalTaskCount
        mTaskProgress?.progress = checkInEntity.completedTaskCount
        mTvCompletedTaskCount?.text = checkInEntity.completedTaskCount.toString()
        mTvTotalTaskCount?.text =
            getString(R.string.fragment_activity_total_task_count, checkInEntity.totalTaskCount)
        mTvTaskTips?.text = getString(
            R.string.fragment_activity_task_tips,
            checkInEntity.totalTaskCount
        )
        mTvRewardContent?.text = checkInEntity.rewardContent
        if (context == null) {
            return
        }
        Glide.with(context!!)
            .load(checkInEntity.rewardImage).placeholder(R.drawable.mtab_activity_gift)
            .into(mIvReward!!)
    }

    /**
     * Rule type 0 hides the task-style views and 1 shows them; any other value leaves them as they
     * are.
     */
    private fun switchCheckInStyle(ruleType: Int) {
        when (ruleType) {
            0 -> {
                goneView(mTaskProgress)
                goneView(mTvCompletedTaskCount)
                goneView(mTvTotalTaskCount)
                goneView(mTvTaskTips)
                goneView(mTvGoToDoTask)
                goneView(mIvRightArrow)
                goneView(mIvCombine)
                goneView(mIvReward)
                goneView(mIvRewardContentArrow)
                goneView(mTvRewardContent)
            }
            1 -> {
                visibleView(mTaskProgress)
                visibleView(mTvCompletedTaskCount)
                visibleView(mTvTotalTaskCount)
                visibleView(mTvTaskTips)
                visibleView(mTvGoToDoTask)
                visibleView(mIvRightArrow)
                visibleView(mIvCombine)
                visibleView(mIvReward)
                visibleView(mIvRewardContentArrow)
                visibleView(mTvRewardContent)
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun onResume() {
        super.onResume()
        // Closes any loading dialog left by a web page opened with plain startActivity, which has
        // no result callback to close it.
        dismissLoadingDialog()
        // On each resume, only the VPN overlay is updated; no data is reloaded.
        if ((NetworkUtils.isMobileNetworkConnected(requireActivity())
                    || NetworkUtils.isProxyEnabled(requireActivity()))
            && PreferenceStore.getInstance(requireActivity())
                .getBoolean("key_is_disable_vpn")
        ) {
            showCloseVpnLayout()
            return
        } else {
            hideCloseVpnLayout()
        }
    }

    /**
     * When the global notification setting is 0, a visible switch is unchecked, so a setting
     * cleared while the user was away shows on return.
     */
    override fun onStart() {
        super.onStart()
        if (UserManager.getInstance().getNotificationSetting() == 0) {
            if (mLlayoutPush?.visibility == View.VISIBLE) {
                mSwtPush?.isChecked = false
            }
        }
    }

    /**
     * isAdded guards requireActivity, which would throw before the fragment is attached; the VPN
     * check then runs each time the tab becomes visible.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isAdded && isVisibleToUser) {
            if ((NetworkUtils.isMobileNetworkConnected(requireActivity())
                        || NetworkUtils.isProxyEnabled(requireActivity()))
                && PreferenceStore.getInstance(requireActivity())
                    .getBoolean("key_is_disable_vpn")
            ) {
                showCloseVpnLayout()
                return
            } else {
                hideCloseVpnLayout()
            }
        }
    }

    /**
     * The VPN overlay is hidden first so that at most one overlay is visible. If inflate throws
     * IllegalStateException because the stub is no longer attached, the code falls back to setting
     * visibility. After inflation, ViewStub.setVisibility applies to the inflated view.
     */
    private fun showBlacklistLayout() {
        hideCloseVpnLayout()
        if (!mIsAlreadyInflateBlacklist) {
            try {
                mViStubBlacklist?.inflate()
            } catch (e: IllegalStateException) {
                mViStubBlacklist?.visibility = View.VISIBLE
            }
            mIsAlreadyInflateBlacklist = true
        } else {
            mViStubBlacklist?.visibility = View.VISIBLE
        }
    }

    /**
     * Before the first inflation there is nothing to hide, so the stub is left alone.
     */
    private fun hideBlacklistLayout() {
        if (mIsAlreadyInflateBlacklist) {
            mViStubBlacklist?.visibility = View.GONE
        }
    }

    private fun showCloseVpnLayout() {
        hideBlacklistLayout()
        if (!mIsAlreadyInflateCloseVpn) {
            try {
                mViStubCloseVpn?.inflate()
            } catch (e: IllegalStateException) {
                mViStubCloseVpn?.visibility = View.VISIBLE
            }
            mIsAlreadyInflateCloseVpn = true
        } else {
            mViStubCloseVpn?.visibility = View.VISIBLE
        }
    }

    private fun hideCloseVpnLayout() {
        if (mIsAlreadyInflateCloseVpn) {
            mViStubCloseVpn?.visibility = View.GONE
        }
    }

    /**
     * The settings screen opens only after the dialog is dismissed, and only when isStartActivity
     * is true; an activity result then reaches onActivityResult.
     */
    private fun showToastDialog(message: String, isStartActivity: Boolean) {
        if (activity == null) {
            return
        }
        val toastDialog = ToastDialog(requireActivity())
        toastDialog.setTips(message)
        toastDialog.setOnDismissListener {
            if (isStartActivity) { // 需要跳转到通知设置界面
                val bundle = Bundle()
                bundle.putString("module", "account")
                bundle.putString("page", "systemsetting")
                bundle.putString("action", "setsetting")
                bundle.putString("event_type", "pageview")
                bundle.putString("reference_way", "dailycheckin")
                AnalyticsTracker.getInstance().logEvent("setting_enter", bundle)

                startActivityForResult(
                    Intent(
                        UserManager.getInstance().getAppContext(),
                        NotificationSettingActivity::class.java
                    ), REQUEST_CODE_NOTIFICATION_SETTING
                )
            }
        }
        toastDialog.show()
    }

    /**
     * A new dialog is created only when none is showing. It cannot be cancelled, so a callback,
     * onResume or onActivityResult has to dismiss it.
     */
    private fun showLoadingDialog() {
        if (mLoadingDialog == null || !mLoadingDialog!!.isShowing) {
            mLoadingDialog = LoadingDialog(context)
            mLoadingDialog!!.setCancelable(false)
            mLoadingDialog?.show()
        }
    }

    override fun dismissLoadingDialog() {
        if (null != mLoadingDialog && mLoadingDialog!!.isShowing) {
            mLoadingDialog?.dismiss()
        }
    }

    /**
     * 关闭奖励弹框
     */
    private fun closeRewardDialog() {
        if (mRewardDialog != null && mRewardDialog!!.isShowing) {
            mRewardDialog?.dismiss()
        }
        // The reference is cleared even when the dialog was not showing, so the next dialog starts
        // fresh.
        mRewardDialog = null
    }

    /**
     * 关闭签到说明弹框
     */
    private fun closeRulePopupWindow() {
        if (mRulePopupWindow != null && mRulePopupWindow!!.isShowing()) {
            mRulePopupWindow?.dismiss()
        }
        mRulePopupWindow = null
    }

    /**
     * Closes any open dialog and popup and destroys the current native ad when the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        closeRewardDialog()
        closeRulePopupWindow()
        mNativeAd?.destroy()
    }

    /**
     * Passes the user info to MainActivity when the fragment is attached; otherwise it only logs.
     */
    fun getUserInfos(userInfo: UserInfoEntity) {
        if (Logger.isEnabled()) {
            Logger.debug(
                "[getUserInfos]" + mIsDestroyed + ", " + userInfo.userId + ", " +
                        userInfo.feedbackUnread
            )
        }
        val mainActivity = activity as MainActivity?
        mainActivity?.setUserInfos(userInfo)
    }

    fun getUserInfosErr(code: Int) {
        Logger.error("[getUserInfosErr]$mIsDestroyed, $code")
    }

    fun getUserInfosException(errMsg: String, e: Throwable) {
        Logger.errorThrowable("[getUserInfosException]$mIsDestroyed, $errMsg", e)
    }

    /**
     * Passes the update data on to MainActivity, which shows the update UI; a detached fragment
     * drops it.
     */
    override fun forceUpdateNewVersion(
        isForceUpdate: Int, isWifi: Int, imageUrl: String,
        description: String, versionCode: Int, downloadUrl: String
    ) {
        if (Logger.isEnabled()) {
            Logger.debug(
                "[forceUpdateNewVersion]" + mIsDestroyed + ", " + isForceUpdate + ", " +
                        imageUrl + ", " + description + ", " + versionCode + ", " + downloadUrl
            )
        }
        val mainActivity = activity as MainActivity?
        mainActivity?.forceUpdateApp(
            isForceUpdate, isWifi, imageUrl, description,
            versionCode, downloadUrl
        )
    }

    /**
     * Logs the app's own version code with the error so it can be traced.
     */
    override fun forceUpdateNewVersionErr(code: Int) {
        val versionCode: Int = UserManager.getInstance().getAppVersionCode()
        Logger.error("[forceUpdateNewVersionErr]$mIsDestroyed, $versionCode, $code")
    }

    override fun forceUpdateNewVersionException(errMsg: String, e: Throwable) {
        Logger.errorThrowable("[forceUpdateNewVersionException]$mIsDestroyed, $errMsg", e)
    }

    /**
     * Only the balance and today's earnings reach the host; total earned and soon-to-expire points
     * are only logged.
     */
    override fun getUserPoints(
        pointBalance: Int, totalEarnedPoints: Int,
        pointExpiring7Days: Int, todayEarnedPoints: Int
    ) {
        if (Logger.isEnabled()) {
            Logger.debug(
                "[getUserPoints]" + mIsDestroyed + ", " + pointBalance + ", " + totalEarnedPoints + ", " +
                        pointExpiring7Days + ", " + todayEarnedPoints
            )
        }
        handleUserPointsResult(pointBalance, todayEarnedPoints)
    }

    /**
     * Failures push zeros to the host, which replaces any points it was showing.
     */
    override fun getUserPointsErr(code: Int) {
        Logger.error("[getUserPointsErr]$mIsDestroyed, $code")
        handleUserPointsResult(0, 0)
    }

    override fun getUserPointsException(errMsg: String, e: Throwable) {
        Logger.errorThrowable("[getUserPointsException]$mIsDestroyed, $errMsg", e)
        handleUserPointsResult(0, 0)
    }

    /**
     * 统一处理积分获取结果
     */
    private fun handleUserPointsResult(pointNum: Int, todayPoint: Int) {
        // Writes both values to MainActivity when the fragment is attached; otherwise nothing
        // happens.
        val activity = activity as MainActivity?
        if (activity != null) {
            activity.setUserTotalPoint(pointNum)
            activity.setTodayEarnPoint(todayPoint)
        }
    }

    /**
     * Sets the companion flag loadNativeAd to true; other classes read it through getLoadNativeAd.
     * The banner_sdk_request event is logged once, until a -6001 error allows it again.
     */
    override fun getActivityBanner(bannerAdEntity: LocationEntity) {
        loadNativeAd = true
        if (mIsRequestBanner) {
            mIsRequestBanner = false
            val bundle1 = Bundle()
            bundle1.putString("module", "main")
            bundle1.putString("page", "main")
            bundle1.putString("event_type", "others")
            bundle1.putString("page_info", "3")
            AnalyticsTracker.getInstance().logEvent("banner_sdk_request", bundle1)
        }

        val bundle = Bundle()
        bundle.putString("module", "main")
        bundle.putString("page", "main")
        bundle.putString("event_type", "others")
        bundle.putString("request_info", "3")
        bundle.putString("response_type", "success")
        bundle.putString("response_info", bannerAdEntity.id.toString())
        AnalyticsTracker.getInstance().logEvent("banner_server_response", bundle)
    }

    /**
     * Any banner error clears loadNativeAd. -6001 is logged as "notresult" and re-arms the
     * SDK-request event; other codes are logged as network failures.
     */
    override fun getActivityBannerErr(code: Int) {
        loadNativeAd = false
        if (-6001 == code) {
            mIsRequestBanner = true
            val bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("page", "main")
            bundle.putString("event_type", "others")
            bundle.putString("request_info", "3")
            bundle.putString("response_type", "notresult")
            bundle.putString("error_code", code.toString())
            AnalyticsTracker.getInstance().logEvent("banner_server_response", bundle)
        } else {
            val bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("page", "main")
            bundle.putString("event_type", "others")
            bundle.putString("request_info", "3")
            bundle.putString("response_type", "fail")
            bundle.putString("error_type", "networkerror")
            bundle.putString("error_code", code.toString())
            AnalyticsTracker.getInstance().logEvent("banner_server_response", bundle)
        }
    }

    override fun getActivityException(errMsg: String, e: Throwable) {
        loadNativeAd = false
        val bundle = Bundle()
        bundle.putString("module", "main")
        bundle.putString("page", "main")
        bundle.putString("event_type", "others")
        bundle.putString("request_info", "3")
        bundle.putString("error_type", "others")
        bundle.putString("response_type", "fail")
        bundle.putString("error_info", e.message)
        AnalyticsTracker.getInstance().logEvent("banner_server_response", bundle)
    }


    /**
     * Every item that has an entrance is reported to the presenter first, then opened according to
     * its linkType from 1 to 5. Other linkType values only report and log. An item without an
     * entrance is ignored completely.
     */
    private inner class BannerItemClickListener : BannerListAdapter.BannerItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            if (mBannerListAdapter == null || mBannerListAdapter?.currentList?.isEmpty() == true) {
                return
            }
            if (activity == null) {
                return
            }
            val gameItem = mBannerListAdapter?.currentList?.get(position)
            if (gameItem?.entrance == null) {
                return
            }
            mPresenter?.reportBannerClick(gameItem.itemId)
            when (gameItem.linkType) {
                // Type 1 builds a page link from fbId. It opens in an app that can handle it; if
                // none can, the in-app web view opens with code 1638. If an exception is thrown,
                // the web view opens with plain startActivity, so only onResume closes the loading
                // dialog.
                1 -> try {
                    //Facebook链接
                    val it = Intent(Intent.ACTION_VIEW)
                    it.data = Uri.parse(
                        String.format(getString(R.string.fragment_activity_fb_page_link), gameItem.fbId)
                    )
                    val packageManager = activity?.packageManager
                    if (packageManager == null || it.resolveActivity(packageManager) == null) {
                        showLoadingDialog()
                        it.setClass(activity!!, ActivityGameWebActivity::class.java)
                        it.putExtra(
                            "game_webLink",
                            mBannerListAdapter!!.currentList[position].entrance
                        )
                        it.putExtra(
                            "game_id",
                            mBannerListAdapter!!.currentList[position].itemId
                        )
                        startActivityForResult(it, 1638)
                    } else {
                        startActivity(it)
                    }
                } catch (e: Exception) {
                    val intent = Intent()
                    showLoadingDialog()
                    intent.setClass(activity!!, ActivityGameWebActivity::class.java)
                    intent.putExtra(
                        "game_webLink",
                        mBannerListAdapter?.currentList?.get(position)?.entrance
                    )
                    intent.putExtra("game_id", mBannerListAdapter?.currentList?.get(position)?.itemId)
                    startActivity(intent)
                }

                2 -> try {
                    //instagram链接
                    val it = Intent(Intent.ACTION_VIEW)
                    val last =
                        gameItem.entrance?.split("/".toRegex())!!.toTypedArray().last()
                    it.data = Uri.parse("http://instagram.com/_u/$last")
                    it.setPackage("com.instagram.android")
                    val packageManager = activity?.packageManager
                    if (packageManager != null && it.resolveActivity(packageManager) != null) {
                        startActivity(it)
                    } else {
                        showLoadingDialog()
                        it.setClass(activity!!, ActivityGameWebActivity::class.java)
                        it.putExtra(
                            "game_webLink",
                            mBannerListAdapter?.currentList?.get(position)?.entrance
                        )
                        it.putExtra(
                            "game_id",
                            mBannerListAdapter?.currentList?.get(position)?.itemId
                        )
                        startActivityForResult(it, 1638)
                    }
                } catch (e: Exception) {
                    val intent = Intent()
                    showLoadingDialog()
                    intent.setClass(activity!!, ActivityGameWebActivity::class.java)
                    intent.putExtra(
                        "game_webLink",
                        mBannerListAdapter?.currentList?.get(position)?.entrance
                    )
                    intent.putExtra("game_id", mBannerListAdapter?.currentList?.get(position)?.itemId)
                    startActivity(intent)
                }

                // Type 3 opens the entrance with ACTION_VIEW when AppUtil reports the YouTube
                // package as installed; otherwise it uses the in-app web view with code 1638.
                3 -> {
                    val installed = AppUtil.isGoogleplayInstalled(activity, "com.google.android.youtube")
                    if (!installed) {
                        showLoadingDialog()
                        val intent = Intent()
                        intent.setClass(activity!!, ActivityGameWebActivity::class.java)
                        intent.putExtra(
                            "game_webLink",
                            mBannerListAdapter?.currentList?.get(position)?.entrance
                        )
                        intent.putExtra(
                            "game_id",
                            mBannerListAdapter?.currentList?.get(position)?.itemId
                        )
                        startActivityForResult(intent, 1638)
                    } else {
                        val it = Intent(Intent.ACTION_VIEW, Uri.parse(gameItem.entrance))
                        startActivity(it)
                    }
                }


                // Type 4 first tries AppUtil.unionJump when openThirdPartyBrowser is 1; a true
                // result skips the in-app web view.
                4 -> {
                    var ifThird = false
                    if (gameItem.openThirdPartyBrowser == 1) {
                        ifThird = AppUtil.unionJump(
                            requireActivity(),
                            mBannerListAdapter?.currentList?.get(position)?.entrance
                        )
                    }
                    if (!ifThird) {
                        showLoadingDialog()
                        try {
                            val intent = Intent()
                            intent.setClass(activity!!, ActivityGameWebActivity::class.java)
                            intent.putExtra(
                                "game_webLink",
                                mBannerListAdapter?.currentList?.get(position)?.entrance
                            )
                            intent.putExtra(
                                "game_id",
                                mBannerListAdapter?.currentList?.get(position)?.itemId
                            )
                            startActivityForResult(intent, 1638)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Type 5 plays a rewarded video on the item's clickId placement. Without
                // rewardedVideoData it returns before the click analytics are logged.
                5 -> {
                    if (gameItem.rewardedVideoData == null) {
                        return
                    }
                    val mediationManager = MediationManager.getInstance()
                    mediationManager.setRewardedPlacement(gameItem.rewardedVideoData?.clickId)
                    if (RewardedVideoAd.isReady()) {
                        RewardedVideoAd.showAd()
                    } else {
                        toast(R.string.fragment_activity_reward_video_no_ad)
                    }
                }
            }
            val bundle = Bundle()
            bundle.putString("module", "activity")
            bundle.putString("page", "activitylist")
            bundle.putString("event_type", "click")
            bundle.putString("page_info", gameItem.itemId)
            AnalyticsTracker.getInstance().logEvent("relaxzone_banner_click", bundle)
        }
    }

    /**
     * Ignores pulls while a refresh is running. It resets the response counter before refresh, so
     * the next two responses finish this round.
     */
    private inner class RefreshListener : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            if (!mIsRefreshing) {
                mFinishRefreshCount = 0
                mIsRefreshing = true
                refresh()
            }
        }
    }

    /**
     * Clears the refresh state and the blacklist-inflated flag; init calls this first.
     */
    private fun reset() {
        mIsRefreshing = false
        mIsAlreadyInflateBlacklist = false
        mFinishRefreshCount = 0
    }

    /**
     * The banner adapter calls onNativeRequested with an ad slot view. Each call creates a new
     * NativeAd, binds a listener to that view and loads it with CachingPolicy.ALL.
     */
    private fun initAppNextAd() {
        mBannerListAdapter?.setOnRequestNativeListener(object :
            BannerListAdapter.BannerNativeRequestListener {
            override fun onNativeRequested(view: View?) {
                mNativeAd = NativeAd(context, "")
                mNativeAd?.setPrivacyPolicyColor(0)
                mNativeAd?.setPrivacyPolicyPosition(1)
                mNativeAd?.setAdListener(NativeAdLoadListener(view))
                mNativeAd?.loadAd(
                    NativeAdRequest().setCachingPolicy(
                        NativeAdRequest.CachingPolicy.ALL
                    )
                )
            }
        })
    }

    /**
     * Keeps the slot view the ad was requested for, so load and error results change only that
     * slot.
     */
    private inner class NativeAdLoadListener(private val adContainer: View?) :
        NativeAdListener() {
        override fun adImpression(nativeAd: NativeAd) {
            super.adImpression(nativeAd)
        }

        override fun onAdClicked(nativeAd: NativeAd) {
            super.onAdClicked(nativeAd)
        }

        /**
         * Ignored after destroy. Otherwise it shows the slot, binds the NativeAdView and MediaView
         * found inside it with autoplay off, and adds a tagged icon at the top-start corner. The
         * slot must be a FrameLayout, or the cast throws.
         */
        override fun onAdLoaded(nativeAd: NativeAd, appnextAdCreativeType: AppnextAdCreativeType) {
            super.onAdLoaded(nativeAd, appnextAdCreativeType)
            if (mIsDestroyed) {
                return
            }
            adContainer?.visibility = View.VISIBLE
            val nativeAdView: NativeAdView? = adContainer?.findViewById(R.id.activity_native_ad_view)
            val mediaView = adContainer?.findViewById<MediaView>(R.id.activity_native_ad_mediaview)
            if (mediaView != null) {
                mediaView.setAutoPLay(false)
            }
            nativeAd.registerClickableViews(nativeAdView)
            nativeAd.setNativeAdView(nativeAdView)
            nativeAd.setMediaView(mediaView)
            val globeIcon = ImageView(context)
            globeIcon.tag = AD_VIEW_TAG
            globeIcon.setBackgroundResource(R.drawable.activity_native_ad)
            (adContainer as FrameLayout?)?.addView(
                globeIcon,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP or Gravity.START
                )
            )
        }

        /**
         * A failed ad load hides its slot.
         */
        override fun onError(nativeAd: NativeAd, appnextError: AppnextError) {
            super.onError(nativeAd, appnextError)
            adContainer?.visibility = View.GONE
        }
    }

    /**
     * RewardedVideoAd.setAdListener is static, so this fragment's listener receives rewarded-video
     * events from every placement, including banner type 5 and the check-in button.
     */
    private fun initOpenMediationSDK() {
        MediationManager.getInstance().initMediation(
            activity, OpenMediationInitCallback()
        )
        RewardedVideoAd.setAdListener(RewardedVideoAdListener())
    }

    /**
     * Only logs the init result. It is a nested class, so it holds no reference to the fragment.
     */
    class OpenMediationInitCallback : InitCallback {
        override fun onError(error: Error?) {
            val code = error?.errorCode
            val message = error?.errorMessage
            Logger.error("initOpenMediationSDK::onError:$code,$message")
        }

        override fun onSuccess() {
            Logger.info("initOpenMediationSDK :: onSuccess")
        }
    }

    /**
     * 广告位播放回调
     */
    inner class RewardedVideoAdListener : RewardedVideoListener {
        /**
         * Availability changes are only logged; whether an ad is ready is checked through
         * RewardedVideoAd.isReady at tap time instead.
         */
        override fun onRewardedVideoAvailabilityChanged(isAvailable: Boolean) {
            if (isAvailable) {
                Logger.info("onRewardedVideoAvailabilityChanged :: available ad is true")
            } else {
                Logger.info("onRewardedVideoAvailabilityChanged :: available ad is false")
            }
        }

        override fun onRewardedVideoAdStarted(scene: Scene) {
            Logger.info("onRewardedVideoAdStarted :: $scene")
        }

        override fun onRewardedVideoAdEnded(scene: Scene) {
            Logger.info("onRewardedVideoAdEnded :: $scene")
        }

        override fun onRewardedVideoAdRewarded(scene: Scene) {
            Logger.info("onRewardedVideoAdRewarded :: $scene")
        }

        /**
         * A failed show is only logged; the user sees no message from here.
         */
        override fun onRewardedVideoAdShowFailed(scene: Scene, error: Error) {
            val errorCode = error.errorCode
            val errorMessage = error.errorMessage
            Logger.error("onRewardedVideoAdShowFailed :: " + scene + ",error code：" + errorCode + ",error message:" + errorMessage)
        }

        override fun onRewardedVideoAdClicked(scene: Scene) {
            Logger.info("onRewardedVideoAdClicked :: $scene")
        }

        override fun onRewardedVideoAdShowed(scene: Scene) {
            Logger.info("onRewardedVideoAdShowed :: $scene")
        }

        /**
         * After the video closes, check-in info, the banner list and points are reloaded so any
         * reward shows up. mFinishRefreshCount is not reset for these requests.
         */
        override fun onRewardedVideoAdClosed(scene: Scene) {
            Logger.info("onRewardedVideoAdClosed :: $scene")
            if (mPresenter != null && !mIsDestroyed) {
                mPresenter?.requestCheckInInfo()
                mPresenter?.requestBannerList()
                mPresenter?.requestUserPoints()
            }

        }
    }

    /**
     * Request codes 17, 18 and 19 route onActivityResult; the banner web launches use the literal
     * 1638.
     */
    companion object {
        const val AD_VIEW_TAG: String = "ad_view_tag"

        private const val REQUEST_CODE_NOTIFICATION_SETTING = 18

        const val REQUEST_CODE_TASK_DETAIL: Int = 17
        const val REQUEST_CODE_MISSION_DETAIL: Int = 19

        /**
         * Companion storage, so the value is shared by every instance of this fragment and read
         * through getLoadNativeAd.
         */
        private var loadNativeAd = false
        fun getLoadNativeAd(): Boolean {
            return loadNativeAd
        }
    }

    /**
     * The dialog fields are replaced by closeRewardDialog and showLoadingDialog, and
     * mRecyclerViewGame is bound in findView and given its adapter in init.
     */
    private var mRewardDialog: RewardDialog? = null
    private var mLoadingDialog: LoadingDialog? = null
    private var mRecyclerViewGame: RecyclerView? = null

    /**
     * 已点击的未完成任务ID集合，刷新列表后保留点击状态
     */
    private val mClickedUnFinishedTaskIdList: MutableList<String> = ArrayList()

}
