/*
 * Runs a sign-up screen where a new user picks a user name and may add an invite code. It checks
 * both fields locally, then asks a LoginPresenter to log in and reacts to its callbacks.
 * registerListener and init use the views bound in findView, so they must run after it. The focus,
 * text-change and click handlers share two error flags that the show/hide tip helpers keep in step
 * with the warning views. Each presenter callback logs an analytics event and skips UI work once
 * mIsDestroyed is set.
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

import com.android.gift.data.RewardEntity;
import com.android.gift.ui.BaseFragment;
import com.android.gift.ui.main.MainActivity;
import com.android.gift.utils.GsonUtils;
import com.android.gift.widget.SuggestionEditText;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.gift.api.LoginApi;
import app.gift.api.LoginPresenter;
import util.AppConfig;
import config.UserManager;
import netinfo.NetworkUtils;
import settings.SettingsFlags;
import app.telephony.SimInfo;
import app.util2.AnalyticsTracker;
import app.util2.Logger;
import app.util2.PreferenceStore;
import app.util2.RegexValidator;

/**
 * 用户名登录
 *
 */
public class UserNameLoginFragment extends BaseFragment implements InviterInfoView {

	/**
	 * Views bound in findView. Each input has a container whose background shows the idle, typing
	 * or error state, plus an icon, a warning image and an error text.
	 */
	private LinearLayout mLlayoutUserName = null;
	private ImageView mImgUserIcon = null;
	private SuggestionEditText mEdtUserName = null;
	private ImageView mImgWarn1 = null;
	private TextView mTxtUserErr = null;
	private LinearLayout mLLayoutInviteCode = null;
	private ImageView mImgInviteIcon = null;
	private SuggestionEditText mEdtInviteCode = null;
	private ImageView mImgWarn2 = null;
	private TextView mTxtInviteErr = null;
	private Button mBtnLogin = null;
	private TextView mTxtLogin = null;
	
	/**
	 * True while the user name error tip is shown. Only showUserNameErrTips sets it and only
	 * hideUserNameErrTips clears it, so the handlers can tell whether an error background must be
	 * kept.
	 */
	private boolean mIsUserNameErr = false;
	/**
	 * Same rule as mIsUserNameErr, for the invite code field and its two helpers.
	 */
	private boolean mIsInviteCodeErr = false;
	/**
	 * Created in init, so it is null until init has run.
	 */
	private LoginApi mPresenter = null;
	
	/**
	 * When not empty, this code is shown locked in the field, sent at login in place of the typed
	 * text, and exempts the field from validation on click.
	 */
	private String mGpInviteCode = null;
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_login_username;
	}
	
	@Override
	protected void findView(View view) {
		mLlayoutUserName = (LinearLayout)view.findViewById(R.id.llayout_user_name);
		mImgUserIcon = (ImageView)view.findViewById(R.id.img_user_icon);
		mEdtUserName = (SuggestionEditText)view.findViewById(R.id.edt_user_name);
		mImgWarn1 = (ImageView)view.findViewById(R.id.img_warn_1);
		mTxtUserErr = (TextView)view.findViewById(R.id.txt_user_err);
		mLLayoutInviteCode = (LinearLayout)view.findViewById(R.id.llayout_invite_code);
		mImgInviteIcon = (ImageView)view.findViewById(R.id.img_invite_icon);
		mEdtInviteCode = (SuggestionEditText)view.findViewById(R.id.edt_invite_code);
		mImgWarn2 = (ImageView)view.findViewById(R.id.img_warn_2);
		mTxtInviteErr = (TextView)view.findViewById(R.id.txt_invite_err);
		mBtnLogin = (Button)view.findViewById(R.id.btn_login);
		mTxtLogin = (TextView)view.findViewById(R.id.txt_login);
	}

	@Override
	protected void registerListener() {
		mEdtUserName.setOnFocusChangeListener(new FocusChangeListener());
		mEdtInviteCode.setOnFocusChangeListener(new FocusChangeListener());
		mEdtUserName.addTextChangedListener(new EditTextWatcher(R.id.edt_user_name));
		mEdtInviteCode.addTextChangedListener(new EditTextWatcher(R.id.edt_invite_code));
		mBtnLogin.setOnClickListener(new ButtonClickListener());
		mTxtLogin.setOnClickListener(new ButtonClickListener());
	}
	
	@Override
	protected void init() {
		// The presenter gets this fragment as its view and reports results back through the
		// callback methods below.
		mPresenter = new LoginPresenter(this);
		
		// A preset code fills and disables the field so it cannot be edited, and the inviter
		// lookup starts at once.
		if(!TextUtils.isEmpty(mGpInviteCode)) {
			mEdtInviteCode.setText(mGpInviteCode);
			mEdtInviteCode.setEnabled(false);
			mPresenter.requestInviterInfo(mGpInviteCode);
		}
	}
	
	/**
	 * One instance is used for both fields; it branches on the view id. Gaining focus highlights
	 * that field and resets the other to normal, unless the other field is in error, so an error
	 * background stays visible until it is fixed.
	 */
	private class FocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(v.getId() == R.id.edt_user_name) {
				if(hasFocus) {
					// An error background is kept while the field still has text. Focusing back on
					// a bad name keeps the error; only an empty field drops the tip.
					if(!mIsUserNameErr) {
						mLlayoutUserName.setBackgroundResource(R.drawable.shape_llayout_login_inputting);
					}else if(mIsUserNameErr && TextUtils.isEmpty(mEdtUserName.getText())){
						hideUserNameErrTips();
						mLlayoutUserName.setBackgroundResource(R.drawable.shape_llayout_login_inputting);
					}
					mImgUserIcon.setImageResource(R.drawable.login_icon_user_1);
					
					if(!mIsInviteCodeErr) {
						mLLayoutInviteCode.setBackgroundResource(R.drawable.shape_llayout_login_input_normal);
					}
					mImgInviteIcon.setImageResource(R.drawable.login_icon_invite_0);
				} else {
					// Leaving the field validates it at once: a bad name shows its tip inside
					// isLegalUserName, and a good one clears any old tip.
					if(isLegalUserName()) {
						hideUserNameErrTips();
						mLlayoutUserName.setBackgroundResource(R.drawable.shape_llayout_login_input_normal);
					}
					mImgUserIcon.setImageResource(R.drawable.login_icon_user_0);
				}
			}else if(v.getId() == R.id.edt_invite_code) {
				if(hasFocus) {
					if(!mIsInviteCodeErr) {
						mLLayoutInviteCode.setBackgroundResource(R.drawable.shape_llayout_login_inputting);
					}else if(mIsInviteCodeErr && TextUtils.isEmpty(mEdtInviteCode.getText())){
						hideInviteCodeErrTips();
						mLLayoutInviteCode.setBackgroundResource(R.drawable.shape_llayout_login_inputting);
					}
					mImgInviteIcon.setImageResource(R.drawable.login_icon_invite_1);
					
					if(!mIsUserNameErr) {
						mLlayoutUserName.setBackgroundResource(R.drawable.shape_llayout_login_input_normal);
					}
					mImgUserIcon.setImageResource(R.drawable.login_icon_user_0);
				} else {
					// An empty invite code passes isLegalInviteCode, so leaving the field blank
					// clears its error.
					if(isLegalInviteCode()) {
						hideInviteCodeErrTips();
						mLLayoutInviteCode.setBackgroundResource(R.drawable.shape_llayout_login_input_normal);
					}
					mImgInviteIcon.setImageResource(R.drawable.login_icon_invite_0);
				}
			}
		}
	}
	
	/**
	 * Clears a field's error tip once its text is empty. viewId picks which field's state is
	 * touched.
	 */
	private class EditTextWatcher implements TextWatcher {

		private int viewId = 0;
		
		public EditTextWatcher(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// s is the text before the edit. This catches typing into an empty field that still
			// shows an error. For example, after a click with an empty name fails the length
			// check, the first typed letter clears the tip.
			if(viewId == R.id.edt_user_name) {
				if(mIsUserNameErr) {
					if(TextUtils.isEmpty(s) && mEdtUserName.hasFocus()) {
						hideUserNameErrTips();
						mLlayoutUserName.setBackgroundResource(R.drawable.shape_llayout_login_inputting);
					}
				}
			}else if(viewId == R.id.edt_invite_code) {
				if(mIsInviteCodeErr) {
					if(TextUtils.isEmpty(s) && mEdtInviteCode.hasFocus()) {
						hideInviteCodeErrTips();
						mLLayoutInviteCode.setBackgroundResource(R.drawable.shape_llayout_login_inputting);
					}
				}
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// s is the text after the edit, so deleting the last character clears the tip. The new
			// background depends on focus because the change can happen while the field is not
			// focused.
			if(viewId == R.id.edt_user_name) {
				if(mIsUserNameErr) {
					if(TextUtils.isEmpty(s)) {
						hideUserNameErrTips();
						if(mEdtUserName.hasFocus()) {
							mLlayoutUserName.setBackgroundResource(R.drawable.shape_llayout_login_inputting);
						} else {
							mLlayoutUserName.setBackgroundResource(R.drawable.shape_llayout_login_input_normal);
						}
					}
				}
			}else if(viewId == R.id.edt_invite_code) {
				if(mIsInviteCodeErr) {
					if(TextUtils.isEmpty(s)) {
						hideInviteCodeErrTips();
						if(mEdtInviteCode.hasFocus()) {
							mLLayoutInviteCode.setBackgroundResource(R.drawable.shape_llayout_login_inputting);
						} else {
							mLLayoutInviteCode.setBackgroundResource(R.drawable.shape_llayout_login_input_normal);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Handles both the login button and the link to verification-code login, told apart by the
	 * clicked view id.
	 */
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			//账号登录
			if(view.getId() == R.id.btn_login) {
				Bundle bundle = new Bundle();
				bundle.putString("module", "login");
				bundle.putString("page", "newuserpage");
				bundle.putString("action", "newuserlogin");
				bundle.putString("event_type", "click");
				AnalyticsTracker.getInstance().logEvent("newuserlogin_confirmlogin", bundle);
				// The cast assumes the host is a LoginActivity. The terms must be accepted before
				// any field is validated.
				LoginActivity activity = (LoginActivity)getActivity();
				if(!activity.isAgreeTermsPolicy()) {
					activity.showAgreeTermsPolicyTips();
					return;
				}
				// Validation stops at the first bad field; isLegalUserName has already shown its
				// tip, so returning is enough.
				if(!isLegalUserName()) {
					return;
				}
				// The name is valid here, so its tip is cleared and its style follows the current
				// focus.
				hideUserNameErrTips();
				if(mEdtUserName.hasFocus()) {
					mLlayoutUserName.setBackgroundResource(R.drawable.shape_llayout_login_inputting);
					mImgUserIcon.setImageResource(R.drawable.login_icon_user_1);
				}else {
					mLlayoutUserName.setBackgroundResource(R.drawable.shape_llayout_login_input_normal);
					mImgUserIcon.setImageResource(R.drawable.login_icon_user_0);
				}
				// A preset invite code skips the check because init filled the field and locked
				// it.
				if(TextUtils.isEmpty(mGpInviteCode)) {
					if(!isLegalInviteCode()) {
						return;
					}
				}
				hideInviteCodeErrTips();
				if(mEdtInviteCode.hasFocus()) {
					mLLayoutInviteCode.setBackgroundResource(R.drawable.shape_llayout_login_inputting);
					mImgInviteIcon.setImageResource(R.drawable.login_icon_invite_1);
				}else {
					mLLayoutInviteCode.setBackgroundResource(R.drawable.shape_llayout_login_input_normal);
					mImgInviteIcon.setImageResource(R.drawable.login_icon_invite_0);
				}
				// No request is sent without a network. The loading dialog opens only after this
				// check, so this path never has to dismiss it.
				if (NetworkUtils.getNetworkType(activity) == NetworkTypeEnum.NO_NETWORK) {
					showNetErrDialog();
					return;
				}
				showLoadingDialog(false);
				// The preset code wins over the typed text. An empty field sends an empty string,
				// not null.
				String inviteCode = null;
				if(TextUtils.isEmpty(mGpInviteCode)) {
					inviteCode = mEdtInviteCode.getText().toString();
				}else {
					inviteCode = mGpInviteCode;
				}
				// 2 is the user name login type
				mPresenter.login2(2, mEdtUserName.getText().toString(), 
						inviteCode, null, UserManager.getInstance().getAppGlobalConfig().getAppType(), AppConfig.getAppVersion());
			} else if (view.getId() == R.id.txt_login) {
				Bundle bundle = new Bundle();
				bundle.putString("module", "login");
				bundle.putString("page", "loginpage");
				bundle.putString("event_type", "click");
				AnalyticsTracker.getInstance().logEvent("click_verifylogin", bundle);
				Context context = getContext();
				if (context == null) {
					return;
				}
				// Today's date as yyyy-MM-dd text is compared with the stored error date. The
				// too-many-errors flag therefore blocks only on the same day, and on any other day
				// a stale flag is removed and the screen opens.
				String curDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
				String savedDate = PreferenceStore.getInstance(context).getString(
						"verification_code_login_error_date");
				if (curDate.equals(savedDate)) {
					// Same day with the flag set: log the event and show the error dialog instead
					// of opening the verification screen.
					if (PreferenceStore.getInstance(context).getBoolean("is_verification_code_login_too_many_errors")) {
						bundle = new Bundle();
						bundle.putString("module", "login");
						bundle.putString("page", "loginpage");
						bundle.putString("event_type", "others");
						AnalyticsTracker.getInstance().logEvent("show_errortimes", bundle);
						showLoginErrDialog(R.string.activity_verification_code_login_too_many_error_times_tips);
						return;
					}
				} else {
					if (PreferenceStore.getInstance(context).getBoolean("is_verification_code_login_too_many_errors")) {
						PreferenceStore.getInstance(context).remove("is_verification_code_login_too_many_errors");
					}
				}
				startActivity(new Intent(context, VerificationCodeLoginActivity.class));
			}
		}
		
	}
	
	/**
	 * Checks run in order: shorter than 4, longer than 16, then RegexValidator.isAlnum4To16. The
	 * first failure shows its tip and returns false. For example, "abc" fails the first check and
	 * a 17-character name fails the second. Because it shows tips, this is not a pure check.
	 */
	private boolean isLegalUserName() {
		if(mEdtUserName.getText().length() < 4) {
			showUserNameErrTips(R.string.login_user_name_input_4, "");
			return false;
		}
		if(mEdtUserName.getText().length() > 16) {
			showUserNameErrTips(R.string.login_user_name_input_16, "");
			return false;
		}
		if(!RegexValidator.isAlnum4To16(mEdtUserName.getText().toString())) {
			showUserNameErrTips(R.string.login_user_name_input_type, "");
			return false;
		}
		return true;
	}
	
	/**
	 * Empty is legal because the code is optional. Otherwise a 7-character code shows the length
	 * tip, while a 9-character one goes on to RegexValidator.isEightCharCode.
	 */
	private boolean isLegalInviteCode() {
		if(mEdtInviteCode.getText().length() == 0) {
			return true;
		}
		if(mEdtInviteCode.getText().length() < 8) {
			showInviteCodeErrTips(R.string.login_invite_code_input_8);
			return false;
		}
		if(!RegexValidator.isEightCharCode(mEdtInviteCode.getText().toString())) {
			showInviteCodeErrTips(R.string.login_invite_code_input_type);
			return false;
		}
		return true;
	}
	
	/**
	 * userName replaces the field text only when it is not blank; pass "" to keep what the user
	 * typed. It is trimmed, so it must not be null. The error background and flag are set together
	 * so the handlers see a consistent state.
	 */
	private void showUserNameErrTips(int resId, String userName) {
		if (!TextUtils.isEmpty(userName.trim())) {
			mEdtUserName.setText(userName);
		}
		mLlayoutUserName.setBackgroundResource(R.drawable.shape_llayout_login_input_err);
		mImgWarn1.setVisibility(View.VISIBLE);
		mTxtUserErr.setVisibility(View.VISIBLE);
		mTxtUserErr.setText(resId);
		mIsUserNameErr = true;
	}

	/**
	 * Hides the tip and clears the flag but leaves the background as it is. Every caller sets the
	 * background itself to match the current focus.
	 */
	private void hideUserNameErrTips() {
		mImgWarn1.setVisibility(View.GONE);
		mTxtUserErr.setVisibility(View.GONE);
		mIsUserNameErr = false;
	}

	/**
	 * Invite code counterpart of showUserNameErrTips; it never changes the field text.
	 */
	private void showInviteCodeErrTips(int resId) {
		mLLayoutInviteCode.setBackgroundResource(R.drawable.shape_llayout_login_input_err);
		mImgWarn2.setVisibility(View.VISIBLE);
		mTxtInviteErr.setVisibility(View.VISIBLE);
		mTxtInviteErr.setText(resId);
		mIsInviteCodeErr = true;
	}
	
	/**
	 * As with hideUserNameErrTips, callers set the background afterwards.
	 */
	private void hideInviteCodeErrTips() {
		mImgWarn2.setVisibility(View.GONE);
		mTxtInviteErr.setVisibility(View.GONE);
		mIsInviteCodeErr = false;
	}
	
	/**
	 * Success callback: stores the session in UserManager and under fixed PreferenceStore keys,
	 * and logs success. The mIsDestroyed check comes only after that, so the session is saved even
	 * when this screen is already gone. SIM values are written only when simInfo is not null.
	 */
	@Override
	public void login(String token, String userId, int loginType, String userName, 
			SimInfo simInfo, int maxSmsRequestCount, int requestSmsInterval, RewardEntity rewardEntity) {
		Logger.info("[login]" + mIsDestroyed + ", " 
					+ userId + ", " + loginType + ", " + userName + ", " 
					+ ", " + maxSmsRequestCount + ", " 
					+ requestSmsInterval + ", " 
					+ GsonUtils.objectToString(rewardEntity));
		
		// 记录登录用户ID
		try {
			// A failure saving the user id is reported through SettingsFlags and does not stop the
			// rest of the login.
			SettingsFlags.setLoginUserId(userId);
		} catch (Exception e) {
			SettingsFlags.logException(e);
		}
		
		UserManager.getInstance().setToken(token);
		UserManager.getInstance().setUserId(userId);
		UserManager.getInstance().setLoginType(loginType);
		UserManager.getInstance().setUserName(userName);
		if(simInfo != null){
			UserManager.getInstance().setCurPhone(simInfo.getSimSerialNumber());
			UserManager.getInstance().setCurImsi(simInfo.getSubscriberId());
			UserManager.getInstance().setCurImei(simInfo.getDeviceId());
			UserManager.getInstance().setSimCarrier(simInfo.getCarrierName());
			UserManager.getInstance().setCurIccid(simInfo.getIccId());
		}
		// The context comes from UserManager rather than this fragment, since this part runs
		// before the mIsDestroyed check.
		Context context = UserManager.getInstance().getContext();
		PreferenceStore.getInstance(context).putString("token", token);
		PreferenceStore.getInstance(context).putString("userId", userId);
		PreferenceStore.getInstance(context).putInt("loginType", loginType);
		PreferenceStore.getInstance(context).putString("userName", userName);
		if(simInfo != null){
			PreferenceStore.getInstance(context).putString("curPhone", simInfo.getSimSerialNumber());
			PreferenceStore.getInstance(context).putString("curImsi", simInfo.getSubscriberId());
			PreferenceStore.getInstance(context).putString("curImei", simInfo.getDeviceId());
			PreferenceStore.getInstance(context).putString("curSimCarrier", simInfo.getCarrierName());
			PreferenceStore.getInstance(context).putString("curIccid", simInfo.getIccId());
		}
		PreferenceStore.getInstance(context).putInt("maxSmsRequestCount", maxSmsRequestCount);
		PreferenceStore.getInstance(context).putInt("requestSmsInterval", requestSmsInterval);

		Bundle bundle1 = new Bundle();
		bundle1.putString("module", "login");
		bundle1.putString("page", "newuserpage");
		bundle1.putString("action", "newuserlogin");
		bundle1.putString("event_type", "others");
		AnalyticsTracker.getInstance().logEvent("newuserlogin_loginsuccess", bundle1);
		
		if(mIsDestroyed) {
			return;
		}
		Logger.info("Successful login, login type is " + loginType);
		dismissLoadingDialog();
		// When a reward is present, it goes to MainActivity as a Serializable extra under
		// REWARD_DATA. The host activity is then finished so that Back does not return to login.
		if(getActivity() != null) {
			Intent intent = new Intent(getActivity(), MainActivity.class);
			if(rewardEntity != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("REWARD_DATA", rewardEntity);
				intent.putExtras(bundle);
			}
			startActivity(intent);
			getActivity().finish();
			bundle1 = new Bundle();
			bundle1.putString("module", "login");
			bundle1.putString("event_type", "others");
			bundle1.putString("reference_way", "newuser");
			AnalyticsTracker.getInstance().logEvent("app_login_success", bundle1);
		}
	}

	/**
	 * The failure event is logged even when the screen is gone. After that, known codes become
	 * field tips and any other code becomes a generic network toast.
	 */
	@Override
	public void loginErr(int loginType, String userName, String password, 
						 SimInfo simInfo, int errCode, String requestStr) {
		Logger.error("[loginErr]" + mIsDestroyed + ", " + loginType + ", "
					+ userName + ", " + ", " + errCode);

		Bundle bundle = new Bundle();
		bundle.putString("module", "login");
		bundle.putString("page", "newuserpage");
		bundle.putString("action", "newuserlogin");
		bundle.putString("event_type", "error");
		bundle.putString("error_type", "networkerror");
		bundle.putString("error_code", String.valueOf(errCode));
		bundle.putString("ex_b", String.valueOf(loginType));
		bundle.putString("ex_c", userName);
		AnalyticsTracker.getInstance().logEvent("newuserlogin_loginfail", bundle);
		
		if(mIsDestroyed) {
			return;
		}
		dismissLoadingDialog();
		// -3020: user name already used, -3019: invite code invalid
		if(errCode == -3020) {
			// requestStr goes in as the text to put back in the name field; it only replaces the
			// field when it is not blank.
			showUserNameErrTips(R.string.login_user_name_already_used, requestStr);
		} else if(errCode == -3019) {
			showInviteCodeErrTips(R.string.login_invite_code_invalid);
		} else{
			toast(R.string.common_network_err);
		}
	}

	/**
	 * Any exception ends the same way as an unknown error code: the loading dialog closes and the
	 * network toast is shown. The exception class and message go into the failure event.
	 */
	@Override
	public void loginException(int loginType, String userName, String password, 
			SimInfo simInfo, String requestStr, Throwable e) {
		Logger.errorThrowable("[loginException]" + mIsDestroyed + ", " 
				+ loginType + ", " + userName + ", " + requestStr, e);
		
		Bundle bundle = new Bundle();
		bundle.putString("module", "login");
		bundle.putString("page", "newuserpage");
		bundle.putString("action", "newuserlogin");
		bundle.putString("event_type", "error");
		bundle.putString("error_type", "others");
		bundle.putString("error_info", e.getMessage());
		bundle.putString("ex_a", e.getClass().getName());
		bundle.putString("ex_b", String.valueOf(loginType));
		bundle.putString("ex_c", userName);
		AnalyticsTracker.getInstance().logEvent("newuserlogin_loginfail", bundle);
		
		if(mIsDestroyed) {
			return;
		}
		dismissLoadingDialog();
		toast(R.string.common_network_err);
	}

	/**
	 * Returns early when destroyed, so no event is logged then, unlike the login callbacks.
	 * inviteCode wins over gpInviteCode when both are set, and the chosen one is written into the
	 * field. When neither is set, only a noresult event is logged.
	 */
	@Override
	public void getInviterInfo(String inviteCode, String gpInviteCode) {
		Logger.info("[getInviterInfo]" + mIsDestroyed + ", " + inviteCode +", " + gpInviteCode);
		if(mIsDestroyed) {
			return;
		}
		if(!TextUtils.isEmpty(inviteCode)) {
			Bundle bundle = new Bundle();
			bundle.putString("module", "login");
			bundle.putString("page", "newuserpage");
			bundle.putString("action", "newuserlogin");
			bundle.putString("event_type", "others");
			bundle.putString("response_type", "success");
			bundle.putString("response_info", inviteCode);
			AnalyticsTracker.getInstance().logEvent("newuserlogin_getinviteuser", bundle);
			mEdtInviteCode.setText(inviteCode);
		}else if(!TextUtils.isEmpty(gpInviteCode)) {
			Bundle bundle = new Bundle();
			bundle.putString("module", "login");
			bundle.putString("page", "newuserpage");
			bundle.putString("action", "newuserlogin");
			bundle.putString("event_type", "others");
			bundle.putString("response_type", "success");
			bundle.putString("response_info", gpInviteCode);
			AnalyticsTracker.getInstance().logEvent("newuserlogin_getinviteuser", bundle);
			mEdtInviteCode.setText(gpInviteCode);
		}else {
			Bundle bundle = new Bundle();
			bundle.putString("module", "login");
			bundle.putString("page", "newuserpage");
			bundle.putString("action", "newuserlogin");
			bundle.putString("event_type", "others");
			bundle.putString("response_type", "noresult");
			AnalyticsTracker.getInstance().logEvent("newuserlogin_getinviteuser", bundle);
		}
	}

	/**
	 * Only logs the failure; the invite field keeps whatever it held.
	 */
	@Override
	public void getInviterInfoErr(String userCode, int errCode) {
		Logger.error("[getInviterInfoErr]" + mIsDestroyed + ", " + userCode +", " + errCode);
		if(mIsDestroyed) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("module", "login");
		bundle.putString("page", "newuserpage");
		bundle.putString("action", "newuserlogin");
		bundle.putString("event_type", "others");
		bundle.putString("response_type", "fail");
		bundle.putString("error_type", "networkerror");
		bundle.putString("error_code", String.valueOf(errCode));
		AnalyticsTracker.getInstance().logEvent("newuserlogin_getinviteuser", bundle);
	}

	@Override
	public void getInviterInfoException(String userCode, String gpInviteCode, Throwable e) {
		Logger.errorThrowable("[getInviterInfoException]" + mIsDestroyed + ", " + userCode +", " + gpInviteCode, e);
		if(mIsDestroyed) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("module", "login");
		bundle.putString("page", "newuserpage");
		bundle.putString("action", "newuserlogin");
		bundle.putString("event_type", "others");
		bundle.putString("response_type", "fail");
		bundle.putString("error_type", "others");
		bundle.putString("error_info", e.getMessage());
		bundle.putString("ex_a", e.getClass().getName());
		AnalyticsTracker.getInstance().logEvent("newuserlogin_getinviteuser", bundle);
	}

	/**
	 * Shows the given message in a LoginErrDialog whose confirm button just closes it.
	 */
	private void showLoginErrDialog(int errResId) {
		LoginErrDialog dialog = new LoginErrDialog(getActivity(), errResId);
		dialog.setConfirmListener(v -> dialog.dismiss());
		dialog.show();
	}
}
