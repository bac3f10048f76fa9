/*
 * Hosts the points page: a header showing the user's total points and two tabs that swap a
 * PointFragment and an ExchangeFragment into R.id.container. The static starters put a TO_PAGE
 * code into the Intent, plus a tab index and toast text on the invite path. init reads these once
 * to pick the first fragment and selected tab. PointClickListener handles later tab switches and
 * creates each fragment only when it is first needed. Point totals arrive through the
 * PointUserView callback and count up from the last total saved in TotalPointStore.
 * AppBarStateChangeListener instances can be attached to the app bar with setBarChangeListener and
 * detached with removeOnOffsetChangedListener.
 */
package com.android.gift.ui.point;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.gift.ui.BaseFragmentActivity;
import com.android.gift.ui.main.MainActivity;
import com.android.gift.ui.point.fragment.ExchangeFragment;
import com.android.gift.ui.point.fragment.PointFragment;
import com.android.gift.widget.PopupHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.id.jadiduit.R;
import app.util2.AnalyticsTracker;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore;
import app.util2.TotalPointStore;

public class PointActivity extends BaseFragmentActivity implements PointUserView {
    //点击事件目标页
    public static final String TO_PAGE = "TO__PAGE";
    //领取兑换券
    public static final int TO_PURCHASE_VOUCHER = 0x01;
    //兑换列表
    public static final int TO_EXCHANGE_LIST = 0x02;
    //邀请好友
    public static final int TO_INVITE_POINT = 0x03;
    //提示文字
    public static final String TOAST = "TOAST";
    //目标页面类型
    private int pageType = 0;
    private LinearLayout mLlayoutBack;
    private TextView mTxtTotalPoint;
    private Button mBtnExchange;
    private ConstraintLayout mClayoutTabPoint;
    private TextView mTxtTabPointTips;
    private ConstraintLayout mClayoutTabPurchase;
    private TextView mTxtTabExchangeTips;
    private AppBarLayout mAppBarLayout;
    /**
     * One of these two fragments is created in init for the starting tab, and the other stays null
     * until its tab is first clicked.
     */
    private PointFragment mPointFragment;
    private ExchangeFragment mExchangeFragment;
    private ImageView mCurrentPointImageView;
    /**
     * Holds the most recent points help popup so onDestroy can dismiss it.
     */
    private PopupHelper mCustomPopupWindow;

    /**
     * 跳转兑换列表页
     */
    public static void toExchangeListPage(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context. init treats
        // TO_EXCHANGE_LIST the same as TO_PURCHASE_VOUCHER and opens the exchange tab.
        Intent intent = new Intent(context, PointActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TO_PAGE, TO_EXCHANGE_LIST);
        context.startActivity(intent);
    }

    /**
     * 跳转积分页的指定tab，并显示提示
     */
    public static void toInvitePoint(Context context, int tabIndex, String toast) {
        // Opens the points tab, and init passes tabIndex on to PointFragment. On this path the tab
        // index defaults to 1 when the extra is absent. Because the toast extra is always put,
        // init always finds it and shows it in a dialog.
        Intent intent = new Intent(context, PointActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TO_PAGE, TO_INVITE_POINT);
        //积分列表tab
        intent.putExtra("tab_index", tabIndex);
        intent.putExtra(TOAST, toast);
        context.startActivity(intent);

        //埋点
        Bundle bundle = new Bundle();
        // Logged after the start request as a voucher list page view, with the same parameters
        // toVoucherList sends.
        bundle.putString("module", "points");
        bundle.putString("page", "voucherlist");
        bundle.putString("action", "loadvoucherlist");
        bundle.putString("event_type", "pageview");
        bundle.putString("reference_way", "click_checkvoucher");
        AnalyticsTracker.getInstance().logEvent("voucherlist_enter", bundle);
    }

    public static void toVoucherList(Context context) {
        // Opens the page on the exchange tab and logs the same voucherlist_enter event as
        // toInvitePoint.
        Intent intent = new Intent(context, PointActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TO_PAGE, TO_PURCHASE_VOUCHER);
        context.startActivity(intent);

        Bundle bundle = new Bundle();
        bundle.putString("module", "points");
        bundle.putString("page", "voucherlist");
        bundle.putString("action", "loadvoucherlist");
        bundle.putString("event_type", "pageview");
        bundle.putString("reference_way", "click_checkvoucher");
        AnalyticsTracker.getInstance().logEvent("voucherlist_enter", bundle);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_point;
    }

    @Override
    protected void findView() {
        mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
        mTxtTotalPoint = (TextView) findViewById(R.id.txt_total_point);
        mBtnExchange = (Button) findViewById(R.id.btn_exchange);
        mClayoutTabPoint = (ConstraintLayout) findViewById(R.id.clayout_tab_point);
        mTxtTabPointTips = (TextView) findViewById(R.id.txt_tab_point_tips);
        mClayoutTabPurchase = (ConstraintLayout) findViewById(R.id.clayout_tab_purchase);
        mTxtTabExchangeTips = (TextView) findViewById(R.id.txt_tab_exchange_tips);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        mCurrentPointImageView = (ImageView) findViewById(R.id.img_current_point);
    }

    @Override
    public void getUserPoints(int totalPoint, int allRecords, int onceTotal) {
        // Forwards the loaded totals to setUserPoints. The error and exception callbacks below do
        // nothing, so a failed load leaves the shown total unchanged.
        setUserPoints(totalPoint, allRecords, onceTotal);
    }

    @Override
    public void getUserPointsErr(int errCode) {

    }

    @Override
    public void getUserPointsException(String errDesc, Throwable throwable) {

    }

    @Override
    protected void init() {
        // Writes true to this preference each time the page initialises, before any fragment is
        // added.
        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", true);

        //隐藏
        View barTitle = getToolbar().findViewById(R.id.txt_bar_title);
        // Hides the title view inside the toolbar that getToolbar returns.
        barTitle.setVisibility(View.GONE);

        if (getIntent() != null) {
            // The toast dialog is shown before the starting fragment is chosen.
            if (getIntent().hasExtra(TOAST)) {

                showToastDialog(getIntent().getStringExtra(TOAST));
            }

            // A missing TO_PAGE extra gives 0, which falls into the final else and opens the
            // points tab.
            pageType = getIntent().getIntExtra(TO_PAGE, 0);
            //判断是否跳转兑换列表页
            Bundle bundle = new Bundle();
            // Only the PointFragment branches put anything in this shared bundle, and
            // ExchangeFragment gets no arguments.
            if (pageType == TO_PURCHASE_VOUCHER) {
                mExchangeFragment = new ExchangeFragment();
                changeFragment(mExchangeFragment, R.id.container);
                // Only the selected state is set here, while tab text colours change only in
                // PointClickListener.
                mClayoutTabPurchase.setSelected(true);

            } else if (pageType == TO_EXCHANGE_LIST) {
                mExchangeFragment = new ExchangeFragment();
                changeFragment(mExchangeFragment, R.id.container);
                mClayoutTabPurchase.setSelected(true);

            } else if (pageType == TO_INVITE_POINT) {
                mPointFragment = new PointFragment();
                // Invite entry defaults to tab 1. For example, toInvitePoint with tabIndex 2 gives
                // tab_index 2, and a missing extra gives 1.
                bundle.putInt("tab_index", getIntent().getIntExtra("tab_index", 1));
                mPointFragment.setArguments(bundle);
                changeFragment(mPointFragment, R.id.container);
                mClayoutTabPoint.setSelected(true);
            } else {
                mPointFragment = new PointFragment();
                // The default entry uses tab 0 when tab_index is absent.
                bundle.putInt("tab_index", getIntent().getIntExtra("tab_index", 0));
                mPointFragment.setArguments(bundle);
                changeFragment(mPointFragment, R.id.container);
                mClayoutTabPoint.setSelected(true);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and the back event is still logged afterwards. Its page_action of
        // click_systemcontrol tells it apart from the on-screen back button's click_backbtn.
        super.onBackPressed();

        //额外打点
        Bundle bundle = new Bundle();
        bundle.putString("module", "points");
        bundle.putString("page", "pointslist");
        bundle.putString("event_type", "click");
        bundle.putString("page_action", "click_systemcontrol");
        AnalyticsTracker.getInstance().logEvent("click_backchannel", bundle);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)//View树比如系统布局存在fitsSystemWindow=true属性，此属性会预留系统栏位置
                .statusBarColor(R.color.colorPrimaryDark)//状态栏颜色
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the last help popup so it is not left attached to the destroyed activity's
        // window, then drops the reference.
        if (mCustomPopupWindow != null) {
            mCustomPopupWindow.dismiss();
            mCustomPopupWindow = null;
        }
    }

    @Override
    protected void registerListener() {
        // All five views share the same id-based click handling, and each gets its own listener
        // instance, which holds no state.
        mLlayoutBack.setOnClickListener(new PointClickListener());
        mBtnExchange.setOnClickListener(new PointClickListener());
        mClayoutTabPoint.setOnClickListener(new PointClickListener());
        mClayoutTabPurchase.setOnClickListener(new PointClickListener());
        mCurrentPointImageView.setOnClickListener(new PointClickListener());
    }

    public void removeOnOffsetChangedListener(AppBarStateChangeListener listener) {
        // The null check covers calls made before findView assigns the app bar; such calls are
        // ignored.
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(listener);
        }
    }

    public void setBarChangeListener(AppBarStateChangeListener listener) {
        if (mAppBarLayout != null) {
            // A listener added here stays registered until it is passed to
            // removeOnOffsetChangedListener.
            mAppBarLayout.addOnOffsetChangedListener(listener);
        }
    }

    public void setUserPoints(int totalPoint, int allRecords, int onceTotal) {
        // mIsDestroyed comes from the base class. Results that arrive after destruction are
        // dropped without touching views or the store.
        if (mIsDestroyed) {
            return;
        }

        // Compares against the last total, which is saved as a string and must parse as an int.
        // The last line of this method writes it in that form.
        if (!TextUtils.isEmpty(TotalPointStore.getTotalPoint(mContext))) {
            int oldTotalPoint = Integer.parseInt(TotalPointStore.getTotalPoint(mContext));
            // Only increases animate. With a stored 120 and a new 150, the text counts from 120 to
            // 150 over 1000 ms, while a new total of 100 is shown at once.
            if (totalPoint > oldTotalPoint) {
                // 积分增加时以动画方式滚动显示
                ValueAnimator animator = new ValueAnimator();
                animator.setIntValues(oldTotalPoint, totalPoint);
                animator.setDuration(1000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame writes the interpolated integer, so the label passes through
                        // intermediate totals.
                        int value = (Integer) animation.getAnimatedValue();
                        mTxtTotalPoint.setText(String.valueOf(value));
                    }
                });
                animator.start();
            } else {
                mTxtTotalPoint.setText(String.valueOf(totalPoint));
            }
        } else {
            // On a first load with nothing saved, the total is shown directly.
            mTxtTotalPoint.setText(String.valueOf(totalPoint));
        }
        // Saved right away rather than when the animation ends, so the next call compares against
        // this total even while the count is still running.
        TotalPointStore.setTotalPoint(mContext, String.valueOf(totalPoint));
    }

    private class PointClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.llayout_back:
                    // finish() only schedules the close, so the logging lines below still run in
                    // this handler.
                    PointActivity.this.finish();
                    //埋点
                    bundle.putString("module", "points");
                    bundle.putString("page", "pointslist");
                    bundle.putString("event_type", "click");
                    bundle.putString("page_action", "click_backbtn");
                    AnalyticsTracker.getInstance().logEvent("click_backchannel", bundle);

                    break;

                case R.id.btn_exchange:
                    //去兑换列表页，关闭本页面
                    //埋点
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("module", "exchange");
                    bundle1.putString("page", "exchangelist");
                    bundle1.putString("action", "loadexchangelist");
                    bundle1.putString("event_type", "pageview");
                    bundle1.putString("reference_way", "click_pointpage_btn");
                    AnalyticsTracker.getInstance().logEvent("exchangelist_enter", bundle1);

                    // Leaves for MainActivity with isDisplayExchange set and finishes this page,
                    // so going back from there does not return here.
                    Intent intent = new Intent(PointActivity.this, MainActivity.class);
                    intent.putExtra("isDisplayExchange", true);
                    startActivity(intent);
                    PointActivity.this.finish();
                    break;
                case R.id.img_current_point:
                    // A new popup is built on every tap and replaces the field, so onDestroy only
                    // dismisses the most recent one.
                    mCustomPopupWindow = new PopupHelper.Builder()
                            .setLayout(R.layout.popupwindow_current_point_tip)
                            .setActivity(PointActivity.this)
                            //点击外面是否消失
                            .setOutsideTouchable(true)
                            //是否获取焦点
                            .setFocusable(true)
                            //宽
                            .setWidth(DisplayUtil.dpToPx(196.0F))
                            //高
                            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setDimAmount(1.0f)
                            .build();

                    if (!mCustomPopupWindow.isShowing()) {
                        // The x offset centres the popup under the icon: x = -popupWidth/2 +
                        // iconWidth/2. For example, a 588 px popup and a 60 px icon give -264.
                        mCustomPopupWindow.showAsDropDown(mCurrentPointImageView, -mCustomPopupWindow.getWidth() / 2 + mCurrentPointImageView.getWidth() / 2, 0);
                    }
                    // Any exception while building or sending this event is swallowed, and the
                    // popup is already shown by then.
                    try {
                        //埋点
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("module", "points");
                        bundle2.putString("page", "pointslist");
                        bundle2.putString("event_type", "click");
                        // page_info carries the total currently on screen, which may be a
                        // mid-animation value, and is left out when the label is empty.
                        if (!TextUtils.isEmpty(mTxtTotalPoint.getText())) {
                            bundle2.putString("page_info", mTxtTotalPoint.getText().toString());
                        }

                        AnalyticsTracker.getInstance().logEvent("click_currentpoint_qmark", bundle2);


                    } catch (Exception e) {

                    }

                    break;
                case R.id.clayout_tab_point:
                    //埋点
                    bundle.putString("module", "points");
                    bundle.putString("page", "pointslist");
                    bundle.putString("event_type", "click");
                    AnalyticsTracker.getInstance().logEvent("click_pointhistory_tab", bundle);
                    //我的积分
                    mTxtTabPointTips.setTextColor(getResources().getColor(R.color.txt_tab_point_selected_1));
                    mClayoutTabPoint.setSelected(true);
                    mClayoutTabPurchase.setSelected(false);
                    mTxtTabExchangeTips.setTextColor(getResources().getColor(R.color.txt_tab_point_normal));
                    // A fragment created here gets no tab_index argument, unlike the ones built in
                    // init.
                    if (mPointFragment == null) {
                        mPointFragment = new PointFragment();
                    }
                    // Reuses the existing instance when there is one, so switching back shows the
                    // same fragment object.
                    changeFragment(mPointFragment, R.id.container);

                    break;
                case R.id.clayout_tab_purchase:
                    //本期兑换
                    mTxtTabExchangeTips.setTextColor(getResources().getColor(R.color.txt_tab_point_selected_1));
                    mTxtTabPointTips.setTextColor(getResources().getColor(R.color.txt_tab_point_normal));
                    mClayoutTabPoint.setSelected(false);
                    mClayoutTabPurchase.setSelected(true);

                    // Created on first use when init started on the points tab.
                    if (mExchangeFragment == null) {
                        mExchangeFragment = new ExchangeFragment();
                    }
                    changeFragment(mExchangeFragment, R.id.container);

                    //额外打点
                    bundle.putString("module", "points");
                    bundle.putString("page", "pointslist");
                    bundle.putString("event_type", "click");
                    AnalyticsTracker.getInstance().logEvent("click_purchase_tab", bundle);

                    break;
                default:

                    break;

            }
        }

    }
}
