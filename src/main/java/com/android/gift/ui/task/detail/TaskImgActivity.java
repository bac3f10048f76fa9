/*
 * Shows one picture full screen in a zoomable PhotoView, loading the URL passed in the intent
 * under KEY_PATH with Glide. Tapping the picture or the surrounding layout closes the screen with
 * a fade.
 */
package com.android.gift.ui.task.detail;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.gift.ui.BaseActivity;
import com.android.gift.utils.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.id.jadiduit.R;

public class TaskImgActivity extends BaseActivity {
    public static final String KEY_PATH = "path";
    
    private ConstraintLayout mClayoutParent;
    private PhotoView mImgPicture;
    
    @Override
    protected void findView() {
        mClayoutParent = findViewById(R.id.clayout_parent);
        mImgPicture = findViewById(R.id.img_picture);
    }
    
    @Override
    protected void init() {
        String pictureUrl = getIntent().getStringExtra(KEY_PATH);
        Glide.with(this).load(pictureUrl).into(mImgPicture);
    }
    
    @Override
    protected void registerListener() {
        // Both the background and the picture close the screen, so a tap anywhere on it dismisses
        // the viewer.
        mClayoutParent.setOnClickListener((view) -> {
            this.finish();
            // Called right after finish so the fade replaces the default closing transition.
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        mImgPicture.setOnClickListener((view) -> {
            this.finish();
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
    }
    
    @Override
    protected int getContentView() {
        return R.layout.activity_task_img;
    }
}
