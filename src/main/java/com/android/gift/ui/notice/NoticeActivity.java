/*
 * Shows the notice list, loaded through NoticePresenterImpl, which reports back through the
 * NoticeView callbacks. The adapter is built over the same list object the activity holds, so
 * getNoticeList clears and refills that list in place and then notifies the adapter. An optional
 * NOTICE_ID extra picks a notice to scroll to and expand once data arrives. Tapping a collapsed
 * card expands only that card, marks it read locally and asks the presenter to mark it read on the
 * server. Each load, error and navigation path logs an analytics event with module "account" and
 * page "noticelist".
 */
package com.android.gift.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gift.ui.BaseListActivity;
import com.android.gift.ui.task.detail.TaskImgActivity;
import com.android.gift.widget.recyclerview.ViewHolder;
import com.android.gift.widget.recyclerview.adapter.CommonAdapter;
import com.google.android.material.imageview.ShapeableImageView;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import entity.NoticeListResponse;
import netinfo.NetworkUtils;
import presenter.NoticePresenter;
import presenter.NoticePresenterImpl;
import app.util2.AnalyticsTracker;
import app.util2.DisplayUtil;
import app.util2.ImageLoader;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面
 */
public class NoticeActivity extends BaseListActivity implements NoticeView {

    /**
     * Key-NoticeId
     */
    public static final String NOTICE_ID = "NOTICE_ID";

    /**
     * Created in init. updateExpandStatus null-checks it before notifying.
     */
    private NoticeListAdapter mNoticeListAdapter;

    /**
     * Shared by reference with the adapter. It is always cleared and refilled, never replaced, so
     * the adapter keeps seeing the current data.
     */
    private List<NoticeListResponse.NoticeItem> mNoticeBeanList = new ArrayList<>();

    private NoticePresenter mPresenter;

    private LinearLayout mLlayoutBack;

    //回到顶部的布局
    private ConstraintLayout mCLayoutBackTop;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * -1 means no notice is targeted. getData sets it from the NOTICE_ID extra, and nothing in
     * this class resets it, so every successful load re-expands and scrolls to that notice.
     */
    private int mNoticeId = -1;

    @Override
    protected int getContentView() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mCLayoutBackTop = findViewById(R.id.clayout_back_top);

    }

    @Override
    protected void init() {
        // The adapter must exist before the first load, because the response callbacks call
        // notifyDataSetChanged on it.
        mNoticeListAdapter = new NoticeListAdapter(this, R.layout.item_notice_list, mNoticeBeanList);
        mPresenter = new NoticePresenterImpl(this);

        // resetRecyclerView casts the params to LinearLayout.LayoutParams, so the list must sit
        // directly in a LinearLayout in activity_notice_list.
        resetRecyclerView();

        // Kept in a field because moveToPosition and showBackTopLayout query it for positions.
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mNoticeListAdapter);

        // Runs before the first load so mNoticeId is already set when getNoticeList checks it.
        getData();

        //判断是否有网络
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            // Offline at start: no request is sent here, only the no-network layout is shown.
            showNoNetworkLayout();
        } else {
            //首次初始化列表数据
            firstInitList();
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        if (getIntent() != null){
            // getIntExtra returns -1 when the extra is absent, the same "no target" value as the
            // field default. The two branches below differ only in reference_way: "show" for a
            // targeted notice, "account" otherwise.
            mNoticeId = getIntent().getIntExtra(NOTICE_ID, -1);

            if (mNoticeId != -1){

                //指定公告进入统计
                Bundle bundle = new Bundle();
                bundle.putString("module", "account");
                bundle.putString("page", "noticelist");
                bundle.putString("event_type", "pageview");
                bundle.putString("action", "checknotice");
                bundle.putString("reference_way", "show");

                AnalyticsTracker.getInstance().logEvent("noticelist_enter", bundle);

            }else {
                //账户入口统计
                Bundle bundle = new Bundle();
                bundle.putString("module", "account");
                bundle.putString("page", "noticelist");
                bundle.putString("event_type", "pageview");
                bundle.putString("action", "checknotice");
                bundle.putString("reference_way", "account");

                AnalyticsTracker.getInstance().logEvent("noticelist_enter", bundle);
            }
        }
    }

    /**
     * 移动到列表的指定位置
     */
    private void moveToPosition(LinearLayoutManager mLinearLayoutManager, RecyclerView mRecyclerView, int position) {

        try {
            //位置定位到目标位置
            if (position <= mLinearLayoutManager.getItemCount() && position > -1) {
                mRecyclerView.scrollToPosition(position);
            }
        } catch (Exception e) {
            // Any exception from scrolling is logged and swallowed, so a bad position never
            // crashes the screen.
            Logger.error("[NoticeActivity]:[moveToPosition] have a exception:" + e.getMessage());
        }
    }


    @Override
    protected void registerListener() {
        // One listener class serves both views and tells them apart by view id.
        mLlayoutBack.setOnClickListener(new BackClickListener());
        mCLayoutBackTop.setOnClickListener(new BackClickListener());

        // Starting a drag may reveal the back-to-top button; see ScrollListener.
        mRecyclerView.addOnScrollListener(new ScrollListener());
    }

    /**
     * 重置RecyclerView的上边距
     */
    private void resetRecyclerView() {
        //重置RecyclerView的上边距
        LinearLayout.LayoutParams mapParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // Adds a 20dp top margin and clears the other three margins.
        mapParams.setMargins(0, DisplayUtil.dpToPx(20.0F), 0, 0);
        mRecyclerView.setLayoutParams(mapParams);
    }

    @Override
    protected void refreshList() {
        //判断是否有网络
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            // Offline: an empty list is replaced by the full no-network layout, while a non-empty
            // list stays visible and only a dialog appears.
            if (mNoticeBeanList.isEmpty()) {
                //显示断网布局
                showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }
            // Either way the pull-to-refresh is ended as unsuccessful, since no request was made.
            finishRefreshOrLoad(false);
        } else {
            //隐藏无网络布局
            hideNoNetworkLayout();
            //请求公告列表
            mPresenter.requestNoticeList();

            //公告列表请求统计
            Bundle bundle = new Bundle();
            // Logs the request itself. The getNoticeList callbacks log the matching response under
            // noticelist_response with the same request_info "1".
            bundle.putString("module", "account");
            bundle.putString("page", "noticelist");
            bundle.putString("event_type", "others");
            bundle.putString("action", "checknotice");
            bundle.putString("reference_way", "show");
            bundle.putString("request_info", "1");

            AnalyticsTracker.getInstance().logEvent("noticelist_request", bundle);
        }
    }

    @Override
    protected void loadMore() {
        // Paging is not supported. Each load-more ends at once with a no-more-data state.
        if (!mIsDestroyed) {
            //上拉加载不做处理
            finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void getNoticeList(NoticeListResponse response) {
        // Responses that arrive after the activity is destroyed are dropped without touching any
        // views.
        if (mIsDestroyed) {
            return;
        }

        // A null item list is handled as empty below.
        List<NoticeListResponse.NoticeItem> beanList = response.getItems();

        // The list is cleared before the empty check, so an empty response also removes the
        // previously shown notices.
        mNoticeBeanList.clear();

        if (null != beanList && !beanList.isEmpty()) {
            mNoticeBeanList.addAll(beanList);

            //隐藏没有数据的布局
            hideNoDataLayout();
            // Hidden on every successful load. setNoticeItemExpand may show it again when the list
            // is not at its first item.
            mCLayoutBackTop.setVisibility(View.GONE);

            //跳转到对应的公告
            if (mNoticeId != -1) {
                // The target is expanded by setting its flag before notifyDataSetChanged below, so
                // the first bind already shows it open.
                setNoticeItemExpand();
            }

            //公告列表响应上报
            Bundle logBundle = new Bundle();
            logBundle.putString("module", "account");
            logBundle.putString("page", "noticelist");
            logBundle.putString("event_type", "others");
            logBundle.putString("action", "checknotice");
            logBundle.putString("request_info", "1");
            logBundle.putString("response_type", "success");
            AnalyticsTracker.getInstance().logEvent("noticelist_response", logBundle);

        } else {
            //显示无数据提示
            showNoDataLayout(R.string.notice_no_data_tip);

            //公告列表响应上报
            Bundle logBundle = new Bundle();
            logBundle.putString("module", "account");
            logBundle.putString("page", "noticelist");
            logBundle.putString("event_type", "others");
            logBundle.putString("action", "checknotice");
            logBundle.putString("request_info", "1");
            logBundle.putString("response_type", "noresult");
            AnalyticsTracker.getInstance().logEvent("noticelist_response", logBundle);
        }

        // Notifies only after the list and the expanded flags are final. The refresh counts as
        // successful even when the result was empty.
        mNoticeListAdapter.notifyDataSetChanged();
        finishRefreshOrLoad(true);
    }

    /**
     * 展开跳转指定公告
     */
    private void setNoticeItemExpand() {
        // Checks every item. With duplicate ids, each match is scrolled to and expanded, so the
        // last match is the final scroll target.
        for (int i = 0; i < mNoticeBeanList.size(); i++) {

            if (mNoticeBeanList.get(i).getId() == mNoticeId) {
                moveToPosition(mLinearLayoutManager, mRecyclerView, i);
                mNoticeBeanList.get(i).setExpanded(true);
            }
        }

        // Called whether or not any id matched.
        showBackTopLayout();
    }

    @Override
    public void getNoticeListErr(int errCode) {
        if (mIsDestroyed) {
            return;
        }
        Logger.error("[getNoticeListErr]" + mIsDestroyed + ", " + errCode);
        // -6001 is handled as an empty result rather than a failure: the list is cleared, the
        // no-data layout is shown and the refresh ends successfully. Any other code keeps the
        // current list, logs a network error and ends the refresh as failed.
        if (errCode == -6001) {
            //无数据情况
            mCLayoutBackTop.setVisibility(View.GONE);
            mNoticeBeanList.clear();
            mNoticeListAdapter.notifyDataSetChanged();
            //显示无数据提示
            showNoDataLayout(R.string.notice_no_data_tip);

            //公告列表响应上报
            Bundle bundle = new Bundle();
            bundle.putString("module", "account");
            bundle.putString("page", "noticelist");
            bundle.putString("event_type", "others");
            bundle.putString("action", "checknotice");
            bundle.putString("request_info", "1");
            bundle.putString("response_type", "noresult");
            AnalyticsTracker.getInstance().logEvent("noticelist_response", bundle);

            finishRefreshOrLoad(true);
        } else {
            //公告列表响应上报
            Bundle bundle = new Bundle();
            bundle.putString("module", "account");
            bundle.putString("page", "noticelist");
            bundle.putString("event_type", "others");
            bundle.putString("action", "checknotice");
            bundle.putString("request_info", "1");
            bundle.putString("response_type", "error");
            bundle.putString("error_type", "networkerror");
            bundle.putString("error_code", String.valueOf(errCode));
            AnalyticsTracker.getInstance().logEvent("noticelist_response", bundle);

            finishRefreshOrLoad(false);
        }
    }

    @Override
    public void getNoticeListException(String method, Throwable throwable) {
        if (mIsDestroyed) {
            return;
        }
        Logger.errorThrowable("[getNoticeListException]" + mIsDestroyed + ", " + method, throwable);

        //公告列表响应上报
        Bundle bundle = new Bundle();
        bundle.putString("module", "account");
        bundle.putString("page", "noticelist");
        bundle.putString("event_type", "others");
        bundle.putString("action", "checknotice");
        bundle.putString("request_info", "1");
        bundle.putString("response_type", "error");
        bundle.putString("error_type", "others");
        // getMessage may be null. The event is still logged, with a null error_info.
        bundle.putString("error_info", throwable.getMessage());
        AnalyticsTracker.getInstance().logEvent("noticelist_response", bundle);

        finishRefreshOrLoad(false);
    }

    @Override
    public void readNoticeSuccess() {

    }

    @Override
    public void readNoticeErr(int errCode) {
        if (mIsDestroyed) {
            return;
        }
        // Failures are only logged. The local read flag set before the request is not rolled back.
        Logger.error("[readNoticeErr]" + mIsDestroyed + ", " + errCode);
    }

    @Override
    public void readNoticeException(String method, Throwable throwable) {
        if (mIsDestroyed) {
            return;
        }
        Logger.errorThrowable("[readNoticeException]" + mIsDestroyed + ", " + method, throwable);
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llayout_back) {
                //点击返回按钮埋点
                Bundle logBundle = new Bundle();
                logBundle.putString("module", "account");
                logBundle.putString("page", "noticelist");
                logBundle.putString("event_type", "click");
                logBundle.putString("page_action", "click_backbtn");
                AnalyticsTracker.getInstance().logEvent("noticelist_back_lastpage", logBundle);

                // Logs before finishing. A system back press logs the same event name with
                // page_action "click_systemcontrol" instead.
                finish();
            } else if (v.getId() == R.id.clayout_back_top) {
                // Only scrolls. The button stays visible until a later load hides it.
                moveToPosition(mLinearLayoutManager, mRecyclerView, 0);

                //点击回到顶部按钮埋点
                Bundle bundle = new Bundle();
                bundle.putString("module", "account");
                bundle.putString("page", "noticelist");
                bundle.putString("event_type", "click");
                AnalyticsTracker.getInstance().logEvent("noticelist_click_backtop", bundle);
            }
        }
    }

    /**
     * 显示回到顶部的布局
     */
    private void showBackTopLayout() {
        try {
            // findFirstVisibleItemPosition returns -1 when no item is visible, which also differs
            // from 0, so the button is shown in that case too. This method never hides it.
            if (mLinearLayoutManager.findFirstVisibleItemPosition() != 0) {
                mCLayoutBackTop.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error("[showBackTopLayout] have a exception:" + e.getMessage());
        }
    }

    /**
     * Holds its own reference to the list passed in, the activity's mNoticeBeanList, which has the
     * same name as the outer field.
     */
    public class NoticeListAdapter extends CommonAdapter<NoticeListResponse.NoticeItem> {

        List<NoticeListResponse.NoticeItem> mNoticeBeanList;

        public NoticeListAdapter(Context context, int layoutId, List<NoticeListResponse.NoticeItem> datas) {
            super(context, layoutId, datas);
            this.mNoticeBeanList = datas;
        }

        @Override
        protected void convert(ViewHolder holder, final NoticeListResponse.NoticeItem item, final int position) {
            TextView txtTitle = ((TextView) holder.getView(R.id.txt_notice_title));
            TextView txtContent = ((TextView) holder.getView(R.id.txt_notice_content));
            ImageView imgMoreContent = (ImageView) holder.getView(R.id.img_more_content);

            final CardView cardViewNotice = (CardView) holder.getView(R.id.cardview_notice_list);
            //公告中的图片
            final ImageView ivNoticeImg = (ShapeableImageView) holder.getView(R.id.iv_notice_img);
            //图片的父布局
            final LinearLayout llItem = (LinearLayout) holder.getView(R.id.ll_item);

            if (item.isExpanded()) {
                txtContent.setVisibility(View.VISIBLE);
                imgMoreContent.setVisibility(View.GONE);

                String imgPath = item.getImgPath();
                txtContent.setText(item.getContent());

                // Expanded titles show every line in the expanded color; collapsed titles are
                // limited to one line.
                txtTitle.setMaxLines(Integer.MAX_VALUE);
                txtTitle.setTextColor(mContext.getResources().getColor(R.color.expand_title_color));

                //图片
                if (TextUtils.isEmpty(imgPath)) {
                    ivNoticeImg.setVisibility(View.GONE);
                } else {
                    //动态设置宽高
                    ConstraintLayout.LayoutParams ivParams = (ConstraintLayout.LayoutParams) ivNoticeImg.getLayoutParams();
                    // Image height is 0.75 of the usable width: screen width minus the image's
                    // side margins and ll_item's side margins. For a 1080px screen with margins
                    // 40+40 and 30+30, the width is 940 and the height is 705.
                    int mTotalMargin = ivParams.leftMargin + ivParams.rightMargin;
                    ViewGroup.MarginLayoutParams llItemParams = (ViewGroup.MarginLayoutParams) llItem.getLayoutParams();
                    mTotalMargin += (llItemParams.leftMargin + llItemParams.rightMargin);
                    final double width = DisplayUtil.getScreenWidth(NoticeActivity.this) - mTotalMargin;
                    int height = (int) (width * 0.75);
                    ivParams.height = height;
                    ivNoticeImg.setLayoutParams(ivParams);
                    ImageLoader.loadIconImage(mContext, imgPath, ivNoticeImg);
                    ivNoticeImg.setVisibility(View.VISIBLE);
                    // Tapping the image opens TaskImgActivity with the image path as the "path"
                    // extra and a fade transition.
                    ivNoticeImg.setOnClickListener((v -> {
                        Intent intent = new Intent(mContext, TaskImgActivity.class);
                        intent.putExtra("path", item.getImgPath());
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }));
                }
            } else {
                ivNoticeImg.setVisibility(View.GONE);
                txtContent.setVisibility(View.GONE);
                imgMoreContent.setVisibility(View.VISIBLE);
                txtTitle.setMaxLines(1);
                txtTitle.setTextColor(mContext.getResources().getColor(R.color.unexpand_title_color));
            }

            // Title and time are set in both states.
            holder.setText(R.id.txt_notice_title, item.getTitle());
            holder.setText(R.id.txt_time_tip, item.getTime());
            //是否是已读状态
            if (item.isRead()) {
                holder.getView(R.id.img_notice_red).setVisibility(View.GONE);
                TextView txtTitleView = (TextView) holder.getView(R.id.txt_notice_title);
                txtTitleView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

            } else {
                holder.getView(R.id.img_notice_red).setVisibility(View.VISIBLE);
                TextView txtTitleView = (TextView) holder.getView(R.id.txt_notice_title);
                txtTitleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            }

            // Captures the bind-time position and uses it as an index into the shared list when
            // the card is tapped.
            cardViewNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //更多内容点击
                    moreContentClick(position, mNoticeBeanList, cardViewNotice);
                }
            });

            txtContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    //公告详情复制统计
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "account");
                    bundle.putString("page", "noticelist");
                    bundle.putString("event_type", "others");
                    bundle.putString("page_info", String.valueOf(mNoticeBeanList.get(position).getId()));
                    AnalyticsTracker.getInstance().logEvent("noticedetail_copy", bundle);

                    // Returning false does not consume the long press, so the text view's own
                    // long-click handling still runs after logging.
                    return false;
                }
            });

        }

        /**
         * 公告更多内容(即公告内容点击)展开
         */
        private void moreContentClick(final int position, List<NoticeListResponse.NoticeItem> mNoticeBeanList, final CardView cardView) {
            //展开点击不做处理
            if (mNoticeBeanList.get(position).isExpanded()) {
                // Tapping an already expanded card does nothing: it neither collapses nor sends
                // another read request.
                return;
            }

            // The local expand and read update runs first, so the row changes without waiting for
            // the server.
            updateExpandStatus(position);

            //请求更改阅读状态
            mPresenter.readNotice(mNoticeBeanList.get(position).getId());

            //公告内容点击统计
            Bundle bundle = new Bundle();
            bundle.putString("module", "account");
            bundle.putString("page", "noticelist");
            bundle.putString("event_type", "click");
            bundle.putString("action", "checknotice");
            bundle.putString("page_info", String.valueOf(mNoticeBeanList.get(position).getId()));

            AnalyticsTracker.getInstance().logEvent("noticelist_checkdetail", bundle);
        }

        /**
         * 更新公告的展开状态
         */
        private void updateExpandStatus(final int position) {
            // Accordion behavior: every item is collapsed, then only the tapped one is expanded
            // and marked read, so one card is open after a tap.
            if (mNoticeBeanList != null && !mNoticeBeanList.isEmpty()) {
                //数据重置为收回状态
                for (int i = 0; i < mNoticeBeanList.size(); i++) {
                    mNoticeBeanList.get(i).setExpanded(false);
                }

                mNoticeBeanList.get(position).setExpanded(true);
                mNoticeBeanList.get(position).setRead(true);
                if (mNoticeListAdapter != null) {
                    mNoticeListAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The back event is logged after the superclass has started finishing the activity.
        super.onBackPressed();

        Bundle bundle = new Bundle();
        bundle.putString("module", "account");
        bundle.putString("page", "noticelist");
        bundle.putString("event_type", "click");
        bundle.putString("page_action", "click_systemcontrol");
        AnalyticsTracker.getInstance().logEvent("noticelist_back_lastpage", bundle);
    }

    /**
     * 滚动监听
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Only the start of a drag is checked. Scrolling can show the button but never hides
            // it.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                showBackTopLayout();
            }
        }
    }
}
