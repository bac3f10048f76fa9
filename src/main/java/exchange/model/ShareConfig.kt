/*
 * Gson model of the share texts and link for an exchange record; every field defaults to an empty
 * string rather than null.
 */
package exchange.model

import com.google.gson.annotations.SerializedName

class ShareConfig(
    /** 分享内容  */
    @SerializedName("share_content")
    val shareContent: String = "",

    /** 分享按钮内容  */
    @SerializedName("share_button_content")
    val shareButtonContent: String = "",

    @SerializedName("share_link")
    val shareLink: String = "",

    /** 弹窗提示  */
    @SerializedName("popup_content")
    val popupContent: String = ""
)
