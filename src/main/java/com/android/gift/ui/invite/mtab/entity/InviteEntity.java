/*
 * Holds invite details that Gson parses from JSON. Each field is matched to its JSON key by
 * @SerializedName rather than by its Java name. It is Serializable, so it can be put in an Intent
 * or Bundle. The getters and setters only read and write fields, with nothing checked or derived.
 * Keys missing from the JSON leave fields at Java defaults: null for strings, 0 for ints and false
 * for the flag.
 */
package com.android.gift.ui.invite.mtab.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InviteEntity implements Serializable {

    @SerializedName("code")
    private String code;
    /**
     * The JSON key differs from the field name, so renaming the field is harmless but changing the
     * annotation breaks parsing.
     */
    @SerializedName("url")
    private String inviteUrl;
    /**
     * Kept as the int received, with no unit or scale applied here.
     */
    @SerializedName("master_ratio")
    private int masterRatio;
    @SerializedName("friends_limit")
    private int friendsLimit;
    @SerializedName("invite_reward")
    private int inviteReward;
    /**
     * Stays false when the key is absent.
     */
    @SerializedName("reach_friends_limit")
    private boolean reachFriendsLimit;
    /**
     * rules_topic fills ruleTitle and rules_detail fills ruleContent, and each has a _limit
     * variant stored in its own field.
     */
    @SerializedName("rules_topic")
    private String ruleTitle;
    @SerializedName("rules_topic_limit")
    private String rulesTopicLimit;
    @SerializedName("rules_detail")
    private String ruleContent;
    @SerializedName("rules_detail_limit")
    private String rulesDetailLimit;
    /**
     * The JSON key topic fills title, and share_words fills shareContent.
     */
    @SerializedName("topic")
    private String title;
    @SerializedName("share_words")
    private String shareContent;
    /**
     * outline and outline_new are separate keys held side by side, and neither falls back to the
     * other.
     */
    @SerializedName("outline")
    private String outline;
    @SerializedName("outline_new")
    private String outlineNew;

    public String getCode() {
        return code;
    }

    public int getFriendsLimit() {
        return friendsLimit;
    }

    public int getInviteReward() {
        return inviteReward;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public int getMasterRatio() {
        return masterRatio;
    }

    public String getOutline() {
        return outline;
    }

    public String getOutlineNew() {
        return outlineNew;
    }

    public String getRuleContent() {
        return ruleContent;
    }

    public String getRuleTitle() {
        return ruleTitle;
    }

    public String getRulesDetailLimit() {
        return rulesDetailLimit;
    }

    public String getRulesTopicLimit() {
        return rulesTopicLimit;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getTitle() {
        return title;
    }

    public boolean isReachFriendsLimit() {
        return reachFriendsLimit;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFriendsLimit(int friendsLimit) {
        this.friendsLimit = friendsLimit;
    }

    public void setInviteReward(int inviteReward) {
        this.inviteReward = inviteReward;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public void setMasterRatio(int masterRatio) {
        this.masterRatio = masterRatio;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public void setOutlineNew(String outlineNew) {
        this.outlineNew = outlineNew;
    }

    public void setReachFriendsLimit(boolean reachFriendsLimit) {
        this.reachFriendsLimit = reachFriendsLimit;
    }

    public void setRuleContent(String ruleContent) {
        this.ruleContent = ruleContent;
    }

    public void setRuleTitle(String ruleTitle) {
        this.ruleTitle = ruleTitle;
    }

    public void setRulesDetailLimit(String rulesDetailLimit) {
        this.rulesDetailLimit = rulesDetailLimit;
    }

    public void setRulesTopicLimit(String rulesTopicLimit) {
        this.rulesTopicLimit = rulesTopicLimit;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
