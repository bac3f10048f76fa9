/*
 * Shows one category's task list in a RecyclerView with pull-to-refresh and load-more, and uses
 * one of two adapters depending on whether the category is the S2S one. init reads the arguments,
 * builds the presenters and the adapter, then either shows the no-network layout or starts the
 * first load. refreshList and loadMore ask the presenter for 10 items. The presenter answers
 * through the TaskCallback methods below, which update the shared paging cursor (mOffset,
 * mPriority, mMore) and then replace or append items according to the inherited mRefreshFlag (0
 * replaces, 1 appends). Almost every step also logs an analytics event, and a coroutine ticks down
 * the countdowns of promoted items once a second.
 */
package com.android.gift.ui.task.mtab

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.gift.ui.BaseListFragment
import com.android.gift.ui.main.MainActivity
import com.android.gift.ui.task.detail.TaskDetailsActivity
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.id.jadiduit.R
import com.tyk.base.AppUtil
import com.tyk.base.net.NetworkTypeEnum
import config.UserManager
import entity.LocationEntity
import entity.UserInfoEntity
import app.task.model.TaskEntity
import app.task.model.TaskResponse
import app.task.presenter.TaskPresenter
import app.task.presenter.TaskPresenterImpl
import app.util2.AnalyticsTracker
import app.util2.Logger
import main.MainPresenter
import main.MainView
import netinfo.NetworkUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Passed as the callback to TaskPresenterImpl in init, so the presenter's results come back
 * through the overrides below. registerListener dereferences the adapter built in init, so init
 * has to run first.
 */
class TaskFragment : BaseListFragment(), TaskCallback {

    /**
     * Stays 0 when the fragment has no arguments. Comparing it with TASK_CATEGORY_TYPE_S2S_ID
     * decides the adapter, the analytics event names and whether a banner is requested.
     */
    private var mCategoryId = 0
    /**
     * Used only as analytics response_info and as the "taskCategory" extra for the detail screen,
     * so null is carried through as is.
     */
    private var mCategoryName: String? = null
    private var mPresenter: TaskPresenter? = null
    /**
     * Declared as MainView but holds a MainPresenter. It is used only by refreshList, for the
     * follow-up user requests after the first load.
     */
    private var mMainPresenter: MainView? = null
    /**
     * Only one of mListAdapter and mTaskListS2SAdapter is created in init, chosen by mCategoryId,
     * and the other stays null. The code below picks the adapter with the same category check
     * before using !!.
     */
    private var mListAdapter: TaskListAdapter? = null
    private var mS2sDiffItemCallback: S2SDiffItemCallback? = null
    private var mTaskListS2SAdapter: TaskListS2SAdapter? = null

    /**
     *
     * 下拉刷新和加载更多公用参数
     *
     */
    private var mOffset = 0
    /**
     * Paging cursor sent back with mOffset by loadMore and copied from each response's meta. init
     * and an empty first page reset it to -666, which is the same value refreshList sends for a
     * fresh first page.
     */
    private var mPriority = 0
    /**
     * Raw "more" flag from the response meta. Zero means the server has no further page.
     */
    private var mMore= 0
    /**
     * When true, load-more is disabled on the refresh layout and loadMore finishes at once without
     * a request.
     */
    private var mNoMoreData = false
    /**
     * Set in init. The next refreshList clears it and returns before the points, user info,
     * force-update and notice requests, so those requests go out only on later refreshes.
     */
    private var mFirstInitIgnoreUserInfos = false
    /**
     * Holds at most one ticker. countDown cancels the previous job before it launches a new one,
     * and onDestroyView cancels it.
     */
    private var mCountDownTimeJob: Job? = null

    /**
     * Once a second, every regular-list item with promote == 1 has dataBeforePromote.countdown
     * lowered by 1000 while it is still positive, and its row is redrawn. For example, 2500
     * becomes 1500, then 500, then -500, and stays there. The job runs on the fragment's
     * lifecycleScope, not the view's, so onDestroyView has to cancel it explicitly.
     */
    private fun countDown() {
        if (mCountDownTimeJob != null) {
            mCountDownTimeJob!!.cancel()
            mCountDownTimeJob = null
        }
        mCountDownTimeJob = lifecycleScope.launch {
            // With the 1000 ms delay, Int.MAX_VALUE iterations mean the loop runs until the job is
            // cancelled.
            repeat(Integer.MAX_VALUE) {
                delay(1000)
                // The entities are changed in place inside currentList, so the adapter is told
                // directly with notifyItemChanged rather than through a new submitList.
                mListAdapter!!.currentList.forEachIndexed { index, taskEntity ->
                    if (taskEntity.promote == 1) {
                        if (taskEntity.dataBeforePromote.countdown > 0) {
                            taskEntity.dataBeforePromote.countdown =
                                taskEntity.dataBeforePromote.countdown - 1000
                        }
                        // Every promoted row is notified on every tick, including rows whose
                        // countdown has already dropped to zero or below.
                        mListAdapter!!.notifyItemChanged(index)
                    }
                }
            }
        }
        mCountDownTimeJob?.start()
    }

    /**
     * Works out a 1-based page count for analytics from the adapter's current size and the page
     * size of 10, rounding up. For example, 23 items gives 3, 20 gives 2, and an empty list gives
     * 1. In getTaskList it runs before a new page is appended, so with 10 items on screen it
     * reports 1.
     */
    private fun getPageNumber(): Int {
        val adapterData =
            if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID) mTaskListS2SAdapter!!.currentList else mListAdapter!!.currentList
        return if (adapterData.isNotEmpty()) {
            if (adapterData.size % 10 > 0) {
                adapterData.size / 10 + 1
            } else {
                adapterData.size / 10
            }
        } else {
            1
        }
    }

    /**
     * Takes the last "/" segment of the URL and keeps the text before its first dot. For example,
     * "a/b/icon.v2.png" gives "icon", and a URL with no slash is treated as one segment. Returns
     * "" if anything throws.
     */
    private fun getReferenceInfo(url: String): String {
        try {
            val split = url.split("/".toRegex()).toTypedArray()
            val last = split[split.size - 1]
            // The dot is escaped because split takes a regex here.
            val split1 = last.split("\\.".toRegex()).toTypedArray()
            return split1[0]
        } catch (e: java.lang.Exception) {
            FirebaseCrashlytics.getInstance().log(e.message!!)
        }
        return ""
    }

    /**
     * Joins each entity's source with commas, keeping order and duplicates. For example, sources
     * 3, 5, 3 give "3,5,3". A null or empty list gives "".
     */
    private fun getSDKIds(arrayList: ArrayList<TaskEntity>?): String {
        if (arrayList == null || arrayList.isEmpty()) {
            return ""
        }
        val builder = StringBuilder()
        for (j in arrayList) {
            builder.append(j.source)
            builder.append(",")
        }
        // Drops the trailing comma that the loop adds after the last entry.
        if (builder.isNotEmpty()) {
            builder.deleteCharAt(builder.length - 1)
        }
        return builder.toString()
    }

    /**
     * Pushes the points to the host activity. When the fragment is detached the activity is null
     * and nothing happens. The error paths pass 0 for both values.
     */
    private fun handleUserPointsResult(totalPoint: Int, todayEarnPoint: Int) {
        val activity = this.activity as MainActivity?
        if (activity != null) {
            activity.setUserTotalPoint(totalPoint)
            activity.setTodayEarnPoint(todayEarnPoint)
        }
    }

    /**
     * Success callback for a website task (type 4), started from the item click. It tries Chrome
     * first and then any browser if Chrome threw or returned false. One event records whether
     * either attempt opened the URL.
     */
    override fun doTaskAction(taskId: Long, url: String?) {
        if (Logger.isEnabled()) Logger.debug("[doTaskAction]$mIsDestroyed, $taskId, $url")
        // mIsDestroyed is inherited. Returning here also skips dismissing the loading dialog and
        // the analytics event.
        if (mIsDestroyed) return
        dismissLoadingDialog()
        var result = false
        try {
            result = AppUtil.openInChrome(activity, url)
        } catch (ignored: Exception) {
            Logger.errorThrowable("The task of opening a web type using google chrome failed: $taskId", ignored)
        }
        if (!result) {
            try {
                result = AppUtil.openInBrowser(activity, url)
            } catch (ignored: java.lang.Exception) {
                Logger.errorThrowable("Task for opening web type failed: $taskId", ignored)
            }
        }
        val bundle = Bundle()
        bundle.putString("module", "task")
        bundle.putString("page", "tasklist")
        bundle.putString("action", "processtask")
        bundle.putString("event_type", "others")
        bundle.putString("page_info", java.lang.String.valueOf(taskId))
        if (!result) {
            bundle.putString("response_type", "fail")
        } else {
            bundle.putString("response_type", "success")
        }
        AnalyticsTracker.getInstance().logEvent("webtask_openbrower", bundle)
    }

    /**
     * -7003 gets the offline message, and the listed codes get the generic action-failed message.
     * Both of these also trigger autoRefresh, so the list reloads. Any other code only shows the
     * network toast.
     */
    override fun doTaskActionErr(taskId: Long, code: Int) {
        Logger.error("[doTaskActionErr]$mIsDestroyed, $taskId, $code")
        if (mIsDestroyed) return
        dismissLoadingDialog()
        when (code) {
            -7003 -> {
                showToastDialog(R.string.task_detail_offline)
                mRefreshLayout.autoRefresh()
            }
            -7002, -7004, -7009, -7013, -7014, -7015, -7016 -> {
                showToastDialog(R.string.task_detail_do_action_fail)
                mRefreshLayout.autoRefresh()
            }
            else -> toast(R.string.common_network_err)
        }
    }

    /**
     * Unlike the error-code path, this one never reloads the list.
     */
    override fun doTaskActionException(taskId: Long, url: String?, e: Throwable?) {
        Logger.errorThrowable("[doTaskActionException]$mIsDestroyed, $taskId, $url", e)
        if (mIsDestroyed) return
        dismissLoadingDialog()
        toast(R.string.common_network_err)
    }

    /**
     * Unlike the other callbacks, this one is forwarded even when mIsDestroyed is set; it is only
     * logged. The safe call skips a detached fragment.
     */
    override fun forceUpdateNewVersion(versionCode: Int, minVersion: Int, versionName: String?, url: String?, type: Int, content: String?) {
        if (Logger.isEnabled()) Logger.debug("[forceUpdateNewVersion]$mIsDestroyed, $versionCode, $minVersion, $versionName, $url, $type, $content")
        (activity as MainActivity?)?.forceUpdateApp(versionCode, minVersion, versionName, url, type, content)
    }

    /**
     * Only logged; the update check has no visible effect on failure.
     */
    override fun forceUpdateNewVersionErr(code: Int) {
        Logger.error("[forceUpdateNewVersionErr]$mIsDestroyed, ${UserManager.getInstance().userId}, $code")
    }

    override fun forceUpdateNewVersionException(message: String?, e: Throwable?) {
        Logger.errorThrowable("[forceUpdateNewVersionException]$mIsDestroyed, $message", e)
    }

    /**
     * Replaces the shared bannerLocationList with the comma-separated positions from the response.
     * For example, "3,7" becomes ["3","7"], and "3, 7" keeps the space in " 7". Because the list
     * lives in the companion, the last response from any instance wins.
     */
    override fun getTaskBanner(locationEntity: LocationEntity?) {
        val locations = locationEntity!!.location!!.split(",".toRegex()).toTypedArray()
        bannerLocationList = ArrayList(listOf(*locations))
        val bundle = Bundle()
        bundle.putString("module", "main")
        bundle.putString("page", "main")
        bundle.putString("event_type", "others")
        bundle.putString("request_info", "1")
        bundle.putString("response_type", "success")
        bundle.putString("response_info", locationEntity.id.toString())
        bundle.putString("ex_a", locationEntity.location)
        AnalyticsTracker.getInstance().logEvent("banner_server_response", bundle)
    }

    /**
     * -6001 clears the shared positions and is logged as "notresult". Any other code leaves the
     * previous positions in place and is logged as a network failure.
     */
    override fun getTaskBannerErr(code: Int) {
        if (code == -6001) {
            bannerLocationList.clear()
            val bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("page", "main")
            bundle.putString("event_type", "others")
            bundle.putString("request_info", "1")
            bundle.putString("response_type", "notresult")
            bundle.putString("error_code", code.toString())
            AnalyticsTracker.getInstance().logEvent("banner_server_response", bundle)
        } else {
            val bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("page", "main")
            bundle.putString("event_type", "others")
            bundle.putString("request_info", "1")
            bundle.putString("response_type", "fail")
            bundle.putString("error_code", code.toString())
            bundle.putString("error_type", "networkerror")
            AnalyticsTracker.getInstance().logEvent("banner_server_response", bundle)
        }
    }

    /**
     * The shared positions are left unchanged on an exception.
     */
    override fun getTaskBannernException(message: String?, e: Throwable?) {
        val bundle = Bundle()
        bundle.putString("module", "main")
        bundle.putString("page", "main")
        bundle.putString("event_type", "others")
        bundle.putString("request_info", "1")
        bundle.putString("response_type", "fail")
        bundle.putString("error_type", "others")
        bundle.putString("error_info", e!!.message.toString())
        AnalyticsTracker.getInstance().logEvent("banner_server_response", bundle)
    }

    /**
     * Success callback for both refresh and load-more. It first stores the paging meta, then logs
     * analytics, then updates the UI according to mRefreshFlag. Any exception along the way is
     * logged and ends the refresh or load as failed.
     */
    override fun getTaskList(taskListObjEntity: TaskResponse) {
        if (Logger.isEnabled()) Logger.debug("[getTaskList]$mIsDestroyed")
        if (mIsDestroyed) return
        try {
            val taskPage = taskListObjEntity.meta
            mOffset = taskPage.offset
            mPriority = taskPage.priority
            mMore = taskPage.more
            // The cursor and the load-more switch are updated before the records are looked at, so
            // an empty page still stops further loading when more is 0.
            mNoMoreData = mMore == 0
            mRefreshLayout.setEnableLoadMore(!mNoMoreData)

            val taskRecords = taskListObjEntity.data
            // In the regular category, an empty first page is logged as tasklist_emptylist and an
            // empty later page as "noresult". In the S2S category, the joined sources are logged
            // with fill/nofill.
            if (mCategoryId != TASK_CATEGORY_TYPE_S2S_ID) {
                val bundle = Bundle()
                bundle.putString("module", "task")
                bundle.putString("page", "tasklist")
                bundle.putString("action", "loadtasklist")
                bundle.putString("event_type", "others")
                bundle.putString("response_info", mCategoryName)
                if (mRefreshFlag == 0) {
                    if (taskRecords == null || taskRecords.isEmpty()) {
                        AnalyticsTracker.getInstance().logEvent("tasklist_emptylist", bundle)
                    } else {
                        bundle.putString("request_info", "1")
                        bundle.putString("response_type", "success")
                        AnalyticsTracker.getInstance().logEvent("tasklist_response", bundle)
                    }
                } else {
                    bundle.putString("request_info", getPageNumber().toString())
                    if (taskRecords == null || taskRecords.isEmpty()) {
                        bundle.putString("response_type", "noresult")
                    } else {
                        bundle.putString("response_type", "success")
                    }
                    AnalyticsTracker.getInstance().logEvent("tasklist_response", bundle)
                }
            } else {
                val bundle = Bundle()
                bundle.putString("module", "task")
                bundle.putString("page", "tasklist")
                bundle.putString("action", "loadtasklist")
                bundle.putString("event_type", "others")
                bundle.putString("page_info", getSDKIds(taskRecords))
                if (taskRecords == null || taskRecords.isEmpty()) {
                    bundle.putString("response_type", "nofill")
                } else {
                    bundle.putString("response_type", "fill")
                }
                AnalyticsTracker.getInstance().logEvent("tasklist_s2s_response", bundle)
            }
            if (mRefreshFlag == 0) {
                if (taskRecords == null || taskRecords.isEmpty()) {
                    showNoDataLayout(R.string.mtab_task_list_no_data)
                } else {
                    hideNoDataLayout()
                }
                if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID) {
                    // Submitting while the RecyclerView computes its layout can trigger adapter
                    // notifications during layout. For S2S the submit is posted until after
                    // layout; for the regular list it is skipped in that case.
                    if (!mRecyclerView.isComputingLayout) {
                        mTaskListS2SAdapter!!.submitList(taskRecords)
                    } else {
                        mRecyclerView.post { mTaskListS2SAdapter!!.submitList(taskRecords) }
                    }
                } else {
                    if (!mRecyclerView.isComputingLayout) {
                        mListAdapter!!.submitList(taskRecords)
                    }
                }
                finishRefreshOrLoad(true)
            } else if (mRefreshFlag == 1) {
                // ListAdapter ignores a resubmitted list that is the same instance, so the old and
                // new items are copied into a new ArrayList before appending.
                if (taskRecords != null && !taskRecords.isEmpty()) {
                    if (mCategoryId != TASK_CATEGORY_TYPE_S2S_ID) {
                        val newData: ArrayList<TaskEntity> = ArrayList<TaskEntity>()
                        newData.addAll(mListAdapter!!.currentList)
                        newData.addAll(taskRecords)
                        mListAdapter!!.submitList(newData)
                    }
                    finishRefreshOrLoad(true)
                } else {
                    // An empty page while loading more ends loading with the no-more-data state.
                    finishLoadMoreWithNoMoreData()
                }
            }
            // The ticker is restarted after every response while the regular list has items, and
            // it stops when the list is empty.
            if (mCategoryId != TASK_CATEGORY_TYPE_S2S_ID) {
                if (mListAdapter!!.currentList.size > 0) {
                    countDown()
                } else {
                    if (mCountDownTimeJob != null) {
                        mCountDownTimeJob!!.cancel()
                        mCountDownTimeJob = null
                    }
                }
            }
        } catch (e: Exception) {
            Logger.errorThrowable("An exception occurred in [getTaskList].", e)
            if (!mIsDestroyed) {
                finishRefreshOrLoad(false)
            }
        }
    }

    /**
     * errorCode -6001 is handled as an empty result. On refresh it resets the cursor, shows the
     * no-data layout and clears the adapter with null. On load-more it marks no more data. Any
     * other errorCode is logged as a network error and fails the refresh or load while keeping the
     * items on screen. code, page and offset are only logged.
     */
    override fun getTaskListErr(code: Int, page: Int, offset: Int, errorCode: Int) {
        Logger.error("[getTaskListErr]$mIsDestroyed, $code, $page, , $offset, $errorCode")
        if (mIsDestroyed) return
        when (errorCode) {
            -6001 -> {
                if (mCategoryId != TASK_CATEGORY_TYPE_S2S_ID) {
                    val bundle = Bundle()
                    bundle.putString("module", "task")
                    bundle.putString("page", "tasklist")
                    bundle.putString("action", "loadtasklist")
                    bundle.putString("event_type", "others")
                    bundle.putString("response_info", mCategoryName)
                    if (mRefreshFlag == 0) {
                        AnalyticsTracker.getInstance().logEvent("tasklist_emptylist", bundle)
                    } else {
                        bundle.putString("request_info", getPageNumber().toString())
                        bundle.putString("response_type", "noresult")
                        AnalyticsTracker.getInstance().logEvent("tasklist_response", bundle)
                    }
                } else {
                    val bundle = Bundle()
                    bundle.putString("module", "task")
                    bundle.putString("page", "tasklist")
                    bundle.putString("action", "loadtasklist")
                    bundle.putString("event_type", "others")
                    bundle.putString("response_type", "nofill")
                    AnalyticsTracker.getInstance().logEvent("tasklist_s2s_response", bundle)
                }
                if (mRefreshFlag == 0) {
                    // This matches the -666 cursor that init stores and refreshList sends, so the
                    // next load-more starts from the first page.
                    mOffset = -666
                    mPriority = -666
                    showNoDataLayout(R.string.mtab_task_list_no_data)
                    if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID) {
                        if (!mRecyclerView.isComputingLayout) {
                            mTaskListS2SAdapter!!.submitList(null)
                        } else {
                            mRecyclerView.post { mTaskListS2SAdapter!!.submitList(null) }
                        }
                    } else {
                        if (!mRecyclerView.isComputingLayout) {
                            mListAdapter!!.submitList(null)
                        }
                    }
                    finishRefreshOrLoad(true)
                } else if (mRefreshFlag == 1) {
                    finishLoadMoreWithNoMoreData()
                }
            }
            else -> {
                if (mCategoryId != TASK_CATEGORY_TYPE_S2S_ID) {
                    val bundle = Bundle()
                    bundle.putString("module", "task")
                    bundle.putString("page", "tasklist")
                    bundle.putString("action", "loadtasklist")
                    bundle.putString("event_type", "others")
                    bundle.putString("response_info", mCategoryName)
                    if (mRefreshFlag == 0) {
                        bundle.putString("request_info", "1")
                    } else {
                        bundle.putString("request_info", getPageNumber().toString())
                    }
                    bundle.putString("response_type", "error")
                    bundle.putString("error_type", "networkerror")
                    bundle.putString("error_code", errorCode.toString())
                    AnalyticsTracker.getInstance().logEvent("tasklist_response", bundle)
                } else {
                    val bundle = Bundle()
                    bundle.putString("module", "task")
                    bundle.putString("page", "tasklist")
                    bundle.putString("action", "loadtasklist")
                    bundle.putString("event_type", "others")
                    bundle.putString("response_type", "error")
                    bundle.putString("error_type", "networkerror")
                    bundle.putString("error_code", errorCode.toString())
                    AnalyticsTracker.getInstance().logEvent("tasklist_s2s_response", bundle)
                }
                finishRefreshOrLoad(false)
            }
        }
    }

    /**
     * Logs the failure and, for the regular category, the exception class name. It then fails the
     * refresh or load and shows the network toast, keeping the current items.
     */
    override fun getTaskListException(code: Int, page: Int, offset: Int, message: String?, e: Throwable?) {
        Logger.errorThrowable("[getTaskListException]$mIsDestroyed, $code, $page, $offset, $message", e)
        if (mIsDestroyed) return

        if (mCategoryId != TASK_CATEGORY_TYPE_S2S_ID) {
            val bundle = Bundle()
            bundle.putString("module", "task")
            bundle.putString("page", "tasklist")
            bundle.putString("action", "loadtasklist")
            bundle.putString("event_type", "others")
            bundle.putString("response_info", mCategoryName)
            if (mRefreshFlag == 0) {
                bundle.putString("request_info", "1")
            } else {
                bundle.putString("request_info", getPageNumber().toString())
            }
            bundle.putString("response_type", "error")
            bundle.putString("error_type", "others")
            bundle.putString("error_info", e!!.message)
            bundle.putString("ex_a", e.javaClass.name)
            AnalyticsTracker.getInstance().logEvent("tasklist_response", bundle)
        } else {
            val bundle = Bundle()
            bundle.putString("module", "task")
            bundle.putString("page", "tasklist")
            bundle.putString("action", "loadtasklist")
            bundle.putString("event_type", "others")
            bundle.putString("response_type", "error")
            bundle.putString("error_type", "others")
            bundle.putString("error_info", e!!.message)
            AnalyticsTracker.getInstance().logEvent("tasklist_s2s_response", bundle)
        }
        finishRefreshOrLoad(false)
        toast(R.string.common_network_err)
    }

    /**
     * Forwards the user info to the host activity. This cast is not nullable, so it needs the
     * fragment to be attached, unlike handleUserPointsResult.
     */
    fun getUserInfos(userInfo: UserInfoEntity?) {
        if (Logger.isEnabled()) Logger.debug("[getUserInfos]" + mIsDestroyed + ", " + userInfo!!.userId + ", " + userInfo.feedbackUnread)
        (activity as MainActivity).setUserInfos(userInfo)
    }

    fun getUserInfosErr(code: Int) {
        Logger.error("[getUserInfosErr]$mIsDestroyed, $code")
    }

    fun getUserInfosException(message: String?, e: Throwable?) {
        Logger.errorThrowable("[getUserInfosException]$mIsDestroyed, $message", e)
    }

    /**
     * code1 and code2 are only logged; only the two point values reach the activity.
     */
    fun getUserPoints(totalPoint: Int, code1: Int, code2: Int, todayEarnPoint: Int) {
        if (Logger.isEnabled()) Logger.debug("[getUserPoints]$mIsDestroyed, $totalPoint, $code1, $code2, $todayEarnPoint")
        handleUserPointsResult(totalPoint, todayEarnPoint)
    }

    fun getUserPointsErr(code: Int) {
        Logger.error("[getUserPointsErr]$mIsDestroyed, $code")
        handleUserPointsResult(0, 0)
    }

    fun getUserPointsException(message: String?, e: Throwable?) {
        Logger.errorThrowable("[getUserPointsException]$mIsDestroyed, $message", e)
        handleUserPointsResult(0, 0)
    }

    /**
     * Nothing to look up here. mRecyclerView and mRefreshLayout, used throughout, are inherited.
     */
    override fun findView(rootView: View) {}

    override fun init() {
        // Without arguments the category stays 0 (a regular list) and the name stays null.
        if (arguments != null) {
            mCategoryId = requireArguments().getInt(categoryIdKey)
            mCategoryName = requireArguments().getString(categoryNameKey)
        }
        mOffset = -666
        mPriority = -666
        mFirstInitIgnoreUserInfos = true
        mMainPresenter = MainPresenter(activity as MainActivity?)
        mPresenter = TaskPresenterImpl(this)
        // S2S items use TaskListS2SAdapter with its own diff callback. Every other category uses
        // TaskListAdapter with the click handler below.
        if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID) {
            mS2sDiffItemCallback = S2SDiffItemCallback()
            mTaskListS2SAdapter = TaskListS2SAdapter(requireActivity(), mS2sDiffItemCallback!!)
            mRecyclerView.adapter = mTaskListS2SAdapter
        } else {
            mListAdapter = TaskListAdapter(requireActivity(), object : TaskListAdapter.ItemClickCallback {
                override fun onItemClick(view: View?, position: Int) {
                    // A click can arrive for a row that has left the adapter; such clicks are
                    // ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return
                    }
                    val taskEntity: TaskEntity = mListAdapter!!.currentList[position]
                    val bundle = Bundle()
                    bundle.putString("module", "task")
                    bundle.putString("page", "tasklist")
                    bundle.putString("action", "loadtaskdetail")
                    bundle.putString("event_type", "click")
                    bundle.putString("page_info", taskEntity.id.toString())
                    // reference_info is added when either the angle URL or the APK size is set.
                    // For example, ".../banner.png" with "12M" gives "banner_12M", and an empty
                    // URL gives "_12M".
                    if (!TextUtils.isEmpty(taskEntity.angleUrl) || !TextUtils.isEmpty(taskEntity.apkSize)) {
                        val angle = taskEntity.angleUrl
                        bundle.putString("reference_info", getReferenceInfo(angle) + "_" + taskEntity.apkSize)
                    }
                    // Type 1 opens the detail screen for a result, type 4 asks the presenter to
                    // resolve the task (doTaskAction then opens the browser), and type 3 only tags
                    // the event. Other types log the click with no ex_a.
                    if (taskEntity.type == 1) {
                        val intent = Intent(activity, TaskDetailsActivity::class.java)
                        intent.putExtra("taskId", taskEntity.id)
                        intent.putExtra("taskCategory", mCategoryName)
                        // The click URL is passed only together with a non-empty show URL.
                        if (!TextUtils.isEmpty(taskEntity.showUrl)) {
                            intent.putExtra("task_show_url", taskEntity.showUrl)
                            intent.putExtra("task_click_url", taskEntity.clickUrl)
                        }
                        startActivityForResult(intent, requestCodeTaskDetail)
                        bundle.putString("ex_a", "stepbystep")
                    } else if (taskEntity.type == 4) {
                        // Without a network the handler returns before the click event is logged.
                        if (NetworkUtils.getNetworkType(activity) == NetworkTypeEnum.NO_NETWORK) {
                            showNetErrDialog()
                            return
                        }
                        // The loading dialog is dismissed by doTaskAction, doTaskActionErr or
                        // doTaskActionException.
                        showLoadingDialog(false)
                        mPresenter!!.doTaskAction(taskEntity.id, taskEntity.link)
                        bundle.putString("ex_a", "website_task")
                    } else if (taskEntity.type == 3) {
                        taskEntity.source
                        bundle.putString("ex_a", "thirdpartyads")
                    }
                    AnalyticsTracker.getInstance().logEvent("tasklist_clicktask", bundle)
                }
            })
            mRecyclerView.adapter = mListAdapter
            mRecyclerView.setHasFixedSize(true)
            // With no item animator, the once-a-second notifyItemChanged calls from countDown
            // redraw rows without a change animation.
            mRecyclerView.itemAnimator = null
        }
        // Offline at start, no first load is made, so the list stays empty until a later refresh.
        if (NetworkUtils.getNetworkType(activity) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout()
        } else {
            firstInitList()
        }
    }

    /**
     * Always logs the pull-up. It then finishes at once if there is no more data, fails with a
     * dialog when offline, or requests the next 10 items from the stored cursor.
     */
    override fun loadMore() {
        val bundle = Bundle()
        bundle.putString("module", "task")
        bundle.putString("page", "tasklist")
        bundle.putString("action", "loadtasklist")
        bundle.putString("event_type", "others")
        AnalyticsTracker.getInstance().logEvent("tasklist_dropup", bundle)
        if (mNoMoreData) {
            finishRefreshOrLoad(true)
            return
        }
        if (NetworkUtils.getNetworkType(activity) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog()
            finishRefreshOrLoad(false)
        } else {
            val bundle2 = Bundle()
            bundle2.putString("module", "task")
            bundle2.putString("page", "tasklist")
            bundle2.putString("action", "loadtasklist")
            bundle2.putString("event_type", "others")
            bundle2.putString("request_info", getPageNumber().toString())
            AnalyticsTracker.getInstance().logEvent("tasklist_request", bundle2)
            mPresenter!!.loadTaskList(10, mOffset, mPriority, mCategoryId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ticker lives on the fragment's lifecycleScope and would outlive the view, so it is
        // cancelled here; the next getTaskList restarts it.
        mCountDownTimeJob?.cancel()
        mCountDownTimeJob = null
        // Detaching the adapter destroys the native ads it created.
        mRecyclerView.adapter = null
    }

    /**
     * When offline, it shows the full no-network layout if the active adapter has no items and
     * only a dialog otherwise, then fails the refresh. When online, it logs the request, hides the
     * no-network layout and reloads the first page with the -666 cursor.
     */
    override fun refreshList() {
        val bundle2 = Bundle()
        bundle2.putString("module", "task")
        bundle2.putString("page", "tasklist")
        bundle2.putString("action", "loadtasklist")
        bundle2.putString("event_type", "others")
        AnalyticsTracker.getInstance().logEvent("tasklist_dropdown", bundle2)
        if (NetworkUtils.getNetworkType(activity) == NetworkTypeEnum.NO_NETWORK) {
            // In the S2S category mListAdapter is null, so a non-empty S2S list falls through to
            // the dialog branch.
            if (mTaskListS2SAdapter != null && mTaskListS2SAdapter!!.currentList.isEmpty()) {
                showNoNetworkLayout()
            } else if (mListAdapter != null) {
                if (mListAdapter!!.currentList.isEmpty()) {
                    showNoNetworkLayout()
                } else {
                    showNetErrDialog()
                }
            } else {
                showNetErrDialog()
            }
            finishRefreshOrLoad(false)
        } else {
            val bundle = Bundle()
            if (mCategoryId != TASK_CATEGORY_TYPE_S2S_ID) {
                bundle.putString("module", "task")
                bundle.putString("page", "tasklist")
                bundle.putString("action", "loadtasklist")
                bundle.putString("event_type", "others")
                bundle.putString("request_info", "1")
                AnalyticsTracker.getInstance().logEvent("tasklist_request", bundle)
            } else {
                bundle.putString("module", "task")
                bundle.putString("page", "tasklist")
                bundle.putString("action", "loadtasklist")
                bundle.putString("event_type", "others")
                AnalyticsTracker.getInstance().logEvent("tasklist_s2s_request", bundle)
            }
            hideNoNetworkLayout()
            // Only regular categories request banner positions, although banner_request is logged
            // for both.
            if (mCategoryId != TASK_CATEGORY_TYPE_S2S_ID) {
                mPresenter!!.loadTaskBanner(1)
            }
            mPresenter!!.loadTaskList(10, -666, -666, mCategoryId)
            val bundle3 = Bundle()
            bundle3.putString("module", "main")
            bundle3.putString("page", "main")
            bundle3.putString("event_type", "others")
            bundle3.putString("page_info", "1")
            AnalyticsTracker.getInstance().logEvent("banner_request", bundle3)

            //首次初始化时不执行其它请求
            if (mFirstInitIgnoreUserInfos) {
                mFirstInitIgnoreUserInfos = false
                return
            }
            // These calls run on every refresh except the first one after init.
            mMainPresenter!!.getUserPoints2()
            mMainPresenter!!.getUserInfos2()
            mPresenter!!.checkForceUpdate()
            mMainPresenter!!.getNoticeList2()
        }
    }

    /**
     * Attaches the S2S click handler in that category and a scroll listener for all categories.
     * When the list settles with items, the listener resumes Glide and logs what is visible. While
     * scrolling, or when idle with an empty list, it pauses Glide.
     */
    override fun registerListener() {
        if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID) {
            mTaskListS2SAdapter!!.setOnItemClickListener(S2SItemClickListener())
        }
        mRecyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val adapterData =
                    if (mCategoryId == TASK_CATEGORY_TYPE_S2S_ID) mTaskListS2SAdapter!!.currentList else mListAdapter!!.currentList
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapterData.isNotEmpty()) {
                    // Resuming is skipped when the activity is finishing; pausing below has no
                    // such check.
                    if (!requireActivity().isFinishing) {
                        Glide.with(requireActivity()).resumeRequests()
                    }
                    // Visible-item logging needs a LinearLayoutManager. If either end of the
                    // visible range is unknown, nothing is logged, and Glide has already been
                    // resumed by then.
                    if (mRecyclerView.layoutManager is LinearLayoutManager) {
                        val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager?
                        if (layoutManager!!.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION ||
                            layoutManager.findLastVisibleItemPosition() == RecyclerView.NO_POSITION) {
                            return
                        }
                        val start = layoutManager.findFirstVisibleItemPosition()
                        val over = layoutManager.findLastVisibleItemPosition()
                        if (mCategoryId != TASK_CATEGORY_TYPE_S2S_ID) {
                            val builder = StringBuilder()
                            // Visible positions past the end of the data are skipped. For example,
                            // visible rows 2 to 4 give the ids of items 2, 3 and 4, joined by
                            // commas.
                            for (i in start..over) {
                                if (i <= adapterData.size - 1) {
                                    builder.append(adapterData[i].id)
                                    builder.append(",")
                                }
                            }
                            if (builder.isNotEmpty()) {
                                builder.deleteCharAt(builder.length - 1)
                            }
                            val bundle = Bundle()
                            bundle.putString("module", "task")
                            bundle.putString("page", "tasklist")
                            bundle.putString("action", "loadtasklist")
                            bundle.putString("event_type", "others")
                            bundle.putString("page_info", builder.toString())
                            AnalyticsTracker.getInstance().logEvent("tasklist_show_success", bundle)
                        } else {
                            val builder = StringBuilder()
                            for (i in start..over) {
                                if (i <= adapterData.size - 1) {
                                    val entity = adapterData[i]
                                    // Each S2S item is logged as the first space-separated word of
                                    // its name, then "_" and its points. For example, "Daily Quiz"
                                    // with 50 points gives "Daily_50".
                                    val name = entity.name.split(" ".toRegex()).toTypedArray()
                                    builder.append(name[0] + "_" + entity.points)
                                    builder.append(",")
                                }
                            }
                            if (builder.isNotEmpty()) {
                                builder.deleteCharAt(builder.length - 1)
                            }
                            val bundle = Bundle()
                            bundle.putString("module", "task")
                            bundle.putString("page", "tasklist")
                            bundle.putString("action", "loadtasklist")
                            bundle.putString("event_type", "others")
                            bundle.putString("page_info", builder.toString())
                            AnalyticsTracker.getInstance().logEvent("tasklist_s2s_show_success", bundle)
                        }
                    }
                } else {
                    Glide.with(requireActivity()).pauseRequests()
                }
            }
        })
    }

    /**
     * Logs the S2S click, opens the item's link in Chrome or falls back to any browser, then logs
     * whether it opened. Exceptions from either attempt count as a failed attempt, and no network
     * check is made first.
     */
    private inner class S2SItemClickListener : TaskListS2SAdapter.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // The position is used directly as an index into the adapter's current list.
            val entity = mTaskListS2SAdapter!!.currentList[position]
            val bundle = Bundle()
            bundle.putString("module", "task")
            bundle.putString("page", "tasklist")
            bundle.putString("event_type", "click")
            bundle.putString("reference_info", entity.source.toString())
            bundle.putString("page_info", entity.name)
            bundle.putString("request_info", entity.sdkUid)
            bundle.putString("ex_a", entity.points.toString())
            bundle.putString("ex_b", entity.link)
            AnalyticsTracker.getInstance().logEvent("tasklist_s2s_clicktask", bundle)
            var result = false
            try {
                result = AppUtil.openInChrome(activity, entity.link)
            } catch (ignored: java.lang.Exception) {
            }
            if (!result) {
                try {
                    result = AppUtil.openInBrowser(activity, entity.link)
                } catch (ignored: java.lang.Exception) {
                }
            }
            val bundle2 = Bundle()
            bundle2.putString("module", "task")
            bundle2.putString("page", "tasklist")
            bundle2.putString("event_type", "others")
            bundle2.putString("reference_info", entity.source.toString())
            bundle2.putString("page_info", entity.name)
            bundle2.putString("request_info", entity.sdkUid)
            if (!result) {
                bundle2.putString("response_type", "fail")
            } else {
                bundle2.putString("response_type", "success")
            }
            bundle2.putString("ex_a", entity.points.toString())
            bundle2.putString("ex_b", entity.link)
            AnalyticsTracker.getInstance().logEvent("tasklist_s2s_openbrower", bundle2)
        }
    }

    /**
     * The layout has to provide the refresh layout and RecyclerView that the inherited fields
     * refer to.
     */
    override fun getContentView(): Int {
        return R.layout.common_refresh_layout_1
    }

    companion object {

        /**
         * These getters expose the private constants below to other classes.
         */
        val categoryIdKey: String
            get() = CATEGORYID_KEY

        val categoryNameKey: String
            get() = CATEGORY_NAME_KEY

        val requestCodeTaskDetail: Int
            get() = REQUEST_CODE_TASK_DETAIL

        val taskCategoryTypeS2sId: Int
            get() = TASK_CATEGORY_TYPE_S2S_ID

        /**
         * The arguments set here are read back in init with the same keys.
         */
        fun newInstance(categoryId: Int, categoryName: String): TaskFragment {
            val fragment = TaskFragment()
            val bundle = Bundle()
            bundle.putInt(categoryIdKey, categoryId)
            bundle.putString(categoryNameKey, categoryName)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Request code used when the detail screen is opened with startActivityForResult.
         */
        private const val REQUEST_CODE_TASK_DETAIL = 17

        private const val CATEGORYID_KEY = "CATEGORYID_KEY"
        private const val CATEGORY_NAME_KEY = "CATEGORY_NAME_KEY"
        /**
         * Category id that selects the S2S adapter, the S2S analytics events and no banner
         * request.
         */
        private const val TASK_CATEGORY_TYPE_S2S_ID = 8

        /**
         * Shared by every instance. getTaskBanner replaces it and a -6001 banner error clears it.
         * getNativeAdPositions returns this same mutable list, not a copy.
         */
        var bannerLocationList = ArrayList<String>()

        /**
         * The 1-based list positions that carry a native ad, as last reported by the banner request.
         */
        fun getNativeAdPositions(): List<String> = bannerLocationList
    }
}
