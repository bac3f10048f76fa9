/*
 * Hosts two pages, task points and invite points, in a ViewPager that is moved both by two tab
 * buttons and by swiping, and logs a pageview analytics event for each way of entering a page. The
 * starting page comes from the KEY_TAB_INDEX argument and falls back to the task tab. The
 * mIsClickTab flag is set around changes made by code or by a button, so the page-change callback
 * logs a "slide" event only for real swipes. A "refresh_point" provider asks for the shown page to
 * reload: at once when the app is in the foreground, otherwise later on resume or when the
 * fragment becomes visible.
 */
package com.android.gift.ui.point.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import app.provider.lookup.ProviderLookup;
import app.util2.AnalyticsTracker;
import app.util2.DeviceUtils;

import com.android.gift.ui.BaseFragment;
import com.id.jadiduit.R;

import java.util.ArrayList;

public class PointFragment extends BaseFragment {
    /**
     * Argument key for the starting tab; its value is TAB_TASK_INDEX or TAB_INVITE_INDEX, which
     * are also the page positions in the pager.
     */
    public static final String KEY_TAB_INDEX = "tab_index";
    public static final int TAB_TASK_INDEX = 0;
    public static final int TAB_INVITE_INDEX = 1;

    private Button mBtnTaskTab;
    private Button mBtnInviteTab;
    private ViewPager mViewPager;
    /**
     * Holds the pages in the order task, then invite; refreshData casts by index, so this order
     * must match the two tab constants.
     */
    private ArrayList<Fragment> dataList;
    /**
     * Set when a refresh request arrives while the app is in the background; onResume or
     * setUserVisibleHint runs the refresh and clears it.
     */
    private boolean isRefreshCurrent = false;
    /**
     * True while a page change was started by code or a tab button, telling changeTab not to log a
     * swipe event.
     */
    private boolean mIsClickTab;

    @Override
    protected int getContentView() {
        return R.layout.fragment_tab_point;
    }

    @Override
    protected void findView(View rootView) {
        mBtnTaskTab = rootView.findViewById(R.id.btn_task_tab);
        mBtnInviteTab = rootView.findViewById(R.id.btn_invite_tab);
        mViewPager = rootView.findViewById(R.id.viewPager);
    }

    @Override
    protected void init() {
        initViewPager();
        // Missing arguments or a missing key both open the task tab; an index other than the two
        // constants logs no entry event and leaves both buttons unselected.
        int tabTitle = getArguments() == null ? TAB_TASK_INDEX : getArguments().getInt(KEY_TAB_INDEX, TAB_TASK_INDEX);
        //任务积分埋点触发
        if (tabTitle == TAB_TASK_INDEX) {
            Bundle bundle = new Bundle();
            bundle.putString("module", "points");
            bundle.putString("page", "taskpointlist");
            bundle.putString("action", "loadtaskpointlist");
            bundle.putString("event_type", "pageview");
            bundle.putString("reference_way", "default");
            AnalyticsTracker.getInstance().logEvent("taskpoint_enter", bundle);
        } else if (tabTitle == TAB_INVITE_INDEX) {
            //邀请积分埋点触发
            Bundle bundle = new Bundle();
            bundle.putString("module", "points");
            bundle.putString("page", "invitepointlist");
            bundle.putString("action", "loadtaskpointlist");
            bundle.putString("event_type", "pageview");
            bundle.putString("reference_way", "default");
            AnalyticsTracker.getInstance().logEvent("invitepoint_enter", bundle);
        }
        // The entry event was just logged with the "default" way, so the flag stops changeTab from
        // logging a second one. changeTab clears the flag, so it is set again before
        // setCurrentItem, whose page-change callback would otherwise log a "slide" event.
        mIsClickTab = true;
        changeTab(tabTitle);
        mIsClickTab = true;
        mViewPager.setCurrentItem(tabTitle);
        // Cleared here as well in case no page-change callback ran, as when setCurrentItem targets
        // the page already shown.
        mIsClickTab = false;
    }

    private void initViewPager() {
        dataList = new ArrayList<>(2);
        dataList.add(new PointTaskFragment());
        dataList.add(new PointInviteFragment());
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), dataList);
        mViewPager.setAdapter(adapter);
    }

    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> lists) {
            super(fm);
            fragments = lists;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the fragment instances created in initViewPager, the same objects
            // refreshData reaches through dataList.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh put off while in the background runs once the fragment resumes, and clearing
        // the flag makes it run only once.
        if (isRefreshCurrent) {
            refreshData();
            isRefreshCurrent = false;
        }
    }

    /**
     * fragment可见性变化时触发回调
     *
     * @param visible true 可见，false 不可见
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Also runs a put-off refresh when the fragment becomes visible as a page of an outer
        // pager, whichever of this and onResume happens first.
        if (visible && isRefreshCurrent) {
            refreshData();
            isRefreshCurrent = false;
        }
    }

    @Override
    protected void registerListener() {
        mBtnTaskTab.setOnClickListener(new TabClickListener());
        mBtnInviteTab.setOnClickListener(new TabClickListener());
        // setOnPageChangeListener replaces any earlier listener instead of adding one.
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        ProviderLookup.getProviderOfType("refresh_point", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // In the foreground the shown page reloads at once; otherwise the value is stored,
                // so a later false received in the background cancels a pending refresh.
                if (DeviceUtils.isAppInForeground(requireActivity())) {
                    refreshData();
                } else {
                    isRefreshCurrent = aBoolean;
                }
            }
        });
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Runs both for swipes and for setCurrentItem calls from code; mIsClickTab tells the
            // two apart for logging.
            changeTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Selects the button for the given page and deselects the other, and logs a "slide" entry
     * event unless mIsClickTab is set. It always clears the flag, so each setting of the flag
     * covers one call.
     */
    private void changeTab(int position) {
        if (position == TAB_TASK_INDEX) {
            mBtnTaskTab.setSelected(true);
            mBtnInviteTab.setSelected(false);
            //任务积分埋点触发
            if (!mIsClickTab) {
                Bundle bundle = new Bundle();
                bundle.putString("module", "points");
                bundle.putString("page", "taskpointlist");
                bundle.putString("action", "loadtaskpointlist");
                bundle.putString("event_type", "pageview");
                bundle.putString("reference_way", "slide");
                AnalyticsTracker.getInstance().logEvent("taskpoint_enter", bundle);
            }
        } else if (position == TAB_INVITE_INDEX) {
            mBtnInviteTab.setSelected(true);
            mBtnTaskTab.setSelected(false);
            //邀请积分埋点触发
            if (!mIsClickTab) {
                Bundle bundle = new Bundle();
                bundle.putString("module", "points");
                bundle.putString("page", "invitepointlist");
                bundle.putString("action", "loadtaskpointlist");
                bundle.putString("event_type", "pageview");
                bundle.putString("reference_way", "slide");
                AnalyticsTracker.getInstance().logEvent("invitepoint_enter", bundle);
            }
        }
        mIsClickTab = false;
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Set before setCurrentItem so the page-change callback skips its "slide" event; the
            // "click" event is logged here instead.
            mIsClickTab = true;
            if (view.getId() == R.id.btn_task_tab) {
                //任务积分埋点触发
                Bundle bundle = new Bundle();
                bundle.putString("module", "points");
                bundle.putString("page", "taskpointlist");
                bundle.putString("action", "loadtaskpointlist");
                bundle.putString("event_type", "pageview");
                bundle.putString("reference_way", "click");
                AnalyticsTracker.getInstance().logEvent("taskpoint_enter", bundle);
                mViewPager.setCurrentItem(TAB_TASK_INDEX);
            } else if (view.getId() == R.id.btn_invite_tab) {
                //邀请积分埋点触发
                Bundle bundle = new Bundle();
                bundle.putString("module", "points");
                bundle.putString("page", "invitepointlist");
                bundle.putString("action", "loadtaskpointlist");
                bundle.putString("event_type", "pageview");
                bundle.putString("reference_way", "click");
                AnalyticsTracker.getInstance().logEvent("invitepoint_enter", bundle);
                mViewPager.setCurrentItem(TAB_INVITE_INDEX);
            }
            // Cleared again in case the tapped tab was already shown and no page-change callback
            // ran to clear it.
            mIsClickTab = false;
        }
    }

    private void refreshData() {
        // Only the page currently shown is reloaded; any position other than the task tab is
        // treated as the invite tab.
        if (mViewPager.getCurrentItem() == TAB_TASK_INDEX) {
            PointTaskFragment taskFragment = (PointTaskFragment) dataList.get(TAB_TASK_INDEX);
            taskFragment.refreshDataList();
        } else {
            PointInviteFragment inviteFragment = (PointInviteFragment) dataList.get(TAB_INVITE_INDEX);
            inviteFragment.refreshDataList();
        }
    }
}
