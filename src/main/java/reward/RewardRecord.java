package reward;

import json.JsonField;

/**
 * A reward entry mapped from JSON through the JsonField keys; with no setters or constructor,
 * fields keep Java defaults (0, null) unless deserialization fills them.
 */
public class RewardRecord {
    @JsonField("amount")
    private double amount;
    @JsonField("reward_data")
    private RewardItemData rewardData;
    @JsonField("reward_type")
    private int rewardType;

    @JsonField("win")
    private int win;
    @JsonField("item_icon")
    private String itemIcon;
    @JsonField("item_unit")
    private String itemUnit;
    @JsonField("wallet_name")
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
     * Mirrors RewardTask.RewardItem key for key; changing one class's keys does not change the
     * other's.
     */
    public static class RewardItemData {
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
