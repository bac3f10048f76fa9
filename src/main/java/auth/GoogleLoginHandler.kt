/*
 * Declares the calls that check a third-party uid and log in with a Google account.
 */
package auth

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

interface GoogleLoginHandler {

    fun checkUserExists(checkType: Int, uid: String?)

    fun loginByGoogle(
        loginType: Int,
        timeZone: String,
        thirdUid: String?,
        googleAccount: GoogleSignInAccount
    )
}
