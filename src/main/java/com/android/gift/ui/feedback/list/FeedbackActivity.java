/*
 * Lists feedback through BaseListActivity's refresh and load-more hooks. refreshList asks for page
 * 1 and loadMore for the page after mCurrentPage; both answers land in getFeedbackList, which
 * tells them apart by the base class's mRefreshFlag. A single presenter serves both the page
 * requests and the unread-mark clear. Its callbacks return early once mIsDestroyed is set.
 */
package com.android.gift.ui.feedback.list;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.gift.ui.BaseListActivity;
import com.android.gift.ui.feedback.detail.FeedbackDetailActivity;
import com.android.gift.ui.feedback.edit.FeedbackEditActivity;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import java.util.ArrayList;
import java.util.List;

import app.feedback.unread.UnreadMarkPresenter;
import app.util2.Logger;
import config.UserManager;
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

    /**
     * Lets onActivityResult match the detail screen's result to this request.
     */
    private static final int REQUEST_CODE_DETAIL = 17;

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

        // With no network, nothing is requested, not even the unread clear, so the unread count
        // stays as it was.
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
        // Sends the row's id and read flag to the detail screen, which hands them back in its
        // result.
        mAdapter.setOnItemClickListener(feedback -> startActivityForResult(
                new Intent(FeedbackActivity.this, FeedbackDetailActivity.class)
                        .putExtra(FeedbackDetailActivity.KEY_FID, feedback.getReferenceId())
                        .putExtra(FeedbackDetailActivity.KEY_READ, feedback.getRead()),
                REQUEST_CODE_DETAIL));
    }

    /**
     * The detail hands back the feedback's id and read flag; that row is bound again with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_OK) {
            // Every row with a matching id is updated, since the loop does not stop at the first
            // one. A missing read extra counts as 1.
            long fid = data.getLongExtra(FeedbackDetailActivity.KEY_FID, 0L);
            for (int i = 0; i < mFeedbackList.size(); i++) {
                if (mFeedbackList.get(i).getReferenceId() == fid) {
                    mFeedbackList.get(i).setRead(data.getIntExtra(FeedbackDetailActivity.KEY_READ, 1));
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    protected void refreshList() {
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            // With rows on screen, they stay and only a dialog appears; with none, the full
            // no-network layout takes the list's place.
            if (mFeedbackList.isEmpty()) {
                showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }
            finishRefreshOrLoad(false);
        } else {
            hideNoNetworkLayout();
            // mCurrentPage is reset only when the answer arrives, not here.
            mPresenter.loadFeedbackList(1, LIMIT, FEEDBACK_TYPE_ALL);
        }
    }

    @Override
    protected void loadMore() {
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog();
            finishRefreshOrLoad(false);
        } else {
            // After page 2 is shown this asks for page 3. mCurrentPage moves only when an answer
            // arrives, so a failed load asks for the same page again.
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
            // Advances even when the page comes back empty or null, as with code -6001.
            mCurrentPage++;
        } else {
            mCurrentPage = 1;
            // A refresh replaces the whole list with page 1.
            mFeedbackList.clear();
        }
        if (page != null) {
            mFeedbackList.addAll(page);
        }
        // A full rebind, because a refresh may shrink the list.
        mAdapter.notifyDataSetChanged();

        if (mFeedbackList.isEmpty()) {
            showNoDataLayout(R.string.feedback_list_no_data);
        } else {
            hideNoDataLayout();
        }

        // A page shorter than LIMIT is the last one.
        if (isLoadMore && (page == null || page.size() < LIMIT)) {
            // For example, a 7-row page when LIMIT is larger ends paging. A refresh never marks
            // the end.
            finishLoadMoreWithNoMoreData();
        } else {
            finishRefreshOrLoad(true);
        }
    }

    @Override
    public void getFeedbackListErr(int currentPage, int pageSize, int type, int errCode) {
        // Logs before the destroyed check, so failures after the screen closes still reach logcat.
        Logger.error("[getFeedbackListErr]" + mIsDestroyed + ", page " + currentPage + ", " + errCode);
        if (mIsDestroyed) {
            return;
        }
        // -6001: no (more) records.
        if (errCode == -6001) {
            // Treated as an empty successful page. A refresh clears the list and shows the no-data
            // layout; a load-more ends with no more data.
            getFeedbackList(null);
        } else {
            toast(R.string.common_network_err);
            // Any other code keeps the rows already shown.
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
        // The account and Q&A screens show their red dots from this count.
        UserManager.getInstance().setFeedbackUnread(0);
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
