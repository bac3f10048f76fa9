/*
 * Presenter that fetches two payloads through UserRequests and routes each outcome to the view. A
 * success is cast to its expected type and passed on, a failure code is forwarded, and exceptions
 * go to the view's exception handler, including a failed cast. Each load creates a fresh callback
 * object, and the inner callbacks use the outer view field.
 */
package app.fenrevel

import com.android.gift.ui.fenreVel.FenreVelCallback
import com.android.gift.ui.invite.mtab.entity.InviteEntity
import app.net.ResultCallback
import app.user.UserRequests
import reward.RewardTask

class FenreVelPresenter(view: FenreVelCallback) : FenreVelContract {
    private val view: FenreVelCallback = view
    private var userRequests: UserRequests = UserRequests()

    override fun loadDetail() {
        userRequests.fetchFenreVel(FenreVelDetailCallback())
    }

    override fun loadInviteContent() {
        userRequests.fetchInviteContent(InviteContentCallback())
    }

    private inner class FenreVelDetailCallback : ResultCallback<Any> {
        override fun onSuccess(tag: Int, t: Any?) {
            try {
                val fenreVelDetail = t as RewardTask
                view.getFenreVelDetail(fenreVelDetail)
            } catch (e: Exception) {
                // A ClassCastException from the cast above lands here, so a payload of the wrong
                // type is reported as an exception instead of crashing.
                view.getFenreVelDetailException("data convert exception.", e)
            }
        }

        override fun onFailure2(errCode: Int, errMsg: Any?) {
            // Only the error code reaches the view, and errMsg is dropped.
            view.getFenreVelDetailErr(errCode)
        }

        override fun onException(errMsg: String?, e: Throwable?) {
            view.getFenreVelDetailException("errMsg.", e!!)
        }
    }

    private inner class InviteContentCallback : ResultCallback<Any> {
        override fun onSuccess(tag: Int, t: Any) {
            try {
                val inviteContent = t as InviteEntity
                view.getInviteContent(inviteContent)
            } catch (e: Exception) {
                view.getInviteContentException("data convert exception.", e)
            }
        }

        override fun onFailure2(errCode: Int, errMsg: Any) {
            view.getInviteContentErr(errCode)
        }

        override fun onException(errMsg: String, e: Throwable) {
            view.getInviteContentException(errMsg, e)
        }
    }
}
