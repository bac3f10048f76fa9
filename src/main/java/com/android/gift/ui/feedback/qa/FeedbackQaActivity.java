/*
 * Loads the common questions through the presenter and shows them in a list that ends with one
 * footer entry, and marks the top bar with a red dot while UserManager reports unread feedback.
 * init binds the adapter to mQaList and asks for the questions, and does so only when the device
 * has a network. The answer comes back through getFeedbackQaList, which refills the shared list
 * and appends the footer. On error -6001 that same path runs with null, so only the footer shows.
 * onResume reads the unread count again each time the screen comes back, for example from
 * FeedbackActivity.
 */
package com.android.gift.ui.feedback.qa;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gift.ui.BaseActivity;
import com.android.gift.ui.feedback.list.FeedbackActivity;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import java.util.ArrayList;

import config.UserManager;
import feedbacklist.FeedbackListResult;
import netinfo.NetworkUtils;
import presenter.FeedbackQaPresenter;
import presenter.FeedbackQaPresenterImpl;
import qa.FeedbackQaItem;
import app.util2.Logger;

/**
 * Q&A page: the common questions with their answers, ending with the button that opens the
 * feedback editor. The top bar opens the user's own feedback list (red dot: unread replies).
 */
public class FeedbackQaActivity extends BaseActivity implements FeedbackQaView {

    private LinearLayout mLlayoutBack;
    private RelativeLayout mRlayoutFeedbackList;
    private View mFeedbackRedDot;
    private RecyclerView mRecyclerView;

    /**
     * Shared with the adapter; its last entry is the footer (see FeedbackQaListAdapter).
     */
    private final ArrayList<FeedbackQaItem> mQaList = new ArrayList<>();
    private FeedbackQaListAdapter mAdapter;
    private FeedbackQaPresenter mPresenter;

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback_qa;
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mRlayoutFeedbackList = findViewById(R.id.rlayout_feedback_list);
        mFeedbackRedDot = findViewById(R.id.toolbar_feedback_red_dot);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void init() {
        // The adapter keeps this same list object, so each callback below changes mQaList in place
        // and then notifies the adapter; it never passes a new list.
        mAdapter = new FeedbackQaListAdapter(this, mQaList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new FeedbackQaPresenterImpl(this);

        // This is the only request for the questions in this class, so without a network the list
        // stays empty, with no footer, for this visit.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog();
        } else {
            showLoadingDialog(true);
            mPresenter.requestFeedbackQaList();
        }
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(v -> finish());
        mRlayoutFeedbackList.setOnClickListener(v ->
                startActivity(new Intent(FeedbackQaActivity.this, FeedbackActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so the dot follows whatever count UserManager holds when
        // the user returns from the feedback list.
        if (UserManager.getInstance().getUnreadFeedbackCount() > 0) {
            mFeedbackRedDot.setVisibility(View.VISIBLE);
        } else {
            mFeedbackRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void getFeedbackQaList(ArrayList<FeedbackQaItem> list) {
        // The answer can arrive after the screen is gone; the dialog and the adapter are left
        // alone then.
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        // Clearing first makes a repeated answer replace the list instead of adding to it; with 3
        // questions the list ends up with 4 entries, the last being the footer, and with null it
        // holds only the footer.
        mQaList.clear();
        if (list != null) {
            mQaList.addAll(list);
        }
        // The footer entry.
        mQaList.add(new FeedbackQaItem());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getFeedbackQaListErr(int errCode) {
        // The log line runs before the destroyed check, so late errors are still recorded.
        Logger.error("[getFeedbackQaListErr]" + mIsDestroyed + ", " + errCode);
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        // -6001: there are no questions.
        if (errCode == -6001) {
            // Passing null goes through the success path, so the page shows just the footer and
            // its feedback button stays reachable.
            getFeedbackQaList(null);
        } else {
            toast(R.string.common_network_err);
        }
    }

    @Override
    public void getFeedbackQaListException(String method, Throwable t) {
        Logger.errorThrowable("[getFeedbackQaListException]" + mIsDestroyed + ", " + method, t);
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        toast(R.string.common_network_err);
    }

    // This page does not request the feedback list; it opens FeedbackActivity for it.
    @Override
    public void getFeedbackList(FeedbackListResult result) {
    }

    @Override
    public void getFeedbackListErr(int errCode, int start, int page, int type) {
    }

    @Override
    public void getFeedbackListException(int start, int page, int type, String method, Throwable t) {
    }
}
