/*
 * Runs Google sign-in requests through a ThirdLoginRequests service and reports each outcome to an
 * optional view. checkUserExists and loginByGoogle each build a new callback object, so each
 * request keeps its own state, and the inner callbacks reach the presenter's view directly.
 * Success, failure code and exception each go to a separate view method, and a null view drops
 * them all.
 */
package auth

import app.login.ThirdLoginApi
import app.login.ThirdLoginRequests
import app.net.ResultCallback
import com.android.gift.ui.login.GoogleLoginView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.gson.internal.LinkedTreeMap
import login.LoginEntity

class GoogleLoginPresenter(private val view: GoogleLoginView?) : GoogleLoginHandler {

    private var service: ThirdLoginApi? = null

    init {
        service = ThirdLoginRequests()
    }

    override fun checkUserExists(checkType: Int, uid: String?) {
        // checkType is captured by the callback so the view learns which check the answer belongs
        // to.
        service?.loginWithThirdUid(checkType, uid, CheckUserExistsCallback(checkType))
    }

    override fun loginByGoogle(
        loginType: Int,
        timeZone: String,
        thirdUid: String?,
        googleAccount: GoogleSignInAccount
    ) {
        service?.loginWithGoogle(loginType, timeZone, thirdUid, googleAccount, LoginByGoogleCallback())
    }

    private inner class CheckUserExistsCallback(private val checkType: Int) :
        ResultCallback<Any> {
        override fun onSuccess(code: Int, result: Any?) {
            try {
                // The untyped JSON result is expected as a LinkedTreeMap; any other type, or a
                // missing or non-Boolean "existed" entry, fails a cast and lands in the catch
                // below with a null message.
                val existed = (result as LinkedTreeMap<*, *>)["existed"] as Boolean
                view?.checkUserExistsSuccess(existed, checkType)
            } catch (e: Exception) {
                view?.checkUserExistsException(null, e)
            }
        }

        override fun onFailure(code: Int, result: Any?) {
            view?.checkUserExistsError(code)
        }

        override fun onException(message: String?, e: Throwable) {
            view?.checkUserExistsException(message, e)
        }
    }

    private inner class LoginByGoogleCallback : ResultCallback<Any> {
        override fun onSuccess(code: Int, result: Any?) {
            try {
                val loginEntity = result as LoginEntity
                view?.loginByGoogleSuccess(loginEntity)
            } catch (e: Exception) {
                view?.loginByGoogleException(null, e)
            }
        }

        override fun onFailure(code: Int, result: Any?) {
            view?.loginByGoogleError(code)
        }

        override fun onException(message: String?, e: Throwable) {
            view?.loginByGoogleException(message, e)
        }

    }
}
