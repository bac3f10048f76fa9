/*
 * Reward data with four fields, whose JSON keys are mapped by Gson @SerializedName. The key names
 * differ from the field names: "voucher_id" fills voucherId and "reward_type" fills rewardType.
 * Plain getters and setters hold no logic. Serializable lets an instance travel in Intent extras
 * or Bundles. toString prints every field, which helps with logging.
 */
package com.android.gift.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>功能描述：奖励实体类</p>
 */
public class RewardEntity implements Serializable {

    /**
     * 表示此奖品的ID
     */
    @SerializedName("voucher_id")
    private int voucherId;
    /**
     * 标题
     */
    @SerializedName("title")
    private String title;

    /**
     * 提示信息(描述)
     */
    @SerializedName("tips")
    private String tips;

    /**
     * 标识此奖品的类型
     */
    @SerializedName("reward_type")
    private int rewardType;

    public int getRewardType() {
        return rewardType;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public int getVoucherId() {
        return voucherId;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    @Override
    public String toString() {
        return "RewardEntity{" +
                "voucherId=" + voucherId +
                ", title='" + title + '\'' +
                ", tips='" + tips + '\'' +
                ", rewardType=" + rewardType +
                '}';
    }
}
