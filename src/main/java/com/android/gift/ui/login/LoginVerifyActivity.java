/*
 * Collects a phone number, checks it locally, then asks the presenter whether the number is
 * already in use. If the number is free, it opens BindPhoneTipActivity for confirmation. If that
 * screen returns with the bind flag, the presenter binds the phone, and the success callback
 * stores the phone and SIM identifiers in UserManager and PreferenceStore and then finishes. The
 * SIM identifiers arrive as intent extras and are carried across recreation in the saved instance
 * state. An error flag, an icon and a text view show a format error together, and all three are
 * cleared together.
 */
package com.android.gift.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.gift.ui.BaseActivity;
import com.android.gift.widget.SuggestionEditText;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import app.util2.AnalyticsTracker;
import app.util2.Logger;
import app.util2.PreferenceStore;
import app.util2.RegexValidator;

import app.gift.api.BindPhonePresenter;
import app.gift.api.PhoneApi;

import config.UserManager;
import netinfo.NetworkUtils;

public class LoginVerifyActivity
		extends BaseActivity
		implements BindPhoneView2
{
	/** 默认最大连续发送短信次数 */
	private static final int DEFAULT_MAX_SMS_REQUEST_COUNT = 10;
	/** 默认连续发送短信间隔 */
	private static final int DEFAULT_REQUEST_SMS_INTERVAL = 60;
	/**
	 * Result extra from BindPhoneTipActivity; true means bind the returned phone, false means edit
	 * it again.
	 */
	public static final String KEY_BIND_PHONE = "bind_phone";
	/**
	 * Key for the phone text in the saved state and for the phone returned in the result.
	 */
	public static final String KEY_PHONE = "phone";
	public static final String KEY_IMSI = "imsi";
	public static final String KEY_IMEI = "imei";
	public static final String KEY_ICCID = "iccid";
	public static final String KEY_SIM_CARRIER = "simCarrier";
	public static final String KEY_COUNTRY_CODE = "countryCode";

	/**
	 * Extras sent to BindPhoneTipActivity: the trimmed, validated number and the IMSI from the
	 * launching intent.
	 */
	public static final String KEY_CURRENT_PHONE = "current_phone";
	public static final String KEY_CURRENT_IMSI = "current_imsi";

	/**
	 * Matches the BindPhoneTipActivity result in onActivityResult; any other request code is
	 * ignored.
	 */
	private static final int REQUEST_CODE_CONFIRM_PHONE = 34;

	private LinearLayout mLlayoutBack;
	private LinearLayout mLlayoutAttention;
	private TextView mTxtTips1;
	private SuggestionEditText mEdtPhone;
	private ImageView mImgWarn1;
	private TextView mTxtPhoneErr;
	private Button mBtnConfirm;

	/**
	 * Mirrors whether the error icon and text are visible; the watchers check it so they only hide
	 * tips that are showing.
	 */
	private boolean mIsPhoneErr;
	/** 请求短信时间间隔 */
	private int mRequestSmsInterval;
	/** 最大请求短信次数 */
	private int mMaxSmsRequestCount;
	/**
	 * Set to 1 in init and not changed anywhere else in this class, so bindPhone always sends type
	 * 1 and always shows the success toast.
	 */
	private int mIsBindPhone;

	private String mImsi;
	private String mImei;
	private String mIccId;
	private String mSimCarrier;
	private String mCountryCode;
	private PhoneApi mPresenter;

	/** 当前输入的手机号 */
	private String currentPhone;

	@Override
	protected int getContentView() {
		return R.layout.activity_login_verify;
	}

	@Override
	protected void init() {
		// Activity-level state is set up here; mTxtTips1 and mLlayoutAttention are used below, so
		// findView must have run before init or they are null.
		mPresenter = new BindPhonePresenter(this);
		mRequestSmsInterval = PreferenceStore.getInstance(this).getInt("requestSmsInterval");
		// A stored 0 is treated as unset and falls back to 60.
		if (0 == mRequestSmsInterval) {
			mRequestSmsInterval = DEFAULT_REQUEST_SMS_INTERVAL;
		}
		mMaxSmsRequestCount = PreferenceStore.getInstance(this).getInt("maxSmsRequestCount");
		if (0 == mMaxSmsRequestCount) {
			mMaxSmsRequestCount = DEFAULT_MAX_SMS_REQUEST_COUNT;
		}
		Intent intent = getIntent();
		mImsi = intent.getStringExtra(KEY_IMSI);
		mImei = intent.getStringExtra(KEY_IMEI);
		mIccId = intent.getStringExtra(KEY_ICCID);
		mSimCarrier = intent.getStringExtra(KEY_SIM_CARRIER);
		mCountryCode = intent.getStringExtra(KEY_COUNTRY_CODE);

		// Fixed bind type forwarded to mPresenter.bindPhone.
		mIsBindPhone = 1;

		mTxtTips1.setText(R.string.activity_verification_code_login_title_simple);
		mLlayoutAttention.setVisibility(View.VISIBLE);

		// 进行数据统计
		Bundle params = new Bundle();
		params.putString("module", "account");
		params.putString("page", "verifyphonenum");
		params.putString("action", "verifyphonenum");
		params.putString("event_type", "pageview");
		params.putString("reference_way", "bindphone_noverify");
		// The page-view event carries the IMSI from the launching intent as its reference.
		params.putString("reference_info", mImsi);
		AnalyticsTracker.getInstance().logEvent("verifyphonenum_enter", params);
	}

	@Override
	protected void findView() {
		mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
		mLlayoutAttention = (LinearLayout) findViewById(R.id.llayout_attention);
		mTxtTips1 = (TextView) findViewById(R.id.txt_tips_1);
		mEdtPhone = (SuggestionEditText) findViewById(R.id.edt_phone);
		mImgWarn1 = (ImageView) findViewById(R.id.img_warn_1);
		mTxtPhoneErr = (TextView) findViewById(R.id.txt_phone_err);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
	}

	@Override
	protected void registerListener() {
		mLlayoutBack.setOnClickListener(new ButtonClickListener());
		mBtnConfirm.setOnClickListener(new ButtonClickListener());
		mEdtPhone.setOnFocusChangeListener(new PhoneFocusChangeListener());
		mEdtPhone.addTextChangedListener(new PhoneTextWatcher(R.id.edt_phone));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the identifiers over those read from the intent in init; setting the text also
		// runs the PhoneTextWatcher.
		if (null != savedInstanceState) {
			// 恢复已经输入信息
			String phone = savedInstanceState.getString(KEY_PHONE);
			mImsi = savedInstanceState.getString(KEY_IMSI);
			mImei = savedInstanceState.getString(KEY_IMEI);
			mIccId = savedInstanceState.getString(KEY_ICCID);
			mSimCarrier = savedInstanceState.getString(KEY_SIM_CARRIER);
			mCountryCode = savedInstanceState.getString(KEY_COUNTRY_CODE);

			mEdtPhone.setText(phone);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(KEY_PHONE, mEdtPhone.getText().toString());
		outState.putString(KEY_IMSI, mImsi);
		outState.putString(KEY_IMEI, mImei);
		outState.putString(KEY_ICCID, mIccId);
		outState.putString(KEY_SIM_CARRIER, mSimCarrier);
		outState.putString(KEY_COUNTRY_CODE, mCountryCode);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// super runs first, so the event is logged while the activity is already finishing.
		super.onBackPressed();
		// 进行数据统计
		Bundle params = new Bundle();
		params.putString("module", "account");
		params.putString("page", "phonechecknotice");
		params.putString("action", "verifyphonenum");
		params.putString("event_type", "click");
		params.putString("page_action", "click_systemcontrol");
		AnalyticsTracker.getInstance().logEvent("phonechecknotice_back", params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a confirmed result from the tip screen counts; a cancel or another request code
		// leaves the screen as it is.
		if (RESULT_OK == resultCode && REQUEST_CODE_CONFIRM_PHONE == requestCode) {
			if (null == data) {
				return;
			}

			boolean isBindPhone = data.getBooleanExtra(KEY_BIND_PHONE, false);
			String phone = data.getStringExtra(KEY_PHONE);
			// True binds the confirmed number right away; false puts the returned number back in
			// the field with the cursor at the end for correction.
			if (isBindPhone) {
				// 进行绑定手机号操作
				showLoadingDialog(false);
				// Sends the identifiers held by this activity (intent or restored state), not the
				// ones stored in UserManager.
				mPresenter.bindPhone(mIsBindPhone, phone, mImsi, mImei, mSimCarrier, mCountryCode, mIccId);
			}
			else {
				mEdtPhone.setText(phone);
				mEdtPhone.requestFocus();
				mEdtPhone.setSelection(mEdtPhone.length());
			}
		}
	}

	@Override
	protected void onDestroy() {
		Logger.debug("onDestroy");
		super.onDestroy();
	}

	/** 隐藏手机错误提示 */
	private void hidePhoneErrTips() {
		mIsPhoneErr = false;
		mImgWarn1.setVisibility(View.GONE);
		mTxtPhoneErr.setVisibility(View.GONE);
	}

	/**
	 * Sets the flag and the visibility together so the watchers and the focus listener can tell
	 * that the tip is showing.
	 */
	private void showPhoneErrTips() {
		mIsPhoneErr = true;
		mImgWarn1.setVisibility(View.VISIBLE);
		mTxtPhoneErr.setVisibility(View.VISIBLE);
		mTxtPhoneErr.setText(R.string.login_verify_phone_rule);
	}

	/**
	 * The result comes back to onActivityResult under REQUEST_CODE_CONFIRM_PHONE.
	 */
	private void toBindPhoneTipActivity() {
		Intent intent = new Intent(this, BindPhoneTipActivity.class);
		intent.putExtra(KEY_CURRENT_PHONE, this.currentPhone);
		intent.putExtra(KEY_CURRENT_IMSI, mImsi);
		startActivityForResult(intent, REQUEST_CODE_CONFIRM_PHONE);
	}

	@Override
	public void bindPhone(int bindType, String phone, String imsi, String imei, String simCarrier, String countryCode, String iccId) {
		// On a successful bind, the values are written to the in-memory UserManager and persisted
		// under the cur* preference keys, and verifyPhone is marked true.
		Logger.info("[bindPhone]"+ mIsDestroyed +", "+ bindType +", "+ phone +", "+ imsi +", "+ imei +", "+ simCarrier+", "+ countryCode+","+ iccId);

		Context context = UserManager.getInstance().getContext();
		UserManager.getInstance().setPhone(phone);
		UserManager.getInstance().setImsi(imsi);
		UserManager.getInstance().setImei(imei);
		UserManager.getInstance().setIccId(iccId);
		UserManager.getInstance().setSimCarrier(simCarrier);
		UserManager.getInstance().setSimCountryCode(countryCode);
		// Requires at least five leading digits in a non-empty IMSI; for example, 510101234567890
		// yields MCC 510 and MNC 10, and a shorter or non-numeric IMSI makes substring or parseInt
		// throw.
		if (!TextUtils.isEmpty(imsi)) {
			// IMSI 前三位为 MCC，随后两位为 MNC
			int mcc = Integer.parseInt(imsi.substring(0, 3));
			int mnc = Integer.parseInt(imsi.substring(3, 5));
			UserManager.getInstance().setMcc(mcc);
			UserManager.getInstance().setMnc(mnc);
			PreferenceStore.getInstance(context).putInt("curMcc", mcc);
			PreferenceStore.getInstance(context).putInt("curMnc", mnc);
		}
		// Phone and identifiers are persisted even when the IMSI is empty; in that case only the
		// MCC and MNC are skipped.
		PreferenceStore.getInstance(context).putString("curPhone", phone);
		PreferenceStore.getInstance(context).putString("curImsi", imsi);
		PreferenceStore.getInstance(context).putString("curImei", imei);
		PreferenceStore.getInstance(context).putString("curIccid", iccId);
		PreferenceStore.getInstance(context).putString("curSimCarrier", simCarrier);
		PreferenceStore.getInstance(context).putString("curSimCountryCode", countryCode);
		PreferenceStore.getInstance(context).putBoolean("verifyPhone", true);

		// 进行数据统计
		Bundle params = new Bundle();
		params.putString("module", "account");
		params.putString("page", "verifyphonenum");
		params.putString("action", "verifyphonenum");
		params.putString("event_type", "others");
		AnalyticsTracker.getInstance().logEvent("verifyphonenum_confirm_success", params);

		dismissLoadingDialog();
		if (this.mIsBindPhone == 1) {
			toast(R.string.login_verify_bind_phone_success);
		}
		finish();
	}

	/**
	 * A failed bind is logged to analytics as a network error with the reason code; the dialog and
	 * toast are skipped once the activity is destroyed.
	 */
	@Override
	public void bindPhoneErr(int bindType, String pageInfo, String requestInfo, String requestUrl, String simCarrier, String countryCode, String iccId,
							 String smsBizType, int reason) {
		Logger.error("[bindPhoneErr]"+ mIsDestroyed +", "+ bindType +", "+ pageInfo +", "+ requestInfo +", "+ requestUrl+", "+ simCarrier +", "+ countryCode +", "+ iccId
				+", "+ reason );

		Bundle params = new Bundle();
		params.putString("module", "account");
		params.putString("page", "verifyphonenum");
		params.putString("action", "verifyphonenum");
		params.putString("event_type", "error");
		params.putString("page_info", requestInfo);
		params.putString("request_info", pageInfo);
		params.putString("error_type", "networkerror");
		params.putString("error_code", String.valueOf(reason));
		params.putString("ex_b", requestUrl);
		AnalyticsTracker.getInstance().logEvent("verifyphonenum_confirm_fail", params);

		if(!mIsDestroyed) {
			dismissLoadingDialog();
			toast(R.string.common_network_err);
		}
	}

	/**
	 * An exception during bind is logged with its message and exception class name; e must be
	 * non-null because getClass is called on it.
	 */
	@Override
	public void bindPhoneException(int bindType, String pageInfo, String requestInfo, String requestUrl, String simCarrier, String countryCode, String iccId,
								   String smsBizType, String errMsg, Throwable e) {
		Logger.errorThrowable("[bindPhoneException]"+ mIsDestroyed +", "+ bindType +", "+ pageInfo +", "+ requestInfo +", "+ requestUrl+", "+ simCarrier+", "+ countryCode+", "+ iccId
				+", "+ errMsg, e);

		Bundle params = new Bundle();
		params.putString("module", "account");
		params.putString("page", "verifyphonenum");
		params.putString("action", "verifyphonenum");
		params.putString("event_type", "error");
		params.putString("page_info", requestInfo);
		params.putString("request_info", pageInfo);
		params.putString("error_type", "others");
		params.putString("error_info", errMsg);
		params.putString("ex_a", e.getClass().getName());
		params.putString("ex_b", requestUrl);
		AnalyticsTracker.getInstance().logEvent("verifyphonenum_confirm_fail", params);

		if(!mIsDestroyed) {
			dismissLoadingDialog();
			toast(R.string.common_network_err);
		}
	}

	@Override
	public void checkPhoneUsed(String requestInfo, String pageInfo, int isUsed, String imei, int status, String imsi, String countryCode, String iccId) {
		Logger.info("[checkPhoneUsed]"+ mIsDestroyed +", "+ requestInfo +", "+ pageInfo +", "+ isUsed+", "+ imei+", "+ status+ ", "+ imsi+ ", "+ countryCode+ ", "+ iccId);

		// Any UI work is skipped if the activity has already been destroyed.
		if(!mIsDestroyed) {
			dismissLoadingDialog();
			// Only isUsed == 1 counts as already used and shows a toast; any other value moves on
			// to the confirmation screen.
			if (1 == isUsed) {
				// 进行数据统计
				Bundle params = new Bundle();
				params.putString("module", "account");
				params.putString("page", "verifyphonenum");
				params.putString("action", "verifyphonenum");
				params.putString("event_type", "pageview");
				params.putString("reference_info", pageInfo);
				params.putString("request_info", requestInfo);
				AnalyticsTracker.getInstance().logEvent("phonechecknotice_toast", params);

				toast(R.string.login_verify_bind_phone_exist_words);
			} else {
				toBindPhoneTipActivity();
			}
		}
	}

	/**
	 * Used-check failures and exceptions behave the same for the user: the dialog is dismissed and
	 * a network error toast is shown.
	 */
	@Override
	public void checkPhoneUsedErr(String requestInfo, String pageInfo, String imei, String imsi, String countryCode, int reason) {
		Logger.error("[checkPhoneUsedErr]"+ mIsDestroyed +", "+ requestInfo +", "+ pageInfo +", "+ imei+", "+ imsi +", "+ countryCode+", "+ reason);
		if(!mIsDestroyed) {
			dismissLoadingDialog();
			toast(R.string.common_network_err);
		}
	}

	@Override
	public void checkPhoneUsedException(String requestInfo, String pageInfo, String imei, String imsi, String countryCode, String iccId, Throwable e) {
		Logger.errorThrowable("[checkPhoneUsedErr]"+ mIsDestroyed +", "+ requestInfo +", "+ pageInfo +", "+ imei+", "+ imsi +", "+ countryCode+", "+ iccId, e);
		if(!mIsDestroyed) {
			dismissLoadingDialog();
			toast(R.string.common_network_err);
		}
	}

	/**
	 * One listener serves both the back layout and the confirm button and picks the branch by view
	 * id.
	 */
	private class ButtonClickListener
			implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// A single event bundle is filled per click, so every confirm outcome logs the same
			// base fields.
			Bundle params = new Bundle();
			switch (v.getId()) {
				case R.id.llayout_back:
					// finish runs before the event is logged; the back event is logged after the
					// finish request.
					finish();

					// 进行数据统计
					params.putString("module", "account");
					params.putString("page", "phonechecknotice");
					params.putString("action", "verifyphonenum");
					params.putString("event_type", "click");
					params.putString("page_action", "click_backbtn");
					AnalyticsTracker.getInstance().logEvent("phonechecknotice_back", params);
					break;
				case R.id.btn_confirm:
					// 进行数据统计
					params.putString("module", "account");
					params.putString("page", "verifyphonenum");
					params.putString("action", "verifyphonenum");
					params.putString("event_type", "click");
					params.putString("reference_info", mImsi);
					// The raw, untrimmed text is logged, while validation below uses the trimmed
					// value.
					params.putString("request_info", mEdtPhone.getText().toString());

					currentPhone = mEdtPhone.getText().toString().trim();

					// Empty input is logged as blank and other rejected input as invalid; both
					// show the error tip and stop here.
					if (!RegexValidator.isPhoneNumber(currentPhone)) {
						showPhoneErrTips();

						// 进行数据统计
						if (TextUtils.isEmpty(currentPhone)) {
							params.putString("response_info", "blank ");
						} else {
							params.putString("response_info", "invalid");
						}
						AnalyticsTracker.getInstance().logEvent("bindphonenum_confirm", params);
						return;
					}
					hidePhoneErrTips();

					// 进行数据统计
					params.putString("response_info", "valid");
					AnalyticsTracker.getInstance().logEvent("bindphonenum_confirm", params);

					// With no network, a dialog is shown and the used-check request is never sent.
					if (NetworkTypeEnum.NO_NETWORK == NetworkUtils.getNetworkType(LoginVerifyActivity.this)) {
						showNetErrDialog();
						return;
					}
					// 进行检查手机是否使用
					mPresenter.checkPhone(currentPhone, mImsi, mImei, mSimCarrier, mCountryCode);
					break;
			}
		}
	}

	/**
	 * viewId lets the watcher act only when it is attached to the phone field.
	 */
	private class PhoneTextWatcher
			implements TextWatcher
	{
		private int viewId;

		public PhoneTextWatcher(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (R.id.edt_phone == viewId) {
				// s is the text before the change, so this only hides a shown tip when the focused
				// field was already empty.
				if (mIsPhoneErr && TextUtils.isEmpty(s) && mEdtPhone.hasFocus()) {
					hidePhoneErrTips();
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			if (R.id.edt_phone == viewId) {
				// Clearing the field removes a shown error tip; non-empty edits leave the tip
				// until the next validation.
				if (mIsPhoneErr && TextUtils.isEmpty(s)) {
					hidePhoneErrTips();
				}
			}
		}
	}

	private class PhoneFocusChangeListener
			implements View.OnFocusChangeListener
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (R.id.edt_phone == v.getId()) {
				// Gaining focus clears the tip only if the field is empty; losing focus validates
				// the untrimmed text and shows the tip on failure.
				if (hasFocus) {
					if (mIsPhoneErr && TextUtils.isEmpty(mEdtPhone.getText())) {
						hidePhoneErrTips();
					}
				}
				else {
					if (!RegexValidator.isPhoneNumber(mEdtPhone.getText().toString())) {
						showPhoneErrTips();
					}
				}
			}
		}
	}
}
