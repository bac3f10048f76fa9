/*
 * Gson model of the app-wide configuration, covering app type, locale, country, and switches for
 * VPN and developer mode. A helper turns a numeric country id into a display name.
 */
package config

import com.google.gson.annotations.SerializedName

data class AppGlobalConfigEntity(
    /** app类型  */
    @SerializedName("app_type") var appType: Int = 0,

    /** 语言  */
    @SerializedName("locale") var language: String,

    /** 国家  */
    @SerializedName("country") var country: String,

    /** 是否强制关闭 VPN  */
    @SerializedName("disable_vpn")
    var disableVpn: Boolean = false,

    /** 是否关闭开发者调试  */
    @SerializedName("disable_develop_mod") var disableDevelopMode: Boolean = false
) {
    companion object {
        //app国家 1:印尼,3:全球,4:菲律宾
        fun getCountryName(countryId: Int): String {
            // Example: 4 gives "Philippines"; 2, or any other id not listed, gives "Unknown".
            return when (countryId) {
                1 -> "Indonesia"
                3 -> "Global"
                4 -> "Philippines"
                else -> "Unknown"
            }
        }
    }
}
