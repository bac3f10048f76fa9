/*
 * Contract for third-party logins: one by login type and third-party id, one from a Google sign-in
 * account plus app details.
 */
package app.login

import app.net.ResultCallback
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

interface ThirdLoginApi {
    fun loginWithThirdUid(loginType: Int, medium: String?, onResponseCallback: ResultCallback<Any>?)

    fun loginWithGoogle(
        appType: Int,
        timeZone: String,
        invitationCode: String?,
        account: GoogleSignInAccount,
        onResponseCallback: ResultCallback<Any>?
    )
}
