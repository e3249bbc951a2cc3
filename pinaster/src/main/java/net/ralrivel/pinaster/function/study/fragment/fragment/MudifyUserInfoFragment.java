/*
 * Shows and edits the logged-in user's profile: nickname, real name, phone, email and head image.
 * Each text row opens an editor activity. Its result is written into the row and committed, which
 * uploads the head image file and sends all row values in one request, then updates and saves the
 * in-memory user on success. A new head image goes from the action sheet, through the camera or
 * gallery, into the system crop activity writing <folder>/<userId>.png, then to a background
 * upload whose URL comes back through headImageHandler, and finally to a second request that
 * stores that URL as faceUri. MainActivity holds the two listener objects, and the rows are
 * refreshed from UserManager after login, on back and through those listeners.
 */
package net.ralrivel.pinaster.function.study.fragment.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.NewAsyncImageLoader;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.function.study.fragment.Utils.HeadImageTools;
import net.ralrivel.pinaster.function.study.fragment.Utils.UploadUtil;
import net.ralrivel.pinaster.function.study.fragment.activity.ModifyUserEmailActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.ModifyUserNickNameActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.ModifyUserPhonenumActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.ModifyUserRealNameActivity;
import net.ralrivel.pinaster.function.study.fragment.constant.ConstractOfFragmentStudy;
import net.ralrivel.pinaster.function.study.fragment.entity.UpdateHeadImage;
import net.ralrivel.pinaster.function.study.fragment.islistener.IsLoadMudifyUserInfoListener;
import net.ralrivel.pinaster.function.study.fragment.islistener.IsUserInfoListener;
import net.ralrivel.pinaster.function.study.fragment.widget.ActionSheetDialog;
import net.ralrivel.pinaster.function.study.fragment.widget.ModifyUserInfoView;
import net.ralrivel.pinaster.function.study.fragment.widget.ModifyUserInfoViewZy;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptToast;
import net.ralrivel.pinaster.function.study.fragment.widget.WheelMain;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.PreferenceService;

/**
 * 个人中心修改个人资料fragment
 */
@SuppressLint("SdCardPath")
public class MudifyUserInfoFragment extends Fragment implements View.OnClickListener {
    
    private ImageView mBackImagView;
    
    /**
     * Host activity saved in onAttach. The code casts it to MainActivity throughout, so this
     * fragment works only inside MainActivity. It also serves as the Context for dialogs, toasts,
     * preferences and intents.
     */
    private Activity  activity                            = null;
    
    private String    TAG                                 = "==MudifyUserInfoFragment==";
    
    /**
     * Root view, inflated once and kept. onCreateView returns it again on later calls, so the
     * views and text watchers set up in initViewPager are built only once per fragment instance.
     */
    private View      mRootView;
    
    private WheelMain wheelMain;
    
    private RelativeLayout rl;
    
    /**
     * Overlay whose visibility the modify listener toggles: startModifyUserInfo hides it and
     * finishModifyUserInfo shows it again. Its clicks reach onClick but match no case, so they
     * fall to the default branch.
     */
    private TextView  shadeLayerTv;
    
    private LinearLayout mHeadiconLinearLayout;
    
    private LinearLayout mNicknameLinearLayout;
    
    private LinearLayout mRealNameLinearLayout;
    
    private LinearLayout mPhonenumLinearLayout;
    
    private LinearLayout mEmailLinearLayout;
    
    private RoundedImageView userinfoheadicon;
    
    /**
     * Rows for the profile fields. Their right-hand text is the working copy that modifyUserInfo
     * sends and that onActivityResult writes edited values into.
     */
    private ModifyUserInfoView nickModifyUserInfoView;
    
    private ModifyUserInfoView realNameModifyUserInfoView;
    
    private ModifyUserInfoView phonenumModifyUserInfoView;
    
    private ModifyUserInfoViewZy emailModifyUserInfoView;
    
    /**
     * Intent extra keys. Each one passes the current value to an editor activity and is also used
     * to read the edited value back from that activity's result.
     */
    public static final String KEY_REQUEST_MODIFY_NICK_NAME = "MODIFY_NICK_NAME";
    
    public static final String KEY_REQUEST_MODIFY_REAL_NAME = "MODIFY_REAL_NAME";
    
    public static final String KEY_REQUEST_MODIFY_PHONENUM  = "MODIFY_PHONENUM";
    
    public static final String KEY_REQUEST_MODIFY_EMAIL     = "MODIFY_EMAIL";
    
    /**
     * Result codes an editor activity must return for onActivityResult to accept its edit. Any
     * other result, such as RESULT_CANCELED, leaves the row unchanged.
     */
    public static final int    ACTION_MODIFY_NICK_NAME      = 100;
    
    public static final int    ACTION_MODIFY_REAL_NAME      = 200;
    
    public static final int    ACTION_MODIFY_PHONENUM       = 300;
    
    public static final int    ACTION_MODIFY_EMAIL          = 400;
    
    /**
     * Request codes for startActivityForResult, one per editor. onActivityResult pairs each with
     * its ACTION_ code, for example 500 with 100 for the nickname.
     */
    public static final int    REQUEST_MODIFY_NICK_NAME     = 500;
    
    public static final int    REQUEST_MODIFY_REAL_NAME     = 600;
    
    public static final int    REQUEST_MODIFY_PHONENUM      = 700;
    
    public static final int    REQUEST_MODIFY_EMAIL         = 800;
    
    DateFormat                 dateFormat                   = new SimpleDateFormat("yyyy-MM-dd");
    
    /**
     * Empties the "userInfo" preferences file every time the fragment is created. It uses commit,
     * so the clear is written synchronously before any view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences(
                "userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.clear();
        mEditor.commit();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    
    /**
     * Returns null when there is no container, so nothing is shown. Otherwise it builds the view
     * only on the first call and hands back the cached mRootView afterwards.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.fragment_study_mudifyuserinfofragment, null);
        
        // 创建我们程序的文件夹
        File headImageFolder = new File(HeadImageTools.path);
        // Makes sure the head image folder exists before any camera, gallery or crop file is
        // created inside it.
        if (! headImageFolder.exists()) headImageFolder.mkdirs();
        
        // Must run before the listeners are handed to MainActivity, because both listeners touch
        // the row views that initViewPager binds.
        initViewPager();
        
        // 向mainActivity 里set isUserInfoListener对象
        ((MainActivity)activity).setisUserInfoListener(isUserInfoListener);
        ((MainActivity)activity).setisLoadMudifyUserHeadImgListener(isLoadMudifyUserInfoListener);
        return mRootView;
    }
    
    @Override
    public void onResume() {
        // Refreshes the rows only when a login broadcast has set the flag in "common_info". The
        // flag is reset first, so the refresh happens once per login.
        super.onResume();
        // 当接收到登录广播后刷新此对象
        SharedPreferences mSharedPreferences = ((MainActivity)activity).getSharedPreferences(
                "common_info", Context.MODE_PRIVATE);
        // 刷新接收登录广播的标志位
        if (mSharedPreferences.getBoolean("IS_BROADCASTRECEIVER_LOGIN_MODIFYUSERINFOFRAGMENT", false)) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("IS_BROADCASTRECEIVER_LOGIN_MODIFYUSERINFOFRAGMENT", false);
            editor.commit();
            // Without a logged-in user, every row is blanked and the default head image is shown.
            // With a user, each field is copied only when non-empty, so an empty value keeps
            // whatever the row already shows.
            if (null == UserManager.getInstance().getCurrentUser()) {
                // 个人中心
                userinfoheadicon.setImageResource(R.mipmap.fragment_study_default_head_icon_img);
                nickModifyUserInfoView.setRightEditTextText("");
                realNameModifyUserInfoView.setRightEditTextText("");
                phonenumModifyUserInfoView.setRightEditTextText("");
                emailModifyUserInfoView.setRightEditTextText("");
            } else {
                if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getUserEnName())) {
                    // 个人中心
                    nickModifyUserInfoView.setRightEditTextText(UserManager.getInstance()
                            .getCurrentUser().getUserEnName());
                    
                }
                if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getUserChName())) {
                    // 个人中心
                    realNameModifyUserInfoView.setRightEditTextText(UserManager.getInstance()
                            .getCurrentUser().getUserChName());
                }
                if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getUserMobile())) {
                    // 个人中心
                    phonenumModifyUserInfoView.setRightEditTextText(UserManager.getInstance()
                            .getCurrentUser().getUserMobile());
                }
                if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getUserEmail())) {
                    // 个人中心
                    emailModifyUserInfoView.setRightEditTextText(UserManager.getInstance()
                            .getCurrentUser().getUserEmail());
                }
                if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getFaceUri())) {
                    // 个人中心
                    String headimgUrl = null;
                    // faceUri is stored URL-encoded and decoded here before loading; for example
                    // %2F becomes /. UTF-8 is always supported, so the catch is not expected to
                    // run.
                    try {
                        headimgUrl = URLDecoder.decode(UserManager.getInstance().getCurrentUser()
                                .getFaceUri(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    loadingHeadImage(headimgUrl);
                }
            }
        }
    }
    
    /**
     * Binds every view, styles the four rows, caps each at 20 characters and fills them from the
     * current user. It is called once, from onCreateView. Unlike the refresh paths, it copies user
     * fields even when they are empty.
     */
    public void initViewPager() {
        // Tapping the page background goes to onClick, which hides the soft keyboard.
        mRootView.findViewById(R.id.fragment_study_userinfo_layout).setOnClickListener(this);
        ImageView iv = (ImageView)mRootView.findViewById(R.id.modify_user_info_back);
        iv.setOnClickListener(this);
        userinfoheadicon = (RoundedImageView)mRootView
                .findViewById(R.id.fragment_study_headicon_imageview);
        shadeLayerTv = (TextView)mRootView.findViewById(R.id.fragment_mudifyuserinfo_shade_layout);
        shadeLayerTv.setOnClickListener(this);
        mHeadiconLinearLayout = (LinearLayout)mRootView.findViewById(R.id.study_center_headicon);
        mNicknameLinearLayout = (LinearLayout)mRootView.findViewById(R.id.study_center_nickname);
        mRealNameLinearLayout = (LinearLayout)mRootView.findViewById(R.id.study_center_realname);
        mPhonenumLinearLayout = (LinearLayout)mRootView.findViewById(R.id.study_center_phonenum);
        mEmailLinearLayout = (LinearLayout)mRootView.findViewById(R.id.study_center_email);
        mHeadiconLinearLayout.setOnClickListener(this);
        mNicknameLinearLayout.setOnClickListener(this);
        mRealNameLinearLayout.setOnClickListener(this);
        mPhonenumLinearLayout.setOnClickListener(this);
        mEmailLinearLayout.setOnClickListener(this);
        
        nickModifyUserInfoView = (ModifyUserInfoView)mRootView
                .findViewById(R.id.fragment_mudifyuserinfo_nickname_modifyuserinfoview);
        realNameModifyUserInfoView = (ModifyUserInfoView)mRootView
                .findViewById(R.id.fragment_mudifyuserinfo_realname_modifyuserinfoview);
        phonenumModifyUserInfoView = (ModifyUserInfoView)mRootView
                .findViewById(R.id.fragment_mudifyuserinfo_phonenum_modifyuserinfoview);
        emailModifyUserInfoView = (ModifyUserInfoViewZy)mRootView
                .findViewById(R.id.fragment_mudifyuserinfo_email_modifyuserinfoview_zy);
        
        nickModifyUserInfoView.setLeftTextViewText("昵称");
        nickModifyUserInfoView.setLeftTextViewTextSize(17);
        realNameModifyUserInfoView.setLeftTextViewText("真实姓名");
        realNameModifyUserInfoView.setLeftTextViewTextSize(17);
        phonenumModifyUserInfoView.setLeftTextViewText("手机号");
        phonenumModifyUserInfoView.setLeftTextViewTextSize(17);
        emailModifyUserInfoView.setLeftTextViewText("邮箱");
        emailModifyUserInfoView.setLeftTextViewTextSize(17);
        
        nickModifyUserInfoView.setRightEditTextHintText("");
        nickModifyUserInfoView.setRightEditTextTextSize(17);
        nickModifyUserInfoView.setRightEditTextTextColor(getResources().getColor(
                R.color.text_listenobjectives_study_black));
        nickModifyUserInfoView.setRightEditTextTextColorHint(getResources().getColor(
                R.color.text_listenobjectives_study_gray));
        nickModifyUserInfoView.setRightEditTextEnable();
        
        realNameModifyUserInfoView.setRightEditTextHintText("");
        realNameModifyUserInfoView.setRightEditTextTextSize(17);
        realNameModifyUserInfoView.setRightEditTextTextColor(getResources().getColor(
                R.color.text_listenobjectives_study_black));
        realNameModifyUserInfoView.setRightEditTextTextColorHint(getResources().getColor(
                R.color.text_listenobjectives_study_gray));
        realNameModifyUserInfoView.setRightEditTextEnable();
        
        phonenumModifyUserInfoView.setRightEditTextHintText("");
        phonenumModifyUserInfoView.setRightEditTextTextSize(17);
        phonenumModifyUserInfoView.setRightEditTextTextColor(getResources().getColor(
                R.color.text_listenobjectives_study_black));
        phonenumModifyUserInfoView.setRightEditTextTextColorHint(getResources().getColor(
                R.color.text_listenobjectives_study_gray));
        phonenumModifyUserInfoView.setRightEditTextEnable();
        
        emailModifyUserInfoView.setRightEditTextHintText("");
        emailModifyUserInfoView.setRightEditTextTextSize(17);
        emailModifyUserInfoView.setRightEditTextTextColor(getResources().getColor(
                R.color.text_listenobjectives_study_black));
        emailModifyUserInfoView.setRightEditTextTextColorHint(getResources().getColor(
                R.color.text_listenobjectives_study_gray));
        emailModifyUserInfoView.setRightEditTextEnable();
        
        // 动态减时字符串
        nickModifyUserInfoView.setRightEditTextAddTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 20) {
                    nickModifyUserInfoView.setRightEditTextText(s.subSequence(0, 20).toString());
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        // 动态减时字符串
        realNameModifyUserInfoView.setRightEditTextAddTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 20) {
                    realNameModifyUserInfoView.setRightEditTextText(s.subSequence(0, 20).toString());
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 动态减时字符串
        phonenumModifyUserInfoView.setRightEditTextAddTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 20) {
                    phonenumModifyUserInfoView
                            .setRightEditTextText(s.subSequence(0, 20).toString());
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 动态减时字符串
        emailModifyUserInfoView.setRightEditTextAddTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 20) {
                    emailModifyUserInfoView.setRightEditTextText(s.subSequence(0, 20).toString());
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        // Without a current user, the rows keep their inflated state and the head image keeps its
        // layout default.
        if (null != UserManager.getInstance().getCurrentUser()) {
            nickModifyUserInfoView.setRightEditTextText(UserManager.getInstance().getCurrentUser()
                    .getUserEnName());
            realNameModifyUserInfoView.setRightEditTextText(UserManager.getInstance()
                    .getCurrentUser().getUserChName());
            phonenumModifyUserInfoView.setRightEditTextText(UserManager.getInstance()
                    .getCurrentUser().getUserMobile());
            emailModifyUserInfoView.setRightEditTextText(UserManager.getInstance().getCurrentUser()
                    .getUserEmail());
            if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getFaceUri())) {
                // 个人中心
                String headimgUrl = null;
                try {
                    headimgUrl = URLDecoder.decode(UserManager.getInstance().getCurrentUser()
                            .getFaceUri(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                loadingHeadImage(headimgUrl);
            }
        }
    }
    
    /**
     * Dispatches taps by view id. The Intent is created up front but only the four row cases use
     * it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.modify_user_info_back:
            ((MainActivity)activity).getiSetCurrentItemListener().displayCurrentItem(0);
            ((MainActivity)activity)
                    .getmIUpdateUserNickNameListener()
                    .updateUserNickName(nickModifyUserInfoView.getRightEditTextText());
            ((MainActivity)activity).getIsLoadingUserHeadImgListener().loadingUserHeadImg();
            isLoadMudifyUserInfoListener.setUserInfo(ConstractOfFragmentStudy.REQUET_SET_MUDIFY_USERINFO_HEADIMG_BYNET_CODE);
            break;
        case R.id.study_center_headicon:
            showBtnDialog();
            break;
        case R.id.fragment_study_userinfo_layout:
            // Uses the tapped view's window token, which closes the keyboard opened by whichever
            // row had focus.
            InputMethodManager imm = (InputMethodManager)activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            break;
        case R.id.study_center_nickname:
            // Each row opens its editor with the row's current text under the matching key. The
            // edited value comes back in onActivityResult under the request code, and
            // overridePendingTransition applies the slide animations right after the start.
            intent.setClass(activity, ModifyUserNickNameActivity.class);
            intent.putExtra(KEY_REQUEST_MODIFY_NICK_NAME, nickModifyUserInfoView
                    .getRightEditTextText());
            startActivityForResult(intent, REQUEST_MODIFY_NICK_NAME);
            activity.overridePendingTransition(R.anim.register_btn_quit_in,
                    R.anim.register_btn_quit_out);
            break;
        case R.id.study_center_realname:
            intent.setClass(activity, ModifyUserRealNameActivity.class);
            intent.putExtra(KEY_REQUEST_MODIFY_REAL_NAME, realNameModifyUserInfoView
                    .getRightEditTextText());
            startActivityForResult(intent, REQUEST_MODIFY_REAL_NAME);
            activity.overridePendingTransition(R.anim.register_btn_quit_in,
                    R.anim.register_btn_quit_out);
            break;
        case R.id.study_center_phonenum:
            intent.setClass(activity, ModifyUserPhonenumActivity.class);
            intent.putExtra(KEY_REQUEST_MODIFY_PHONENUM, phonenumModifyUserInfoView
                    .getRightEditTextText());
            startActivityForResult(intent, REQUEST_MODIFY_PHONENUM);
            activity.overridePendingTransition(R.anim.register_btn_quit_in,
                    R.anim.register_btn_quit_out);
            break;
        case R.id.study_center_email:
            intent.setClass(activity, ModifyUserEmailActivity.class);
            intent.putExtra(KEY_REQUEST_MODIFY_EMAIL, emailModifyUserInfoView
                    .getRightEditTextText());
            startActivityForResult(intent, REQUEST_MODIFY_EMAIL);
            activity.overridePendingTransition(R.anim.register_btn_quit_in,
                    R.anim.register_btn_quit_out);
            break;
        default:
            break;
        }
    }
    
    /**
     * 显示修改头像时的下拉menu
     */
    private void showBtnDialog() {
        // Offers the gallery or the camera as the head image source. Both results arrive in
        // onActivityResult, which then crops the picture. The host's head image reload is
        // requested right after the sheet is shown, not after a choice is made.
        new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("从相册上传", ActionSheetDialog.SheetItemColor.MainColor,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                    
                    @Override
                    public void onClick(int which) {
                        // Gallery: a GET_CONTENT request for any openable image. Its result
                        // carries the picked image's Uri in data.getData().
                        Intent intentFromGallery = new Intent();
                        intentFromGallery.setType("image/*"); // 设置文件类型
                        intentFromGallery
                                .addCategory("android.intent.category.OPENABLE");
                        intentFromGallery
                                .setAction("android.intent.action.GET_CONTENT");
                        intentFromGallery.putExtra("return-data", true);
                        startActivityForResult(intentFromGallery, ConstractOfFragmentStudy.REQUET_GALLERY_CODE);
                    }
                }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.MainColor,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                    
                    @Override
                    public void onClick(int which) {
                        // Camera: the output file is deleted and recreated empty, then passed as
                        // EXTRA_OUTPUT. The camera writes the photo to that file, and
                        // onActivityResult reads it by path instead of from the returned Intent.
                        File cameraPhone = new File(HeadImageTools.cameraPhonePath);
                        if (cameraPhone.exists()) {
                            cameraPhone.delete();
                        }
                        try {
                            cameraPhone.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(cameraPhone));
                        startActivityForResult(intentFromCapture, ConstractOfFragmentStudy.REQUET_CAMERA_CODE);
                    }
                }).show();
        ((MainActivity)activity).getIsLoadingUserHeadImgListener().loadingUserHeadImg();
    }
    
    /**
     * 发送修改用户信息请求
     */
    public void modifyUserInfo() {
        // Sends nickname, real name, mobile and email in one GET.
        // Nothing is sent without a current user or when its id is empty.
        Map<String, String> params = new HashMap<String, String>();
        String userId = UserManager.getInstance().getCurrentUser() == null ? null : UserManager.getInstance().getCurrentUser().getId();
        if (! TextUtils.isEmpty(userId)) {
            String nickname = nickModifyUserInfoView.getRightEditTextText();
            String name = realNameModifyUserInfoView.getRightEditTextText();
            String phonenum = phonenumModifyUserInfoView.getRightEditTextText();
            params.put("id", userId);
            params.put("enName", nickname);
            params.put("chName", name);
            params.put("mobile", phonenum);
            params.put("email", emailModifyUserInfoView.getRightEditTextText());
            
            // Both callbacks read the rows again instead of reusing the values captured above.
            // Text changed while the request is in flight is therefore what gets stored locally.
            PinasterHttpUtil.sendAsyncGetRequest(Urls.UPDATE_USERINFO_URL, params,
                    new HttpResponseCallback() {
                        
                        @Override
                        public void onSuccess(String request, Map<String, String> params,
                                HttpMessage message, Object obj) {
                            // On success, the nickname, real name and mobile from the rows are
                            // copied into the current user. That user is set back and saved under
                            // "userLoginInfo", and then the loading dialog opened by
                            // commitUserInfo is closed.
                            User mUser = UserManager.getInstance().getCurrentUser();
                            mUser.setUserEnName(nickModifyUserInfoView.getRightEditTextText());
                            mUser.setUserChName(realNameModifyUserInfoView.getRightEditTextText());
                            mUser.setUserMobile(phonenumModifyUserInfoView.getRightEditTextText());
                            UserManager.getInstance().setCurrentUser(mUser);
                            new PreferenceService(activity).save("userLoginInfo", mUser);
                            LoadingProgressDialog.cancelLoadingDialog();
                        }
                        
                        @Override
                        public void onFailure(String request, HttpMessage message) {
                            // On failure, only the dialog is closed and a toast is shown; the
                            // local user keeps its old values.
                            LoadingProgressDialog.cancelLoadingDialog();
                            new PromptToast(activity).show("保存失败");
                        }
                    }, User.class);
        }
    }
    
    /**
     * 子线程中上传用户头像，结果交给headImageHandler
     */
    public void updateHeadImage() {
        // Runs the upload on a background thread taken from AppContext, and UploadUtil reports
        // back through headImageHandler. It needs a current user, because getId() is called
        // without a null check. The file sent is <folder>/<userId>.png, the same path cropPhoto
        // writes.
        AppContext.getInstance().executeThread(new Runnable() {
            
            @Override
            public void run() {
                UploadUtil uploadUtil = new UploadUtil(Urls.UPDATE_HEADiMG_HTTP, headImageHandler, 1);
                String userId = UserManager.getInstance().getCurrentUser().getId();
                // For user id 42 this gives HeadImageTools.path + "/42.png", because
                // File.separator is "/" on Android.
                String updateImagePath = HeadImageTools.path + File.separator + userId + ".png";
                File file = new File(updateImagePath); // 文件路径
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                uploadUtil.uploadImage("uploadFile", file, params, Urls.UPDATE_HEADiMG_HTTP,
                        UpdateHeadImage.class);
            }
        });
    }
    
    /**
     * 更新用户头像接口
     */
    public void updateHeadImageUrl(final String headImageHttp) {
        // Stores the uploaded image URL as the user's faceUri on the server. The local user takes
        // the new faceUri only once the server accepts it.
        Map<String, String> params = new HashMap<String, String>();
        // Needs a current user. It sends only id and faceUri, to the same endpoint that
        // modifyUserInfo uses.
        params.put("id", UserManager.getInstance().getCurrentUser().getId());
        params.put("faceUri", headImageHttp);
        PinasterHttpUtil.sendAsyncGetRequest(Urls.UPDATE_USERINFO_URL, params,
                new HttpResponseCallback() {
                    
                    @Override
                    public void onSuccess(String request, Map<String, String> params,
                            HttpMessage message, Object obj) {
                        User mUser = UserManager.getInstance().getCurrentUser();
                        mUser.setFaceUri(headImageHttp);
                        UserManager.getInstance().setCurrentUser(mUser);
                        new PreferenceService(activity).save("userLoginInfo", mUser);
                    }
                    
                    // A failure here shows no toast and does not touch the dialog.
                    @Override
                    public void onFailure(String request, HttpMessage message) {
                    }
                }, CommonEntity.class);
    }
    
    /**
     * 加载用户头像
     */
    public void loadingHeadImage(String headimgUrl) {
        // Hands the decoded URL, the target view and the host activity to the shared async loader,
        // which fills userinfoheadicon.
        NewAsyncImageLoader.getInstance().loadDrawable(activity, headimgUrl, userinfoheadicon, null,
                null);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each finished activity by request code. Editor results update a row and commit.
        // Camera and gallery results go to cropPhoto. The crop result is shown and uploaded.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_MODIFY_NICK_NAME:
            // An edit is accepted only with its matching ACTION_ code. commitUserInfo then shows
            // the dialog, uploads the head image file and sends every row, and
            // finishModifyUserInfo returns the rows to their idle state.
            if (resultCode == ACTION_MODIFY_NICK_NAME) {
                String nickName = data.getStringExtra(KEY_REQUEST_MODIFY_NICK_NAME);
                nickModifyUserInfoView.setRightEditTextText(nickName);
                isUserInfoListener.commitUserInfo();
                isUserInfoListener.finishModifyUserInfo();
            }
            break;
        case REQUEST_MODIFY_REAL_NAME:
            if (resultCode == ACTION_MODIFY_REAL_NAME) {
                String realName = data.getStringExtra(KEY_REQUEST_MODIFY_REAL_NAME);
                realNameModifyUserInfoView.setRightEditTextText(realName);
                isUserInfoListener.commitUserInfo();
                isUserInfoListener.finishModifyUserInfo();
            }
            break;
        case REQUEST_MODIFY_PHONENUM:
            if (resultCode == ACTION_MODIFY_PHONENUM) {
                String phonenum = data.getStringExtra(KEY_REQUEST_MODIFY_PHONENUM);
                phonenumModifyUserInfoView.setRightEditTextText(phonenum);
                isUserInfoListener.commitUserInfo();
                isUserInfoListener.finishModifyUserInfo();
            }
            break;
        case REQUEST_MODIFY_EMAIL:
            if (resultCode == ACTION_MODIFY_EMAIL) {
                String email = data.getStringExtra(KEY_REQUEST_MODIFY_EMAIL);
                emailModifyUserInfoView.setRightEditTextText(email);
                isUserInfoListener.commitUserInfo();
                isUserInfoListener.finishModifyUserInfo();
            }
            break;
        case ConstractOfFragmentStudy.REQUET_CAMERA_CODE:
            // Reads the file given as EXTRA_OUTPUT rather than data. It crops only when the camera
            // returned OK and the file still exists.
            if (resultCode == Activity.RESULT_OK) {
                File cameraPhoto = new File(HeadImageTools.cameraPhonePath);
                if (cameraPhoto.exists()) {
                    cropPhoto(Uri.fromFile(cameraPhoto));
                }
            }
            break;
        case ConstractOfFragmentStudy.REQUET_CROP_CODE:
            // There is no resultCode check here. cropPhoto leaves an empty file at this path
            // before starting, so a crop that writes nothing decodes to null and this branch does
            // nothing. A written image is shown, both temporary files are removed and the upload
            // starts.
            String userHeadImgPath = HeadImageTools.path + File.separator
                    + UserManager.getInstance().getCurrentUser().getId() + ".png";
            Bitmap bt = BitmapFactory.decodeFile(userHeadImgPath);
            if (bt != null) {
                try {
                    userinfoheadicon.setImageBitmap(bt);
                    File cameraPhone = new File(HeadImageTools.cameraPhonePath);
                    if (cameraPhone.exists()) {
                        cameraPhone.delete();
                    }
                    File galleryCach = new File(HeadImageTools.galleryCachPath);
                    if (galleryCach.exists()) {
                        galleryCach.delete();
                    }
                } catch (Exception e) {
                    new PromptToast(activity).show("操作失败请稍后再试");
                }
                // The upload runs even after the catch has shown its toast, because only the
                // bitmap check guards it.
                updateHeadImage();
            }
            break;
        case ConstractOfFragmentStudy.REQUET_GALLERY_CODE:
            if (resultCode == Activity.RESULT_OK) {
                // getHandSetInfo starts with "手机型号:" plus Build.MODEL, and splitting on spaces
                // keeps the model only up to its first space. A model "MI 8" yields "手机型号:MI" and
                // matches. "MI8" yields "手机型号:MI8,SDK版本:..." and does not.
                String[] HandSetStr = getHandSetInfo().split(" ");
                if (HandSetStr[0].equals("手机型号:HM")
                        || HandSetStr[0].equals("手机型号:MI")) {
                    // Matching devices crop the picked Uri directly.
                    try {
                        Uri uri = data.getData();
                        cropPhoto(uri);
                    } catch (Exception e) {
                        new PromptToast(activity).show("操作失败请稍后再试");
                    }
                } else {
                    // Other devices first load the picked image through the ContentResolver and
                    // write it to galleryCachPath, then crop that local file.
                    Uri uri = data.getData();
                    Bitmap galleryheadBitmap;
                    try {
                        galleryheadBitmap = MediaStore.Images.Media.getBitmap(
                                activity.getContentResolver(), uri);
                        HeadImageTools.setPicToSDCard(galleryheadBitmap,
                                HeadImageTools.galleryCachPath);
                    } catch (IOException e) {
                        new PromptToast(activity).show("操作失败请稍后再试");
                    }
                    // The crop starts whenever the cache file exists. That includes the case where
                    // loading failed above but a cache file was left from an earlier pick.
                    File galleryCach = new File(HeadImageTools.galleryCachPath);
                    if (galleryCach.exists()) {
                        cropPhoto(Uri.fromFile(galleryCach));
                    }
                }
                
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 获取手机型号和安卓版本系统版本
     */
    private String getHandSetInfo() {
        // Returns one line shaped like "手机型号:<model>,SDK版本:<sdk>,系统版本:<release>". Only its first
        // space-separated token is compared in onActivityResult.
        return "手机型号:" + android.os.Build.MODEL + ",SDK版本:"
                + android.os.Build.VERSION.SDK + ",系统版本:" + android.os.Build.VERSION.RELEASE;
    }
    
    /**
     * Starts the system crop activity with a 1:1 aspect and a 350 by 350 output, writing into
     * <folder>/<userId>.png; the result arrives as REQUET_CROP_CODE. A current user is needed to
     * build the file name.
     */
    public void cropPhoto(Uri uri) {
        // 剪裁图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        intent.putExtra("return-data", true);
        String userHeadImgPath = HeadImageTools.path + File.separator
                + UserManager.getInstance().getCurrentUser().getId() + ".png";
        File userHeadImg = new File(userHeadImgPath);
        // Deleting and recreating the file leaves the path empty when the crop starts. Otherwise
        // an older head image there would be decoded and uploaded as if the crop had produced it.
        if (userHeadImg.exists()) {
            userHeadImg.delete();
        }
        try {
            userHeadImg.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(userHeadImg));
        startActivityForResult(intent, ConstractOfFragmentStudy.REQUET_CROP_CODE);
    }
    
    /**
     * 点击返回键后，修改个人信息时候的监听器
     */
    private IsUserInfoListener isUserInfoListener = new IsUserInfoListener() {
        
        // Shows the blocking progress dialog, uploads the head image file, sends the text fields
        // and finally notifies MainActivity through fragmentCallback. The upload runs on every
        // commit, not only after a new crop. The dialog is closed by modifyUserInfo's callbacks,
        // or by headImageHandler when no URL comes back.
        @Override
        public void commitUserInfo() {
            LoadingProgressDialog.showLoadingProgressDialog(activity, getResources().getString(
                    R.string.text_alternative_flow_effort_to_commit), false);
            
            updateHeadImage();
            
            modifyUserInfo();
            
            ((MainActivity)activity).fragmentCallback(ConstractOfFragmentStudy.REQUET_SET_IS_LOADING_USERHEADIMG_LISTENER_CODE);
        }
        
        @Override
        public void startModifyUserInfo() {
            // Hides the overlay while editing is in progress.
            shadeLayerTv.setVisibility(View.GONE);
        }
        
        @Override
        public void finishModifyUserInfo() {
            // Drops focus from the nickname, real name and phone rows, then brings the overlay
            // back.
            nickModifyUserInfoView.setRightEditClearFocus();
            realNameModifyUserInfoView.setRightEditClearFocus();
            phonenumModifyUserInfoView.setRightEditClearFocus();
            shadeLayerTv.setVisibility(View.VISIBLE);
        }
    };
    
    /**
     * 进入和更新加载用户信息时候的监听器
     */
    private IsLoadMudifyUserInfoListener isLoadMudifyUserInfoListener = new IsLoadMudifyUserInfoListener() {
        
        // Shared refresh, called by MainActivity and by the back button. The text rows follow the
        // same rules as in onResume. The head image is reloaded from faceUri only when state is
        // REQUET_SET_MUDIFY_USERINFO_HEADIMG_BYNET_CODE; any other state leaves it as shown.
        @Override
        public void setUserInfo(int state) {
            if (null == UserManager.getInstance().getCurrentUser()) {
                // 个人中心
                userinfoheadicon.setImageResource(R.mipmap.fragment_study_default_head_icon_img);
                nickModifyUserInfoView.setRightEditTextText("");
                realNameModifyUserInfoView.setRightEditTextText("");
                phonenumModifyUserInfoView.setRightEditTextText("");
                emailModifyUserInfoView.setRightEditTextText("");
            } else {
                if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getUserEnName())) {
                    // 个人中心
                    nickModifyUserInfoView.setRightEditTextText(UserManager.getInstance()
                            .getCurrentUser().getUserEnName());
                }
                if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getUserChName())) {
                    // 个人中心
                    realNameModifyUserInfoView.setRightEditTextText(UserManager.getInstance()
                            .getCurrentUser().getUserChName());
                }
                if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getUserMobile())) {
                    // 个人中心
                    phonenumModifyUserInfoView.setRightEditTextText(UserManager.getInstance()
                            .getCurrentUser().getUserMobile());
                }
                if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getUserEmail())) {
                    // 个人中心
                    emailModifyUserInfoView.setRightEditTextText(UserManager.getInstance()
                            .getCurrentUser().getUserEmail());
                }
                
                switch (state) {
                case ConstractOfFragmentStudy.REQUET_SET_MUDIFY_USERINFO_HEADIMG_BYNET_CODE:
                    if (! TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getFaceUri())) {
                        // 个人中心
                        String headimgUrl = null;
                        try {
                            headimgUrl = URLDecoder.decode(UserManager.getInstance()
                                    .getCurrentUser().getFaceUri(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        loadingHeadImage(headimgUrl);
                    }
                    break;
                
                default:
                    break;
                }
            }
        }
    };
    
    /**
     * 子线程中开启Handler对象 upload方法执行完成后，触发handler
     */
    public Handler headImageHandler = new Handler() {
        // Receives UploadUtil's result on the Looper of the thread that created this Handler,
        // since it uses the no-argument constructor. A null obj means no URL came back, and the
        // progress dialog is closed here.
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            int arg2 = msg.arg2;
            // msg.obj is cast to String, so UploadUtil must post either the URL string or null.
            String handImgUrl = (String)msg.obj;
            if (handImgUrl == null) {
                LoadingProgressDialog.cancelLoadingDialog();
            } else {
                // Otherwise the server record is updated, and on success the in-memory user and
                // the saved "userLoginInfo" take the new URL; the dialog is left to
                // modifyUserInfo's callbacks.
                updateHeadImageUrl(handImgUrl);
            }
        }
    };
}
