package exchange.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Payload of /v1/exchange/record: one page of the user's exchange records and the paging info
 * (offset of the next page).
 */
public class ExchangeListResult {

    @SerializedName("list")
    private ArrayList<ExchangeEntity> list;

    @SerializedName("info")
    private InvitePointInfo invitePointInfo;

    public ArrayList<ExchangeEntity> getList() {
        return list;
    }

    public InvitePointInfo getInvitePointInfo() {
        return invitePointInfo;
    }
}
