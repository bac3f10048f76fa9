package exchange.model;

import com.google.gson.annotations.SerializedName;

/**
 * Totals and paging of a point list page: the points earned so far and the offset to send for
 * the next page.
 */
public class InvitePointInfo {

    @SerializedName("total_points")
    private int totalPoints;

    @SerializedName("offset")
    private int offset;

    public int getTotalPoints() {
        return totalPoints;
    }

    public int getOffset() {
        return offset;
    }
}
