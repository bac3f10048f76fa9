/*
 * Shows the invite screen: the user's invite code, rule text, four invite totals and a native ad,
 * plus buttons that copy the code or share a message built from it. Loading starts in lazyLoadData
 * or on pull-to-refresh, and both ask InvitePresenter for statistics, content and a banner. The
 * presenter answers through the InviteView callbacks, which fill the views, switch between the
 * content, blacklist and no-network layouts, and end the refresh. mInviteEntity is the shared
 * state: a content response sets it or the saved Bundle restores it, and the click handlers read
 * it. Nearly every step also logs an analytics event whose Bundle carries module, page and
 * event_type keys.
 */
package com.android.gift.ui.invite.mtab

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.gift.ui.BaseFragment
import com.android.gift.ui.invite.mtab.entity.InviteEntity
import com.android.gift.ui.invite.mtab.entity.InviteStatisticsEntity
import com.android.gift.ui.main.MainActivity
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.appnext.nativeads.NativeAdView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.id.jadiduit.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tyk.base.AppUtil
import com.tyk.base.net.NetworkTypeEnum
import app.invite.presenter.InvitePresenter
import app.invite.presenter.InvitePresenterImpl
import app.util2.AnalyticsTracker
import app.util2.Logger
import app.util2.ShareHelper
import config.UserManager
import entity.LocationEntity
import entity.UserInfoEntity
import main.MainPresenter
import main.MainView
import netinfo.NetworkUtils

/**
 * Implements InviteView so that InvitePresenterImpl, built in init around this fragment, can push
 * results back. The presenter calls ending in a digit are requests, and the matching getX, getXErr
 * and getXException overrides receive their answers.
 */
class InviteFragment : BaseFragment(), InviteView {

    companion object {
        /**
         * Tag passed to every Logger call in this class.
         */
        private val TAG = InviteFragment::class.java.name
        /**
         * Bundle key shared by onSaveInstanceState and onViewStateRestored; both must use the same
         * value for a restore to find the entity.
         */
        private const val KEY_SAVE_STATE = "inviteEntity"
    }
    /**
     * Nullable, and every use goes through ?., so refresh wiring and load-more settings are
     * skipped when the layout has no refreshLayout id.
     */
    private var mRefreshLayout: SmartRefreshLayout? = null
    /**
     * The blacklist stub is found in findView, while the no-network stub below is found in
     * findViewInternal.
     */
    private var mViStubBlacklist: ViewStub? = null
    private var mViStubNoNetwork: ViewStub? = null
    /**
     * True only between a pull-to-refresh gesture and the next finishRefresh. It blocks re-entry
     * into refresh and decides whether finishRefresh stops the header animation.
     */
    private var mIsRefreshing: Boolean = false
    /**
     * Set after the first inflate attempt, so later show calls only toggle visibility. The hide
     * methods do nothing while it is false.
     */
    private var mIsAlreadyInflateBlacklist: Boolean = false
    private var mIsAlreadyInflateNoNetwork: Boolean = false
    /**
     * Bound in findView; reading any of these lateinit views before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mScrollView: ScrollView
    private lateinit var mLlCopyCode: LinearLayout
    private lateinit var mLlWhatsappShare: LinearLayout
    private lateinit var mLlFacebookShare: LinearLayout
    private lateinit var mRlOtherShare: RelativeLayout
    private lateinit var mIvQuestion: ImageView
    private lateinit var mClTotalInvitePoints: ConstraintLayout
    private lateinit var mTvTotalInvitePoints: TextView
    private lateinit var mClTotalInviteReward: ConstraintLayout
    private lateinit var mTvTotalInviteReward: TextView
    private lateinit var mClNewUidsInvited: ConstraintLayout
    private lateinit var mTvNewUidsInvited: TextView
    private lateinit var mClNewDevicesInvited: ConstraintLayout
    private lateinit var mTvNewDevicesInvited: TextView
    private lateinit var mTxtRuleTitle: TextView
    private lateinit var mTxtRuleContent: TextView
    private lateinit var mTxtInviteCode: TextView

    /**
     * Raw code put on the clipboard by the copy button; stays null until content loads or is
     * restored.
     */
    private var mInviteCode: String? = null

    private var mPresenter: InvitePresenter? = null
    /**
     * Declared as MainView but holds a MainPresenter built around the host activity; refresh uses
     * it for the user-info and notice requests.
     */
    private var mIMainPresenter: MainView? = null

    /**
     * Share text after placeholder substitution in setData. It stays empty until content arrives,
     * so a share tapped before then sends an empty message.
     */
    private var mShareContent: String = ""
    private var mInviteUrl: String? = null

    /**
     * Built on the first question-icon tap with the entity held at that moment, then reused; later
     * changes to mInviteEntity are never passed to it.
     */
    private var mInviteFriendsDescDialog: InviteTotalDescDialog? = null

    private var mBottomSheetDialog: BottomSheetDialog? = null

    private var mInviteEntity: InviteEntity? = null  //Save enrity to save member variables after the screen is rotated.

    private val className = InviteFragment::class.java.name

    // native ad

    private var isInitNativeAd: Boolean = false
    /**
     * Set by onAdLoaded. Once it is true, later banner responses skip loadAd, so the ad on screen
     * is not reloaded.
     */
    private var showNativeAd = false
    /**
     * Created in initNaviteAd and destroyed in onDestroy when present.
     */
    private var mNativeAd: NativeAd? = null
    /**
     * Container whose visibility shows or hides the ad: onAdLoaded makes it visible and banner
     * error code -6001 hides it.
     */
    private lateinit var mNativeCardView: CardView
    /**
     * View that receives the ad's icon, title and description and is registered with the SDK in
     * onAdLoaded.
     */
    private lateinit var mNativeView: NativeAdView

    /**
     * Layout that must contain every id looked up in findView and findViewInternal.
     */
    override fun getContentView(): Int {
        return R.layout.fragment_matb_new_invite
    }

    /**
     * Builds both presenters. Loads called before this do nothing, because every presenter call
     * goes through ?. on a still-null field.
     */
    override fun init() {
        reset()
        // The host must be a MainActivity or null; with any other activity type this cast throws
        // ClassCastException.
        mIMainPresenter = MainPresenter(activity as MainActivity?)
        mPresenter = InvitePresenterImpl(this@InviteFragment)
    }

    /**
     * Calls destroy on the native ad only when initNaviteAd created one.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog = null
        }

        if (mNativeAd != null) {
            mNativeAd!!.destroy()
        }

    }

    /**
     * Clears the refresh flag and the blacklist-inflated flag; the no-network flag is not touched
     * here.
     */
    private fun reset() {
        mIsRefreshing = false
        mIsAlreadyInflateBlacklist = false
    }

    /**
     * Keeps the last loaded entity so a recreated fragment can repaint without a request. Nothing
     * is written when content never loaded.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (null != mInviteEntity) {
            outState.putSerializable(KEY_SAVE_STATE, mInviteEntity!!)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Applies the saved entity only when this instance holds none yet, so a restore never
     * overwrites content that a response already delivered. setData touches the text views, so
     * findView must have bound them before this runs.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val data = savedInstanceState.getSerializable(KEY_SAVE_STATE) as InviteEntity?
            if (mInviteEntity == null && data != null) {
                mInviteEntity = data
                // set data
                setData(data)
            }
        }
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Fills the code, rule title and rule text, and builds mShareContent by replacing every
     * literal $InviteURL and $InviteCode in the server text. Example: shareContent "Use
     * $InviteCode at $InviteURL", code AB12 and inviteUrl L give "Use AB12 at L". A null URL or
     * code leaves its placeholder in the text unchanged.
     */
    private fun setData(data: InviteEntity) {
        mTxtInviteCode.text = data.code
        mInviteUrl = data.inviteUrl
        mInviteCode = data.code
        mShareContent = data.shareContent
        mInviteUrl?.let {
            // The backslash stops Kotlin from reading $InviteURL as a string template, so the
            // literal placeholder is searched.
            mShareContent = mShareContent.replace("\$InviteURL", it)
        }
        mInviteCode?.let {
            mShareContent = mShareContent.replace("\$InviteCode", it)
        }
        mTxtRuleTitle.text = data.title
        mTxtRuleContent.text = data.outlineNew
    }

    /**
     * Wires every tap plus the refresh listener. The lateinit views must already be bound by
     * findView, and the four stat tiles ignore taps until mInviteEntity is set.
     */
    override fun registerListener() {
        mIvQuestion.setOnClickListener {
            if (mInviteFriendsDescDialog == null) {
                mInviteFriendsDescDialog = InviteTotalDescDialog(requireActivity(), mInviteEntity)
            }
            mInviteFriendsDescDialog?.show()
        }

        mClTotalInvitePoints.setOnClickListener {
            // The points and new-UID tiles pass 1, and the reward and new-device tiles pass 2,
            // each with the current entity. With no entity the tap does nothing.
            mInviteEntity?.let { it1 -> InviteFriendsDataActivity.start(requireActivity(), 1, it1) }
        }

        mClTotalInviteReward.setOnClickListener {
            mInviteEntity?.let { it1 -> InviteFriendsDataActivity.start(requireActivity(), 2, it1) }
        }

        mClNewUidsInvited.setOnClickListener {
            mInviteEntity?.let { it1 -> InviteFriendsDataActivity.start(requireActivity(), 1, it1) }
        }

        mClNewDevicesInvited.setOnClickListener {
            mInviteEntity?.let { it1 -> InviteFriendsDataActivity.start(requireActivity(), 2, it1) }
        }

        mLlCopyCode.setOnClickListener {

            try {
                // Any exception in this block, including this non-null cast when activity is null,
                // skips the toast and goes to the catch, which logs a fail event with the
                // exception message.
                val clipboard: ClipboardManager? = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the raw invite code, not the share text.
                val clip = ClipData.newPlainText("Label", mInviteCode)
                clipboard?.setPrimaryClip(clip)
                toast(R.string.mtab_invite_copy_url_success)

                // 统计数据上报
                val data = Bundle()
                data.putString("module", "invite")
                data.putString("page", "invitepage")
                data.putString("action", "invitefriends")

                data.putString("event_type", "click")
                data.putString("response_type", "success")

                // Success and failure both use the event name click_copycode; response_type tells
                // them apart.
                AnalyticsTracker.getInstance().logEvent("click_copycode", data)
            } catch (e: Exception) {
                // 统计数据上报
                val data = Bundle()
                data.putString("module", "invite")
                data.putString("page", "invitepage")
                data.putString("action", "invitefriends")

                data.putString("event_type", "click")
                data.putString("response_type", "fail")
                data.putString("error_type", "others")
                data.putString("error_info", e.message)

                AnalyticsTracker.getInstance().logEvent("click_copycode", data)
            }
        }

        // Sends mShareContent only to the WhatsApp package through a chooser. There are three
        // outcomes: the app is installed and the chooser starts, which logs success; the app is
        // missing, which shows a toast and logs fail; or an exception occurs, which is logged as
        // fail after the try block.
        mLlWhatsappShare.setOnClickListener {

            var isSuccess = true
            try {
                if (AppUtil.isAppInstalled(getActivity(), "com.whatsapp")) {
                    val sendIntent = Intent()
                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.type = "text/plain"
                    sendIntent.setPackage("com.whatsapp")
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mShareContent)
                    // The success event is logged only after startActivity returns, so a throw
                    // here produces the fail event and never both.
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.mtab_invite_share_chooser_title)))

                    // 统计数据上报
                    val data = Bundle()
                    data.putString("module", "invite")
                    data.putString("page", "invitepage")
                    data.putString("action", "invitefriends")

                    data.putString("event_type", "click")
                    data.putString("page_info", "com.whatsapp")

                    data.putString("response_type", "success")

                    AnalyticsTracker.getInstance().logEvent("sharefriends_choosemedia", data)
                } else {
                    toast(R.string.mtab_invite_share_whatsapp_failue)
                    // 统计数据上报
                    val data = Bundle()
                    data.putString("module", "invite")
                    data.putString("page", "invitepage")
                    data.putString("action", "invitefriends")

                    data.putString("event_type", "click")
                    data.putString("page_info", "com.whatsapp")

                    data.putString("response_type", "fail")
                    data.putString("error_info", getString(R.string.mtab_invite_share_whatsapp_failue))

                    AnalyticsTracker.getInstance().logEvent("sharefriends_choosemedia", data)
                }
            } catch (e: Exception) {
                // The flag lets the fail event be logged outside the try; it stays true on both
                // normal branches.
                isSuccess = false
            }

            if (!isSuccess) {

                // 统计数据上报
                val data = Bundle()
                data.putString("module", "invite")
                data.putString("page", "invitepage")
                data.putString("action", "invitefriends")

                data.putString("event_type", "click")
                data.putString("page_info", "com.whatsapp")

                data.putString("response_type", "fail")
                data.putString("error_info", getString(R.string.mtab_invite_share_whatsapp_failue))

                AnalyticsTracker.getInstance().logEvent("sharefriends_choosemedia", data)
            }

        }

        // Same flow as the WhatsApp button but targeting the Facebook package, and the exception
        // path logs its fail event directly inside the catch.
        mLlFacebookShare.setOnClickListener {

            try {
                if (AppUtil.isAppInstalled(getActivity(), "com.facebook.katana")) {
                    val sendIntent = Intent()
                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.type = "text/plain"
                    sendIntent.setPackage("com.facebook.katana")
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mShareContent)
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.mtab_invite_share_chooser_title)))
                    // 统计数据上报
                    val data = Bundle()
                    data.putString("module", "invite")
                    data.putString("page", "invitepage")
                    data.putString("action", "invitefriends")

                    data.putString("event_type", "click")
                    data.putString("page_info", "com.facebook.katana")

                    data.putString("response_type", "success")

                    AnalyticsTracker.getInstance().logEvent("sharefriends_choosemedia", data)
                } else {
                    toast(R.string.mtab_invite_share_whatsapp_failue)
                    // 统计数据上报
                    val data = Bundle()
                    data.putString("module", "invite")
                    data.putString("page", "invitepage")
                    data.putString("action", "invitefriends")

                    data.putString("event_type", "click")
                    data.putString("page_info", "com.facebook.katana")

                    data.putString("response_type", "fail")
                    data.putString("error_info", getString(R.string.mtab_invite_share_whatsapp_failue))

                    AnalyticsTracker.getInstance().logEvent("sharefriends_choosemedia", data)
                }

            } catch (e: Exception) {
                // 统计数据上报
                val data = Bundle()
                data.putString("module", "invite")
                data.putString("page", "invitepage")
                data.putString("action", "invitefriends")

                data.putString("event_type", "click")
                data.putString("page_info", "com.facebook.katana")

                data.putString("response_type", "fail")
                data.putString("error_info", getString(R.string.mtab_invite_share_whatsapp_failue))

                AnalyticsTracker.getInstance().logEvent("sharefriends_choosemedia", data)
            }
        }

        // Hands the share text to ShareHelper with every channel from ShareChannel.all(); no
        // analytics event is logged on this path.
        mRlOtherShare.setOnClickListener {
            val shareHelper = ShareHelper()
            shareHelper.share(mShareContent, requireActivity(), ShareHelper.ShareChannel.all())
        }

        // When the layout has no refresh view, pull-to-refresh is never wired and refresh can only
        // be reached this way.
        mRefreshLayout?.setOnRefreshListener(InviteRefreshListener())
    }

    /**
     * Called only from InviteRefreshListener, with mIsRefreshing already true. Offline it shows
     * the network dialog and ends the refresh as failed. Online it fires seven requests:
     * statistics, content, banner (argument 2), user points, the force-update check, user info and
     * notices. The header keeps spinning until a content callback calls finishRefresh.
     */
    private fun refresh() {
        // 统计数据上报
        val data = Bundle()
        data.putString("module", "invite")
        data.putString("page", "invitepage")
        data.putString("action", "loadinvitepage")

        data.putString("event_type", "others")

        AnalyticsTracker.getInstance().logEvent("invitepage_slidedown", data)

        // === compares references, which works for enum constants because each constant has a
        // single instance.
        if (NetworkUtils.getNetworkType(getActivity()) === NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog()
            finishRefresh(false)
        } else {
            mPresenter?.getInviteStatistic2()
            mPresenter?.getInviteContent2()
            // The request_info value "2" in the banner analytics events repeats this argument.
            mPresenter?.getInviteBanner2(2)
            // 统计数据上报
            val dataB = Bundle()
            dataB.putString("module", "main")
            dataB.putString("page", "main")
            dataB.putString("event_type", "others")
            dataB.putString("request_info", "2")

            // Logged right after the banner request so it pairs with banner_server_response in
            // getInviteBanner and its error callbacks.
            AnalyticsTracker.getInstance().logEvent("banner_server_request", dataB)
            mPresenter?.getUserPoints4()
            mIMainPresenter?.getUserInfos2()
            mPresenter?.checkForceUpdate() //检测是否需要更新app
            mIMainPresenter?.getNoticeList2()

            // 统计数据上报
            val bData = Bundle()
            bData.putString("module", "invite")
            bData.putString("page", "invitepage")
            bData.putString("action", "loadinvitepage")

            bData.putString("event_type", "others")

            AnalyticsTracker.getInstance().logEvent("invitepage_request", bData)
        }
    }

    /**
     * Binds every lateinit view. Ids missing from the layout leave a view unusable, and the click
     * wiring in registerListener then fails.
     */
    override fun findView(rootView: View) {
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout)
        mViStubBlacklist = rootView.findViewById(R.id.stub_blacklist)
        mScrollView = rootView.findViewById(R.id.scrollView)
        mLlCopyCode = rootView.findViewById(R.id.ll_copy_code)
        mLlWhatsappShare = rootView.findViewById(R.id.ll_whatsapp_share)
        mLlFacebookShare = rootView.findViewById(R.id.ll_facebook_share)
        mRlOtherShare = rootView.findViewById(R.id.rl_share_other)
        mIvQuestion = rootView.findViewById(R.id.iv_question)
        mClTotalInvitePoints = rootView.findViewById(R.id.cl_total_invite_points)
        mTvTotalInvitePoints = rootView.findViewById(R.id.tv_total_invite_points)
        mClTotalInviteReward = rootView.findViewById(R.id.cl_total_invite_reward)
        mTvTotalInviteReward = rootView.findViewById(R.id.tv_total_invite_reward)
        mClNewUidsInvited = rootView.findViewById(R.id.cl_new_uid_invited)
        mTvNewUidsInvited = rootView.findViewById(R.id.tv_new_uid_invited)
        mClNewDevicesInvited = rootView.findViewById(R.id.cl_new_devices_invited)
        mTvNewDevicesInvited = rootView.findViewById(R.id.tv_new_devices_invited)
        mTxtRuleTitle = rootView.findViewById(R.id.txt_rule_title)
        mTxtRuleContent = rootView.findViewById(R.id.txt_rule_content)
        mTxtInviteCode = rootView.findViewById(R.id.txt_invite_code)
        mNativeCardView = rootView.findViewById(R.id.fragment_invite_cardview_ad)
        mNativeView = rootView.findViewById(R.id.fragment_invite_native_ad_view)
    }

    /**
     * Runs BaseFragment's lookup first, then finds the no-network stub that showNoNetworkLayout
     * and hideNoNetworkLayout use.
     */
    override fun findViewInternal(rootView: View) {
        super.findViewInternal(rootView)
        mViStubNoNetwork = rootView.findViewById(R.id.stub_no_network)
    }

    private fun showNoNetworkLayout() {
        hideBlacklistLayout()
        mScrollView.visibility = View.GONE
        if (!mIsAlreadyInflateNoNetwork) {
            try {
                mViStubNoNetwork?.inflate()
            } catch (e: IllegalStateException) {
                mViStubNoNetwork?.visibility = View.VISIBLE
            }

            mIsAlreadyInflateNoNetwork = true
        } else {
            mViStubNoNetwork?.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing until the stub has been inflated, so calling it early never inflates the
     * layout.
     */
    private fun hideNoNetworkLayout() {
        if (mIsAlreadyInflateNoNetwork) {
            mViStubNoNetwork?.visibility = View.GONE
        }
    }

    /**
     * Success callback for getInviteContent2. It is skipped once the fragment is destroyed,
     * because the views may be gone. Otherwise it shows the content, hides both error layouts,
     * stores the entity for clicks and save/restore, fills the views and ends the refresh as
     * successful.
     */
    override fun getInviteContent(inviteEntity: InviteEntity) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getInviteContent: " + mIsDestroyed)
        }
        if (!mIsDestroyed) {
            hideBlacklistLayout()
            mScrollView.visibility = View.VISIBLE
            hideBlacklistLayout()
            hideNoNetworkLayout()
            mInviteEntity = inviteEntity
            setData(inviteEntity)
            finishRefresh(true)
            // 统计数据上报
            val bundle = Bundle()
            bundle.putString("module", "invite")
            bundle.putString("page", "invitepage")
            bundle.putString("action", "loadinvitepage")
            bundle.putString("event_type", "others")
            bundle.putString("response_type", "success")
            // Puts the invite code in response_info and the invite URL in ex_a of the response
            // event.
            bundle.putString("response_info", inviteEntity.code)
            bundle.putString("ex_a", inviteEntity.inviteUrl)
            AnalyticsTracker.getInstance().logEvent("invitepage_response", bundle)
        }
    }

    /**
     * Error code -6004 logs access_deny and replaces the content with the blacklist layout. Any
     * other code keeps the content visible with whatever it showed before. Both branches end the
     * refresh as failed and log a networkerror response event carrying the code.
     */
    override fun getInviteContentErr(errCode: Int) {
        Logger.errorTagged(TAG, "getInviteContentErr: " + mIsDestroyed + ", " + errCode)
        if (!mIsDestroyed) {
            if (errCode == -6004) {
                // 统计数据上报
                val bundle = Bundle()
                bundle.putString("module", "main")
                bundle.putString("event_type", "others")
                bundle.putString("page_info", "invite")
                AnalyticsTracker.getInstance().logEvent("access_deny", bundle)
                showBlacklistLayout()
            } else {
                hideBlacklistLayout()
                hideNoNetworkLayout()
                mScrollView.visibility = View.VISIBLE
            }
            finishRefresh(false)
            // 统计数据上报
            val bundle = Bundle()
            bundle.putString("module", "invite")
            bundle.putString("page", "invitepage")
            bundle.putString("action", "loadinvitepage")
            bundle.putString("event_type", "others")
            bundle.putString("response_type", "fail")
            bundle.putString("error_type", "networkerror")
            bundle.putString("error_code", errCode.toString())
            AnalyticsTracker.getInstance().logEvent("invitepage_response", bundle)
        }
    }

    /**
     * Only ends the refresh and logs the event. Layouts and mInviteEntity are left as they are, so
     * previously loaded content stays on screen.
     */
    override fun getInviteContentException(errMsg: String, e: Throwable) {
        Logger.errorWithThrowable(TAG, "getInviteContentException: " + mIsDestroyed + ", " + errMsg, e)
        if (!mIsDestroyed) {
            finishRefresh(false)
            // 统计数据上报
            val bundle = Bundle()
            bundle.putString("module", "invite")
            bundle.putString("page", "invitepage")
            bundle.putString("action", "loadinvitepage")
            bundle.putString("event_type", "others")
            bundle.putString("response_type", "fail")
            bundle.putString("error_type", "others")
            bundle.putString("error_info", e.message)
            AnalyticsTracker.getInstance().logEvent("invitepage_response", bundle)
        }
    }

    // native ad

    //初始化ad
    private fun initNaviteAd() {
        //初始化Native ad
        val context = context ?: return
        // Reached only with an attached context. On the early return above, isInitNativeAd stays
        // false and the next banner response tries to create the ad again.
        mNativeAd = NativeAd(context, "YOUR_APPNEXT_PLACEMENT_ID")
        mNativeAd!!.setPrivacyPolicyColor(0)
        mNativeAd?.setPrivacyPolicyPosition(1)
        // The listener is attached before any loadAd call, so the first load result reaches
        // onAdLoaded or onError.
        mNativeAd?.setAdListener(InviteNativeAdListener()) //添加回调
        isInitNativeAd = true
    }

    //请求广告
    private fun requestAd() {
        // Does nothing when initNaviteAd returned early and left mNativeAd null.
        mNativeAd?.loadAd(NativeAdRequest().setCachingPolicy(NativeAdRequest.CachingPolicy.ALL)) //缓存所有广告
    }

    //显示广告

    override fun getInviteBanner(bannerAdEntity: LocationEntity) {
        // A server banner response only triggers the native ad; the LocationEntity supplies
        // nothing but its id for analytics. The ad is created once, and every response that
        // arrives before an ad has loaded issues another loadAd.
        if (!isInitNativeAd) {
            initNaviteAd() //初始化
        }
        if (!showNativeAd) {
            requestAd()
        }
        val bundle = Bundle()
        bundle.putString("module", "main")
        bundle.putString("page", "main")
        bundle.putString("event_type", "others")
        bundle.putString("request_info", "2")
        bundle.putString("response_type", "success")
        bundle.putString("response_info", "" + bannerAdEntity.id)
        AnalyticsTracker.getInstance().logEvent("banner_server_response", bundle)
    }

    //请求不到广告
    override fun getInviteBannerErr(errCode: Int) {
        // Only -6001 hides the ad card; any other code leaves the card's visibility as it was and
        // is only logged.
        if (errCode == -6001) {
            // 请求返回成功; 但是无记录
            mNativeCardView.visibility = View.GONE
            // 统计数据上报
            val bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("page", "main")
            bundle.putString("event_type", "others")
            bundle.putString("request_info", "2")
            bundle.putString("response_type", "notresult")
            AnalyticsTracker.getInstance().logEvent("banner_server_response", bundle)
        } else {
            // 请求错误
            // 统计数据上报
            val bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("page", "main")
            bundle.putString("event_type", "others")
            bundle.putString("request_info", "2")
            bundle.putString("response_type", "fail")
            bundle.putString("error_type", "networkerror")
            bundle.putString("error_code", errCode.toString())
            AnalyticsTracker.getInstance().logEvent("banner_server_response", bundle)
        }
    }

    //请求banner异常
    override fun getInviteBannernException(errMsg: String, e: Throwable) {
        // 统计数据上报
        val bundle = Bundle()
        // Only logs the failure; the card's visibility is unchanged, and every exception is tagged
        // as networkerror.
        bundle.putString("module", "main")
        bundle.putString("page", "main")
        bundle.putString("event_type", "others")
        bundle.putString("request_info", "2")
        bundle.putString("response_type", "fail")
        bundle.putString("error_type", "networkerror")
        bundle.putString("error_info", e.message)
        AnalyticsTracker.getInstance().logEvent("banner_server_response", bundle)
    }

    /**
     * Null data leaves the four counters as they were; otherwise each count is shown through
     * toString.
     */
    override fun getInviteStatistic(data: InviteStatisticsEntity?) {
        if (data == null) return
        mTvTotalInvitePoints.text = data.totalInvitePoints.toString()
        mTvTotalInviteReward.text = data.totalInviteRewardPoints.toString()
        mTvNewUidsInvited.text = data.totalInviteUsers.toString()
        mTvNewDevicesInvited.text = data.totalInviteDevices.toString()
    }

    override fun getInviteStatisticErr(errCode: Int) {
    }

    override fun getInviteStatisticException(errMsg: String?, e: Throwable?) {
    }

    /**
     * Hides the no-network layout and the content, then shows the blacklist layout. The first call
     * inflates the stub; if inflation throws IllegalStateException, as a ViewStub does once it has
     * already been inflated, the code falls back to setting visibility. After inflation a ViewStub
     * forwards setVisibility to the view it inflated, so later calls just toggle that view.
     */
    private fun showBlacklistLayout() {
        hideNoNetworkLayout()
        mScrollView.visibility = View.GONE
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
     * Like hideNoNetworkLayout, this does nothing before the first inflation.
     */
    private fun hideBlacklistLayout() {
        if (mIsAlreadyInflateBlacklist) {
            mViStubBlacklist?.visibility = View.GONE
        }
    }

    /**
     * First load, reached through BaseFragment. Unlike refresh, it disables load-more and requests
     * only statistics, content and the banner. mIsRefreshing is false here, so the finishRefresh
     * calls made by the callbacks leave the refresh header alone.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        if (NetworkUtils.getNetworkType(getActivity()) === NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog()
            finishRefresh(false)
        } else {
            mRefreshLayout?.setEnableLoadMore(false)
            mPresenter?.getInviteStatistic2()
            mPresenter?.getInviteContent2()
            mPresenter?.getInviteBanner2(2)
            // 统计数据上报
            val data = Bundle()
            data.putString("module", "main")
            data.putString("page", "main")
            data.putString("event_type", "others")
            data.putString("request_info", "2")

            AnalyticsTracker.getInstance().logEvent("banner_server_request", data)

            // 统计数据上报
            val bData = Bundle()
            bData.putString("module", "invite")
            bData.putString("page", "invitepage")
            bData.putString("action", "loadinvitepage")
            bData.putString("event_type", "others")

            AnalyticsTracker.getInstance().logEvent("invitepage_request", bData)
        }
    }

    /**
     * Stops the header only when a pull started it, then clears the flag in every case. Example: a
     * pull sets mIsRefreshing to true, a content error calls finishRefresh(false), the header ends
     * as failed, and the cleared flag lets the next pull run refresh again.
     */
    private fun finishRefresh(success: Boolean) {
        if (mIsRefreshing) {
            mRefreshLayout?.finishRefresh(success)
        }
        mIsRefreshing = false
    }

    /**
     * Public trigger for a programmatic pull: autoRefresh plays the header animation and reaches
     * refresh through InviteRefreshListener, so the usual re-entry guard applies.
     */
    fun refreshDataList() {
        mRefreshLayout?.autoRefresh()
    }

    /**
     * Passes every field unchanged to the host MainActivity. Unlike the content callbacks it does
     * not check mIsDestroyed, and it does nothing when activity is null.
     */
    override fun forceUpdateNewVersion(isForce: Int, version: Int, imageUrl: String, description: String, type: Int, downloadUrl: String) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "forceUpdateNewVersion: " + mIsDestroyed + ", " + isForce + ", " + version + ", " + imageUrl + ", " + description + ", " + type + ", " + downloadUrl)
        }
        val mActivity = activity as MainActivity?
        mActivity?.forceUpdateApp(isForce, version, imageUrl, description, type, downloadUrl)
    }

    override fun forceUpdateNewVersionErr(errCode: Int) {
        Logger.errorTagged(TAG, "forceUpdateNewVersionErr: " + mIsDestroyed + ", " + UserManager.getInstance().loginType + ", " + errCode)
    }

    override fun forceUpdateNewVersionException(errMsg: String, e: Throwable) {
        Logger.errorWithThrowable(TAG, "forceUpdateNewVersionException: " + mIsDestroyed + ", " + errMsg, e)
    }


    /**
     * Only result reaches the activity; lock and unlock are logged and then dropped.
     */
    override fun getUserPoints(result: Int, lock: Int, unlock: Int) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getUserPoints: " + mIsDestroyed + ", " + result + ", " + lock + ", " + unlock)
        }
        handleUserPointsResult(result)
    }

    /**
     * Passes 0 to the activity on failure instead of skipping the update.
     */
    override fun getUserPointsErr(errCode: Int) {
        Logger.errorTagged(TAG, "getUserPointsErr: " + mIsDestroyed + ", " + errCode)
        handleUserPointsResult(0)
    }

    /**
     * Same as the error path: the activity receives 0.
     */
    override fun getUserPointsException(errMsg: String, e: Throwable) {
        Logger.errorWithThrowable(TAG, "getUserPointsException: " + errMsg, e)
        handleUserPointsResult(0)
    }

    /**
     * Forwards the value to the host when attached; a host that is not a MainActivity makes the
     * cast throw.
     */
    private fun handleUserPointsResult(result: Int) {
        val mActivity = activity as MainActivity?
        mActivity?.setUserTotalPoint(result)
    }

    /**
     * Forwards user info to the host MainActivity when it is attached, and does nothing otherwise.
     */
    fun getUserInfos(userInfo: UserInfoEntity) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getUserInfos: " + mIsDestroyed + ", " + userInfo.userId + ", " + userInfo.feedbackUnread)
        }
        val mActivity = activity as MainActivity?
        mActivity?.setUserInfos(userInfo)
    }

    fun getUserInfosErr(errCode: Int) {
        Logger.errorTagged(TAG, "getUserInfosErr: " + mIsDestroyed + ", " + errCode)
    }

    fun getUserInfosException(errMsg: String, e: Throwable) {
        Logger.errorWithThrowable(TAG, "getUserInfosException: " + mIsDestroyed + ", " + errMsg, e)
    }

    /**
     * Ignores a gesture while a refresh is already running. The flag is set before refresh runs so
     * that finishRefresh later knows to close the header.
     */
    private inner class InviteRefreshListener : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            if (!mIsRefreshing) {
                mIsRefreshing = true
                refresh()
            }
        }
    }

    /**
     * Binds a loaded ad into mNativeView and reveals the card; the other overrides only call
     * through to the base class.
     */
    private inner class InviteNativeAdListener : NativeAdListener() {

        //请求到广告 - 初始化视图
        override fun onAdLoaded(nativeAd: NativeAd, appnextAdCreativeType: AppnextAdCreativeType) {
            super.onAdLoaded(nativeAd, appnextAdCreativeType)
            //初始化广告布局
            val mImageViewAd = mNativeView.findViewById<ImageView>(R.id.layout_native_ad_icon)
            val mTextViewAdTitle = mNativeView.findViewById<TextView>(R.id.layout_native_ad_title)
            val mTextViewAdDescription = mNativeView.findViewById<TextView>(R.id.layout_native_ad_content)
            //请求网络图片给ImageView显示
            nativeAd.downloadAndDisplayImage(context, mImageViewAd, nativeAd.iconURL)
            //显示文本
            mTextViewAdTitle?.text = nativeAd.adTitle
            mTextViewAdDescription?.text = nativeAd.adDescription
            //注册监听器
            nativeAd.registerClickableViews(mNativeView) //注册 可点击的 view
            nativeAd.setNativeAdView(mNativeView) //设置 显示ad的 view
            //显示广告视图
            mNativeCardView.visibility = View.VISIBLE
            // From now on getInviteBanner stops calling loadAd, so later banner responses keep
            // this ad.
            showNativeAd = true
        }

        //点击广告
        override fun onAdClicked(nativeAd: NativeAd) {
            super.onAdClicked(nativeAd)
        }

        //ad显示
        override fun adImpression(nativeAd: NativeAd) {
            super.adImpression(nativeAd)
        }

        //请求ad失败
        override fun onError(nativeAd: NativeAd, appnextError: AppnextError) {
            // A failed load leaves the card as it was and showNativeAd false, so the next banner
            // response calls loadAd again.
            super.onError(nativeAd, appnextError)
        }

    }

}
