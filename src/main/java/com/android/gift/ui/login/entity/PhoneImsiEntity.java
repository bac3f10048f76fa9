package com.android.gift.ui.login.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 手机imsi信息
 */
public class PhoneImsiEntity implements Serializable {

    /**
     * The SerializedName keys, not the Java field names, must match the JSON: iccId is read from
     * "iccid", and the other fields from snake_case keys such as "last_login_time".
     */
    @SerializedName("iccid")
    private String iccId;

    @SerializedName("imsi")
    private String imsi;

    //最近一次成功登录时间
    @SerializedName("last_login_time")
    private long lastLoginTime;

    //最近一次成功登录手机号
    @SerializedName("phone")
    private String phone;

    //最近一次成功登录用户名
    @SerializedName("user_name")
    private String userName;


    /**
     * Plain accessors with no validation; null strings and a zero time pass through unchanged.
     */
    public String getIccId() {
        return iccId;
    }

    public void setIccId(String iccId) {
        this.iccId = iccId;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
