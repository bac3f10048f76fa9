/*
 * Shows invite data in two pages of a ViewPager2, each an InviteFriendsDataFragment built from the
 * InviteEntity passed through start. The two header texts work as tabs: changeTab highlights one
 * and greys the other, and it runs both on page swipes and on taps on the texts. init and
 * registerListener use the views that findView assigns, so findView has to run before them or the
 * lateinit fields throw.
 */
package com.android.gift.ui.invite.mtab

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.android.gift.ui.BaseActivity
import com.android.gift.ui.invite.mtab.entity.InviteEntity
import com.id.jadiduit.R

class InviteFriendsDataActivity : BaseActivity() {

    private lateinit var mLlBack: LinearLayout
    private lateinit var mTvNewUidsInvited: TextView
    private lateinit var mTvNewDevicesInvited: TextView
    private lateinit var mVpInviteFriends: ViewPager2
    private lateinit var mInviteFriendsDataFragmentList: ArrayList<InviteFriendsDataFragment>
    private lateinit var mVpAdapter: ViewPagerFragmentStateAdapter
    /**
     * Chooses the opening page: 1 opens page 0 and any other value opens page 1.
     */
    private var mInviteType = 1
    private var mInviteInfo: InviteEntity? = null

    /**
     * Any position other than 0 selects the second tab, so exactly two tabs are handled.
     */
    private fun changeTab(position: Int) {
        if (position == 0) {
            mTvNewUidsInvited.isSelected = true
            mTvNewUidsInvited.setTextColor(resources.getColor(R.color.color_yellow_ffa922))
            mTvNewDevicesInvited.isSelected = false
            mTvNewDevicesInvited.setTextColor(resources.getColor(R.color.gray_99))
        } else {
            mTvNewDevicesInvited.isSelected = true
            mTvNewDevicesInvited.setTextColor(resources.getColor(R.color.color_yellow_ffa922))
            mTvNewUidsInvited.isSelected = false
            mTvNewUidsInvited.setTextColor(resources.getColor(R.color.gray_99))
        }
    }

    override fun findView() {
        mLlBack = findViewById(R.id.llayout_back)
        mTvNewUidsInvited = findViewById(R.id.tv_new_uids_invited)
        mTvNewDevicesInvited = findViewById(R.id.tv_new_devices_invited)
        mVpInviteFriends = findViewById(R.id.vp_invite_friends)
    }

    override fun init() {
        mInviteType = intent.getIntExtra("inviteType", 1)
        // A missing extra leaves mInviteInfo null, and then no fragment is created and the pager
        // has no pages.
        mInviteInfo = intent.getSerializableExtra("inviteInfo") as InviteEntity?
        mInviteFriendsDataFragmentList = ArrayList()

        // Fragment types 1 and 2 are added in that order, so page 0 shows type 1 and page 1 shows
        // type 2; a null result from newInstance is skipped.
        if (mInviteInfo != null) {
            val fragment = InviteFriendsDataFragment.newInstance(1, mInviteInfo!!)
            if (fragment != null) {
                mInviteFriendsDataFragmentList.add(fragment)
            }
        }
        if (mInviteInfo != null) {
            val fragment = InviteFriendsDataFragment.newInstance(2, mInviteInfo!!)
            if (fragment != null) {
                mInviteFriendsDataFragmentList.add(fragment)
            }
        }

        mVpAdapter = ViewPagerFragmentStateAdapter(this, mInviteFriendsDataFragmentList)
        mVpInviteFriends.adapter = mVpAdapter

        // The highlight is applied directly so the header matches the opening page even when no
        // page callback fires for it.
        if (mInviteType == 1) {
            mVpInviteFriends.currentItem = 0
            changeTab(0)
        } else {
            mVpInviteFriends.currentItem = 1
            changeTab(1)
        }
    }

    override fun registerListener() {
        mVpInviteFriends.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                changeTab(position)
            }
        })

        // Highlighting first and then moving the pager makes onPageSelected, if the page changes,
        // call changeTab again with the same position, which leaves the state as it is.
        mTvNewUidsInvited.setOnClickListener {
            changeTab(0)
            mVpInviteFriends.setCurrentItem(0)
        }

        mTvNewDevicesInvited.setOnClickListener {
            changeTab(1)
            mVpInviteFriends.setCurrentItem(1)
        }

        mLlBack.setOnClickListener { finish() }
    }

    override fun getContentView(): Int {
        return R.layout.activity_invite_friends_data
    }

    companion object {
        /**
         * The entity is read back in init with getSerializableExtra, and inviteType picks the
         * opening page.
         */
        fun start(context: Context, inviteType: Int, inviteEntity: InviteEntity) {
            val intent = Intent(context, InviteFriendsDataActivity::class.java)
            intent.putExtra("inviteType", inviteType)
            intent.putExtra("inviteInfo", inviteEntity)
            context.startActivity(intent)
        }
    }
}
