package exchange.model

import e5.c_2

/**
 * Every field defaults to an empty string, so none of them is ever null.
 */
class ShareConfig(
    /** 分享内容  */
    @c_2("share_content")
    val shareContent: String = "",

    /** 分享按钮内容  */
    @c_2("share_button_content")
    val shareButtonContent: String = "",

    @c_2("share_link")
    val shareLink: String = "",

    /** 弹窗提示  */
    @c_2("popup_content")
    val popupContent: String = ""
)
