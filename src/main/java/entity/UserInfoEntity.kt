/*
 * Holds the user profile that Gson builds from JSON, where the SerializedName keys differ from the
 * Kotlin names. Every field is private or has a private setter, so outside code can read only
 * selected values and change none; Gson assigns fields by reflection. equals and hashCode both
 * cover all fifteen serialized fields, private ones included, so two profiles are equal only when
 * every field matches.
 */
package entity

import com.google.gson.annotations.SerializedName

class UserInfoEntity {

    companion object {
        val firstCode: Int = 1

        val secondCode: Int = 2
    }

    @SerializedName("area")
    private var internationalAreaCode: String? = null

    @SerializedName("phone")
    private var phoneNumber: String? = null

    @SerializedName("uid")
    var userId: String? = null
        private set

    @SerializedName("user_name")
    private var userName: String? = null

    @SerializedName("avatar")
    private var avatarUrl: String? = null

    @SerializedName("pay_pal_email")
    var payPalEmail: String? = null
        private set

    @SerializedName("pay_pal_first_name")
    private var payPalFirstName: String? = null

    @SerializedName("pay_pal_last_name")
    private var payPalLastName: String? = null

    @SerializedName("time_zone")
    var timeZone: String? = null
        private set

    @SerializedName("feedback_unread")
    var feedbackUnread: Int = 0
        private set

    @SerializedName("facebook_bound")
    var facebookBound: Int = 0
        private set

    @SerializedName("disable_vpn")
    private var disableVpn = false

    @SerializedName("disable_develop_mod")
    private var disableDevelopMode = false

    /**
     * The property fenreVelMark is bound to the JSON key cash_prize_mark; renaming the property
     * keeps the mapping as long as the annotation stays.
     */
    @SerializedName("cash_prize_mark")
    var fenreVelMark: Int = 0
        private set

    @SerializedName("google_score")
    var googleScore: Float = 0.0f
        private set

    /**
     * Read-only views of the two private flags, which start as false and stay false when the JSON
     * leaves their keys out.
     */
    val isDisableVpn: Boolean
        get() = disableVpn

    val isDisableDevelopMode: Boolean
        get() = disableDevelopMode

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserInfoEntity) return false

        if (internationalAreaCode != other.internationalAreaCode) return false
        if (phoneNumber != other.phoneNumber) return false
        if (userId != other.userId) return false
        if (userName != other.userName) return false
        if (avatarUrl != other.avatarUrl) return false
        if (payPalEmail != other.payPalEmail) return false
        if (payPalFirstName != other.payPalFirstName) return false
        if (payPalLastName != other.payPalLastName) return false
        if (timeZone != other.timeZone) return false
        if (feedbackUnread != other.feedbackUnread) return false
        if (facebookBound != other.facebookBound) return false
        if (disableVpn != other.disableVpn) return false
        if (disableDevelopMode != other.disableDevelopMode) return false
        if (fenreVelMark != other.fenreVelMark) return false
        return googleScore == other.googleScore
    }

    override fun hashCode(): Int {
        // Nullable hashCode is Kotlin's extension that returns 0 for null, so a profile with every
        // string null and every number zero hashes to 0: each 31 * 0 + 0 step stays 0, and the
        // last step adds 0.0f.hashCode(), which is also 0.
        var result = internationalAreaCode.hashCode()
        result = 31 * result + phoneNumber.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + avatarUrl.hashCode()
        result = 31 * result + payPalEmail.hashCode()
        result = 31 * result + payPalFirstName.hashCode()
        result = 31 * result + payPalLastName.hashCode()
        result = 31 * result + timeZone.hashCode()
        result = 31 * result + feedbackUnread
        result = 31 * result + facebookBound
        result = 31 * result + (if (disableVpn) 1 else 0)
        result = 31 * result + (if (disableDevelopMode) 1 else 0)
        result = 31 * result + fenreVelMark
        result = 31 * result + googleScore.hashCode()
        return result
    }

    override fun toString(): String {
        // Some labels differ from the property names (userID, unReadMessage), so searches in logs
        // must use these labels.
        return "UserInfoEntity(internationalAreaCode=$internationalAreaCode, phoneNumber=$phoneNumber" +
                ", userID=$userId, userName=$userName" +
                ", avatarUrl=$avatarUrl" +
                ", payPalEmail=$payPalEmail" +
                ", payPalFirstName=$payPalFirstName, payPalLastName=$payPalLastName" +
                ", timeZone=$timeZone" +
                ", unReadMessage=$feedbackUnread, facebookBound=$facebookBound" +
                ", disableVpn=$disableVpn, disableDevelopMode=$disableDevelopMode" +
                ", fenreVelMark=$fenreVelMark" +
                ", googleScore=$googleScore)"
    }
}
