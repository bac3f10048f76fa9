/*
 * Drives a paged list inside a fragment, the fragment form of the list screen, with
 * pull-to-refresh and load-more. It adds a blacklist state, a two-form empty state and a container
 * that resizes as an app bar expands or collapses. Views come from findViewInternal. initInternal
 * then clears every state flag, configures the list and builds the app-bar listener. Subclasses
 * implement refreshList and loadMore, and report completion through finishRefreshOrLoad or
 * finishLoadMoreWithNoMoreData. The show methods for the blacklist, no-network and loading views
 * hide the other state views first, so at most one of those is visible at a time.
 */
package com.android.gift.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gift.ui.point.AppBarStateChangeListener;
import com.android.gift.wrapper.WrapContentLinearLayoutManager;
import com.google.android.material.appbar.AppBarLayout;
import com.id.jadiduit.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import app.util2.DisplayUtil;

/**
 * 列表页面基类
 */
public abstract class BaseListFragment extends BaseFragment {
    protected RecyclerView mRecyclerView;
    protected ViewStub mViStubInitLoading;
    protected ViewStub mViStubNoData;
    protected ViewStub mViStubNoNetwork;
    protected ViewStub mViStubBlacklist;
    protected ViewStub mViStubTitle;

    /**
     * True from firstInitList until the next finishRefreshOrLoad; while set, completion re-enables
     * gestures and hides the loading view rather than ending an animation.
     */
    private boolean mIsFirstInitList;

    /**
     * These flags record which stubs have been consumed, because ViewStub.inflate works only once;
     * later show and hide calls set visibility on the stub, which ViewStub forwards to the view it
     * inflated.
     */
    private boolean mIsAlreadyInflateBlacklist;
    private boolean mIsAlreadyInflateInitLoading;
    private boolean mIsAlreadyInflateNoNetwork;
    private boolean mIsAlreadyInflateNoData;
    /**
     * Root of the inflated loading layout, kept so its GIF can be stopped and restarted; null
     * until showInitLoadingLayout first inflates the stub.
     */
    private View mViewFirstLoading;

    /**
     * Assigned only when the four-argument showNoDataLayout inflates the empty stub; if the
     * one-argument form inflated it first, this stays null.
     */
    protected Button mBtnNoHistory;

    private boolean mIsAlreadyShowTitle;

    protected static final int LIMIT = 10; // 列表每次请求的条数
    public static final int FIRST_REQUEST_LIST_META_VALUE = -666; // 第一次请求列表meta字段的默认值

    protected RefreshLayout mRefreshLayout;
    protected FrameLayout mFrameLayoutContainer;

    //刷新或者加载更多的标识： -1-结束 0-刷新 1-加载更多
    protected static final int FLAG_FINISH = -1;
    protected static final int FLAG_REFRESH = 0;
    protected static final int FLAG_LOAD = 1;
    /**
     * Gates the listener: a refresh or load starts only while this is FLAG_FINISH, and
     * finishRefreshOrLoad or reset puts it back.
     */
    protected int mRefreshFlag = FLAG_FINISH;

    protected AppBarStateChangeListener mAppBarStateChangeListener;//列表是否上滑的监听器

    protected void createAppBarStateListener(){
        // Reads mFrameLayoutContainer, so state events must arrive only after findViewInternal.
        // Only the width and height change; the container keeps its parent's type of params.
        mAppBarStateChangeListener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    setContainerSize(ViewGroup.LayoutParams.WRAP_CONTENT);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    setContainerSize(ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    // Any state other than EXPANDED, including the in-between one, makes the
                    // container fill its parent, so only a fully expanded app bar lets it wrap its
                    // content.
                    setContainerSize(ViewGroup.LayoutParams.MATCH_PARENT);
                    //中间状态
                }
            }

        };
    }

    /**
     * The width is always forced to MATCH_PARENT; only the height follows the argument.
     * setLayoutParams is called again so the changed params take effect.
     */
    private void setContainerSize(int height) {
        ViewGroup.LayoutParams layoutParams = mFrameLayoutContainer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        mFrameLayoutContainer.setLayoutParams(layoutParams);
    }

    // 初始化recyclerView
    private void initRecyclerView() {
        // 初始化列表
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void findViewInternal(View view) {
        super.findViewInternal(view);
        mViStubInitLoading = view.findViewById(R.id.stub_init_loading);
        mViStubNoData = view.findViewById(R.id.stub_no_data);
        mViStubNoNetwork = view.findViewById(R.id.stub_no_network);
        mViStubBlacklist = view.findViewById(R.id.stub_blacklist);
        mViStubTitle = view.findViewById(R.id.stub_title);

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // The cast requires flayout_container to be a FrameLayout in the fragment's layout.
        mFrameLayoutContainer = (FrameLayout) view.findViewById(R.id.flayout_container);
    }

    /**
     * 加载完所有数据
     */
    protected void finishLoadMoreWithNoMoreData(){
        // Ends the pending load as successful and turns off auto load-more, so scrolling to the
        // bottom no longer triggers loadMore; a later successful finishRefreshOrLoad during a load
        // turns it back on.
        if(mRefreshFlag == FLAG_LOAD){
            mRefreshLayout.finishLoadMore(true);
            mRefreshLayout.setEnableAutoLoadMore(false);

            mRefreshFlag = FLAG_FINISH;
        }
    }

    protected void finishRefreshOrLoad(boolean isSuccess){
        // The first load runs with gestures disabled, so there is no animation to end and
        // isSuccess is not used; for example, firstInitList then finishRefreshOrLoad(false) only
        // re-enables gestures and hides the loading view.
        if(mIsFirstInitList){
            mIsFirstInitList = false;
            // 再打开上拉加载和下拉刷新的开关
            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.setEnableLoadMore(true);
            // 隐藏加载loading页面
            hideInitLoadingLayout();
        }else{
            if(mRefreshFlag == FLAG_REFRESH){
                mRefreshLayout.finishRefresh(isSuccess);
            }else if(mRefreshFlag == FLAG_LOAD){
                mRefreshLayout.finishLoadMore(isSuccess);
                // Re-enables auto load-more after any ordinary load, undoing
                // finishLoadMoreWithNoMoreData.
                mRefreshLayout.setEnableAutoLoadMore(true);
            }
        }

        // 重置刷新或加载更多标识
        mRefreshFlag = FLAG_FINISH;
    }

    /**
     * 第一次加载数据
     */
    protected void firstInitList(){
        mIsFirstInitList = true;

        // 显示loading页面
        showInitLoadingLayout();

        // 首次加载数据时不许可上拉下拉
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);

        // Set before refreshList so the listener ignores pulls meanwhile and the completion is
        // treated as the refresh in progress.
        mRefreshFlag = FLAG_REFRESH;
        refreshList();
    }

    /**
     * 加载更多
     */
    protected abstract void loadMore();

    /**
     * 隐藏显示黑名单页面
     */
    protected void hideBlacklistLayout() {
        if (mIsAlreadyInflateBlacklist) {
            mViStubBlacklist.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏显示初始加载loading页面
     */
    protected void hideInitLoadingLayout() {
        if (mIsAlreadyInflateInitLoading) {
            // Stops the GIF, then hides the loading root; showInitLoadingLayout restarts it when
            // the loading view is shown again.
            GifDrawable gifFromResource = (GifDrawable) ((GifImageView) mViewFirstLoading.findViewById(R.id.iv_loading)).getDrawable();
            gifFromResource.stop();
            mViewFirstLoading.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏显示无数据页面
     */
    protected void hideNoDataLayout() {
        if (mIsAlreadyInflateNoData) {
            mViStubNoData.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏显示无网络页面
     */
    protected void hideNoNetworkLayout() {
        if (mIsAlreadyInflateNoNetwork) {
            mViStubNoNetwork.setVisibility(View.GONE);
        }
    }

    protected void hideRecyclerView(){
        // Clears the list background and lets it fill its parent while the empty view is shown;
        // the cast requires the RecyclerView's parent to be a LinearLayout.
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mRecyclerView.setLayoutParams(layoutParams);
    }

    @Override
    protected void initInternal() {
        super.initInternal();
        // Clears every inflate flag and the request state each time initInternal runs; without
        // this, the show methods would treat the stubs as already inflated and only toggle their
        // visibility.
        reset();
        //内容不满一页时禁止加载更多
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        initRecyclerView();
        createAppBarStateListener();
    }

    private void reset() {
        mRefreshFlag = FLAG_FINISH;
        mIsFirstInitList = false;
        mIsAlreadyInflateInitLoading = false;
        mIsAlreadyInflateNoNetwork = false;
        mIsAlreadyInflateNoData = false;
        mIsAlreadyInflateBlacklist = false;
        mIsAlreadyShowTitle = false;
    }

    /**
     * 刷新数据
     */
    protected abstract void refreshList();

    public void refreshDataList() {
        // Public entry point that calls refreshList directly without touching mRefreshFlag, so the
        // listener's gate and finishRefreshOrLoad do not know this request is running.
        refreshList();
    }

    /**
     * 显示黑名单页面
     */
    protected void showBlacklistLayout() {
        hideNoNetworkLayout();
        hideInitLoadingLayout();
        hideNoDataLayout();

        // On first use the stub is inflated; if inflate throws IllegalStateException, its
        // visibility is set instead. The flag is set either way, so later calls only toggle
        // visibility.
        if (!mIsAlreadyInflateBlacklist) {
            try {
                mViStubBlacklist.inflate();
            } catch (IllegalStateException e) {
                mViStubBlacklist.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateBlacklist = true;
        } else {
            mViStubBlacklist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示初始加载loading页面
     */
    protected void showInitLoadingLayout() {
        hideBlacklistLayout();
        hideNoNetworkLayout();
        hideNoDataLayout();

        // First show inflates the stub and starts its GIF; later shows make the saved root visible
        // and restart the same GIF.
        if (!mIsAlreadyInflateInitLoading) {
            try {
                mViewFirstLoading = mViStubInitLoading.inflate();
                GifDrawable gifFromResource = (GifDrawable) ((GifImageView) mViewFirstLoading.findViewById(R.id.iv_loading)).getDrawable();
                gifFromResource.start();
            } catch (IllegalStateException e) {
                mViStubInitLoading.setVisibility(View.VISIBLE);
            }

            mIsAlreadyInflateInitLoading = true;
        } else {
            mViewFirstLoading.setVisibility(View.VISIBLE);
            GifDrawable gifFromResource = (GifDrawable) ((GifImageView) mViewFirstLoading.findViewById(R.id.iv_loading)).getDrawable();
            gifFromResource.start();
        }
    }

    /**
     * 显示无数据页面
     */
    protected void showNoDataLayout(int no_history_title, int no_history_tips, int btn_search, boolean isShowSummit) {
        hideBlacklistLayout();
        hideNoNetworkLayout();
        hideInitLoadingLayout();
        // Unlike the one-argument overload, this form also resets the list's background and size
        // to fill the parent.
        hideRecyclerView();

        // Both showNoDataLayout overloads share one inflate flag, so whichever runs first fixes
        // the texts; later calls of either form only make the stub visible again.
        if (!mIsAlreadyInflateNoData) {
            try {
                View view = mViStubNoData.inflate();
                TextView txtTitle = view.findViewById(R.id.txt_no_history_title);
                TextView txtTips = view.findViewById(R.id.txt_no_history_content);
                mBtnNoHistory = view.findViewById(R.id.btn_no_history);

                txtTitle.setVisibility(View.VISIBLE);
                // When isShowSummit is true, only the title stays visible and the tips and button
                // are hidden; when false, all three are shown. The three texts are set in both
                // cases.
                if(isShowSummit){
                    txtTips.setVisibility(View.GONE);
                    mBtnNoHistory.setVisibility(View.GONE);
                } else {
                    txtTips.setVisibility(View.VISIBLE);
                    mBtnNoHistory.setVisibility(View.VISIBLE);
                }

                txtTitle.setText(no_history_title);
                txtTips.setText(no_history_tips);
                mBtnNoHistory.setText(btn_search);

            } catch (IllegalStateException e) {
                mViStubNoData.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateNoData = true;
        } else {
            mViStubNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示无网络页面
     */
    protected void showNoNetworkLayout() {
        hideBlacklistLayout();
        hideInitLoadingLayout();
        hideNoDataLayout();

        // On first use the stub is inflated, with a fallback to setting its visibility if inflate
        // throws; later calls only toggle visibility.
        if (!mIsAlreadyInflateNoNetwork) {
            try {
                mViStubNoNetwork.inflate();
            } catch (IllegalStateException e) {
                mViStubNoNetwork.setVisibility(View.VISIBLE);
            }

            mIsAlreadyInflateNoNetwork = true;
        } else {
            mViStubNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void registerListenerInternal() {
        super.registerListenerInternal();
        mRefreshLayout.setOnRefreshLoadMoreListener(new FragmentRefreshListener());
    }

    /**
     * 显示标题
     */
    protected void showTitleLayout(String title) {
        // The title text is applied only on first inflation; later calls make the title visible
        // again with its earlier text.
        if (!mIsAlreadyShowTitle){
            try {
                View view = mViStubTitle.inflate();
                TextView txtTitle = view.findViewById(R.id.txt_title);
                txtTitle.setText(title);
            } catch (IllegalStateException e) {
                mViStubTitle.setVisibility(View.VISIBLE);
            }
            mIsAlreadyShowTitle = true;
        }else {
            mViStubTitle.setVisibility(View.VISIBLE);
        }
    }

    protected void resetRecyclerView(){
        mRecyclerView.setBackground(getResources().getDrawable(R.drawable.shape_recyclerview_bg));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // Margins are 16 dp left and right and 26 dp top and bottom, converted with DisplayUtil;
        // the height wraps content so the rounded background fits the rows. The cast requires a
        // LinearLayout parent.
        layoutParams.setMargins(DisplayUtil.dpToPx(16.0F), DisplayUtil.dpToPx(26.0F), DisplayUtil.dpToPx(16.0F), DisplayUtil.dpToPx(26.0F));
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setLayoutParams(layoutParams);

        mRecyclerView.setPadding(DisplayUtil.dpToPx(12.0F), 0, DisplayUtil.dpToPx(12.0F), 0);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_recyclerview_divider_bg));
        // Unlike showRecyclerView, this adds the divider without checking getItemDecorationCount,
        // so each call adds another decoration.
        mRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    protected void showRecyclerView(){
        mRecyclerView.setBackground(getResources().getDrawable(R.drawable.shape_recyclerview_bg));
        // Uses the same styling as resetRecyclerView (margins of 16 and 26 dp, 12 dp side padding,
        // wrap-content height), undoing what hideRecyclerView set.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.setMargins(DisplayUtil.dpToPx(16.0F), DisplayUtil.dpToPx(26.0F), DisplayUtil.dpToPx(16.0F), DisplayUtil.dpToPx(26.0F));
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mRecyclerView.setLayoutParams(layoutParams);

        mRecyclerView.setPadding(DisplayUtil.dpToPx(12.0F), 0, DisplayUtil.dpToPx(12.0F), 0);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_recyclerview_divider_bg));
        // Called on every non-empty refresh, so the divider is added only while the list has none.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    /**
     * 显示无数据页面
     */
    protected void showNoDataLayout(int tips) {
        hideBlacklistLayout();
        hideNoNetworkLayout();
        hideInitLoadingLayout();

        // Shares the inflate flag with the four-argument overload; the tips text is set only if
        // this call is the one that inflates the stub.
        if (!mIsAlreadyInflateNoData) {
            try {
                View view = mViStubNoData.inflate();
                TextView txtTips = view.findViewById(R.id.txt_tips);
                txtTips.setVisibility(View.VISIBLE);
                txtTips.setText(tips);
            } catch (IllegalStateException e) {
                mViStubNoData.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateNoData = true;
        } else {
            mViStubNoData.setVisibility(View.VISIBLE);
        }
    }

    private class FragmentRefreshListener implements OnRefreshLoadMoreListener {

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // A pull that arrives while a request is pending is dropped, so refreshList is not
            // entered again through the listener before finishRefreshOrLoad.
            if(mRefreshFlag == FLAG_FINISH){
                mRefreshFlag = FLAG_REFRESH;

                refreshList();
            }
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // loadMore runs only when idle, and setting FLAG_LOAD makes finishRefreshOrLoad end a
            // load and re-enable auto load-more.
            if(mRefreshFlag == FLAG_FINISH){
                mRefreshFlag = FLAG_LOAD;

                loadMore();
            }
        }
    }
}
