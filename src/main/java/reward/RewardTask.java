/*
 * Maps a task payload from JSON through Gson into read-only fields: the countdown, finger_to and
 * jump values, rule text, reward and item amounts, icon, unit and wallet name, plus a nested
 * RewardItem under reward_data. RewardItem has the same four keys as RewardRecord.RewardItemData
 * but is a separate type, so one cannot be passed where the other is expected.
 */
package reward;

import com.google.gson.annotations.SerializedName;

/**
 * 领取任务
 */
public class RewardTask {
    /**
     * Values arrive only through the JSON keys named in each SerializedName annotation, since the class
     * has no setters; renaming a Java field leaves its key unchanged.
     */
    @SerializedName("countdown")
    private long countdown;
    @SerializedName("finger_to")
    private int fingerTo;
    @SerializedName("jump")
    private int jump;
    /**
     * reward_amount and item_amount are separate keys; supplying only one in the JSON leaves the
     * other at 0.0.
     */
    @SerializedName("reward_amount")
    private double rewardAmount;
    @SerializedName("reward_data")
    private RewardItem rewardData;
    @SerializedName("rules")
    private String rules;
    @SerializedName("wallet_name")
    private String walletName;

    @SerializedName("win")
    private int win;
    @SerializedName("item_amount")
    private double itemAmount;
    @SerializedName("item_icon")
    private String itemIcon;
    @SerializedName("item_unit")
    private String itemUnit;

    public long getCountdown() {
        return countdown;
    }

    public int getFingerTo() {
        return fingerTo;
    }

    public int getWin() {
        return win;
    }

    public double getItemAmount() {
        return itemAmount;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public int getJump() {
        return jump;
    }

    public double getRewardAmount() {
        return rewardAmount;
    }

    public RewardItem getRewardData() {
        return rewardData;
    }

    public String getRules() {
        return rules;
    }

    public String getWalletName() {
        return walletName;
    }

    /**
     * Static nested so Gson can build it without a RewardTask instance; exchangeType is read from
     * JSON but has no getter.
     */
    public static class RewardItem {
        @SerializedName("account_type")
        private int accountType;
        @SerializedName("app_type")
        private int appType;
        @SerializedName("exchange_type")
        private int exchangeType;
        /**
         * A long, so item ids above 2147483647 still parse.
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
