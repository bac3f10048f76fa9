/*
 * Feedback form screen that collects a category, a description of at most 500 trimmed characters
 * and up to three screenshots, then hands them to the presenter for sending. The presenter answers
 * through the view callbacks: a category result swaps the spinner's built-in names for the
 * server's list, category failures trigger up to three retries, and a submit result closes the
 * loading dialog and shows a result dialog. mCategoryIdList and the spinner's adapter must change
 * together, because a spinner position becomes an id by indexing that list. mImageList and the
 * children of the screenshot strip are kept in step by position, with one shared "+" tile removed
 * and re-added at the end. Picked images pass a size check and compression before they are added,
 * and validation failures and submit results are logged as analytics events.
 */
package com.android.gift.ui.feedback.edit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.gift.ui.BaseActivity;
import com.android.gift.widget.SuggestionEditText;
import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.id.jadiduit.R;
import com.tyk.base.net.NetworkTypeEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.util2.AnalyticsTracker;
import app.util2.Logger;
import feedbackcategory.FeedbackCategory;
import netinfo.NetworkUtils;
import presenter.FeedbackPresenter;
import presenter.FeedbackPresenterImpl;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import config.UserManager;
import utils.GalleryUtil;
import permission.PermissionUtil;

/**
 * 反馈编辑页面
 */
public class FeedbackEditActivity extends BaseActivity implements FeedbackEditView {

    private static final String TAG = FeedbackEditActivity.class.getName();
    private LinearLayout mLlayoutBack;
    private Spinner mSpinnerCategory;
    /**
     * Read on send; its own touch listener and text watcher keep it scrollable inside the page and
     * clear the error state as the user types.
     */
    private SuggestionEditText mEdtDescription;
    private LinearLayout mLlayoutCategory;
    /**
     * Put in the selected state by an empty send to show the error look; DescriptionTextWatcher
     * takes it out of that state together with mTxtDescErrorTip.
     */
    private LinearLayout mLlayoutDescription;
    private LinearLayout mLlayoutScreenshot;
    private TextView mTxtDescErrorTip;
    private Button mBtnSend;
    // Feedback请求类别枚举，外国：Login,Task,Activity,Error/Bug,Point/Cash,Suggestion,Other
    private static final List<String> EN_CATEGORY_LIST = Arrays.asList("Login", "Task", "Activity",
            "Error/Bug", "Point/Cash", "Suggestion", "Other");
    // Feedback请求类别枚举，印尼：Login,Misi,Aktivitas,Kesalahan/Bug,Emas/Uang,Masukan,Lain
    private static final List<String> IN_CATEGORY_LIST = Arrays.asList("Login", "Misi",
            "Aktivitas", "Kesalahan/Bug", "Emas/Uang", "Masukan", "Lain");
    // Feedback请求类别枚举对应的ID，1,2,3,4,5,7,8
    private static final List<Integer> CATEGORY_ID_LIST = Arrays.asList(1, 2, 3, 4, 5, 7, 8);
    // The ids of the names on the spinner, by position: the built-in ones until the server's list arrives.
    private List<Integer> mCategoryIdList = CATEGORY_ID_LIST;
    /**
     * Created in init with this activity as its view, so its replies arrive through the callback
     * methods below.
     */
    private FeedbackPresenter mPresenter;
    // 当前请求的类别，-1表示还没有选取。
    private int mCurCategoryId;
    /**
     * Picked screenshots in display order; index i matches child i of mLlayoutScreenshot, which is
     * how a deleted image's view is found. It stays at MAX_IMAGE_COUNT or fewer because the "+"
     * tile is out of the strip once three are held.
     */
    private ArrayList<File> mImageList;
    /**
     * Category retries made after failures, counted only while a network is present; starts at 0
     * as the field default.
     */
    private int mRequestCategoryCount;
    /**
     * One shared "+" tile, created once in init and moved in and out of mLlayoutScreenshot rather
     * than recreated, so removeView can find it by reference.
     */
    private View mDefaultScreenshotView;
    /**
     * Kept so showConfirmDialog can tell whether a confirm dialog is already on screen and not
     * stack a second one.
     */
    private FeedbackConfirmDialog mConfirmDialog;
    /**
     * Set once a submit succeeds; after that onBackPressed leaves without asking to confirm.
     */
    private boolean mIsSendSuccess;

    /**
     * 调用相册的请求CODE
     */
    private static final int REQUEST_CODE_GALLERY = 18;
    /**
     * 请求权限的请求CODE
     */
    private static final int REQUEST_CODE_PERMISSION = 17;
    /**
     * 查看大图页面返回CODE
     */
    private static final int REQUEST_CODE_DETAIL_SELECT_IMG = 19;

    /**
     * 反馈界面可选取的图片最多3张
     */
    private static final int MAX_IMAGE_COUNT = 3;
    /**
     * 请求Feedback类别时的最大请求次数
     */
    private static final int MAX_REQUEST_CATEGORY_COUNT = 3;
    /**
     * 最大的图片选取不能超过5M
     */
    private static final long MAX_IMAGE_SIZE = 5 * 1024 * 1024;

    /**
     * Shared by the back row and the send button, which are told apart by view id.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.llayout_back) {
                // The back row always asks for confirmation, unlike onBackPressed, which stops
                // asking after a successful send.
                showConfirmDialog();
            } else if (view.getId() == R.id.btn_send) {
                String description = mEdtDescription.getText().toString();
                // Empty here means the raw text has no characters at all; spaces alone pass this
                // check and are then measured by the trimmed length below.
                if (TextUtils.isEmpty(description)) {
                    mLlayoutDescription.setSelected(true);
                    mTxtDescErrorTip.setVisibility(View.VISIBLE);
                    Bundle params = new Bundle();
                    params.putString("module", "account");
                    params.putString("page", "newfeedback");
                    params.putString("action", "newfeedback");
                    params.putString("event_type", "click");
                    params.putString("request_info", String.valueOf(mCurCategoryId));
                    params.putString("response_type", "sendfeedback_fail");
                    params.putString("error_type", "empty");
                    AnalyticsTracker.getInstance().logEvent("newfeedback_confirm", params);
                    return;
                }

                // The limit counts the trimmed text, so 501 characters fail while 500 characters
                // with padding spaces around them pass.
                if (description.trim().length() > 500) {
                    showToastDialog(R.string.feedback_edit_description_too_long_tips);
                    Bundle params = new Bundle();
                    params.putString("module", "account");
                    params.putString("page", "newfeedback");
                    params.putString("action", "newfeedback");
                    params.putString("event_type", "click");
                    params.putString("request_info", String.valueOf(mCurCategoryId));
                    params.putString("response_type", "sendfeedback_fail");
                    params.putString("error_type", "toolong");
                    AnalyticsTracker.getInstance().logEvent("newfeedback_confirm", params);
                    return;
                }
                // With no network nothing is sent and no loading dialog appears; any other network
                // type goes ahead.
                if (NetworkUtils.getNetworkType(FeedbackEditActivity.this) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                } else {
                    showLoadingDialog(false);
                    // The id goes as it stands, -1 if no category is selected, with the image
                    // list; the reply comes through submitFeedback, submitFeedbackErr or
                    // submitFeedbackException, each of which dismisses the loading dialog.
                    mPresenter.submitFeedback(mCurCategoryId, description, mImageList);
                }
            }
        }
    }

    /**
     * Turns a spinner position into a category id through mCategoryIdList, and clears the category
     * row's selected look on any pick.
     */
    private class CategorySelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (mLlayoutCategory.isSelected()) {
                mLlayoutCategory.setSelected(false);
            }
            // The position indexes mCategoryIdList, which holds the ids of the names on the spinner.
            mCurCategoryId = mCategoryIdList.get(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // -1 is the same value init starts from, meaning no category.
            mCurCategoryId = -1;
        }
    }

    /**
     * The view id given at construction picks which layout's error state is cleared; only
     * R.id.llayout_description is handled.
     */
    private class DescriptionTextWatcher implements TextWatcher {

        private int viewId;

        public DescriptionTextWatcher(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 当输入内容改动时，如果Layout是选中的，则取消之。
            if (viewId == R.id.llayout_description) {
                // Only the first edit after a failed send does any work, since the selected state
                // is cleared here.
                if (mLlayoutDescription.isSelected()) {
                    mLlayoutDescription.setSelected(false);
                    mTxtDescErrorTip.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Lets the description box scroll its own text when it sits inside another scrolling
     * container.
     */
    private class DescriptionTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.edt_description) {
                if (canVerticalScroll((EditText) v)) {
                    // While the box has text to scroll, the parent is told not to take over the
                    // gesture, so a drag scrolls the text instead of the page.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // On release the parent gets touch interception back for later gestures.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            // Returning false lets the EditText handle the touch as usual, so cursor placement and
            // focus still work.
            return false;
        }
    }

    /**
     * 判断是否可以向上或者向下滑动。
     * @param edt   携带的EditText
     * @return  是否可以向上或者向下滑动
     */
    private boolean canVerticalScroll(EditText edt) {
        // 滚动的距离
        int scrollY = edt.getScrollY();
        // 内容页面的高度
        int scrollRange = edt.getLayout().getHeight();
        // 除去padding后EditText的高度
        int scrollExtent = edt.getHeight() - edt.getCompoundPaddingTop() - edt.getCompoundPaddingBottom();
        // How far the text can scroll: text 600 px tall in a 400 px box gives 200, while text
        // shorter than the box gives a negative value.
        int scrollDifference = scrollRange - scrollExtent;

        // Equal heights mean there is nothing to scroll.
        if(scrollDifference == 0) {
            return false;
        }
        // True when scrolled down at all or not yet at the bottom; with a difference of 200 and
        // scrollY 0, 0 < 199 gives true. A negative difference with scrollY 0 fails both tests and
        // gives false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback_edit;
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mLlayoutCategory = findViewById(R.id.llayout_category);
        mSpinnerCategory = findViewById(R.id.spinner_category);
        mLlayoutDescription = findViewById(R.id.llayout_description);
        mEdtDescription = findViewById(R.id.edt_description);
        mLlayoutScreenshot = findViewById(R.id.llayout_screenshot);
        mTxtDescErrorTip = findViewById(R.id.activity_feedback_edit_error_tip);
        mBtnSend = findViewById(R.id.btn_send);
    }

    @Override
    protected void init() {
        mPresenter = new FeedbackPresenterImpl(this);
        mCurCategoryId = -1;
        // init adds views to mLlayoutScreenshot, so findView must have run first.
        mImageList = new ArrayList<>(MAX_IMAGE_COUNT);
        // The screenshot strip starts with only the "+" tile.
        mDefaultScreenshotView = createDefaultScreenshotView();
        mLlayoutScreenshot.addView(mDefaultScreenshotView);
        // Built-in names go in first so the spinner is usable before, or without, a server list.
        initSpinnerCategory();
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(new ButtonClickListener());
        mBtnSend.setOnClickListener(new ButtonClickListener());
        mEdtDescription.setOnTouchListener(new DescriptionTouchListener());
        // The id passed tells the watcher which layout to clear.
        mEdtDescription.addTextChangedListener(new DescriptionTextWatcher(R.id.llayout_description));
        mSpinnerCategory.setOnItemSelectedListener(new CategorySelectedListener());
    }

    /**
     * 初始化Feedback请求类别
     */
    private void initSpinnerCategory() {
        // 创建ArrayAdapter对象
        List<String> list;
        // Language code "in" selects the Indonesian names and any other value the English ones.
        // Both lists share CATEGORY_ID_LIST's order, so position 5 is Suggestion or Masukan and
        // maps to id 7.
        if(UserManager.getInstance().getLanguage().equals("in")){
            list = IN_CATEGORY_LIST;
        }else{
            list = EN_CATEGORY_LIST;
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_feedback_edit_category, R.id.textView, list);
        // 设置下拉列表的风格
        arrayAdapter.setDropDownViewResource(R.layout.spinner_feedback_edit_category_item);
        // 设置spinner的adapter
        mSpinnerCategory.setAdapter(arrayAdapter);
    }

    /**
     * 构建“+”号的布局Layout，供选取图片后填补空间这个地方存在“+”号，
     * 支持动态添加和删除View在LinearLayout里面。
     * @return  “+”号的图片布局View
     */
    private View createDefaultScreenshotView() {
        // Inflated with no parent, so the caller decides where it is added.
        View view = LayoutInflater.from(this).inflate(R.layout.feedback_screenshot, null);

        final ImageView imgCamera = view.findViewById(R.id.img_picture);
        final RelativeLayout rlayoutAdd = view.findViewById(R.id.rlayout_add);

        // 设置初始的显示状态
        imgCamera.setVisibility(View.INVISIBLE);
        // This tile shows only the add area; the picture area stays hidden.
        rlayoutAdd.setVisibility(View.VISIBLE);

        // Tapping "+" opens the gallery, first asking for storage read permission on Android 6.0
        // and later when it is not yet granted.
        rlayoutAdd.setOnClickListener(view1 -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                HashMap<String, String[]> map = PermissionUtil.checkPermissions(FeedbackEditActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // A "denied" entry means at least one permission is missing; those are requested,
                // and onRequestPermissionsResult opens the gallery if all are then granted.
                if (map.containsKey("denied")) {
                    String[] denyArray = map.get("denied");
                    PermissionUtil.requestPermissions(FeedbackEditActivity.this, REQUEST_CODE_PERMISSION, denyArray);
                    return;
                }
            }
            // The pick comes back in onActivityResult under REQUEST_CODE_GALLERY.
            GalleryUtil.openGallery(FeedbackEditActivity.this, REQUEST_CODE_GALLERY);
        });
        return view;
    }

    @Override
    public void getFeedbackCategory(ArrayList<FeedbackCategory> categoryList) {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "getFeedbackCategory: " + mIsDestroyed);
        }
        // Replies can arrive after the screen is gone, so each one is ignored once mIsDestroyed is
        // set.
        if(!mIsDestroyed) {
            try {
                // A null or empty reply keeps whatever names and ids the spinner already has.
                if (categoryList != null && !categoryList.isEmpty()) {
                    ArrayList<String> catNameList = new ArrayList<>(categoryList.size());
                    ArrayList<Integer> catIdList = new ArrayList<>(categoryList.size());
                    for (FeedbackCategory category : categoryList) {
                        catNameList.add(category.getName());
                        catIdList.add(category.getId());
                    }
                    // 创建ArrayAdapter对象
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(FeedbackEditActivity.this,
                            R.layout.spinner_feedback_edit_category, R.id.textView, catNameList);
                    // 设置下拉列表的风格
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_feedback_edit_category_item);
                    // 设置spinner的adapter
                    mSpinnerCategory.setAdapter(arrayAdapter);
                    // The server's names and ids replace the built-in lists together.
                    mCategoryIdList = catIdList;
                    // The new listener reads mCategoryIdList at each pick, so it resolves
                    // positions against the server ids.
                    mSpinnerCategory.setOnItemSelectedListener(new CategorySelectedListener());
                } else {
                    Logger.infoTagged(TAG, "response category is empty");
                }
            } catch (Exception e) {
                // A failure here is only logged; no retry follows.
                Logger.errorWithThrowable(TAG, "getFeedbackCategory happen a exception.", e);
            }
        }
    }

    @Override
    public void getFeedbackCategoryErr(int errMsgIndex) {
        Logger.errorTagged(TAG, "getFeedbackCategoryErr: " + mIsDestroyed + ", " + errMsgIndex);
        // Both failure kinds share the same retry path.
        handleGetCategoryFail("after error, continue request category.");
    }

    @Override
    public void getFeedbackCategoryException(String message, Throwable e) {
        Logger.errorWithThrowable(TAG, "getFeedbackCategoryException: "
                + mIsDestroyed + ", " + message, e);
        handleGetCategoryFail("after exception, continue request category.");
    }

    @Override
    public void submitFeedback() {
        if (Logger.isEnabled()) {
            Logger.debugTagged(TAG, "submitFeedback: " + mIsDestroyed);
        }
        if(!mIsDestroyed) {
            // Marks the send as done so a back press no longer asks for confirmation.
            mIsSendSuccess = true;
            dismissLoadingDialog();
            // The success dialog finishes the activity when it is dismissed.
            showTipsDialog(true);
            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "newfeedback");
            params.putString("action", "newfeedback");
            params.putString("event_type", "click");
            params.putString("request_info", String.valueOf(mCurCategoryId));
            params.putString("response_type", "sendfeedback_success");
            AnalyticsTracker.getInstance().logEvent("newfeedback_confirm", params);
        }
    }

    @Override
    public void submitFeedbackErr(int errMsgIndex) {
        Logger.errorTagged(TAG, "submitFeedbackErr: " + mIsDestroyed + ", " + errMsgIndex);
        if(!mIsDestroyed) {
            dismissLoadingDialog();
            // The failure dialog has no dismiss action, so the form stays open with its content
            // for another try.
            showTipsDialog(false);
            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "newfeedback");
            params.putString("action", "newfeedback");
            params.putString("event_type", "click");
            params.putString("request_info", String.valueOf(mCurCategoryId));
            params.putString("response_type", "sendfeedback_fail");
            params.putString("error_type", "networkerror");
            // The error index is sent as the error code, while the exception path sends the
            // throwable's message instead.
            params.putString("error_code", String.valueOf(errMsgIndex));
            AnalyticsTracker.getInstance().logEvent("newfeedback_confirm", params);
        }
    }

    @Override
    public void submitFeedbackException(String message, Throwable e) {
        Logger.errorWithThrowable(TAG, "submitFeedbackException: "
                + mIsDestroyed + ", " + message, e);
        if(!mIsDestroyed) {
            dismissLoadingDialog();
            showTipsDialog(false);
            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "newfeedback");
            params.putString("action", "newfeedback");
            params.putString("event_type", "click");
            params.putString("request_info", String.valueOf(mCurCategoryId));
            params.putString("response_type", "sendfeedback_fail");
            params.putString("error_type", "networkerror");
            // getMessage can return null, in which case the entry is stored as null.
            params.putString("error_info", e.getMessage());
            AnalyticsTracker.getInstance().logEvent("newfeedback_confirm", params);
        }
    }

    /**
     * 获取Feedback的类别失败时的处理措施。如果超过重试次数，则取消获取。
     * @param errDesc   错误信息
     */
    private void handleGetCategoryFail(String errDesc) {
        // Trace with a network present: failures 1, 2 and 3 raise the count to 1, 2 and 3 and
        // issue a request each; failure 4 finds 3 < 3 false and stops.
        if(!mIsDestroyed) {
            // 已经重试3次了，就不重试了
            if (mRequestCategoryCount < MAX_REQUEST_CATEGORY_COUNT) {
                if (Logger.isEnabled()) {
                    Logger.debugTagged(TAG, errDesc);
                }
                // 检查网络状态，如果不是无网络状态，就增加重试次数。
                if (NetworkUtils.getNetworkType(FeedbackEditActivity.this) != NetworkTypeEnum.NO_NETWORK) {
                    // Retries only stop after 3 failures that happened while a network was
                    // present. With no network there is no retry, and the built-in names stay.
                    mRequestCategoryCount++;
                    // It is never issued after the activity is destroyed.
                    mPresenter.requestFeedbackCategory();
                }
            }
        }
    }

    /**
     * 展示选取图片后的布局View，可以点击放大选取的图片，如何放大和删除。
     * @param imgFile   选取的图片
     */
    private void addNewScreenshotView(final File imgFile) {
        View view = LayoutInflater.from(this).inflate(R.layout.feedback_screenshot, null);
        // Added before the "+" tile is re-added, so its index in the strip equals its place in
        // mImageList.
        mLlayoutScreenshot.addView(view);

        ImageView imgCamera = view.findViewById(R.id.img_picture);
        RelativeLayout rlayoutAdd = view.findViewById(R.id.rlayout_add);
        imgCamera.setVisibility(View.VISIBLE);
        rlayoutAdd.setVisibility(View.GONE);
        Glide.with(this).load(imgFile).placeholder(R.drawable.feedback_item_placeholder).into(imgCamera);
        // Tapping opens the large view with the path, so its result can say which image to delete.
        imgCamera.setOnClickListener(view1 -> {
            Intent intent = new Intent(this, DetailImgActivity.class);
            intent.putExtra("imgType", 1);
            intent.putExtra("imgPath", imgFile.getAbsolutePath());
            startActivityForResult(intent, REQUEST_CODE_DETAIL_SELECT_IMG);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            try {
                // 选择图片
                if (requestCode == REQUEST_CODE_GALLERY) {
                    // An empty path from the gallery result ends handling with nothing added.
                    String imgPath = GalleryUtil.getImagePath(this, data);
                    if (TextUtils.isEmpty(imgPath)) {
                        return;
                    }
                    File file = new File(imgPath);
                    // Checked before compression: anything over 5 * 1024 * 1024 = 5,242,880 bytes
                    // is refused with a toast.
                    long size = file.length();
                    // 图片不可以超过5M
                    if (size > MAX_IMAGE_SIZE) {
                        showToastDialog(R.string.feedback_edit_image_too_large_tips);
                        return;
                    }
                    // Compression runs asynchronously; the image is added in its callbacks, not
                    // here.
                    imageCompress(file);
                } else if (requestCode == REQUEST_CODE_DETAIL_SELECT_IMG) {
                    // 放大图片，删除图片后的操作
                    String delSelectedImgPath = data.getStringExtra("imgPath");
                    // Finds the position of the returned path in mImageList; the same position is
                    // the view to remove from the strip.
                    int delIndex = 0;
                    for (int i = 0; i < mImageList.size(); i++) {
                        File file = mImageList.get(i);
                        if (file.getAbsolutePath().equals(delSelectedImgPath)) {
                            delIndex = i;
                            break;
                        }
                    }
                    mImageList.remove(delIndex);
                    mLlayoutScreenshot.removeViewAt(delIndex);
                    // 判断是否要将“+”号View放入mLlayoutScreenshot里面
                    if (mImageList.size() == MAX_IMAGE_COUNT - 1) {
                        // The tile comes back only when the count drops from three to two, since
                        // below three it is still in the strip; [a, b, c] minus b gives [a, c] and
                        // then the tile.
                        mLlayoutScreenshot.addView(mDefaultScreenshotView);
                    }
                }
            } catch (Exception e) {
                // Any error in either branch is sent to the crash log and to analytics under
                // feedback_chooseimage.
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                Bundle params = new Bundle();
                params.putString("module", "account");
                params.putString("page", "newfeedback");
                params.putString("action", "click");
                params.putString("event_type", "click");
                params.putString("error_info", e.getMessage());
                AnalyticsTracker.getInstance().logEvent("feedback_chooseimage", params);

            }
        }

    }

    @Override
    public void onBackPressed() {
        // Before a successful send, back asks for confirmation; after one, it leaves normally.
        if (!mIsSendSuccess) {
            showConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request started from the "+" tile is handled here.
        if (requestCode == REQUEST_CODE_PERMISSION && permissions != null && permissions.length > 0) {
            ArrayList<String> denyList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // grantResults is read by the same index as permissions.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denyList.add(permissions[i]);
                }
            }
            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "newfeedback");
            params.putString("action", "click");
            params.putString("event_type", "click");
            if (!denyList.isEmpty()) {
                params.putString("response_info", "permission_notallow");
            } else {
                params.putString("response_info", "permission_allow");
            }
            AnalyticsTracker.getInstance().logEvent("feedback_chooseimage", params);
            // With everything granted the gallery opens at once, carrying on the tap that asked.
            if (denyList.isEmpty()) {
                GalleryUtil.openGallery(FeedbackEditActivity.this, REQUEST_CODE_GALLERY);
            } else {
                String[] denyArray = denyList.toArray(new String[denyList.size()]);
                // Only permissions the helper reports as permanently denied lead to the app's
                // settings; otherwise the tap just ends.
                String[] filteredArray = PermissionUtil.getPermanentlyDeniedPermissions(FeedbackEditActivity.this, denyArray);
                // 有被拒绝的权限时，跳转到系统权限设置
                if (filteredArray != null && filteredArray.length > 0) {
                    PermissionUtil.openAppSettings(FeedbackEditActivity.this, 102);
                }
            }
        }
    }

    /**
     * 压缩选取的图片，压缩失败时使用原图
     */
    private void imageCompress(File file) {
        // ignoreBy(100) sets the size threshold under which a file is left uncompressed, and the
        // filter returns true so every path is accepted.
        Luban.with(this).load(file).ignoreBy(100).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return true;
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                // The loading dialog covers compression; both outcomes below dismiss it unless the
                // screen is gone.
                showLoadingDialog(true);
            }

            @Override
            public void onSuccess(final File targetFile) {
                if(!mIsDestroyed) {
                    dismissLoadingDialog();
                    // The compressed file, not the original, is what gets sent.
                    mImageList.add(targetFile);
                    // Removing the tile, adding the image and re-adding the tile keeps the tile
                    // last and image indexes equal to view indexes; [a, +] becomes [a, b, +].
                    mLlayoutScreenshot.removeView(mDefaultScreenshotView);
                    addNewScreenshotView(targetFile);
                    // At three images the tile stays out, which is what stops further picks.
                    if (mImageList.size() < MAX_IMAGE_COUNT) {
                        mLlayoutScreenshot.addView(mDefaultScreenshotView);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if(!mIsDestroyed) {
                    dismissLoadingDialog();
                    // On compression failure the original file is used, with the same strip update
                    // as on success.
                    mImageList.add(file);
                    mLlayoutScreenshot.removeView(mDefaultScreenshotView);
                    addNewScreenshotView(file);
                    if (mImageList.size() < MAX_IMAGE_COUNT) {
                        mLlayoutScreenshot.addView(mDefaultScreenshotView);
                    }
                }
            }
        }).launch();

    }

    /**
     * 显示Feedback编辑返回的确认对话框
     */
    private void showConfirmDialog() {
        // 当前没有在显示退出Feedback的确认对话框
        if (mConfirmDialog == null || !mConfirmDialog.isShowing()) {
            // A new dialog is built each time none is showing.
            mConfirmDialog = new FeedbackConfirmDialog(this);
            mConfirmDialog.setConfirmButtonListener(view -> {
                Bundle params = new Bundle();
                params.putString("module", "account");
                params.putString("page", "newfeedback");
                params.putString("action", "newfeedback");
                params.putString("event_type", "click");
                AnalyticsTracker.getInstance().logEvent("newfeedback_leave_yes", params);
                // 点击确认退出按钮，默认立即关闭退出Feedback确认对话框和Feedback编辑Activity
                dismissConfirmDialog();
                // Leaving discards the typed text and picked images.
                finish();
            });
            mConfirmDialog.setCancelButtonListener(view -> {
                Bundle params = new Bundle();
                params.putString("module", "account");
                params.putString("page", "newfeedback");
                params.putString("action", "newfeedback");
                params.putString("event_type", "click");
                AnalyticsTracker.getInstance().logEvent("newfeedback_leave_no", params);
                // 点击取消退出按钮，默认立即关闭退出Feedback确认对话框
                dismissConfirmDialog();
            });
            // The leave prompt is logged each time it is shown.
            mConfirmDialog.show();
            AnalyticsTracker.getInstance().logEvent("NewFeedback_Leave", null);
        }
    }

    /**
     * 关闭退出Feedback确认对话框
     */
    private void dismissConfirmDialog() {
        // Guarded so a call with no dialog, or one already closed, does nothing.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
    }

    /**
     * 显示Feedback提交以后返回的结果对话框
     * @param isSuccess 提交是否成功
     */
    private void showTipsDialog(boolean isSuccess) {
        // A new dialog is built for each result.
        FeedbackTipsDialog tipsDialog = new FeedbackTipsDialog(this);
        if (isSuccess) {
            tipsDialog.setTipsImage(R.drawable.dialog_feedback_success);
            tipsDialog.setTipsText(R.string.dialog_feedback_tips_send_ok);
            tipsDialog.setOnDismissListener(dialog -> finish());
        } else {
            tipsDialog.setTipsImage(R.drawable.dialog_feedback_fail);
            tipsDialog.setTipsText(R.string.dialog_feedback_tips_send_err);
        }
        tipsDialog.show();
    }
}
