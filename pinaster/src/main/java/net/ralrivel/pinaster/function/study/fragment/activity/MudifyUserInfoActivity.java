/*
 * Shows and edits the signed-in user's profile: nickname, real name and mobile edit texts plus an
 * email label, all filled from UserManager's current user, and a round head image. Save runs
 * modifyUserInfo, which validates the text fields and sends them to the update URL; on success the
 * in-memory user is updated and persisted under "userLoginInfo". A new head image goes from
 * gallery or camera to cropPhoto, then to a file named after the user id under
 * HeadImageTools.path. updateHeadImage uploads that file on a worker thread, headImageHandler
 * receives the returned URL, and updateHeadImageUrl posts it as faceUri. The camera file, the
 * gallery cache file and the crop file are shared by these steps, so each result case reads the
 * file an earlier step prepared.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.entity.CommonzyEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.NewAsyncImageLoader;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.study.fragment.Utils.HeadImageTools;
import net.ralrivel.pinaster.function.study.fragment.Utils.UploadUtil;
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
 * Suppresses the lint check for hard-coded SD card paths across the whole class.
 */
@SuppressLint("SdCardPath")
public class MudifyUserInfoActivity extends MainframeActivity implements View.OnClickListener {

	private String TAG = "==MudifyUserInfoFragment==";
	/**TODO 头像框的布局*/
	private LinearLayout mHeadiconLinearLayout;
	/**修改昵称*/
	private ModifyUserInfoView nickModifyUserInfoView;
	/**修改真实姓名*/
	private ModifyUserInfoView realNameModifyUserInfoView;
	/**修改手机号*/
	private ModifyUserInfoView phonenumModifyUserInfoView;
	
	/**
	 * Filled from the current user in initViewPager, and read back both when validating in
	 * modifyUserInfo and again inside its success callback.
	 */
	private EditText nickEditText,realnameEditText,mobileEditText;
	/**
	 * Email is shown in a plain label rather than an edit text, yet its text is still sent as
	 * "email" on every save.
	 */
	private TextView mailText;
	/**修改邮箱*/
	private ModifyUserInfoViewZy emailModifyUserInfoView;
	/**返回*/
	private ImageView mBackImagView;
	/**头像框*/
	private RoundedImageView userinfoheadicon;
	/**fragment布局*/
	private View mRootView;
	
	/**修改昵称*/
	private LinearLayout mNicknameLinearLayout; 
	private Button saveBtn;
	/**修改真实姓名*/
	private LinearLayout mRealNameLinearLayout;
	/**修改手机号*/
	private LinearLayout mPhonenumLinearLayout;
	/**修改邮箱*/
	private LinearLayout mEmailLinearLayout;
	
	private RelativeLayout rl;
	/**
	 * Set to this in onCreate before initView runs, so listeners and HTTP callbacks can use it as
	 * their Context.
	 */
	private Activity activity;
	/**WheelMain*/
	private WheelMain wheelMain;
	
	/**黑色阴影层*/
	private TextView shadeLayerTv;
	/**yyyy-MM-dd的日期格式*/
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**修改昵称*/
	public static final String KEY_REQUEST_MODIFY_NICK_NAME = "MODIFY_NICK_NAME"; 
	/**修改真实姓名*/
	public static final String KEY_REQUEST_MODIFY_REAL_NAME = "MODIFY_REAL_NAME";
	/**修改手机号*/
	public static final String KEY_REQUEST_MODIFY_PHONENUM = "MODIFY_PHONENUM";
	/**修改邮箱*/
	public static final String KEY_REQUEST_MODIFY_EMAIL = "MODIFY_EMAIL";
	
	/**修改昵称*/
	public static final int ACTION_MODIFY_NICK_NAME = 100;
	/**修改真实姓名*/
	public static final int ACTION_MODIFY_REAL_NAME = 200;
	/**修改手机号*/
	public static final int ACTION_MODIFY_PHONENUM = 300;
	/**修改邮箱*/
	public static final int ACTION_MODIFY_EMAIL = 400;
	
	/**修改昵称*/
	public static final int REQUEST_MODIFY_NICK_NAME = 500;
	/**修改真实姓名*/
	public static final int REQUEST_MODIFY_REAL_NAME = 600;
	/**修改手机号*/
	public static final int REQUEST_MODIFY_PHONENUM = 700;
	/**修改邮箱*/
	public static final int REQUEST_MODIFY_EMAIL = 800;

	/**
	 * 接口回调 提交 开启修改  结束修改
	 */
	private IsUserInfoListener isUserInfoListener= new IsUserInfoListener() {


		// Shows a non-cancelable loading dialog, then starts the background head upload before the
		// synchronous profile save. The dialog is closed only by cancelLoadingDialog, which this
		// class calls from the save callbacks and from headImageHandler when no URL comes back.
		@Override
		public void commitUserInfo() {
			LoadingProgressDialog.showLoadingProgressDialog(activity,
					getResources().getString(R.string.text_alternative_flow_effort_to_commit),
					false);
			updateHeadImage();
			modifyUserInfo();
	
		}

		/**开启修改*/
		@Override
		public void startModifyUserInfo() {

			// Hides the dark shade layer while editing is open; finishModifyUserInfo shows it
			// again.
			shadeLayerTv.setVisibility(View.GONE);
		}

		/**结束修改*/
		@Override
		public void finishModifyUserInfo() {
			shadeLayerTv.setVisibility(View.VISIBLE);
		}};

	private IsLoadMudifyUserInfoListener isLoadMudifyUserInfoListener = new IsLoadMudifyUserInfoListener() {
		// With no current user the default head image is shown; otherwise only the head-image code
		// is handled, and any other type does nothing.
		@Override
		public void setUserInfo(int type) {
			if (UserManager.getInstance().getCurrentUser() == null) {
				userinfoheadicon.setImageResource(R.mipmap.fragment_study_default_head_icon_img);
			} else {
				switch (type) {
					case ConstractOfFragmentStudy.REQUET_SET_MUDIFY_USERINFO_HEADIMG_BYNET_CODE:
						// faceUri is stored URL-encoded, so it is decoded as UTF-8 before loading;
						// for example "a%2Fb.png" becomes "a/b.png". If decoding threw, null would
						// be passed to the loader.
						if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getFaceUri())) {
							String headimgUrl = null;
							try {
								headimgUrl = URLDecoder.decode(UserManager.getInstance().getCurrentUser().getFaceUri(), "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							loadingHeadImage(headimgUrl);
						}
						break;
				}
			}
		}
	};

	
	/**
	 * Assigns activity first because initView and the listeners use it, then empties the
	 * "userInfo" preference file with a synchronous commit before building the view.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activity = this;
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
		initView();

	}
    /**
     * setContentView must run before initViewPager, because the save button is looked up on the
     * activity rather than on mRootView.
     */
    public void initView() {
		//TODO 设置布局
		mRootView = View.inflate(this, R.layout.fragment_study_mudifyuserinfofragment_zy,null);
		setContentView(mRootView);
		// Creates the head image directory up front, since cropPhoto creates its output file there
		// and the crop result reads it back.
		File files = new File(HeadImageTools.path);
		if (!files.exists()) {
			files.mkdirs();
		}
		initViewPager();
		SharedPreferences mSharedPreferences = getSharedPreferences( "common_info", Context.MODE_PRIVATE );
		// One-shot flag in "common_info": it is reset to false before acting, so the head image
		// reload below runs once for each time the flag is set.
		boolean login = mSharedPreferences.getBoolean("IS_BROADCASTRECEIVER_LOGIN_MODIFYUSERINFOFRAGMENT",false);
		if(login){
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putBoolean("IS_BROADCASTRECEIVER_LOGIN_MODIFYUSERINFOFRAGMENT",false) ;
			editor.commit();
			if (UserManager.getInstance().getCurrentUser() == null) {
				userinfoheadicon.setImageResource(R.mipmap.fragment_study_default_head_icon_img);
			} else {
					if (!TextUtils.isEmpty( UserManager.getInstance().getCurrentUser().getFaceUri())) {
						String headimgUrl = null ;
					try{
						headimgUrl =  URLDecoder.decode(UserManager.getInstance().getCurrentUser().getFaceUri(), "UTF-8");
					} catch(UnsupportedEncodingException e) {
						e.printStackTrace();
					}
						loadingHeadImage( headimgUrl );
					}
				}
		}

 
	}
  
	
	// 初始化组件
		public void initViewPager(){
			//TODO 设置标题栏隐藏
			mLayoutHeaderRootView.setVisibility(View.GONE);
			//TODO 软键盘
			mRootView.findViewById( R.id.fragment_study_userinfo_layout_zy ).setOnClickListener( this );
			//TODO 标题栏
			ImageView view=(ImageView)mRootView.findViewById(R.id.modify_user_info_back);
			FrameLayout fl=(FrameLayout)mRootView.findViewById(R.id.modify_user_info_back_layout);
			 fl.setOnClickListener(this);
			 // Each view is looked up on mRootView, which is the content view set in initView.
			 userinfoheadicon = (RoundedImageView) mRootView.findViewById(R.id.fragment_study_headicon_imageview);

		    mHeadiconLinearLayout = (LinearLayout)mRootView.findViewById(R.id.study_center_headicon);
		    saveBtn=(Button) this.findViewById(R.id.updateUserActivity_save_btn);
			saveBtn.setOnClickListener(this);
			mHeadiconLinearLayout.setOnClickListener(this);
			//TODO 输入框布局
			LinearLayout nickNamelay = (LinearLayout) mRootView.findViewById(R.id.study_center_nickname);
			// Letting the nickname row take focus in touch mode gives focus somewhere other than
			// an edit text to land when the fields clear focus at the end of this method.
			nickNamelay.setFocusableInTouchMode(true);

		    //TODO 输入框
			nickEditText=(EditText) mRootView.findViewById(R.id.nick_edit_text);
			realnameEditText=(EditText) mRootView.findViewById(R.id.realname_edit_text);
			mobileEditText=(EditText) mRootView.findViewById(R.id.mobile_edit_text);
			mailText=(TextView) mRootView.findViewById(R.id.mail_text);
			//TODO 加载数据
			if (UserManager.getInstance().getCurrentUser() != null) {

				// The nickname field shows userEnName and the real-name field shows userChName;
				// modifyUserInfo sends them back as "enName" and "chName".
				nickEditText.setText(UserManager.getInstance().getCurrentUser().getUserEnName());
				nickEditText.setTextColor(getResources().
						getColor(R.color.text_default_color));
				realnameEditText.setText(UserManager.getInstance().getCurrentUser().getUserChName());
				realnameEditText.setTextColor(getResources().
						getColor(R.color.text_default_color));
				mobileEditText.setText(UserManager.getInstance().getCurrentUser().getUserMobile());
				mobileEditText.setTextColor(getResources().
						getColor(R.color.text_default_color));
                mailText.setText(UserManager.getInstance().getCurrentUser().getUserEmail());
				if (!TextUtils.isEmpty( UserManager.getInstance().getCurrentUser().getFaceUri())) {
					String headimgUrl = null ;
					try{
						headimgUrl =  URLDecoder.decode(UserManager.getInstance().getCurrentUser().getFaceUri(), "UTF-8");
					} catch(UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					loadingHeadImage( headimgUrl );
				}
			}
			// Clears focus on all three fields after filling them, so none starts out focused.
			nickEditText.clearFocus();
			realnameEditText.clearFocus();
			mobileEditText.clearFocus();


		}
		
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		// finish() does not return early, so the head image reload below still runs on the
		// finishing activity.
		case R.id.modify_user_info_back_layout:
			finish();
			isLoadMudifyUserInfoListener.setUserInfo(ConstractOfFragmentStudy.REQUET_SET_MUDIFY_USERINFO_HEADIMG_BYNET_CODE);
			break;
		//TODO 选择头像
		case R.id.study_center_headicon:
			showBtnDialog();
			break;
			//TODO 保存新的信息
		case R.id.updateUserActivity_save_btn:
			modifyUserInfo();
			break;
			//TODO 虚拟键盘
		case R.id.fragment_study_userinfo_layout_zy:

			// A tap on the root layout hides the soft keyboard, using the tapped view's window
			// token.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

		/**
		 * 上传头像(通过action sheet  选择 相册上传和拍照上传)
		 */
		private void showBtnDialog(){
			// Builds a two-item action sheet. The gallery item asks for any openable image with
			// result code REQUET_GALLERY_CODE. The camera item writes the photo to cameraPhonePath
			// with result code REQUET_CAMERA_CODE.
			new ActionSheetDialog(activity)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("从相册上传", ActionSheetDialog.SheetItemColor.MainColor,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intentFromGallery = new Intent();
									intentFromGallery.setType("image/*"); // 设置文件类型
									intentFromGallery
											.addCategory(Intent.CATEGORY_OPENABLE);
									intentFromGallery
											.setAction(Intent.ACTION_GET_CONTENT);
									intentFromGallery.putExtra("return-data", true);
									startActivityForResult(intentFromGallery, ConstractOfFragmentStudy.REQUET_GALLERY_CODE);
								}
					}).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.MainColor,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Deletes and recreates the camera file, so each capture
									// starts from an empty file at the same path that
									// onActivityResult reads.
									File cameraPhone = new File(
											HeadImageTools.cameraPhonePath);
									if (cameraPhone.exists()) {
										cameraPhone.delete();
									}
									try {
										cameraPhone.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
									// 调用系统的拍照功能
									Intent intentFromCapture = new Intent(
											android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
									// EXTRA_OUTPUT makes the camera write the full image to that
									// file, so the camera result case reads the file rather than
									// the result Intent.
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(cameraPhone));
									startActivityForResult(intentFromCapture, ConstractOfFragmentStudy.REQUET_CAMERA_CODE);
								}
							}).show();

		}

		/**
		 * Whole-string match of "[0-9]*": "13800138000" passes and "1380013800a" fails. The empty
		 * string also passes, which lets an empty mobile number through validation.
		 */
		public boolean isNumeric(String str){
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(str);
			if( !isNum.matches() ){
				return false;
			}
			return true;
		}
		/**
		 * 保存用户的基本资料信息
		 */
		public void modifyUserInfo() {

			Map<String, String> params = new HashMap<String, String>();
			// With no current user or an empty id, nothing is validated or sent and no toast
			// appears.
			String userId = UserManager.getInstance().getCurrentUser() == null ? null : UserManager.getInstance().getCurrentUser().getId();
			
			if (!TextUtils.isEmpty(userId)) {
					String nickname = nickEditText.getText().toString().trim();
					String name = realnameEditText.getText().toString().trim();
					String phonenum = mobileEditText.getText().toString().trim();
					String mail = mailText.getText().toString().trim();
					//TODO 保存的时候进行判断
					   if(nickname.length()==0){
						   Toast.makeText( activity,"昵称不能为空",Toast.LENGTH_SHORT ).show();
					   }else if(nickname.length()>32){
						   Toast.makeText( activity,"昵称长度不能超过32个字符",Toast.LENGTH_SHORT ).show();
					   }else if(name.length()>32){
						   Toast.makeText( activity,"真实姓名长度不能超过32个字符",Toast.LENGTH_SHORT ).show();
					   }else if(!(phonenum.length()==11||phonenum.length()==0)) {
						   Toast.makeText( activity,"手机号长度不合法",Toast.LENGTH_SHORT ).show();
					   }else if (!isNumeric( phonenum )){
						   Toast.makeText( activity,"手机号只能是数字",Toast.LENGTH_SHORT ).show();

					   }else{
					params.put("id", userId);	
					params.put("enName", nickname);	
					params.put("chName", name);	
					params.put("mobile", phonenum);	
					params.put("email", mail);	
					// The current faceUri, or "" when it is empty, is sent with the text fields on
					// every save.
					if(StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUser().getFaceUri())){
						params.put("faceUri",UserManager.getInstance().getCurrentUser().getFaceUri());
					}else{
						params.put("faceUri","");
					}
					LoadingProgressDialog.showLoadingProgressDialog(this);
					// Sent as an asynchronous GET to the same URL that updateHeadImageUrl uses,
					// with the response parsed as CommonzyEntity; both callbacks close the loading
					// dialog.
					PinasterHttpUtil.sendAsyncGetRequest(Urls.UPDATE_USERINFO_URL,
							params, new HttpResponseCallback() {
						
						@Override
						public void onSuccess(String request,
								Map<String, String> params, HttpMessage message, Object obj) {
							LoadingProgressDialog.cancelLoadingDialog();
							// The edit texts are read again when the response arrives, so the
							// stored values are whatever the fields hold then. The email is not
							// copied into the user object.
							User mUser = UserManager.getInstance().getCurrentUser();
							mUser.setUserEnName(nickEditText.getText().toString().trim());
							mUser.setUserChName(realnameEditText.getText().toString().trim());
							mUser.setUserMobile(mobileEditText.getText().toString().trim());
							UserManager.getInstance().setCurrentUser(mUser);
							new PreferenceService(activity).save("userLoginInfo", mUser);

							Toast.makeText( activity,"保存成功",Toast.LENGTH_SHORT ).show();
							nickEditText.clearFocus();
							realnameEditText.clearFocus();
							mobileEditText.clearFocus();
						}

						// Failure dismisses the dialog and tells the user the save failed.
						@Override
						public void onFailure(String request, HttpMessage message) {
							LoadingProgressDialog.cancelLoadingDialog();
							Toast.makeText( activity,"保存失败",Toast.LENGTH_SHORT ).show();
						}
					} ,CommonzyEntity.class);
					   }
			}
				
		}



	
		 /**
		  * Created on the main thread during field setup, so handleMessage runs there even though
		  * UploadUtil sends from the upload worker.
		  */
		 public Handler headImageHandler = new Handler() {  
		        public void handleMessage(Message msg) {
		            super.handleMessage(msg);    
		            int arg2 = msg.arg2;
		            String handImgUrl = (String) msg.obj;
		            // A null msg.obj means the upload returned no URL, so the dialog is closed and
		            // nothing else happens.
		            if (handImgUrl == null) {

						LoadingProgressDialog.cancelLoadingDialog();
					} else {
		            	//更新上传
						// The new face URI is stored in memory and persisted under
						// "userLoginInfo" once the server update in updateHeadImageUrl succeeds.
						updateHeadImageUrl(handImgUrl);
					}
		            
		        }
		    }; 

			  /**
			   * 上传大头照
			   */
				public void updateHeadImage() {
					  // Needs a current user, since the user id names both the file to upload and
					  // the "userId" parameter. The file is sent as form field "uploadFile", and
					  // the reply goes to headImageHandler.
					  AppContext.getInstance().executeThread(new Runnable() {
		  
		                @Override  
		                public void run() {  
		                	UploadUtil uploadUtil = new UploadUtil(
									Urls.UPDATE_HEADiMG_HTTP, headImageHandler, 1);
		                	String userId = UserManager.getInstance().getCurrentUser().getId();
		                	// The same path that cropPhoto writes; for user id "42" it is
		                	// HeadImageTools.path + "/42.png".
		                	String updateImagePath = HeadImageTools.path + File.separator + userId + ".png";
							File file = new File(updateImagePath);
							Map<String, String> params = new HashMap<String, String>();
		                	params.put("userId", userId);
							uploadUtil.uploadImage("uploadFile", file, params,
									Urls.UPDATE_HEADiMG_HTTP, UpdateHeadImage.class);
		                }   
		            });  
			}  


				
		
		/**
		 * 编辑个人资料成功后，更新自己的个人资料(头像)
		 */
		public void updateHeadImageUrl( final String headImageHttp ) {
				// 发送请求到后台更新个人资料

			Map<String, String> params = new HashMap<String, String>();
			// Only the new faceUri is sent, so the profile fields keep what the server holds.
			params.put("id", UserManager.getInstance().getCurrentUser().getId());
			// Sent to the same update URL that modifyUserInfo uses, with the response parsed as
			// CommonEntity.
			params.put("faceUri", headImageHttp);
				PinasterHttpUtil.sendAsyncGetRequest(Urls.UPDATE_USERINFO_URL,
						params, new HttpResponseCallback() {
					
					@Override
					public void onSuccess(String request,
							Map<String, String> params, HttpMessage message, Object obj) {

						// On success, the new URL is stored in memory and then saved under
						// "userLoginInfo", the same key that modifyUserInfo writes.
						User mUser = UserManager.getInstance().getCurrentUser();
						mUser.setFaceUri(headImageHttp);
						UserManager.getInstance().setCurrentUser(mUser);
						new PreferenceService(activity).save("userLoginInfo", mUser);
						Toast.makeText( activity,"头像上传成功",Toast.LENGTH_SHORT ).show();


					}

					// Failure keeps the old face URI and tells the user.
					@Override
					public void onFailure(String request, HttpMessage message) {
						Toast.makeText( activity,"头像上传失败",Toast.LENGTH_SHORT ).show();
					}
				},CommonEntity.class);
			}



	public void loadingHeadImage( final String headimgUrl ){
		// Loads the image asynchronously into the round head view, passing null for the last two
		// arguments.
		NewAsyncImageLoader.getInstance().loadDrawable(activity,headimgUrl, userinfoheadicon, null, null );
	}





	/**
	 * Each profile-field case acts only when the result code is the matching ACTION_ value. It
	 * reads the matching KEY_ extra into its view, commits, and then shows the shade layer again.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
           //TODO 修改昵称
		case REQUEST_MODIFY_NICK_NAME:

			if (resultCode == ACTION_MODIFY_NICK_NAME) {
				String nickName = data.getStringExtra(KEY_REQUEST_MODIFY_NICK_NAME);
				nickModifyUserInfoView.setRightEditTextText(nickName);
				// 提交修改
				isUserInfoListener.commitUserInfo();
				// 显示黑色阴影
				isUserInfoListener.finishModifyUserInfo();
			}
			break;
			//TODO 修改真实姓名
		case REQUEST_MODIFY_REAL_NAME:

			if (resultCode == ACTION_MODIFY_REAL_NAME) {
				String realName = data.getStringExtra(KEY_REQUEST_MODIFY_REAL_NAME);
				realNameModifyUserInfoView.setRightEditTextText(realName);
				// 提交修改
				isUserInfoListener.commitUserInfo();
				// 显示黑色阴影
				isUserInfoListener.finishModifyUserInfo();
			}
			break;

			//TODO 修改手机号
		case REQUEST_MODIFY_PHONENUM:

			if (resultCode == ACTION_MODIFY_PHONENUM) {
				String phonenum = data.getStringExtra(KEY_REQUEST_MODIFY_PHONENUM);
				phonenumModifyUserInfoView.setRightEditTextText(phonenum);
				// 提交修改
				isUserInfoListener.commitUserInfo();
				// 显示黑色阴影
				isUserInfoListener.finishModifyUserInfo();
			}
			break;

           //TODO 修改邮箱
		case REQUEST_MODIFY_EMAIL:

			if (resultCode == ACTION_MODIFY_EMAIL) {
				String email = data.getStringExtra(KEY_REQUEST_MODIFY_EMAIL);
				emailModifyUserInfoView.setRightEditTextText(email);
				// 提交修改
				isUserInfoListener.commitUserInfo();
				// 显示黑色阴影
				isUserInfoListener.finishModifyUserInfo();
			}
			break;
			//TODO 拍照成功
			case ConstractOfFragmentStudy.REQUET_CAMERA_CODE:
				// Crops only if the camera reported RESULT_OK and the output file exists.
				if (resultCode == RESULT_OK) {
					File cameraPhoto = new File(HeadImageTools.cameraPhonePath);
					if (cameraPhoto.exists()) {
						cropPhoto(Uri.fromFile(cameraPhoto));

					}
				}
				break;

			//TODO 裁剪头像通知UI更新 上传大头照
			case ConstractOfFragmentStudy.REQUET_CROP_CODE:
				// Reads the crop output whatever the result code is; if decoding gives null,
				// nothing is shown and nothing is uploaded.
				String userHeadImgPath = HeadImageTools.path + File.separator + UserManager.getInstance().getCurrentUser().getId() + ".png";
				Bitmap bt = BitmapFactory.decodeFile(userHeadImgPath);
				if (bt != null) {
					try {
						userinfoheadicon.setImageBitmap(bt);
						// After a good decode, the camera and gallery temp files are deleted,
						// since the crop file now holds the image.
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
					// The upload runs after the new image is shown, even when deleting a temp file
					// failed.
					updateHeadImage();
				}
				break;

			//TODO 打开相册
			case ConstractOfFragmentStudy.REQUET_GALLERY_CODE:

				if (resultCode == RESULT_OK) {
					// The first space-separated token of getHandSetInfo is the prefix plus the
					// model's first word. For example, model "MI 8" gives prefix + "MI" and takes
					// the direct-crop branch. Model "Pixel 5" gives prefix + "Pixel", and "MI9"
					// gives a token running on into the SDK part; both take the generic branch.
					String[] HandSetStr = getHandSetInfo().split(" ");
					// TODO 红米、小米
					if (HandSetStr[0].equals("手机型号:HM") || HandSetStr[0].equals("手机型号:MI")) {
						try {
							// These models crop the returned content Uri directly; the break below
							// leaves the switch.
							Uri uri = data.getData();
							cropPhoto(uri);
						} catch (Exception e) {

							new PromptToast(activity).show("操作失败请稍后再试");
						}
						break;
					}
					// TODO 其他
					Uri uri = data.getData();
					// Other devices decode the picked image, save it to galleryCachPath, and crop
					// that file instead of the content Uri.
					Bitmap galleryheadBitmap = null;
					try {
						galleryheadBitmap = MediaStore.Images.Media.getBitmap(
								getContentResolver(), uri);
						HeadImageTools.setPicToSDCard(galleryheadBitmap,
								HeadImageTools.galleryCachPath);
					} catch (IOException e) {
						new PromptToast(activity).show("操作失败请稍后再试");
					}
					File galleryCach = new File(HeadImageTools.galleryCachPath);
					if (galleryCach.exists()) {
						cropPhoto(Uri.fromFile(galleryCach));
					}
				}
		// The gallery case has no break and falls through here, where nothing more happens.
		default:
			break;
		}
	}

	private String getHandSetInfo() {
		// Builds one string of model, SDK and release; only its first space-separated token is
		// used above.
		String handSetInfo = "手机型号:" + android.os.Build.MODEL + ",SDK版本:"
				+ android.os.Build.VERSION.SDK + ",系统版本:"
				+ android.os.Build.VERSION.RELEASE;
		return handSetInfo;
	}

	public void cropPhoto(Uri uri) {
		// Requests the system crop activity with a 1:1 aspect and 350x350 output, written to the
		// user's head image file through EXTRA_OUTPUT. The result comes back as REQUET_CROP_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("return-data", true);
		// Needs a current user for the file name. The file is deleted and recreated empty, so the
		// crop result decodes only what this crop writes.
		String userHeadImgPath = HeadImageTools.path + File.separator + UserManager.getInstance().getCurrentUser().getId() + ".png";
		File userHeadImg = new File(userHeadImgPath);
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
}
