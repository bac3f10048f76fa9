/*
 * Binds a Facebook account: bindFacebook passes the access token to an AccessTokenRequests service
 * with a new callback, which reports the outcome to the view; a null view drops every outcome.
 */
package auth

import app.login.AccessTokenApi
import app.login.AccessTokenRequests
import app.net.ResultCallback
import com.android.gift.ui.login.FacebookBindCallback as FacebookBindView

class FacebookBindPresenter(private val view: FacebookBindView?) : FacebookBinder {

    private var service: AccessTokenApi? = null

    init {
        service = AccessTokenRequests()
    }

    override fun bindFacebook(accessToken: String) {
        service?.requestAccessToken(accessToken, FacebookBindCallback())
    }

    private inner class FacebookBindCallback : ResultCallback<Any> {

        override fun onSuccess(code: Int, result: Any?) {
            // The result payload is ignored; if the view's success handler throws, that is
            // reported as an exception with a null message.
            try {
                view?.bindFacebookSuccess()
            } catch (e: Exception) {
                view?.bindFacebookException(null, e)
            }
        }

        override fun onFailure(code: Int, result: Any?) {
            view?.bindFacebookError(code)
        }

        override fun onException(message: String?, e: Throwable) {
            view?.bindFacebookException(message, e)
        }
    }
}
