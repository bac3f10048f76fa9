/*
 * Forwards Custom Tabs service connect and disconnect events to a CustomTabsListener, passing the
 * bound client on connect.
 */
package com.android.gift.utils.custom

import android.content.ComponentName

import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection

import app.customtabs.CustomTabsListener

import java.lang.ref.WeakReference

class ServiceConnection(serviceConnectionCallback: CustomTabsListener) :
    CustomTabsServiceConnection() {
    /**
     * Weak so this connection does not keep the listener alive; once it is collected, get()
     * returns null and events are ignored.
     */
    private val mConnectionCallback: WeakReference<CustomTabsListener> = WeakReference(serviceConnectionCallback)

    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        mConnectionCallback.get()?.onConnected(client)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        mConnectionCallback.get()?.onDisconnected()
    }

}
