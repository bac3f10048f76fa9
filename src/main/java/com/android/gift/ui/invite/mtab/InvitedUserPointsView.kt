/*
 * Callbacks the presenter uses to give back a loaded page, an error code or an exception.
 */
package com.android.gift.ui.invite.mtab

import com.android.gift.ui.invite.mtab.entity.InviteUserPointsEntity

interface InvitedUserPointsView {
    fun getInvitedUserPoints(userPointsList: List<InviteUserPointsEntity>)

    fun getInvitedUserPointsErr(errCode: Int)

    fun getInvitedUserPointsException(errMsg: String, e: Throwable)
}
