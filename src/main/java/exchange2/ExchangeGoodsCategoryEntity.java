package exchange2;

import com.google.gson.annotations.SerializedName;

/**
 * One goods category of /v1/exchange/category. value is the exchange type sent back to
 * /v1/exchange/list to load the goods of this category.
 */
public class ExchangeGoodsCategoryEntity {

    @SerializedName("value")
    private int value;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
