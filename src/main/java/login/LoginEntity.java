/*
 * Holds a login response that Gson fills from the JSON keys in the SerializedName annotations and
 * exposes through getters; fields absent from the JSON keep their defaults, 0 or null.
 */
package login;

import com.google.gson.annotations.SerializedName;

public class LoginEntity {

    @SerializedName("token")
    private String token;
    @SerializedName("uid")
    private String uid;
    @SerializedName("username")
    private String username;
    @SerializedName("avatar")
    private String avatar;
    /**
     * smsCount and recommendUsername have no getter, so apart from Gson they are read only by
     * toString.
     */
    @SerializedName("sms_count")
    private int smsCount;
    @SerializedName("sms_max_count")
    private int smsMaxCount;
    @SerializedName("sms_interval")
    private int smsInterval;
    @SerializedName("recommend_username")
    private String recommendUsername;
    @SerializedName("register_country")
    private String registerCountry;
    @SerializedName("phone")
    private String phone;

    public String getAvatar() {
        return avatar;
    }

    public int getSmsMaxCount() {
        return smsMaxCount;
    }

    /**
     * The phone number bound to the account; null when none is bound.
     */
    public String getPhoneNumber() {
        return phone;
    }

    public String getRegisterCountry() {
        return registerCountry;
    }

    public int getSmsInterval() {
        return smsInterval;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        // The labels differ from the JSON keys, for example uid prints as userID and sms_count as
        // sendSmsCountToday, so the output cannot be read back as JSON; phone is not printed, and
        // a null string prints inside the quotes as token='null'.
        return "LoginEntity{" +
                "token='" + this.token +
                "', userID='" + this.uid +
                "', userName='" + this.username +
                "', avatarUrl='" + this.avatar +
                "', sendSmsCountToday=" + this.smsCount +
                ", maxSmsCountPerDay=" + this.smsMaxCount +
                ", requestSmsIntervalInSeconds=" + this.smsInterval +
                ", recommendedUserName='" + this.recommendUsername +
                "', registerCountry='" + this.registerCountry +
                "'}";
    }
}
