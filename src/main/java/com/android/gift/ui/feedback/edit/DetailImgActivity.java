package com.android.gift.ui.feedback.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.util2.AnalyticsTracker;
import com.android.gift.utils.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.id.jadiduit.R;

import java.io.File;

/**
 * 反馈详情图片 Activity .<br>
 *
 *
 */
public class DetailImgActivity extends Activity {

    /** back button .*/
    private LinearLayout mLlayoutBack;

    /** delete the img button .*/
    private ImageView mImgDelete;

    /** picture .*/
    private PhotoView mImgPicture;

    /** Detail img path .*/
    private String mImgPath;

    /** the img type : 1--本地图片，有删除按钮；2--网络图片，没有删除功能；3--任务详情的本地图片，有删除按钮，删除时需要上报打点*/
    private int mImgType = 0;

    /** task detail's taskId for report analytics .*/
    private long mTaskId;

    /** task detail's dialog current step for report analytics .*/
    private int mCurrentStep;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_image);

        mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
        mImgDelete = (ImageView) findViewById(R.id.img_delete);
        mImgPicture = (PhotoView) findViewById(R.id.img_picture);

        initData();
        setListeners();
    }

    private void setListeners() {
        mLlayoutBack.setOnClickListener(new ActionClickListener());
        mImgDelete.setOnClickListener(new ActionClickListener());
        mImgPicture.setOnClickListener(new ActionClickListener());
    }

    private void initData() {
        mImgPath = getIntent().getStringExtra("imgPath");
        // A missing type is 0. Then no image is loaded and the delete button stays visible.
        mImgType = getIntent().getIntExtra("imgType", 0);
        // With no path, nothing is loaded for any type.
        if (TextUtils.isEmpty(mImgPath)) {
            return;
        }

        // Types 1 and 3 treat the path as a local file. Type 2 treats it as a network address and
        // hides delete.
        if(mImgType == 1) {
            Glide.with(this)
                    .load(new File(mImgPath))
                    .into(mImgPicture);
        } else if(mImgType == 3) {
            Glide.with(this)
                    .load(new File(mImgPath))
                    .into(mImgPicture);

            // The task id and step are read only for type 3, the only type that logs an analytics
            // event.
            mTaskId = getIntent().getLongExtra("taskId", 0);
            mCurrentStep = getIntent().getIntExtra("currentStep", 0);
        } else if(mImgType == 2) {
            Glide.with(this)
                    .load(mImgPath)
                    .into(mImgPicture);
            mImgDelete.setVisibility(View.GONE);
        }

    }

    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Tapping the picture closes the screen, just like the back button.
            if (v.getId() == R.id.llayout_back || v.getId() == R.id.img_picture) {
                finish();
            } else if (v.getId() == R.id.img_delete) {
                Intent intent = new Intent(DetailImgActivity.this, FeedbackEditActivity.class);
                intent.putExtra("imgPath", mImgPath);
                // The deleted image's path is returned so the caller can remove it.
                setResult(RESULT_OK, intent);
                // finish() does not stop this handler, so the analytics event below is still
                // logged.
                finish();

                if(mImgType == 3) {
                    Bundle param = new Bundle();
                    param.putString("module", "task");
                    param.putString("page", "taskdetail");
                    param.putString("action", "uploadimage");
                    param.putString("event_type", "click");
                    param.putString("page_info",String.valueOf(mTaskId));
                    param.putString("ex_a", String.valueOf(mCurrentStep));
                    AnalyticsTracker.getInstance().logEvent("uploadimage_delete", param);
                }
            }
        }
    }
}
