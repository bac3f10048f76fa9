package com.android.gift.ui.feedback.list;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.gift.ui.BaseListActivity;
import com.android.gift.ui.feedback.edit.FeedbackEditActivity;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import java.util.ArrayList;
import java.util.List;

import app.feedback.unread.UnreadMarkPresenter;
import app.util2.Logger;
import feedbacklist.FeedbackListResult;
import model.FeedbackEntity;
import netinfo.NetworkUtils;

/**
 * The user's own feedback and the replies to it, loaded page by page. Opening the page marks the
 * replies as read on the server.
 */
public class FeedbackActivity extends BaseListActivity implements FeedbackListView {

    /**
     * The list type sent with every page request: all of the user's feedback.
     */
    private static final int FEEDBACK_TYPE_ALL = 0;

    private LinearLayout mLlayoutBack;
    private Button mBtnFeedback;

    /**
     * Shared with the adapter: change it in place, never reassign it.
     */
    private final List<FeedbackEntity> mFeedbackList = new ArrayList<>();
    private FeedbackListAdapter mAdapter;
    private UnreadMarkPresenter mPresenter;

    /**
     * The last page shown; pages start at 1.
     */
    private int mCurrentPage;

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback_list;
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mBtnFeedback = findViewById(R.id.btn_feedback);
    }

    @Override
    protected void init() {
        mAdapter = new FeedbackListAdapter(this, mFeedbackList);
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new UnreadMarkPresenter(this);

        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout();
        } else {
            firstInitList();
            mPresenter.cleanUnreadMark();
        }
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(v -> finish());
        mBtnFeedback.setOnClickListener(v ->
                startActivity(new Intent(FeedbackActivity.this, FeedbackEditActivity.class)));
    }

    @Override
    protected void refreshList() {
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            if (mFeedbackList.isEmpty()) {
                showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }
            finishRefreshOrLoad(false);
        } else {
            hideNoNetworkLayout();
            mPresenter.loadFeedbackList(1, LIMIT, FEEDBACK_TYPE_ALL);
        }
    }

    @Override
    protected void loadMore() {
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog();
            finishRefreshOrLoad(false);
        } else {
            mPresenter.loadFeedbackList(mCurrentPage + 1, LIMIT, FEEDBACK_TYPE_ALL);
        }
    }

    @Override
    public void getFeedbackList(FeedbackListResult result) {
        if (mIsDestroyed) {
            return;
        }
        List<FeedbackEntity> page = result == null ? null : result.getList();
        boolean isLoadMore = mRefreshFlag == FLAG_LOAD;
        if (isLoadMore) {
            mCurrentPage++;
        } else {
            mCurrentPage = 1;
            mFeedbackList.clear();
        }
        if (page != null) {
            mFeedbackList.addAll(page);
        }
        mAdapter.notifyDataSetChanged();

        if (mFeedbackList.isEmpty()) {
            showNoDataLayout(R.string.feedback_list_no_data);
        } else {
            hideNoDataLayout();
        }

        // A page shorter than LIMIT is the last one.
        if (isLoadMore && (page == null || page.size() < LIMIT)) {
            finishLoadMoreWithNoMoreData();
        } else {
            finishRefreshOrLoad(true);
        }
    }

    @Override
    public void getFeedbackListErr(int currentPage, int pageSize, int type, int errCode) {
        Logger.error("[getFeedbackListErr]" + mIsDestroyed + ", page " + currentPage + ", " + errCode);
        if (mIsDestroyed) {
            return;
        }
        // -6001: no (more) records.
        if (errCode == -6001) {
            getFeedbackList(null);
        } else {
            toast(R.string.common_network_err);
            finishRefreshOrLoad(false);
        }
    }

    @Override
    public void getFeedbackListException(int currentPage, int pageSize, int type, String msg, Throwable e) {
        Logger.errorThrowable("[getFeedbackListException]" + mIsDestroyed + ", page " + currentPage + ", " + msg, e);
        if (mIsDestroyed) {
            return;
        }
        toast(R.string.common_network_err);
        finishRefreshOrLoad(false);
    }

    @Override
    public void cleanUnreadMark() {
        Logger.info("[cleanUnreadMark]success");
    }

    @Override
    public void cleanUnreadMarkErr(int errCode) {
        Logger.error("[cleanUnreadMarkErr]" + errCode);
    }

    @Override
    public void cleanUnreadMarkException(String msg, Throwable e) {
        Logger.errorThrowable("[cleanUnreadMarkException]" + msg, e);
    }
}
