package app.user

import app.net.ApiClient
import app.net.ResultCallback

class UserRequests {

    /**
     * Both requests pass null as the first argument and report to callback.
     */
    fun fetchProfile(callback: ResultCallback<Any>) {
        ApiClient.getInstance().getUserSettings(null, callback)
    }

    fun fetchSettings(callback: ResultCallback<Any>) {
        ApiClient.getInstance().getInviteContent(null, callback)
    }
}
