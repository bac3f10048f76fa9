/*
 * Shows one paged list of invite entries for a single invite type, with an empty-state panel, a
 * share button and a help dialog. init reads the type and invite info that newInstance put in the
 * arguments, binds the adapter to mInviteDataList and asks the presenter for page 1.
 * Pull-to-refresh resets mPageNo to 1 and load-more raises it before each request. The presenter
 * answers through the InvitedUserPointsView callbacks, which read mPageNo to decide whether to
 * replace the list, append to it or show the empty panel, and which step mPageNo back on failure.
 */
package com.android.gift.ui.invite.mtab

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.invite.presenter.InvitePresenter2
import app.invite.presenter.InvitePresenterImpl2
import app.util2.ShareHelper
import com.android.gift.ui.BaseFragment
import com.android.gift.ui.invite.mtab.entity.InviteEntity
import com.android.gift.ui.invite.mtab.entity.InviteUserPointsEntity
import com.id.jadiduit.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/*
  This Page is to display invite user points and devices data
*/
class InviteFriendsDataFragment : BaseFragment(), InvitedUserPointsView {
    companion object {
        const val NEW_UIDS_INVITED = 1
        const val NEW_DEVICES_INVITED = 2
        /**
         * A page with fewer entries than this is taken as the last one and turns load-more off.
         */
        const val PAGE_SIZE = 10
        /**
         * The keys written here are the ones init reads back. Any inviteType other than
         * NEW_UIDS_INVITED takes the device texts and the reward dialog.
         */
        fun newInstance(inviteType: Int, inviteEntity: InviteEntity): InviteFriendsDataFragment {
            val args = Bundle()
            args.putInt("inviteType", inviteType)
            args.putSerializable("inviteInfo", inviteEntity)
            val fragment = InviteFriendsDataFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mCvInvitedData: CardView
    private lateinit var mLlInviteFriendsNoData: LinearLayout
    private lateinit var mTvInviteFriendsNoDataTitle: TextView
    private lateinit var mTvInviteFriendsNoDataContent: TextView
    private lateinit var mTvInviteFriends: TextView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var mRvInviteFriendsData: RecyclerView
    private lateinit var mIvQuestion: ImageView
    private lateinit var mTvInviteDataType: TextView
    /**
     * This is the 1-based page last requested. The callbacks read it after the response arrives,
     * so it must still name the page that was asked for.
     */
    private var mPageNo: Int = 1
    private var mInviteType = -1
    private var mPresenter: InvitePresenter2 = InvitePresenterImpl2(this)
    private lateinit var mInviteDataList: ArrayList<InviteUserPointsEntity>
    private lateinit var mInviteFriendsAdapter: InviteFriendsDataAdapter2
    private var mInvitePointsDescDialog: InvitePointsDescDialog? = null
    private var mInviteInfo: InviteEntity? = null
    /**
     * This is set when page 1 comes back empty, and it makes onResume ask again.
     */
    private var isNoInviteData = false
    private var mInviteRewardDescDialog: InviteRewardDialog? = null

    override fun getContentView(): Int {
        return R.layout.fragment_invite_friends_data
    }

    override fun findView(root: View) {
        mCvInvitedData = root.findViewById(R.id.cv_invited_data)
        mLlInviteFriendsNoData = root.findViewById(R.id.ll_invite_friends_no_data)
        mTvInviteFriendsNoDataTitle = root.findViewById(R.id.tv_invite_friends_no_data_title)
        mTvInviteFriendsNoDataContent = root.findViewById(R.id.tv_invite_friends_no_data_content)
        mTvInviteFriends = root.findViewById(R.id.tv_invite_friends)
        refreshLayout = root.findViewById(R.id.refreshLayout)
        mRvInviteFriendsData = root.findViewById(R.id.rv_invite_friends_data)
        mIvQuestion = root.findViewById(R.id.iv_question)
        mTvInviteDataType = root.findViewById(R.id.tv_invite_data_type)
    }

    override fun init() {
        mRvInviteFriendsData.layoutManager = LinearLayoutManager(requireActivity())
        mInviteDataList = ArrayList()
        mInviteFriendsAdapter = InviteFriendsDataAdapter2(requireActivity(), mInviteDataList)
        mRvInviteFriendsData.adapter = mInviteFriendsAdapter

        // The fragment must have arguments, as newInstance provides; without them the !! throws.
        // If the key is missing, the value is -1.
        mInviteType = arguments?.getInt("inviteType", -1)!!
        mInviteInfo = arguments?.getSerializable("inviteInfo") as InviteEntity?
        if (mInviteType == NEW_UIDS_INVITED) {
            mTvInviteDataType.text = getString(R.string.matb_invite_your_invite_points)
        } else {
            mTvInviteDataType.text = getString(R.string.matb_invite_your_invite_reward)
        }

        // Each of the three callbacks dismisses this dialog, whichever way the request ends.
        showLoadingDialog(false)
        mPresenter.loadInvitedUserPoints(mPageNo, PAGE_SIZE, mInviteType)

    }

    override fun lazyLoadData() {
        super.lazyLoadData()

    }

    override fun onResume() {
        super.onResume()
        // Only an empty first page sets the flag, so mPageNo is 1 here and the reload asks for
        // page 1 again.
        if (isNoInviteData) {
            mPresenter.loadInvitedUserPoints(mPageNo, PAGE_SIZE, mInviteType)
        }
    }

    override fun registerListener() {
        refreshLayout.setOnRefreshListener {
            mPageNo = 1
            mPresenter.loadInvitedUserPoints(mPageNo, PAGE_SIZE, mInviteType)
        }
        refreshLayout.setOnLoadMoreListener {
            // Example: with pages 1 and 2 loaded, this requests page 3; if that request fails, the
            // error callbacks set mPageNo back to 2.
            mPageNo++
            mPresenter.loadInvitedUserPoints(mPageNo, PAGE_SIZE, mInviteType)
        }
        mTvInviteFriends.setOnClickListener {
            // The placeholders are replaced as on the invite tab, so the friend gets the real link
            // and code.
            val shareContent = mInviteInfo?.shareContent?.replace("\$InviteURL", mInviteInfo?.inviteUrl ?: "")?.replace("\$InviteCode", mInviteInfo?.code ?: "")
            // When mInviteInfo is null, shareContent is null as well.
            ShareHelper().share(shareContent, requireActivity(), ShareHelper.ShareChannel.defaultChannel())
        }
        mIvQuestion.setOnClickListener {
            if (mInviteType == NEW_UIDS_INVITED) {
                // Each dialog is built once and then reused. While mInviteInfo is null, no dialog
                // is built and the click does nothing, so a later click tries again.
                if (mInvitePointsDescDialog == null) {
                    mInvitePointsDescDialog = mInviteInfo?.let {
                        InvitePointsDescDialog(requireActivity(), it.masterRatio)
                    }
                }
                mInvitePointsDescDialog?.show()
            } else {
                if (mInviteRewardDescDialog == null) {
                    mInviteRewardDescDialog = mInviteInfo?.let {
                        InviteRewardDialog(requireActivity(), it.inviteReward)
                    }
                }
                mInviteRewardDescDialog?.show()
            }

        }

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun getInvitedUserPoints(userPointsList: List<InviteUserPointsEntity>) {
        dismissLoadingDialog()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        if (userPointsList.isNotEmpty()) {
            // Example with PAGE_SIZE 10: a page of 7 turns load-more off, while a page of 10
            // leaves it on, and the next page may then come back empty.
            refreshLayout.setEnableLoadMore(userPointsList.size >= PAGE_SIZE)
            // Entries after an empty first page bring the list back in place of the no-data panel.
            isNoInviteData = false
            mCvInvitedData.visibility = View.VISIBLE
            mLlInviteFriendsNoData.visibility = View.GONE
            // Page 1 comes from the first load, a refresh or onResume, so it replaces the list;
            // later pages append to it.
            if (mPageNo == 1) {
                mInviteDataList.clear()
            }
            mInviteDataList.addAll(userPointsList)
            mInviteFriendsAdapter.notifyDataSetChanged()
        } else {
            // An empty later page changes nothing on screen and leaves the entries already loaded.
            if (mPageNo == 1) {
                isNoInviteData = true
                mCvInvitedData.visibility = View.GONE
                mLlInviteFriendsNoData.visibility = View.VISIBLE
                if (mInviteType == NEW_UIDS_INVITED) {
                    mTvInviteFriendsNoDataTitle.text =
                        getString(R.string.mtab_invite_you_haven_t_invite_any_friends)
                } else {
                    mTvInviteFriendsNoDataTitle.text =
                        getString(R.string.mtab_invite_you_haven_t_invite_any_devices)
                }
                // The ratio gets a percent sign, so a masterRatio of 15 is shown as "15%".
                mTvInviteFriendsNoDataContent.text = getString(
                    R.string.mtab_invite_no_data_content,
                    mInviteInfo?.inviteReward,
                    "${mInviteInfo?.masterRatio}%"
                )
            }
        }
    }

    /**
     * On failure the loading dialog and the refresh and load-more indicators end, and a failed
     * later page is given back, so the next load-more asks for it again. The list is left
     * unchanged.
     */
    override fun getInvitedUserPointsErr(errCode: Int) {
        dismissLoadingDialog()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        if (mPageNo > 1) mPageNo--
    }

    /**
     * This does the same as getInvitedUserPointsErr. The message and the throwable do not change
     * what happens.
     */
    override fun getInvitedUserPointsException(errMsg: String, e: Throwable) {
        dismissLoadingDialog()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        if (mPageNo > 1) mPageNo--
    }

}
