/*
 * A screen where the user chooses a username. The name is checked on the device for length (4 to
 * 16) and against a validator, then sent through the presenter. The presenter replies through one
 * of three callbacks, for success, an error code or an exception. Each callback logs an analytics
 * event and then updates the UI, unless the activity is already destroyed. The mIsUserNameErr flag
 * tracks whether the error tip is showing. The focus listener and text watcher read this flag to
 * decide when to hide the tip again.
 */
package com.android.gift.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gift.ui.BaseActivity;
import com.android.gift.widget.SuggestionEditText;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import app.gift.api.BindUserNameApi;
import app.gift.api.BindUserNamePresenter;
import app.util2.AnalyticsTracker;
import app.util2.Logger;
import app.util2.PreferenceStore;
import app.util2.RegexValidator;
import config.UserManager;
import netinfo.NetworkUtils;

/*
 * 作用: 用户名填写页面
 */
public class LoginUserNameActivity extends BaseActivity implements BindUserNameView {
    /** 数据 */
    private boolean mIsUserNameErr;  // 用户名错误

    /** Presenter */
    private BindUserNameApi mPresenter;  // 绑定用户名

    /** 控件 */
    private LinearLayout mLlayoutBack;  // 返回
    /**
     * Field for the name; it is read both when validating and when sending the name to the
     * presenter.
     */
    private SuggestionEditText mEdtUserName;  // 用户名
    private ImageView mImgWarn;  // 警告图片
    private TextView mTxtErr;  // 错误提示
    private Button mBtnConfirm;  // 确定


    /**
     * 作用: 隐藏用户名错误提示
     */
    private void hideUserNameErrTips() {
        // The flag is cleared along with the views, so listeners that check it first won't try to
        // hide a tip that is already hidden.
        mIsUserNameErr = false;

        mImgWarn.setVisibility(View.GONE);
        mTxtErr.setVisibility(View.GONE);
    }

    /**
     * 作用: 用户名是否合法
     */
    private boolean isLegalUserName() {
        // 用户名 4~16字符
        if (mEdtUserName.getText().length() < 4) {
            // Length is checked before the pattern so the message names the broken bound; for
            // example, "abc" (3 chars) gets the 4-character message and returns false without
            // reaching the validator.
            showUserNameErrTips(R.string.login_user_name_input_4);
            return false;
        }
        if (mEdtUserName.getText().length() > 16) {
            showUserNameErrTips(R.string.login_user_name_input_16);
            return false;
        }
        // Reached only when the length is already within 4 to 16, so any failure here gets the
        // type message, not a length message.
        if (!RegexValidator.isAlnum4To16(mEdtUserName.getText().toString())) {
            showUserNameErrTips(R.string.login_user_name_input_type);
            return false;
        }
        return true;
    }

    /**
     * 作用: 用户名错误提示
     */
    private void showUserNameErrTips(int resId) {
        // Set before the views change; the focus listener and text watcher read it to decide
        // whether emptying the field should hide the tip.
        mIsUserNameErr = true;

        mImgWarn.setVisibility(View.VISIBLE);
        mTxtErr.setVisibility(View.VISIBLE);

        // Each call replaces the earlier text, so only the latest failure reason is shown.
        mTxtErr.setText(resId);
    }

    /**
     *  绑定用户名
     */
    @Override
    public void bindUserName(String userName, String userId, String result) {
        Logger.info("[bindUserName]" + mIsDestroyed + ", " + userName + ", " + userId + ", " + result);

        // 保存用户名
        UserManager.getInstance().setUserName(userName);
        // The name is stored both in UserManager and under the preference key "userName" before
        // the destroyed check, so it is saved even if the screen is gone.
        PreferenceStore.getInstance(getApplicationContext()).putString("userName", userName);

        // 统计分析
        {
            Bundle bundle = new Bundle();
            bundle.putString("module", "account");
            bundle.putString("page", "setusername");
            bundle.putString("action", "setusername");

            bundle.putString("event_type", "others");

            bundle.putString("request_info", userName);

            AnalyticsTracker.getInstance().logEvent("setusername_success", bundle);
        }

        // 更新UI
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();

        // The screen closes on success with no result passed back.
        finish();
    }

    @Override
    public void bindUserNameErr(String userName, String userId, String result, int errCode) {
        Logger.error("[bindUserNameErr]" + mIsDestroyed + ", " + userName + ", " + userId + ", " + result + ", " + errCode);

        // 统计分析
        {
            Bundle bundle = new Bundle();
            bundle.putString("module", "account");
            bundle.putString("page", "setusername");
            bundle.putString("action", "setusername");

            bundle.putString("event_type", "error");

            bundle.putString("request_info", userName);

            bundle.putString("error_type", "networkerror");
            bundle.putString("error_code", String.valueOf(errCode));

            AnalyticsTracker.getInstance().logEvent("setusername_fail", bundle);
        }

        // 更新UI
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();

        // Only -3020 shows the already-used message under the field; every other code gets the
        // generic network toast.
        if (errCode == -3020) {
            // 用户名已存在
            showUserNameErrTips(R.string.login_user_name_already_used);
        } else {
            toast(R.string.common_network_err);
        }
    }

    @Override
    public void bindUserNameException(String userName, String userId, String result, String exceptionMsg, Throwable throwable) {
        // Expects a non-null throwable, because its class name is recorded under "ex_a".
        Logger.errorThrowable("[bindUserNameException]" + mIsDestroyed + ", " + userName + ", " + userId + ", " + result + ", " + exceptionMsg, throwable);

        // 统计分析
        {
            Bundle bundle = new Bundle();
            bundle.putString("module", "account");
            bundle.putString("page", "setusername");
            bundle.putString("action", "setusername");

            bundle.putString("event_type", "error");

            bundle.putString("request_info", userName);

            bundle.putString("error_type", "others");
            bundle.putString("error_info", exceptionMsg);
            bundle.putString("ex_a", throwable.getClass().getName());

            AnalyticsTracker.getInstance().logEvent("setusername_fail", bundle);
        }

        // 更新UI
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();

        toast(R.string.common_network_err);
    }

    // ****************************************************************
    /** 返回 */
    @Override
    public void onBackPressed() {
        // Logged with page_action "click_systemcontrol", which tells the system back key apart
        // from the on-screen back button ("click_backbtn").
        Bundle bundle = new Bundle();
        bundle.putString("module", "account");
        bundle.putString("page", "setusernamepage");
        bundle.putString("action", "setusername");

        bundle.putString("event_type", "click");

        bundle.putString("page_action", "click_systemcontrol");

        AnalyticsTracker.getInstance().logEvent("setusername_back", bundle);

        // Called after logging, so the default back handling still closes the screen.
        super.onBackPressed();
    }

    // ****************************************************************
    // 注册监听器
    @Override
    protected void registerListener() {
        // Both views share one listener type, which picks its action by view id.
        mLlayoutBack.setOnClickListener(new ButtonClickListener());
        mBtnConfirm.setOnClickListener(new ButtonClickListener());

        mEdtUserName.setOnFocusChangeListener(new UserNameFocusListener());

        // The watcher gets the field's id so its switch acts only for the username field.
        mEdtUserName.addTextChangedListener(new UserNameTextWatcher(R.id.edt_user_name));
    }

    @Override
    protected void findView() {
        // These fields must be set before registerListener runs, since it and every listener use
        // them directly.
        mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
        mEdtUserName = (SuggestionEditText) findViewById(R.id.edt_user_name);
        mImgWarn = (ImageView) findViewById(R.id.img_warn);
        mTxtErr = (TextView) findViewById(R.id.txt_err);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login_username;
    }

    // *******************************************************************************
    // 点击事件
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 返回
                case R.id.llayout_back:
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("module", "account");
                        bundle.putString("page", "setusernamepage");
                        bundle.putString("action", "setusername");

                        bundle.putString("event_type", "click");

                        bundle.putString("page_action", "click_backbtn");

                        AnalyticsTracker.getInstance().logEvent("setusername_back", bundle);

                        // Closes with finish() directly; onBackPressed instead logs its own event
                        // and defers to super.
                        finish();
                    }
                    break;

                // 确定
                case R.id.btn_confirm:
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("module", "account");
                        bundle.putString("page", "setusername");
                        bundle.putString("action", "setusername");

                        bundle.putString("event_type", "click");

                        // Logged before validation, so every tap records the raw text, invalid or
                        // not.
                        bundle.putString("request_info", mEdtUserName.getText().toString());

                        AnalyticsTracker.getInstance().logEvent("setusername_confirm", bundle);

                        // 用户名是否合法
                        if (!isLegalUserName()) {
                            // The tip is already shown by isLegalUserName, so nothing more is
                            // needed here.
                            return;
                        }
                        hideUserNameErrTips();

                        // 是否有网络
                        if (NetworkUtils.getNetworkType(LoginUserNameActivity.this) == NetworkTypeEnum.NO_NETWORK) {
                            showNetErrDialog();
                            return;
                        }

                        // Every presenter callback dismisses this dialog, unless the activity was
                        // destroyed first.
                        showLoadingDialog(false);
                        mPresenter.bindUserName2(mEdtUserName.getText().toString());
                    }
                    break;
            }
        }
    }

    // *******************************************************************************
    // 用户名焦点事件
    private class UserNameFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                // 用户名
                case R.id.edt_user_name:
                    {
                        // Gaining focus hides an existing tip only when the field is empty; losing
                        // focus validates again, which can show a tip.
                        if (hasFocus) {
                            // 隐藏错误提示
                            if (mIsUserNameErr) {
                                if (TextUtils.isEmpty(mEdtUserName.getText())) {
                                    hideUserNameErrTips();
                                }
                            }
                        } else {
                            // 校验用户名
                            if (isLegalUserName()) {
                                // For example, leaving the field with "ab" shows the 4-character
                                // message, while leaving it with a valid name clears any old tip.
                                hideUserNameErrTips();
                            }
                        }
                    }
                    break;
            }
        }
    }

    // *******************************************************************************
    // 用户名输入事件
    private class UserNameTextWatcher implements TextWatcher {
        /**
         * Holds the id of the watched view, used by the switches below.
         */
        private int viewId;

        public UserNameTextWatcher(int id) {
            viewId = id;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            switch (viewId) {
                // 用户名
                case R.id.edt_user_name:
                    {
                        // Here s is the text before the edit, so this hides the tip when typing
                        // starts into an empty, focused field that still shows an error.
                        if (mIsUserNameErr) {
                            if (TextUtils.isEmpty(s) && mEdtUserName.hasFocus()) {
                                // 隐藏错误提示
                                hideUserNameErrTips();
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (viewId) {
                // 用户名
                case R.id.edt_user_name:
                    {
                        // Here s is the text after the edit; for example, deleting the last
                        // character of "a" leaves it empty and hides the tip.
                        if (mIsUserNameErr) {
                            if (TextUtils.isEmpty(s)) {
                                // 隐藏错误提示
                                hideUserNameErrTips();
                            }
                        }
                    }
                    break;
            }
        }
    }

    // ****************************************************************
    @Override
    protected void init() {
        // Built with this activity as its view, so its results come back through bindUserName,
        // bindUserNameErr or bindUserNameException. It must exist before the confirm tap calls
        // bindUserName2.
        mPresenter = new BindUserNamePresenter(this);
    }
}
