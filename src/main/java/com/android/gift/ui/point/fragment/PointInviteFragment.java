/*
 * Shows a paged list of invite-point records and passes the user's point totals to the host
 * PointActivity. lazyLoadData and refreshList ask ExchangePresenterImpl for the first page (limit
 * 10, offset 0), and refreshList also asks for the user points; loadMore requests the next page
 * from mOffset, which each successful response overwrites with the server's offset. Results come
 * back through the PointInviteView callbacks, which branch on the inherited mRefreshFlag: 0
 * replaces mDataList and 1 appends to it. Most requests and responses also log an analytics event
 * whose page number getPageNumber derives from the list size.
 */
package com.android.gift.ui.point.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.gift.ui.BaseListFragment;
import com.android.gift.ui.main.MainActivity;
import com.android.gift.ui.point.PointActivity;
import com.android.gift.ui.point.PointInviteView;
import com.android.gift.ui.point.adapter.PointInviteAdapter;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import app.util2.AnalyticsTracker;
import app.util2.Logger;
import exchange.model.InvitePointInfo;
import exchange.model.InvitePointItem;
import exchange.model.InvitePointListResult;
import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;
import netinfo.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class PointInviteFragment extends BaseListFragment implements PointInviteView {
    private static final String TAG = PointInviteFragment.class.getName();

    /**
     * Paging cursor sent as the offset of the next loadMore request; it is reset to 0 in init and
     * when a refresh gets error -6001.
     */
    private int mOffset;
    private ExchangePresenter mPresenter;
    /**
     * The adapter is given this same list instance in init, so callbacks change it in place and
     * then call notifyDataSetChanged; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<InvitePointItem> mDataList;
    private PointInviteAdapter mListAdapter;

    @Override
    protected void findView(View view) {

    }

    @Override
    protected void init() {
        mOffset = 0;
        mPresenter = new ExchangePresenterImpl(this);
        mDataList = new ArrayList<>();
        resetRecyclerView();
        // The adapter and this fragment share mDataList from here on.
        mListAdapter = new PointInviteAdapter(getActivity(), mDataList);
        mRecyclerView.setAdapter(mListAdapter);
    }

    @Override
    protected void registerListener() {
        // The host must be a PointActivity, or this cast throws ClassCastException; onDestroy
        // removes the same listener.
        if (getActivity() != null) {
            ((PointActivity) getActivity()).setBarChangeListener(mAppBarStateChangeListener);
        }
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();

        // When offline, the no-network layout is shown and no first load is started.
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout();
        } else {
            firstInitList();
        }
    }

    @Override
    public void getUserPoints(int totalPoint, int pendingPoint, int availablePoint) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getUserPoints: " + mIsDestroyed + ", " + totalPoint + ", " +
                    pendingPoint + ", " + availablePoint);
        }

        handleUserPointsResult(totalPoint, pendingPoint, availablePoint);
    }

    @Override
    public void getUserPointsErr(int errCode) {
        Logger.errorTagged(TAG, "getUserPointsErr: " + mIsDestroyed + ", " + errCode);
        // On error the activity is sent zeros for all three totals.
        handleUserPointsResult(0, 0, 0);
    }

    @Override
    public void getUserPointsException(String err, Throwable throwable) {
        Logger.errorWithThrowable(TAG, "getUserPointsException: " + mIsDestroyed + ", " + err, throwable);
        handleUserPointsResult(0, 0, 0);
    }

    @Override
    public void getPointInviteList(InvitePointListResult result) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getPointInviteList: " + mIsDestroyed);
        }

        // A response can arrive after the fragment is destroyed, when its views may be gone, so it
        // is dropped.
        if (mIsDestroyed) {
            return;
        }

        // Any exception in parsing or display, for example a null result or invitePointInfo, lands
        // in the catch block and ends the refresh or load as failed.
        try {
            List<InvitePointItem> inviteList = result.getInviteList();
            InvitePointInfo invitePointInfo = result.getInvitePointInfo();
            String titleTextStr = String.format(getString(R.string.point_exchange_invite_point_tilte),
                    String.valueOf(invitePointInfo.getTotalPoints()));
            showTitleLayout(titleTextStr);

            // Set when a "noresult" event has already been logged, so the "success" event below is
            // skipped and only one response event is sent.
            boolean needAddAnalytics = false;
            if (mRefreshFlag == 0) {
                // A refresh replaces the whole list, so earlier pages are dropped before the new
                // first page is added.
                mDataList.clear();

                if (inviteList == null || inviteList.isEmpty()) {
                    needAddAnalytics = true;
                    // An empty first page shows the empty layout, whose button leads to the invite
                    // page through NoHistoryClickListener.
                    showNoDataLayout(R.string.point_invite_list_no_data_title,
                            R.string.point_invite_list_no_data_content,
                            R.string.point_invite_list_no_data_btn_text,
                            false);
                    Button btnNoHistory = mBtnNoHistory;
                    if (btnNoHistory != null) {
                        btnNoHistory.setOnClickListener(new NoHistoryClickListener());
                    }


                    Bundle bundle = new Bundle();
                    bundle.putString("module", "points");
                    bundle.putString("page", "invitepointlist");
                    bundle.putString("action", "loadinvitepointlist");
                    bundle.putString("event_type", "others");
                    // The list was just cleared, so getPageNumber returns 1 here.
                    bundle.putString("request_info", String.valueOf(getPageNumber()));
                    bundle.putString("response_type", "noresult");
                    AnalyticsTracker.getInstance().logEvent("invitepoint_response", bundle);
                } else {
                    showRecyclerView();
                    mDataList.addAll(inviteList);
                    hideNoDataLayout();
                }
                mListAdapter.notifyDataSetChanged();
                finishRefreshOrLoad(true);
            } else if (mRefreshFlag == 1) {
                // During load more, an empty page means the end of the list, so paging is closed
                // with no more data instead of being shown as an error.
                if (inviteList == null || inviteList.isEmpty()) {
                    needAddAnalytics = true;
                    finishLoadMoreWithNoMoreData();
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "points");
                    bundle.putString("page", "invitepointlist");
                    bundle.putString("action", "loadinvitepointlist");
                    bundle.putString("event_type", "others");
                    bundle.putString("request_info", String.valueOf(getPageNumber()));
                    bundle.putString("response_type", "noresult");
                    AnalyticsTracker.getInstance().logEvent("invitepoint_response", bundle);
                } else {
                    // The page number logged below is computed after this append: 10 rows plus 7
                    // new gives 17 and page 2.
                    mDataList.addAll(inviteList);
                    mListAdapter.notifyDataSetChanged();
                    finishRefreshOrLoad(true);
                }
            }

            // The offset is taken from the server even when the page was empty.
            mOffset = invitePointInfo.getOffset();

            if (!needAddAnalytics) {
                Bundle bundle = new Bundle();
                bundle.putString("module", "points");
                bundle.putString("page", "invitepointlist");
                bundle.putString("action", "loadinvitepointlist");
                bundle.putString("event_type", "others");
                // After a refresh with 10 rows this is 1; after appending a second full page to 10
                // rows it is 2.
                bundle.putString("request_info", String.valueOf(getPageNumber()));
                bundle.putString("response_type", "success");
                AnalyticsTracker.getInstance().logEvent("invitepoint_response", bundle);
            }
        } catch (Exception e) {
            Logger.errorThrowable("getPointInviteList happen a exception.", e);
            finishRefreshOrLoad(false);
        }
    }

    @Override
    public void getPointInviteListErr(int pageIndex, int pageLimit, int errCode) {
        Logger.errorTagged(TAG, "getPointInviteListErr: " + mIsDestroyed + ", " + pageIndex +
                ", " + pageLimit +", " + errCode);

        if (mIsDestroyed) {
            return;
        }

        // -6001: the server has no invite history for this user
        if (errCode == -6001) {
            // On a refresh the list and cursor are reset and the empty layout is shown; during
            // load more the error only ends paging, leaving the loaded rows in place.
            if (mRefreshFlag == 0) {
                mOffset = 0;
                mDataList.clear();

                showNoDataLayout(R.string.point_invite_list_no_data_title,
                        R.string.point_invite_list_no_data_content,
                        R.string.point_invite_list_no_data_btn_text,
                        false);
                Button btnNoHistory = mBtnNoHistory;
                if (btnNoHistory != null) {
                    btnNoHistory.setOnClickListener(new NoHistoryClickListener());
                }
                mListAdapter.notifyDataSetChanged();
                finishRefreshOrLoad(true);
            } else if (mRefreshFlag == 1) {
                finishLoadMoreWithNoMoreData();
            }

            Bundle bundle = new Bundle();
            bundle.putString("module", "points");
            bundle.putString("page", "invitepointlist");
            bundle.putString("action", "loadinvitepointlist");
            bundle.putString("event_type", "others");
            // On the refresh path the list has just been cleared, so this logs page 1; on load
            // more it logs the page of the rows already shown.
            bundle.putString("request_info", String.valueOf(getPageNumber()));
            bundle.putString("response_type", "noresult");
            bundle.putString("error_code", String.valueOf(errCode));
            AnalyticsTracker.getInstance().logEvent("invitepoint_response", bundle);
        } else {
            Bundle bundle = new Bundle();
            // Only load more reports the size-based page; a failed refresh always logs page 1,
            // because the list is not cleared on this path and its size would give the wrong page.
            if (mRefreshFlag == 1) {
                bundle.putString("request_info", String.valueOf(getPageNumber()));
            } else {
                bundle.putString("request_info", "1");
            }
            bundle.putString("module", "points");
            bundle.putString("page", "invitepointlist");
            bundle.putString("action", "loadinvitepointlist");
            bundle.putString("event_type", "others");
            bundle.putString("response_type", "error");
            bundle.putString("error_code", String.valueOf(errCode));
            AnalyticsTracker.getInstance().logEvent("invitepoint_response", bundle);
            // Other error codes leave the list as it is and end the refresh or load as failed.
            finishRefreshOrLoad(false);
        }
    }

    @Override
    public void getPointInviteListException(int pageIndex, int pageLimit, String err, Throwable throwable) {
        Logger.errorWithThrowable(TAG, "getPointInviteListException: " + mIsDestroyed + ", " +
                pageIndex + ", " + pageLimit +", " + err, throwable);

        if (mIsDestroyed) {
            return;
        }

        Bundle bundle = new Bundle();
        // Same page rule as the error path: the size-based page for load more, 1 otherwise.
        if (mRefreshFlag == 1) {
            bundle.putString("request_info", String.valueOf(getPageNumber()));
        } else {
            bundle.putString("request_info", "1");
        }
        bundle.putString("module", "points");
        bundle.putString("page", "invitepointlist");
        bundle.putString("action", "loadinvitepointlist");
        bundle.putString("event_type", "others");
        bundle.putString("response_type", "noresult");
        bundle.putString("error_info", throwable.getMessage());
        AnalyticsTracker.getInstance().logEvent("invitepoint_response", bundle);

        finishRefreshOrLoad(false);
        // The exception path keeps the existing rows, ends the request as failed and shows a
        // network error message.
        toast(R.string.common_network_err);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_point_invite;
    }

    @Override
    protected void refreshList() {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "refreshList");
        }

        // Offline with nothing loaded, the full no-network layout replaces the empty list; with
        // rows present, a dialog is shown so the rows stay visible.
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            if (mDataList.isEmpty()) {
                showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }

            finishRefreshOrLoad(false);
        } else {
            hideNoNetworkLayout();
            // A refresh always restarts from offset 0 with a page size of 10, which getPageNumber
            // also assumes, and reloads the point totals shown by the activity.
            mPresenter.requestInviteList(10, 0);
            mPresenter.requestUserPoints();

            Bundle bundle = new Bundle();
            bundle.putString("module", "points");
            bundle.putString("page", "invitepointlist");
            bundle.putString("action", "loadinvitepointlist");
            bundle.putString("event_type", "others");
            bundle.putString("request_info", "1");
            AnalyticsTracker.getInstance().logEvent("invitepoint_request", bundle);
        }

        // The pull-down event is logged whether or not a request was sent.
        Bundle bundle = new Bundle();
        bundle.putString("module", "points");
        bundle.putString("page", "invitepointlist");
        bundle.putString("action", "loadinvitepointlist");
        bundle.putString("event_type", "others");
        AnalyticsTracker.getInstance().logEvent("invitepoint_dropdown", bundle);
    }

    @Override
    protected void loadMore() {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "loadMore: " + mOffset);
        }

        // Offline, load more shows the error dialog and ends the load without changing mOffset, so
        // a later try resumes from the same place.
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog();
            finishRefreshOrLoad(false);
        } else {
            // Only the list is requested here; the point totals are left as they are.
            mPresenter.requestInviteList(10, mOffset);

            Bundle bundle = new Bundle();
            bundle.putString("module", "points");
            bundle.putString("page", "invitepointlist");
            bundle.putString("action", "loadinvitepointlist");
            bundle.putString("event_type", "others");
            // This is the page of the rows already shown, so with 20 rows it logs 2.
            bundle.putString("request_info", String.valueOf(getPageNumber()));
            AnalyticsTracker.getInstance().logEvent("invitepoint_request", bundle);
        }

        Bundle bundle = new Bundle();
        bundle.putString("module", "points");
        bundle.putString("page", "invitepointlist");
        bundle.putString("action", "loadinvitepointlist");
        bundle.putString("event_type", "others");
        // The pull-up event is logged whether or not a request was sent.
        AnalyticsTracker.getInstance().logEvent("invitepoint_dropup", bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in registerListener so the activity holds no reference to
        // this destroyed fragment.
        if (getActivity() != null) {
            ((PointActivity) getActivity()).removeOnOffsetChangedListener(mAppBarStateChangeListener);
        }
    }

    private void handleUserPointsResult(int totalPoint, int pendingPoint, int availablePoint) {
        // getActivity is null once the fragment is detached, in which case the totals are dropped.
        PointActivity activity = (PointActivity) getActivity();
        if (activity != null) {
            activity.setUserPoints(totalPoint, pendingPoint, availablePoint);
        }
    }

    /**
     * Returns the number of 10-row pages the list fills, rounded up and never less than 1: 0 rows
     * gives 1, 10 gives 1, 11 gives 2, 25 gives 3.
     */
    private int getPageNumber() {
        if (mDataList.isEmpty()) {
            return 1;
        }

        if (mDataList.size() % 10 > 0) {
            return mDataList.size() / 10 + 1;
        } else {
            return mDataList.size() / 10;
        }
    }

    /**
     * Attached to the empty-list button both when the first page is empty and on error -6001.
     */
    private class NoHistoryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reacts only to the button with id btn_no_history, so it has no effect if attached to
            // any other view.
            if (v.getId() == R.id.btn_no_history) {
                if (getActivity() != null) {
                    // Opens the invite page through MainActivity and closes this activity, then
                    // logs both the invite page entry and the click on the empty-list button.
                    MainActivity.ToInvitePage(getActivity());
                    getActivity().finish();
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "invite");
                    bundle.putString("page", "invitepage");
                    bundle.putString("action", "loadinvitepage");
                    bundle.putString("event_type", "pageview");
                    bundle.putString("reference_way", "click_emptylist_guidebtn");
                    AnalyticsTracker.getInstance().logEvent("invitepage_enter", bundle);

                    Bundle bundle1 = new Bundle();
                    bundle1.putString("module", "points");
                    bundle1.putString("page", "invitepointlist");
                    bundle1.putString("event_type", "click");
                    AnalyticsTracker.getInstance().logEvent("invitepoint_emptylist_clickbtn", bundle1);
                }
            }
        }
    }
}
