package com.android.gift.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gift.ui.BaseActivity;
import com.id.jadiduit.R;

import config.UserManager;

/**
 * The login screen: hosts the login fragments and the terms/privacy agreement row that every way
 * in has to pass. The terms and privacy links open LoginWebActivity.
 */
public class LoginActivity extends BaseActivity {
    private RelativeLayout mRlayoutAgree;
    private CheckBox mChkAgree;
    private LinearLayout mLlayoutTerms;
    private LinearLayout mLlayoutPrivacy;
    private TextView mTxtDisagreeTips;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void findView() {
        mRlayoutAgree = findViewById(R.id.rlayout_agree);
        mChkAgree = findViewById(R.id.chk_agree);
        mLlayoutTerms = findViewById(R.id.llayout_terms);
        mLlayoutPrivacy = findViewById(R.id.llayout_privacy);
        mTxtDisagreeTips = findViewById(R.id.txt_disagree_tips);
    }

    @Override
    protected void init() {
        goneView(mTxtDisagreeTips);
    }

    @Override
    protected void registerListener() {
        mChkAgree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                goneView(mTxtDisagreeTips);
            }
        });
        mLlayoutTerms.setOnClickListener(v -> openWebPage(R.string.login_user_terms_url));
        mLlayoutPrivacy.setOnClickListener(v -> openWebPage(R.string.login_policy_url));
    }

    private void openWebPage(int urlRes) {
        Intent intent = new Intent(this, LoginWebActivity.class);
        intent.putExtra(LoginWebActivity.KEY_WEB_LINK, getLocalizedString(urlRes,
                UserManager.getInstance().getLocaleConfig().getLanguage(),
                UserManager.getInstance().getLocaleConfig().getCountry()));
        startActivity(intent);
    }

    public boolean isAgreeTermsPolicy() {
        return mChkAgree.isChecked();
    }

    public void showAgreeTermsPolicyTips() {
        visibleView(mTxtDisagreeTips);
    }

    public void hidePolicyLayout() {
        goneView(mRlayoutAgree);
    }

    public void setShowPolicyLayout(boolean showPolicyLayout) {
        if (showPolicyLayout) {
            visibleView(mRlayoutAgree);
        } else {
            goneView(mRlayoutAgree);
        }
    }
}
