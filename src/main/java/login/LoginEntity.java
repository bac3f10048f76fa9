package login;

import json.JsonField;

/**
 * smsCount and recommendUsername have no getters, so outside this class they are visible only
 * through toString.
 */
public class LoginEntity {

    @JsonField("token")
    private String token;
    @JsonField("uid")
    private String uid;
    @JsonField("username")
    private String username;
    @JsonField("avatar")
    private String avatar;
    @JsonField("sms_count")
    private int smsCount;
    @JsonField("sms_max_count")
    private int smsMaxCount;
    @JsonField("sms_interval")
    private int smsInterval;
    @JsonField("recommend_username")
    private String recommendUsername;
    @JsonField("register_country")
    private String registerCountry;

    public String getAvatar() {
        return avatar;
    }

    public int getSmsMaxCount() {
        return smsMaxCount;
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

    /**
     * The output contains the token and uid exactly as stored. Its labels, such as userID, differ
     * from the JSON keys.
     */
    @Override
    public String toString() {
        return "LoginEntity{" +
                "token='" + this.token +
                "', userID='" + this.uid +
                "', userName='" + this.username +
                "', avatarUrl='" + this.avatar +
                "', sendSmsCountToday=" + this.smsCount +
                "', maxSmsCountPerDay=" + this.smsMaxCount +
                "', requestSmsIntervalInSeconds=" + this.smsInterval +
                "', recommendedUserName='" + this.recommendUsername +
                "', registerCountry='" + this.registerCountry +
                "}";
    }
}
