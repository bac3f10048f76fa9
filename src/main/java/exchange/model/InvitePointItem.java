package exchange.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of /v1/user/points/invitation: when an invited friend (shown by phone) earned the user
 * points, and how many.
 */
public class InvitePointItem {

    @SerializedName("time")
    private String time;

    @SerializedName("phone")
    private String phone;

    @SerializedName("points")
    private int point;

    public String getTime() {
        return time;
    }

    public String getPhone() {
        return phone;
    }

    public int getPoint() {
        return point;
    }
}
