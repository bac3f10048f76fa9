/*
 * Wraps the token in a one-entry "access_token" map and sends it through the shared ApiClient; a
 * null callback is passed through unchanged.
 */
package app.login

import app.net.ApiClient
import app.net.ResultCallback

class AccessTokenRequests : AccessTokenApi {
    override fun requestAccessToken(accessToken: String, onResponseCallback: ResultCallback<Any>?) {
        val map = HashMap<String, String>()
        map["access_token"] = accessToken
        ApiClient.getInstance().getLoginOptions(map, onResponseCallback)
    }
}
