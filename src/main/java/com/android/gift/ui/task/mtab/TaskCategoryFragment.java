/*
 * Hosts the task tab: a horizontal RecyclerView of category tabs above a ViewPager2 with one
 * TaskFragment per category, plus four ViewStub states (no data, no network, blacklist, close
 * VPN). The show methods keep at most one of those states visible. init checks the network and a
 * VPN/proxy gate, then asks TaskCategoryPresenterImpl for categories, and the presenter answers
 * through the TaskCategoryCallback methods. Both adapters read the same mTaskCategoryEntityList,
 * whose Category selected flags drive tab styling. Tab clicks and page swipes both go through
 * changeTab so strip and pager stay in step, while mIsClickTab and mIsAutoMaticSlide decide which
 * analytics event a page selection logs.
 */
package com.android.gift.ui.task.mtab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.task.model.TaskCategories;
import app.task.presenter.TaskCategoryPresenter;
import app.task.presenter.TaskCategoryPresenterImpl;
import app.util2.AnalyticsTracker;
import app.util2.DisplayUtil;
import app.util2.Logger;
import app.util2.PreferenceStore;
import com.android.gift.ui.BaseFragment;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;
import netinfo.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskCategoryFragment extends BaseFragment implements TaskCategoryCallback {

    private RecyclerView mRecyclerViewTaskCategory;
    private ViewPager2 mViewpagerTaskCategory;
    private LinearLayout mLinearLayoutTask;
    private TaskCategoryPresenter mPresenter;
    /**
     * Shared in place by CategoryAdapter (passed as its items) and CategoryPagerAdapter. It is
     * only cleared and refilled, never replaced, so both adapters keep seeing the current
     * categories.
     */
    private List<TaskCategories.Category> mTaskCategoryEntityList = new ArrayList<>();
    /**
     * Category ids in the same order as mTaskCategoryEntityList, so an id's index is its tab
     * position; rebuilt on every response handled by getTaskCategory.
     */
    private List<Integer> mTaskCategoryIdList = new ArrayList<>();
    private CategoryAdapter mTaskCategoryAdater;
    private CategoryPagerAdapter mViewPagerAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Page selected in init before any adapter is set; not written afterwards.
     */
    private int index = 0;
    /**
     * Set by a tab click so the next onPageSelected logs a click event instead of a slide; cleared
     * at the end of every onPageSelected.
     */
    private boolean mIsClickTab;
    /**
     * True only while updateViewPager restores the current page, so that selection is logged
     * neither as a click nor as a slide.
     */
    private boolean mIsAutoMaticSlide;
    private ViewStub mViStubNoData;
    private ViewStub mViStubNoNetwork;
    private ViewStub mViStubBlacklist;
    private ViewStub mViStubCloseVpn;
    /**
     * A ViewStub can be inflated only once; these flags record that, so later shows and hides only
     * toggle visibility.
     */
    private boolean mIsAlreadyInflateNoData;
    private boolean mIsAlreadyInflateNoNetwork;
    private boolean mIsAlreadyInflateBlacklist;
    private boolean mIsAlreadyInflateCloseVpn;
    /**
     * True while the close-VPN layout is meant to be showing; onResume uses it to bring the task
     * content back once the gate no longer applies.
     */
    private boolean mIsCloseVpnShown;

    @Override
    protected int getContentView() {
        return R.layout.fragment_task_category;
    }

    @Override
    protected void findView(View view) {
        mRecyclerViewTaskCategory = view.findViewById(R.id.recyclerView_task_category);
        mViewpagerTaskCategory = view.findViewById(R.id.viewPager_task_category);
        mLinearLayoutTask = view.findViewById(R.id.llayout_task_content);
    }

    @Override
    protected void findViewInternal(View view) {
        super.findViewInternal(view);
        mViStubNoData = view.findViewById(R.id.stub_no_data);
        mViStubNoNetwork = view.findViewById(R.id.stub_no_network);
        mViStubBlacklist = view.findViewById(R.id.stub_blacklist);
        mViStubCloseVpn = view.findViewById(R.id.stub_close_vpn);
    }

    /**
     * Both adapters are set before the network checks, so a later category response finds them
     * ready. No network shows the no-network layout. A mobile or proxy connection with the stored
     * key_is_disable_vpn flag true shows the close-VPN layout. Only otherwise are categories
     * requested and the request event logged. The offscreen limit of 1 keeps one neighbouring page
     * on each side built.
     */
    @Override
    protected void init() {
        //Provide preloading of a single page
        mViewpagerTaskCategory.setCurrentItem(index);
        mViewpagerTaskCategory.setOffscreenPageLimit(1);

        mPresenter = new TaskCategoryPresenterImpl(this);

        //CategoryAdapter
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewTaskCategory.setLayoutManager(mLinearLayoutManager);
        mTaskCategoryAdater = new CategoryAdapter(getActivity(), mTaskCategoryEntityList);
        mRecyclerViewTaskCategory.setAdapter(mTaskCategoryAdater);

        // 26dp converted to pixels; SpaceItemDecoration adds it only to the right of the last tab.
        int pxHorizontal = DisplayUtil.dpToPx(26.0F);
        mRecyclerViewTaskCategory.addItemDecoration(new SpaceItemDecoration(pxHorizontal));

        //CategoryPagerAdapter
        mViewPagerAdapter = new CategoryPagerAdapter(this);
        mViewpagerTaskCategory.setAdapter(mViewPagerAdapter);

        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout();
        } else {
            if ((NetworkUtils.isMobileNetworkConnected(requireActivity()) || NetworkUtils.isProxyEnabled(requireActivity())) && PreferenceStore.getInstance(requireActivity()).getBoolean("key_is_disable_vpn")) {
                //close vpn,show the close vpn layout.
                showCloseVpnLayout();
            } else {
                // The result comes back through getTaskCategory, getTaskCategoryErr or
                // getTaskCategoryxception on this fragment, which the presenter received as its
                // callback.
                mPresenter.loadTaskCategory();
                Bundle bundle = new Bundle();
                bundle.putString("module", "task");
                bundle.putString("page", "tasklist");
                bundle.putString("action", "loadtasklist");
                bundle.putString("event_type", "others");
                AnalyticsTracker.getInstance().logEvent("tasklist_category_request", bundle);

            }
        }

    }


    @Override
    protected void registerListener() {
        // Each CategoryViewHolder copies the adapter's listener when it is created, so holders
        // made before this call keep a null listener and ignore clicks.
        mViewpagerTaskCategory.registerOnPageChangeCallback(new PageChangeListener());
        mTaskCategoryAdater.setOnItemClickListener(new CategoryClickHandler());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Ignored once mIsDestroyed is set. The list is cleared first so an empty reload leaves no
     * stale tabs or pages. Ids are rebuilt before the emptiness check, so an empty response also
     * empties mTaskCategoryIdList, and changeTabByCategoryId then does nothing.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void getTaskCategory(TaskCategories data) {
        if (mIsDestroyed) {
            return;
        }

        mTaskCategoryEntityList.clear();
        showTaskLayout();
        List<TaskCategories.Category> categories = data.getCategories();
        updateCategoryIds(categories);

        // Null and empty both count as no data. Both adapters are notified so they drop the tabs
        // and pages of the previous load, then a noresult response is logged.
        if (categories == null || categories.isEmpty()) {
            showNoDataLayout(R.string.mtab_task_list_no_data);
            mTaskCategoryAdater.notifyDataSetChanged();
            mViewPagerAdapter.notifyDataSetChanged();

            Bundle bundle2 = new Bundle();
            bundle2.putString("module", "task");
            bundle2.putString("page", "tasklist");
            bundle2.putString("action", "loadtasklist");
            bundle2.putString("event_type", "others");
            bundle2.putString("response_type", "noresult");
            AnalyticsTracker.getInstance().logEvent("tasklist_category_response", bundle2);
        } else {
            mTaskCategoryEntityList.addAll(categories);

            // With a single category the tab strip is hidden and only its page shows; two or more
            // categories show the strip.
            if (categories.size() == 1) {
                mRecyclerViewTaskCategory.setVisibility(View.GONE);
            } else {
                mRecyclerViewTaskCategory.setVisibility(View.VISIBLE);
            }

            mTaskCategoryAdater.notifyDataSetChanged();
            // Restores the previously current page and its tab selection against the new list.
            updateViewPager();

            Bundle bundle2 = new Bundle();
            bundle2.putString("module", "task");
            bundle2.putString("page", "tasklist");
            bundle2.putString("action", "loadtasklist");
            bundle2.putString("event_type", "others");
            bundle2.putString("response_type", "success");
            // For example, names Daily and Survey are sent as "Daily,Survey".
            bundle2.putString("response_info", generateTaskCategoryList(categories));
            AnalyticsTracker.getInstance().logEvent("tasklist_category_response", bundle2);
        }
    }


    /**
     * Only two codes change the screen. -6001 shows the no-data layout and logs a noresult
     * response. -6004 logs an access_deny event and shows the blacklist layout. Any other code
     * leaves the current layout as it is.
     */
    @Override
    public void getTaskCategoryErr(int code) {
        if (mIsDestroyed) {
            return;
        }

        if (code == -6001) {
            showNoDataLayout(R.string.mtab_task_list_no_data);

            Bundle bundle2 = new Bundle();
            bundle2.putString("module", "task");
            bundle2.putString("page", "tasklist");
            bundle2.putString("action", "loadtasklist");
            bundle2.putString("event_type", "others");
            bundle2.putString("response_type", "noresult");
            AnalyticsTracker.getInstance().logEvent("tasklist_category_response", bundle2);
        } else if (code == -6004) {
            Bundle bundle = new Bundle();
            bundle.putString("module", "main");
            bundle.putString("event_type", "others");
            bundle.putString("page_info", "task");
            AnalyticsTracker.getInstance().logEvent("access_deny", bundle);
            showBlacklistLayout();
        }
    }

    /**
     * A failed request only toasts a network error; the layout is left unchanged.
     */
    @Override
    public void getTaskCategoryxception(String msg, Throwable e) {
        if (mIsDestroyed) {
            return;
        }
        toast(R.string.common_network_err);
    }

    /**
     * showTaskLayout here only reveals the content container; it does not reload categories.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume. In the other case the task content is shown again only if the
        // close-VPN layout was showing.
        if ((NetworkUtils.isMobileNetworkConnected(requireActivity()) || NetworkUtils.isProxyEnabled(requireActivity())) && PreferenceStore.getInstance(requireActivity()).getBoolean("key_is_disable_vpn")) {
            //close vpn,show the close vpn layout.
            showCloseVpnLayout();
        } else if (mIsCloseVpnShown) {
            showTaskLayout();
        }
    }

    /**
     * A stub that was never inflated is skipped. Once inflated, ViewStub.setVisibility applies to
     * the inflated view, so the stub reference still controls it.
     */
    protected void hideNoDataLayout() {
        if (mIsAlreadyInflateNoData) {
            mViStubNoData.setVisibility(View.GONE);
        }
    }

    protected void hideNoNetworkLayout() {
        if (mIsAlreadyInflateNoNetwork) {
            mViStubNoNetwork.setVisibility(View.GONE);
        }
    }

    private void hideBlacklistLayout() {
        if (mIsAlreadyInflateBlacklist) {
            mViStubBlacklist.setVisibility(View.GONE);
        }
    }

    /**
     * Clears mIsCloseVpnShown even when the stub was never inflated, so every show method that
     * calls this ends the close-VPN state.
     */
    private void hideCloseVpnLayout() {
        mIsCloseVpnShown = false;
        if (mIsAlreadyInflateCloseVpn) {
            mViStubCloseVpn.setVisibility(View.GONE);
        }
    }


    /**
     * Each show method hides the other three states and the task content first, so at most one of
     * these layouts is visible. The tip text is set only when the stub is first inflated; later
     * calls show the existing view with the text from that first call.
     */
    protected void showNoDataLayout(int strId) {
        hideNoNetworkLayout();
        hideBlacklistLayout();
        hideTaskLayout();
        hideCloseVpnLayout();

        if (mIsAlreadyInflateNoData) {
            mViStubNoData.setVisibility(View.VISIBLE);
        } else {
            try {
                // ViewStub.inflate throws IllegalStateException when the stub has no parent, as
                // after an earlier inflation. The catch then just shows it, and the flag is set
                // either way.
                View showView = mViStubNoData.inflate();

                TextView textView = showView.findViewById(R.id.txt_tips);
                textView.setVisibility(View.VISIBLE);
                textView.setText(strId);
            } catch (IllegalStateException e) {
                mViStubNoData.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateNoData = true;
        }
    }

    protected void showNoNetworkLayout() {
        hideNoDataLayout();
        hideBlacklistLayout();
        hideTaskLayout();
        hideCloseVpnLayout();

        if (mIsAlreadyInflateNoNetwork) {
            mViStubNoNetwork.setVisibility(View.VISIBLE);
        } else {
            try {
                // Same inflate-once pattern as showNoDataLayout, with no text to set.
                mViStubNoNetwork.inflate();
            } catch (IllegalStateException e) {
                mViStubNoNetwork.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateNoNetwork = true;
        }
    }

    /**
     * Reached only from getTaskCategoryErr with code -6004.
     */
    private void showBlacklistLayout() {
        hideNoNetworkLayout();
        hideNoDataLayout();
        hideTaskLayout();
        hideCloseVpnLayout();

        if (mIsAlreadyInflateBlacklist) {
            mViStubBlacklist.setVisibility(View.VISIBLE);
        } else {
            try {
                mViStubBlacklist.inflate();
            } catch (IllegalStateException e) {
                mViStubBlacklist.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateBlacklist = true;
        }
    }

    /**
     * Joins category names with commas for the response_info analytics field, e.g. Daily, Survey,
     * Game gives "Daily,Survey,Game", and a single name gives no comma. Any exception, such as
     * from a null element, returns the empty string instead of breaking response handling.
     */
    private String generateTaskCategoryList(List<TaskCategories.Category> data) {
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                builder.append(data.get(i).getName());
                if (i != data.size() - 1) {
                    builder.append(",");
                }
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sets mIsCloseVpnShown before inflating. Unlike the other show methods it does not call
     * hideCloseVpnLayout, which would clear that flag.
     */
    private void showCloseVpnLayout() {
        hideNoNetworkLayout();
        hideNoDataLayout();
        hideBlacklistLayout();
        hideTaskLayout();
        mIsCloseVpnShown = true;

        if (mIsAlreadyInflateCloseVpn) {
            mViStubCloseVpn.setVisibility(View.VISIBLE);
        } else {
            try {
                mViStubCloseVpn.inflate();
            } catch (IllegalStateException e) {
                mViStubCloseVpn.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateCloseVpn = true;
        }
    }


    /**
     * Hides every state layout and makes the task container visible; it does not touch the tab
     * strip or the data.
     */
    protected void showTaskLayout() {
        hideNoNetworkLayout();
        hideNoDataLayout();
        hideBlacklistLayout();
        hideCloseVpnLayout();

        mLinearLayoutTask.setVisibility(View.VISIBLE);

    }

    protected void hideTaskLayout() {
        mLinearLayoutTask.setVisibility(View.GONE);
    }


    protected interface OnCategoryClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * The click position is read with getLayoutPosition at click time, so it matches the tab as
     * currently laid out.
     */
    private static class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        ConstraintLayout constraintLayout;
        LinearLayout titleLayout;
        View lineView;
        OnCategoryClickListener listener;

        public CategoryViewHolder(@NonNull View itemView, OnCategoryClickListener listener) {
            super(itemView);

            constraintLayout = itemView.findViewById(R.id.clayout_task_category);
            titleView = itemView.findViewById(R.id.txt_task_category_title);
            lineView = itemView.findViewById(R.id.view_category_line);
            titleLayout = itemView.findViewById(R.id.llayout_task_category_title);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }


    /**
     * items is the fragment's mTaskCategoryEntityList itself, so changes made by the fragment
     * appear after a notify call; itemCount only caches the last size returned.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        private Context context;
        private int itemCount;
        private List<TaskCategories.Category> items;
        private OnCategoryClickListener listener;

        public CategoryAdapter(Context context, List<TaskCategories.Category> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_task_category, parent, false);
            return new CategoryViewHolder(itemView, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            TaskCategories.Category item = items.get(position);
            holder.titleView.setText(item.getName());
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.titleLayout.getLayoutParams();
            // Selection is read from the shared list. Both branches set every styled property
            // because recycled holders would otherwise keep a previous tab's look. Selected tabs
            // get 20sp text, a visible underline and a 2dp top margin; unselected tabs get 16sp
            // text, no underline and no margin.
            if (mTaskCategoryEntityList.get(position).getSelected()) {
                holder.titleView.setSelected(true);
                holder.constraintLayout.setSelected(true);
                holder.titleView.setTextSize(20.f);
                holder.lineView.setVisibility(View.VISIBLE);
                layoutParams.setMargins(0, DisplayUtil.dpToPx(2.0F), 0, 0);
            } else {
                holder.titleView.setSelected(false);
                holder.constraintLayout.setSelected(false);
                holder.titleView.setTextSize(16.f);
                holder.lineView.setVisibility(View.GONE);
                layoutParams.setMargins(0, 0, 0, 0);
            }

            // Reassigning the params applies the changed margin.
            holder.titleLayout.setLayoutParams(layoutParams);
        }

        public void setOnItemClickListener(OnCategoryClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            itemCount = items.size();
            return itemCount;
        }
    }


    /**
     * Has one page per category, the same count as the tab strip, because both read the shared
     * list.
     */
    private class CategoryPagerAdapter extends FragmentStateAdapter {

        public CategoryPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Pages are created by position from the shared list, so page i carries the id and
            // name of tab i.
            return TaskFragment.Companion.newInstance(mTaskCategoryEntityList.get(position).getId(), mTaskCategoryEntityList.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return mTaskCategoryEntityList.size();
        }
    }


    /**
     * onPageSelected runs for swipes, tab clicks and programmatic changes alike, and changeTab
     * keeps the strip in step in every case.
     */
    private class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageSelected(int position) {
            changeTab(position);
            // For example, a tap on tab 2 sets mIsClickTab, so selecting page 2 logs
            // tasklist_click_categorytab. A swipe with neither flag set logs tasklist_slide, and a
            // restore inside updateViewPager logs nothing.
            if (mIsClickTab) {
                Bundle bundle = new Bundle();
                bundle.putString("module", "task");
                bundle.putString("page", "tasklist");
                bundle.putString("event_type", "click");
                bundle.putString("page_info", mTaskCategoryEntityList.get(position).getName());
                AnalyticsTracker.getInstance().logEvent("tasklist_click_categorytab", bundle);
            } else if (!mIsAutoMaticSlide) {
                Bundle bundle = new Bundle();
                bundle.putString("module", "task");
                bundle.putString("page", "tasklist");
                bundle.putString("event_type", "others");
                bundle.putString("page_info", mTaskCategoryEntityList.get(position).getName());
                AnalyticsTracker.getInstance().logEvent("tasklist_slide", bundle);
            }

            // Both flags are reset after every selection, so each one applies to a single page
            // change.
            mIsClickTab = false;
            mIsAutoMaticSlide = false;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class CategoryClickHandler implements OnCategoryClickListener {

        /**
         * The tab is marked selected before the pager moves. The pager's onPageSelected then calls
         * changeTab, which repeats the selection and logs the click.
         */
        @Override
        public void onItemClick(View v, int position) {
            mIsClickTab = true;
            updateDataListItem(position);
            mViewpagerTaskCategory.setCurrentItem(position);
        }
    }

    /**
     * Marks exactly one category selected and redraws the whole strip; position must be a valid
     * index or get throws IndexOutOfBoundsException.
     */
    private void updateDataListItem(int position) {
        for (int i = 0; i < mTaskCategoryEntityList.size(); i++) {
            mTaskCategoryEntityList.get(i).setSelected(false);
        }

        mTaskCategoryEntityList.get(position).setSelected(true);
        mTaskCategoryAdater.notifyDataSetChanged();
    }

    /**
     * Scrolls only when n is non-negative and not above the item count; any exception is logged
     * and swallowed.
     */
    private void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        try {
            if (n <= manager.getItemCount() && n > -1) {

                mRecyclerView.scrollToPosition(n); // move
            }
        } catch (Exception e) {

            Logger.error("[TaskCategoryFragment]:[moveToPosition] have a exception:" + e.getMessage());
        }
    }

    /**
     * Shared by page selection and changeTabByCategoryId: it selects the tab, scrolls the strip to
     * it and moves the pager there.
     */
    private void changeTab(int position) {
        updateDataListItem(position);
        moveToPosition(mLinearLayoutManager, mRecyclerViewTaskCategory, position);
        mViewpagerTaskCategory.setCurrentItem(position);
    }

    /**
     * After a reload, keeps the pager's current index and reselects the matching tab; e.g. with
     * the pager on page 2 and a new list of 4 categories, tab 2 is selected again. If anything
     * throws, such as an old index past the end of a shorter list, it falls back to the first
     * category.
     */
    private void updateViewPager() {
        try {
            // Read before notifyDataSetChanged so the index from before the reload is kept.
            int currentItem = mViewpagerTaskCategory.getCurrentItem();
            mViewPagerAdapter.notifyDataSetChanged();

            updateDataListItem(currentItem);
            moveToPosition(mLinearLayoutManager, mRecyclerViewTaskCategory, currentItem);
            // Brackets setCurrentItem so a selection callback delivered during it is not logged as
            // a swipe.
            mIsAutoMaticSlide = true;
            mViewpagerTaskCategory.setCurrentItem(currentItem);
            mIsAutoMaticSlide = false;
        } catch (Exception e) {

            updateDataListItem(0);
            moveToPosition(mLinearLayoutManager, mRecyclerViewTaskCategory, 0);
            mViewpagerTaskCategory.setCurrentItem(0);
        }


    }

    /**
     * Null or empty input leaves the id list empty.
     */
    private void updateCategoryIds(List<TaskCategories.Category> categoryList) {
        mTaskCategoryIdList.clear();
        if (categoryList == null || categoryList.isEmpty()) {
            return;
        }

        for (TaskCategories.Category temp : categoryList) {
            mTaskCategoryIdList.add(temp.getId());
        }
    }

    /**
     * ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, and this
     * adapter keeps the default id, the position, so the tag names the current page's
     * TaskFragment. Does nothing when detached or when that page fragment does not exist yet;
     * exceptions are printed and swallowed.
     */
    public void refreshDataList() {
        try {
            if (getActivity() == null || !isAdded()) {
                return;
            }

            final FragmentManager fragmentManager = getChildFragmentManager();
            final String fragmentTag = "f".concat(String.valueOf(mViewPagerAdapter.getItemId(mViewpagerTaskCategory.getCurrentItem())));
            TaskFragment fragment = (TaskFragment) fragmentManager.findFragmentByTag(fragmentTag);
             if (fragment!=null && fragment.isAdded()) {
                fragment.refreshDataList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For example, ids [7, 3, 9] and categoryId 9 give index 2 and switch to the third tab.
     * Unknown ids do nothing, and a duplicated id resolves to its first position. The local index
     * shadows the field of the same name.
     */
    public void changeTabByCategoryId(int categoryId) {
        if (mTaskCategoryIdList.contains(categoryId)) {
            int index = mTaskCategoryIdList.indexOf(categoryId);
            changeTab(index);
        }
    }

    /**
     * Reload entry point that does nothing while destroyed, detached or before init has created
     * the presenter. When the gate blocks, no layout is changed here.
     */
    public void updateTaskCategoryData() {
        if (mIsDestroyed ||
                getActivity() == null ||
                mPresenter == null) {
            return;
        }

        // load only with network and when the close-VPN gate of init and onResume (mobile or
        // proxy, with the disable-vpn flag on) is not in force
        if (NetworkUtils.getNetworkType(getActivity()) != NetworkTypeEnum.NO_NETWORK
                && !((NetworkUtils.isProxyEnabled(requireActivity())
                || NetworkUtils.isMobileNetworkConnected(requireActivity()))
                && PreferenceStore.getInstance(requireActivity()).getBoolean("key_is_disable_vpn"))) {
            mPresenter.loadTaskCategory();
            Bundle bundle1 = new Bundle();
            bundle1.putString("module", "task");
            bundle1.putString("page", "tasklist");
            bundle1.putString("action", "loadtasklist");
            bundle1.putString("event_type", "others");
            AnalyticsTracker.getInstance().logEvent("tasklist_category_request", bundle1);
        }
    }

    /**
     * Acts only when becoming visible while added. Unlike onResume, the else branch only hides the
     * close-VPN layout and does not show the task content.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isAdded()) {
            if ((NetworkUtils.isMobileNetworkConnected(requireActivity()) || NetworkUtils.isProxyEnabled(requireActivity())) && PreferenceStore.getInstance(requireActivity()).getBoolean("key_is_disable_vpn")) {
                //close vpn,show the close vpn layout.
                showCloseVpnLayout();
            } else {
                hideCloseVpnLayout();
            }
        }
    }

    /**
     * Gives only the last tab a right offset of spacing pixels, so the strip ends with a gap;
     * other items get no extra offset from here.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int horizontalSpacing) {
            spacing = horizontalSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            RecyclerView.LayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (layoutManager != null) {
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == layoutManager.getItemCount() - 1) {
                    outRect.right = spacing;
                }
            }
        }
    }
}
