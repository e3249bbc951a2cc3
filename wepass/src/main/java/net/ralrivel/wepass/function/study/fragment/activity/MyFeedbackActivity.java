/*
 * Feedback form screen. The user types up to 300 characters and may attach photos from the photo
 * picker or the camera; the attached photos are shown in a grid, and the picker is capped so the
 * total stays at 8. On submit, a guest without a login is first asked to log in or to continue.
 * Each attached image is then uploaded on a background task, and the results come back through
 * headImageHandler on the main thread. The returned URLs collect in convertImageList, and the text
 * is posted with the comma-joined URLs only once their count matches the number of attached paths;
 * with no images the text is posted at once, and a successful post closes the screen.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sanjay.selectorphotolibrary.SelectedPhotoActivity;
import com.example.sanjay.selectorphotolibrary.bean.ImgOptions;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.UploadModelEnum;
import net.ralrivel.wepass.function.study.fragment.Utils.UploadUtil;
import net.ralrivel.wepass.function.study.fragment.adapter.MyFeedBackImagesAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.UpdateHeadImage;
import net.ralrivel.wepass.function.study.fragment.widget.ActionSheetDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.FileUtils;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 我的反馈 填写页面
 */

public class MyFeedbackActivity extends MainframeActivity {
    /**上传图片gridView*/
    private GridView mUploadPictureGridView;
    /**反馈内容*/
    private EditText mFeedbackContentEditText;
    /**剩余字数*/
    private TextView mNumTextView;
    /**上传图片ImageView*/
    private ImageView mUploadPictureImageView;
    /**上传图片线性布局*/
    private RelativeLayout pictureLayout;
    /**提示toast*/
    private PromptToast mPromptToast;
    /** 登录弹出框 */
    private CommenUseAlertDialog mLoginDialog;
    /**上传图片的paths集合*/
    private List<String> mImagePathList;
    /**上传图片gridView适配器*/
    private MyFeedBackImagesAdapter mMyFeedBackImagesAdapter;
    /**是否是游客继续反馈*/
    private boolean isContinueFeedback;

    /**拍照的临时文件*/
    private File mTempImageFile;
    /**
     * Request code for the photo picker; onActivityResult reads its result list of paths.
     */
    private static final int RESULT_LOAD_IMAGE = 0x002;
    /**
     * Request code passed when starting login from the guest dialog; its result is matched in
     * onActivityResult but not acted on.
     */
    private static final int NEW_REQUEST_CODE = 40002;
    /**
     * Request code for the camera capture; its result is taken from mTempImageFile rather than
     * from the returned intent.
     */
    private static final int TAKE_PICTURE = 694;
    /**
     * Intent extra key under which the picker returns the selected image paths.
     */
    private static final String EXTRA_DATA = "extra_data";

    /**
     * Server URLs of the images uploaded in the current submit. commitFeedback clears it, and
     * headImageHandler compares its size with mImagePathList to detect that every upload has
     * answered.
     */
    private List<String> convertImageList = new ArrayList<>();

    /**
     * Views are bound first, and then the process-wide ImageLoader singleton is configured for
     * image display.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initImageLoaderOption();
    }

    /**
     * The activity itself handles clicks on the back button, the add-image placeholder and the
     * submit button, and TextChange keeps the remaining-characters label current.
     */
    private void initView() {
        setContentView(R.layout.activity_my_feedback);
        setHeaderTitle(R.string.feedback);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);

        mUploadPictureImageView = (ImageView) findViewById(R.id.upload_picture_ImageView);
        mUploadPictureImageView.setOnClickListener(this);
        pictureLayout = (RelativeLayout) findViewById(R.id.picture_Layout);
        mUploadPictureGridView = (GridView) findViewById(R.id.upload_picture_GridView);

        mFeedbackContentEditText = (EditText) findViewById(R.id.feedback_content_EditText);
        mFeedbackContentEditText.addTextChangedListener(new TextChange());
        mNumTextView = (TextView) findViewById(R.id.num_TextView);
        findViewById(R.id.my_feedback_commit_Button).setOnClickListener(this);

        mPromptToast = new PromptToast(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnHeaderLeftDefaultLayout.getId()){
            finish();
        }
        switch (v.getId()) {
            case R.id.upload_picture_ImageView:
                showBtnDialog();
                break;
            case R.id.my_feedback_commit_Button:
                // The text is trimmed, so input made only of whitespace is treated as empty and
                // rejected with a toast.
                String content = mFeedbackContentEditText.getEditableText().toString().trim();
                if (StringUtil.isEmpty(content)) {
                    mPromptToast.show(getResources().getString(R.string.please_input_feedback_content));
                    return;
                }else {
                    // isContinueFeedback is set only by the dialog's continue button. A guest who
                    // chose to continue therefore skips the login check on every later submit in
                    // this screen.
                    if (isContinueFeedback) {
                        //直接提交反馈
                        commitFeedback(content);
                    } else {
                        if (UserManager.getInstance().getCurrentUser() == null) {
                            showAlertDialog();
                        }else {
                            commitFeedback(content);
                        }
                    }
                }
                break;
        }
    }

    /**
     * The login prompt is built once and kept in mLoginDialog for reuse. Its negative button marks
     * the guest as continuing; its positive button hands off to the base class's
     * startActivityForResult(Activity, int) with NEW_REQUEST_CODE.
     */
    private void showAlertDialog(){
        if (mLoginDialog == null) {
            mLoginDialog = new CommenUseAlertDialog(this);
            mLoginDialog.setTitleTextViewAttr(this);
            mLoginDialog.setTitleTextView(R.string.continued_follow_prompt);
            mLoginDialog.setContentTextView(R.string.login_prompt);
            mLoginDialog.setTwoBtnText(R.string.continue_feedback, R.string.fragment_study_login);
            mLoginDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    isContinueFeedback = true;
                    mLoginDialog.dismiss();
                }
            });
            mLoginDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View arg0) {
                    mLoginDialog.dismiss();
                    startActivityForResult(MyFeedbackActivity.this, NEW_REQUEST_CODE);
                }
            });
        }else {
            mLoginDialog.show();
        }
    }

    /**
     * 上传图片的对话框
     * */
    private void showBtnDialog() {
        new ActionSheetDialog(MyFeedbackActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("从相册上传", ActionSheetDialog.SheetItemColor.DeepBlue, new
                ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

                // mImagePathList stays null until the first batch is rendered, so the count starts
                // at 0 then.
                int uploadNum = 0;
                if (mImagePathList != null) {
                    uploadNum = mImagePathList.size();
                }
                // The picker limit is 8 minus the images already attached. For example, with 3
                // attached at most 5 more can be chosen.
                ImgOptions imgOptions = new ImgOptions(8 - uploadNum, 1, false);
                Intent intent = SelectedPhotoActivity.makeIntent(MyFeedbackActivity.this, imgOptions);
                startActivityForResult(intent, RESULT_LOAD_IMAGE);
            }
        }).addSheetItem("拍摄", ActionSheetDialog.SheetItemColor.DeepBlue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A non-null result means some installed app handles image capture; otherwise the
                // msg_no_camera toast is shown instead.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // 创建用于保持照片的临时文件
                    try {
                        // A failure clears the field, so the existence check below
                        // decides whether the camera is launched.
                        mTempImageFile = FileUtils.createTmpFile(MyFeedbackActivity.this);
                    } catch (IOException ex) {
                        mTempImageFile = null;
                    }
                    // 只有临时文件被成功创建后才继续进行
                    if (mTempImageFile != null && mTempImageFile.exists()) {
                        // The camera writes the full image into the temp file through
                        // EXTRA_OUTPUT, which is why onActivityResult uses mTempImageFile's path
                        // rather than the returned data.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempImageFile));
                        startActivityForResult(takePictureIntent, TAKE_PICTURE);
                    } else {
                        Toast.makeText(MyFeedbackActivity.this, R.string.camera_temp_file_error, Toast
                                .LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MyFeedbackActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled picker or camera leaves the attached
        // list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_LOAD_IMAGE:
                    ArrayList<String> selectedImgPathList = data.getStringArrayListExtra
                            (EXTRA_DATA);
                    renderGridView(selectedImgPathList);
                    break;
                case TAKE_PICTURE:
                    ArrayList<String> takePictureList = new ArrayList<>();
                    // This relies on mTempImageFile still holding the file set when the camera was
                    // launched.
                    takePictureList.add(mTempImageFile.getAbsolutePath());
                    renderGridView(takePictureList);
                    break;
                case NEW_REQUEST_CODE:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the add-image placeholder with the grid: wrap-content height, a bottom margin of
     * length_100 and a white background. The first batch creates the adapter and later batches are
     * appended to it, so setting the same layout values again on each call changes nothing.
     */
    private void renderGridView(List<String> selectedImgPathList) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)pictureLayout.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.length_100));

        pictureLayout.setLayoutParams(params);
        pictureLayout.setBackgroundColor(getResources().getColor(R.color.white));
        mUploadPictureImageView.setVisibility(View.GONE);
        mUploadPictureGridView.setVisibility(View.VISIBLE);
        if (mMyFeedBackImagesAdapter == null) {
            mMyFeedBackImagesAdapter = new MyFeedBackImagesAdapter(this,selectedImgPathList);
            mUploadPictureGridView.setAdapter(mMyFeedBackImagesAdapter);
        } else {
            mMyFeedBackImagesAdapter.appendList(selectedImgPathList);
            mMyFeedBackImagesAdapter.notifyDataSetChanged();
        }

        // mImagePathList is re-read from the adapter after every change. It therefore covers all
        // batches, and it drives the picker limit, the upload loop and the completion count.
        mImagePathList = mMyFeedBackImagesAdapter.getPathList();

        // The listener is replaced on each render. While fewer than 8 images are attached, a tap
        // on the cell whose index equals the path count reopens the add-image sheet; for example,
        // with 5 images that is position 5. At 8 images taps do nothing.
        mUploadPictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mImagePathList.size() < 8) {
                    if (position == mImagePathList.size()) {
                        showBtnDialog();
                    }
                }
            }
        });
    }

    /** 提交反馈 */
    private void commitFeedback(final String content) {
        // Clearing first keeps URLs from an earlier attempt from counting toward this submit's
        // completion check.
        convertImageList.clear();
        // The loading dialog is posted to the main-thread handler and shown over the activity that
        // ActivityManager reports as current.
        headImageHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
            }
        });

        if (mImagePathList != null && mImagePathList.size() > 0) {
            // All uploads are started without waiting for each other, one AppContext.executeThread
            // task per path. Their results reach headImageHandler in whatever order they finish,
            // so convertImageList may not follow the grid order.
            for (int i = 0; i < mImagePathList.size(); i++) {
               updateHeadImage(mImagePathList.get(i));
            }
        } else {

            // With no images the text is posted straight away; convertImageList is empty, so no
            // imageJson parameter is sent.
            saveComment(content);
        }
    }

    /**
     * Uploads one file as the "uploadFile" part together with the current user id and the Feedback
     * model label. UploadUtil reports the outcome to headImageHandler.
     */
    public void updateHeadImage(final String path) {
        AppContext.getInstance().executeThread(new Runnable() {

            @Override
            public void run() {
                UploadUtil uploadUtil = new UploadUtil(Urls.UPDATE_HEADiMG_HTTP, headImageHandler, 1);

                File file = new File(path);
                String paramFileName = "uploadFile";

                // 设置参数
                Map<String, String> params = new HashMap<String, String>();
                // 用户id
                params.put("userId", UserManager.getInstance().getCurrentUserId());
                // 上传图片类型
                params.put("model", UploadModelEnum.Feedback.getLabel());

                // 同步请求上传图片
                uploadUtil.uploadImage(paramFileName, file, params, Urls.UPDATE_HEADiMG_HTTP,
                        UpdateHeadImage.class);
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views. arg2 equal to 0 means success with the image URL in obj; any other
     * value shows the retry toast.
     */
    public Handler headImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //上传成功
            if (msg.arg2 == 0) {

                String imageUrl = (String)msg.obj;
                // A success message that carries no URL is dropped without being counted.
                if (imageUrl == null) {
                    return ;
                }
                convertImageList.add(imageUrl);
                //全部图片上传完成后保存意见反馈
                if (convertImageList.size() != mImagePathList.size()) {
                    return ;
                }
                LoadingProgressDialog.cancelLoadingDialog();
                // The text is read again when the last upload answers, so it is the field's
                // current content that gets posted.
                String content = mFeedbackContentEditText.getEditableText().toString().trim();
                saveComment(content);
            }else {
                mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
            }
            LoadingProgressDialog.cancelLoadingDialog();
        }
    };

    /**
     * Posts the feedback text as content together with the student id. When convertImageList holds
     * any URLs, they are also sent as one comma-separated imageJson value.
     */
    private void saveComment(String content) {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId",UserManager.getInstance().getCurrentUserId());
        params.put("content",content);

        if (convertImageList.size() > 0) {
            StringBuffer strBuffer = new StringBuffer();
            for (String url : convertImageList) {
                strBuffer.append(url).append(",");
            }
            // Drops the trailing separator: for example, ["u1", "u2"] builds "u1,u2," and becomes
            // "u1,u2".
            strBuffer.deleteCharAt(strBuffer.length() - 1);
            params.put("imageJson",strBuffer.toString());
        }

        WepassHttpUtil.sendAsyncPostRequest(Urls.SAVE_FEEDBACK, params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String resposeResultJson, Map<String, String> headers, HttpMessage
                    httpMessage, Object responseResultJsonEntity) {
                LoadingProgressDialog.cancelLoadingDialog();
                // When the reply carries an error code, the base class shows it and the screen
                // stays open. Otherwise a success toast is shown and the screen closes.
                if (isSysErrorAndShowDialog(httpMessage.code)) {
                    return;
                }
                mPromptToast.show(getResources().getString(R.string.upload_successed));
                finish();
            }

            @Override
            public void onFailure(String resposeResultJson, HttpMessage httpMessage) {
                // On failure only the loading dialog is dismissed, and the screen stays open so
                // the user can submit again.
                LoadingProgressDialog.cancelLoadingDialog();
            }

        }, CommonEntity.class);
    }

    /**
     * Images load on 3 threads into a 3 MB LRU memory cache and a 50 MB, 100-file disk cache. They
     * are decoded as RGB_565 and downsampled by powers of two, with default_error shown while
     * loading.
     */
    private void initImageLoaderOption() {

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_error)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // ImageLoader配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(3*1024*1024))
                .memoryCacheSize(3*1024*1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50*1024*1024)
                .diskCacheFileCount(100)
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        // 初始化ImageLoader对象
        ImageLoader.getInstance().init(config);


    }

    /**
     * Keeps mNumTextView showing how many of the 300 allowed characters remain, counting the
     * trimmed text.
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int textNum = mFeedbackContentEditText.getEditableText().toString().trim().length();
            // The condition holds for every trimmed length from 0 to 300; for example, 120
            // characters show 180. Beyond 300 the label keeps its last value.
            if (!mFeedbackContentEditText.getEditableText().toString().trim().isEmpty() && textNum <= 300
                    || textNum == 0) {
                mNumTextView.setText(String.valueOf(300 - textNum));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
