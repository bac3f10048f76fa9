/*
 * Shows one switch for the general notification setting and keeps it in step with the UserManager
 * singleton and the PreferenceStore, logging analytics events for each toggle. Three paths use the
 * same check: the on-screen back control, the system back key and switching the toggle off. The
 * check holds when the intercept-back flag is 1, the general setting is 0 and the check-in setting
 * is 1. When it holds, a confirm dialog about check-in notifications appears instead of the page
 * closing. Confirming turns check-in notifications off in both stores and closes the page with
 * RESULT_OK, while cancelling keeps the page open. findView must assign the views before init and
 * registerListener use them.
 */
package com.android.gift.ui.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.android.gift.ui.BaseActivity;
import com.id.jadiduit.R;
import config.UserManager;
import app.dialog.ConfirmTipsDialog;
import app.util2.AnalyticsTracker;
import app.util2.PreferenceStore;

public class NotificationSettingActivity extends BaseActivity {
    /**
     * Set to this activity in init, and updateNormalSwitchStatus uses it to reach the
     * PreferenceStore, so it must be assigned before that method runs.
     */
    private Context mContext;
    private Switch mSwitchNormalNotification;
    private LinearLayout mLlayoutBack;

    /**
     * Builds a new dialog on each call. Confirm writes 0 to the check-in setting in memory and
     * under the "checkInNotificationSetting" key, which makes the interception check false, so
     * later back presses leave normally. Cancel only dismisses, so the page and all settings stay
     * as they were.
     */
    private void showConfirmTipsDialog() {
        ConfirmTipsDialog confirmTipsDialog = new ConfirmTipsDialog(this);
        confirmTipsDialog.setTitleText(getString(R.string.notification_setting_check_in_title));
        confirmTipsDialog.setContent(getString(R.string.notification_setting_check_in_content));
        confirmTipsDialog.setConfirmListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("module", "account");
            bundle.putString("page", "systemsetting");
            bundle.putString("action", "setsetting");
            bundle.putString("event_type", "click");
            AnalyticsTracker.getInstance().logEvent("setting_seccomfirn_yes", bundle);

            UserManager.getInstance().setCheckInNotificationSetting(0);
            PreferenceStore.getInstance(this).putInt("checkInNotificationSetting", 0);
            confirmTipsDialog.dismiss();
            // Reports success to the caller before finishing, the same result the non-intercepted
            // on-screen back path sets.
            setResult(RESULT_OK);
            finish();
        });

        confirmTipsDialog.setCancelListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("module", "account");
            bundle.putString("page", "systemsetting");
            bundle.putString("action", "setsetting");
            bundle.putString("event_type", "click");
            AnalyticsTracker.getInstance().logEvent("setting_seccomfirn_cancel", bundle);
            confirmTipsDialog.dismiss();
        });
        confirmTipsDialog.show();

        // Logged after show(), with event_type "others" because it records the dialog appearing
        // rather than a tap.
        Bundle bundle = new Bundle();
        bundle.putString("module", "account");
        bundle.putString("page", "systemsetting");
        bundle.putString("action", "setsetting");
        bundle.putString("event_type", "others");
        AnalyticsTracker.getInstance().logEvent("setting_seccomfirn_popup", bundle);
    }

    @Override
    protected void findView() {
        mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
        mSwitchNormalNotification = (Switch) findViewById(R.id.switch_normal_notification);
    }

    @Override
    protected void init() {
        mContext = this;
        // Reads the stored general setting and writes it back through updateNormalSwitchStatus, so
        // any value other than 1 becomes 0. For example, a stored 2 shows the switch off and saves
        // 0 in both stores.
        updateNormalSwitchStatus(UserManager.getInstance().getNormalNotificationSetting() == 1);

    }

    /**
     * Sets the switch and mirrors the same 1 or 0 into the UserManager and under the
     * "normal_notification_setting" preference, so after a call the three hold the same state.
     */
    private void updateNormalSwitchStatus(boolean checked) {
        if (checked) {
            mSwitchNormalNotification.setChecked(true);
            UserManager.getInstance().setNormalNotificationSetting(1);
            PreferenceStore.getInstance(mContext).putInt("normal_notification_setting", 1);
        } else {
            mSwitchNormalNotification.setChecked(false);
            UserManager.getInstance().setNormalNotificationSetting(0);
            PreferenceStore.getInstance(mContext).putInt("normal_notification_setting", 0);
        }
    }

    @Override
    public void onBackPressed() {
        // System back uses the same interception rule as the on-screen back control. When the rule
        // does not hold, super.onBackPressed closes the page without calling setResult(RESULT_OK).
        if (UserManager.getInstance().getInterceptBackSetting() == 1
                && UserManager.getInstance().getNormalNotificationSetting() == 0
                && UserManager.getInstance().getCheckInNotificationSetting() == 1) {
            showConfirmTipsDialog();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void registerListener() {
        // If this listener were registered before init, the setChecked call that init makes could
        // fire onCheckedChanged and log a toggle the user never made.
        mSwitchNormalNotification.setOnCheckedChangeListener(new NotificationCheckedListener());
        mLlayoutBack.setOnClickListener(new BackClickListener());
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_notification_setting;
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatches on view id. Only llayout_back is handled, and any other id falls to
            // default and does nothing.
            switch (v.getId()) {
                case R.id.llayout_back:
                    //拦截返回事件
                    if (UserManager.getInstance().getInterceptBackSetting() == 1
                            && UserManager.getInstance().getNormalNotificationSetting() == 0
                            && UserManager.getInstance().getCheckInNotificationSetting() == 1) {
                        showConfirmTipsDialog();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class NotificationCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Only the general notification switch is handled, and any other CompoundButton id is
            // ignored.
            switch (buttonView.getId()) {
                case R.id.switch_normal_notification:

                    if (isChecked) {
                        // updateNormalSwitchStatus runs first. If anything in this try block
                        // throws, the success event is not logged and only the fail event is sent.
                        try {
                            updateNormalSwitchStatus(true);
                            //埋点
                            Bundle bundle = new Bundle();
                            bundle.putString("module", "account");
                            bundle.putString("page", "systemsetting");
                            bundle.putString("action", "setsetting");
                            bundle.putString("event_type", "click");
                            bundle.putString("page_action", "on");
                            bundle.putString("request_info", "notification");
                            AnalyticsTracker.getInstance().logEvent("setting_setnotificationway_click", bundle);

                            // Click and success are two events with identical parameters, logged
                            // back to back when nothing before them throws.
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("module", "account");
                            bundle1.putString("page", "systemsetting");
                            bundle1.putString("action", "setsetting");
                            bundle1.putString("event_type", "click");
                            bundle1.putString("page_action", "on");
                            bundle1.putString("request_info", "notification");
                            AnalyticsTracker.getInstance().logEvent("setting_setnotificationway_success", bundle1);

                        } catch (Exception e) {

                            Bundle bundle = new Bundle();
                            bundle.putString("module", "account");
                            bundle.putString("page", "systemsetting");
                            bundle.putString("action", "setsetting");
                            bundle.putString("event_type", "click");
                            bundle.putString("page_action", "on");
                            bundle.putString("request_info", "notification");
                            AnalyticsTracker.getInstance().logEvent("setting_setnotificationway_fail", bundle);
                        }

                    } else {
                        // Same persist-then-log sequence as the on branch, with page_action "off".
                        try {
                            updateNormalSwitchStatus(false);
                            Bundle bundle = new Bundle();
                            bundle.putString("module", "account");
                            bundle.putString("page", "systemsetting");
                            bundle.putString("action", "setsetting");
                            bundle.putString("event_type", "click");
                            bundle.putString("page_action", "off");
                            bundle.putString("request_info", "notification");
                            AnalyticsTracker.getInstance().logEvent("setting_setnotificationway_click", bundle);

                            Bundle bundle1 = new Bundle();
                            bundle1.putString("module", "account");
                            bundle1.putString("page", "systemsetting");
                            bundle1.putString("action", "setsetting");
                            bundle1.putString("event_type", "click");
                            bundle1.putString("page_action", "off");
                            bundle1.putString("request_info", "notification");
                            AnalyticsTracker.getInstance().logEvent("setting_setnotificationway_success", bundle1);

                        } catch (Exception e) {

                            Bundle bundle = new Bundle();
                            bundle.putString("module", "account");
                            bundle.putString("page", "systemsetting");
                            bundle.putString("action", "setsetting");
                            bundle.putString("event_type", "click");
                            bundle.putString("page_action", "off");
                            bundle.putString("request_info", "notification");
                            AnalyticsTracker.getInstance().logEvent("setting_setnotificationway_fail", bundle);
                        }

                    }

                    //如果点击关闭按钮 弹出关闭弹框
                    if (!isChecked) {
                        //拦截返回事件
                        if (UserManager.getInstance().getInterceptBackSetting() == 1
                                && UserManager.getInstance().getNormalNotificationSetting() == 0
                                && UserManager.getInstance().getCheckInNotificationSetting() == 1) {
                            // Runs after the off branch has already set the general setting to 0,
                            // so switching off shows the dialog whenever the intercept flag and
                            // the check-in setting are both 1. For example, intercept 1 with
                            // check-in 1 gives the dialog, while check-in 0 does not.
                            showConfirmTipsDialog();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
