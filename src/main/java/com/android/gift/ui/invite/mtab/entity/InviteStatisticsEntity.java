/*
 * Holds four invite totals that Gson parses from the JSON keys named in @SerializedName, with
 * plain getters and setters; it is Serializable so it can be passed in an Intent or Bundle.
 */
package com.android.gift.ui.invite.mtab.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InviteStatisticsEntity implements Serializable {
    /**
     * All four totals are long, so values beyond the int range parse without overflow, and a
     * missing key leaves 0.
     */
    @SerializedName("total_invite_devices")
    private long totalInviteDevices;
    @SerializedName("total_invite_points")
    private long totalInvitePoints;
    @SerializedName("total_invite_reward_points")
    private long totalInviteRewardPoints;
    @SerializedName("total_invite_users")
    private long totalInviteUsers;

    public long getTotalInviteDevices() {
        return totalInviteDevices;
    }

    public long getTotalInvitePoints() {
        return totalInvitePoints;
    }

    public long getTotalInviteRewardPoints() {
        return totalInviteRewardPoints;
    }

    public long getTotalInviteUsers() {
        return totalInviteUsers;
    }

    public void setTotalInviteDevices(long totalInviteDevices) {
        this.totalInviteDevices = totalInviteDevices;
    }

    public void setTotalInvitePoints(long totalInvitePoints) {
        this.totalInvitePoints = totalInvitePoints;
    }

    public void setTotalInviteRewardPoints(long totalInviteRewardPoints) {
        this.totalInviteRewardPoints = totalInviteRewardPoints;
    }

    public void setTotalInviteUsers(long totalInviteUsers) {
        this.totalInviteUsers = totalInviteUsers;
    }
}
