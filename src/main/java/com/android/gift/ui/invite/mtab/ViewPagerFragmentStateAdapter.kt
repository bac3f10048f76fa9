/*
 * Serves ViewPager2 pages from a fixed list of fragments. The item count is the list size, and
 * position i returns the fragment stored at index i, not a new one.
 */
package com.android.gift.ui.invite.mtab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerFragmentStateAdapter(activity: FragmentActivity, private val inviteFriendsDataFragmentList: MutableList<InviteFriendsDataFragment>) :
    FragmentStateAdapter(activity) {
    override fun getItemCount(): Int {
        return inviteFriendsDataFragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        return inviteFriendsDataFragmentList[position]
    }
}
