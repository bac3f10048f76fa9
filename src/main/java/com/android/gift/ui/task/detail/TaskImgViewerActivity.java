/*
 * Pages through a list of task-step image URLs in a ViewPager2, with one fragment per image and an
 * optional caption, starting at the position passed in the intent. init reads the intent extras
 * into fields that the pager adapter, the page-change callback and the analytics events all use.
 * Each page selection rewrites the position indicator and shows or hides the left and right
 * arrows. Closing by back, by the close button or by tapping an image sets RESULT_OK and logs the
 * same analytics event, told apart only by reference_info.
 */
package com.android.gift.ui.task.detail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.gift.ui.BaseActivity;
import com.android.gift.utils.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.id.jadiduit.R;

import java.util.ArrayList;

import image.ImageOptions;
import app.util2.AnalyticsTracker;

public class TaskImgViewerActivity extends BaseActivity {
    public static final String KEY_IMAGES = "images";
    public static final String KEY_CURRENT_POSITION = "current_position";
    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_CURRENT_STEP = "current_step";
    public static final String KEY_DESC = "desc";
    
    private ImageView mImgClose;
    private TextView mTxtIndicator;
    private ImageView mImgLeft;
    private ImageView mImgRight;
    private ViewPager2 mViewPage;
    private ArrayList<String> imgList;
    /**
     * Captions are matched to imgList by index; a null or empty list means no page gets a caption.
     */
    private ArrayList<String> mImgDescList; //图片描述
    /**
     * Seeded from the intent, then kept in step by onPageSelected; the arrow buttons read it to
     * find the neighboring page.
     */
    private int mCurrentPosition;
    private long mTaskId;
    private int mCurStep;
    
    @Override
    protected void findView() {
        mImgClose = findViewById(R.id.task_img_viewer_close_img);
        mTxtIndicator = findViewById(R.id.task_img_viewer_indicator_txt);
        mImgLeft = findViewById(R.id.task_img_viewer_left_img);
        mImgRight = findViewById(R.id.task_img_viewer_right_img);
        mViewPage = findViewById(R.id.task_img_viewer_viewpage);
    }
    
    /**
     * ImgViewerFragment is a static class, so it reads the step and the task id through these
     * getters on its host activity for its analytics event.
     */
    public int getCurStep() {
        return mCurStep;
    }
    
    public long getCurrentTaskId() {
        return mTaskId;
    }
    
    @Override
    protected void init() {
        if (getIntent() != null) {
            // imgList must be non-null with at least one entry, because its size is used directly
            // and ViewPager2 rejects an offscreen limit of zero. A non-empty caption list must
            // have an entry for every image index.
            imgList = getIntent().getStringArrayListExtra(KEY_IMAGES);
            mImgDescList = getIntent().getStringArrayListExtra(KEY_DESC);
            mCurrentPosition = getIntent().getIntExtra(KEY_CURRENT_POSITION, 0);
            mTaskId = getIntent().getLongExtra(KEY_TASK_ID, 0);
            mCurStep = getIntent().getIntExtra(KEY_CURRENT_STEP, 0);
            ImgPagerAdapter adapter = new ImgPagerAdapter(this);
            mViewPage.setAdapter(adapter);
            // Setting the offscreen limit to the image count keeps every page's fragment attached,
            // so swiping back does not rebuild pages.
            mViewPage.setOffscreenPageLimit(imgList.size());
        }
    }
    
    @Override
    public void onBackPressed() {
        // The result is RESULT_OK however the viewer closes; page_info carries the task id and
        // ex_a the step.
        setResult(Activity.RESULT_OK);
        Bundle bundle = new Bundle();
        bundle.putString("module", "task");
        bundle.putString("page", "taskdetail");
        bundle.putString("event_type", "others");
        bundle.putString("reference_info", "system_back");
        bundle.putString("page_info", String.valueOf(mTaskId));
        bundle.putString("ex_a", String.valueOf(mCurStep));
        AnalyticsTracker.getInstance().logEvent("taskdetail_back_fromstepimage", bundle);
        super.onBackPressed();
    }
    
    @Override
    protected void registerListener() {
        mViewPage.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stored so the arrows step from the page actually shown, including one reached by
                // swiping.
                mCurrentPosition = position;
                // The indicator is one-based: with 5 images, selecting position 2 formats 3 and 5
                // into the resource string.
                mTxtIndicator.setText(String.format(TaskImgViewerActivity.this.getString(R.string.task_details_step_img_viewer_indicator_tips), position + 1, imgList.size()));
                // With 3 images, position 0 hides left and shows right, position 2 shows left and
                // hides right, and position 1 shows both; a single image hides both. INVISIBLE
                // keeps the arrows' space in the layout.
                if (imgList.size() == 1) {
                    mImgLeft.setVisibility(View.INVISIBLE);
                    mImgRight.setVisibility(View.INVISIBLE);
                } else if (position == 0) {
                    mImgLeft.setVisibility(View.INVISIBLE);
                    mImgRight.setVisibility(View.VISIBLE);
                } else {
                    if (position == imgList.size() - 1) {
                        mImgLeft.setVisibility(View.VISIBLE);
                        mImgRight.setVisibility(View.INVISIBLE);
                    } else {
                        mImgLeft.setVisibility(View.VISIBLE);
                        mImgRight.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mImgClose.setOnClickListener(v -> {
            // The close button finishes with a fade first, then logs with reference_info
            // close_button.
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Bundle bundle = new Bundle();
            bundle.putString("module", "task");
            bundle.putString("page", "taskdetail");
            bundle.putString("event_type", "others");
            bundle.putString("reference_info", "close_button");
            bundle.putString("page_info", String.valueOf(mTaskId));
            bundle.putString("ex_a", String.valueOf(mCurStep));
            AnalyticsTracker.getInstance().logEvent("taskdetail_back_fromstepimage", bundle);
        });
        // Arrows are hidden at the ends, so a visible arrow always moves to an existing neighbor.
        mImgLeft.setOnClickListener(v -> mViewPage.setCurrentItem(mCurrentPosition - 1));
        mImgRight.setOnClickListener(v -> mViewPage.setCurrentItem(mCurrentPosition + 1));
        // Jumps straight to the starting page without a scroll animation; this runs after the
        // page-change callback above is registered.
        mViewPage.setCurrentItem(mCurrentPosition, false);
    }
    
    @Override
    protected int getContentView() {
        return R.layout.activity_task_img_viewer;
    }
    
    private class ImgPagerAdapter extends FragmentStateAdapter {
        public ImgPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }
        
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // A missing or empty caption list gives "" for every page; otherwise the caption at
            // the same index is used.
            return TaskImgViewerActivity.ImgViewerFragment.newInstance(imgList.get(position), mImgDescList == null || mImgDescList.isEmpty() ? "" : mImgDescList.get(position));
        }
        
        @Override
        public int getItemCount() {
            return imgList.size();
        }
    }
    
    public static class ImgViewerFragment extends Fragment {
        public static final String IMG_PATH = "img_path";
        public static final String IMG_DESC = "img_desc";
        
        /**
         * The URL is always stored, but the caption only when non-empty, so an absent caption
         * reads back as null.
         */
        public static ImgViewerFragment newInstance(String pictureUrl, String desc) {
            ImgViewerFragment fragment = new ImgViewerFragment();
            Bundle bundle = new Bundle();
            bundle.putString(IMG_PATH, pictureUrl);
            if (!TextUtils.isEmpty(desc)) {
                bundle.putString(IMG_DESC, desc);
            }
            fragment.setArguments(bundle);
            return fragment;
        }
        
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_viewer_img, container, false);
        }
        
        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Bundle bundle = getArguments();
            if (bundle != null) {
                String imgPath = bundle.getString(IMG_PATH);
                String imgDesc = bundle.getString(IMG_DESC);
                PhotoView photoView = view.findViewById(R.id.fragment_viewer_img_picture);
                TextView descTxt = view.findViewById(R.id.fragment_viewer_img_desc_txt);
                Glide.with(this).load(imgPath).apply(ImageOptions.defaultOptions()).into(photoView);
                // Without a caption the text view keeps whatever the layout sets.
                if (!TextUtils.isEmpty(imgDesc)) {
                    descTxt.setText(imgDesc);
                }
                photoView.setOnClickListener(v -> {
                    // getActivity is null once the fragment is detached, and the tap is then
                    // ignored.
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        Bundle param = new Bundle();
                        param.putString("module", "task");
                        param.putString("page", "taskdetail");
                        param.putString("event_type", "others");
                        param.putString("reference_info", "click_image");
                        // The cast requires the fragment to be hosted by TaskImgViewerActivity;
                        // any other host throws ClassCastException here.
                        param.putString("page_info", String.valueOf(((TaskImgViewerActivity) getActivity()).getCurrentTaskId()));
                        param.putString("ex_a", String.valueOf(((TaskImgViewerActivity) getActivity()).getCurStep()));
                        AnalyticsTracker.getInstance().logEvent("taskdetail_back_fromstepimage", param);
                    }
                });
            }
        }
    }
}
