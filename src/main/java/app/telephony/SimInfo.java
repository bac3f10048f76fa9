package app.telephony;

/**
 * SIM 卡信息
 * 
 */
public class SimInfo {
	/**
	 * 设备ID (IMEI on CDMA)
	 */
	private String deviceId;
	/**
	 * 用户ID (IMSI)
	 */
	private String subscriberId;
	/**
	 * Numeric Mobile Country Code, 3-digit Mobile Country Code, 0..999
	 */
	private int mcc;
	/**
	 * Numeric Mobile Network Code, 2 or 3-digit Mobile Network Code, 0..999
	 */
	private int mnc;
	/**
	 * SIM卡唯一序列号(SIM card's serial number)
	 */
	private String simSerialNumber;
	/**
	 * iccId
	 */
	private String iccId;

	/**
	 * Defaults to empty rather than null. refresh sets it only for a 20-character ICCID.
	 */
	private String shortIccId = "";

	public String getShortIccId() {
		return shortIccId;
	}
	/**
	 * Set by setCarrierName or setCarrier.
	 */
	private String carrierName;
	/**
	 * ISO country code equivalent for the SIM provider's country code.
	 */
	private String countryIso;

	public String getCountryIso() {
		return countryIso;
	}

	public String getIccId() {
		return iccId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getSubscriberId() {
		return subscriberId;
	}

	public int getMcc() {
		return mcc;
	}

	public int getMnc() {
		return mnc;
	}

	public String getSimSerialNumber() {
		return simSerialNumber;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setShortIccId(String shortIccId) {
		this.shortIccId = shortIccId;
	}

	public void setCountryIso(String countryIso) {
		this.countryIso = countryIso;
	}

	public void setIccId(String iccId) {
		this.iccId = iccId;
	}

	public void setCarrier(String carrier) {
		this.carrierName = carrier;
	}

	public void setNetworkCountry(String networkCountry) {
		this.countryIso = networkCountry;
	}

	/**
	 * The serial number, slot index and subscription id setters keep nothing. Values passed
	 * through them cannot be read back from this object.
	 */
	public void setSerialNumber(String serialNumber) {
		// value is not stored
	}

	public void setSlotIndex(int slotIndex) {
		// value is not stored
	}

	public void setSubscriptionId(long subscriptionId) {
		// value is not stored
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	/**
	 * Holds 0 when the source supplied no code. refresh then tries to take the code from the IMSI
	 * digits.
	 */
	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public void setSimSerialNumber(String simSerialNumber) {
		this.simSerialNumber = simSerialNumber;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

}
