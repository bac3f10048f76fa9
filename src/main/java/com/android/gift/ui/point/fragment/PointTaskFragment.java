/*
 * Shows a paged list of point tasks and logs each load step to analytics. init builds the
 * presenter and adapter, then either shows the no-network layout or starts the first load.
 * refreshList asks for the first page (offset 0) and the user's points, while loadMore asks for
 * the page at mOffset; both use a page size of 10. The presenter answers through the PointTaskView
 * callbacks, which read the inherited mRefreshFlag (0 refresh, 1 load more) to replace or append
 * rows, store the next offset and end the refresh or load-more state. Points results, failures
 * included, are passed to the hosting PointActivity, and every request and response logs an event
 * with the same module, page and action keys.
 */
package com.android.gift.ui.point.fragment;

import android.os.Bundle;
import android.view.View;

import app.util2.AnalyticsTracker;
import app.util2.Logger;
import com.android.gift.ui.BaseListFragment;
import com.android.gift.ui.main.MainActivity;
import com.android.gift.ui.point.PointActivity;
import com.android.gift.ui.point.PointTaskView;
import com.android.gift.ui.point.adapter.PointTaskAdapter;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;
import exchange.model.PointTask;
import exchange.model.PointTaskResult;
import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;
import netinfo.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Task list fragment
 */
public class PointTaskFragment extends BaseListFragment implements PointTaskView {
    // List adapter
    private PointTaskAdapter mListAdapter;
    // Data source
    private List<PointTask> mDataList;
    // Interface for data request
    private ExchangePresenter mPresenter;
    // pagination
    private int mOffset;
    /**
     * Full class name, used as the tag for debug and error logs.
     */
    private static final String TAG = PointTaskFragment.class.getName();

    @Override
    protected int getContentView() {
        return R.layout.fragment_point_task;
    }

    @Override
    protected void findView(View view) {

    }

    @Override
    protected void init() {
        // Starts paging from zero; later values come only from a response's next offset.
        mOffset = 0; // pagination
        // The presenter reports back through this fragment's PointTaskView callbacks.
        mPresenter = new ExchangePresenterImpl(this);
        mDataList = new ArrayList<>();
        resetRecyclerView();
        // mDataList is never reassigned after this; the callbacks only clear it or append to it
        // and then call notifyDataSetChanged.
        mListAdapter = new PointTaskAdapter(getActivity(), mDataList);
        mRecyclerView.setAdapter(mListAdapter);
        // check no network
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            // Without a connection no request is sent and the first load is skipped.
            showNoNetworkLayout();
        } else {
            firstInitList();
        }
    }
    @Override
    protected void registerListener() {
        // The cast requires the host to be a PointActivity; the null check skips registration when
        // the fragment is not attached.
        if (getActivity() != null) {
            ((PointActivity) getActivity()).setBarChangeListener(mAppBarStateChangeListener);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerListener so the activity stops calling mAppBarStateChangeListener
        // once this fragment is gone.
        super.onDestroy();
        // remove AppBar state change listener
        if (getActivity() != null) {
            ((PointActivity) getActivity()).removeOnOffsetChangedListener(mAppBarStateChangeListener);
        }
    }

    @Override
    protected void loadMore() {
        // The guard means the message string is only built when the logger is enabled.
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "loadMore: " + mOffset);
        }
        Bundle bundle = new Bundle();
        bundle.putString("module", "points");
        bundle.putString("page", "taskpointlist");
        bundle.putString("action", "loadtaskpointlist");
        bundle.putString("event_type", "others");
        // Logged on every load-more attempt, before the network check, so it is recorded even when
        // no request goes out.
        AnalyticsTracker.getInstance().logEvent("taskpoint_dropup", bundle);
        // (Pagination) load more, paging not zero
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            // Offline, the load-more ends as failed and mOffset is unchanged, so the next attempt
            // asks for the same page.
            showNetErrDialog();
            finishRefreshOrLoad(false);
        } else {
            // Asks for 10 items starting at mOffset, the next offset stored from the previous
            // response.
            mPresenter.requestPointTaskList(10, mOffset);
            Bundle bundleRequest = new Bundle();
            bundleRequest.putString("module", "points");
            bundleRequest.putString("page", "taskpointlist");
            bundleRequest.putString("action", "loadtaskpointlist");
            bundleRequest.putString("event_type", "others");
            // getPageNumber is read before the response arrives, so it counts rows already shown:
            // with 20 rows it reports 2.
            bundleRequest.putString("request_info", String.valueOf(getPageNumber()));
            AnalyticsTracker.getInstance().logEvent("taskpoint_request", bundleRequest);
        }
    }

    @Override
    protected void refreshList() {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "refreshList");
        }
        Bundle bundle = new Bundle();
        bundle.putString("module", "points");
        bundle.putString("page", "taskpointlist");
        bundle.putString("action", "loadtaskpointlist");
        bundle.putString("event_type", "others");
        AnalyticsTracker.getInstance().logEvent("taskpoint_dropdown", bundle);
        // refresh: the list is reloaded from the first page, like opening the page for the first time
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            // With nothing on screen the full no-network layout replaces the list; if rows are
            // already shown they stay and only an error dialog appears.
            if (mDataList.isEmpty()) {
                showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }
            finishRefreshOrLoad(false);
        } else {
            Bundle bundleRequest = new Bundle();
            bundleRequest.putString("module", "points");
            bundleRequest.putString("page", "taskpointlist");
            bundleRequest.putString("action", "loadtaskpointlist");
            bundleRequest.putString("event_type", "others");
            // A refresh always asks for the first page, so the page number is fixed at 1 and not
            // taken from the current rows.
            bundleRequest.putString("request_info", "1");
            AnalyticsTracker.getInstance().logEvent("taskpoint_request", bundleRequest);
            // Clears any earlier no-network layout before the new request.
            hideNoNetworkLayout();
            // If the pagination is 0, the data is retrieved from the first page
            mPresenter.requestPointTaskList(10, 0);
            // mOffset is not reset here; getPointTaskList sets it from the response. The points
            // result reaches the activity through handleUserPointsResult.
            mPresenter.requestUserPoints();
        }
    }

    @Override
    public void getUserPoints(int points, int expiring, int codeType) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getUserPoints: " + mIsDestroyed + ", " + points + ", " + expiring + ", " + codeType);
        }
        // The third value, received as codeType, is passed on as the activity's third argument.
        handleUserPointsResult(points, expiring, codeType);
    }

    @Override
    public void getUserPointsErr(int flag) {
        Logger.error("getUserPointsErr: " + mIsDestroyed + ", " + flag);
        // Points back to 0
        handleUserPointsResult(0, 0, 0);
    }

    @Override
    public void getUserPointsException(String appErr, Throwable throwable) {
        Logger.errorThrowable("getUserPointsException: " + mIsDestroyed + ", " + appErr, throwable);
        // Points back to 0
        handleUserPointsResult(0, 0, 0);
    }

    /**
     * Unlike the list callbacks, this does not check mIsDestroyed; only the getActivity() null
     * check skips the update once the fragment is detached.
     */
    private void handleUserPointsResult(int points, int expiring, int expiringTime) {
        // Pass the points to the activity, whether the request succeeded or not
        PointActivity activity = (PointActivity) getActivity();
        if (activity != null) {
            activity.setUserPoints(points, expiring, expiringTime);
        }
    }

    @Override
    public void getPointTaskList(PointTaskResult pointTaskResult) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getPointTaskList: " + mIsDestroyed);
        }
        // Responses that arrive after the fragment is destroyed are dropped without touching the
        // views or the list.
        if (!mIsDestroyed) {
            // Any exception in here, including a null result or a null paging object, ends the
            // load as failed and logs a fail response event.
            try {
                // Total points
                int totalPoints = pointTaskResult.getTotalPoints();
                // Current data list
                ArrayList<PointTask> datas = pointTaskResult.getTaskList();
                // Set when the page came back empty, so the success event below is not logged as
                // well.
                boolean mDataEpty = false;
                if (mRefreshFlag == 0) { // 0: refresh
                    // A refresh replaces the rows, so the old list is cleared even when the new
                    // page is empty.
                    mDataList.clear();
                    if (datas == null || datas.isEmpty()) {
                        // The no-data button gets its listener each time this layout is shown; the
                        // null check covers a layout that lacks the button.
                        showNoDataLayout(R.string.point_task_list_no_data_title, R.string.point_task_list_no_data_content,
                                R.string.point_task_list_no_data_btn_text, false);
                        if (mBtnNoHistory != null) {
                            mBtnNoHistory.setOnClickListener(new NoHistoryClickListener());
                        }
                        mDataEpty = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("module", "points");
                        bundle.putString("page", "taskpointlist");
                        bundle.putString("action", "loadtaskpointlist");
                        bundle.putString("event_type", "others");
                        bundle.putString("request_info", String.valueOf(getPageNumber()));
                        bundle.putString("response_type", "noresult");
                        AnalyticsTracker.getInstance().logEvent("taskpoint_response", bundle);
                    } else {
                        showRecyclerView();
                        mDataList.addAll(datas);
                        hideNoDataLayout();
                        // The title shows the response's total points, put into the format string
                        // as text.
                        showTitleLayout(String.format(
                                getString(R.string.point_history_task_point_tilte),
                                String.valueOf(totalPoints)));
                    }
                    // Runs for both empty and non-empty pages, so a cleared list is redrawn too.
                    mListAdapter.notifyDataSetChanged();
                    finishRefreshOrLoad(true);
                } else if (mRefreshFlag == 1) { // 1: load more
                    // On load more, an empty page keeps the rows already shown and marks the end
                    // of the list instead of failing.
                    if (datas == null || datas.isEmpty()) {
                        // No more data
                        finishLoadMoreWithNoMoreData();
                        mDataEpty = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("module", "points");
                        bundle.putString("page", "taskpointlist");
                        bundle.putString("action", "loadtaskpointlist");
                        bundle.putString("event_type", "others");
                        bundle.putString("request_info", String.valueOf(getPageNumber()));
                        bundle.putString("response_type", "noresult");
                        AnalyticsTracker.getInstance().logEvent("taskpoint_response", bundle);
                    } else {
                        // New rows go after the existing ones; nothing is cleared on load more.
                        mDataList.addAll(datas);
                        mListAdapter.notifyDataSetChanged();
                        finishRefreshOrLoad(true);
                    }
                }
                // Offset for the next page, for both refresh and load more
                mOffset = pointTaskResult.getPaging().getNextOffset();
                // Success is logged whenever mDataEpty is still false, which includes a flag value
                // other than 0 or 1 where no rows were touched.
                if (!mDataEpty) {
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "points");
                    bundle.putString("page", "taskpointlist");
                    bundle.putString("action", "loadtaskpointlist");
                    bundle.putString("event_type", "others");
                    bundle.putString("request_info", String.valueOf(getPageNumber()));
                    bundle.putString("response_type", "success");
                    AnalyticsTracker.getInstance().logEvent("taskpoint_response", bundle);
                }
            } catch (Exception e) {
                Logger.errorThrowable("getPointTaskList happen a exception.", e);
                // mOffset keeps its earlier value when the exception comes before the offset line
                // is reached.
                finishRefreshOrLoad(false);
                Bundle bundle = new Bundle();
                bundle.putString("module", "points");
                bundle.putString("page", "taskpointlist");
                bundle.putString("action", "loadtaskpointlist");
                bundle.putString("event_type", "others");
                bundle.putString("request_info", String.valueOf(getPageNumber()));
                bundle.putString("response_type", "fail");
                bundle.putString("error_type", "others");
                bundle.putString("error_info", e.getMessage());
                AnalyticsTracker.getInstance().logEvent("taskpoint_response", bundle);
            }
        }
    }

    @Override
    public void getPointTaskListErr(int statusCode, int flag, int appErr) {
        Logger.errorTagged(TAG, "getPointTaskListErr: " + mIsDestroyed + ", " + statusCode + ", " + flag + ", " + appErr);
        // As in getPointTaskList, nothing happens once the fragment is destroyed.
        if (!mIsDestroyed) {
            // -6001: no data
            if (appErr == -6001) {
                // Empty data page
                if (mRefreshFlag == 0) {
                    // A no-data answer on refresh resets paging, so the next load-more starts from
                    // offset 0.
                    mOffset = 0;
                    mDataList.clear();
                    showNoDataLayout(R.string.point_task_list_no_data_title, R.string.point_task_list_no_data_content,
                            R.string.point_task_list_no_data_btn_text, false);
                    if (mBtnNoHistory != null) {
                        mBtnNoHistory.setOnClickListener(new NoHistoryClickListener());
                    }
                    mListAdapter.notifyDataSetChanged();
                    // Ended with true, the same as an empty page in getPointTaskList.
                    finishRefreshOrLoad(true);
                } else if (mRefreshFlag == 1) {
                    // On load more this only marks the end of the list; rows and mOffset are kept.
                    finishLoadMoreWithNoMoreData();
                }
                Bundle bundle = new Bundle();
                bundle.putString("module", "points");
                bundle.putString("page", "taskpointlist");
                bundle.putString("action", "loadtaskpointlist");
                bundle.putString("event_type", "others");
                bundle.putString("request_info", String.valueOf(getPageNumber()));
                bundle.putString("response_type", "noresult");
                AnalyticsTracker.getInstance().logEvent("taskpoint_response", bundle);
            } else {
                Bundle bundle = new Bundle();
                // A failed load-more reports the page count of the rows shown; a failed refresh
                // always reports page 1, the page it asked for.
                if (mRefreshFlag == 1) { // In the case of mRefreshFlag as 1
                    bundle.putString("request_info", String.valueOf(getPageNumber()));
                } else {
                    bundle.putString("request_info", "1");
                }
                bundle.putString("module", "points");
                bundle.putString("page", "taskpointlist");
                bundle.putString("action", "loadtaskpointlist");
                bundle.putString("event_type", "others");
                bundle.putString("response_type", "error");
                bundle.putString("error_type", "networkerror");
                bundle.putString("error_code", String.valueOf(appErr));
                AnalyticsTracker.getInstance().logEvent("taskpoint_response", bundle);
                // Any other error code ends the current refresh or load-more as failed without
                // changing rows or mOffset.
                finishRefreshOrLoad(false);
            }
        }
    }

    @Override
    public void getPointTaskListException(int statusCode, int flag, String appErr, Throwable e) {
        Logger.errorWithThrowable(TAG, "getPointTaskListException: " + mIsDestroyed + ", " + statusCode + ", " + flag + ", " + appErr, e);
        if (!mIsDestroyed) {
            Bundle bundle = new Bundle();
            if (mRefreshFlag == 1) { // In the case of mRefreshFlag as 1
                bundle.putString("request_info", String.valueOf(getPageNumber()));
            } else {
                bundle.putString("request_info", "1");
            }
            bundle.putString("module", "points");
            bundle.putString("page", "taskpointlist");
            bundle.putString("action", "loadtaskpointlist");
            bundle.putString("event_type", "others");
            bundle.putString("response_type", "error");
            bundle.putString("error_type", "others");
            bundle.putString("error_info", e.getMessage());
            AnalyticsTracker.getInstance().logEvent("taskpoint_response", bundle);
            finishRefreshOrLoad(false);
            // Unlike the error-code path, an exception also shows a network error toast after the
            // load is ended.
            toast(R.string.common_network_err);
        }
    }

    /**
     * This method computes the number of pages based on the number of entries in the list of fetched data.
     *
     * @return returns the number of pages, at least 1
     */
    private int getPageNumber() {
        // With pages of 10: 25 rows gives 25 % 10 = 5, so 2 + 1 = 3; 20 rows gives exactly 2; an
        // empty list stays at 1.
        int pageNumber = 1;
        if (!mDataList.isEmpty()) {
            if (mDataList.size() % 10 > 0) {
                pageNumber = (mDataList.size() / 10) + 1;
            } else {
                pageNumber = (mDataList.size() / 10);
            }
        }
        return pageNumber;
    }

    /**
     * no history status button click event
     */
    private class NoHistoryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The id check keeps the listener from acting for any view other than the no-history
            // button.
            if (v.getId() == R.id.btn_no_history) {
                if (getActivity() != null) {
                    // Opens the task list in MainActivity, then finishes the activity that hosts
                    // this list.
                    MainActivity.ToTaskListPage(getActivity());
                    getActivity().finish();
                    // Two events are logged: the click on this empty page and a page view of the
                    // task list it leads to.
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "points");
                    bundle.putString("page", "taskpointlist");
                    bundle.putString("event_type", "click");
                    AnalyticsTracker.getInstance().logEvent("taskpoint_emptylist_clickbtn", bundle);
                    Bundle bundleTo = new Bundle();
                    bundleTo.putString("module", "task");
                    bundleTo.putString("page", "tasklist");
                    bundleTo.putString("action", "loadtasklist");
                    bundleTo.putString("event_type", "pageview");
                    bundleTo.putString("reference_way", "click_emptylist_guidebtn");
                    AnalyticsTracker.getInstance().logEvent("tasklist_enter", bundleTo);
                }
            }
        }

    }

}
