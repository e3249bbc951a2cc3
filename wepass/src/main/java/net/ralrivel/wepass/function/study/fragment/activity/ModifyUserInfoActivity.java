/*
 * Shows the current user's account details and lets them change the head image, or open separate
 * screens for nickname, real name and birthday. Tapping the head image opens the permission
 * screen; once it is granted, an action sheet offers the gallery or the camera. The chosen image
 * goes to the system crop activity, which writes a square PNG named after the user id. A good crop
 * is shown, then uploaded on a background thread, and headImageHandler posts the returned URL and
 * saves it in the cached user.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.lib.widget.NewAsyncImageLoader;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.UploadModelEnum;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.Utils.HeadImageTools;
import net.ralrivel.wepass.function.study.fragment.Utils.UploadUtil;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;
import net.ralrivel.wepass.function.study.fragment.entity.UpdateHeadImage;
import net.ralrivel.wepass.function.study.fragment.widget.ActionSheetDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 修改基本信息
 */
public class ModifyUserInfoActivity extends MainframeActivity {
    /**
     * Shown in the birthday field whenever the user's stored birthday is null or empty, both in
     * initView and onResume.
     */
    private static final String DEFAULT_BIRTHDAY = "";

    /**
     * Storage and camera are requested together in one pass, so the picker dialog opens only when
     * PermissionsActivity reports both as granted.
     */
    private static final String[] mPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Receives the outcome of the upload started in updateHeadImage, which hands this handler to
     * UploadUtil; arg2 of 0 marks success and obj then carries the new image URL as a String.
     */
    public Handler headImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any non-zero arg2 is treated as a failed upload and only shows the retry prompt.
            if (msg.arg2 == 0) {
                String headImageUrl = (String) msg.obj;
                // A success message with no URL just closes the loading dialog, leaving both
                // server and local user unchanged.
                if(headImageUrl == null){
                    LoadingProgressDialog.cancelLoadingDialog();
                    return;
                }
                 //把图片url传给服务器
                updateHeadImageUrl(headImageUrl);

                //更新共享参数
                User currentUser = UserManager.getInstance().getCurrentUser();
                // The local user is changed right after the server request is sent, without
                // waiting for its reply, so the cached and saved user hold the new URL even if
                // that request later fails.
                currentUser.setHeadimage(headImageUrl);
                UserManager.getInstance().setCurrentUser(currentUser);
                // Persisting under "userLoginInfo" keeps the new head image across restarts, the
                // same key the nickname and real-name screens write to.
                AppContext.getInstance().getPreference().save("userLoginInfo", currentUser);

            } else {
                mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
            }
        }
    };
    private RoundedImageView mHeadicon;
    private TextView mNicknameTextView;
    private TextView mRealnameTextView;
    private TextView mBirthdayTextView;
    private PromptToast mPromptToast;
    /**
     * Request code passed to PermissionsActivity; onActivityResult matches it to decide between
     * opening the picker dialog and showing the permission prompt.
     */
    private static final int CAMERA_PERMISSION_CODE = 99;

    /*
     * 申请存储和相机权限
     */
    private void checkPermissinons() {
        // The permission result does not come back here but through onActivityResult under
        // CAMERA_PERMISSION_CODE.
        PermissionsActivity.startActivityForResult(this, CAMERA_PERMISSION_CODE,mPermissions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it binds mBtnHeaderLeftDefaultLayout's screen and all
        // text views used later.
        initView();
        //头像目录不存在则创建
        File file = new File(HeadImageTools.path);
        // The crop step writes its output file into this directory, so it has to exist before any
        // photo is picked.
        if(!file.exists()){
            file.mkdirs();
        }
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_modify_user_info);
        mTvHeaderTitle.setText(R.string.title_my_account);

        // Each row passes this activity as its click listener, so all four taps arrive in onClick
        // and are told apart by view id.
        findViewById(R.id.headicon_Layout).setOnClickListener(this);
        findViewById(R.id.nickname_Layout).setOnClickListener(this);
        findViewById(R.id.realname_Layout).setOnClickListener(this);
        findViewById(R.id.birthday_Layout).setOnClickListener(this);
        mHeadicon = (RoundedImageView) findViewById(R.id.headicon_RoundedImageView);
        mNicknameTextView = (TextView) findViewById(R.id.nickname_TextView);
        mRealnameTextView = (TextView) findViewById(R.id.realname_TextView);
        mBirthdayTextView = (TextView) findViewById(R.id.birthday_TextView);

        mPromptToast = new PromptToast(ModifyUserInfoActivity.this);
        // Reads the current user from UserManager without a null check, so this screen expects a
        // signed-in user.
        mNicknameTextView.setText(UserManager.getInstance().getCurrentUser().getNickname());
        mRealnameTextView.setText(UserManager.getInstance().getCurrentUser().getName());

        String birthday = UserManager.getInstance().getCurrentUser().getBirthday();
        if(TextUtils.isEmpty(birthday)){
            birthday = DEFAULT_BIRTHDAY;
        }

        mBirthdayTextView.setText(birthday);
        // The head image is only loaded from a URL when one is stored; otherwise the layout's
        // default image stays.
        if(!(TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getHeadimage())))
        {
            loadingHeadImage(UserManager.getInstance().getCurrentUser().getHeadimage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Child screens update UserManager's user and then finish, so re-reading here shows their
        // edits on return; the head image is not refreshed here because the crop result sets it
        // directly.
        mNicknameTextView.setText(UserManager.getInstance().getCurrentUser().getNickname());
        mRealnameTextView.setText(UserManager.getInstance().getCurrentUser().getName());

        String birthday = UserManager.getInstance().getCurrentUser().getBirthday();
        if(TextUtils.isEmpty(birthday)){
            birthday = DEFAULT_BIRTHDAY;
        }
        mBirthdayTextView.setText(birthday);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch(v.getId()){
            // The head icon row does not navigate; it starts the permission check that leads to
            // the picker dialog.
            case R.id.headicon_Layout:
                checkPermissinons();
                break;
            case R.id.nickname_Layout:
                intent.setClass(ModifyUserInfoActivity.this, ModifyUserNickNameActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.register_btn_quit_in, R.anim.register_btn_quit_out);
                break;
            case R.id.realname_Layout:
                intent.setClass(ModifyUserInfoActivity.this, ModifyUserRealNameActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.register_btn_quit_in, R.anim.register_btn_quit_out);
                break;
            case R.id.birthday_Layout:
                intent.setClass(ModifyUserInfoActivity.this, ModifyUserBirthdayActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.register_btn_quit_in, R.anim.register_btn_quit_out);
                break;
        }
    }

    /**
     * 修改头像地址
     * @param headImgUrl
     */
    public void updateHeadImageUrl(String headImgUrl){
        // Extra parameters come from RequestParamsUtil's shared mapper; only headImage is added
        // here.
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("headImage", headImgUrl);
        WepassHttpUtil.sendAsyncPostRequest(Urls.UPDATE_HEADIMAGE_URL, paramsMapper, new HttpResponseCallback(){
            @Override
            public void onSuccess(String rawResponse, Map<String, String> headerMapper, HttpMessage message, Object data) {
                // isSysErrorAndShowDialog handles error codes itself, so the success prompt is
                // shown only for a non-error reply.
                if (isSysErrorAndShowDialog(message.code)) {
                    return;
                }
                mPromptToast.show(getResources().getString(R.string.upload_successed));
            }

            @Override
            public void onFailure(String rawResponse, HttpMessage httpServMessage) {
                mPromptToast.show(getResources().getString(R.string.upload_failed_please_try_again));
            }
        }, CommonEntity.class);
    }
    // 修改头像
    public void updateHeadImage(){
        // The upload is run on AppContext's thread pool so the network work stays off the UI
        // thread; results return via headImageHandler.
        AppContext.getInstance().executeThread(new Runnable() {
            @Override
            public void run() {
                UploadUtil uploadUtil = new UploadUtil(Urls.UPDATE_HEADiMG_HTTP,headImageHandler, 1);
                // This is the same path cropPhoto writes to, so the uploaded file is the last
                // cropped image for this user id.
                String url = HeadImageTools.path+ File.separator+UserManager.getInstance().getCurrentUser().getId()+".png";

                final File file_portrait = new File(url);
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", UserManager.getInstance().getCurrentUser().getId());
                params.put("model", UploadModelEnum.Avatar.getLabel());

                uploadUtil.uploadImage("uploadFile", file_portrait, params, Urls.UPDATE_HEADiMG_HTTP, UpdateHeadImage.class);
            }
        });
    }
    /**
     * 加载头像
     * @param imgUrl
     */
    public void loadingHeadImage(String imgUrl){
        NewAsyncImageLoader.getInstance().loadDrawable(this, imgUrl, mHeadicon, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_PERMISSION_CODE:
                // Only a full grant opens the gallery/camera sheet; any other result shows the
                // camera-permission prompt.
                if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
                showBtnDialog();
                }else {
                    Toast.makeText(getApplicationContext(),"请开启相机权限!",Toast.LENGTH_SHORT).show();
                }
                break;

            case ConstantOfCorrelationStudy.REQUET_CROP_CODE:
                if (resultCode == RESULT_OK) {
                    // The crop activity was told to write to this file instead of returning data,
                    // so the result is read back from disk; a null bitmap means nothing usable was
                    // written and nothing is uploaded.
                    Bitmap bitmap = BitmapFactory.decodeFile(HeadImageTools.path + File.separator + UserManager.getInstance().getCurrentUser().getId() + ".png");
                    if (bitmap != null) {
                        try{
                            mHeadicon.setImageBitmap(bitmap);
                            //清理缓存
                            File file = new File(HeadImageTools.cameraPhonePath);
                            if(file.exists()){
                                file.delete();
                            }
                            File galleryFile = new File(HeadImageTools.galleryCachPath);
                            if(galleryFile.exists()){
                                galleryFile.delete();
                            }
                        }catch (Exception e){
                            new PromptToast(ModifyUserInfoActivity.this).show("操作失败请稍后再试");
                        }
                        updateHeadImage();
                    }
                }
                break;
            case ConstantOfCorrelationStudy.REQUET_CAMERA_CODE:
                if (resultCode == RESULT_OK) {
                    // The camera wrote its full-size photo to cameraPhotoPath; from Android 7.0 on
                    // a FileProvider content URI must be used because file URIs can no longer be
                    // shared with other apps.
                    File file = new File(HeadImageTools.cameraPhonePath);
                    if(file.exists()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //兼容7.0以后的系统
                            cropPhoto(FileProvider.getUriForFile(this, "net.ralrivel.wepass.provider", file));
                        } else {
                            cropPhoto(Uri.fromFile(file));
                        }
                    }
                }
                break;

            case ConstantOfCorrelationStudy.REQUET_GALLERY_CODE:
                if (resultCode == RESULT_OK) {
                    // getHandSetInfo joins the model after a fixed prefix, and splitting on spaces
                    // keeps the prefix plus the model's first word, e.g. MODEL "MI 8" gives
                    // "手机型号:MI" and takes the direct path, while "Redmi Note" gives "手机型号:Redmi"
                    // and takes the copy path.
                    String handSetInfo = getHandSetInfo();
                    String[] info = handSetInfo.split(" ");
                    String phoneName = info[0];
                    //HM、MI机型直接裁剪所选图片，其他机型先存到SD卡再裁剪
                    if(phoneName.equals("手机型号:HM") || phoneName.equals("手机型号:MI")){
                        try{
                            cropPhoto(data.getData());
                        }catch (Exception e){
                            new PromptToast(ModifyUserInfoActivity.this).show("操作失败请稍后再试");
                        }
                    }else {
                        //获取图片的路径
                        Uri uri = data.getData();
                        //将图片存到SD卡中
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                            HeadImageTools.setPicToSDCard(bitmap, HeadImageTools.galleryCachPath);
                        } catch (IOException e) {
                            new PromptToast(ModifyUserInfoActivity.this).show("操作失败请稍后再试");
                            // A failed read or copy shows the prompt and leaves the switch without
                            // cropping.
                            break;
                        }

                        File galleryFile = new File(HeadImageTools.galleryCachPath);
                        // Cropping starts only if the cache file exists; a failed copy above shows
                        // a prompt and stops.
                        if(galleryFile.exists()){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                //兼容7.0以后的系统
                                cropPhoto(FileProvider.getUriForFile(this, "net.ralrivel.wepass.provider",galleryFile));
                            } else {
                                cropPhoto(Uri.fromFile(galleryFile));
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private String getHandSetInfo(){
        // Fields are joined with commas and no spaces; only spaces inside Build.MODEL split this
        // string, which onActivityResult relies on when it takes info[0].
        return "手机型号:" + android.os.Build.MODEL + ",SDK版本:" + android.os.Build.VERSION.SDK + ",系统版本:" + android.os.Build.VERSION.RELEASE;
    }

    public void cropPhoto(Uri uri) {
        // Asks for a 1:1 crop scaled to 350 by 350 pixels; with return-data false the cropper
        // writes its result into the EXTRA_OUTPUT file rather than returning a bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        intent.putExtra("return-data", false);

        // Any earlier head image for this user is deleted and an empty file created so the cropper
        // has a fresh target; a failure to create it is only logged.
        String headImage = HeadImageTools.path + File.separator + UserManager.getInstance().getCurrentUser().getId() + ".png";
        File file = new File(headImage);
        if(file.exists()){
            file.delete();
        }
        try {
            //创建图片文件
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // The result arrives in onActivityResult under REQUET_CROP_CODE, which reads this same
        // file back.
        startActivityForResult(intent, ConstantOfCorrelationStudy.REQUET_CROP_CODE);
    }

    private void showBtnDialog(){
        new ActionSheetDialog(ModifyUserInfoActivity.this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.DeepBlue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Opens a content picker limited to openable images; the chosen
                                // URI comes back in data under REQUET_GALLERY_CODE.
                                Intent local = new Intent();
                                /* 设置Intent.ACTION_GET_CONTENT的Action属性 */
                                local.setType("image/*");
                                local.addCategory(Intent.CATEGORY_OPENABLE);
                                local.setAction(Intent.ACTION_GET_CONTENT);
                                /* 取得相片后返回本画面 */
                                local.putExtra("return-data", true);
                                startActivityForResult(local, ConstantOfCorrelationStudy.REQUET_GALLERY_CODE);
                            }
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.DeepBlue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //这个是获取拍照后的原图
                                File file = new File(HeadImageTools.cameraPhonePath);

                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    try {
                                        //创建图片文件
                                        file.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                    // From Android 7.0 on the camera app receives a FileProvider
                                    // URI under the same authority used for cropping; older
                                    // versions get a plain file URI.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        //兼容7.0以后的系统
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ModifyUserInfoActivity.this, "net.ralrivel.wepass.provider", file));
                                    } else {
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                    }
                                    startActivityForResult(intent, ConstantOfCorrelationStudy.REQUET_CAMERA_CODE);
                            }
                        }).show();
    }
}
