package reward;

import json.JsonField;

/**
 * 领取任务
 */
public class RewardTask {
    /**
     * Values arrive only through the JSON keys named in each JsonField annotation, since the class
     * has no setters; renaming a Java field leaves its key unchanged.
     */
    @JsonField("countdown")
    private long countdown;
    @JsonField("finger_to")
    private int fingerTo;
    @JsonField("jump")
    private int jump;
    /**
     * Amounts are held as double, so sums or comparisons of them are subject to floating-point
     * rounding.
     */
    @JsonField("reward_amount")
    private double rewardAmount;
    @JsonField("reward_data")
    private RewardItem rewardData;
    @JsonField("rules")
    private String rules;
    @JsonField("wallet_name")
    private String walletName;

    @JsonField("win")
    private int win;
    @JsonField("item_amount")
    private double itemAmount;
    @JsonField("item_icon")
    private String itemIcon;
    @JsonField("item_unit")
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
     * Same fields and keys as RewardRecord.RewardItemData, but a separate type, so values of one
     * cannot be passed where the other is expected.
     */
    public static class RewardItem {
        @JsonField("account_type")
        private int accountType;
        @JsonField("app_type")
        private int appType;
        @JsonField("exchange_type")
        private int exchangeType;
        @JsonField("reward_item_id")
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
