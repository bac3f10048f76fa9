/*
 * Declares result callbacks for two requests, the reward task detail and the invite content, each
 * with a success, an error-code and an exception variant.
 */
package com.android.gift.ui.fenreVel

import com.android.gift.ui.invite.mtab.entity.InviteEntity
import reward.RewardTask

interface FenreVelCallback {
    fun getFenreVelDetail(task: RewardTask)
    fun getFenreVelDetailErr(code: Int)
    fun getFenreVelDetailException(errMsg: String?, e: Throwable?)
    fun getInviteContent(inviteEntity: InviteEntity)
    fun getInviteContentErr(code: Int)
    fun getInviteContentException(errMsg: String?, e: Throwable?)
}
