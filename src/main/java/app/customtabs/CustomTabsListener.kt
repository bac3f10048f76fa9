/*
 * Callback pair through which a Custom Tabs service connection reports connect and disconnect.
 */
package app.customtabs

import androidx.browser.customtabs.CustomTabsClient

interface CustomTabsListener {
    fun onDisconnected()
    fun onConnected(client: CustomTabsClient?)
}
