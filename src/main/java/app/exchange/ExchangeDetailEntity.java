/*
 * Holds one exchange detail parsed by Gson: each field is filled from the JSON key named in its
 * @SerializedName, and a key missing from the JSON leaves the Java default of 0, false or null.
 * Callers read values through getters. Only email, payeeName, phoneNum and walletId have setters,
 * so those four are the only values that can change after parsing. toString prints every field for
 * logs.
 */
package app.exchange;

import com.google.gson.annotations.SerializedName;

public class ExchangeDetailEntity {

    @SerializedName("exchange_type")
    private int exchangeType;
    @SerializedName("points")
    private int points;
    @SerializedName("amount")
    private int amount;
    @SerializedName("amount_unit")
    private int amountUnit;
    @SerializedName("account_type")
    private int accountType;
    @SerializedName("account_name")
    private String accountName;
    @SerializedName("tips")
    private String tips;
    @SerializedName("arrival_description")
    private String arrivalDescription;
    @SerializedName("game_name")
    private String gameName;
    @SerializedName("coins")
    private int coins;
    @SerializedName("game_coin_name")
    private String gameCoinName;
    /**
     * This is an int flag, unlike isExchange below, which is a boolean; getIsTwice returns the raw
     * number, so callers compare it to a value rather than test it as true or false.
     */
    @SerializedName("is_twice")
    private int isTwice;
    @SerializedName("platform")
    private String platform;
    @SerializedName("is_exchange")
    private boolean isExchange;
    @SerializedName("phone_num")
    private String phoneNum;
    @SerializedName("app_type")
    private int appType;
    @SerializedName("payee_name")
    private String payeeName;
    /**
     * payee_name and these four name parts are separate keys; nothing here builds payeeName from
     * the parts or splits it into them, so each one has to be read on its own.
     */
    @SerializedName("payee_first_name")
    private String payeeFirstName;
    @SerializedName("payee_middle_name")
    private String payeeMiddleName;
    @SerializedName("payee_last_name")
    private String payeeLastName;
    @SerializedName("payee_suffix")
    private String payeeSuffix;
    @SerializedName("wallet_id")
    private String walletId;
    @SerializedName("email")
    private String email;

    public String getAccountName() {
        return this.accountName;
    }
    public int getAccountType() {
        return this.accountType;
    }
    public int getAmount() {
        return this.amount;
    }
    public int getAmountUnit() {
        return this.amountUnit;
    }
    public int getAppType() {
        return this.appType;
    }
    public String getArrivalDescription() {
        return this.arrivalDescription;
    }
    public int getCoins() {
        return this.coins;
    }
    public String getEmail() {
        return this.email;
    }
    public String getGameCoinName() {
        return this.gameCoinName;
    }
    public String getGameName() {
        return this.gameName;
    }
    public String getPayeeFirstName() {
        return this.payeeFirstName;
    }
    public String getPayeeLastName() {
        return this.payeeLastName;
    }
    public String getPayeeMiddleName() {
        return this.payeeMiddleName;
    }
    public String getPayeeName() {
        return this.payeeName;
    }
    public String getPayeeSuffix() {
        return this.payeeSuffix;
    }
    public String getPhoneNum() {
        return this.phoneNum;
    }
    public String getPlatform() {
        return this.platform;
    }
    public int getPoints() {
        return this.points;
    }
    public String getTips() {
        return this.tips;
    }
    public int getIsTwice() {
        return this.isTwice;
    }
    /**
     * Several labels differ from the field names: points prints as point, tips as rule, coins as
     * diamondCoins, gameCoinName as gameCoinUnit, isTwice as twiceInput and isExchange as
     * canExchange. Strings are appended raw, so a null prints as the word null and quotes inside
     * values are not escaped.
     */
    @Override
    public String toString() {
        StringBuilder s2 = new StringBuilder();
        s2.append("ExchangeDetailEntity{exchangeType=");
        s2.append(this.exchangeType);
        s2.append(", point=");
        s2.append(this.points);
        s2.append(", amount=");
        s2.append(this.amount);
        s2.append(", amountUnit=");
        s2.append(this.amountUnit);
        s2.append(", accountType=");
        s2.append(this.accountType);
        s2.append(", accountName='");
        s2.append(this.accountName);
        s2.append('\'');
        s2.append(", rule='");
        s2.append(this.tips);
        s2.append('\'');
        s2.append(", arrivalDescription='");
        s2.append(this.arrivalDescription);
        s2.append('\'');
        s2.append(", gameName='");
        s2.append(this.gameName);
        s2.append('\'');
        s2.append(", diamondCoins=");
        s2.append(this.coins);
        s2.append(", gameCoinUnit='");
        s2.append(this.gameCoinName);
        s2.append('\'');
        s2.append(", twiceInput=");
        s2.append(this.isTwice);
        s2.append(", platform='");
        s2.append(this.platform);
        s2.append("', canExchange=");
        s2.append(this.isExchange);
        s2.append("', phoneNum='");
        s2.append(this.phoneNum);
        s2.append("', appType=");
        s2.append(this.appType);
        s2.append("', payeeFirstName=");
        s2.append(this.payeeFirstName);
        s2.append("', payeeLastName=");
        s2.append(this.payeeLastName);
        s2.append("', payeeMiddleName=");
        s2.append(this.payeeMiddleName);
        s2.append("', payeeSuffix=");
        s2.append(this.payeeSuffix);
        s2.append("', walletId=");
        s2.append(this.walletId);
        s2.append("', payeeName=");
        s2.append(this.payeeName);
        s2.append("', email=");
        s2.append(this.email);
        s2.append('}');
        return s2.toString();
    }
    public String getWalletId() {
        return this.walletId;
    }
    /**
     * Gson sets the field by reflection, so this getter's is-prefixed name plays no part in
     * parsing; only the is_exchange annotation matters.
     */
    public boolean isExchange() {
        return this.isExchange;
    }
    /**
     * Each of the four setters replaces the parsed value outright, and null is accepted; the JSON
     * value is not kept anywhere else, so a replaced value cannot be recovered from this object.
     */
    public void setEmail(String email) {
        this.email = email;
    }
    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }
}
