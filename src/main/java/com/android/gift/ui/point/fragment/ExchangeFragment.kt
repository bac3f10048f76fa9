/*
 * Shows the user's points-exchange history as a paged, pull-to-refresh list and lets them share an
 * exchanged record through WhatsApp or Facebook. The presenter makes the network requests and
 * calls back into the ExchangeView methods with list pages, errors and point totals. The fragment
 * merges each page into mDataList, which is handed to the adapter, and passes point totals to the
 * hosting PointActivity. mOffset carries the paging cursor between requests, and mRefreshFlag
 * decides whether a page replaces or extends the list. After a page arrives, a qualifying record
 * can open a share dialog automatically, and a completed share reports currentExchangeRecordId
 * back to the presenter.
 */
package com.android.gift.ui.point.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.android.gift.ui.BaseListFragment
import com.android.gift.ui.main.MainActivity
import com.android.gift.ui.point.ExchangeView
import com.android.gift.ui.point.PointActivity
import com.android.gift.ui.point.adapter.ExchangeAdapter
import com.android.gift.widget.RewardDialog
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.id.jadiduit.R
import util.AppUtil
import com.tyk.base.net.NetworkTypeEnum
import config.UserManager
import exchange.model.ExchangeEntity
import exchange.model.ExchangeListResult
import app.provider.lookup.ProviderLookup
import netinfo.NetworkUtils
import presenter.ExchangePresenter
import presenter.ExchangePresenterImpl
import app.util2.AnalyticsTracker
import app.util2.DeviceUtils
import app.util2.Logger
import app.util2.PreferenceStore

class ExchangeFragment : BaseListFragment(), ExchangeView {
    /**
     * Created in init; every list, points and share request goes through it. It is null until
     * then, so all calls use ?. and do nothing before init.
     */
    private var mPresenter: ExchangePresenter? = null
    /**
     * Paging cursor passed as the second argument of loadExchangeList. It is reset to 0 in init
     * and replaced after every handled page by the server's invitePointInfo.offset, or by 0 when
     * that is missing.
     */
    private var mOffset = 0
    /**
     * Holds the share dialog most recently built by showShareDialog, so its buttons and onDestroy
     * can dismiss it. Each new dialog overwrites the reference.
     */
    private var mShareDialog: RewardDialog? = null
    /**
     * Facebook callback manager. onActivityResult must forward results to it, or
     * FacebookShareCallback never receives share outcomes.
     */
    private var mCallbackManager: CallbackManager? = null
    private var mFacebookShareDialog: ShareDialog? = null
    private var mListAdapter: ExchangeAdapter? = null
    /**
     * Rows of the list, in the order the pages arrived. The code changes it in place with clear
     * and addAll and then calls notifyDataSetChanged. ShareItemClickListener indexes it by adapter
     * position, so its order must match what the adapter shows.
     */
    private var mDataList: MutableList<ExchangeEntity> = ArrayList()
    /**
     * Record id of the share in progress, -1 until a share is started. It is set by the auto
     * dialog or by a share click, and is sent to the presenter when WhatsApp returns RESULT_OK or
     * Facebook reports success.
     */
    private var currentExchangeRecordId = -1
    /**
     * Deferred refresh. It is set when a refresh_point value arrives while the app is in the
     * background, and onResume or setUserVisibleHint consume it.
     */
    private var isRefreshCurrent = false

    override fun getContentView(): Int {
        return R.layout.fragment_point_exchange
    }

    override fun findView(rootView: View) {}

    /**
     * Order matters here: the presenter must exist before firstInitList can load anything, and the
     * adapter is created only when an activity is attached, otherwise it stays null.
     */
    override fun init() {
        mOffset = 0
        mPresenter = ExchangePresenterImpl(this)
        resetRecyclerView()
        initFacebook()
        // The cast is needed because the adapter takes an ArrayList. mDataList is always created
        // as an ArrayList, so the cast holds.
        mListAdapter = if (activity != null) ExchangeAdapter(activity!!, mDataList as ArrayList<ExchangeEntity>) else null
        mRecyclerView.adapter = mListAdapter

        // When there is no network at start, the no-network layout is shown and nothing is
        // requested. Otherwise the first load is handed to firstInitList.
        if (NetworkUtils.getNetworkType(activity) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout()
        } else {
            firstInitList()
        }
    }

    /**
     * Both objects are created here, and registerListener later joins them with registerCallback.
     * Because registerListener uses ?., that join only happens if this has already run.
     */
    private fun initFacebook() {
        mCallbackManager = CallbackManager.Factory.create()
        mFacebookShareDialog = ShareDialog(this)
    }

    override fun registerListener() {
        if (activity != null && activity is PointActivity) {
            (activity as PointActivity).setBarChangeListener(mAppBarStateChangeListener)
        }
        mListAdapter?.setOnShareItemClickListener(ShareItemClickListener())
        mFacebookShareDialog?.registerCallback(
            mCallbackManager,
            FacebookShareCallback()
        )

        // Observes the refresh_point value for this fragment's lifecycle. In the foreground the
        // list reloads at once; in the background the emitted boolean is stored instead. A false
        // emission therefore also clears a pending refresh.
        ProviderLookup.getProviderOfType(
            "refresh_point",
            Boolean::class.javaPrimitiveType
        )
            .observe(this) {
                if (DeviceUtils.isAppInForeground(requireActivity())) {
                    refreshList()
                } else {
                    isRefreshCurrent = it
                }
            }
    }

    /**
     * Detaches the app-bar listener from PointActivity and dismisses any open share dialog, so
     * neither outlives the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (activity != null) {
            (activity as PointActivity?)?.removeOnOffsetChangedListener(mAppBarStateChangeListener)
        }
        mShareDialog?.let {
            it.dismiss()
            mShareDialog = null
        }
        mFacebookShareDialog?.let {
            mFacebookShareDialog = null
        }
    }

    /**
     * Requests the next page of 10 at mOffset. When offline, it shows the error dialog and ends
     * the load as failed. request_info is the current page count from getPageNumber; for example,
     * with 20 rows loaded it is "2".
     */
    override fun loadMore() {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "loadMore: $mOffset")
        }
        if (NetworkUtils.getNetworkType(activity) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog()
            finishRefreshOrLoad(false)
        } else {
            AnalyticsTracker.getInstance()
                .logEvent(
                    "withdrawl_request",
                    Bundle().also {
                        it.putString("module", "points")
                        it.putString("page", "withdrawlhistory")
                        it.putString("action", "loadwithdrawlhistory")
                        it.putString("event_type", "others")
                        it.putString("request_info", getPageNumber().toString())
                    })
            mPresenter?.loadExchangeList(10, mOffset)
        }

        // The drop-up event is logged on every loadMore call, whether or not a request was sent.
        AnalyticsTracker.getInstance()
            .logEvent(
                "withdrawl_dropup",
                Bundle().also {
                    it.putString("module", "points")
                    it.putString("page", "withdrawlhistory")
                    it.putString("action", "loadwithdrawlhistory")
                    it.putString("event_type", "others")

                })
    }

    /**
     * With no network and an empty list, the full no-network layout is shown. With rows already
     * loaded, the list stays and only the error dialog appears. In both cases the refresh ends as
     * failed.
     */
    override fun refreshList() {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "refreshList")
        }
        if (NetworkUtils.getNetworkType(activity) == NetworkTypeEnum.NO_NETWORK) {
            if (mDataList.isEmpty()) {
                showNoNetworkLayout()
            } else {
                showNetErrDialog()
            }
            finishRefreshOrLoad(false)
        } else {
            AnalyticsTracker.getInstance()
                .logEvent(
                    "withdrawl_request",
                    Bundle().also {
                        it.putString("module", "points")
                        it.putString("page", "withdrawlhistory")
                        it.putString("action", "loadwithdrawlhistory")
                        it.putString("event_type", "others")
                        it.putString("request_info", "1")
                    })
            // When online, the first page is reloaded from offset 0 and the user's point totals
            // are fetched again, so the header and the list stay in step.
            hideNoNetworkLayout()
            mPresenter?.loadExchangeList(10, 0)
            mPresenter?.requestUserPoints()
        }
        // The drop-down event is logged on every refresh, online or not.
        AnalyticsTracker.getInstance()
            .logEvent(
                "withdrawl_dropdown",
                Bundle().also {
                    it.putString("module", "points")
                    it.putString("page", "withdrawlhistory")
                    it.putString("action", "loadwithdrawlhistory")
                    it.putString("event_type", "others")
                })
    }

    /**
     * Consumes a refresh that was deferred while the app was in the background. The flag is
     * cleared only after refreshList has been started.
     */
    override fun onResume() {
        super.onResume()
        if (isRefreshCurrent) {
            refreshList()
            isRefreshCurrent = false
        }
    }

    /**
     * Results arriving after destroy are ignored. mRefreshFlag 0 replaces the list and 1 appends
     * to it. Any other value leaves the rows untouched but still updates mOffset and logs success.
     */
    override fun getPointExchangeList(result: ExchangeListResult?) {
        if (Logger.isDebug()) {
            Logger.debug(TAG, "getPointExchangeList: $mIsDestroyed")
        }
        if (mIsDestroyed) {
            return
        }
        var hasNoResult = false
        try {
            val exchangeList = result?.list
            when (mRefreshFlag) {
                0 -> {
                    // The list is cleared before checking the result, so a refresh that returns
                    // nothing leaves no stale rows behind.
                    mDataList.clear()
                    if (exchangeList != null && exchangeList.isNotEmpty()) {
                        showRecyclerView()
                        mDataList.addAll(exchangeList)
                        // Runs after addAll because the check scans mDataList, not the raw page.
                        checksIfNeedToShowShareAppDialog()
                        hideNoDataLayout()
                    } else {
                        hasNoResult = true;
                        showNoDataLayout(R.string.point_exchange_list_no_data_title,
                            R.string.point_exchange_list_no_data_content,
                            R.string.point_exchange_list_no_data_btn_text, false)
                        // The no-data layout's button leads the user to the exchange list screen.
                        mBtnNoHistory?.setOnClickListener(NoHistoryClickListener())

                        AnalyticsTracker.getInstance()
                            .logEvent(
                                "withdrawl_response",
                                Bundle().also {
                                    it.putString("module", "points")
                                    it.putString("page", "withdrawlhistory")
                                    it.putString("action", "loadwithdrawlhistory")
                                    it.putString("event_type", "others")
                                    it.putString("request_info", getPageNumber().toString())
                                    it.putString("response_type", "noresult")

                                })
                    }
                    // This runs in both branches, so a list that was cleared to empty is also
                    // redrawn.
                    mListAdapter?.notifyDataSetChanged()
                    finishRefreshOrLoad(true)
                }
                1 -> {
                    if (exchangeList == null || exchangeList.isEmpty()) {
                        hasNoResult = true;
                        // An empty appended page tells the refresh layout that there is no more
                        // data. mOffset is still overwritten below with the response's offset.
                        finishLoadMoreWithNoMoreData()
                        AnalyticsTracker.getInstance()
                            .logEvent(
                                "withdrawl_response",
                                Bundle().also {
                                    it.putString("module", "points")
                                    it.putString("page", "withdrawlhistory")
                                    it.putString("action", "loadwithdrawlhistory")
                                    it.putString("event_type", "others")
                                    it.putString("request_info", getPageNumber().toString())
                                    it.putString("response_type", "noresult")

                                })
                    } else {
                        mDataList.addAll(exchangeList)
                        mListAdapter?.notifyDataSetChanged()
                        finishRefreshOrLoad(true)
                        // The check scans the whole accumulated list, so a qualifying record from
                        // an earlier page can open the dialog again after any later page.
                        checksIfNeedToShowShareAppDialog()
                    }
                }
                else -> {

                }
            }
            // The next cursor comes from the response. A null result or a missing invitePointInfo
            // falls back to 0.
            mOffset = result?.invitePointInfo?.offset ?: 0

            // Success is logged only when the page had rows. ex_a lists the exProductId values of
            // paid records in this page only, not in the whole list.
            if (!hasNoResult) {
                AnalyticsTracker.getInstance().logEvent(
                    "withdrawl_response",
                    Bundle().also {
                        it.putString("module", "points")
                        it.putString("page", "withdrawlhistory")
                        it.putString("action", "loadwithdrawlhistory")
                        it.putString("event_type", "others")
                        it.putString("request_info", getPageNumber().toString())
                        it.putString("response_type", "success")
                        it.putString("ex_a", getPaidRecords(exchangeList))
                    })
            }

        } catch (e: Exception) {
            // Any exception while applying the page ends the refresh or load as failed and leaves
            // the rows in whatever state they reached.
            Logger.error(TAG, "getPointExchangeList happen a exception.", e)
            finishRefreshOrLoad(false)
            return
        }

    }

    /**
     * Derives the page count from the list size, rounding up for a partial last page. For example,
     * 25 rows gives 25 % 10 = 5 > 0, so 2 + 1 = 3; 20 rows gives 2; an empty list reports 1.
     */
    private fun getPageNumber(): Int {
        return if (mDataList.isNotEmpty()) {
            if (mDataList.size % 10 > 0) mDataList.size / 10 + 1 else mDataList.size / 10
        } else {
            1
        }
    }

    override fun getPointExchangeListErr(requestType: Int, pageType: Int, errorCode: Int) {
        Logger.warn(TAG,
            "getPointExchangeListErr: $mIsDestroyed, $requestType, $pageType, $errorCode")
        if (mIsDestroyed) {
            return
        }
        // errorCode -6001 is treated like an empty result rather than a failure. On refresh the
        // list resets to the no-data state, and on load-more paging ends with no more data.
        if (errorCode == -6001) {
            when (mRefreshFlag) {
                0 -> {
                    // The cursor is reset along with the rows, so the next load-more starts from
                    // the beginning.
                    mOffset = 0
                    mDataList.clear()
                    showNoDataLayout(R.string.point_exchange_list_no_data_title,
                        R.string.point_exchange_list_no_data_content,
                        R.string.point_exchange_list_no_data_btn_text,
                        false)
                    mBtnNoHistory?.setOnClickListener(NoHistoryClickListener())
                    mListAdapter?.notifyDataSetChanged()
                    finishRefreshOrLoad(true)
                }
                1 -> {
                    finishLoadMoreWithNoMoreData()
                }
                else -> {}
            }
            AnalyticsTracker.getInstance()
                .logEvent(
                    "withdrawl_response",
                    Bundle().also {
                        it.putString("module", "points")
                        it.putString("page", "withdrawlhistory")
                        it.putString("action", "loadwithdrawlhistory")
                        it.putString("event_type", "others")
                        it.putString("request_info", getPageNumber().toString())
                        it.putString("response_type", "noresult")
                    })
            return
        }
        // Every other error code keeps the current rows and ends the refresh or load as failed.
        // request_info is the current page count for load-more and "1" for refresh.
        AnalyticsTracker.getInstance()
            .logEvent(
                "withdrawl_response",
                Bundle().also {
                    if (mRefreshFlag == 1) {
                        it.putString("request_info", getPageNumber().toString())
                    } else {
                        it.putString("request_info", "1")
                    }
                    it.putString("module", "points")
                    it.putString("page", "withdrawlhistory")
                    it.putString("action", "loadwithdrawlhistory")
                    it.putString("event_type", "others")
                    it.putString("response_type", "error")
                    it.putString("error_code", errorCode.toString())
                })

        finishRefreshOrLoad(false)
    }

    override fun getPointExchangeListException(
        requestType: Int,
        pageType: Int,
        message: String?,
        e: Throwable?,
    ) {
        // Takes the same path as a non-empty error code, but also logs the throwable's message as
        // error_info and shows the network-error toast.
        Logger.error(TAG, "getPointExchangeListException: $mIsDestroyed, $requestType, $pageType, $message",
            e)
        if (mIsDestroyed) {
            return
        }
        AnalyticsTracker.getInstance()
            .logEvent(
                "withdrawl_response",
                Bundle().also {
                    if (mRefreshFlag == 1) {
                        it.putString("request_info", getPageNumber().toString())
                    } else {
                        it.putString("request_info", "1")
                    }
                    it.putString("module", "points")
                    it.putString("page", "withdrawlhistory")
                    it.putString("action", "loadwithdrawlhistory")
                    it.putString("event_type", "others")
                    it.putString("response_type", "error")
                    it.putString("error_info", e?.message)
                })
        finishRefreshOrLoad(false)
        toast(R.string.common_network_err)
    }

    override fun shareSuccess() {
        if (mIsDestroyed) {
            return
        }
        // A reported share triggers the refresh layout's automatic refresh, which pulls the list
        // again.
        mRefreshLayout.autoRefresh()
    }

    override fun shareSuccessErr(errorCode: Int) {
        if (mIsDestroyed) {
            return
        }
        if (Logger.isDebug()) {
            Logger.warn(TAG, "shareSuccessErr: $mIsDestroyed, $errorCode")
        }
    }

    override fun shareSuceessException(message: String?, e: Throwable?) {
        if (mIsDestroyed) {
            return
        }
        if (Logger.isDebug()) {
            Logger.error(TAG, "shareSuceessException: $mIsDestroyed, $message", e)
        }
    }

    /**
     * Point totals are passed to PointActivity. The error and exception paths below pass 0, 0, 0
     * instead of keeping the old values.
     */
    override fun getUserPoints(totalPoints: Int, availablePoints: Int, frozenPoints: Int) {
        if (mIsDestroyed) {
            return
        }
        if (Logger.isDebug()) {
            Logger.debug(TAG, "getUserPoints: $mIsDestroyed, $totalPoints, $availablePoints, $frozenPoints")
        }
        handleUserPointsResult(totalPoints, availablePoints, frozenPoints)
    }

    override fun getUserPointsErr(errorCode: Int) {
        if (mIsDestroyed) {
            return
        }
        Logger.warn(TAG, "getUserPointsErr: $mIsDestroyed, $errorCode")
        handleUserPointsResult(0, 0, 0)
    }

    override fun getUserPointsException(message: String?, e: Throwable?) {
        if (mIsDestroyed) {
            return
        }
        Logger.error(TAG, "getUserPointsException: $mIsDestroyed, $message", e)
        handleUserPointsResult(0, 0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only the WhatsApp chooser uses this request code. On RESULT_OK the share is reported
            // for currentExchangeRecordId even after destroy; only the log line checks
            // mIsDestroyed.
            REQUEST_CODE_SHARE_TEXT_TO_WHATS_APP -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if (!mIsDestroyed) {
                            Logger.info("Share text to whatsapp success")
                        }
                        mPresenter?.onShareSuccess(currentExchangeRecordId)
                        AnalyticsTracker.getInstance().logEvent(
                            "sharewithdrawl_wa_success",
                            Bundle().also {
                                it.putString("module", "main")
                                it.putString("action", "sharewithdrawl")
                                it.putString("event_type", "others")
                            })
                    }
                    Activity.RESULT_CANCELED -> {
                        if (!mIsDestroyed) {
                            Logger.info("User cancels to share text to whatsapp")
                            AnalyticsTracker.getInstance().logEvent(
                                "sharewithdrawl_wa_cancel",
                                Bundle().also {
                                    it.putString("module", "main")
                                    it.putString("action", "sharewithdrawl")
                                    it.putString("event_type", "error")
                                })
                        }
                    }
                    else -> {}
                }
            }
            else -> {}
        }
        // Runs for every request code, because Facebook share results come back through this
        // method under Facebook's own codes.
        mCallbackManager?.onActivityResult(requestCode, resultCode, data)
        if (Logger.isDebug()) {
            Logger.info("onActivityResult:$requestCode")
        }
    }

    /**
     * Does nothing when no activity is attached, because of the nullable cast and ?.
     */
    private fun handleUserPointsResult(totalPoints: Int, availablePoints: Int, frozenPoints: Int) {
        (activity as PointActivity?)?.setUserPoints(totalPoints, availablePoints, frozenPoints)

    }

    /**
     * Builds a share dialog that cannot be cancelled, with close, WhatsApp and Facebook buttons.
     * popupContent is rendered as HTML into txt_share_content. isAuto only sets reference_way to
     * auto or click in the show event.
     */
    private fun showShareDialog(
        context: Context?,
        popupContent: String?,
        shareContent: String?,
        shareLink: String?,
        isAuto: Boolean,
    ) {
        try {
            mShareDialog = RewardDialog.Builder(context).setContentLayout(R.layout.dialog_share)
                .setHtmlText(R.id.txt_share_content, popupContent)
                .setClickListener(R.id.img_share_close) {
                    mShareDialog?.dismiss()
                    AnalyticsTracker.getInstance()
                        .logEvent(
                            "sharewithdrawl_cancel",
                            Bundle().also {
                                it.putString("module", "main")
                                it.putString("action", "sharewithdrawl")
                                it.putString("event_type", "click")
                            })
                }.setClickListener(R.id.llayout_whatsapp_share) {
                    mShareDialog?.dismiss()
                    // The activity is read once into a local, so the null check and the later use
                    // see the same value.
                    val activity = activity
                    if (activity == null) {
                        return@setClickListener
                    }
                    try {
                        // The share goes ahead only if WhatsApp is installed. The plain-text
                        // intent is pinned to that package and wrapped in a chooser, and its
                        // result returns to onActivityResult under
                        // REQUEST_CODE_SHARE_TEXT_TO_WHATS_APP.
                        if (AppUtil.isAppInstalled("com.whatsapp", activity)) {
                            val intent = Intent(Intent.ACTION_SEND)
                            intent.type = "text/plain"
                            intent.setPackage("com.whatsapp")
                            intent.putExtra(Intent.EXTRA_TEXT, shareContent)
                            startActivityForResult(
                                Intent.createChooser(intent,
                                    getString(R.string.mtab_invite_share_chooser_title)),
                                REQUEST_CODE_SHARE_TEXT_TO_WHATS_APP)
                            AnalyticsTracker.getInstance()
                                .logEvent(
                                    "sharewithdrawl_clickwabtn",
                                    Bundle().also { bundle ->
                                        bundle.putString("module", "main")
                                        bundle.putString("action", "sharewithdrawl")
                                        bundle.putString("event_type", "click")
                                        bundle.putString("response_type", "success")
                                    })
                        } else {
                            toast(R.string.mtab_invite_share_whatsapp_failue)
                            AnalyticsTracker.getInstance().logEvent(
                                "sharewithdrawl_clickwabtn",
                                Bundle().also { bundle ->
                                    bundle.putString("module", "main")
                                    bundle.putString("action", "sharewithdrawl")
                                    bundle.putString("event_type", "click")
                                    bundle.putString("response_type", "fail")
                                    bundle.putString("error_type", "noapp")
                                })
                        }
                    } catch (e: Exception) {
                        // A failure while starting the chooser is logged with the same noapp
                        // error_type as a missing app, plus the exception message.
                        AnalyticsTracker.getInstance().logEvent(
                            "sharewithdrawl_clickwabtn",
                            Bundle().also { bundle ->
                                bundle.putString("module", "main")
                                bundle.putString("action", "sharewithdrawl")
                                bundle.putString("event_type", "click")
                                bundle.putString("response_type", "fail")
                                bundle.putString("error_type", "noapp")
                                bundle.putString("error_info", e.message)
                            })
                    }
                }
                .setClickListener(R.id.llayout_facebook_share) {
                    mShareDialog?.dismiss()
                    // The Facebook path quietly does nothing once the fragment has lost its
                    // activity.
                    if (activity == null) {
                        return@setClickListener
                    }
                    showFacebookDialog(shareContent, shareLink)
                }.setCancelOnTouchOutside(false)
                .setCancelable2(false).build()
            mShareDialog?.show()
            val bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("action", "sharewithdrawl")
            bundle.putString("event_type", "others")
            if (isAuto) {
                bundle.putString("reference_way", "auto")
            } else {
                bundle.putString("reference_way", "click")
            }
            AnalyticsTracker.getInstance()
                .logEvent(
                    "sharewithdrawl_show",
                    bundle
                )
        } catch (e: Exception) {
            // Any failure while building or showing the dialog is only written to the Crashlytics
            // log, so nothing is shown to the user.
            FirebaseCrashlytics.getInstance().log(e.message ?: "")
        }
    }

    /**
     * All of these must hold before the dialog opens automatically: a record with state 2 and
     * share status 1 exists, it has a shareConfig, an activity is attached, the user check passes,
     * and both popupContent and shareContent are non-empty.
     */
    private fun checksIfNeedToShowShareAppDialog() {
        val exchangeEntity = findTheFirstExchangedRecord()
        if (exchangeEntity == null) {
            return
        }
        val config = exchangeEntity.shareConfig
        val activity = activity
        if (config == null || activity == null) {
            return
        }
        val isCurrentLoginUser = UserManager.getInstance().isCurrentLoginUser(UserManager.getInstance().getUserId())
        val isValidShareInfo = !TextUtils.isEmpty(config.popupContent) && !TextUtils.isEmpty(
            config.shareContent)

        if (isCurrentLoginUser && isValidShareInfo) {
            // The id is set before the dialog opens, so a later share success is reported against
            // this record.
            currentExchangeRecordId = exchangeEntity.exchangeRecordId
            showShareDialog(activity, config.popupContent, config.shareContent, config.shareLink,
                true)
            // Records per user id that the dialog was shown. This is skipped when the user id is
            // empty, and the value is not read anywhere in this class.
            if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) PreferenceStore.getInstance(activity)
                .putBoolean("show_share_dialog" + UserManager.getInstance().getUserId(), true)
        }
    }

    /**
     * Find the first exchanged record (state 2) whose share status is 1.
     *
     * @return [ExchangeEntity]
     */
    private fun findTheFirstExchangedRecord(): ExchangeEntity? {
        // The scan follows the order in which rows were loaded, so the earliest matching record
        // wins.
        for (info in mDataList) {
            if (info.stateId == 2
                && info.shareStatus == 1
            ) {
                return info
            }
        }
        return null
    }

    /**
     * Opens the share dialog for the clicked row, using position as a direct index into mDataList.
     */
    private inner class ShareItemClickListener : ExchangeAdapter.OnShareItemClickListener {
        override fun onShareClick(position: Int) {
            if (mDataList.isEmpty()) {
                return
            }
            // currentExchangeRecordId is set before the activity and content checks, so it changes
            // even when no dialog ends up shown.
            currentExchangeRecordId = mDataList!![position].exchangeRecordId
            if (activity == null) {
                return
            }
            val config = mDataList!![position].shareConfig
            if (TextUtils.isEmpty(config?.popupContent)) {
                return
            }
            if (TextUtils.isEmpty(config?.shareContent)) {
                return
            }
            // config cannot be null here: TextUtils.isEmpty returns true for null, so a null
            // config would already have returned above.
            showShareDialog(activity, config!!.popupContent, config.shareContent, config.shareLink,
                false)
            AnalyticsTracker.getInstance()
                .logEvent(
                    "withdrawl_clickshare",
                    Bundle().also {
                        it.putString("module", "points")
                        it.putString("page", "withdrawlhistory")
                        it.putString("event_type", "click")
                        it.putString("page_info", mDataList[position].exProductId.toString())
                    })
        }
    }

    /**
     * An empty shareContent returns without showing anything or logging. The share result arrives
     * later through FacebookShareCallback by way of mCallbackManager.
     */
    private fun showFacebookDialog(shareContent: String?, shareLink: String?) {
        if (TextUtils.isEmpty(shareContent)) {
            return
        }
        // If the Facebook dialog cannot show link content, only a fail event is logged and the
        // user sees no message.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            // The link comes from Uri.parse(shareLink), and shareContent becomes the post's quote
            // text.
            val linkContent = ShareLinkContent.Builder().setContentUrl(Uri.parse(shareLink))
                .setQuote(shareContent).build()
            mFacebookShareDialog?.show(linkContent)
            AnalyticsTracker.getInstance()
                .logEvent(
                    "sharewithdrawl_clickfacebook",
                    Bundle().also {
                        it.putString("module", "main")
                        it.putString("action", "sharewithdrawl")
                        it.putString("event_type", "click")
                        it.putString("response_type", "success")
                    })
        } else {
            AnalyticsTracker.getInstance()
                .logEvent(
                    "sharewithdrawl_clickfacebook",
                    Bundle().also {
                        it.putString("module", "main")
                        it.putString("action", "sharewithdrawl")
                        it.putString("event_type", "click")
                        it.putString("response_type", "fail")
                    })
        }
    }

    /**
     * Reacts only to btn_no_history. It opens the exchange list on MainActivity, finishes the
     * hosting activity, and logs both the click and the page entry.
     */
    private inner class NoHistoryClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (v.id == R.id.btn_no_history && activity != null) {
                MainActivity.ToExchangeListPage(activity!!)
                activity?.finish()
                AnalyticsTracker.getInstance().logEvent(
                    "withdrawl_emptylist_clickbtn",
                    Bundle().also {
                        it.putString("module", "points")
                        it.putString("page", "withdrawlhistory")
                        it.putString("action", "loadwithdrawlhistory")
                        it.putString("event_type", "click")
                    })

                AnalyticsTracker.getInstance().logEvent(
                    "exchangelist_enter",
                    Bundle().also {
                        it.putString("module", "exchange")
                        it.putString("page", "exchangelist")
                        it.putString("action", "loadexchangelist")
                        it.putString("event_type", "pageview")
                        it.putString("reference_way", "click_emptylist_guidebtn")
                    })
            }
        }
    }

    /**
     * Consumes a deferred refresh when visibility changes, the same way onResume does. It runs
     * whether the fragment became visible or hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isRefreshCurrent) {
            refreshList()
            isRefreshCurrent = false
        }
    }

    companion object {
        private val TAG = ExchangeFragment::class.java.name

        /**
         * Request code for the WhatsApp chooser, matched in onActivityResult.
         */
        private const val REQUEST_CODE_SHARE_TEXT_TO_WHATS_APP = 1
    }

    /**
     * Receives Facebook share outcomes once the fragment is registered in registerListener. Every
     * callback is ignored after destroy.
     */
    private inner class FacebookShareCallback : FacebookCallback<Sharer.Result> {
        override fun onError(error: FacebookException) {
            if (mIsDestroyed) {
                return
            }
            if (Logger.isDebug()) {
                Logger.info("onError:${error.message}")
            }
            AnalyticsTracker.getInstance()
                .logEvent(
                    "sharewithdrawl_facebook_fail",
                    Bundle().also {
                        it.putString("module", "main")
                        it.putString("action", "sharewithdrawl")
                        it.putString("event_type", "error")
                        it.putString("error_type", "others")
                        it.putString("error_info", error.message)
                    })
        }

        override fun onSuccess(result: Sharer.Result) {
            if (mIsDestroyed) {
                return
            }
            if (Logger.isDebug()) {
                Logger.info("onSuccess:$result")
            }
            // Only a successful Facebook share is reported to the presenter; errors and cancels
            // are logged to analytics only.
            mPresenter?.onShareSuccess(currentExchangeRecordId)
            AnalyticsTracker.getInstance()
                .logEvent(
                    "sharewithdrawl_facebook_success",
                    Bundle().also {
                        it.putString("module", "main")
                        it.putString("action", "sharewithdrawl")
                        it.putString("event_type", "others")
                    })
        }

        override fun onCancel() {
            if (mIsDestroyed) {
                return
            }
            if (Logger.isDebug()) {
                Logger.info("onCancel:")
            }
            AnalyticsTracker.getInstance()
                .logEvent(
                    "sharewithdrawl_facebook_cancel",
                    Bundle().also {
                        it.putString("module", "main")
                        it.putString("action", "sharewithdrawl")
                        it.putString("event_type", "click")
                    })
        }
    }

    /**
     * Joins the exProductId values of records with stateId 2 using commas. For example, ids 5
     * (state 2), 7 (state 1) and 9 (state 2) give "5,9" once the trailing comma is removed. A null
     * or empty list, or any exception, gives an empty string.
     */
    private fun getPaidRecords(list: ArrayList<ExchangeEntity>?): String {
        val ids = StringBuilder()
        try {
            if (list.isNullOrEmpty()) {
                return ids.toString()
            }
            list.forEach { item ->
                if (item.stateId == 2) {
                    ids.append(item.exProductId)
                    ids.append(",")
                }
            }
            if (ids.isNotEmpty()) {
                ids.deleteCharAt(ids.length - 1)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(e.message ?: "")
            return ""
        }
        return ids.toString()
    }
}
