/*
 * Contract for sending an access token with an optional callback.
 */
package app.login

import app.net.ResultCallback

interface AccessTokenApi {
    fun requestAccessToken(accessToken: String, onResponseCallback: ResultCallback<Any>?)
}
