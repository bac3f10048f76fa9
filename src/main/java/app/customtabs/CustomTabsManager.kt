/*
 * Keeps one Custom Tabs service binding for an activity. bind looks up a supporting browser
 * package and binds through a connection object built around this manager. The connected client is
 * stored and warmed up, and unbind releases the stored connection and clears both fields.
 */
package app.customtabs

import android.app.Activity
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import app.util2.CustomTabsHelper
import com.android.gift.utils.custom.ServiceConnection

class CustomTabsManager : CustomTabsListener {
    private var client: CustomTabsClient? = null
    private var serviceConnection: CustomTabsServiceConnection? = null

    override fun onDisconnected() {
        client = null
    }

    override fun onConnected(client: CustomTabsClient?) {
        this.client = client
        // A null client is stored as is and nothing is warmed.
        client?.warmup(0L)
    }

    // on use end, must unbind it to avoid leaking
    fun bind(activity: Activity) {
        if (client != null) return
        val packageName = CustomTabsHelper.getPackageName(activity)
        if (packageName == null) {
            // custom tab not be supported
            return
        }
        val connection = ServiceConnection(this)
        serviceConnection = connection
        CustomTabsClient.bindCustomTabsService(activity, packageName, connection)
    }

    fun unbind(activity: Activity) {
        // Unbinds whenever a service connection is held, connected or not.
        if (serviceConnection == null) return
        serviceConnection?.let { activity.unbindService(it) }
        // Cleared here too, so a later bind does not return early on a stale client.
        client = null
        serviceConnection = null
    }
}
