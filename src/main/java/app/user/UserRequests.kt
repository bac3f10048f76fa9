/*
 * Fetches two payloads through the shared ApiClient, each with no parameter map and the caller's
 * callback.
 */
package app.user

import app.net.ApiClient
import app.net.ResultCallback

class UserRequests {

    fun fetchFenreVel(callback: ResultCallback<Any>) {
        ApiClient.getInstance().getFenreVel(null, callback)
    }

    fun fetchInviteContent(callback: ResultCallback<Any>) {
        ApiClient.getInstance().getInviteContent(null, callback)
    }
}
