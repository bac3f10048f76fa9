package com.android.gift.ui.feedback.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.gift.ui.BaseActivity;
import com.android.gift.ui.feedback.list.FeedbackActivity;
import com.bumptech.glide.Glide;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import java.util.ArrayList;

import config.UserManager;
import feedbackdetail.FeedbackDetail;
import netinfo.NetworkUtils;
import presenter.FeedbackDetailPresenter;
import presenter.FeedbackDetailPresenterImpl;
import app.util2.Logger;

/**
 * 反馈详情 Activity .<br>
 *
 */
public class FeedbackDetailActivity extends BaseActivity implements FeedbackDetailView {

    /**
     * Log tag built from the fully qualified class name.
     */
    private static final String TAG = FeedbackDetailActivity.class.getName();

    /**
     * key: feedback id .
     */
    public static final String KEY_FID = "fid";

    /**
     * key: 未读标记 .
     */
    public static final String KEY_READ = "read";

    private LinearLayout mLlayoutReply;

    private ScrollView mScrollView;

    /** back button .*/
    private LinearLayout mLlayoutBack;

    /** admin reply .*/
    private TextView mTxtReply;

    /** this feedback phone description field value .*/
    private TextView mTxtPhone;

    /** title field value .*/
    private TextView mTxtTitle;

    /** feedback date time field value .*/
    private TextView mTxtTime;

    /** category field value .*/
    private TextView mTxtCategory;

    /** description field value .*/
    private TextView mTxtDescription;

    /** 截图 .*/
    private LinearLayout mLlayoutScreenshot;

    /** 反馈回复建议 .*/
    private LinearLayout mLlayoutReplyTips;

    /** no network stub .*/
    private ViewStub mViStubNoNetwork;

    /** is already inflate no network or not .*/
    private boolean mIsAlreadyInflateNoNetwork;

    /** presenter .*/
    private FeedbackDetailPresenter mPresenter;

    /** feedback id .*/
    private long mFid;

    /** feedback unread mark flag .*/
    private int mReadFlag;

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback_detail;
    }

    @Override
    protected void findView() {
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
        mLlayoutReply = (LinearLayout) findViewById(R.id.llayout_reply);
        mTxtReply = (TextView) findViewById(R.id.txt_reply);
        mTxtPhone = (TextView) findViewById(R.id.txt_phone);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mTxtTime = (TextView) findViewById(R.id.txt_time);
        mTxtCategory = (TextView) findViewById(R.id.txt_category);
        mTxtDescription = (TextView) findViewById(R.id.txt_description);
        mLlayoutScreenshot = (LinearLayout) findViewById(R.id.llayout_screenshot);
        mLlayoutReplyTips = (LinearLayout) findViewById(R.id.llayout_reply_1);
        mViStubNoNetwork = (ViewStub) findViewById(R.id.stub_no_network);
    }

    @Override
    protected void init() {
        mPresenter = new FeedbackDetailPresenterImpl(this);
        // A missing id falls back to 0.
        mFid = getIntent().getLongExtra(KEY_FID, 0L);
        // A missing flag defaults to 1 (read), so no unread-mark clearing is requested. Only 0
        // triggers it, in getFeedbackDetail.
        mReadFlag = getIntent().getIntExtra(KEY_READ, 1);
        // With no network no request is sent. The content is hidden and only the no-network layout
        // is shown, so no loading dialog is left waiting for a callback.
        if (NetworkUtils.getNetworkType(this)
                == NetworkTypeEnum.NO_NETWORK) {
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            // 需要重新获取详情 .
            showLoadingDialog(true);
            mPresenter.getFeedbackDetail(mFid);
        }
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(new BackClickListener());
    }

    @Override
    public void getFeedbackDetail(FeedbackDetail detail) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getFeedbackDetail: " + mIsDestroyed);
        }
        // Callbacks can arrive after the activity is destroyed. Views and dialogs are touched only
        // while it is alive.
        if (!mIsDestroyed) {
            try {
                // The clear request is sent only for an unread item. mReadFlag becomes 1 only when
                // cleanUnreadMark succeeds. On error it stays 0, and that value is what goes back
                // to the list.
                if (mReadFlag == 0) {
                    mPresenter.cleanUnreadMark(mFid);
                }
                // 回复 .
                if (!TextUtils.isEmpty(detail.getReply())) {
                    mLlayoutReply.setVisibility(View.VISIBLE);
                    mTxtReply.setText(detail.getReply());
                    mLlayoutReplyTips.setVisibility(View.GONE);
                } else {
                    mLlayoutReply.setVisibility(View.GONE);
                    mLlayoutReplyTips.setVisibility(View.VISIBLE);
                }
                // phone .
                String phone = "";
                // When the feedback has no phone, the current user's phone is shown instead.
                if (!TextUtils.isEmpty(detail.getPhone())) {
                    phone = detail.getPhone();
                } else {
                   phone = UserManager.getInstance().getPhone();
                }
                mTxtPhone.setText(phone);
                // title .
                mTxtTitle.setText(detail.getTitle());
                // time .
                mTxtTime.setText(detail.getTime());
                // category .
                mTxtCategory.setText(detail.getCategory());
                // description .
                mTxtDescription.setText(detail.getDescription());
                // add screenshot if exists .
                ArrayList<String> screenshotFilePaths = detail.getScreenshots();
                // A null screenshot list is treated as empty. Views are appended to
                // mLlayoutScreenshot without clearing it first.
                for (int i = 0; screenshotFilePaths != null && i < screenshotFilePaths.size(); i++) {
                    addNewScreenshotView(screenshotFilePaths.get(i));
                }
                dismissLoadingDialog();
            } catch (Exception e) {
                Logger.errorWithThrowable(TAG, "getFeedbackDetail happen a exception.", e);
                dismissLoadingDialog();
            }
        }
    }

    @Override
    public void getFeedbackDetailErr(long fid, int err) {
        Logger.errorTagged(TAG, "getFeedbackDetailErr: " + mIsDestroyed + ", " + fid + ", " + err);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    @Override
    public void getFeedbackDetailException(long fid, String url, Throwable e) {
        Logger.errorWithThrowable(TAG, "getFeedbackDetailException: "
                + mIsDestroyed + ", " + fid + ", " + url, e);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.common_network_err);
        }
    }

    @Override
    public void cleanUnreadMark(long fid) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "cleanUnreadMark: " + mIsDestroyed + ", " + fid);
        }
        // Sent back to the list on exit, marking this feedback as read there.
        mReadFlag = 1;
    }

    @Override
    public void cleanUnreadMarkErr(long fid, int err) {
        Logger.errorTagged(TAG, "cleanUnreadMarkErr: " + mIsDestroyed + ", " + fid + ", " + err);
    }

    @Override
    public void cleanUnreadMarkException(long fid, String url, Throwable e) {
        Logger.errorWithThrowable(TAG, "cleanUnreadMarkException: "
                + mIsDestroyed + ", " + fid + ", " + url, e);
    }


    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The result is set before finish() so the caller receives the fid and the read flag.
            if (v.getId() == R.id.llayout_back) {
                dismissLoadingDialog();
                back2FeedbackActivity();
                finish();
            }
        }
    }

    private void addNewScreenshotView(String screenshotFilePath) {
        // Each screenshot gets its own inflated copy of the shared screenshot tile.
        View screenshotView = LayoutInflater.from(this).inflate(R.layout.feedback_screenshot, null);
        mLlayoutScreenshot.addView(screenshotView);

        ImageView imgPicture = (ImageView) screenshotView.findViewById(R.id.img_picture);
        RelativeLayout rlayoutAdd = (RelativeLayout) screenshotView.findViewById(R.id.rlayout_add);
        // The tile layout also holds an "add" slot. Here it is shown as a picture only, with the
        // add slot hidden.
        imgPicture.setVisibility(View.VISIBLE);
        rlayoutAdd.setVisibility(View.GONE);
        Glide.with(this).load(screenshotFilePath).into(imgPicture);
    }

    private void back2FeedbackActivity() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        intent.putExtra(KEY_FID, mFid);
        intent.putExtra(KEY_READ, mReadFlag);
        setResult(RESULT_OK, intent);
    }

    private void showNoNetworkLayout() {
        // A ViewStub can be inflated only once. After that, setVisibility on the stub is applied
        // to the inflated view.
        if (!mIsAlreadyInflateNoNetwork) {
            mViStubNoNetwork.inflate();
            mIsAlreadyInflateNoNetwork = true;
        } else {
            mViStubNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoNetworkLayout() {
        // Does nothing until the stub has been inflated.
        if (mIsAlreadyInflateNoNetwork) {
            mViStubNoNetwork.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed() finishes the activity.
        back2FeedbackActivity();
        super.onBackPressed();
    }
}
