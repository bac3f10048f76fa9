package exchange.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Payload of /v1/user/points/invitation: one page of the points earned from invited friends and
 * the totals with the offset of the next page.
 */
public class InvitePointListResult {

    @SerializedName("list")
    private ArrayList<InvitePointItem> inviteList;

    @SerializedName("info")
    private InvitePointInfo invitePointInfo;

    public ArrayList<InvitePointItem> getInviteList() {
        return inviteList;
    }

    public InvitePointInfo getInvitePointInfo() {
        return invitePointInfo;
    }
}
