/*
 * Builds third-party login parameter maps, which may hold null values, and sends them through the
 * shared ApiClient with the caller's callback. The Google path fills its map from the account, a
 * fixed login type and a stored messaging token.
 */
package app.login

import app.net.ApiClient
import app.net.ResultCallback
import app.util2.PreferenceStore
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import config.UserManager

class ThirdLoginRequests : ThirdLoginApi {
    override fun loginWithThirdUid(loginType: Int, medium: String?, onResponseCallback: ResultCallback<Any>?) {
        val map = HashMap<String, String?>()
        map["login_type"] = loginType.toString()
        map["third_uid"] = medium
        ApiClient.getInstance().getSplashAd(map, onResponseCallback)
    }

    override fun loginWithGoogle(
        appType: Int,
        timeZone: String,
        invitationCode: String?,
        account: GoogleSignInAccount,
        onResponseCallback: ResultCallback<Any>?
    ) {
        val map = HashMap<String, String?>()
        map["app_type"] = appType.toString()
        map["time_zone"] = timeZone
        map["login_type"] = "4"
        map["invitation_code"] = invitationCode
        // The token is read from the preference store under "firebaseMsgToken", using the context
        // held by UserManager.
        map["firebase_token"] = PreferenceStore.getInstance(UserManager.getInstance().getContext())
            .getString("firebaseMsgToken")
        map["access_token"] = account.idToken
        // String.valueOf turns a null photo URL into the text "null" rather than a null entry.
        map["avatar"] = java.lang.String.valueOf(account.photoUrl)
        map["user_name"] = account.displayName
        map["third_uid"] = account.id
        ApiClient.getInstance().getUpdateInfo(map, onResponseCallback)
    }
}
