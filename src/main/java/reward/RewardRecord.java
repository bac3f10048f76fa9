/*
 * Describes one reward result read from JSON. The top level carries amount, win, reward type, item
 * icon and unit, and wallet name, while reward_data nests a RewardItemData with account, app and
 * exchange types and a reward item id.
 */
package reward;

import com.google.gson.annotations.SerializedName;

/**
 * A reward entry mapped from JSON through the SerializedName keys; with no setters or constructor,
 * fields keep Java defaults (0, null) unless deserialization fills them.
 */
public class RewardRecord {
    /**
     * Parsed as a double, so JSON integers and decimals both fit; 1.5 stays 1.5.
     */
    @SerializedName("amount")
    private double amount;
    @SerializedName("reward_data")
    private RewardItemData rewardData;
    @SerializedName("reward_type")
    private int rewardType;

    @SerializedName("win")
    private int win;
    @SerializedName("item_icon")
    private String itemIcon;
    @SerializedName("item_unit")
    private String itemUnit;
    @SerializedName("wallet_name")
    private String walletName;

    public double getAmount() {
        return amount;
    }

    public int getWin() {
        return win;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public RewardItemData getRewardData() {
        return rewardData;
    }

    public int getRewardType() {
        return rewardType;
    }

    public String getWalletName() {
        return walletName;
    }

    /**
     * Static so Gson can create it without an enclosing RewardRecord; exchangeType is filled from
     * JSON but has no getter.
     */
    public static class RewardItemData {
        @SerializedName("account_type")
        private int accountType;
        @SerializedName("app_type")
        private int appType;
        @SerializedName("exchange_type")
        private int exchangeType;
        /**
         * A long, so ids beyond the int range, such as 3000000000, parse without overflow.
         */
        @SerializedName("reward_item_id")
        private long rewardItemId;

        public int getAccountType() {
            return accountType;
        }

        public int getAppType() {
            return appType;
        }

        public long getRewardItemId() {
            return rewardItemId;
        }
    }
}
