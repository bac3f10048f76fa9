/*
 * Runs the app's main screen, where four tab fragments sit in a non-swiping pager that is kept in
 * step with a bottom bar. MainPresenter requests points, user info, update checks, notices, undone
 * tasks, FenreVel rewards and interstitial details, and its success, error and exception callbacks
 * update the header views, the red dot, the notice flipper and dialogs. The static To*Page
 * launchers put a page code in the intent. getData reads that code after creation and onNewIntent
 * reads it on reuse. The mIsSlideTab and mIsClickTab flags are shared by onSelect and
 * PageChangeListener so that one tab change logs one analytics event and neither side re-triggers
 * the other. The bottom bar items are added only when the undone-task request answers.
 */
package com.android.gift.ui.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.android.gift.data.RewardEntity;
import com.android.gift.ui.BaseActivity;
import com.android.gift.ui.account.AccountActivity2;
import com.android.gift.ui.account.entity.AppVerInfoEntity;
import com.android.gift.ui.activity.mtab.ActivityFragment;
import com.android.gift.ui.exchange.mtab.ExchangeFragment;
import com.android.gift.ui.invite.mtab.InviteFragment;
import com.android.gift.ui.mission.detail.MissionDetailActivity;
import com.android.gift.ui.notice.NoticeActivity;
import com.android.gift.ui.point.PointActivity;
import com.android.gift.ui.task.detail.TaskDetailsActivity;
import com.android.gift.ui.task.mtab.TaskCategoryFragment;
import com.android.gift.ui.update.UpdateAppActivity;
import com.android.gift.widget.BottomBar;
import com.android.gift.widget.NoSlideViewPager;
import com.android.gift.widget.RewardDialog;
import com.android.gift.widget.SelectListener;
import com.appnext.base.Appnext;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.id.jadiduit.R;

import config.UserManager;
import app.dialog.FenreVelDialog;
import app.dialog.IncompleteTaskDialog;
import entity.InterstitialResult;
import entity.InterstitialDetail;
import entity.NoticeListResponse;
import entity.UserInfoEntity;
import app.dorvolix.GuideManager;
import lifecycle.AppLifecycle;
import main.MainPresenter;
import app.provider.lookup.ProviderLookup;
import reward.RewardRecord;
import task.UnfinishedTaskEntity;
import app.util2.AnalyticsTracker;
import app.util2.DeviceUtils;
import app.util2.Logger;
import app.util2.PreferenceStore;
import app.util2.TotalPointStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter callbacks arrive through MainView, and tab taps from BottomBar arrive through
 * SelectListener.onSelect.
 */
public class MainActivity extends BaseActivity implements MainView, SelectListener {


  /**
   * Avatar shown in the toolbar, loaded in both init and onResume; tapping it opens
   * AccountActivity2.
   */
  private ImageView mImgCarrier;

  /**
   * Tapping either the point container or the point text opens PointActivity with the same
   * analytics event.
   */
  private ConstraintLayout mConstraintLayoutPoint;
  /**
   * Holds only the digits written by setUserTotalPoint, because onSaveInstanceState parses this
   * text back into an int.
   */
  private TextView mTxtPoint;
  /**
   * Text is updated only for positive values, while the row in mLinearLayoutTodayChangePoint is
   * hidden for zero or less.
   */
  private TextView mTxtTodayChangePoint;
  private LinearLayout mLinearLayoutTodayChangePoint;
  /**
   * Kept in a field so the close button's listener can dismiss the same dialog it belongs to.
   */
  private RewardDialog mCustomDialog;
  /**
   * Read from the REWARD_DATA extra in getData; when null, no reward dialog is shown.
   */
  private RewardEntity mRewardEntity;

  private LinearLayout mLinearLayoutNoticeContainer;
  /**
   * Each child is a TextView tagged with its notice id as an Integer, and the container's click
   * listener reads that tag from the child being shown.
   */
  private ViewFlipper mVFNoticeContent;
  private NoSlideViewPager mNoSlideViewPager;
  private BottomBar mBottomBar;
  /**
   * Visible when there is unread feedback or a known new app version; each path that shows it also
   * logs "accountlogo_showred".
   */
  private View mViDot;
  public boolean mIsInitTapJoySDK = false;
  /**
   * Rebuilt by updateUserNoticeList; its size decides whether updatePageFragment shows the notice
   * bar again on a non-exchange tab.
   */
  List<NoticeListResponse.NoticeItem> mUnReadNoticeBeanList = new ArrayList<>();
  /**
   * Stays true until the first task-tab selection logs the "default" pageview; initBottomBar
   * clears it when the screen opens on another tab.
   */
  private boolean mFirstShowTask = true;
  /**
   * Set by the refresh_point observer while the app is in the background and consumed and reset in
   * onResume.
   */
  private boolean isRefreshCurrent = false;
  /**
   * A single dialog instance reused for every reward record, so a response that arrives while it
   * is showing is not stacked on top.
   */
  private FenreVelDialog mFenreVelDialog;


  /**
   * Passes all four arguments unchanged to BottomBar.changeDefaultImg, so other screens can
   * restyle a tab without reaching the bar directly.
   */
  public void changeBottomBarDefaultImg(@DrawableRes int normalImg, int selmalImg, String normalText, boolean result) {
    mBottomBar.changeDefaultImg(normalImg, selmalImg, normalText, result);
  }

  /**
   * Items must be added in the same order as the pager pages, TAB_*_INDEX 0 to 3. When result is
   * true, the activity tab uses its "hot" unselected icon. The closing selectTab follows the page
   * already shown; on the task page it triggers onSelect, which logs the default task view.
   */
  private void initBottomBar(boolean result) {
    // The listener is set before the items are added, so the selectTab at the end of this method
    // reaches onSelect.
    mBottomBar.setSelectListener(this);
    mBottomBar
            .addItem(R.drawable.mtab_task_unselect, R.drawable.mtab_task_select, getString(R.string.main_tab_task), TAB_TASK)
            .addItem(result ? R.drawable.mtab_activity_unselect_hot : R.drawable.mtab_activity_unselect, R.drawable.mtab_activity_select, getString(R.string.main_tab_activity), TAB_ACTIVITY)
            .addItem(R.drawable.mtab_exchange_unselect, R.drawable.mtab_exchange_select, getString(R.string.main_tab_exchange), TAB_EXCHANGE)
            .addItem(R.drawable.mtab_invite_unselect, R.drawable.mtab_invite_select, getString(R.string.main_tab_invite), TAB_INVITE);
    // getData may already have moved the pager before this network callback runs, so the bar
    // follows the pager rather than always starting on the task tab.
    int current = mNoSlideViewPager.getCurrentItem();
    if (current == TAB_TASK_INDEX) {
      mBottomBar.selectTab(TAB_TASK);
    } else {
      // Marking the selection as a slide makes onSelect log a "slide_channel" pageview and skip
      // updatePageFragment. Clearing mFirstShowTask makes a later task tap move the pager instead
      // of logging the one-time default view.
      mFirstShowTask = false;
      mIsSlideTab = true;
      // Maps index 1 to Activity and 2 to Exchange; any other index, including 3, falls through to
      // Invite.
      mBottomBar.selectTab(current == TAB_ACTIVITY_INDEX ? TAB_ACTIVITY
              : current == TAB_EXCHANGE_INDEX ? TAB_EXCHANGE : TAB_INVITE);
    }
  }

  /**
   * Its background is swapped per tab in updatePageFragment, and the invite tab has its own
   * drawable.
   */
  private LinearLayout mLinearLayoutContainer;


  /**
   * The visibility of these two icons is set only in getUserInfos from the entity's FenreVel mark.
   */
  private ImageView mIvBigCash;
  private ImageView mIvGotBigCash;

  /**
   * These fields are filled by initViewPager, and refreshData and the page listener call into them
   * directly.
   */
  private TaskCategoryFragment mTaskCategoryFragment;
  private ActivityFragment mActivityFragment;
  private ExchangeFragment mExchangeFragment;
  private InviteFragment mInviteFragment;

  /**
   * Tab names are given to BottomBar.addItem and come back as tabName in onSelect; TAB_ACTIVITY is
   * public so other classes can name that tab.
   */
  private static final String TAB_TASK = "Task";
  public static final String TAB_ACTIVITY = "Activity";
  private static final String TAB_EXCHANGE = "Exchange";
  private static final String TAB_INVITE = "Invite";
  /**
   * Page indices must match the order in which initViewPager adds fragments and initBottomBar adds
   * items.
   */
  private static final int TAB_TASK_INDEX = 0;
  private static final int TAB_ACTIVITY_INDEX = 1;
  private static final int TAB_EXCHANGE_INDEX = 2;
  private static final int TAB_INVITE_INDEX = 3;

  /**
   * Intent extra holding one of the four page codes below; a missing extra reads as 0, which
   * matches no branch, so the current page is kept.
   */
  private static final String TO_PAGE = "TO__PAGE";
  /**
   * Key for a Serializable RewardEntity; when it is present, getData shows the login reward
   * dialog.
   */
  public static final String REWARD_DATA = "REWARD_DATA";
  /**
   * The category id travels as a String and is parsed to an int only when the task page is opened.
   */
  private static final String TO_PAGE_TASK_CATOGERY_ID = "TO_PAGE_TASK_CATOGERY_ID";
  private static final int TO_TASK_LISK_PAGE_RESULT = 1;
  private static final int TO_INVITE_FRENDS_PAGE_RESULT = 2;
  private static final int TO_EXCHANGE_LIST_PAGE_RESULT = 3;
  private static final int TO_ACTIVITY_PAGE_RESULT = 4;

  private MainPresenter mPresenter;


  /**
   * FLAG_ACTIVITY_NEW_TASK is needed when the caller's context is not an Activity; the same
   * applies to the launchers below that set it.
   */
  public static void ToInvitePage(@NonNull Context context) {
    Intent intent = new Intent();
    intent.setClass(context, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(TO_PAGE, TO_INVITE_FRENDS_PAGE_RESULT);
    context.startActivity(intent);
  }

  public static void ToExchangeListPage(@NonNull Context context) {
    Intent intent = new Intent();
    intent.setClass(context, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(TO_PAGE, TO_EXCHANGE_LIST_PAGE_RESULT);
    context.startActivity(intent);
  }

  public static void ToTaskListPage(@NonNull Context context) {
    Intent intent = new Intent();
    intent.setClass(context, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(TO_PAGE, TO_TASK_LISK_PAGE_RESULT);
    context.startActivity(intent);
  }

  public static void ToActivityPage(@NonNull Context context) {
    Intent intent = new Intent();
    intent.setClass(context, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(TO_PAGE, TO_ACTIVITY_PAGE_RESULT);
    context.startActivity(intent);
  }

  public static void ToTaskListPageWithCategory(@NonNull Context context, String categoryId) {
    Intent intent = new Intent();
    intent.setClass(context, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(TO_PAGE, TO_TASK_LISK_PAGE_RESULT);
    intent.putExtra(TO_PAGE_TASK_CATOGERY_ID, categoryId);
    context.startActivity(intent);
  }


  /**
   * Same page code as ToTaskListPage but without FLAG_ACTIVITY_NEW_TASK, so the started activity
   * joins the caller's task.
   */
  public static void ToTaskListPageWithoutNewTask(@NonNull Context context) {
    Intent intent = new Intent();
    intent.setClass(context, MainActivity.class);
    intent.putExtra(TO_PAGE, TO_TASK_LISK_PAGE_RESULT);
    context.startActivity(intent);
  }

  /**
   * Called at the end of init after initViewPager, so the pager has its adapter and
   * mTaskCategoryFragment is set when the category switch runs.
   */
  private void getData() {
    if (getIntent() != null) {
      mRewardEntity = (RewardEntity) getIntent().getSerializableExtra(REWARD_DATA);
      showLoginRewardDialog(this, mRewardEntity);
      // Each code moves both the bar and the pager. If the bar has no items yet, initBottomBar
      // later selects the tab that matches the pager's current item.
      int toPage = getIntent().getIntExtra(TO_PAGE, 0);
      if (toPage == TO_TASK_LISK_PAGE_RESULT) {
        mBottomBar.selectTab(TAB_TASK);
        mNoSlideViewPager.setCurrentItem(TAB_TASK_INDEX);
        // A non-numeric id such as "abc" throws NumberFormatException, which is logged to
        // Crashlytics. The task page stays selected, and an id such as "12" calls
        // changeTabByCategoryId(12).
        try {
          if (!TextUtils.isEmpty(getIntent().getStringExtra(TO_PAGE_TASK_CATOGERY_ID))) {
            int categoryId = Integer.parseInt(getIntent().getStringExtra(TO_PAGE_TASK_CATOGERY_ID));
            mTaskCategoryFragment.changeTabByCategoryId(categoryId);
          }
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
      } else if (toPage == TO_INVITE_FRENDS_PAGE_RESULT) {
        mBottomBar.selectTab(TAB_INVITE);
        mNoSlideViewPager.setCurrentItem(TAB_INVITE_INDEX);
      } else if (toPage == TO_EXCHANGE_LIST_PAGE_RESULT) {
        mBottomBar.selectTab(TAB_EXCHANGE);
        mNoSlideViewPager.setCurrentItem(TAB_EXCHANGE_INDEX);
      } else if (toPage == TO_ACTIVITY_PAGE_RESULT) {
        mBottomBar.selectTab(TAB_ACTIVITY);
        mNoSlideViewPager.setCurrentItem(TAB_ACTIVITY_INDEX);
      }
    }
  }


  /**
   * Called once from init before the pager and presenter requests are set up.
   */
  private void initAppnextSDK() {
    Appnext.init(this);
  }

  /**
   * Keys for the two point values kept across recreation by onSaveInstanceState and
   * onRestoreInstanceState.
   */
  private static final String KEY_TOTAL_POINT = "totalPoint";
  private static final String KEY_EARN_TOTAL_POINT = "earnTotalPoint";

  /**
   * The points are saved from what the views currently display, and empty text counts as 0. If
   * parsing fails, both puts are skipped, so on restore getInt returns its default of 0.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    try {
      int totalPoint = 0;
      if (!TextUtils.isEmpty(mTxtPoint.getText())) {
        totalPoint = Integer.parseInt(mTxtPoint.getText().toString());
      }
      int earnPoint = 0;
      if (!TextUtils.isEmpty(mTxtTodayChangePoint.getText())) {
        earnPoint = Integer.parseInt(mTxtTodayChangePoint.getText().toString());
      }
      outState.putInt(KEY_TOTAL_POINT, totalPoint);
      outState.putInt(KEY_EARN_TOTAL_POINT, earnPoint);
    } catch (Exception e) {

    }
    // super runs after the puts, so the point values go into the same bundle the framework saves.
    super.onSaveInstanceState(outState);
  }

  /**
   * The saved values go back through the normal setters. A restored total is animated only if it
   * is larger than the value held in TotalPointStore, and a restored today-earn of 0 hides its
   * row.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      setUserTotalPoint(savedInstanceState.getInt(KEY_TOTAL_POINT));
      setTodayEarnPoint(savedInstanceState.getInt(KEY_EARN_TOTAL_POINT));
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * init and registerListener use these views, so this method must have run before either of them.
   */
  @Override
  protected void findView() {
    mViDot = findViewById(R.id.vi_dot);
    mImgCarrier = (ImageView) findViewById(R.id.img_carrier);
    mConstraintLayoutPoint = (ConstraintLayout) findViewById(R.id.clayout_point);
    mTxtPoint = (TextView) findViewById(R.id.txt_point);
    mTxtTodayChangePoint = (TextView) findViewById(R.id.txt_current_point);
    mLinearLayoutTodayChangePoint = findViewById(R.id.layout_today_change_point);
    mLinearLayoutNoticeContainer = (LinearLayout) findViewById(R.id.llayout_notice_container);
    mVFNoticeContent = findViewById(R.id.vf_notice_content);
    mNoSlideViewPager = (NoSlideViewPager) findViewById(R.id.viewPager);
    mBottomBar = (BottomBar) findViewById(R.id.bottomBar);
    mLinearLayoutContainer = findViewById(R.id.llayout_container);
    mIvBigCash = findViewById(R.id.iv_big_cash);
    mIvGotBigCash = findViewById(R.id.iv_got_big_cash);
  }


  public static final String KEY_IS_DISPLAY_EXCHANGE = "isDisplayExchange";

  /**
   * Handles launches that reuse this instance. KEY_IS_DISPLAY_EXCHANGE is checked first and
   * TO_PAGE second, so when both are set the TO_PAGE tab wins; then most of the data is requested
   * again.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The flag is cleared on every arrival, just as init does.
    PreferenceStore.getInstance(this).putBoolean("jumpLoginActivity", false);
    if (intent.getBooleanExtra(KEY_IS_DISPLAY_EXCHANGE, false)) {
      mBottomBar.selectTab(TAB_EXCHANGE);
      mNoSlideViewPager.setCurrentItem(TAB_EXCHANGE_INDEX);
    }
    int toPage = intent.getIntExtra(TO_PAGE, 0);
    if (toPage == TO_TASK_LISK_PAGE_RESULT) {
      mBottomBar.selectTab(TAB_TASK);
      mNoSlideViewPager.setCurrentItem(TAB_TASK_INDEX);
      try {
        if (!TextUtils.isEmpty(intent.getStringExtra(TO_PAGE_TASK_CATOGERY_ID))) {
          int categoryId = Integer.parseInt(intent.getStringExtra(TO_PAGE_TASK_CATOGERY_ID));
          mTaskCategoryFragment.changeTabByCategoryId(categoryId);
        }
      } catch (Exception e) {
        FirebaseCrashlytics.getInstance().log(e.getMessage());
      }
    } else if (toPage == TO_INVITE_FRENDS_PAGE_RESULT) {
      mBottomBar.selectTab(TAB_INVITE);
      mNoSlideViewPager.setCurrentItem(TAB_INVITE_INDEX);
    } else if (toPage == TO_EXCHANGE_LIST_PAGE_RESULT) {
      mBottomBar.selectTab(TAB_EXCHANGE);
      mNoSlideViewPager.setCurrentItem(TAB_EXCHANGE_INDEX);
    } else if (toPage == TO_ACTIVITY_PAGE_RESULT) {
      mBottomBar.selectTab(TAB_ACTIVITY);
      mNoSlideViewPager.setCurrentItem(TAB_ACTIVITY_INDEX);
    }

    // Unlike init, this path does not request the undone-task list again, so the bar is not
    // rebuilt, and it asks for the FenreVel reward without checking "key_is_new_user".
    mPresenter.getUserPoints2();
    mPresenter.getUserInfos2();
    mPresenter.checkForceUpdate();
    mPresenter.checkNewVersion();
    mPresenter.getNoticeList2();
    mPresenter.getFenreVelReward2();
  }

  /**
   * Order matters: the presenter is created before any request, initViewPager runs before getData
   * and before callbacks that touch fragments, and the guide listener is set before the guide is
   * shown.
   */
  @Override
  protected void init() {
    PreferenceStore.getInstance(MainActivity.this).putBoolean("jumpLoginActivity", false);
    mPresenter = new MainPresenter(this);
    // Falls back to the placeholder drawable when there is no user info or the avatar URL is
    // empty; otherwise Glide loads the URL cropped to a circle.
    if (UserManager.getInstance().getUserInfo() == null || TextUtils.isEmpty(UserManager.getInstance().getAvatarUrl())) {
      mImgCarrier.setImageResource(R.drawable.toolbar_icon_photo);
    } else {
      Glide.with(MainActivity.this)
              .load(UserManager.getInstance().getAvatarUrl())
              .transform(new CircleCrop())
              .placeholder(R.drawable.toolbar_icon_photo)
              .into(mImgCarrier);
    }

    initAppnextSDK();//初始化Appnext SDK
    initViewPager();
    // All three of its callbacks, success, error and exception, call initBottomBar, so the tab
    // items appear only after this request ends.
    mPresenter.getUndoneTaskList2();
    mPresenter.getUserPoints2();
    mPresenter.getUserInfos2();
    mPresenter.checkForceUpdate();
    mPresenter.checkNewVersion();
    mPresenter.getNoticeList2();
    // New users skip the reward request here. It is asked for later from getUserInfos once
    // "guide_task_list" is set, or from the guide dismiss listener once both guide flags are set.
    if (!PreferenceStore.getInstance(mContext).getBoolean("key_is_new_user")) {
      mPresenter.getFenreVelReward2();
    }
    getData();
    // When a guide is dismissed and both the task and activity guides are marked done, the reward
    // and interstitial detail are requested.
    GuideManager.getInstance().setDismissListener(new GuideManager.OnDismissListener() {

      @Override
      public void onDismiss() {
        if (PreferenceStore.getInstance(mContext).getBoolean("guide_task_list") &&
                PreferenceStore.getInstance(mContext).getBoolean("guide_activity_list")) {
          mPresenter.getFenreVelReward2();
          mPresenter.getInterstitialDetail();
        }
      }

    });
    GuideManager.getInstance().showTaskGuide(this);
  }

  /**
   * Fragments restored by the FragmentManager after recreation are reused, so these fields point
   * at the instances actually on screen; new instances are built only when none is found.
   */
  private void initViewPager() {
    mTaskCategoryFragment = findRestoredFragment(TaskCategoryFragment.class);
    if (mTaskCategoryFragment == null) mTaskCategoryFragment = new TaskCategoryFragment();
    mActivityFragment = findRestoredFragment(ActivityFragment.class);
    if (mActivityFragment == null) mActivityFragment = new ActivityFragment();
    mExchangeFragment = findRestoredFragment(ExchangeFragment.class);
    if (mExchangeFragment == null) mExchangeFragment = new ExchangeFragment();
    mInviteFragment = findRestoredFragment(InviteFragment.class);
    if (mInviteFragment == null) mInviteFragment = new InviteFragment();
    ArrayList<Fragment> fragments = new ArrayList<>(4);
    fragments.add(mTaskCategoryFragment);
    fragments.add(mActivityFragment);
    fragments.add(mExchangeFragment);
    fragments.add(mInviteFragment);
    // A limit equal to the page count, 4, keeps every page within range, so no tab fragment's view
    // is torn down while switching tabs.
    mNoSlideViewPager.setOffscreenPageLimit(fragments.size());
    TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
    mNoSlideViewPager.setAdapter(adapter);
  }

  /**
   * Returns the first fragment that is an instance of type, or null when there is none; if several
   * match, the first in the manager's list wins.
   */
  private <T extends Fragment> T findRestoredFragment(Class<T> type) {
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      if (type.isInstance(fragment)) {
        return type.cast(fragment);
      }
    }
    return null;
  }

  /**
   * Writes the value to both UserManager and the preference store with no empty check, unlike
   * udateUserTimeZone.
   */
  private void updatePaypalEmailInfo(String payPalEmail) {
    UserManager.getInstance().setPayPalEmail(payPalEmail);
    PreferenceStore.getInstance(this).putString("key_pay_pal_email", payPalEmail);
  }

  /**
   * Only fills a time zone that is still empty. For example, with nothing stored and "UTC+7" from
   * the server, the value is saved, and later server values are ignored while one is stored.
   */
  private void udateUserTimeZone(String timeZone) {
    if (TextUtils.isEmpty(timeZone)) {
      return;
    }
    if (TextUtils.isEmpty(UserManager.getInstance().getUserTimeZone())) {//update user timezone
      UserManager.getInstance().setUserTimeZone(timeZone);
      PreferenceStore.getInstance(this).putString("key_user_time_zone", timeZone);
    }
  }

  @Override
  protected void registerListener() {
    // The analytics bundle records whether the red dot was showing and the profile state:
    // "lackusername" when the name is empty whatever the phone, "lackphonenum" when a name exists
    // but no phone, else "fullinfo".
    mImgCarrier.setOnClickListener(view -> {
      Bundle bundle = new Bundle();
      bundle.putString("module", "account");
      bundle.putString("page", "accountpage");
      bundle.putString("event_type", "pageview");
      if (mViDot.getVisibility() == View.VISIBLE) {
        bundle.putString("reference_info", "showred");
      } else {
        bundle.putString("reference_info", "noshowred");
      }
      if (TextUtils.isEmpty(UserManager.getInstance().getUserName())) {
        bundle.putString("page_info", "lackusername");
      } else {
        if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
          bundle.putString("page_info", "lackphonenum");
        } else {
          bundle.putString("page_info", "fullinfo");
        }
      }
      AnalyticsTracker.getInstance().logEvent(
              "accountpage_enter", bundle);
      startActivity(new Intent(this, AccountActivity2.class));
    });

    mConstraintLayoutPoint.setOnClickListener(view -> {
      Bundle bundle = new Bundle();
      bundle.putString("module", "main");
      bundle.putString("event_type", "click");
      AnalyticsTracker.getInstance().logEvent(
              "click_point_icon", bundle);
      startActivity(new Intent(this, PointActivity.class));
    });

    mTxtPoint.setOnClickListener(view -> {
      Bundle bundle = new Bundle();
      bundle.putString("module", "main");
      bundle.putString("event_type", "click");
      AnalyticsTracker.getInstance().logEvent(
              "click_point_icon", bundle);
      startActivity(new Intent(this, PointActivity.class));
    });

    mLinearLayoutNoticeContainer.setOnClickListener(view -> {
      // Uses the Integer tag set from item.getId() in updateUserNoticeList for whichever notice
      // the flipper is showing, marks it read through the presenter, then opens NoticeActivity
      // with that id.
      int noticeId = ((Integer) mVFNoticeContent.getCurrentView().getTag());
      mPresenter.readNotice(noticeId);
      Intent intent = new Intent();
      intent.setClass(this, NoticeActivity.class);
      intent.putExtra("NOTICE_ID", noticeId);
      startActivity(intent);
      Bundle bundle = new Bundle();
      bundle.putString("module", "main");
      bundle.putString("event_type", "click");
      bundle.putString("page_info", String.valueOf(noticeId));
      AnalyticsTracker.getInstance().logEvent(
              "click_main_notice", bundle);
    });

    mNoSlideViewPager.setOnPageChangeListener(new PageChangeListener());


    //积分变动通知
    ProviderLookup.getProviderOfType("refresh_point", Boolean.class).observe(
            this, new Observer<Boolean>() {
              @Override
              public void onChanged(Boolean refresh) {
                if (DeviceUtils.isAppInForeground(MainActivity.this)) {
                  refreshData();
                } else {
                  // refreshed on the next onResume
                  isRefreshCurrent = refresh;
                }
              }
            }
    );

  }

  /**
   * Set just before a programmatic selectTab so onSelect logs a slide pageview and does not move
   * the pager again; onSelect clears it at its end.
   */
  private boolean mIsSlideTab;
  /**
   * Set by onSelect just before updatePageFragment so onPageSelected logs a "click_channel"
   * pageview and does not re-select the bar; cleared at the end of onPageSelected.
   */
  private boolean mIsClickTab;

  private class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    /**
     * Example of a tap on the Activity tab: onSelect sets mIsClickTab and calls
     * updatePageFragment(1), then this method logs "click_channel". When the pager moves without a
     * tap, it sets mIsSlideTab and selects the bar tab, and onSelect logs "slide_channel".
     */
    @Override
    public void onPageSelected(int position) {
      if (position == TAB_TASK_INDEX) {
        if (mIsClickTab) {
          Bundle bundle = new Bundle();
          bundle.putString("module", "task");
          bundle.putString("page", "tasklist");
          bundle.putString("action", "loadtasklist");
          bundle.putString("event_type", "pageview");
          bundle.putString("reference_way", "click_channel");
          AnalyticsTracker.getInstance().logEvent("tasklist_enter", bundle);
        } else {
          mIsSlideTab = true;
          mBottomBar.selectTab(TAB_TASK);
        }
        // The task and activity pages reload their data each time they are selected; the exchange
        // and invite pages are not refreshed here.
        if (mTaskCategoryFragment != null) {
          mTaskCategoryFragment.updateTaskCategoryData();
        }
      } else if (position == TAB_ACTIVITY_INDEX) {
        if (mIsClickTab) {
          Bundle bundle = new Bundle();
          bundle.putString("module", "activity");
          bundle.putString("page", "activitylist");
          bundle.putString("action", "loadactivitylist");
          bundle.putString("event_type", "pageview");
          bundle.putString("reference_way", "click_channel");
          AnalyticsTracker.getInstance().logEvent("activitylist_enter", bundle);
        } else {
          mIsSlideTab = true;
          mBottomBar.selectTab(TAB_ACTIVITY);
        }
        mActivityFragment.updateListData();
      } else if (position == TAB_EXCHANGE_INDEX) {
        if (mIsClickTab) {
          Bundle bundle = new Bundle();
          bundle.putString("module", "exchange");
          bundle.putString("page", "exchangelist");
          bundle.putString("action", "loadexchangelist");
          bundle.putString("event_type", "pageview");
          bundle.putString("reference_way", "click_channel");
          AnalyticsTracker.getInstance().logEvent("exchangelist_enter", bundle);
        } else {
          mIsSlideTab = true;
          mBottomBar.selectTab(TAB_EXCHANGE);
        }
      } else if (position == TAB_INVITE_INDEX) {
        if (mIsClickTab) {
          Bundle bundle = new Bundle();
          bundle.putString("module", "invite");
          bundle.putString("page", "invitepage");
          bundle.putString("action", "loadinvitepage");
          bundle.putString("event_type", "pageview");
          bundle.putString("reference_way", "click_channel");
          AnalyticsTracker.getInstance().logEvent("invitepage_enter", bundle);
        } else {
          mIsSlideTab = true;
          mBottomBar.selectTab(TAB_INVITE);
        }
      }
      // Cleared here so only the page change that follows a tap is counted as a click.
      mIsClickTab = false;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
  }

  /**
   * Refreshes only the fragment of the tab currently shown; the others keep their data until they
   * are selected again.
   */
  private void refreshData() {
    if (mNoSlideViewPager != null) {
      int index = mNoSlideViewPager.getCurrentItem();
      switch (index) {
        case TAB_TASK_INDEX:
          if (mTaskCategoryFragment != null) {
            mTaskCategoryFragment.refreshDataList();
          }
          break;
        case TAB_ACTIVITY_INDEX:
          if (mActivityFragment != null) {
            mActivityFragment.refreshDataList();
          }
          break;
        case TAB_EXCHANGE_INDEX:
          if (mExchangeFragment != null) {
            mExchangeFragment.refreshDataList();
          }
          break;
        case TAB_INVITE_INDEX:
          if (mInviteFragment != null) {
            mInviteFragment.refreshDataList();
          }
          break;
      }
    }
  }

  /**
   * Shows the login reward once per call and does nothing for a null entity or context. The dialog
   * can only be closed with its close button, and failures while building or showing it are logged
   * together with mIsDestroyed.
   */
  private void showLoginRewardDialog(Context context, RewardEntity entity) {
    if (entity == null) {
      return;
    }
    if (context == null) {
      return;
    }
    try {
      mCustomDialog = new RewardDialog.Builder(context)
              .setContentLayout(R.layout.dialog_reward)
              .setText2(R.id.txt_reward_title, entity.getTitle())
              .setText2(R.id.txt_reward_content, entity.getTips())
              .setImageResource2(R.id.img_reward_img, R.drawable.reward_dialog_traffic)
              .setClickListener(R.id.img_close_dialog, view -> {
                if (mCustomDialog != null) {
                  mCustomDialog.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putString("module", "main");
                bundle.putString("event_type", "click");
                AnalyticsTracker.getInstance().logEvent(
                        "reward_closewindow", bundle);
              })
              .setCancelOnTouchOutside(false)
              .setCancelable2(false)
              .build();
      mCustomDialog.show();
      Bundle bundle = new Bundle();
      bundle.putString("module", "main");
      bundle.putString("event_type", "others");
      bundle.putString("reference_info", "new_user");
      // The voucher id goes into page_info so the "reward_show" event names the reward that was
      // displayed.
      bundle.putString("page_info", String.valueOf(entity.getVoucherId()));
      AnalyticsTracker.getInstance().logEvent(
              "reward_show", bundle);
    } catch (Exception e) {
      Logger.error("[showLoginRewardDialog]" + mIsDestroyed + ", " + e.getCause());
    }
  }

  @Override
  public int getContentView() {
    return R.layout.activity_main;
  }

  /**
   * The entity is stored first, then VPN, developer-mode and score settings are kept in
   * preferences, the cash icons are updated, and the FenreVel reward may be requested.
   */
  @Override
  public void getUserInfos(UserInfoEntity entity) {
    if (Logger.isEnabled())
      Logger.debug("[getUserInfos]" + entity.toString());
    setUserInfos(entity);
    updatePaypalEmailInfo(entity.getPayPalEmail());
    udateUserTimeZone(entity.getTimeZone());
    PreferenceStore.getInstance(this).putBoolean("key_is_disable_vpn", entity.isDisableVpn());//是否禁用vpn
    PreferenceStore.getInstance(this).putBoolean("key_is_disable_developer_mode", entity.isDisableDevelopMode());//是否开发者模式
    PreferenceStore.getInstance(this).putFloat("key_google_score", entity.getGoogleScore());

    // The first code shows the big-cash icon, the second shows the already-got icon, and any other
    // mark hides both.
    if (entity.getFenreVelMark() == UserInfoEntity.Companion.getFirstCode()) {
      mIvBigCash.setVisibility(View.VISIBLE);
      mIvGotBigCash.setVisibility(View.GONE);
    } else if (entity.getFenreVelMark() == UserInfoEntity.Companion.getSecondCode()) {
      mIvBigCash.setVisibility(View.GONE);
      mIvGotBigCash.setVisibility(View.VISIBLE);
    } else {
      mIvBigCash.setVisibility(View.GONE);
      mIvGotBigCash.setVisibility(View.GONE);
    }
    // Asks for the reward unless the user is new and has not yet finished the task guide;
    // getFenreVelReward keeps duplicate answers from stacking dialogs.
    if (!PreferenceStore.getInstance(this).getBoolean("key_is_new_user")
            || PreferenceStore.getInstance(this).getBoolean("guide_task_list")) {
      mPresenter.getFenreVelReward2();
    }
  }

  /**
   * A null record is ignored. The first record creates the dialog, and later ones are bound and
   * shown only when it is not already showing.
   */
  @Override
  public void getFenreVelReward(RewardRecord rewardRecord) {
    if (rewardRecord != null) {
      if (mFenreVelDialog == null) {
        mFenreVelDialog = new FenreVelDialog(this);
        mFenreVelDialog.bindData(rewardRecord);
        mFenreVelDialog.show();
      } else {
        if (!mFenreVelDialog.isShowing()) {
          mFenreVelDialog.bindData(rewardRecord);
          mFenreVelDialog.show();
        }
      }
    }
  }

  @Override
  public void getFenreVelRewardCodeErr(int code) {
  }

  @Override
  public void getFenreVelRewardException(String msg, Throwable e) {
  }

  @Override
  public void getUserInfosErr(int code) {
    Logger.error("[getUserInfosErr]" + mIsDestroyed + ", " + code);
  }

  @Override
  public void getUserInfosException(String msg, Throwable e) {
    Logger.errorThrowable("[getUserInfosException]" + mIsDestroyed + ", " + msg, e);
  }

  /**
   * Only a result of exactly 1 acts: it opens the update screen and finishes this activity. Other
   * results and calls after destroy are ignored.
   */
  public void forceUpdateApp(int result, int versionCode, String versionName, String url, int md5, String desc) {
    if (!mIsDestroyed) {
      if (result == 1) {// 强制更新
        UpdateAppActivity.open(this, versionCode, versionName, url, md5, desc);
        this.finish();
      }
    }
  }

  /**
   * Logs every field when logging is enabled, then applies the result through forceUpdateApp.
   */
  @Override
  public void forceUpdateNewVersion(int result, int versionCode, String versionName, String url, int md5, String desc) {
    if (Logger.isEnabled()) {
      Logger.debug("[forceUpdateNewVersion]" + mIsDestroyed + ", " + result + ", " + versionCode + ", " + versionName + ", " + url + ", " + md5 + ", " + desc);
    }
    forceUpdateApp(result, versionCode, versionName, url, md5, desc);
  }

  @Override
  public void forceUpdateNewVersionErr(int code) {
    Logger.error("[forceUpdateNewVersionErr]" + mIsDestroyed + ", " + UserManager.getInstance().getAppVersion() + ", " + code);
  }

  @Override
  public void forceUpdateNewVersionException(String msg, Throwable e) {
    Logger.errorThrowable("[forceUpdateNewVersionException]" + mIsDestroyed + ", " + msg, e);
  }

  /**
   * When the info's complete status is 1, the click is reported at once. Otherwise the
   * incomplete-task dialog is shown, where one choice closes the interstitial for a task id and
   * the other shows loading and reports the click.
   */
  @Override
  public void getInterstitialDetailSuccess(InterstitialDetail detail) {
    if (!mIsDestroyed) {
      if (detail.getInfo().getCompleteStatus() == 1) {
        mPresenter.clickInterstitial(detail);
      } else {
        showInterstitialIncompleteTaskDialog(this, detail, new IncompleteTaskDialog.OnTaskActionListener() {
          @Override
          public void onTaskIdClicked(String taskId) {
            mPresenter.closeInterstitial(taskId);
            // The field is dropped without dismissing, and the closeInterstitial callbacks only
            // clear the preference flag.
            if (mInterstitialIncompleteTaskDialog != null) {
              mInterstitialIncompleteTaskDialog = null;
            }
          }

          @Override
          public void onFinishTaskClicked(InterstitialDetail clickedDetail) {
            showLoadingDialog(false);
            mPresenter.clickInterstitial(clickedDetail);
          }
        });
      }
    }
  }

  @Override
  public void getInterstitialDetailErr(int code) {
    if (!mIsDestroyed) {
      Logger.error("[MainActivity][getInterstitialDetailErr]" + mIsDestroyed + ", " + code);
    }
  }

  @Override
  public void getInterstitialDetailException(String msg, Throwable e) {
    if (!mIsDestroyed) {
      Logger.errorThrowable("[MainActivity][getInterstitialDetailErr]" + mIsDestroyed + ", " + msg, e);
    }
  }


  /**
   * Cleans up the loading view and the dialog, then clears "key_is_show_interstitial" so onResume
   * stops requesting. On code 1, jump type 3 opens the mission screen for result 19 and other
   * types open task details; a missing mission or task opens nothing.
   */
  @Override
  public void clickInterstitialSuccess(InterstitialDetail detail, InterstitialResult clickResult) {
    if (!mIsDestroyed) {
      dismissLoadingDialog();
      if (mInterstitialIncompleteTaskDialog != null) {
        if (mInterstitialIncompleteTaskDialog.isShowing()) {
          mInterstitialIncompleteTaskDialog.dismiss();
          mInterstitialIncompleteTaskDialog = null;
        } else {
          mInterstitialIncompleteTaskDialog = null;
        }
      }
      PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", false);
      if (clickResult.getCode() == 1) {
        if (detail.getInfo().getJumpType() == 3) {
          if (detail.getMission() != null) {

            Intent intent = new Intent(this, MissionDetailActivity.class);
            intent.putExtra("missionId", detail.getMission().getMissionId());
            startActivityForResult(intent, 19);
          }
        } else {
          if (detail.getTask() != null) {
            TaskDetailsActivity.toTaskDetail(mContext, detail.getTask().getTaskId());
          }
        }
      } else {
        // Any code other than 1 shows the server's message instead of navigating.
        showToastDialog(clickResult.getMessage());
      }
    }
  }

  /**
   * Does the same cleanup as success, but shows the offline message instead of navigating.
   */
  @Override
  public void clickInterstitialErr(int code) {
    if (!mIsDestroyed) {
      dismissLoadingDialog();
      if (mInterstitialIncompleteTaskDialog != null) {
        if (mInterstitialIncompleteTaskDialog.isShowing()) {
          mInterstitialIncompleteTaskDialog.dismiss();
          mInterstitialIncompleteTaskDialog = null;
        } else {
          mInterstitialIncompleteTaskDialog = null;
        }
      }
      showToastDialog(getString(R.string.activity_mission_detail_events_offline));
      PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", false);
      Logger.error("[MainActivity][clickInterstitialErr]" + mIsDestroyed + ", " + code);
    }
  }

  /**
   * Same handling as clickInterstitialErr, but the throwable is logged too.
   */
  @Override
  public void clickInterstitialException(String msg, Throwable e) {
    if (!mIsDestroyed) {
      dismissLoadingDialog();
      if (mInterstitialIncompleteTaskDialog != null) {
        if (mInterstitialIncompleteTaskDialog.isShowing()) {
          mInterstitialIncompleteTaskDialog.dismiss();
          mInterstitialIncompleteTaskDialog = null;
        } else {
          mInterstitialIncompleteTaskDialog = null;
        }
      }
      showToastDialog(getString(R.string.activity_mission_detail_events_offline));
      PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", false);
      Logger.errorThrowable("[MainActivity][clickInterstitialErr]" + mIsDestroyed + ", " + msg, e);
    }
  }

  /**
   * Clears the flag without the mIsDestroyed check that the error paths have.
   */
  @Override
  public void closeInterstitialSuccess() {
    PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", false);
  }

  @Override
  public void closeInterstitialErr(int code) {
    if (!mIsDestroyed) {
      PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", false);
      Logger.error("[MainActivity][closeInterstitialErr]" + mIsDestroyed + ", " + code);
    }
  }

  @Override
  public void closeInterstitialException(String msg, Throwable e) {
    if (!mIsDestroyed) {
      PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", false);
      Logger.errorThrowable("[MainActivity][closeInterstitialException]" + mIsDestroyed + ", " + msg, e);
    }
  }

  @Override
  public void readNoticeSuccess() {

  }

  @Override
  public void readNoticeErr(int code) {
    if (!mIsDestroyed) {
      Logger.error("[MainActivity][readNoticeErr]" + mIsDestroyed + ", " + code);
    }
  }

  @Override
  public void readNoticeException(String msg, Throwable e) {
    if (!mIsDestroyed) {
      Logger.errorThrowable("[MainActivity][readNoticeException]" + mIsDestroyed + ", " + msg, e);
    }
  }

  /**
   * A non-empty undone list switches the activity tab to its "hot" icon; a null or empty list
   * builds the bar with the plain icon.
   */
  @Override
  public void getUndoneTaskList(UnfinishedTaskEntity taskEntity) {
    if (!mIsDestroyed) {
      if (taskEntity.getUnfinishTaskList() != null && taskEntity.getUnfinishTaskList().size() > 0) {
        initBottomBar(true);
      } else {
        initBottomBar(false);
      }
    }
  }

  /**
   * Error and exception paths still build the bar, so the tabs appear even when this request
   * fails.
   */
  @Override
  public void getUndoneTaskListErr(int code) {
    if (!mIsDestroyed) {
      initBottomBar(false);
    }
  }

  @Override
  public void getUndoneTaskException(String msg, Throwable e) {
    if (!mIsDestroyed) {
      initBottomBar(false);
    }
  }

  /**
   * Only the total and today's earnings are shown; the waiting and exchanging amounts are only
   * logged.
   */
  @Override
  public void getUserPoints(int totalPoint, int waitingPoint, int exchangingPoint, int earnTodayPoint) {
    if (Logger.isEnabled())
      Logger.debug("[getUserPoints]" + mIsDestroyed + ", " + totalPoint + ", " + waitingPoint +
              ", " + exchangingPoint + ", " + earnTodayPoint);
    setUserTotalPoint(totalPoint);
    setTodayEarnPoint(earnTodayPoint);
  }

  /**
   * A total of 0 is also written to TotalPointStore, so the next successful response animates up
   * from 0, for example 0 to 500.
   */
  @Override
  public void getUserPointsErr(int code) {
    Logger.error("[getUserPointsErr]" + mIsDestroyed + ", " + code);
    setUserTotalPoint(0);
  }

  @Override
  public void getUserPointsException(String msg, Throwable e) {
    Logger.errorThrowable("[getUserPointsException]" + mIsDestroyed + ", " + msg, e);
    setUserTotalPoint(0);
  }

  /**
   * Any exception while rebuilding the notice bar is caught and logged, so a bad response cannot
   * crash the screen.
   */
  @Override
  public void getNoticeList(NoticeListResponse noticeResponse) {
    if (!mIsDestroyed) {
      try {
        updateUserNoticeList(noticeResponse.getNoticeList());
      } catch (Exception e) {
        Logger.errorThrowable("An exception occurred in [MainActivity][getNoticeList].", e);
      }
    }
  }

  @Override
  public void getNoticeListErr(int code) {
    if (!mIsDestroyed) {
      Logger.error("[MainActivity][getNoticeListErr]" + code);
      // Only this code clears the notice bar through a null list; other error codes leave the
      // current notices in place.
      if (code == -6001) {
        try {
          updateUserNoticeList(null);
        } catch (Exception e) {

        }
      }
    }
  }

  @Override
  public void getNoticeListException(String msg, Throwable e) {
    if (!mIsDestroyed) {
      Logger.errorThrowable("[MainActivity][getNoticeListException]" + msg, e);
    }
  }

  @Override
  public void checkNewVersionErr(int code) {
    Logger.error("[checkNewVersionErr]" + mIsDestroyed + ", " + code);
  }

  @Override
  public void checkNewVersionException(String msg, Throwable e) {
    Logger.errorThrowable("[checkNewVersionException]" + mIsDestroyed + ", " + msg, e);
  }

  /**
   * With no new version, the red dot depends only on the unread feedback count held in
   * UserManager.
   */
  @Override
  public void noNewVersion() {
    if (Logger.isEnabled())
      Logger.debug("[noNewVersion]" + mIsDestroyed);
    if (!mIsDestroyed) {
      UserManager.getInstance().setHasNewVersion(false);
      if (UserManager.getInstance().getFeedbackUnread() > 0) {
        mViDot.setVisibility(View.VISIBLE);
      } else {
        mViDot.setVisibility(View.GONE);
      }
      if (mViDot.getVisibility() == View.VISIBLE) {
        Bundle bundle = new Bundle();
        bundle.putString("module", "account");
        bundle.putString("event_type", "others");
        AnalyticsTracker.getInstance().logEvent(
                "accountlogo_showred", bundle);
      }
    }
  }

  /**
   * The new-version flag is stored in UserManager so that onStart and setUserInfos keep the dot
   * visible later.
   */
  @Override
  public void findNewVersion(AppVerInfoEntity entity) {
    if (Logger.isEnabled())
      Logger.debug("[findNewVersion]" + mIsDestroyed + ", " + entity.getNewVersion());
    if (!mIsDestroyed) {
      UserManager.getInstance().setHasNewVersion(true);
      mViDot.setVisibility(View.VISIBLE);
    }
  }


  @Override
  protected void onPause() {
    super.onPause();
    AppLifecycle.Companion.getInstance().onActivityPaused(this);
  }

  /**
   * The avatar is loaded again on each resume, then a deferred point refresh runs. An interstitial
   * is requested only when the flag is set, a token exists and both guides are done.
   */
  @Override
  protected void onResume() {
    super.onResume();
    AppLifecycle.Companion.getInstance().onActivityResumed(this);
    if (UserManager.getInstance().getUserInfo() == null
            || TextUtils.isEmpty(UserManager.getInstance().getAvatarUrl())) {
      mImgCarrier.setImageResource(R.drawable.toolbar_icon_photo);
    } else {
      Glide.with(MainActivity.this)
              .load(UserManager.getInstance().getAvatarUrl())
              .transform(new CircleCrop())
              .placeholder(R.drawable.toolbar_icon_photo)
              .into(mImgCarrier);
    }
    if (isRefreshCurrent) {
      refreshData();
      isRefreshCurrent = false;
    }
    if (PreferenceStore.getInstance(mContext).getBoolean("key_is_show_interstitial")) {
      if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
        if (PreferenceStore.getInstance(mContext).getBoolean("guide_task_list")
                && PreferenceStore.getInstance(mContext).getBoolean("guide_activity_list")) {
          mPresenter.getInterstitialDetail();
        }
      }
    }
  }

  /**
   * Marks the main page as shown and sets the red dot from the values stored in UserManager; the
   * "accountlogo_showred" event is logged on every start while the dot is visible.
   */
  @Override
  protected void onStart() {
    super.onStart();
    UserManager.getInstance().setMainPageShown(true);
    if (UserManager.getInstance().getFeedbackUnread() <= 0 && !UserManager.getInstance().hasNewVersion()) {
      mViDot.setVisibility(View.GONE);
    } else {
      mViDot.setVisibility(View.VISIBLE);
    }
    if (mViDot.getVisibility() == View.VISIBLE) {
      Bundle bundle = new Bundle();
      bundle.putString("module", "account");
      bundle.putString("event_type", "others");
      AnalyticsTracker.getInstance().logEvent(
              "accountlogo_showred", bundle);
    }
  }

  /**
   * A value of zero or less hides the row and leaves its text as it was.
   */
  public void setTodayEarnPoint(int earnTodayPoint) {
    if (!mIsDestroyed) {
      if (earnTodayPoint <= 0) {
        mLinearLayoutTodayChangePoint.setVisibility(View.GONE);
      } else {
        mLinearLayoutTodayChangePoint.setVisibility(View.VISIBLE);
        mTxtTodayChangePoint.setText(String.valueOf(earnTodayPoint));
      }
    }
  }

  /**
   * Compares against the last total saved as a string in TotalPointStore. For stored "120" and new
   * 150, the text counts from 120 to 150 over 1000 ms; for new 100 it is set at once; with nothing
   * stored it is set directly.
   */
  public void setUserTotalPoint(int totalPoint) {
    if (!mIsDestroyed) {
      if (!TextUtils.isEmpty(TotalPointStore.getTotalPoint(mContext))) {
        int curPoint = Integer.parseInt(TotalPointStore.getTotalPoint(mContext));
        if (totalPoint > curPoint) {//变大
          ValueAnimator valueAnimator = new ValueAnimator();
          valueAnimator.setIntValues(curPoint, totalPoint);
          valueAnimator.setDuration(1000);
          valueAnimator.addUpdateListener(valueAnimator1 -> {
            int temp = (int) valueAnimator1.getAnimatedValue();
            mTxtPoint.setText(String.valueOf(temp));
          });
          valueAnimator.start();
        } else {
          mTxtPoint.setText(String.valueOf(totalPoint));
        }
      } else {
        mTxtPoint.setText(String.valueOf(totalPoint));
      }
      // The new total is saved after every call, so the next call compares against it.
      TotalPointStore.setTotalPoint(mContext, String.valueOf(totalPoint));
    }
  }

  /**
   * The user id in UserManager is replaced only when it is non-empty, but the "userId" preference
   * is written every time. The dot shows when feedback is unread or a new version is known.
   */
  public void setUserInfos(UserInfoEntity entity) {
    if (!mIsDestroyed) {
      if (!TextUtils.isEmpty(entity.getUserId())) {
        UserManager.getInstance().setUserId(entity.getUserId());
      }
      UserManager.getInstance().setFeedbackUnread(entity.getFeedbackUnread());
      UserManager.getInstance().setFacebookBound(entity.getFacebookBound());
      if (entity.getFeedbackUnread() > 0) {
        mViDot.setVisibility(View.VISIBLE);
      } else {
        if (UserManager.getInstance().hasNewVersion()) {
          mViDot.setVisibility(View.VISIBLE);
        } else {
          mViDot.setVisibility(View.GONE);
        }
      }
      PreferenceStore.getInstance(this).putString("userId", entity.getUserId());
      if (mViDot.getVisibility() == View.VISIBLE) {
        Bundle bundle = new Bundle();
        bundle.putString("module", "account");
        bundle.putString("event_type", "others");
        AnalyticsTracker.getInstance().logEvent(
                "accountlogo_showred", bundle);
      }
    }
  }

  public void updateUserNoticeList(List<NoticeListResponse.NoticeItem> noticeList) {
    // the exchange tab never shows the notice bar
    if (mNoSlideViewPager.getCurrentItem() == TAB_EXCHANGE_INDEX) {
      return;
    }
    // The list keeps only unread items. A null or empty input leaves it empty, which hides the bar
    // below, while the flipper keeps its old children.
    mUnReadNoticeBeanList.clear();
    if (noticeList != null && !noticeList.isEmpty()) {
      for (NoticeListResponse.NoticeItem item : noticeList) {
        if (!item.isRead()) {
          mUnReadNoticeBeanList.add(item);
        }
      }
    }
    if (mUnReadNoticeBeanList.size() > 0) {
      // Every child is rebuilt, so notices that were read earlier disappear.
      mVFNoticeContent.removeAllViews();
      for (NoticeListResponse.NoticeItem item : mUnReadNoticeBeanList) {
        TextView textView = (TextView) View.inflate(this, R.layout.item_post_title, null);
        textView.setText(item.getTitle());
        textView.setTag(item.getId());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        mVFNoticeContent.addView(textView, params);
      }
      // A single notice stays still; two or more make the flipper cycle through them
      // automatically.
      if (mUnReadNoticeBeanList.size() == 1) {
        mVFNoticeContent.setAutoStart(false);
        mVFNoticeContent.stopFlipping();
      } else {
        mVFNoticeContent.setAutoStart(true);
        mVFNoticeContent.startFlipping();
      }
      mLinearLayoutNoticeContainer.setVisibility(View.VISIBLE);
      Bundle bundle = new Bundle();
      bundle.putString("module", "main");
      bundle.putString("event_type", "others");
      bundle.putString("page_info", String.valueOf(mUnReadNoticeBeanList.size()));
      AnalyticsTracker.getInstance().logEvent(
              "display_notice", bundle);
    } else {
      mLinearLayoutNoticeContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Called by BottomBar for each selection. For the task tab, a slide logs "slide_channel", the
   * first default selection logs "default" once, and later taps move the pager; the other tabs
   * either log a slide or move the pager.
   */
  @Override
  public void onSelect(View view, String tabName) {
    if (TAB_TASK.equals(tabName)) {
      if (mIsSlideTab) {
        Bundle bundle = new Bundle();
        bundle.putString("module", "task");
        bundle.putString("page", "tasklist");
        bundle.putString("action", "loadtasklist");
        bundle.putString("event_type", "pageview");
        bundle.putString("reference_way", "slide_channel");
        AnalyticsTracker.getInstance().logEvent("tasklist_enter", bundle);
      } else {
        if (mFirstShowTask) {
          mFirstShowTask = false;
          Bundle bundle = new Bundle();
          bundle.putString("module", "task");
          bundle.putString("page", "tasklist");
          bundle.putString("action", "loadtasklist");
          bundle.putString("event_type", "pageview");
          bundle.putString("reference_way", "default");
          AnalyticsTracker.getInstance().logEvent("tasklist_enter", bundle);
        } else {
          mIsClickTab = true;
          updatePageFragment(TAB_TASK_INDEX);
        }
      }
    } else if (TAB_ACTIVITY.equals(tabName)) {
      if (mIsSlideTab) {
        Bundle bundle = new Bundle();
        bundle.putString("module", "activity");
        bundle.putString("page", "activitylist");
        bundle.putString("action", "loadactivitylist");
        bundle.putString("event_type", "pageview");
        bundle.putString("reference_way", "slide_channel");
        AnalyticsTracker.getInstance().logEvent("activitylist_enter", bundle);
      } else {
        mIsClickTab = true;
        updatePageFragment(TAB_ACTIVITY_INDEX);
      }
    } else if (TAB_EXCHANGE.equals(tabName)) {
      if (mIsSlideTab) {
        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "exchangelist");
        bundle.putString("action", "loadexchangelist");
        bundle.putString("event_type", "pageview");
        bundle.putString("reference_way", "slide_channel");
        AnalyticsTracker.getInstance().logEvent("exchangelist_enter", bundle);
      } else {
        mIsClickTab = true;
        updatePageFragment(TAB_EXCHANGE_INDEX);
      }
    } else if (TAB_INVITE.equals(tabName)) {
      if (mIsSlideTab) {
        Bundle bundle = new Bundle();
        bundle.putString("module", "invite");
        bundle.putString("page", "invitepage");
        bundle.putString("action", "loadinvitepage");
        bundle.putString("event_type", "pageview");
        bundle.putString("reference_way", "slide_channel");
        AnalyticsTracker.getInstance().logEvent("invitepage_enter", bundle);
      } else {
        mIsClickTab = true;
        updatePageFragment(TAB_INVITE_INDEX);
      }
    }
    // Reset after every callback, so a flag set before one selectTab affects only that selection.
    mIsSlideTab = false;
  }

  @Override
  public void unSelect(View view, String current) {

  }

  /**
   * Moving the pager fires onPageSelected. The exchange tab always hides the notice bar; the other
   * tabs show it again only when unread notices exist, and the invite tab uses its own background.
   */
  private void updatePageFragment(int index) {
    mNoSlideViewPager.setCurrentItem(index);
    switch (index) {
      case TAB_TASK_INDEX:
        if (mUnReadNoticeBeanList.size() > 0) {
          mLinearLayoutNoticeContainer.setVisibility(View.VISIBLE);
        }
        mLinearLayoutContainer.setBackgroundResource(R.drawable.shape_common_two_round);
        break;
      case TAB_ACTIVITY_INDEX:
        if (mUnReadNoticeBeanList.size() > 0) {
          mLinearLayoutNoticeContainer.setVisibility(View.VISIBLE);
        }
        mLinearLayoutContainer.setBackgroundResource(R.drawable.shape_common_two_round);
        break;
      case TAB_EXCHANGE_INDEX:
        mLinearLayoutNoticeContainer.setVisibility(View.GONE);
        mLinearLayoutContainer.setBackgroundResource(R.drawable.shape_common_two_round);
        break;
      case TAB_INVITE_INDEX:
        if (mUnReadNoticeBeanList.size() > 0) {
          mLinearLayoutNoticeContainer.setVisibility(View.VISIBLE);
        }
        mLinearLayoutContainer.setBackgroundResource(R.drawable.shape_common_two_round_invite);
        break;
    }
  }

  /**
   * Serves the fixed, prebuilt fragment list, so getItem returns the same instances that
   * MainActivity keeps in its fields.
   */
  private static class TabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
      super(fm);
      this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }
  }
}
