package exchange2;

import com.google.gson.annotations.SerializedName;

/**
 * One goods item of /v1/exchange/list. The exchange tab and the category screen read the same
 * fields under two sets of getter names (getGoodId/getGoodsId, getDetailType/getExchangeType,
 * getDetailLink/getWebLink, getAppType/getCountryType, getCanExchange/getAllowStatus).
 */
public class GoodsEntity {

    @SerializedName("id")
    private long goodsId;

    /** 0 web link, 1 cash, 2 mobile data, 3 phone top-up, 4 game coins, 5 gift card. */
    @SerializedName("exchange_type")
    private int exchangeType;

    @SerializedName("link")
    private String webLink;

    /** Country version of the goods: 1 Indonesia, 2 India, 4 Philippines, other generic. */
    @SerializedName("app_type")
    private int countryType;

    /** 1 when the user has enough points to exchange it. */
    @SerializedName("allow_status")
    private int allowStatus;

    @SerializedName("platform")
    private String platform;

    @SerializedName("account_type")
    private int accountType;

    @SerializedName("image")
    private String image;

    @SerializedName("title")
    private String title;

    @SerializedName("points")
    private int points;

    public long getGoodsId() {
        return goodsId;
    }

    public long getGoodId() {
        return goodsId;
    }

    public int getExchangeType() {
        return exchangeType;
    }

    public int getDetailType() {
        return exchangeType;
    }

    public String getWebLink() {
        return webLink;
    }

    public String getDetailLink() {
        return webLink;
    }

    public int getCountryType() {
        return countryType;
    }

    public int getAppType() {
        return countryType;
    }

    public int getAllowStatus() {
        return allowStatus;
    }

    public int getCanExchange() {
        return allowStatus;
    }

    public String getPlatform() {
        return platform;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getPoints() {
        return points;
    }
}
