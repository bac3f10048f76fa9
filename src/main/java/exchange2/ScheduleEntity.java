package exchange2;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of /v1/exchange/paid_orders: who was paid for which goods, and how many minutes ago.
 */
public class ScheduleEntity {

    @SerializedName("name")
    private String name;

    @SerializedName("title")
    private String title;

    @SerializedName("minute")
    private int minute;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getMinute() {
        return minute;
    }
}
