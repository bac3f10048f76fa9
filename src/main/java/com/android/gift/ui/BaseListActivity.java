/*
 * Drives a paged list screen with pull-to-refresh and load-more. It sets a vertical RecyclerView
 * inside a RefreshLayout and fills ViewStubs on demand for the loading, empty, no-network and
 * title states. Subclasses supply refreshList and loadMore. The listener, firstInitList and
 * finishRefreshOrLoad share mRefreshFlag so that only one request is in flight at a time.
 * findViewInternal must run before initInternal and registerListenerInternal, which both use the
 * views it looks up.
 */
package com.android.gift.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.id.jadiduit.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 列表页面基类
 */
public abstract class BaseListActivity extends BaseActivity {
    protected RecyclerView mRecyclerView;
    protected ViewStub mViStubInitLoading;
    protected ViewStub mViStubNoData;
    protected ViewStub mViStubNoNetwork;
    protected ViewStub mViStubTitle;

    /**
     * True from firstInitList until the next finishRefreshOrLoad; while set, completion re-enables
     * gestures and hides the loading view instead of ending a refresh animation.
     */
    private boolean mIsFirstInitList;
    /**
     * These flags record that a stub has been consumed, since ViewStub.inflate works only once;
     * later show and hide calls set visibility on the stub, which ViewStub forwards to the view it
     * inflated.
     */
    private boolean mIsAlreadyInflateInitLoading;
    private boolean mIsAlreadyInflateNoNetwork;
    private boolean mIsAlreadyInflateNoData;
    /**
     * Root of the inflated loading layout, kept so its GIF can be stopped and restarted; null
     * until showInitLoadingLayout first inflates the stub.
     */
    private View mViewFirstLoading;

    private boolean mIsAlreadyShowTitle;

    protected static final int LIMIT = 10; // 列表每次请求的条数
    public static final int FIRST_REQUEST_LIST_META_VALUE = -666; // 第一次请求列表meta字段的默认值

    protected RefreshLayout mRefreshLayout;

    //刷新或者加载更多的标识： -1-结束 0-刷新 1-加载更多
    protected static final int FLAG_FINISH = -1;
    protected static final int FLAG_REFRESH = 0;
    protected static final int FLAG_LOAD = 1;
    /**
     * Gates the listener: a refresh or load starts only while this is FLAG_FINISH, and
     * finishRefreshOrLoad puts it back.
     */
    protected int mRefreshFlag = FLAG_FINISH;

    // 初始化recyclerView
    private void initRecyclerView() {
        // 初始化列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void findViewInternal() {
        super.findViewInternal();
        mViStubInitLoading = findViewById(R.id.stub_init_loading);
        mViStubNoData = findViewById(R.id.stub_no_data);
        mViStubNoNetwork = findViewById(R.id.stub_no_network);
        mViStubTitle = findViewById(R.id.stub_exchange_list_title);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    /**
     * 加载完所有数据
     */
    protected void finishLoadMoreWithNoMoreData(){
        // Only a pending load-more is closed as having no more data; during a refresh or when
        // idle, nothing happens and the flag is left as it is.
        if(mRefreshFlag == FLAG_LOAD){
            mRefreshLayout.finishLoadMoreWithNoMoreData();

            mRefreshFlag = FLAG_FINISH;
        }
    }

    protected void finishRefreshOrLoad(boolean isSuccess){
        // The first load runs with gestures disabled, so no refresh animation is open and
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

        // Set before refreshList so the listener ignores any pull that arrives meanwhile, and so
        // the matching completion counts as the refresh in progress.
        mRefreshFlag = FLAG_REFRESH;
        refreshList();
    }

    /**
     * 加载更多
     */
    protected abstract void loadMore();

    /**
     * 隐藏显示初始加载loading页面
     */
    protected void hideInitLoadingLayout() {
        if (mIsAlreadyInflateInitLoading) {
            // Stops the GIF before hiding the loading root; showInitLoadingLayout starts it again
            // when the view is shown again.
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

    @Override
    protected void initInternal() {
        super.initInternal();
        //内容不满一页时禁止加载更多
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        initRecyclerView();
    }

    @Override
    protected void registerListenerInternal() {
        super.registerListenerInternal();
        mRefreshLayout.setOnRefreshLoadMoreListener(new ActivityRefreshListener());
    }

    /**
     * 刷新数据
     */
    protected abstract void refreshList();

    /**
     * 显示初始加载loading页面
     */
    protected void showInitLoadingLayout() {
        hideNoNetworkLayout();
        hideNoDataLayout();

        // On the first show the stub is inflated and its GIF started; if inflate throws
        // IllegalStateException, the stub's visibility is set instead. The flag is set either way,
        // so later calls only toggle visibility and restart the GIF.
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
    protected void showNoDataLayout(int tips) {
        hideNoNetworkLayout();
        hideInitLoadingLayout();

        // The tips text is set only when the stub is first inflated; later calls show the same
        // view with the text from that first call.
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

    /**
     * 显示无网络页面
     */
    protected void showNoNetworkLayout() {
        hideInitLoadingLayout();
        hideNoDataLayout();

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

    private class ActivityRefreshListener implements OnRefreshLoadMoreListener {

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // A pull that arrives while a request is pending is dropped, so refreshList is never
            // entered twice before finishRefreshOrLoad.
            if(mRefreshFlag == FLAG_FINISH){
                mRefreshFlag = FLAG_REFRESH;

                refreshList();
            }
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Same gate as onRefresh: loadMore runs only when idle, and the flag tells
            // finishRefreshOrLoad to end a load rather than a refresh.
            if(mRefreshFlag == FLAG_FINISH){
                mRefreshFlag = FLAG_LOAD;

                loadMore();
            }
        }
    }

}
