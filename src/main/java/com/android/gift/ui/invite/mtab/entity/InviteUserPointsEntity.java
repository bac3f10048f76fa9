/*
 * Holds one invited user's record, parsed by Gson from the keys named in @SerializedName, with
 * plain accessors and a toString that lists every field.
 */
package com.android.gift.ui.invite.mtab.entity;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InviteUserPointsEntity implements Serializable {

    @SerializedName("uid")
    private long uid;
    /**
     * Kept as the raw string from JSON, with no date parsing done here.
     */
    @SerializedName("invite_time")
    private String inviteTime;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("points")
    private long points;

    public String getInviteTime() {
        return inviteTime;
    }

    public long getPoints() {
        return points;
    }

    public long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setInviteTime(String inviteTime) {
        this.inviteTime = inviteTime;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @NonNull
    @Override
    public String toString() {
        // Example: uid 7, inviteTime "t", userName "a" and points 20 give
        // InviteUserPointsEntity{uid=7, inviteTime='t', userName='a', points=20}; a null string
        // prints as null inside the quotes.
        return "InviteUserPointsEntity{" +
                "uid=" + uid +
                ", inviteTime='" + inviteTime + '\'' +
                ", userName='" + userName + '\'' +
                ", points=" + points +
                '}';
    }
}
